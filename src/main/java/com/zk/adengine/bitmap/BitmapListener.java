/*
 * Called by BitmapEntry with its path and scale; sync is true after a load and false after
 * recycling.
 */
package com.zk.adengine.bitmap;

public interface BitmapListener {

	public abstract void update(String path, float scale, boolean sync);

}
