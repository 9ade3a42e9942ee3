package kwai.honor;

import android.content.Context;

import meta.HuaweiBinding;

/** The connection to Honor's OAID service (com.hihonor.id). */
public class HonorIdConnection extends HuaweiBinding {
    public HonorIdConnection(Context context) {
        super(context);
    }
}
