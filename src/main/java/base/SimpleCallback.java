/*
 * ResultCallback with empty onStart and onFinish hooks that subclasses may override.
 */
package base;

public abstract class SimpleCallback implements ResultCallback {
    public void onStart() {}

    public void onFinish() {}
}
