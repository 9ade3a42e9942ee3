/*
 * Adds nothing to IdServiceBinding beyond passing the context to its constructor.
 */
package meta;

import android.content.Context;

public class HuaweiBinding extends IdServiceBinding {
    public HuaweiBinding(Context context) {
        super(context);
    }
}
