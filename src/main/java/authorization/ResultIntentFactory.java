package authorization;

import android.content.Intent;

public abstract class ResultIntentFactory {

    public static final String EXTRA_ERROR_CODE = "extra_oauth_error_code";
    public static final String EXTRA_ERROR_MSG = "extra_oauth_error_msg";

    /**
     * The result data of a failed sign-in: its code and message.
     */
    public static Intent createErrorIntent(int code, String msg) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ERROR_CODE, code);
        intent.putExtra(EXTRA_ERROR_MSG, msg);
        return intent;
    }
}
