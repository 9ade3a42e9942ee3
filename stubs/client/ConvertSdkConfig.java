// Stand-in for the Pangle attribution (convert) SDK's config, under the renamed package the code imports.
package client;

public class ConvertSdkConfig {
    /** Hands the SDK the device's OAID when it asks. */
    public interface OaidCallback {
        String getOaid();
    }

    public boolean autoSendLaunchEvent;
    public boolean enableOAID;
    public boolean enableLog;
    public boolean playSessionEnable;
    public OaidCallback oaidCallback;

    public void setAutoSendLaunchEvent(boolean value) {
        autoSendLaunchEvent = value;
    }

    public void setEnableOAID(boolean value) {
        enableOAID = value;
    }

    public void setEnableLog(boolean value) {
        enableLog = value;
    }

    public void setPlaySessionEnable(boolean value) {
        playSessionEnable = value;
    }

    public void setCustomOaidCallback(OaidCallback callback) {
        oaidCallback = callback;
    }
}
