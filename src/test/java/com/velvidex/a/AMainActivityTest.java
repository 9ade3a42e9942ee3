/*
 * Robolectric tests of AMainActivity: a five-page ViewPager2 kept in step with a
 * BottomNavigationView, and the horoscope request the activity makes at launch through HttpClient.
 * Each test starts a fresh local HoroscopeServer on a free port and points HttpClient at it with
 * the HOST_SETTING system property; tearDown clears the property and stops the server. Results of
 * the launch request are read from ShadowLog entries under the activity's log tag.
 */
package com.velvidex.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velvidex.a.http.ApiResponse;
import com.velvidex.a.http.HttpClient;
import com.velvidex.a.http.HttpResponseCallback;
import com.velvidex.a.http.bean.DataBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import horoscope.HoroscopeServer;

import static org.robolectric.Shadows.shadowOf;

/** The five-tab screen and its horoscope request, answered by the stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class AMainActivityTest {

    private HoroscopeServer server;

    @Before
    public void setUp() throws Exception {
        server = new HoroscopeServer(0);
        // Set before any activity is built, so the launch request already goes to the local
        // server.
        System.setProperty(HttpClient.HOST_SETTING, server.host());
    }

    @After
    public void tearDown() {
        System.clearProperty(HttpClient.HOST_SETTING);
        server.stop();
    }

    /**
     * Polls up to 500 times at 10 ms, about 5 s, idling the main looper each round so callbacks
     * posted there can run; the final assertion fails the test on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns the first message under the tag that starts with the prefix, or null if none does.
     */
    private static String logged(String prefix) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TAG_AMainActivity")) {
            if (item.msg.startsWith(prefix)) return item.msg;
        }
        return null;
    }

    @Test
    public void barAndPagesFollowEachOther() {
        AMainActivity activity = Robolectric.buildActivity(AMainActivity.class).setup().get();
        BottomNavigationView bar = activity.findViewById(R.id.bottom_navigation_view);
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        assertEquals(5, pager.getAdapter().getItemCount());
        // Tab 3 maps to page index 2 since pages count from zero; setting page 4 selects tab 5, so
        // the link works in both directions.
        bar.setSelectedItemId(R.id.tab_3);
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(4, false);
        assertEquals(R.id.tab_5, bar.getSelectedItemId());
    }

    @Test
    public void theRequestReachesTheStandInAndTheAnswerIsLogged() throws Exception {
        Robolectric.buildActivity(AMainActivity.class).setup();
        await(() -> logged("onSuccess: ") != null);
        String msg = logged("onSuccess: ");
        // The message must contain the sign and today's date, so the local server has to answer
        // with the current date.
        assertTrue(msg, msg.contains("巨蟹座") && msg.contains(LocalDate.now().toString()));
    }

    @Test
    public void errorRepliesReachTheFailurePath() throws Exception {
        // This server returns HTTP 200 with a JSON body whose code is 429; onFailure receiving
        // "busy" shows failure is decided by the body's code and msg, not by the HTTP status.
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        busy.createContext("/", exchange -> {
            byte[] body = "{\"code\":429,\"msg\":\"busy\",\"data\":null}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        busy.start();
        System.setProperty(HttpClient.HOST_SETTING, "http://127.0.0.1:" + busy.getAddress().getPort());
        Robolectric.buildActivity(AMainActivity.class).setup();
        await(() -> logged("onFailure: ") != null);
        busy.stop(0);
        assertEquals("onFailure: busy", logged("onFailure: "));

        // An unknown path on the local server gives a 404, reported as the error "HTTP 404" with a
        // null throwable.
        System.setProperty(HttpClient.HOST_SETTING, server.host());
        String[] seen = new String[2];
        HttpClient.getInstance().get("https://v2.xxapi.cn/api/none", null, null,
                new HttpResponseCallback<ApiResponse<DataBean>>() {
                    @Override
                    public void onSuccess(ApiResponse<DataBean> response, int statusCode) {
                        seen[0] = "success";
                    }

                    @Override
                    public void onFailure(String error, Throwable throwable) {
                        seen[0] = error + " " + throwable;
                    }
                });
        await(() -> seen[0] != null);
        assertEquals("HTTP 404 null", seen[0]);

        // With the server stopped, the connection itself fails, so onFailure must receive a
        // non-null throwable.
        server.stop();
        HttpClient.getInstance().get("https://v2.xxapi.cn/api/horoscope", null, null,
                new HttpResponseCallback<ApiResponse<DataBean>>() {
                    @Override
                    public void onSuccess(ApiResponse<DataBean> response, int statusCode) {
                        seen[1] = "success";
                    }

                    @Override
                    public void onFailure(String error, Throwable throwable) {
                        seen[1] = throwable == null ? "no cause" : "failure";
                    }
                });
        await(() -> seen[1] != null);
        assertEquals("failure", seen[1]);
    }
}
