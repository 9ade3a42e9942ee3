package meta;

import android.content.Context;

import compile.IdProvider;
import component.AsusIdProvider;

/** Asus' OAID, read through the Asus provider of component. */
public class AsusIdHelper {
    public final Context context;

    public AsusIdHelper(Context context) {
        this.context = context;
    }

    public String getOaid() {
        IdProvider.IdResult result = new AsusIdProvider().fetchId(context);
        return result == null ? "" : result.id;
    }
}
