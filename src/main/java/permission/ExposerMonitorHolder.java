/*
 * Holds one shared ExposerMonitor, created when this class is initialized.
 */
package permission;

public abstract class ExposerMonitorHolder {

    public static final ExposerMonitor instance = new ExposerMonitor();

}
