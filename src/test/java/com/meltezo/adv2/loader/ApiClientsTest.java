/*
 * Checks the SDK's two HTTP clients, the plan client built by HttpManagerPlan and the bid client
 * from BADApiServiceManager, with request logging switched on. Setup turns the log switch on
 * before any client exists, starts the backend and fills request parameters whose posId holds a
 * bare percent sign. Teardown switches logging off again. One test sends getAd through both
 * clients and expects the same answer. The other reads the adSdk_v2 log and matches each response
 * line to the path of its own request.
 */
package com.meltezo.adv2.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meltezo.adv2.loader.adplan.HttpManagerPlan;
import com.meltezo.adv2.loader.bid.BADApiServiceManager;
import com.meltezo.adv2.loader.convert.BaseResponse;

import content.AdLog;
import creator.ApiUrls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import server.AdBackend;

/** The SDK's HTTP clients (plan and bid) with their logs on, over the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiClientsTest {
    /**
     * Shared by both tests; JUnit builds a new instance for each test, so each starts with an
     * empty map.
     */
    private final Map<String, Object> params = new HashMap<>();

    @Before
    public void start() throws Exception {
        // before the clients are built: they read the log switch then
        AdLog.enabled = true;
        AdBackend.start();
        params.put("appId", "10001");
        // A percent sign with nothing after it: logging the request must neither alter nor reject
        // it, and the expected answer below carries it back unchanged.
        params.put("posId", "5%");
    }

    @After
    public void reset() {
        AdLog.enabled = false;
    }

    @Test
    public void aLoggedLineWithABarePercentSignLeavesTheRequestAlone() {
        // Both clients get the same call and must give the same message; blockingFirst waits for
        // the first emitted response.
        for (SdkAdApiService service : Arrays.asList(new HttpManagerPlan(null).create(SdkAdApiService.class),
                BADApiServiceManager.instance().getApiService(SdkAdApiService.class))) {
            BaseResponse answer = service.getAd(ApiUrls.withPath("ap-gateway/ap/v1.1/getAd"), params, "key-1").blockingFirst();
            assertEquals("no plan for position 5%", answer.message);
        }
    }

    @Test
    public void eachAnswerIsLoggedWithThePathOfItsOwnRequest() {
        SdkAdApiService service = new HttpManagerPlan(null).create(SdkAdApiService.class);
        // Cleared after the client is built, so only the lines of the two calls below are counted.
        ShadowLog.clear();
        service.getAd(ApiUrls.withPath("ap-gateway/ap/v1.1/getAd"), params, "key-1").blockingFirst();
        service.config(ApiUrls.withPath("ap-gateway/ap/v1.2/getConfig"), params, "key-1").blockingFirst();
        List<String> answers = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("adSdk_v2")) {
            if (item.msg.startsWith("adSdk response ")) answers.add(item.msg);
        }
        // Exactly two response lines, in request order: the first names getAd's path and the
        // second names getConfig's path.
        assertEquals(2, answers.size());
        assertTrue(answers.get(0), answers.get(0).contains("/ap-gateway/ap/v1.1/getAd: "));
        assertTrue(answers.get(1), answers.get(1).contains("/ap-gateway/ap/v1.2/getConfig: "));
    }
}
