/*
 * Plays a video in a MediaPlayer that draws on a SurfaceView child filling the view. Each play
 * releases the old player through reset, builds a new one, applies loop and mute, prepares it
 * synchronously and starts it at the seek position. The surface callbacks attach the display when
 * the surface appears and detach it when the surface goes, so a player created before its surface
 * exists still gets a display later. The playing flag follows start, pause, completion and
 * failure, and playCount counts completions.
 */
package com.zk.adengine.lk_view;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zk.adengine.lk_sdk.EngineContext;

import org.xmlpull.v1.XmlPullParser;

/**
 * Plays a video of a Video element (src, relative to the template folder) on a surface through
 * Android's MediaPlayer.
 */
public class VideoPlayerView extends ContainerView implements SurfaceHolder.Callback {

    /**
     * Called when a video ends while keepLastFrame is set, so the host can refresh the frame that
     * stays on screen.
     */
    public interface Callback {
        void onRefresh();
    }

    public Callback callback;
    public SurfaceView surface;
    public MediaPlayer mMediaPlayer;
    /**
     * True after a successful start or resume; false after completion, pause, reset or a failed
     * play.
     */
    public boolean playing;
    public boolean loop;
    public boolean keepLastFrame;
    public boolean muted;
    public float volume = 1f;
    /**
     * Number of completed plays; reset and release leave it unchanged.
     */
    public int playCount;
    public String src;

    /**
     * The surface callback is registered before the surface is added, so surfaceCreated always
     * reaches this object.
     */
    public VideoPlayerView(EngineContext context, Callback callback) {
        super(context);
        this.callback = callback;
        surface = new SurfaceView(context.context);
        surface.getHolder().addCallback(this);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * src is read first, while the parser still stands on the element's start tag.
     */
    public boolean parse(XmlPullParser parser) {
        src = parser.getAttributeValue(null, "src");
        return parse(parser, parser.getName());
    }

    /**
     * Plays url (a template file, or the src of the element when null) from seek milliseconds.
     */
    public void play(String url, int seek, String links, String curProgress, String name) {
        try {
            // A null name keeps the current viewName.
            if (name != null) {
                viewName = name;
            }
            reset();
            mMediaPlayer = new MediaPlayer();
            // The resource path and the file name are joined with no separator added; with no url,
            // the element's src is used.
            mMediaPlayer.setDataSource(engine.resourcePath + (url != null ? url : src));
            // If the surface is not ready yet, surfaceCreated attaches it later.
            if (surface.getHolder().getSurface() != null && surface.getHolder().getSurface().isValid()) {
                mMediaPlayer.setDisplay(surface.getHolder());
            }
            // When looping is set, MediaPlayer does not report completion, so playCount and
            // playing stay unchanged while it loops.
            mMediaPlayer.setLooping(loop);
            // Applies the stored volume, or 0 when muted, to the new player.
            setVideoMute(muted);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playCount++;
                    playing = false;
                    if (keepLastFrame && callback != null) {
                        callback.onRefresh();
                    }
                }
            });
            // prepare blocks until the file is ready; a missing or unreadable file throws here and
            // leaves playing false.
            mMediaPlayer.prepare();
            // The seek position is in milliseconds.
            mMediaPlayer.seekTo(seek);
            mMediaPlayer.start();
            playing = true;
        } catch (Exception e) {
            e.printStackTrace();
            playing = false;
        }
    }

    /**
     * isOrder plays the video in a loop; isLastPoint shows the last frame when it ends.
     */
    public void setOptions(boolean isOrder, boolean isLastPoint) {
        // Both options are read by the next play; a player that is already running keeps its
        // looping setting.
        loop = isOrder;
        keepLastFrame = isLastPoint;
    }

    public void start() {
        // With no player, plays src from the start; otherwise resumes the existing player, such as
        // one paused by cancel.
        if (mMediaPlayer == null) {
            play(null, 0, null, null, null);
        } else {
            mMediaPlayer.start();
            playing = true;
        }
    }

    public void reset() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        playing = false;
    }

    public void cancel(String info) {
        // pause is called only on a player that is playing; the player is kept, so start can
        // resume it.
        if (mMediaPlayer != null && playing) {
            mMediaPlayer.pause();
        }
        playing = false;
    }

    public void release() {
        reset();
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public int getCurPlayCount() {
        return playCount;
    }

    /**
     * The part played, from 0 to 1.
     */
    public float getCurProcess() {
        // getDuration is not positive while the length is unknown, and that case yields 0 rather
        // than a division by it.
        if (mMediaPlayer == null || mMediaPlayer.getDuration() <= 0) {
            return 0;
        }
        // For example, 15000 ms into a 60000 ms video gives 0.25.
        return mMediaPlayer.getCurrentPosition() / (float) mMediaPlayer.getDuration();
    }

    public String getName() {
        return viewName;
    }

    public float getWidthValue() {
        return widthExpression.getValue();
    }

    public float getHeightValue() {
        return heightExpression.getValue();
    }

    public float getXValue() {
        return xExpression.getValue();
    }

    public float getYValue() {
        return yExpression.getValue();
    }

    public void setSound(float value) {
        // The volume is kept so that unmuting and the next play restore it.
        volume = value;
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(value, value);
        }
    }

    public void setVideoMute(boolean videoMute) {
        muted = videoMute;
        if (mMediaPlayer != null) {
            // Muting sets the player volume to 0 but keeps the stored volume.
            float v = videoMute ? 0 : volume;
            mMediaPlayer.setVolume(v, v);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The display is detached so the player no longer holds a surface that is gone;
        // surfaceCreated attaches it again.
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }
}
