/*
 * Converts between a URL string and a flat map in which the keys scheme, host and path hold those
 * parts and every other key is a query parameter. buildUrl writes the three parts and then appends
 * each remaining entry with its value URL-encoded. parseUrl reads the same shape back using
 * Android's Uri parser.
 */
package form;

import android.net.Uri;
import android.text.TextUtils;

import generator.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 功能描述: Uri拼接与解析工具
 */
public abstract class UrlUtils {
    /**
     * Returns the UTF-8 URL-encoded toString of the value, or an empty string for null; if the
     * charset is not supported, it logs the error and returns the raw text.
     */
    public static String encode(Object entity) {
        if (entity != null) {
            try {
                return URLEncoder.encode(entity.toString(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                Logger.logThrowable("OapsParser", e);
                return entity.toString();
            }
        }
        return "";
    }

    /**
     * 拼接Uri字符串
     */
    public static String buildUrl(Map params) {
        // Works on a copy, so the removals below leave the caller's map unchanged.
        Map allParams = new HashMap();
        allParams.putAll(params);
        // All three parts are required; if any is missing, the result is an empty string rather
        // than a partial URL.
        if (!allParams.containsKey("scheme") || !allParams.containsKey("host") || !allParams.containsKey("path")) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(allParams.remove("scheme")).append("://");
        builder.append(allParams.remove("host"));
        builder.append(allParams.remove("path"));
        if (allParams.size() > 0) {
            builder.append("?");
            for (Object key : allParams.keySet()) {
                // Puts & before every parameter except the first one after ?; HashMap iteration
                // sets the order, so it is not fixed.
                if (builder.charAt(builder.length() - 1) != '?') {
                    builder.append("&");
                }
                builder.append(key);
                builder.append("=");
                builder.append(encode(allParams.get(key)));
            }
        }
        return builder.toString();
    }

    /**
     * 解析Uri字符串
     */
    public static Map parseUrl(String url) {
        Map params = new HashMap();
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // A URL lacking a scheme, host or path yields an empty map, which mirrors buildUrl's
            // requirement.
            if (uri != null && !TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost()) && !TextUtils.isEmpty(uri.getPath())) {
                params.put("scheme", uri.getScheme());
                params.put("host", uri.getHost());
                params.put("path", uri.getPath());
                Set<String> keys = uri.getQueryParameterNames();
                if (keys != null && !keys.isEmpty()) {
                    for (String key : keys) {
                        if (!TextUtils.isEmpty(key)) {
                            // getQueryParameter returns the first decoded value, so a repeated key
                            // keeps only its first value.
                            params.put(key, uri.getQueryParameter(key));
                        }
                    }
                }
            }
        }
        return params;
    }
}
