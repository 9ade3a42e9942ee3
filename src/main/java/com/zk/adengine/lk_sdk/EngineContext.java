package com.zk.adengine.lk_sdk;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zk.adengine.lk_interfaces.AdSdk;
import com.zk.adengine.lk_interfaces.BitmapSource;
import com.zk.adengine.lk_variable.VariableCache;
import com.zk.adengine.lk_view.AdVideoView;
import com.zk.adengine.lk_view.ContainerView;
import com.zk.adengine.lk_view.RootGroup;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The runtime of one template: its folder, variables, named views and the host services. Engine
 * work and variable updates run on the main thread, the thread that owns the views.
 */
public class EngineContext implements EngineUtil {
    public Context context;
    public String resourcePath;
    public Thread workerThread;
    public Handler workerHandler;
    public AdManager sensorBinder;
    public RootGroup rootGroup;
    public AdSdk delegate;
    public VariableCache variables;
    public HashMap<String, View> views = new HashMap<String, View>();
    public int screenWidth;
    public int screenHeight;
    // The views that show each loaded bitmap, redrawn when it arrives.
    public ArrayList<Object[]> imageOwners = new ArrayList<Object[]>();

    public EngineContext(Context context, String resourcePath, AdSdk delegate, AdManager sensorBinder) {
        this.context = context;
        this.resourcePath = resourcePath.endsWith("/") ? resourcePath : resourcePath + "/";
        this.delegate = delegate;
        this.sensorBinder = sensorBinder;
        workerThread = Looper.getMainLooper().getThread();
        workerHandler = new Handler(Looper.getMainLooper());
        variables = new VariableCache(this);
    }

    @Override
    public void setVariable(String name, String value) {
        variables.setValue(name, value);
    }

    @Override
    public int getScreenWidth() {
        return screenWidth;
    }

    @Override
    public int getScreenHeight() {
        return screenHeight;
    }

    @Override
    public View findViewByName(String name) {
        return views.get(name);
    }

    public Rect getContainerBounds(ContainerView view, View frame) {
        return boundsIn(view, frame);
    }

    public Rect getVideoBounds(AdVideoView view, View frame) {
        return boundsIn(view, frame);
    }

    /**
     * The view's rectangle in the coordinates of frame, the view that tests its touches against
     * it; null when either is not under the root.
     */
    public final Rect boundsIn(View view, View frame) {
        Rect bounds = boundsInRoot(view);
        Rect origin = boundsInRoot(frame);
        if (bounds == null || origin == null) {
            return null;
        }
        bounds.offset(-origin.left, -origin.top);
        return bounds;
    }

    /**
     * The view's rectangle in the root's coordinates, with translations; null for a view that is
     * not under the root.
     */
    public final Rect boundsInRoot(View view) {
        float x = 0, y = 0;
        View v = view;
        while (v != null && v != rootGroup) {
            x += v.getLeft() + v.getTranslationX();
            y += v.getTop() + v.getTranslationY();
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            return null;
        }
        return new Rect((int) x, (int) y, (int) x + view.getWidth(), (int) y + view.getHeight());
    }

    /**
     * Loads an image of the template folder at the given quality (3 decodes it off the main
     * thread); owner is redrawn when it arrives. A missing file throws.
     */
    public BitmapSource loadImage(String path, View owner, int quality) throws FileNotFoundException {
        String file = resourcePath + path;
        if (!new File(file).isFile()) {
            throw new FileNotFoundException(file);
        }
        BitmapSource source = delegate.loadBitmap(file, 1f, quality);
        if (source == null) {
            throw new FileNotFoundException(file);
        }
        imageOwners.add(new Object[]{new WeakReference<View>(owner), source});
        return source;
    }

    public void onBitmapReady(BitmapSource source) {
        for (Object[] entry : imageOwners) {
            View owner = ((WeakReference<View>) entry[0]).get();
            if (entry[1] == source && owner != null) {
                owner.requestLayout();
                owner.invalidate();
            }
        }
    }
}
