/*
 * Defines the player contract that ad video code drives: surface, preparation, playback control,
 * position queries and release are left to subclasses. The URL and the PlayerListener that
 * receives callbacks are held here, package-visible so subclasses use them directly.
 */
package com.vivo.ad.media;

import android.view.Surface;

import com.vivo.ad.player.listener.PlayerListener;

public abstract class MediaPlayerBase {

    String url;
    PlayerListener listener;

    public abstract void setSurface(Surface surface);

    public abstract void prepare();

    public abstract void pause();

    public abstract void play();

    public abstract void startAt(long seekPosition);

    public abstract void release();

    public abstract long getPosition();

    public abstract long getDuration();

    public abstract void setUrl(String url);

    public abstract void setVolume(float volume);

    public abstract void setSpeed(float speed);

    public void setListener(PlayerListener listener){
        this.listener = listener;
    }
}
