/*
 * Drives ApiRequester against a local HTTP server that answers /oauth/token with a scripted status
 * per hit. It checks which callbacks come, in what order and on which thread: one retry after a
 * failed status, no retry after 304, and an immediate error without a context. Replies are
 * delivered by idling the Robolectric main looper while polling.
 */
package backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.oauth.sdkbqt.auth.AuthManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiRequesterTest {

    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * statuses[0] answers the first request and statuses[1] every later one.
     */
    private final int[] statuses = new int[2];

    /** Records the calls, each with whether it ran on the main thread. */
    private static class Recorder extends RequestCallback {
        final List<String> calls = new ArrayList<>();
        boolean offMain;

        Recorder() {
            super(true);
        }

        private void add(String call) {
            // Sticky: once any callback arrives off the main looper the flag stays true.
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            calls.add(call);
        }

        @Override
        public void onBegin() {
            add("begin");
        }

        @Override
        public void onResult(int statusCode, String statusMessage) {
            add("response " + statusCode + " " + statusMessage);
        }

        @Override
        public void onError(Throwable throwable, int resultCode, String responseContent) {
            add("error " + resultCode);
        }

        @Override
        public void onEnd() {
            add("end");
        }
    }

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/oauth/token", exchange -> {
            // Math.min caps the index at 1: hit 0 reads statuses[0], and hits 1, 2 and on all read
            // statuses[1].
            int status = statuses[Math.min(hits.getAndIncrement(), 1)];
            // The body echoes the query, so the "code=abc" param comes back as "q=code=abc",
            // showing the params travel in the URL.
            byte[] body = ("q=" + exchange.getRequestURI().getQuery()).getBytes();
            if (status == 304) {
                // A 304 carries no body, so length -1 tells the server to send none.
                exchange.sendResponseHeaders(status, -1);
            } else {
                exchange.sendResponseHeaders(status, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        // Port 0 at create picks a free port; the requester's base URL is aimed at it.
        RequestDefaults.getInstance().baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        AuthManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Recorder send(ApiRequester requester) throws InterruptedException {
        Recorder recorder = new Recorder();
        HashMap<String, String> params = new HashMap<>();
        params.put("code", "abc");
        requester.execute("/oauth/token", new RequestConfig(), params, null, null, 0, recorder);
        // At most 500 rounds of about 10 ms, each idling the main looper so posted callbacks run;
        // it stops early once answered.
        for (int i = 0; i < 500 && !answered(recorder); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return recorder;
    }

    private static boolean answered(Recorder recorder) {
        // Answered means a response or error was recorded and the last call so far is end, so the
        // test sees the whole sequence.
        return recorder.calls.stream().anyMatch(c -> c.startsWith("response") || c.startsWith("error"))
                && recorder.calls.get(recorder.calls.size() - 1).equals("end");
    }

    @Test
    public void aFailedRequestIsSentOnceMoreAndTheAnswerComesOnTheMainThread() throws Exception {
        statuses[0] = 500;
        statuses[1] = 200;
        // 500 then 200: the failure is retried once and only the second answer reaches the
        // callback.
        Recorder recorder = send(new ApiRequester());
        assertEquals(2, hits.get());
        assertTrue(recorder.calls.contains("response 200 q=code=abc"));
        assertEquals("begin", recorder.calls.get(0));
        assertEquals("end", recorder.calls.get(recorder.calls.size() - 1));
        assertTrue(!recorder.calls.toString().contains("error"));
        assertTrue(!recorder.offMain);
    }

    @Test
    public void aSecondFailureIsReportedAsAnError() throws Exception {
        statuses[0] = 500;
        statuses[1] = 502;
        Recorder recorder = send(new ApiRequester());
        assertEquals(2, hits.get());
        assertTrue(recorder.calls.toString(), recorder.calls.contains("error -201"));
    }

    @Test
    public void aNotModifiedAnswerIsNotRetried() throws Exception {
        // A 304 is reported as error -201 after a single hit, with no retry.
        statuses[0] = 304;
        statuses[1] = 200;
        Recorder recorder = send(new ApiRequester());
        assertEquals(1, hits.get());
        assertTrue(recorder.calls.toString(), recorder.calls.contains("error -201"));
    }

    @Test
    public void withoutTheSdkSetUpTheRequestFailsAtOnce() throws Exception {
        ApiRequester requester = new ApiRequester();
        // With no context the request fails before anything is sent, and begin, error -206 and end
        // arrive synchronously.
        requester.context = null;
        Recorder recorder = new Recorder();
        requester.request("/oauth/token", new RequestConfig(), recorder);
        assertEquals("[begin, error -206, end]", recorder.calls.toString());
        assertEquals(0, hits.get());
    }
}
