/*
 * Plays one video from a list on a resizable SurfaceView, with VideoControlView reaching this
 * activity through its MediaPlayerControl overrides for play, pause, seek, zoom, scale mode,
 * rotate and close. onCreate resolves the URI from the "video_info" bundle or else from the intent
 * data. surfaceCreated then builds the MediaPlayer and controller via initPlayer, and onPrepared
 * records the video size, picks the orientation and starts playback. onVideoSizeChanged fits the
 * surface and sets the bounds that setZoom checks each 60-pixel step against. A com.facebook.ads
 * interstitial loads alongside and is shown as soon as it arrives.
 */
package com.valteren.videoplayer.Activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import util.FileUriUtils;
import ui.LayoutSize;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.valteren.videoplayer.R;
import com.valteren.videoplayer.VideoPlayer.ResizeSurfaceView;
import com.valteren.videoplayer.VideoPlayer.ScreenMetrics;
import com.valteren.videoplayer.VideoPlayer.VideoControlView;

import media.model.VideoItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayActivity extends Activity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback,
        VideoControlView.MediaPlayerControl {
    /**
     * loadCurrentVideo reads this index and videoList, so it must be set to a valid position in
     * the list before that call.
     */
    public int currentIndex;
    ResizeSurfaceView surfaceView;
    MediaPlayer mediaPlayer;
    VideoControlView controller;
    RelativeLayout adProgressLayout;
    InterstitialAd interstitialAd;
    private int videoWidth;
    private int videoHeight;
    private Uri videoUri;
    private View videoContainer;
    private View loadingView;
    /**
     * Set by onCompletion and cleared by start and onPrepared; the controller reads it through
     * isCompleted.
     */
    private boolean completed;
    private String videoPath;
    private String videoTitle;
    /**
     * Passed to applyResize on rotation and by setScaleModeName; "Stretch" also changes how
     * setZoom picks its starting size.
     */
    private String scaleMode = "Fit Screen";
    public List<VideoItem> videoList = new ArrayList<>();

    /**
     * Nulling the field after release makes every null check in this class treat the player as
     * gone; a second call does nothing because of the guard.
     */
    private void releasePlayer() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    /**
     * Builds the player and controller for videoUri. A data source error closes the screen, so
     * prepare() runs only on a player that has its source.
     */
    private void initPlayer() {
        surfaceView.getHolder().addCallback(this);
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setOnVideoSizeChangedListener(this);
        VideoControlView.Builder builder = new VideoControlView.Builder(this, this);
        builder.videoTitle = this.videoTitle;
        builder.surfaceView = surfaceView;
        builder.showBrightness = true;
        builder.showFullscreen = true;
        builder.showVolume = true;
        // attach places the controller inside videoSurfaceContainer and returns it; it must exist
        // before onPrepared calls controller.show().
        this.controller = builder.attach((FrameLayout) findViewById(R.id.videoSurfaceContainer));
        try {
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.mediaPlayer.setDataSource(this, videoUri);
            this.mediaPlayer.setOnPreparedListener(this);
            this.mediaPlayer.setOnCompletionListener(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            close();
        } catch (SecurityException e) {
            e.printStackTrace();
            close();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            close();
        } catch (IOException e) {
            e.printStackTrace();
            close();
        }
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setDisplay(surfaceView.getHolder());
            try {
                // prepare() blocks until the source is ready, after which the player reports
                // onPrepared, which starts playback; an IOException here is only logged and leaves
                // the loading view showing.
                this.mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Switches to the item at currentIndex, updating URI and title. An existing player is reset
     * and reused; otherwise initPlayer builds one. The controller must already exist, since its
     * title is set before the null check. Preparation leads to onPrepared, which re-picks the
     * orientation for the new video's size and starts it.
     */
    public final void loadCurrentVideo() {
        videoPath = videoList.get(currentIndex).filePath;
        this.videoTitle = videoList.get(currentIndex).bucketName;
        this.videoUri = FileUriUtils.getUri(this, new File(this.videoPath));
        this.controller.setVideoTitle(this.videoTitle);
        if (this.mediaPlayer == null) {
            initPlayer();
            return;
        }
        // reset() returns the player to the idle state, which MediaPlayer requires before
        // setDataSource can take a new source.
        this.mediaPlayer.reset();
        try {
            this.mediaPlayer.setDataSource(this, this.videoUri);
            this.mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // Only IOException is caught here; close() releases the player and finishes the
            // screen.
            close();
        }
    }

    @Override
    public final void seekTo(int position) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.seekTo(position);
        }
    }

    /**
     * The mode is stored first because onConfigurationChanged reuses it; sizes come from screen
     * pixels and the dimensions onPrepared recorded.
     */
    @Override
    public final void setScaleModeName(String scaleModeName) {
        this.scaleMode = scaleModeName;
        this.surfaceView.applyResize(ScreenMetrics.getWidthMetric(this, "pixel"), ScreenMetrics.getHeightMetric(this, "pixel"), this.videoWidth, this.videoHeight, this.scaleMode);
    }

    @Override
    public final void close() {
        releasePlayer();
        finish();
    }

    /**
     * Grows or shrinks the surface by one 60-pixel step while keeping the aspect ratio, then
     * applies the size only within the bounds onVideoSizeChanged set. "z_in" zooms in; any other
     * value zooms out. The step goes to width for a wider-than-tall video and to height otherwise,
     * with the other side recomputed from the ratio.
     */
    @Override
    public final void setZoom(String zoom) {
        ResizeSurfaceView resizeSurfaceView = this.surfaceView;
        float screenWidth = ScreenMetrics.getWidthMetric(this, "pixel");
        float screenHeight = ScreenMetrics.getHeightMetric(this, "pixel");
        int videoWidth = this.mediaPlayer.getVideoWidth();
        int videoHeight = this.mediaPlayer.getVideoHeight();
        float aspectRatio = resizeSurfaceView.computeAspectRatio(videoWidth, videoHeight);
        DisplayMetrics displayMetrics = resizeSurfaceView.getContext().getResources().getDisplayMetrics();
        int displayWidth = displayMetrics.widthPixels;
        int displayHeight = displayMetrics.heightPixels;
        // A copy: a step outside the bounds must leave the view's own layout params untouched.
        ViewGroup.LayoutParams layoutParams2 = new FrameLayout.LayoutParams((FrameLayout.LayoutParams) resizeSurfaceView.getLayoutParams());
        // The first zoom in Stretch mode starts from the stretched size and sets resized, so later
        // zooms build on the stored width and height instead.
        if ("Stretch".equals(this.scaleMode) && !resizeSurfaceView.resized) {
            LayoutSize stretchSize = resizeSurfaceView.computeLayoutSize(screenWidth, screenHeight, videoWidth, videoHeight, "Stretch", true);
            layoutParams2.height = stretchSize.height;
            layoutParams2.width = stretchSize.width;
            resizeSurfaceView.resized = true;
        } else {
            layoutParams2.height = resizeSurfaceView.height;
            layoutParams2.width = resizeSurfaceView.width;
        }
        // Example: a wide video whose stored width is 1280 tries 1340, and its height follows from
        // the ratio; a tall or square video steps its height instead.
        if (zoom == "z_in") {
            if (videoWidth <= videoHeight) {
                if (displayWidth > displayHeight) {
                    layoutParams2.height += 60;
                    layoutParams2.width = (int) (layoutParams2.height / aspectRatio);
                } else {
                    layoutParams2.height += 60;
                    layoutParams2.width = (int) (layoutParams2.height * aspectRatio);
                }
            } else {
                if (displayWidth <= displayHeight) {
                    layoutParams2.width += 60;
                    layoutParams2.height = (int) (layoutParams2.width / aspectRatio);
                } else {
                    layoutParams2.width += 60;
                    layoutParams2.height = (int) (layoutParams2.width * aspectRatio);
                }
            }
        } else if (videoWidth <= videoHeight) {
            // Zooming out mirrors the zoom-in branches with 60 pixels subtracted.
            if (displayWidth > displayHeight) {
                layoutParams2.height -= 60;
                layoutParams2.width = (int) (layoutParams2.height / aspectRatio);
            } else {
                layoutParams2.height -= 60;
                layoutParams2.width = (int) (layoutParams2.height * aspectRatio);
            }
        } else {
            if (displayWidth <= displayHeight) {
                layoutParams2.width -= 60;
                layoutParams2.height = (int) (layoutParams2.width / aspectRatio);
            } else {
                layoutParams2.width -= 60;
                layoutParams2.height = (int) (layoutParams2.width * aspectRatio);
            }
        }
        // Apply the new size only while it stays within the allowed zoom bounds
        if (layoutParams2.height <= resizeSurfaceView.maxHeight && layoutParams2.height >= resizeSurfaceView.minHeight && layoutParams2.width <= resizeSurfaceView.maxWidth && layoutParams2.width >= resizeSurfaceView.minWidth) {
            // The stored width and height are the base for the next step, so a rejected step
            // leaves the zoom where it was.
            resizeSurfaceView.height = layoutParams2.height;
            resizeSurfaceView.width = layoutParams2.width;
            LayoutSize fullSize = resizeSurfaceView.computeLayoutSize(screenWidth, screenHeight, videoWidth, videoHeight, "100%", false);
            // A wide video on a portrait display, or a tall or square one on a landscape display,
            // measures zoom by height against the "100%" size; the other pairings use width.
            // Example: height 1620 against a full height of 1080 gives 1620 × 100 / 1080 = 150.
            if (videoWidth > videoHeight ? displayWidth <= displayHeight : displayWidth > displayHeight) {
                resizeSurfaceView.zoomPercentage = (resizeSurfaceView.height * 100) / fullSize.height;
            } else {
                resizeSurfaceView.zoomPercentage = (resizeSurfaceView.width * 100) / fullSize.width;
            }
            resizeSurfaceView.setLayoutParams(layoutParams2);
            // The surface buffer stays at the video's own resolution; only the view's layout size
            // follows the zoom.
            resizeSurfaceView.getHolder().setFixedSize(videoWidth, videoHeight);
            resizeSurfaceView.setVisibility(View.VISIBLE);
        }
        // Shown on every call, whether or not the step was applied.
        this.controller.showInfo(this.surfaceView.getZoomPercentage() + "%");
    }

    /**
     * These getters fall back to 0 or false while the player is null, e.g. after close() or back.
     */
    @Override
    public final int getCurrentPosition() {
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public final int getDuration() {
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public final boolean isCompleted() {
        return this.completed;
    }

    @Override
    public final boolean isPlaying() {
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public final void pause() {
        // Only a playing player is paused; in any other state the call does nothing.
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
        }
    }

    @Override
    public final void start() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.start();
            // Clearing completed here means a replay after onCompletion no longer reports
            // completion.
            this.completed = false;
        }
    }

    @Override
    public final void rotate() {
        // Toggles between the two values onPrepared requests: landscape for wider-than-tall
        // video, portrait otherwise.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Returning false leaves touches unconsumed at the activity level; taps on the video container
     * reach ControlsClickListener instead.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onBackPressed() {
        // While the controller is locked, or after it was nulled, back does nothing. Otherwise the
        // player is stopped and released and the controller dropped, so surfaceDestroyed during
        // teardown sees a null controller and its releasePlayer call finds no player.
        if (this.controller != null && !this.controller.locked) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.controller = null;
            super.onBackPressed();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The first surface builds the player; a recreated surface, e.g. after the activity
        // returns to the foreground with the player paused by surfaceDestroyed, reattaches the
        // display and resumes playback.
        if (this.mediaPlayer == null) {
            initPlayer();
            return;
        }
        this.mediaPlayer.setDisplay(surfaceView.getHolder());
        this.mediaPlayer.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // With the controller gone after back, the player is released; otherwise it is only paused
        // so surfaceCreated can resume it.
        if (this.controller == null) {
            releasePlayer();
        } else if (this.mediaPlayer != null) {
            this.mediaPlayer.pause();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);
        Bundle bundleExtra = getIntent().getBundleExtra("video_info");
        if (bundleExtra != null) {
            this.videoList = (List<VideoItem>) bundleExtra.getSerializable("video_list");
            this.currentIndex = bundleExtra.getInt("video_index");
            this.videoPath = videoList.get(this.currentIndex).filePath;
            this.videoTitle = videoList.get(this.currentIndex).bucketName;
            // finish() does not stop onCreate, so the view setup below still runs before the
            // screen closes.
            if (this.videoPath == null || this.videoPath.isEmpty()) {
                finish();
            } else {
                this.videoUri = FileUriUtils.getUri(this, new File(this.videoPath));
            }
        } else {
            // Without the bundle the intent's data URI plays and videoList stays empty.
            this.videoUri = getIntent().getData();
        }
        surfaceView = (ResizeSurfaceView) findViewById(R.id.videoSurface);
        this.videoContainer = findViewById(R.id.video_container);
        this.loadingView = findViewById(R.id.loading);
        // Player creation waits for surfaceCreated, because initPlayer hands the surface holder to
        // setDisplay.
        surfaceView.getHolder().addCallback(this);
        this.videoContainer.setOnClickListener(new ControlsClickListener(this));
        this.adProgressLayout = (RelativeLayout) findViewById(R.id.ll_Ad_Progress);
        // The overlay stays until the earliest of three events: this five-second timer, an ad
        // loading, or two seconds after an ad error.
        this.adProgressLayout.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                adProgressLayout.setVisibility(View.GONE);
            }
        }, 5000);
        this.interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public final void onError(Ad ad, AdError adError) {
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        adProgressLayout.setVisibility(View.GONE);
                    }
                }, 2000);
            }

            @Override
            public final void onAdLoaded(Ad ad) {
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    adProgressLayout.setVisibility(View.GONE);
                    // The ad is shown as soon as it loads, whatever playback is doing at that
                    // moment.
                    interstitialAd.show();
                }
            }

            @Override
            public final void onAdClicked(Ad ad) {
            }

            @Override
            public final void onLoggingImpression(Ad ad) {
            }

            @Override
            public final void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public final void onInterstitialDismissed(Ad ad) {
            }
        };
        this.interstitialAd.setAdListener(interstitialAdListener);
        this.interstitialAd.loadAd();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Sizes are reapplied only once onPrepared has recorded both dimensions; screen metrics
        // are read here, after the change is delivered.
        if (this.videoWidth > 0 && this.videoHeight > 0) {
            this.surfaceView.applyResize(ScreenMetrics.getWidthMetric(this, "pixel"), ScreenMetrics.getHeightMetric(this, "pixel"), this.videoWidth, this.videoHeight, this.scaleMode);
        }
    }

    @Override
    protected void onDestroy() {
        // surfaceDestroyed only pauses the player while the controller exists, so the screen
        // releases it when it goes.
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Rewinds to 0 through the controller's playerControl and shows the play icon; completed stays
     * true until start() or the next onPrepared clears it.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        this.completed = true;
        this.controller.seekBar.setProgress(0);
        this.controller.pauseButton.setImageResource(this.controller.playIcon);
        this.controller.playerControl.seekTo(0);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        this.loadingView.setVisibility(View.GONE);
        this.surfaceView.setVisibility(View.VISIBLE);
        this.completed = false;
        // Dimensions are recorded before starting so later resize calls can use them. A square
        // video counts as not wider and requests portrait.
        this.videoHeight = mediaPlayer.getVideoHeight();
        this.videoWidth = mediaPlayer.getVideoWidth();
        if (this.videoWidth > this.videoHeight) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.mediaPlayer.start();
        this.controller.show();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        // Runs only after onPrepared recorded dimensions, and reads the player's size rather than
        // the width and height arguments. The surface is first fitted to the container with "Fit
        // Screen", then the zoom bounds are set.
        if (this.videoHeight > 0 && this.videoWidth > 0) {
            this.surfaceView.applyResize(this.videoContainer.getWidth(), this.videoContainer.getHeight(), this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight(), "Fit Screen");
            ResizeSurfaceView resizeSurfaceView = this.surfaceView;
            int videoWidth = this.mediaPlayer.getVideoWidth();
            int videoHeight = this.mediaPlayer.getVideoHeight();
            DisplayMetrics displayMetrics = resizeSurfaceView.getContext().getResources().getDisplayMetrics();
            int displayWidth = displayMetrics.widthPixels;
            int displayHeight = displayMetrics.heightPixels;
            float aspectRatio = resizeSurfaceView.computeAspectRatio(videoWidth, videoHeight);
            // Zoom bounds depend on video and screen orientation
            if (videoWidth > videoHeight) {
                if (displayWidth > displayHeight) {
                    // Example for a 1920×1080 video on a screen 2400 px wide: maxWidth gets
                    // 2400 × 3 = 7200 and minWidth 1920 / 3 = 640. The other two fields scale
                    // these by the ratio.
                    resizeSurfaceView.maxWidth = displayWidth * 3;
                    resizeSurfaceView.minWidth = videoWidth / 3;
                    resizeSurfaceView.minHeight = (int) (resizeSurfaceView.minWidth * aspectRatio);
                    resizeSurfaceView.maxHeight = (int) (resizeSurfaceView.maxWidth * aspectRatio);
                    return;
                }
                // A wide video on a portrait screen is bounded by height: maxHeight is four screen
                // heights and minHeight a third of the video height, with widths following from
                // the ratio.
                resizeSurfaceView.maxHeight = displayHeight * 4;
                resizeSurfaceView.minHeight = videoHeight / 3;
                resizeSurfaceView.minWidth = (int) (resizeSurfaceView.minHeight * aspectRatio);
                resizeSurfaceView.maxWidth = (int) (resizeSurfaceView.maxHeight * aspectRatio);
                return;
            }
            // Tall or square video mirrors the two cases above, dividing by the ratio instead of
            // multiplying.
            if (displayWidth > displayHeight) {
                resizeSurfaceView.maxHeight = displayHeight * 4;
                resizeSurfaceView.minHeight = videoHeight / 3;
                resizeSurfaceView.minWidth = (int) (resizeSurfaceView.minHeight / aspectRatio);
                resizeSurfaceView.maxWidth = (int) (resizeSurfaceView.maxHeight / aspectRatio);
                return;
            }
            resizeSurfaceView.maxWidth = displayWidth * 3;
            resizeSurfaceView.minWidth = videoWidth / 3;
            resizeSurfaceView.minHeight = (int) (resizeSurfaceView.minWidth / aspectRatio);
            resizeSurfaceView.maxHeight = (int) (resizeSurfaceView.maxWidth / aspectRatio);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    /**
     * Passes each tap on the video container to the controller's resetTimeout.
     */
    final class ControlsClickListener implements View.OnClickListener {
        final VideoPlayActivity activity;

        ControlsClickListener(VideoPlayActivity videoPlayActivity) {
            this.activity = videoPlayActivity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.controller.resetTimeout();
        }
    }
}
