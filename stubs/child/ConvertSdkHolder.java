// Stand-in for the Pangle attribution (convert) SDK's entry, under the renamed package the code imports:
// init keeps the config and, with OAID on, asks the callback for it as the launch event would; nothing is sent.
package child;

import android.app.Activity;
import android.app.Application;

import client.ConvertSdkConfig;

public enum ConvertSdkHolder {
    INSTANCE;

    public ConvertSdkConfig config;
    public String oaid;

    public void init(Application application, ConvertSdkConfig config) {
        this.config = config;
        if (config.enableOAID && config.oaidCallback != null) {
            oaid = config.oaidCallback.getOaid();
        }
    }

    public void initWithActivity(Application application, ConvertSdkConfig config, Activity activity) {
        init(application, config);
    }
}
