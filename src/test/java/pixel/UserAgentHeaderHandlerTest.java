/*
 * Sends a request through UserAgentHeaderHandler to a local JDK HttpServer and checks the
 * User-Agent the server saw. The expected header joins the package name, the version name from
 * AdapterHolder's config, Android, the OS release and the device model with semicolons. The same
 * string is expected in the static UserAgentCache afterwards.
 */
package pixel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import backup.RequestCallback;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import operation.AdapterHolder;
import operation.AppConfig;
import path.UserAgentCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pool.NetworkLoader;

@RunWith(RobolectricTestRunner.class)
public class UserAgentHeaderHandlerTest {

    @Test
    public void theRequestCarriesTheAppsUserAgent() throws Exception {
        AtomicReference<String> seen = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pixel", exchange -> {
            seen.set(exchange.getRequestHeaders().getFirst("User-Agent"));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            // Cleared first so the header is built from this test's config instead of a cached
            // value.
            UserAgentCache.userAgent = null;
            AdapterHolder.instance.config = new AppConfig();
            AdapterHolder.instance.config.versionName = "2.3";
            // The handler reads the context and version from the static AdapterHolder, so both are
            // set before the request.
            AdapterHolder.instance.context = RuntimeEnvironment.getApplication();
            AtomicReference<Integer> status = new AtomicReference<>();
            new UserAgentHeaderHandler(new NetworkLoader(new OkHttpClient()))
                    .requestWithUserAgent("http://127.0.0.1:" + server.getAddress().getPort() + "/pixel",
                            new RequestCallback(true) {
                                @Override
                                public void onResult(int statusCode, String statusMessage) {
                                    status.set(statusCode);
                                }
                            });
            // The callback can arrive through the main looper, so the loop idles it and sleeps up
            // to 500 times, about five seconds, until a status is set.
            for (int i = 0; i < 500 && status.get() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(Integer.valueOf(204), status.get());
            // For example, package app.pkg, version 2.3, release 10 and model X give
            // app.pkg;2.3;Android;10;X.
            String expected = RuntimeEnvironment.getApplication().getPackageName() + ";2.3;Android;"
                    + Build.VERSION.RELEASE + ";" + Build.MODEL;
            assertEquals(expected, seen.get());
            assertEquals(expected, UserAgentCache.userAgent);
        } finally {
            // Stopped in finally so a failed assertion does not leave the server holding its port.
            server.stop(0);
        }
    }
}
