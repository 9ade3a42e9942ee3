/*
 * Probes for the event service by acquiring a client for its authority and closing it at once. A
 * missing provider or any exception counts as unavailable. EVENT_URI is the path that events are
 * inserted at.
 */
package host;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;

/**
 * Whether the device's event service (a content provider) is there to take events.
 */
public abstract class EnvCheck {

    public static final String AUTHORITY = "track.event.service";
    public static final Uri EVENT_URI = Uri.parse("content://" + AUTHORITY + "/event");

    public static boolean isAvailable(Context context) {
        try {
            ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(AUTHORITY);
            if (client == null) {
                return false;
            }
            // Releasing the client right away keeps the probe from holding on to the provider.
            client.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
