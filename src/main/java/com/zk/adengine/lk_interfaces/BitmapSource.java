package com.zk.adengine.lk_interfaces;

import android.graphics.Bitmap;

/**
 * A bitmap of a template with its pixel size; getBitmap returns null while it is not loaded.
 */
public interface BitmapSource {
    int getWidth();

    int getHeight();

    Bitmap getBitmap();
}
