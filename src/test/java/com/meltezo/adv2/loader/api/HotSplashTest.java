/*
 * Sends a BrowserActivity to the background and brings it back, and expects the splash ad to be
 * added over it. The config is reloaded first, and the test waits until the tracker counts a new
 * response. The process lifecycle provider is then set up and the activity built, and its decor
 * view's child count is noted. After pause, stop, a one-second idle of the main looper and then
 * start and resume, the test waits until the decor view gains a child.
 */
package com.meltezo.adv2.loader.api;

import android.view.ViewGroup;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.meltezo.adv2.loader.AdVersionService;
import com.velvidex.base.business.browser.BrowserActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import server.AdBackend;

/** The app's return from the background shows the splash ad (IAdInfo.showSplashHotActivityAd) over its top screen. */
@RunWith(RobolectricTestRunner.class)
public class HotSplashTest {

    @Test
    public void backFromTheBackgroundTheSplashAdShowsOverTheTopScreen() throws Exception {
        AdBackend.start();
        // Read before the reload, so the wait below ends only on a response to this reload, not on
        // one left from an earlier test.
        int responses = create.ConfigRequestTracker.getInstance().responses;
        AdVersionService.reloadVersion(true);
        AdBackend.await(() -> create.ConfigRequestTracker.getInstance().responses > responses);
        // what the system does at process start, and Robolectric does not
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ActivityController<BrowserActivity> page = Robolectric.buildActivity(BrowserActivity.class).setup();
        ViewGroup screen = (ViewGroup) page.get().getWindow().getDecorView();
        int views = screen.getChildCount();
        page.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.start().resume();
        AdBackend.await(() -> screen.getChildCount() > views);
    }
}
