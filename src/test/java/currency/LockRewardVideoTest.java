/*
 * Drives the lock-area reward video end to end. show() loads a type-1301 ad through
 * BiddingServiceDispatcher after AdBackend.start(), attaches a Recorder and shows the ad from a
 * host activity. It checks that the started intent carries the videoUrl of the LockAdPool entry
 * with the same position id, then builds the DiyLockAdVideoActivity from that intent. Tests work
 * the screen's mute button, countdown, feedback dialog and close button, advancing the main
 * looper's clock by hand. A full countdown yields show, complete, reward and close; an early close
 * yields show, skip and close.
 */
package currency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.EditText;
import android.widget.ImageView;

import com.meltezo.adbase.R$drawable;
import com.meltezo.adbase.R$id;
import com.meltezo.adbase.innerdiylock.player.DiyLockAdVideoActivity;
import com.meltezo.adbase.innerdiylock.player.MuteVideoView;
import com.meltezo.adv2.model.InnerDiyLockAdConfig;
import com.meltezo.adv2.model.cache.bidding.BiddingServiceDispatcher;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.callback.RewardVideoAdListener;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;
import com.meltezo.base.sdk.ad.model.ApkEntity;

import criteria.LockAdPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.AdBackend;

/** The lock-area reward video (ad type 1301) as the bidding dispatcher reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockRewardVideoTest {
    private Activity host;
    private final List<String> events = new ArrayList<>();
    /**
     * Kept so that tests can pause and resume the screen built by show().
     */
    private ActivityController<DiyLockAdVideoActivity> screenController;

    @Before
    public void start() throws Exception {
        AdBackend.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Loads a 1301 ad, shows it and brings up the screen it starts. */
    private DiyLockAdVideoActivity show() throws Exception {
        BaseAdRequestConfig config = new BaseAdRequestConfig.Builder().setAdType(1301).setPositionId("lock").build();
        // The callback writes the ad here, and AdBackend.await polls it until it is set.
        AtomicReference<CAdVideoData> loaded = new AtomicReference<>();
        BiddingServiceDispatcher.getInstance().loadRewardVideo(host, config, new AdCallBack<CAdVideoData>() {
            @Override
            public void onAdLoad(CAdVideoData ad) {
                loaded.set(ad);
            }

            @Override
            public void onAdFail(String s) {
                // A failure is kept in events as "fail " plus the message, so it would break the
                // event-list assertions.
                events.add("fail " + s);
            }
        });
        AdBackend.await(() -> loaded.get() != null);
        assertEquals(1301, loaded.get().getAdType());
        // The listener is attached before showAd so that the show event is recorded.
        loaded.get().setRewardAdListener(new Recorder(events));
        loaded.get().showAd(host);

        // Robolectric only records the intent started from the host; the screen is built from that
        // intent below, which is why its controller is kept.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(DiyLockAdVideoActivity.class.getName(), started.getComponent().getClassName());
        InnerDiyLockAdConfig.LockAreaAd ad = null;
        for (InnerDiyLockAdConfig.LockAreaAd one : LockAdPool.getInstance().lockAds) {
            // The pool's posId is matched to the config's position id by its string form.
            if (String.valueOf(one.posId).equals(loaded.get().getConfig().getPosId())) ad = one;
        }
        assertNotNull(ad);
        assertEquals(ad.videoUrl, started.getStringExtra("videoUrl"));
        screenController = Robolectric.buildActivity(DiyLockAdVideoActivity.class, started).setup();
        return screenController.get();
    }

    @Test
    public void thePoolHandsOutEachFetchedAdOncePerRound() throws Exception {
        show();
        LockAdPool pool = LockAdPool.getInstance();
        assertEquals(3, pool.lockAds.size());
        pool.shuffle();
        Set<Long> round = new HashSet<>();
        // After shuffle, three nextAd calls give the three ids 9001 to 9003, each once.
        for (int i = 0; i < 3; i++) round.add(pool.nextAd().adId);
        assertEquals(new HashSet<>(Arrays.asList(9001L, 9002L, 9003L)), round);
        // A fourth call still returns an ad rather than null.
        assertNotNull(pool.nextAd());
    }

    @Test
    public void muteTogglesAndTheRewardComesAfterTheCountdown() throws Exception {
        DiyLockAdVideoActivity screen = show();
        ImageView voice = screen.findViewById(R$id.ivVoice);
        MuteVideoView video = screen.findViewById(R$id.videoView);
        voice.performClick();
        assertTrue(video.isMuted());
        // The icon is checked by the drawable resource it was created from.
        assertEquals(R$drawable.ic_lock_voice_off, shadowOf(voice.getDrawable()).getCreatedFromResId());
        voice.performClick();
        assertFalse(video.isMuted());
        assertEquals(R$drawable.ic_lock_voice_on, shadowOf(voice.getDrawable()).getCreatedFromResId());

        // Robolectric plays no media, so the prepared callback is fired by hand to start the
        // screen's countdown.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        // After 29 seconds only show is recorded; the list below then puts complete and reward
        // before the close that the click at 31 seconds adds.
        assertEquals(Arrays.asList("show"), events);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        screen.findViewById(R$id.tvClose).performClick();
        assertEquals(Arrays.asList("show", "complete", "reward", "close"), events);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theCountdownStopsWhileTheScreenIsAwayAndRunsAgainOnItsReturn() throws Exception {
        DiyLockAdVideoActivity screen = show();
        shadowOf((MuteVideoView) screen.findViewById(R$id.videoView)).getOnPreparedListener().onPrepared(new MediaPlayer());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        screenController.pause();
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        // The 10 seconds before the pause plus the 40 during it would have passed the countdown
        // had it kept running.
        assertEquals(Arrays.asList("show"), events);
        screenController.resume();
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        // 10 + 31 running seconds pass the countdown, so complete and reward follow, with no close
        // yet.
        assertEquals(Arrays.asList("show", "complete", "reward"), events);
    }

    @Test
    public void theReportNeedsAReasonOrATextOnceAndAnEarlyCloseSkips() throws Exception {
        DiyLockAdVideoActivity screen = show();
        screen.findViewById(R$id.tvFeedback).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting with no content and no reason is refused with a toast, and the dialog stays
        // open.
        dialog.findViewById(R$id.tvSubmit).performClick();
        assertEquals("请输入建议内容", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R$id.etContent)).setText("too loud");
        dialog.findViewById(R$id.tvSubmit).performClick();
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        screen.findViewById(R$id.tvFeedback).performClick();
        // A second report is refused once one has been sent.
        assertEquals("您已反馈过", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R$id.tvClose).performClick();
        // Closed before any countdown ran, the ad reports a skip instead of complete and reward.
        assertEquals(Arrays.asList("show", "skip", "close"), events);
    }

    /** Writes each event of the shown ad into a list. */
    public static class Recorder implements RewardVideoAdListener {
        final List<String> events;

        public Recorder(List<String> events) {
            this.events = events;
        }

        /**
         * Both show callbacks write "show", so the lists cannot tell which one the ad called.
         */
        @Override public void onAdShow() { events.add("show"); }
        @Override public void onAdShowV2(String uri, String reqId, boolean success) { events.add("show"); }
        @Override public void onAdClick(AdInfoEntity adInfoEntity) { events.add("click"); }
        @Override public void onVideoComplete() { events.add("complete"); }
        @Override public void onReward(AdInfoEntity adInfoEntity) { events.add("reward"); }
        @Override public void onSkipped() { events.add("skip"); }
        @Override public void onAdClose() { events.add("close"); }
        @Override public void onDownloadStart() { }
        @Override public void onDownLoading(long soFarBytes, long totalBytes) { }
        @Override public void onDownloadFinished() { }
        @Override public void onDownloadNotInstall(ApkEntity apkEntity) { }
        @Override public void onInstalled(ApkEntity apkEntity) { }
    }
}
