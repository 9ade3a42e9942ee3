package meta;

import android.content.Context;

/** The connection to Lenovo's (ZUI) device id service. */
public class LenovoBinding extends HuaweiBinding {
    public LenovoBinding(Context context) {
        super(context);
    }
}
