package com.meltezo.adv2.model.video;

import android.os.Bundle;

/**
 * The extras of a Pangle reward callback.
 */
public class RewardBundleModel {
    public static final String KEY_SERVER_ERROR_MSG = "reward_extra_key_error_msg";
    private final Bundle bundle;

    public RewardBundleModel(Bundle bundle) {
        this.bundle = bundle;
    }

    /** The server's reason for refusing the reward, or null. */
    public String getServerErrorMsg() {
        return bundle == null ? null : bundle.getString(KEY_SERVER_ERROR_MSG);
    }
}
