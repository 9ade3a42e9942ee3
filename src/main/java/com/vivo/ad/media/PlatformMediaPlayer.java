/*
 * Adapts Android's MediaPlayer to MediaPlayerBase, forwarding the platform's prepared, info, error
 * and completion callbacks to the PlayerListener. The constructor creates the player and registers
 * those four callbacks. The expected order is setUrl, prepare, then play or startAt once
 * onPrepared arrives, with release last. After release the player field is null, so later control
 * calls skip the player. pause and play still notify the listener, and getPosition and getDuration
 * return 0.
 */
package com.vivo.ad.media;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.Surface;

public class PlatformMediaPlayer extends MediaPlayerBase {

    private MediaPlayer player;
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (listener != null) {
                listener.onPrepared();
            }
        }
    };
    /**
     * Maps buffering start and end and the first rendered frame to listener events; other info
     * codes are ignored except 703.
     */
    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    if (listener != null) {
                        listener.onBufferingStart();
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    if (listener != null) {
                        listener.onBufferingEnd();
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    if (listener != null) {
                        listener.onRenderingStart(mp.getVideoWidth(), mp.getVideoHeight());
                    }
                    break;
                // hidden MediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH
                case 703:
                    if (listener != null) {
                        // Code 703 goes to onError with the info code as what, not to the
                        // buffering callbacks.
                        listener.onError(what, extra, new Exception("MediaPlayer.onInfo()"));
                    }
                    break;

            }
            // False only tells the platform the info was not consumed; playback is unaffected.
            return false;
        }
    };
    private MediaPlayer.OnErrorListener errorListener =
            new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (listener != null) {
                        listener.onError(what, extra, new Exception("MediaPlayer.onError()"));
                    }
                    // Returning false makes MediaPlayer also call the completion listener, so
                    // onCompletion follows an error.
                    return false;
                }
            };
    private MediaPlayer.OnCompletionListener completionListener =  new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (listener != null) {
                listener.onCompletion();
            }
        }
    };

    @Override
    public long getPosition() {
        try {
            // Milliseconds; 0 after release or when the platform throws in a state where the
            // position is not available.
            return player != null ? player.getCurrentPosition() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public long getDuration() {
        try {
            return player != null ? player.getDuration() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void setSpeed(float speed) {
        if (player != null) {
            // Per MediaPlayer, a non-zero speed on a prepared player also moves it into the
            // playing state.
            PlaybackParams param = player.getPlaybackParams();
            param.setSpeed(speed);
            player.setPlaybackParams(param);
        }
    }

    @Override
    public void setVolume(float volume) {
        if (player != null) {
            // The same gain is applied to the left and right channels.
            player.setVolume(volume, volume);
        }
    }

    @Override
    public void startAt(long seekPosition) {
        if (player != null) {
            // Playback starts before the seek; a position of 0 or less plays from the current
            // point, while startAt(5000) starts and jumps to 5,000 ms.
            player.start();
            if (seekPosition > 0) {
                player.seekTo((int) seekPosition);
            }
        }
        if (listener != null) {
            // onStart is reported even when the player was already released.
            listener.onStart();
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void setUrl(String url) {
        // Only stored; prepare passes it to setDataSource.
        this.url = url;
    }

    public PlatformMediaPlayer() {
        player = new MediaPlayer();
        player.setOnPreparedListener(preparedListener);
        player.setOnInfoListener(infoListener);
        player.setOnErrorListener(errorListener);
        player.setOnCompletionListener(completionListener);
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
        }
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public void prepare() {
        // setUrl must run first. prepareAsync returns at once and onPrepared signals readiness; an
        // exception here is reported through onError.
        try {
            if (player != null) {
                player.setDataSource(url);
                player.prepareAsync();
            }
        } catch (Exception e) {
            if (listener != null) {
                // Failures from setDataSource or prepareAsync are reported as an unknown error
                // with extra 0.
                listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0, e);
            }
        }
    }

    @Override
    public void release() {
        try {
            if (player != null) {
                // stop throws in the idle and error states; the player is released all the same.
                try {
                    player.stop();
                } catch (Exception e) {
                }
                player.release();
                // Nulling the field makes later calls skip the player; a second release skips it
                // too but still calls onRelease.
                player = null;
            }

            if (listener != null) {
                listener.onRelease();
            }
        } catch (Exception e){
        }
    }

    @Override
    public void play() {
        if (player != null) {
            player.start();
        }
        if (listener != null) {
            listener.onStart();
        }
    }
}
