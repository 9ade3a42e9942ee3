/*
 * What BitmapHandle needs from its owner, all keyed by path and scale: loading at a quality level,
 * listener registration, update forwarding and size lookup.
 */
package com.zk.adengine.bitmap;

import android.graphics.Bitmap;

public interface BitmapProvider {
	public Bitmap loadBitmap(String path, float scale, int maxQuality);
	public void addListener(String path, float scale, BitmapListener listener);
	public void update(String path, float scale, boolean sync);
	public int getWidth(String path, float scale);
	public int getHeight(String path, float scale);
}
