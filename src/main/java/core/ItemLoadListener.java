package core;

/**
 * onItemLoad receives each loaded item; onLoadAllFinish receives the first platform once loading
 * ends.
 */
public interface ItemLoadListener {
    void onItemLoad(Object data);

    void onLoadAllFinish(int firstPlatform);
}
