/*
 * Stand-in for the ad SDK's request parameters: the ad position and the options the app sets.
 */
package com.vivo.mobilead.unified.base;

public class AdParams {
    private final String positionId;
    private final int refreshIntervalSeconds;
    private final int splashOrientation;

    private AdParams(Builder builder) {
        positionId = builder.positionId;
        refreshIntervalSeconds = builder.refreshIntervalSeconds;
        splashOrientation = builder.splashOrientation;
    }

    public static class Builder {
        private final String positionId;
        private int refreshIntervalSeconds;
        private int splashOrientation;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public Builder setRefreshIntervalSeconds(int seconds) {
            refreshIntervalSeconds = seconds;
            return this;
        }

        public Builder setSplashOrientation(int orientation) {
            splashOrientation = orientation;
            return this;
        }

        public AdParams build() {
            return new AdParams(this);
        }
    }
}
