/*
 * Ends a WebViewActivity with the outcome of an action, casting each BaseResult to JsonBean. On
 * success the activity is marked completed and returns RESULT_OK, with the JSON data as a string
 * extra. On failure it returns RESULT_CANCELED with an intent built from the result's code and
 * message.
 */
package benchmark;

import android.app.Activity;
import android.content.Intent;

import authorization.ResultIntentFactory;

import base.ActionResultCallback;

import bean.BaseResult;
import bean.JsonBean;

import com.baidu.oauth.sdkbqt.view.WebViewActivity;

public class WebViewResultCallback extends ActionResultCallback {

    public final WebViewActivity activity;

    public WebViewResultCallback(WebViewActivity activity) {
        this.activity = activity;
    }

    public void finishWithSuccess(JsonBean result) {
        Intent data = new Intent();
        data.putExtra("extra_oauth_result_json", result.data.toString());
        // Only the success path sets the completed flag; the error path leaves it as it was.
        WebViewActivity.setCompleted(activity, true);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    public void finishWithError(JsonBean result) {
        Intent data = ResultIntentFactory.createErrorIntent(result.getResultCode(), result.getResultMsg());
        activity.setResult(Activity.RESULT_CANCELED, data);
        activity.finish();
    }

    @Override
    public void onFailure(BaseResult result) {
        // Both callbacks require a JsonBean; any other BaseResult subtype fails the cast.
        finishWithError((JsonBean) result);
    }

    @Override
    public void onSuccess(BaseResult result) {
        finishWithSuccess((JsonBean) result);
    }
}
