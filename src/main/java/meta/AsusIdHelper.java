package meta;

import android.content.Context;

import compile.IdProvider;
import component.AsusIdProvider;

/** Reads the OAID from the Asus id service; empty when there is none. */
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
