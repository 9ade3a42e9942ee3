/*
 * Contract that receives a BaseResult on either success or failure.
 */
package base;

import bean.BaseResult;

public interface ResultCallback {
    void onFailure(BaseResult result);

    void onSuccess(BaseResult result);
}
