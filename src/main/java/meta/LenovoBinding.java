/*
 * Adds nothing to IdServiceBinding; its binder arrives through the inherited queue.
 */
package meta;

import android.content.Context;

public class LenovoBinding extends IdServiceBinding {
    public LenovoBinding(Context context) {
        super(context);
    }
}
