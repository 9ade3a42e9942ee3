// Stand-in for Meizu's open id content provider (com.meizu.flyme.openidsdk, a device part, not
// rebuilt): a query whose selection argument is "oaid" answers one row: the id it made ("value"),
// its code and expiry time.
package com.meizu.flyme.openidsdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.UUID;

public class OpenIdContentProvider extends ContentProvider {
    public final String oaid = UUID.randomUUID().toString();

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"value", "code", "expired"});
        if (selectionArgs != null && selectionArgs.length > 0 && "oaid".equals(selectionArgs[0])) {
            cursor.addRow(new Object[]{oaid, 0, System.currentTimeMillis() + 86_400_000L});
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
