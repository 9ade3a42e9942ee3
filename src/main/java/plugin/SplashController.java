package plugin;

/**
 * What a splash template reports to: the count-down has run out, so the splash ad is done and the
 * given close action runs.
 */
public class SplashController {
  public volatile boolean countDownFinished;
  private final Runnable onFinish;

  public SplashController(Runnable onFinish) {
    this.onFinish = onFinish;
  }

  public void onCountDownFinish() {
    if (onFinish != null) {
      onFinish.run();
    }
  }
}
