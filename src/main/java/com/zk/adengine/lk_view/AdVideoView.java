/*
 * Wraps a single VideoPlayerView child and forwards playback, XML parsing, volume and geometry
 * queries to it, sizing and laying itself out to match that player. While the player is not
 * playing, or after release, it paints a still image, loaded from the engine's resource path, on
 * top of the child. The player reports new content through ViewCallback, which drops the cached
 * still and schedules a redraw. Methods that forward to the player expect release not to have been
 * called yet.
 */
package com.zk.adengine.lk_view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.ViewGroup;

import com.zk.adengine.lk_sdk.EngineContext;
import com.zk.adengine.lk_sdk.interfaces.AdEventListener;

import org.xmlpull.v1.XmlPullParser;

/**
 * @Description:视频广告的处理控件
 */

public class AdVideoView extends ViewGroup implements AdEventListener {
    public EngineContext engineContext;
    public VideoPlayerView player;
    /**
     * Decoded lazily in dispatchDraw from framePath and recycled by ViewCallback.onRefresh; null
     * means it must be decoded again.
     */
    public Bitmap frameBitmap;
    /**
     * Full path built by setFramePath; while null, no still image is drawn.
     */
    public String framePath;

    public AdVideoView(EngineContext context) {
        super(context.context);
        this.engineContext = context;
        // The callback is an inner class so it can reach frameBitmap and invalidate this view.
        player = new VideoPlayerView(context, new ViewCallback());
        addView(player);
    }

    public void release() {
        if (player != null) {
            player.release();
            // Nulling the player is how onMeasure, onLayout and dispatchDraw detect that the view
            // was released.
            player = null;
        }
    }

    /**
     * 播放视频
     */
    public void play(String url, int seek, String links, String curProgress, String name) {
        player.play(url, seek, links, curProgress, name);
    }

    /**
     * 设置视频播放的控制信息
     */
    public void setOptions(boolean isOrder, boolean isLastPoint) {
        player.setOptions(isOrder, isLastPoint);
    }

    /**
     * 设置最后一帧
     *
     * @param path 图片路径
     */
    public void setFramePath(String path) {
        // The path is concatenated directly, with no separator added, e.g. "res/" + "end.png"
        // gives "res/end.png"; an already decoded bitmap stays in use until onRefresh clears it.
        this.framePath = engineContext.resourcePath + path;
    }

    public boolean parse(XmlPullParser parser, String output) {
        // Returns whatever the player's own parse reports.
        return player.parse(parser);
    }

    public void start() {
        player.start();
    }

    public void reset() {
        player.reset();
    }

    @Override
    public void onStart(String name) {
    }

    @Override
    public void onEnd(String name) {
    }

    @Override
    public void onCancel(String info) {
        // Only cancel is forwarded; start and end events are ignored here.
        player.cancel(info);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (player != null) {
            // The player always fills this view's whole measured area, whatever bounds the parent
            // passes in.
            player.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After release, this view keeps its last size.
        if (player == null) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
            return;
        }
        // The same specs go to the player, and this view adopts exactly the player's measured
        // size.
        player.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(player.getMeasuredWidth(), player.getMeasuredHeight());
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children draw first, so the still image ends up painted over the video surface.
        super.dispatchDraw(canvas);
        // 视频未播放时绘制最后一帧
        if ((player == null || !player.playing) && framePath != null) {
            // Decoding happens once and the result is reused; if decoding fails, it is retried on
            // the next draw.
            if (frameBitmap == null) {
                frameBitmap = BitmapFactory.decodeFile(framePath);
            }
            if (frameBitmap != null) {
                // A null source rect takes the whole bitmap, stretched to the full measured
                // bounds.
                canvas.drawBitmap(frameBitmap, null, new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight()), null);
            }
        }
    }

    public MediaPlayer getCurMediaplay() {
        return player.getMediaPlayer();
    }

    public int getCurPlayCount() {
        return player.getCurPlayCount();
    }

    public float getCurProcess() {
        return player.getCurProcess();
    }

    public float getHeightValue() {
        return player.getHeightValue();
    }

    @Override
    public String getName() {
        return player.getName();
    }

    public float getWidthValue() {
        return player.getWidthValue();
    }

    public float getXValue() {
        return player.getXValue();
    }

    public float getYValue() {
        return player.getYValue();
    }

    public void setSound(float value) {
        player.setSound(value);
    }

    public void setVideoMute(boolean videoMute) {
        player.setVideoMute(videoMute);
    }

    public class ViewCallback implements VideoPlayerView.Callback {

        @Override
        public void onRefresh() {
            // New frames from the player make the cached still stale; recycling frees its pixels,
            // and the next non-playing draw decodes it again.
            if (frameBitmap != null && !frameBitmap.isRecycled()) {
                frameBitmap.recycle();
                frameBitmap = null;
            }
            // getHandler is null while the view is detached, in which case no redraw is scheduled.
            Handler handler = AdVideoView.this.getHandler();
            if (handler != null) {
                // A zero delay still queues invalidate on the view's handler thread instead of
                // calling it from the callback's caller.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        invalidate();
                    }
                }, 0);
            }
        }
    }
}
