/*
 * Layout listener that detaches itself from clickMessageContainer's view tree observer on the
 * first global layout and does nothing else.
 */
package number;

import android.view.ViewTreeObserver;

/**
 * 开屏点击 layout 监听器，首次布局后即移除自身
 */
public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SplashTemplate template;

    public GlobalLayoutListener(SplashTemplate template) {
        this.template = template;
    }

    @Override
    public void onGlobalLayout() {
        template.clickMessageContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

}
