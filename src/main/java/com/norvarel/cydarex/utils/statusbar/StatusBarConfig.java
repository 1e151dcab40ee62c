/*
 * Status bar settings, created only through the nested builder. A new builder starts with full
 * screen, a white bar, non-dark icons, fitting system windows and enabled set.
 */
package com.norvarel.cydarex.utils.statusbar;

import android.graphics.Color;

public class StatusBarConfig {
    /**
     * The fields are public and mutable, so any holder of a built config can change it.
     */
    public boolean enabled;
    public boolean fullScreen;//是否全屏
    public int color;// statusbar背景色
    public boolean darkIcons;// statusbar暗色
    public boolean fitsSystemWindows;//全屏，是否平移出statusbar高度

    private StatusBarConfig() {
    }

    public static class StatusBarConfigBuilder {
        /**
         * Created once per builder. build returns this same object, so setters called after build
         * also change configs already returned.
         */
        StatusBarConfig config = new StatusBarConfig();

        public StatusBarConfigBuilder() {
            // A caller overrides only the settings it needs before calling build.
            setFullScreen(true);
            setColor(Color.WHITE);
            setDarkIcons(false);
            setFitsSystemWindows(true);
            setEnabled(true);
        }

        /**
         * 是否开启statusBar预留位
         */
        public StatusBarConfigBuilder setEnabled(boolean enabled) {
            this.config.enabled = enabled;
            return this;
        }

        public StatusBarConfigBuilder setColor(int color) {
            this.config.color = color;
            return this;
        }

        public StatusBarConfigBuilder setFullScreen(boolean fullScreen) {
            this.config.fullScreen = fullScreen;
            return this;
        }

        public StatusBarConfigBuilder setDarkIcons(boolean darkIcons) {
            this.config.darkIcons = darkIcons;
            return this;
        }


        public StatusBarConfigBuilder setFitsSystemWindows(boolean fitsSystemWindows) {
            this.config.fitsSystemWindows = fitsSystemWindows;
            return this;
        }

        public StatusBarConfig build() {
            return config;
        }
    }
}
