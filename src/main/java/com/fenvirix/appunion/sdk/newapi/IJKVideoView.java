/*
 * Plays one ad video on a TextureView through a MediaPlayer that setVideoPath creates.
 * setVideoPath therefore has to run before the surface becomes available and before release or
 * setVoiceOpen, which call the player directly. Preparation is asynchronous, and three things lead
 * to start: the prepared callback, attaching to a window, and being shown again. start only begins
 * playback once prepared and reports the first start alone. prepared gates player calls, started
 * marks that onVideoPlayStart fired, completed blocks restarts after the end, and
 * hiddenWhilePlaying remembers a pause caused by the window hiding.
 */
package com.fenvirix.appunion.sdk.newapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

/**
 * The ad's video player view, over MediaPlayer. The video starts the first time the view is on
 * screen once prepared; it pauses when its window hides and asks to resume when it shows again.
 */
public class IJKVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private MediaPlayer player;
    private AdLoader.VideoPlayListener listener;
    private boolean prepared;
    private boolean started;
    private boolean completed;
    /**
     * Set only when hiding paused a playing video. Showing the window again then asks the listener
     * to resume just in that case; the view itself doesn't restart playback.
     */
    private boolean hiddenWhilePlaying;

    public IJKVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    void setVideoPath(String path, final AdLoader.VideoPlayListener listener) {
        this.listener = listener;
        player = new MediaPlayer();
        // If the view is already on screen when preparation ends, playback starts here; otherwise
        // onAttachedToWindow starts it later.
        player.setOnPreparedListener(mp -> {
            prepared = true;
            listener.onVideoReady();
            if (isShow()) {
                start();
            }
        });
        player.setOnCompletionListener(mp -> {
            completed = true;
            listener.onVideoPlayFinish();
        });
        // Returning true marks the error as handled, so MediaPlayer doesn't also call the
        // completion listener.
        player.setOnErrorListener((mp, what, extra) -> {
            listener.onVideoError("video error what=" + what + ",extra=" + extra);
            return true;
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            // on the main looper: the view is not attached yet, so View.post would hold it
            new Handler(Looper.getMainLooper()).post(() -> listener.onVideoError("video can't be opened: " + e));
        }
    }

    public boolean isShow() {
        return isAttachedToWindow() && isShown();
    }

    /** Starts the video the first time (reported as its start), or goes on after a pause. */
    public void start() {
        // The prepared check comes first, so a call before setVideoPath returns without touching
        // the null player. A completed video stays stopped, and a playing one is left alone.
        if (!prepared || completed || player.isPlaying()) {
            return;
        }
        player.start();
        if (!started) {
            started = true;
            listener.onVideoPlayStart();
        }
    }

    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
            listener.onVideoPause();
        }
    }

    /**
     * Clearing prepared makes later start, pause, seekTo and the progress getters no-ops, since a
     * stopped MediaPlayer would have to be prepared again.
     */
    public void stop() {
        if (prepared) {
            player.stop();
            prepared = false;
        }
    }

    public void release() {
        prepared = false;
        player.release();
    }

    public void seekTo(int millis) {
        if (prepared) {
            player.seekTo(millis);
        }
    }

    /**
     * Both getters report 0 until prepared, and again after stop or release.
     */
    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public int getCurrentProgress() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public void setVoiceOpen(boolean open) {
        player.setVolume(open ? 1f : 0f, open ? 1f : 0f);
    }

    /** The frame on screen, or null when there is none. */
    public Bitmap decodeFrame() {
        return getBitmap();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Covers the case where preparation finished while the view was off screen.
        if (isShow()) {
            start();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Example: a prepared video is playing and the window turns INVISIBLE, so the flag is set
        // and pause reports onVideoPause. When the window is VISIBLE again, the flag is cleared
        // and onVideoResume("window visible") fires. Hiding an already paused video sets nothing,
        // so showing it again reports nothing.
        if (visibility != View.VISIBLE && prepared && player.isPlaying()) {
            hiddenWhilePlaying = true;
            pause();
        } else if (visibility == View.VISIBLE && hiddenWhilePlaying) {
            hiddenWhilePlaying = false;
            listener.onVideoResume("window visible");
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Frames reach the view only after the new surface is handed to the player here.
        player.setSurface(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
