/*
 * Sends a RouterRequest through a RouterProvider registered under RequestExecutor's authority and
 * checks the reply. The from value built by FromBuilderImpl is a JSON object with the scene under
 * m and the trace id under t. It travels as a request parameter, and the callback receives both
 * the parameter map it was given and the provider's JSON answer.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oplus.instant.platform.RouterProvider;

import generator.RequestExecutor;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouterRequestTest {

    @Test
    public void theRequestReachesThePlatformAndItsAnswerComesBack() throws Exception {
        // Registered before request() so that the call made through RequestExecutor.AUTHORITY has
        // a provider to reach.
        Robolectric.setupContentProvider(RouterProvider.class, RequestExecutor.AUTHORITY);
        String from = new FromBuilderImpl().setScene("banner").setTraceId("t-9").build();
        assertEquals("banner", new JSONObject(from).getString("m"));
        assertEquals("t-9", new JSONObject(from).getString("t"));

        CountDownLatch answered = new CountDownLatch(1);
        AtomicReference<String> response = new AtomicReference<>();
        AtomicReference<Map> echoed = new AtomicReference<>();
        RouterRequest request = new RequestBuilder()
                .setUrl("hap://app/com.example.game/level?x=1")
                .addParam("from", from)
                .setCallback((params, answer) -> {
                    echoed.set(params);
                    response.set(answer);
                    answered.countDown();
                })
                .build();
        request.request(RuntimeEnvironment.getApplication());

        // The callback can run on another thread, so the test waits on the latch for up to five
        // seconds and the values it sets are held in AtomicReferences.
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        JSONObject answer = new JSONObject(response.get());
        assertEquals(0, answer.getInt("code"));
        // The package in the answer is the first path segment of the URL: com.example.game from
        // /com.example.game/level.
        assertEquals("com.example.game", answer.getString("pkg"));
        assertEquals(from, echoed.get().get("from"));
    }
}
