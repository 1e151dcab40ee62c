package com.zenlarex.cydarex.content.share;

import static org.junit.Assert.assertEquals;

import com.norvarel.cydarex.growth.sdk.share.ShareToolsFactory;
import com.norvarel.cydarex.growth.sdk.share.model.ShareConfig;
import com.norvarel.cydarex.growth.sdk.share.tmp.Tools;

import org.junit.Test;

/** Share panel tools: the detail page's panel config, and an image share drops the copy-link tool. */
public class ShareToolsTest {

    private static String tools(int from, boolean notFullUrl, int contentType, ShareConfig config) {
        StringBuilder out = new StringBuilder();
        for (Tools t : ShareToolsFactory.buildShareTools(from, notFullUrl, contentType, config)) {
            out.append(t.name).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void panelToolsFollowConfig_imageDropsCopyLink() {
        ShareConfig config = new ShareConfig.ShareConfigBuilder()
                .withExtraTools(new Tools[]{Tools.TextSize}).withHiddenTools(new Tools[]{Tools.Unlike}).build();
        assertEquals("复制链接 系统分享 投诉 字体设置", tools(4, true, 0, config));
        // An image drops the copy-link tool.
        assertEquals("系统分享 投诉 字体设置", tools(4, false, 1, config));
    }
}
