/*
 * Holds player options. Because both constructors are private, the only way to create one is
 * through the nested Builder, and build() returns a fresh copy of the builder's working object.
 * Every field is public, so options without a builder method, such as sourceTag, enableLoop or
 * enableCache, are set directly on the built config.
 */
package com.zenlarex.cydarex.videoplayer.b;

public class PlayerConfig2 {

    //是否打印log
    public boolean enableLog = false;

    //是否静音开播
    public Boolean muteOnStart = false;

    //解码类型
    public int decodeType = 0;

    //播放内核
    public BasePlayer player = null;

    //业务类型
    public String sourceTag;

    //是否开启进度条
    public boolean enableProgress = true;

    //是否开启了 debug
    public boolean enableDebug;

    /**
     * Defaults to 5000 and is replaced by withTimeout. bufferTimeout and retryCount below default
     * to 0 unless their builder methods set them.
     */
    public int timeoutMs = 5000;

    public boolean enableCache;

    public boolean enableHardware;

    public boolean enableLoop;

    public boolean showTitle;

    public boolean enableFullScreen;

    public boolean enableSeek;

    public boolean enableMute;

    public boolean enableReport;

    public int bufferTimeout;

    public boolean enableAutoRetry;

    public boolean enableDanmaku;

    public int retryCount;

    public boolean enableSubtitle;

    public boolean enableSwitch;

    public boolean forceCoverLoad;

    // set by the feed players
    public boolean autoPlay;

    public boolean enableOptimize;

    /**
     * Private, so instances come only from Builder or from the copy constructor.
     */
    private PlayerConfig2() {
    }

    /**
     * Copies a fixed subset of fields. sourceTag, enableDebug, enableSwitch, forceCoverLoad,
     * autoPlay and enableOptimize are not copied, so they leave build() with their declared
     * defaults. The player reference is shared with the builder's object, not duplicated.
     */
    private PlayerConfig2(PlayerConfig2 config) {
        enableCache = config.enableCache;
        enableHardware = config.enableHardware;
        enableLoop = config.enableLoop;
        player = config.player;
        enableFullScreen = config.enableFullScreen;
        enableSeek = config.enableSeek;
        enableMute = config.enableMute;
        muteOnStart = config.muteOnStart;
        decodeType = config.decodeType;
        showTitle = config.showTitle;
        bufferTimeout = config.bufferTimeout;
        enableReport = config.enableReport;
        enableProgress = config.enableProgress;
        enableAutoRetry = config.enableAutoRetry;
        enableLog = config.enableLog;
        timeoutMs = config.timeoutMs;
        enableDanmaku = config.enableDanmaku;
        retryCount = config.retryCount;
        enableSubtitle = config.enableSubtitle;
    }

    public static class Builder {

        /**
         * Working object that each with* call changes; it is never handed out directly.
         */
        private PlayerConfig2 config;

        public Builder() {
            config = new PlayerConfig2();
        }

        /**
         * Sets enableMute only. muteOnStart keeps its default of false.
         */
        public Builder withMute(boolean enable) {
            config.enableMute = enable;
            return this;
        }

        /**
         * withTitle, withHardware, withFullScreen and withSeek can only switch their flags on. The
         * builder has no way to switch them back off.
         */
        public Builder withTitle() {
            config.showTitle = true;
            return this;
        }

        public Builder withHardware() {
            config.enableHardware = true;
            return this;
        }

        public Builder withDecodeType(int decodeType) {
            config.decodeType = decodeType;
            return this;
        }

        public Builder withBufferTimeout(int timeout) {
            config.bufferTimeout = timeout;
            return this;
        }

        public Builder withReport(boolean enable) {
            config.enableReport = enable;
            return this;
        }

        public Builder withTimeout(int timeout) {
            config.timeoutMs = timeout;
            return this;
        }

        public Builder withFullScreen() {
            config.enableFullScreen = true;
            return this;
        }

        public Builder withSeek() {
            config.enableSeek = true;
            return this;
        }

        public Builder withRetryCount(int retryCount) {
            config.retryCount = retryCount;
            return this;
        }

        /**
         * Each call returns a new copy, so one Builder can produce several configs, and later
         * with* calls do not change configs already built. Example: withTimeout(3000).build()
         * followed by withTimeout(8000).build() yields two configs, one with 3000 and one with
         * 8000.
         */
        public PlayerConfig2 build() {
            return new PlayerConfig2(config);
        }
    }


}
