/*
 * Result callback for loadLockAd: onLoad gets the item for the next pooled ad, and onError gets a
 * code and message, where LockAdPool passes -1 in both of its error paths.
 */
package crypto;

import criteria.LockAdItem;

public interface LockAdCallback {
    void onLoad(LockAdItem item);

    void onError(int code, String message);
}
