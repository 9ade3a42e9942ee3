// Stand-in for the Tanx ad SDK's ImageConfig: what image to load and how to scale it.
package com.alimm.tanx.core.image.util;

public final class ImageConfig {
    String url;
    ScaleMode scaleMode;

    private ImageConfig() {
    }

    public static final class Builder {
        private final ImageConfig config = new ImageConfig();

        public Builder url(String url) {
            config.url = url;
            return this;
        }

        public Builder scaleMode(ScaleMode scaleMode) {
            config.scaleMode = scaleMode;
            return this;
        }

        public ImageConfig build() {
            return config;
        }
    }
}
