/*
 * Decodes image bytes and keeps the last result per path and scale through a weak reference, so a
 * repeat request returns the same bitmap while it is still reachable and not recycled. Each key
 * gets one DecodedBitmap whose synchronized decodeBytes serializes decoding for that key. The map
 * is never pruned. After decoding, the bitmap is resized to the given width and height in
 * screen-size mode, or otherwise scaled by the factor.
 */
package com.zk.adengine.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class BitmapDecoder {
    public HashMap entries = new HashMap();

    public Bitmap decode(String srcPath, float scale, int w, int h, byte[] bytes) {
        DecodedBitmap bmp = this.getOrCreate(srcPath, scale, w, h);
        Bitmap ret = bmp.decodeBytes(bytes);
        return ret;

    }

    /**
     * Width and height are fixed when a key is first seen; later calls with other dimensions reuse
     * the first values.
     */
    public final synchronized DecodedBitmap getOrCreate(String srcPath,
                                                   float scale, int w, int h) {
        String key = key(srcPath, scale);
        if (entries.get(key) == null) {
            DecodedBitmap bmp = new DecodedBitmap(srcPath, scale, w, h);
            entries.put(key, bmp);
        }

        DecodedBitmap bmp = (DecodedBitmap) entries.get(key);
        return bmp;
    }

    public class DecodedBitmap {
        public String path;
        public float scale;
        public int width;
        public int height;
        public WeakReference ref;

        public DecodedBitmap(String path, float scale, int width, int height) {
            this.path = path;
            this.scale = scale;
            this.width = width;
            this.height = height;
        }

        public synchronized Bitmap decodeBytes(byte[] bytes) {
            // Reuses the previous result only if it has not been collected or recycled.
            if (ref != null) {
                Bitmap ret = (Bitmap) ref.get();
                if (ret != null && !ret.isRecycled()) {
                    return ret;
                }
            }

            // With no live cached bitmap, null bytes mean no result.
            if (bytes == null) {
                return null;
            }

            Bitmap ret = BitmapFactory.decodeByteArray(bytes, 0,
                    bytes.length);

            // A fresh FileBytesCache rereads the file from disk instead of reusing the bytes that
            // failed to decode.
            if (ret == null) {
                FileBytesCache cache = new FileBytesCache();
                bytes = cache.load(path);
                ret = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            if (ret == null)
                return null;
            Bitmap newBmp;
            // Example: with scale -1 and a 1080 by 1920 target, a 720 by 1280 decode is stretched
            // to 1080 by 1920; with scale 0.5, a 200 by 100 decode becomes 100 by 50; scale 1 is
            // kept as decoded. Each intermediate bitmap is recycled once replaced.
            boolean needScreenSize = scale == -1 || (width == 480 && height == 854);
            if (needScreenSize) {
                if (ret.getWidth() != width || ret.getHeight() != height) {
                    newBmp = Bitmap.createScaledBitmap(ret, width, height, true);
                    ret.recycle();
                    ret = newBmp;
                }
            } else {
                if (scale != 1) {
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    Bitmap bmp = Bitmap.createBitmap(ret, 0, 0,
                            ret.getWidth(), ret.getHeight(), matrix, true);
                    ret.recycle();
                    newBmp = bmp;
                    ret = newBmp;
                }
            }
            // Held only weakly here, so a caller must keep the returned bitmap, as BitmapEntry
            // does, or a later call decodes again.
            ref = new WeakReference(ret);
            return (Bitmap) ref.get();
        }
    }

    public String key(String path, float scale) {
        return path + '_' + scale;
    }
}
