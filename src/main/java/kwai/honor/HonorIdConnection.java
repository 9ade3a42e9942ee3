/*
 * Adds nothing to IdServiceBinding; the constructor only passes the context on.
 */
package kwai.honor;

import android.content.Context;

import meta.IdServiceBinding;

public class HonorIdConnection extends IdServiceBinding {
    public HonorIdConnection(Context context) {
        super(context);
    }
}
