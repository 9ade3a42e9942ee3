/*
 * Adds one BitmapHandle per key and a set of standalone BitmapBuffer objects to the base cache,
 * and reports finished loads to the engine. obtainHandle loads at the requested quality and
 * returns the handle for the key, creating it once. Each handle registers as a listener, so a
 * finished load reaches update, which looks up the handle and passes it to the engine context's
 * onBitmapReady. recycleAll also frees every buffer made by createBuffer before the base class
 * recycles the entries.
 */
package com.zk.adengine.bitmap;

import android.graphics.Bitmap;

import com.zk.adengine.lk_sdkwrapper.AdEngine;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class BitmapManager extends BaseBitmapManager implements BitmapListener, BitmapProvider {
    public AdEngine engine;
    public HashMap handles;
    public HashSet buffers;

    public BitmapManager() {
        super();
        handles = new HashMap();
        buffers = new HashSet();
    }

    @Override
    public synchronized void release() {
        // The base release tears down entries and the worker thread before the handle map and
        // engine are dropped.
        super.release();
        handles = null;
        engine = null;
    }

    @Override
    public void recycleAll() {
        for(Iterator i = buffers.iterator(); i.hasNext(); ) {
            BitmapBuffer bb = (BitmapBuffer)i.next();
            bb.recycle();
        }

        super.recycleAll();
    }

    public BitmapBuffer createBuffer(int width, int height, Bitmap.Config config) {
        BitmapBuffer ret = new BitmapBuffer(width, height,config);
        buffers.add(ret);
        return ret;
    }

    public void setEngine(AdEngine engine) {
        this.engine = engine;
    }

    @Override
    public void update(final String path, float scale, boolean sync) {
        // Recycle notifications carry false and are ignored; only completed loads reach the
        // engine.
        if(!sync) return;

        try {
            final String key = makeKey(path,scale);
            final BitmapHandle handle = (BitmapHandle)handles.get(key);
            if(handle == null) return;

            this.engine.getAdManager().engineContext.onBitmapReady(handle);
        } catch(Exception e2) {
        }
    }

    public synchronized BitmapHandle obtainHandle(String srcPath, float scale, int quality) {
        loadBitmap(srcPath,scale,quality);
        String key = makeKey(srcPath,scale);
        BitmapHandle handle = (BitmapHandle) handles.get(key);
        if(handle == null) {
            handle = new BitmapHandle(this,srcPath,scale);
            handles.put(key,handle);
        }

        return handle;
    }

    @Override
    public int getHeight(String srcPath, float scale) {
        // Expects an entry to exist for the key, which BitmapHandle's constructor ensures through
        // loadBitmap.
        return this.findEntry(srcPath, scale).getHeight();
    }

    @Override
    public int getWidth(String srcPath, float scale) {
        return this.findEntry(srcPath, scale).getWidth();
    }
}
