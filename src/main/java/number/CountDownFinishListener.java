/*
 * Bridges countdown completion to the template's SplashController. It sets countDownFinished
 * before calling onCountDownFinish, so the controller already sees the flag.
 */
package number;

import com.alimm.tanx.core.utils.CountDownComponent;

/**
 * counter 监听器
 *
 */
public final class CountDownFinishListener implements CountDownComponent.OnFinishListener {
    public final BaseTemplate template;

    public CountDownFinishListener(BaseTemplate template) {
        this.template = template;
    }

    @Override
    public void onFinish() {
        template.listener.countDownFinished = true;
        template.listener.onCountDownFinish();
    }
}
