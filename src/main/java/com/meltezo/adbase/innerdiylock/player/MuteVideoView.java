package com.meltezo.adbase.innerdiylock.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView whose sound can be switched off and on; the setting holds across prepares.
 */
public class MuteVideoView extends VideoView {
    private MediaPlayer player;
    private boolean muted;
    private MediaPlayer.OnPreparedListener preparedListener;

    public MuteVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(mp -> {
            player = mp;
            applyVolume();
            if (preparedListener != null) preparedListener.onPrepared(mp);
        });
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        applyVolume();
    }

    private void applyVolume() {
        if (player == null) return;
        float volume = muted ? 0f : 1f;
        try {
            player.setVolume(volume, volume);
        } catch (IllegalStateException ignored) {
            // the player was released; the next prepare applies the setting
        }
    }
}
