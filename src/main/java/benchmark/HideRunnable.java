/*
 * Hides the listener's target view and then reloads the owner's web view. INVISIBLE keeps the
 * view's layout space, unlike GONE.
 */
package benchmark;

import android.view.View;

public class HideRunnable implements Runnable {

    public final HideClickListener listener;

    public HideRunnable(HideClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void run() {
        listener.target.setVisibility(View.INVISIBLE);
        listener.owner.webView.reload();
    }
}
