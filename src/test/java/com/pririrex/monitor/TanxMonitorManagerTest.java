/*
 * Robolectric tests of TanxMonitorManager sending monitor URLs to a local HttpServer. setUp does
 * its work only on the first test: it starts the server, writes a retry file and a sent-URL hash
 * file, inits the manager with a config that allows two retries, and drains the main looper. The
 * server records every request path in hits and answers 500 while the path is in failing. Each
 * test commits events built by event(), reads callback outcomes through next() and counts requests
 * with count(). State persists across tests, so each test uses its own paths to stay independent.
 */
package com.pririrex.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pririrex.monitor.callback.ITanxCommitStatus;
import com.pririrex.monitor.model.TanxMonitorConfig;
import com.pririrex.monitor.model.TanxMonitorModel;
import com.pririrex.monitor.model.TanxMonitorSingleUrlModel;
import com.pririrex.monitor.model.TanxMonitorType;
import com.pririrex.monitor.utils.TanxFileUtil;
import com.pririrex.monitor.utils.TanxJsonUtil;
import com.pririrex.monitor.utils.TanxPlatformUtil;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The monitor is a process-wide object set up once, so every test here shares one server, one
 * init and the files written before it; each test uses its own URLs.
 */
@RunWith(RobolectricTestRunner.class)
public class TanxMonitorManagerTest {

    /**
     * Static, so the server started by the first test serves all later ones; setUp returns early
     * once it is set.
     */
    private static HttpServer server;
    private static String base;
    /**
     * Appended on the server's handler thread and read on the test thread, hence a thread-safe
     * list.
     */
    private static final List<String> hits = new CopyOnWriteArrayList<>();
    /** Paths answered with 500 while they are in this set. */
    private static final Set<String> failing = ConcurrentHashMap.newKeySet();

    /**
     * Callbacks may arrive on other threads; the blocking queue lets next() wait for them in
     * order.
     */
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final ITanxCommitStatus callback = new ITanxCommitStatus() {
        @Override
        public void success(TanxMonitorSingleUrlModel model) {
            // Records e.g. "ok /e1", plus " retry" when the send was a retry, or "fail /i1 500"
            // with the error code.
            results.add("ok " + path(model.getOriginUrl()) + (model.isRetry() ? " retry" : ""));
        }

        @Override
        public void fail(TanxMonitorSingleUrlModel model) {
            results.add("fail " + path(model.getOriginUrl()) + " " + model.getErrorCode());
        }
    };

    private static String path(String url) {
        return url.substring(base.length());
    }

