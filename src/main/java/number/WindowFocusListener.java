/*
 * Pauses the template's countdown when the window loses focus and resumes it when focus returns;
 * if no countdown component exists yet, focus changes are only logged.
 */
package number;

import android.view.ViewTreeObserver;

import com.alimm.tanx.core.utils.LogUtils;

/**
 * 开屏窗口焦点改变监听器，失去焦点时暂停倒计时，获得焦点时恢复
 */
public final class WindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final BaseTemplate template;

    /**
     * Accepts only a SplashTemplate but stores it as BaseTemplate, since it reads nothing except
     * countDownComponent.
     */
    public WindowFocusListener(SplashTemplate template) {
        this.template = template;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtils.d("BaseTemplate", "onWindowFocusChanged:" + hasFocus);
        if (hasFocus) {
            if (template.countDownComponent != null) {
                template.countDownComponent.resumeCountDown();
            }
        } else {
            if (template.countDownComponent != null) {
                template.countDownComponent.pauseCountDown();
            }
        }
    }

}
