package com.zk.adengine.lk_sdk;

import android.content.Context;
import android.view.View;

import com.zk.adengine.lk_interfaces.AdListener;
import com.zk.adengine.lk_interfaces.AdSdk;
import com.zk.adengine.lk_sdkwrapper.AdEngine;
import com.zk.adengine.lk_view.RootGroup;

import java.util.HashMap;

/**
 * Loads a template folder (its manifest.xml and the files beside it) into a view tree and passes
 * the engine's life cycle and events to its triggers. Events reach the listener through the AdSdk.
 */
public class AdManager {
    public static final String MANIFEST = "manifest.xml";

    public Context context;
    public AdSdk sdk;
    public int engineType;
    public boolean muted;
    public EngineContext engineContext;

    public AdManager(Context context, AdSdk sdk) {
        this.context = context;
        this.sdk = sdk;
    }

    public void setEngineType(int engineType) {
        this.engineType = engineType;
    }

    /**
     * Returns null when the manifest or a file it needs is missing, or the template does not
     * parse. The root is sized to the engine's screen size.
     */
    public View createView(String url, AdListener listener) {
        try {
            EngineContext engine = new EngineContext(context, url, sdk, this);
            if (sdk instanceof AdEngine && ((AdEngine) sdk).bitmapManager != null) {
                engine.screenWidth = ((AdEngine) sdk).bitmapManager.screenWidth;
                engine.screenHeight = ((AdEngine) sdk).bitmapManager.screenHeight;
            }
            RootGroup root = new RootGroup(engine);
            engine.rootGroup = root;
            // Set before parsing, which binds sensors through it.
            engineContext = engine;
            if (!root.load(engine.resourcePath + MANIFEST)) {
                engineContext = null;
                return null;
            }
            sdk.onViewCreated(root, new HashMap());
            root.fire("load");
            sdk.onLoaded();
            return root;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * Sets the variable name to value and runs the triggers whose action is name.
     */
    public void sendEvent(String name, String value) {
        if (engineContext == null) {
            return;
        }
        engineContext.setVariable(name, value);
        engineContext.rootGroup.fire(name);
    }

    /**
     * Asks the host for the sensor of a SensorBinder; names are the variables of its axes.
     */
    public void bind(String type, String[] names) {
        sdk.registerSensors(type, names);
    }

    public void destroy() {
        if (engineContext == null) {
            return;
        }
        engineContext.rootGroup.removeAllViews();
        engineContext.variables.clear();
        engineContext.views.clear();
        engineContext = null;
    }

    public void pause() {
        if (engineContext != null) {
            engineContext.rootGroup.fire("pause");
        }
    }

    public void resume() {
        if (engineContext != null) {
            engineContext.rootGroup.fire("resume");
        }
    }
}
