// Stand-in for the Tanx ad SDK's image loader interface: loads an image and answers its callback.
package com.alimm.tanx.core.image;

import android.graphics.Bitmap;

import com.alimm.tanx.core.image.util.ImageConfig;

public interface ImageLoader {
    interface Callback {
        void onSuccess(Bitmap bitmap);

        void onFailure(String msg);
    }

    void load(ImageConfig config, Callback callback);
}
