package com.velvidex.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import horoscope.HoroscopeServer;

import static org.robolectric.Shadows.shadowOf;

/** The five-tab screen and its horoscope request, answered by the stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until com.velvidex.app.App is in the build
public class AMainActivityTest {

    private HoroscopeServer server;

    @Before
    public void setUp() throws Exception {
        server = new HoroscopeServer(0);
        System.setProperty(HttpClient.HOST_SETTING, server.host());
    }

    @After
    public void tearDown() {
        System.clearProperty(HttpClient.HOST_SETTING);
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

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
        assertTrue(msg, msg.contains("巨蟹座") && msg.contains(LocalDate.now().toString()));
    }

    @Test
    public void errorRepliesReachTheFailurePath() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("type", "unknown");
        params.put("time", "today");
        String[] seen = new String[3];
        HttpClient.getInstance().get("https://v2.xxapi.cn/api/horoscope", null, params,
                new HttpResponseCallback<ApiResponse<DataBean>>() {
                    @Override
                    public void onSuccess(ApiResponse<DataBean> response, int statusCode) {
                        seen[0] = response.isSuccess() + " " + response.getMessage();
                    }

                    @Override
                    public void onFailure(String error, Throwable throwable) {
                        seen[0] = "failure";
                    }
                });
        HttpClient.getInstance().get("https://v2.xxapi.cn/api/none", null, null,
                new HttpResponseCallback<ApiResponse<DataBean>>() {
                    @Override
                    public void onSuccess(ApiResponse<DataBean> response, int statusCode) {
                        seen[1] = "success";
                    }

                    @Override
                    public void onFailure(String error, Throwable throwable) {
                        seen[1] = error;
                        assertNull(throwable);
                    }
                });
        await(() -> seen[0] != null && seen[1] != null);
        assertEquals("false type 参数错误", seen[0]);
        assertEquals("HTTP 404", seen[1]);

        server.stop();

        HttpClient.getInstance().get("https://v2.xxapi.cn/api/horoscope", null, params,
                new HttpResponseCallback<ApiResponse<DataBean>>() {
                    @Override
                    public void onSuccess(ApiResponse<DataBean> response, int statusCode) {
                        seen[2] = "success";
                    }

                    @Override
                    public void onFailure(String error, Throwable throwable) {
                        assertNotNull(throwable);
                        seen[2] = "failure";
                    }
                });
        await(() -> seen[2] != null);
        assertEquals("failure", seen[2]);
    }
}
