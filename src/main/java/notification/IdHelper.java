/*
 * Static logging helpers that write to Android's Log under one shared tag. Debug messages print
 * only while debugEnabled is set; errors always print.
 */
package notification;

import android.util.Log;

public abstract class IdHelper {
	public static boolean debugEnabled = false;

	public static void logDebug(String str) {
		if (debugEnabled)
			Log.d(TAG, str);
	}

	public static void logError(String str) {
		Log.e(TAG, str);
	}

	public static void logException(String str, Exception e) {
		// When getMessage is null, the localized message is appended after the colon instead.
		Log.e(TAG,
				str
						+ ":"
						+ (e.getMessage() != null ? e.getMessage() : e
								.getLocalizedMessage()));
	}

	protected static final String TAG = "IDHelper";
}
