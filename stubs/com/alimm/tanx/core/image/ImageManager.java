// Stand-in for the Tanx ad SDK's ImageManager: builds image configs. The stand-in fetches no images,
// so no loader is registered and getLoader() is null.
package com.alimm.tanx.core.image;

import android.content.Context;

import com.alimm.tanx.core.image.util.ImageConfig;

public final class ImageManager {
    private static ImageLoader loader;

    private ImageManager() {
    }

    public static ImageLoader getLoader() {
        return loader;
    }

    public static ImageConfig.Builder with(Context context) {
        return new ImageConfig.Builder();
    }
}
