/*
 * Contract for an identifier source, where isSupported checks availability for a Context and
 * fetchId returns an IdResult or null.
 */
package compile;

import android.content.Context;

public interface IdProvider {

    public static class IdResult {
        public boolean cached;
        public String id;

    }

    IdResult fetchId(Context context);

    boolean isSupported(Context context);
}
