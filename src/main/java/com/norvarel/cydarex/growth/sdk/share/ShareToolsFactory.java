/*
 * Builds the ordered tool list for a share panel. It starts from Copy, Sys, Report and Unlike,
 * trims them by the config's hidden tools or by the source and URL flags, then adds pinned tools
 * first and extra tools last.
 */
package com.norvarel.cydarex.growth.sdk.share;

import com.norvarel.cydarex.growth.sdk.share.model.ShareConfig;
import com.norvarel.cydarex.growth.sdk.share.tmp.Tools;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 构建分享弹层的工具列表
 */
public class ShareToolsFactory {

    @Deprecated
    public static ArrayList<Tools> buildShareTools(int from, boolean notFullUrl, int contentType, ShareConfig config) {
        ArrayList<Tools> toolsList = new ArrayList<>(Arrays.asList(
                Tools.Copy,
                Tools.Sys,
                Tools.Report,
                Tools.Unlike));
        // A non-empty hiddenTools replaces the flag rules entirely; hiding only Unlike keeps Copy,
        // Sys and Report, whatever from is.
        if (null != config && null != config.hiddenTools && config.hiddenTools.length > 0) {
            for (Tools hiddenTool : config.hiddenTools) {
                if (null != hiddenTool && toolsList.contains(hiddenTool)) {
                    toolsList.remove(hiddenTool);
                }
            }
        } else {
            // Report always goes; only from equal to 5 keeps Unlike, so from=5 with a full URL
            // leaves Copy, Sys and Unlike.
            boolean isNewsVideo = from == 5;
            if (!isNewsVideo) {
                toolsList.remove(Tools.Report);
                toolsList.remove(Tools.Unlike);
            } else {
                toolsList.remove(Tools.Report);
            }
            if (notFullUrl) {
                toolsList.remove(Tools.Copy);
                toolsList.remove(Tools.Sys);
            }
        }
        if (null != config && config.pinnedTools != null) {
            // Pinned tools keep their array order at the front, and a default already present is
            // not removed, so it may appear twice.
            toolsList.addAll(0, Arrays.asList(config.pinnedTools));
        }
        if (null != config && config.extraTools != null) {
            toolsList.addAll(Arrays.asList(config.extraTools));
        }
        if (contentType == IShareService.ShareContentType.CONTENT_IMAGE) {
            // Every Copy is dropped, including one that was pinned and also present as a default.
            toolsList.removeAll(Arrays.asList(Tools.Copy));
        }
        return toolsList;
    }
}
