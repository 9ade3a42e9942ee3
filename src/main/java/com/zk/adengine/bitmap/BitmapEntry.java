/*
 * Holds the state for one path and scale: the loaded bitmap, its known size and weakly held
 * listeners. Width and height start at -1 for unknown; setSize records an estimate and setBitmap
 * replaces it with the bitmap's real size. Bitmap and size are guarded by the entry's lock, and
 * listeners by the set's own lock.
 */
package com.zk.adengine.bitmap;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;

public class BitmapEntry {
	public String path;
	public int width = -1;
	public int height = -1;
	public HashSet listeners;
	public Bitmap bitmap;
	public float scale;
	
	public BitmapEntry(String path, float scale) {
		listeners = new HashSet();
		this.path = path;
		this.scale = scale;
	}
	
	public synchronized Bitmap getBitmap() {
		return bitmap;
	}
	
	public synchronized void setSize(int w, int h) {
		width = w;
		height = h;
	}
	
	public synchronized void setBitmap(Bitmap bmp) {
		bitmap = bmp;
		if(bitmap != null) {
			width = bitmap.getWidth();
			height = bitmap.getHeight();
		}
	}
	
	/**
	 * Duplicates are checked by scanning because WeakReference uses identity equality, so the set
	 * itself would accept two references to one listener.
	 */
	public void addListener(BitmapListener listener) {
		synchronized(listeners) {
			Iterator i = listeners.iterator();
			while(i.hasNext()) {
				WeakReference r = (WeakReference)i.next();
				Object obj = r.get();
				if(obj == listener)
					return;
			}
			
			listeners.add(new WeakReference(listener));
		}
	}
	
	public void notifyListeners(boolean sync) {
		synchronized(listeners) {

			Iterator it = listeners.iterator();
			// References whose listener has been collected are skipped here and removed only by
			// pruneListeners.
			while(it.hasNext()) {
				WeakReference reference = (WeakReference)it.next();
				BitmapListener listener = (BitmapListener)reference.get();
				if(listener != null) {
					listener.update(path,scale,sync);
				}
			}
		}
	}
	
	public synchronized int getHeight() {
		return height;
	}
	
	public synchronized int getWidth() {
		return width;
	}

	/**
	 * The size is kept after recycling, so hasSize stays true and a reload skips reading bounds.
	 */
	public synchronized void recycle() {
		if(bitmap == null)
			return;
		
		bitmap.recycle();
		bitmap = null;
	}

	/**
	 * Rebuilds the set with only live references and returns how many remain; 0 tells the manager
	 * to skip notifying.
	 */
	public int pruneListeners() {
		synchronized(listeners) {
			HashSet newList = new HashSet();
			
			Iterator i = listeners.iterator();
			while(i.hasNext()) {
				WeakReference r = (WeakReference)i.next();
				if(r.get() != null) {
					newList.add(r);
				}
			}
			
			listeners.clear();
			listeners.addAll(newList);
			return listeners.size();
		}
	}

	public synchronized boolean hasSize() {
		return width != -1 && height != -1;
	}
}
