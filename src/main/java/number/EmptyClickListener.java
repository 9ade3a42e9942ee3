/*
 * Click listener with an empty body; attaching it makes a view clickable but triggers nothing.
 */
package number;

import android.view.View;

/**
 * 开屏点击监听器
 *
 */

public final class EmptyClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
    }
}
