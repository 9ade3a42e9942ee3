// Stand-in for the vivo ad loader's PluginApplication: the plugin's application context.
package com.vivo.adloadsdk.activity;

import android.app.Application;

public class PluginApplication extends Application {
}
