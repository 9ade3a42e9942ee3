package decode;

/**
 * Whether a full-screen or reward ad is on screen now: set when an ad shows, cleared when it
 * closes or ends.
 */
public class AdPlayState {

    public static final AdPlayState INSTANCE = new AdPlayState();

    public volatile boolean showing;

    public static AdPlayState getInstance() {
        return INSTANCE;
    }

    public void onAdShown() {
        showing = true;
    }

    public void onAdClosed() {
        showing = false;
    }
}
