/*
 * Checks how WebViewResultCallback ends the web view activity: success sets RESULT_OK with the
 * result JSON as text, and failure sets RESULT_CANCELED with the error code and message. Both
 * paths finish the activity.
 */
package benchmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import authorization.ResultIntentFactory;

import bean.JsonBean;

import com.baidu.oauth.sdkbqt.view.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewResultCallbackTest {

    @Test
    public void successReturnsOkWithTheJson() throws Exception {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).create().get();
        JsonBean result = new JsonBean();
        result.data = new JSONObject().put("access_token", "t1");
        // Called directly on a created activity, so the result and the finishing state can be read
        // from the shadow right after.
        new WebViewResultCallback(activity).onSuccess(result);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("{\"access_token\":\"t1\"}", shadowOf(activity).getResultIntent().getStringExtra("extra_oauth_result_json"));
        // completed is set only on success; the failure test expects it to stay false.
        assertTrue(activity.completed);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failureReturnsCanceledWithTheError() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).create().get();
        JsonBean result = new JsonBean();
        result.resultCode = -301;
        result.resultMsg = "user canceled";
        new WebViewResultCallback(activity).onFailure(result);
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // getIntExtra's default of 0 would come back if no code had been put in; -301 shows the
        // failure's code was passed through.
        assertEquals(-301, data.getIntExtra(ResultIntentFactory.EXTRA_ERROR_CODE, 0));
        assertEquals("user canceled", data.getStringExtra(ResultIntentFactory.EXTRA_ERROR_MSG));
        assertFalse(activity.completed);
        assertTrue(activity.isFinishing());
    }
}
