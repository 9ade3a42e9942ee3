/*
 * Writes messages to android.util.Log, choosing v, d, i, w or e from the byte level.
 */
package guid;

import android.util.Log;

public class LogPrinter extends BaseLogPrinter {

    @Override
    public void print(String tag, String msg, boolean printStackTrace, byte level) {
        // With minLevel 3, debug (2) is dropped and warn (4) passes; -1 drops everything.
        if (level < getMinLevel() || getMinLevel() == -1) {
            return;
        }
        // Levels outside 1 to 5 print nothing.
        if (printStackTrace
                && (generic.LogSwitch.isDebugMode() || generic.LogSwitch.isLogEnabled()) ) {
            switch (level) {
                case 1:
                    Log.v(tag, msg);
                    break;
                case 2:
                    Log.d(tag, msg);
                    break;
                case 3:
                    Log.i(tag, msg);
                    break;
                case 4:
                    Log.w(tag, msg);
                    break;
                case 5:
                    Log.e(tag, msg);
                    break;
            }
        }

    }
}
