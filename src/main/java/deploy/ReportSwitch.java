package deploy;

import content.AdLog;

/**
 * Whether the optional detail reports are on: they follow the debug log switch.
 */
public abstract class ReportSwitch {

    public static boolean isEnabled() {
        return AdLog.enabled;
    }
}
