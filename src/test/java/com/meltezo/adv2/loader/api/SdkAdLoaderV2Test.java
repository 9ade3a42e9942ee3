package com.meltezo.adv2.loader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;

import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.api.CAdSplashData;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import cookie.AdSdkManager;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.AdBackend;

/** The SDK's loader from its public calls, over the backend and ad-network stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkAdLoaderV2Test {
    private final SdkAdLoaderV2 loader = new SdkAdLoaderV2();
    private Activity activity;

    @Before
    public void start() throws Exception {
        AdBackend.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static BaseAdRequestConfig position(int posId) {
        return new BaseAdRequestConfig.Builder().setAdPage("test").setRequestPosid(posId).build();
    }

    /** Records the one answer of a load: the ad, or "fail <message>". */
    static class Answer<T> implements AdCallBack<T> {
        final AtomicReference<Object> value = new AtomicReference<>();

        @Override
        public void onAdLoad(T ad) {
            value.set(ad);
        }

        @Override
        public void onAdFail(String s) {
            value.set("fail " + s);
        }
    }

    @Test
    public void splashFallsBackToTheNextIdWhenTheFirstFails() throws Exception {
        Answer<CAdSplashData> answer = new Answer<>();
        loader.loadSplash(activity, position(102), answer);
        AdBackend.await(() -> answer.value.get() != null);
        CAdSplashData ad = (CAdSplashData) answer.value.get();
        assertEquals(1001, ad.getConfig().getAdType());
        assertEquals("tt_splash_2", ad.getConfig().getPosId());
    }

    @Test
    public void aPositionTheUserMayNotSeeGetsTheFailure() throws Exception {
        AdSdkManager.getAnalytics().setCanExposure(false);
        Answer<CAdVideoData> video = new Answer<>();
        loader.loadVideo(position(202), video);
        assertEquals("fail 请稍后再试", video.value.get());
        Answer<CAdData> insert = new Answer<>();
        loader.loadInsertAd(position(202), insert);
        assertEquals("fail 请稍后再试", insert.value.get());
    }
}
