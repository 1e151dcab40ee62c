// Stand-in for Slidr (com.r0adkll.slidr): slide configuration.
package com.r0adkll.slidr.model;

public class SlidrConfig {

    private int primaryColor = -1;
    private int secondaryColor = -1;
    private int scrimColor = 0xFF000000;
    private SlidrPosition position = SlidrPosition.LEFT;
    private float scrimStartAlpha = 0.8f;
    private float scrimEndAlpha = 0f;
    private float velocityThreshold = 5f;
    private float distanceThreshold = 0.25f;
    private boolean edgeOnly;
    private float edgeSize = 0.18f;
    private SlidrListener listener;

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public int getScrimColor() {
        return scrimColor;
    }

    public SlidrPosition getPosition() {
        return position;
    }

    public float getScrimStartAlpha() {
        return scrimStartAlpha;
    }

    public float getScrimEndAlpha() {
        return scrimEndAlpha;
    }

    public float getVelocityThreshold() {
        return velocityThreshold;
    }

    public float getDistanceThreshold() {
        return distanceThreshold;
    }

    public boolean isEdgeOnly() {
        return edgeOnly;
    }

    public float getEdgeSize(float size) {
        return edgeSize * size;
    }

    public SlidrListener getListener() {
        return listener;
    }

    public static class Builder {
        private final SlidrConfig config = new SlidrConfig();

        public Builder primaryColor(int color) {
            config.primaryColor = color;
            return this;
        }

        public Builder secondaryColor(int color) {
            config.secondaryColor = color;
            return this;
        }

        public Builder scrimColor(int color) {
            config.scrimColor = color;
            return this;
        }

        public Builder position(SlidrPosition position) {
            config.position = position;
            return this;
        }

        public Builder scrimStartAlpha(float alpha) {
            config.scrimStartAlpha = alpha;
            return this;
        }

        public Builder scrimEndAlpha(float alpha) {
            config.scrimEndAlpha = alpha;
            return this;
        }

        public Builder velocityThreshold(float threshold) {
            config.velocityThreshold = threshold;
            return this;
        }

        public Builder distanceThreshold(float threshold) {
            config.distanceThreshold = threshold;
            return this;
        }

        public Builder edge(boolean edgeOnly) {
            config.edgeOnly = edgeOnly;
            return this;
        }

        public Builder edgeSize(float edgeSize) {
            config.edgeSize = edgeSize;
            return this;
        }

        public Builder listener(SlidrListener listener) {
            config.listener = listener;
            return this;
        }

        public SlidrConfig build() {
            return config;
        }
    }
}
