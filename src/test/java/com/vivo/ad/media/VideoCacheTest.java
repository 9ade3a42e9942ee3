/*
 * Tests the ad video path in two parts. PreloadManager downloads a URL into the cache that
 * CacheDataSourceFactory.getCache shares, and a data source from the same factory then replays the
 * bytes after the server has stopped. PlatformMediaPlayer is then played against media scripted
 * through ShadowMediaPlayer, and play() records its listener callbacks in the order they arrive.
 * play() idles the main looper after prepare and after play, because the shadow player delivers
 * its events there.
 */
package com.vivo.ad.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;
import com.vivo.ad.player.listener.PlayerListener;
import com.vivo.google.android.exoplayer3.upstream.DataSource;
import com.vivo.google.android.exoplayer3.upstream.DataSpec;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;


@RunWith(RobolectricTestRunner.class)
public class VideoCacheTest {

    @Test
    public void aPreloadedVideoIsReadFromTheCacheWithTheServerGone() throws Exception {
        // Seed 1 gives the same 300,000 bytes on every run.
        byte[] video = new byte[300_000];
        new Random(1).nextBytes(video);
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad.mp4", exchange -> {
            hits.incrementAndGet();
            // The exact content length lets the cache know when the file is complete.
            exchange.sendResponseHeaders(200, video.length);
            exchange.getResponseBody().write(video);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad.mp4";
        Context context = RuntimeEnvironment.getApplication();
        // The storage check reads the first external storage directory.
        ShadowEnvironment.addExternalDir("sdcard");
        try {
            // The preload runs in the background, so the loop polls the cached length for up to
            // 500 × 10 ms = 5 s.
            PreloadManager.preloadAd(context, url);
            for (int i = 0; i < 500 && CacheDataSourceFactory.getCache(context).getCachedLength(url) < video.length; i++) {
                Thread.sleep(10);
            }
        } finally {
            // Stopping the server here means the read below can be served only from the cache.
            server.stop(0);
        }
        // One hit shows the preload fetched the file exactly once.
        assertEquals(1, hits.get());

        DataSource source = new CacheDataSourceFactory(context, "test-agent").createDataSource();
        // Asks for the whole file, from position 0 through its full length, under the URL's own
        // cache key.
        source.open(new DataSpec(Uri.parse(url), 0, video.length, null));
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns −1 at the end of input, which ends the loop.
        for (int n; (n = source.read(buffer, 0, buffer.length)) != -1; ) {
            played.write(buffer, 0, n);
        }
        source.close();
        assertArrayEquals(video, played.toByteArray());
    }

    private static List<String> play(String url) {
        List<String> events = new ArrayList<>();
        PlatformMediaPlayer player = new PlatformMediaPlayer();
        player.setListener(new PlayerListener() {
            public void onPrepared() { events.add("prepared"); }
            public void onBufferingStart() { events.add("buffering"); }
            public void onBufferingEnd() { events.add("buffered"); }
            public void onRenderingStart(int width, int height) { events.add("rendering"); }
            public void onError(int what, int extra, Exception e) { events.add("error " + what + " " + extra); }
            public void onCompletion() { events.add("completion"); }
            public void onStart() { events.add("start"); }
            public void onPause() { events.add("pause"); }
            public void onRelease() { events.add("release"); }
        });
        player.setUrl(url);
        player.prepare();
        // Lets the prepared callback arrive before play is called.
        ShadowLooper.idleMainLooper();
        player.play();
        // Two seconds covers the 1000 ms of media, so completion comes before release.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        player.release();
        return events;
    }

    @Test
    public void thePlayerWrapperReportsPreparedCompletionAndErrors() {
        // MediaInfo(1000, 0): a duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(toDataSource("https://cdn.example/ok.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The exact order shows that no buffering or rendering events are reported for this media.
        assertEquals(List.of("prepared", "start", "completion", "release"), play("https://cdn.example/ok.mp4"));

        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(1000, 0);
        // At 500 ms the media fails with what = MEDIA_ERROR_UNKNOWN (1) and extra = MEDIA_ERROR_IO
        // (−1004).
        broken.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.addMediaInfo(toDataSource("https://cdn.example/broken.mp4"), broken);
        List<String> events = play("https://cdn.example/broken.mp4");
        // contains rather than equals, because the events around the error are not fixed; on
        // failure the message shows the whole list.
        assertTrue(events.toString(), events.contains("error 1 -1004"));
    }
}
