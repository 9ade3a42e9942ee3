package com.velvidex.b.base.js.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import org.json.JSONObject

/**
 * The B side's game screen: it hosts the game and hands GameHandler the bridge. The game runs in
 * the Cocos engine; calls into its JS go through the engine's bridge.
 */
class AppActivity : Activity(), IBridge {
    private var container: FrameLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        container = FrameLayout(this)
        setContentView(container)
        GameHandler.instance.init(this, this)
    }

    override fun onResume() {
        super.onResume()
        GameHandler.instance.onActivityResume()
    }

    override fun onPause() {
        super.onPause()
        GameHandler.instance.onActivityPause()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        GameHandler.instance.onNewIntent()
    }

    override fun getContainer(): ViewGroup? = container

    /** Calls window[function](jsonData) in the game, if the game has that function. */
    override fun nativeCallJsFunction(function: String?, jsonData: String?) {
        val fn = JSONObject.quote(function ?: return)
        Cocos2dxJavascriptJavaBridge.evalString("window[$fn] && window[$fn](${JSONObject.quote(jsonData ?: "")})")
    }
}
