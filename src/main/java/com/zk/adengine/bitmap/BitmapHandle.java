/*
 * Handle for one path and scale that passes size and bitmap queries to a BitmapProvider. The
 * constructor asks for level 1, which with BitmapManager as provider records the size without
 * decoding, then registers itself as a listener. getBitmap asks for level 0, so it returns only an
 * already loaded bitmap or null. Updates are forwarded to the provider's update.
 */
package com.zk.adengine.bitmap;

import android.graphics.Bitmap;

import com.zk.adengine.lk_interfaces.BitmapSource;

public class BitmapHandle implements BitmapSource, BitmapListener {
    public BitmapProvider provider;
    public String path;
    public float scale;

    public BitmapHandle(BitmapProvider provider, String path, float scale) {
        this.provider = provider;
        this.path = path;
        this.scale = scale;
        provider.loadBitmap(path,scale, 1);
        this.provider.addListener(this.path,scale,this);
    }

    @Override
    public int getWidth() {
        return provider.getWidth(path,scale);
    }

    @Override
    public void update(String path, float scale, boolean sync) {
        provider.update(path,scale,sync);
    }

    @Override
    public int getHeight() {
        return provider.getHeight(path,scale);
    }

    @Override
    public Bitmap getBitmap() {
        return provider.loadBitmap(path,scale, 0);
    }
}
