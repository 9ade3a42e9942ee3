/*
 * Identifier source backed by the Meizu content provider. isSupported asks a LazyValue whether
 * that provider's authority resolves, and fetchId queries the provider's root URI for the oaid and
 * reads the value column from the first row.
 */
package component;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import compile.IdProvider;

public final class MeizuIdProvider implements IdProvider {
    public compute.LazyValue checker = new compute.LazyValue() {
        @Override
        public Object compute(Object[] params) {
            // compute expects params[0] to be a Context, and a null PackageManager or any
            // exception, including a failed cast, gives false.
            try {
                PackageManager packageManager = ((Context) params[0]).getPackageManager();
                if (packageManager != null) {
                    return Boolean.valueOf(packageManager.resolveContentProvider("com.meizu.flyme.openidsdk", 0) != null);
                }
            } catch (Exception ignored) {
            }
            return Boolean.FALSE;
        }
    };

    @Override
    public IdProvider.IdResult fetchId(Context context) {
        Uri uri = Uri.parse("content://com.meizu.flyme.openidsdk/");
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        IdProvider.IdResult idResult;
        try {
            // The oaid key is passed as the selection-args array, with no projection or selection;
            // a null cursor means no answer and gives null.
            cursor = contentResolver.query(uri, null, null, new String[]{"oaid"}, null);
            if (cursor == null) {
                return null;
            }
            idResult = new IdProvider.IdResult();
            String oaid = null;
            // A missing value column leaves id null but still returns a non-null IdResult; on an
            // empty cursor moveToFirst fails and getString throws, which the catch turns into
            // null.
            if (!cursor.isClosed()) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex("value");
                if (columnIndex >= 0) {
                    oaid = cursor.getString(columnIndex);
                }
            }
            idResult.id = oaid;
        } catch (Throwable th) {
            th.printStackTrace();
            // The cursor is closed both on this failure path and on the success path below.
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        cursor.close();
        return idResult;
    }

    @Override
    public boolean isSupported(Context context) {
        // A null context returns false before the lazy check runs.
        if (context == null) {
            return false;
        }
        return ((Boolean) this.checker.get(context)).booleanValue();
    }
}
