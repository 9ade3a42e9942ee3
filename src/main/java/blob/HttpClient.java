/*
 * Runs HTTP requests with HttpURLConnection on one shared cached thread pool. enqueue posts
 * onStart to the handler's looper and then queues send. send builds the URL from the config's base
 * URL and path, applies timeouts and headers, and sends the form-encoded params in the query or as
 * a POST body. It then reads the body and reports success for 2xx or failure otherwise through the
 * handler. The single instance and its executor are shared by all callers.
 */
package blob;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests off the caller's thread and hands each result to its HttpResponseHandler.
 */
public class HttpClient {

    private static final HttpClient instance = new HttpClient();

    public final ExecutorService executor = Executors.newCachedThreadPool();

    public static HttpClient getInstance() {
        return instance;
    }

    /**
     * The context is not read. sendStart posts before the task is queued, so onStart sits on the
     * looper ahead of the result message.
     */
    public void enqueue(Context context, final HttpRequest request, final HttpResponseHandler handler) {
        handler.sendStart();
        executor.execute(() -> send(request, handler));
    }

    private void send(HttpRequest request, HttpResponseHandler handler) {
        HttpURLConnection connection = null;
        try {
            String query = encode(request.params);
            String url = request.config.baseUrl + request.path;
            // Mode 0 puts the params in the query, e.g. path "/a?x=1" with params {y:2} gives
            // "/a?x=1&y=2".
            if (request.mode == 0 && !query.isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + query;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(request.config.connectTimeoutMs);
            connection.setReadTimeout(request.config.readTimeoutMs);
            for (Map.Entry<String, String> header : request.config.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Any other mode sends the same encoded string as a UTF-8 form body.
            if (request.mode != 0) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // For status 400 and above the body comes from the error stream, which may be null;
            // read then returns an empty string.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = read(in);
            HashMap<String, String> headers = new HashMap<>();
            // Only the first value of each header is kept; the status line has a null key and is
            // skipped.
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            if (code >= 200 && code < 300) {
                handler.sendSuccess(code, body, headers);
            } else {
                // Statuses outside 200–299 still deliver the body, paired with an HttpException
                // carrying the status.
                handler.sendFailure(new HttpException(code, connection.getResponseMessage()), body);
            }
        } catch (Exception e) {
            // Connection and read errors deliver the exception with a null body.
            handler.sendFailure(e, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Each key and value goes through String.valueOf and Uri.encode, so a null value becomes
     * "null"; pair order follows the map's iteration.
     */
    private static String encode(Map params) {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Object key : params.keySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(Uri.encode(String.valueOf(key))).append('=')
                        .append(Uri.encode(String.valueOf(params.get(key))));
            }
        }
        return builder.toString();
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        // try-with-resources closes the given stream once it has been read to the end.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
