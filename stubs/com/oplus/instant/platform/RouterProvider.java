// Stand-in for the OPPO quick-app platform (a device app): its router content provider. It takes a
// request or preload (insert), answers whether it can open the quick-app URL, keeps the answer at
// the request's callback URI and notifies that URI; a query there returns the answer.
package com.oplus.instant.platform;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nothing is opened or preloaded, unlike the platform's router: an insert only checks the url for
 * a hap scheme with a path, and stores the JSON answer in memory under the callback URI.
 */
public class RouterProvider extends ContentProvider {

    private final Map<String, String> answers = new ConcurrentHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String type = uri.getLastPathSegment();
        String callback = values.getAsString("callback");
        if (callback == null || !("request".equals(type) || "preload".equals(type))) {
            return null;
        }
        Uri target = Uri.parse(String.valueOf(values.getAsString("url")));
        boolean quickApp = "hap".equals(target.getScheme()) && target.getPathSegments().size() > 0;
        JSONObject answer = new JSONObject();
        try {
            answer.put("code", quickApp ? 0 : -1)
                    .put("msg", quickApp ? ("request".equals(type) ? "opened" : "preloaded") : "not a quick-app url")
                    .put("pkg", quickApp ? target.getPathSegments().get(0) : "");
        } catch (JSONException e) {
            return null;
        }
        answers.put(callback, answer.toString());
        getContext().getContentResolver().notifyChange(Uri.parse(callback), null);
        return Uri.parse(callback);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"response"});
        String answer = answers.get(uri.toString());
        if (answer != null) {
            cursor.addRow(new Object[]{answer});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return answers.remove(uri.toString()) == null ? 0 : 1;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
