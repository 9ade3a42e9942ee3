package com.vivo.ad.player.listener;

/**
 * Told of a media player's state changes and errors.
 */
public interface PlayerListener {
    void onPrepared();

    void onBufferingStart();

    void onBufferingEnd();

    void onRenderingStart(int width, int height);

    void onError(int what, int extra, Exception e);

    void onCompletion();

    void onStart();

    void onPause();

    void onRelease();
}
