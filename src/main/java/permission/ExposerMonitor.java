/*
 * Logs exposure success points when debug logging is on, then forwards each notification up an
 * optional chain of parents. A null parent ends the chain.
 */
package permission;

public final class ExposerMonitor {

    public ExposerMonitor parent;

    public void notifySuccess(String url) {
        path.ExposerLog.debugJoined("KeyMonitor", "TanxExposer", "EXPOSER_SUCCESS_POINT", url);
        if (parent != null) {
            parent.notifySuccess(url);
        }
    }

    public void notifySuccess(String page, String slot, String creative) {
        path.ExposerLog.debugJoined("TanxExposer", "EXPOSER_SUCCESS_POINT", page, slot, creative);
        if (parent != null) {
            parent.notifySuccess(page, slot, creative);
        }
    }

}