    @Before
    public void setUp() throws Exception {
        if (server != null) {
            return;
        }
        // Port 0 lets the system pick a free port, which base reads back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.add(path);
            // A length of -1 sends the status with an empty body.
            exchange.sendResponseHeaders(failing.contains(path) ? 500 : 200, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        // What an earlier run left: one URL waiting for a retry and one exposure already sent.
        TanxMonitorSingleUrlModel waiting = new TanxMonitorSingleUrlModel(base + "/restored");
        // The hash is the MD5 of the URL, the same form used in the sent-hash file, so both files
        // refer to URLs the same way.
        waiting.setUrlHash(TanxPlatformUtil.INSTANCE.md5(waiting.getOriginUrl()));
        waiting.setMonitorType(TanxMonitorType.Companion.getEXPOSE());
        waiting.setRetryTimes(2);
        waiting.setCurrentDateMills(System.currentTimeMillis());
        TanxFileUtil.INSTANCE.writeToFile("tanx_monitor_retry_cache",
                TanxJsonUtil.INSTANCE.encodeMonitorModels(Collections.singletonList(waiting)));
        TanxFileUtil.INSTANCE.writeToFile("tanx_monitor_success_url_hash",
                TanxJsonUtil.INSTANCE.encodeStringSet(Collections.singleton(TanxPlatformUtil.INSTANCE.md5(base + "/sent-before"))));
        // init comes after both files are written so it can read them; idling the main looper runs
        // work that init posted there.
        TanxMonitorManager.INSTANCE.init(new TanxMonitorConfig(true, true, 2));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TanxMonitorModel event(String... paths) {
        TanxMonitorModel model = new TanxMonitorModel();
        model.setUrls(Arrays.stream(paths).map(p -> base + p).collect(java.util.stream.Collectors.toList()));
        model.setCallback(callback);
        return model;
    }

    private String next() throws InterruptedException {
        // Waits up to 5 s and returns "timeout" instead of null, so a failed assertion shows a
        // readable value.
        String result = results.poll(5, TimeUnit.SECONDS);
        return result == null ? "timeout" : result;
    }

    private static long count(String path) {
        return hits.stream().filter(path::equals).count();
    }

    @Test
    public void anExposureIsSentOncePerUrl() throws Exception {
        // One event holds /e1 twice and /sent-before: /e1 is sent once, /sent-before is skipped
        // because its hash was stored before init, and the second /e1 commit yields no callback,
        // so the next result is /e-last.
        TanxMonitorManager.INSTANCE.commitExposeEvent(event("/e1", "/e1", "/sent-before"));
        TanxMonitorManager.INSTANCE.commitExposeEvent(event("/e1"));
        TanxMonitorManager.INSTANCE.commitExposeEvent(event("/e-last"));
        assertEquals("ok /e1", next());
        assertEquals("ok /e-last", next());
        assertEquals(1, count("/e1"));
        assertEquals(0, count("/sent-before"));
    }

    @Test
    public void aClickMayBeSentAgainOnceTheFirstHasFinished() throws Exception {
        // Waiting for the first result before committing again ensures the first click has
        // finished before the second is sent.
        TanxMonitorManager.INSTANCE.commitClickEvent(event("/c1"));
        assertEquals("ok /c1", next());
        TanxMonitorManager.INSTANCE.commitClickEvent(event("/c1"));
        assertEquals("ok /c1", next());
        assertEquals(2, count("/c1"));
    }

    @Test
    public void aFailedUrlIsRetriedAfterTheNextSuccessAndBothSetsReachTheirFiles() throws Exception {
        failing.add("/i1");
        TanxMonitorManager.INSTANCE.commitInteractEvent(event("/i1"));
        assertEquals("fail /i1 500", next());

        // Going to the background writes the waiting URL to the retry file.
        TanxMonitorManager.INSTANCE.onAppEnterBackground();
        // Polls the retry file up to 100 times at 20 ms, about 2 s, because the write happens
        // asynchronously.
        String file = "";
        for (int i = 0; i < 100 && !file.contains("i1"); i++) {
            Thread.sleep(20);
            file = TanxFileUtil.INSTANCE.readFromFile("tanx_monitor_retry_cache");
        }
        assertTrue(file, TanxJsonUtil.INSTANCE.decodeMonitorModels(file).stream()
                .anyMatch(m -> m.getOriginUrl().equals(base + "/i1")));

        failing.remove("/i1");
        // Each success lets one waiting URL go again, until /i1 has been sent.
        for (int i = 0; i < 5 && count("/i1") < 2; i++) {
            TanxMonitorManager.INSTANCE.commitExposeEvent(event("/trigger" + i));
            String result;
            do {
                result = next();
            } while (result.startsWith("ok /i1") || result.startsWith("fail"));
            Thread.sleep(100);
        }
        assertEquals(2, count("/i1"));
        // The URL left by the earlier run was retried as well.
        assertTrue(count("/restored") >= 1);
        String sent = TanxFileUtil.INSTANCE.readFromFile("tanx_monitor_success_url_hash");
        // The first trigger's hash in the file shows successes are persisted.
        assertTrue(sent.contains(TanxPlatformUtil.INSTANCE.md5(base + "/trigger0")));
    }

    @Test
    public void aUrlThatKeepsFailingIsRetriedOnlyAsOftenAsTheConfigAllows() throws Exception {
        failing.add("/f1");
        TanxMonitorManager.INSTANCE.commitClickEvent(event("/f1"));
        assertEquals("fail /f1 500", next());
        // Each success lets one waiting URL go again; the config allows two retries.
        for (int i = 0; i < 6; i++) {
            TanxMonitorManager.INSTANCE.commitExposeEvent(event("/keep" + i));
            String result;
            do {
                result = next();
            } while (!result.startsWith("ok /keep") && !result.equals("timeout"));
        }
        Thread.sleep(100);
        // Three hits: the first send plus the two retries allowed by the config.
        assertEquals(3, count("/f1"));
    }
}
