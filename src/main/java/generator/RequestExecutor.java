package generator;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.oplus.instant.router.callback.Callback;

import framework.UriCallbackObserver;

import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Sends router requests to the quick-app platform's content provider. Each request names a
 * response URI; the platform writes its answer there and notifies it, and a UriCallbackObserver
 * reads it and hands it to the callback.
 */
public abstract class RequestExecutor {
    public static final String AUTHORITY = "com.oplus.instant.router.platform";
    private static final String TAG = "RequestExecutor";

    public static void preload(Context context, String url, Map headers, Map params, Map cookies, Map extras, Callback callback) {
        send(context, "preload", url, headers, params, cookies, extras, callback);
    }

    public static void request(Context context, String url, Map headers, Map params, Map cookies, Map extras, Callback callback) {
        send(context, "request", url, headers, params, cookies, extras, callback);
    }

    /**
     * The "response" column of the answer at the URI, or null when there is none.
     */
    public static String readResponse(Context context, Uri uri) {
        try {
            Map<String, Object> row = CursorMapper.toMap(context.getContentResolver().query(uri, null, null, null, null));
            return row == null ? null : (String) row.get("response");
        } catch (Exception e) {
            Logger.logThrowable(TAG, e);
            return null;
        }
    }

    /**
     * Without the platform the observer is dropped and the callback gets a null response.
     */
    private static void send(Context context, String type, String url, Map headers, Map params, Map cookies,
                             Map extras, Callback callback) {
        ContentResolver resolver = context.getContentResolver();
        Uri responseUri = Uri.parse("content://" + AUTHORITY + "/response/" + UUID.randomUUID());
        UriCallbackObserver observer = null;
        if (callback != null) {
            observer = new UriCallbackObserver(context, params, callback, responseUri);
            resolver.registerContentObserver(responseUri, false, observer);
        }
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("headers", json(headers));
        values.put("params", json(params));
        values.put("cookies", json(cookies));
        values.put("extras", json(extras));
        values.put("callback", responseUri.toString());
        Uri accepted = null;
        try {
            accepted = resolver.insert(Uri.parse("content://" + AUTHORITY + "/" + type), values);
        } catch (Exception e) {
            Logger.logThrowable(TAG, e);
        }
        if (accepted == null && observer != null) {
            resolver.unregisterContentObserver(observer);
            callback.onResponse(params, null);
        }
    }

    private static String json(Map map) {
        return map == null ? "{}" : new JSONObject(map).toString();
    }
}
