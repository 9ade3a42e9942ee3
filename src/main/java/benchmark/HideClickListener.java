/*
 * On click, hands a HideRunnable to the activity's UI thread. That runnable reads both fields to
 * hide the target view and reload the owner's web view.
 */
package benchmark;

import android.view.View;

import com.baidu.oauth.sdkbqt.view.BrowserActivity;

public class HideClickListener implements View.OnClickListener {

    public final BrowserActivity owner;
    public final View target;

    public HideClickListener(BrowserActivity owner, View target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        owner.runOnUiThread(new HideRunnable(this));
    }
}
