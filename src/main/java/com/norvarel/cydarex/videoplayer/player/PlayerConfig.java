package com.norvarel.cydarex.videoplayer.player;

/**
 * Player options of one video view. Built through Builder; enableP2p, preloadEnable and
 * mVideoType may be changed on a built config before the next play or preload.
 */
public class PlayerConfig {

    public boolean enableWatchTime;
    public boolean savingProgress;
    public boolean autoRotate;
    public boolean audioFocus = true;
    public boolean debug;
    public int aspectRatio;
    public int version;
    public int maxCacheBufferDuration = 5000;
    public int mVideoType;
    public boolean enableP2p;
    public boolean preloadEnable;

    private PlayerConfig() {
    }

    private PlayerConfig(PlayerConfig other) {
        enableWatchTime = other.enableWatchTime;
        savingProgress = other.savingProgress;
        autoRotate = other.autoRotate;
        audioFocus = other.audioFocus;
        debug = other.debug;
        aspectRatio = other.aspectRatio;
        version = other.version;
        maxCacheBufferDuration = other.maxCacheBufferDuration;
        mVideoType = other.mVideoType;
        enableP2p = other.enableP2p;
        preloadEnable = other.preloadEnable;
    }

    /**
     * Each build returns a new config; the builder can be kept and built again.
     */
    public static class Builder {

        private final PlayerConfig config = new PlayerConfig();

        public Builder enableWatchTime() {
            config.enableWatchTime = true;
            return this;
        }

        public Builder savingProgress() {
            config.savingProgress = true;
            return this;
        }

        public Builder autoRotate() {
            config.autoRotate = true;
            return this;
        }

        public Builder disableAudioFocus() {
            config.audioFocus = false;
            return this;
        }

        public Builder isDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setAspectRatio(int aspectRatio) {
            config.aspectRatio = aspectRatio;
            return this;
        }

        public Builder setVersion(int version) {
            config.version = version;
            return this;
        }

        public Builder setMaxCacheBufferDuration(int durationMs) {
            config.maxCacheBufferDuration = durationMs;
            return this;
        }

        public Builder setVideoType(int videoType) {
            config.mVideoType = videoType;
            return this;
        }

        public Builder setP2pEnable(boolean enable) {
            config.enableP2p = enable;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(config);
        }
    }
}
