// Stand-in for Meizu's open id provider (authority com.meizu.flyme.openidsdk), a part of the device: a query whose selection argument is "oaid" answers one row: the id it makes once per instance (value), code 0 and its expiry.
package com.meizu.flyme.openidsdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.UUID;

public class OpenIdProvider extends ContentProvider {
    private final String oaid = UUID.randomUUID().toString();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (selectionArgs == null || selectionArgs.length == 0 || !"oaid".equals(selectionArgs[0])) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"value", "code", "expired"});
        cursor.addRow(new Object[]{oaid, 0, System.currentTimeMillis() + 86_400_000L});
        return cursor;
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
