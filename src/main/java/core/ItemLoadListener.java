/*
 * Callback called once for each loaded item and once more when loading finishes, with an int
 * argument.
 */
package core;

public interface ItemLoadListener<T> {
    void onItemLoad(T data);

    void onLoadAllFinish(int firstPlatform);
}
