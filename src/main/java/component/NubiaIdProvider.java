/*
 * Identifier source built on the Nubia identity content provider and supported only above Android
 * 9. fetchId makes a single getOAID call on the provider and accepts the reply bundle only when
 * its code is 0.
 */
package component;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.text.TextUtils;

import compile.IdProvider;

public final class NubiaIdProvider implements IdProvider {
    @Override
    public IdProvider.IdResult fetchId(Context context) {
        Uri uri = Uri.parse("content://cn.nubia.identity/identity");
        try {
            ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(uri);
            if (client == null) {
                return null;
            }
            // The client is closed immediately after this single call, also when it throws.
            BaseBundle bundle;
            try {
                bundle = client.call("getOAID", null, null);
            } finally {
                client.close();
            }
            if (bundle == null) {
                return null;
            }
            // A missing code reads as -1, so only an explicit 0 counts as success; any other code,
            // a null bundle or any exception gives null.
            if (bundle.getInt("code", -1) == 0) {
                IdProvider.IdResult idResult = new IdProvider.IdResult();
                // id may still be null if the bundle lacks that key, and the result is returned
                // anyway.
                idResult.id = bundle.getString("id");
                return idResult;
            }
            TextUtils.isEmpty(bundle.getString("message"));
            return null;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    @Override
    public boolean isSupported(Context context) {
        // The comparison is strictly greater than P (API 28), so support starts at API 29.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }
}
