/*
 * Holds one fixed-size bitmap, created at construction, behind BitmapSource with synchronized
 * accessors. recycle frees and clears it, and createBitmap allocates only while the field is null,
 * so calling it after recycle builds a new bitmap with the same size and config.
 */
package com.zk.adengine.bitmap;

import android.graphics.Bitmap;

import com.zk.adengine.lk_interfaces.BitmapSource;

public class BitmapBuffer implements BitmapSource {
    public Bitmap bitmap;
    public int width;
    public int height;
    public Bitmap.Config config;

    public BitmapBuffer(int width, int height, Bitmap.Config config) {
        super();
        this.width = width;
        this.height = height;
        this.config = config;
        createBitmap();
    }

    public synchronized void createBitmap() {
        if (bitmap != null) return;

        bitmap = Bitmap.createBitmap(width, height,config);
    }

    public synchronized void recycle() {
        if(bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public synchronized int getWidth() {
        return this.width;
    }

    @Override
    public synchronized int getHeight() {
        return this.height;
    }

    @Override
    public synchronized Bitmap getBitmap() {
        return bitmap;
    }
}
