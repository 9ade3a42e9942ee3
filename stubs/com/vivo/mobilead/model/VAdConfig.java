// Stand-in for the vivo ad SDK's VAdConfig: holds what the builder was given.
package com.vivo.mobilead.model;

public final class VAdConfig {
    private String mediaId;
    private boolean debug;
    private VCustomController customController;

    private VAdConfig() {
    }

    /** Read by the stand-in's VivoAdManager. */
    public String getMediaId() {
        return mediaId;
    }

    public static final class Builder {
        private final VAdConfig config = new VAdConfig();

        public Builder setMediaId(String mediaId) {
            config.mediaId = mediaId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setCustomController(VCustomController controller) {
            config.customController = controller;
            return this;
        }

        public VAdConfig build() {
            return config;
        }
    }
}
