/*
 * Wraps a VideoView so callers can load a URL and pause, resume or stop its playback.
 */
package controller;

import android.content.Context;
import android.net.Uri;
import android.widget.VideoView;

public final class VideoController {
    public final Context context;
    public final VideoView videoView;

    public VideoController(Context context,VideoView videoView){
        this.context = context;
        this.videoView = videoView;
    }

    public void pause(){
        videoView.pause();
    }
    public void play(){
        videoView.start();
    }
    /**
     * Parses the string into a Uri and starts playback at once, so no separate play call is needed
     * after setting a URL.
     */
    public void setVideoUrl(String url){
        Uri uri = Uri.parse(url);
        videoView.setVideoURI(uri);
        videoView.start();
    }
    public void stop(){
        // Stops a paused video too; stopping an already stopped one does nothing.
        videoView.stopPlayback();
    }
}
