package common;

/**
 * Told whether an exposure upload went through.
 */
public interface ExposeResultCallback {
    void onFail(int code, String msg);

    void onSuccess();
}
