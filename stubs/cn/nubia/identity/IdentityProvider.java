// Stand-in for nubia's identity provider (authority cn.nubia.identity), a part of the device: its call getOAID answers code 0 and an id it makes once per instance; another call answers code -1 and a message.
package cn.nubia.identity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.UUID;

public class IdentityProvider extends ContentProvider {
    private final String oaid = UUID.randomUUID().toString();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle bundle = new Bundle();
        if ("getOAID".equals(method)) {
            bundle.putInt("code", 0);
            bundle.putString("id", oaid);
        } else {
            bundle.putInt("code", -1);
            bundle.putString("message", "unknown call " + method);
        }
        return bundle;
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
