/*
 * Runs OkHttp clients against a local JDK HttpServer to check two interceptors. The server records
 * each request body, prefixed with how it arrived, and drops the connection for gzip bodies when
 * refuseGzip is set; GzipRequestInterceptor is expected to resend plain then.
 * CacheControlInterceptor, added as a network interceptor, rewrites the response's caching headers
 * from its maxAgeSeconds field, which is expected to apply to one response only.
 */
package null_;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterceptorsTest {

    private HttpServer server;
    private String url;
    private boolean refuseGzip;
    /**
     * Copy-on-write because the server's handler threads append while the test thread reads.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString("UTF-8");
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into url after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The Content-Encoding request header decides whether the body is read through a
            // GZIPInputStream.
            boolean gzip = "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"));
            if (gzip && refuseGzip) {
                // A server that cannot take gzip drops the connection.
                exchange.close();
                return;
            }
            bodies.add((gzip ? "gzip:" : "plain:") + read(gzip ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody()));
            exchange.getResponseHeaders().add("Pragma", "no-cache");
            // A length of -1 tells the JDK server there is no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/report";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Response post(OkHttpClient client) throws Exception {
        return client.newCall(new Request.Builder().url(url)
                .post(RequestBody.create("{\"a\":1}", MediaType.get("application/json"))).build()).execute();
    }

    @Test
    public void theBodyIsSentGzippedOrPlainWhenTheServerRefuses() throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new GzipRequestInterceptor())
                .retryOnConnectionFailure(false).build();
        post(client).close();
        refuseGzip = true;
        post(client).close();
        assertEquals(List.of("gzip:{\"a\":1}", "plain:{\"a\":1}"), bodies);
    }

    @Test
    public void cacheControlIsRewrittenAndAMaxAgeServesOneResponse() throws Exception {
        CacheControlInterceptor interceptor = new CacheControlInterceptor();
        OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(interceptor).build();
        interceptor.maxAgeSeconds = 60;
        try (Response response = post(client)) {
            assertEquals("public, max-age=60", response.header("Cache-Control"));
            assertEquals(null, response.header("Pragma"));
        }
        // The second response carries no-cache again, because the max-age is expected to serve
        // only one response.
        try (Response response = post(client)) {
            assertEquals("no-cache", response.header("Cache-Control"));
        }
    }
}
