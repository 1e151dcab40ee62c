package com.zenlarex.cydarex.content.share;

import static org.junit.Assert.assertEquals;

import com.norvarel.cydarex.growth.sdk.share.ShareToolsFactory;
import com.norvarel.cydarex.growth.sdk.share.model.ShareConfig;
import com.norvarel.cydarex.growth.sdk.share.tmp.Tools;

import org.junit.Test;

/** Job 17, share panel tools: which tools the detail page's share panel gets for a source, link and config. */
public class ShareToolsTest {

    private static String tools(int from, boolean notFullUrl, int contentType, ShareConfig config) {
        StringBuilder out = new StringBuilder();
        for (Tools t : ShareToolsFactory.buildShareTools(from, notFullUrl, contentType, config)) {
            out.append(t.name).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void panelToolsFollowSourceLinkAndConfig() {
        assertEquals("复制链接 系统分享", tools(4, false, 0, null));
        assertEquals("复制链接 系统分享 反馈", tools(5, false, 0, null));
        assertEquals("反馈", tools(5, true, 0, null));
        ShareConfig config = new ShareConfig.ShareConfigBuilder()
                .withExtraTools(new Tools[]{Tools.TextSize}).withHiddenTools(new Tools[]{Tools.Unlike}).build();
        assertEquals("复制链接 系统分享 投诉 字体设置", tools(4, true, 0, config));
        // An image drops the copy-link tool.
        assertEquals("系统分享 投诉 字体设置", tools(4, false, 1, config));
    }
}
