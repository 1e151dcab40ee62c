/*
 * Holds a panel mode and three Tools arrays that ShareToolsFactory reads: hidden, pinned and
 * extra. Instances come from ShareConfigBuilder, whose mode starts at -1 and whose arrays start
 * null. build passes the builder's array references, not copies.
 */
package com.norvarel.cydarex.growth.sdk.share.model;

import com.norvarel.cydarex.growth.sdk.share.tmp.Tools;

/**
 * 分享配置
 */
public class ShareConfig {
    public int mode;
    public Tools[] hiddenTools;
    public Tools[] pinnedTools;
    public Tools[] extraTools;

    public ShareConfig(ShareConfigBuilder builder) {
        this.mode = builder.mode;
        this.pinnedTools = builder.pinnedTools;
        this.hiddenTools = builder.hiddenTools;
        this.extraTools = builder.extraTools;
    }

    public static class ShareConfigBuilder {
        public int mode = -1;
        public boolean enabled = false;
        public Tools[] hiddenTools;
        public Tools[] pinnedTools;
        /**
         * Only hidden and extra tools have with-methods; pinnedTools is set by assigning this
         * public field before build.
         */
        public Tools[] extraTools;

        public ShareConfigBuilder withHiddenTools(Tools[] tools) {
            this.hiddenTools = tools;
            return this;
        }

        public ShareConfigBuilder withExtraTools(Tools[] extraTools) {
            this.extraTools = extraTools;
            return this;
        }

        public ShareConfig build() {
            return new ShareConfig(this);
        }
    }
}
