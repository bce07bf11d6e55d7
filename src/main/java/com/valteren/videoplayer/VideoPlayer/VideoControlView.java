/*
 * A video overlay that a Builder attaches to an anchor layout. Building it forces manual screen
 * brightness, inflates the control layout, wires the click and seek listeners, then shows the
 * controls at once. Showing slides the top and bottom bars into place, schedules an auto-hide six
 * seconds later and starts a progress refresh that ticks on whole seconds; both run as numbered
 * messages through a handler that holds the view weakly. Touches are sorted into taps that toggle
 * the controls, vertical swipes for volume or brightness, horizontal swipes that step the position
 * by 800 ms, and two-finger pinches that zoom. Playback goes through the MediaPlayerControl
 * interface, while next and previous move the index in the hosting VideoPlayActivity; the locked,
 * seeking, controlsShown and touchMode fields are shared by several of these paths.
 */
package com.valteren.videoplayer.VideoPlayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import util.DigitFormatter;

import com.valteren.videoplayer.Activity.VideoPlayActivity;
import com.valteren.videoplayer.R;
import com.valteren.videoplayer.VideoPlayer.ViewAnimator.Listeners.EndListener;
import com.valteren.videoplayer.VideoPlayer.ViewAnimator.Listeners.StartListener;
import com.valteren.videoplayer.VideoPlayer.ViewAnimator.Listeners.ViewReadyListener;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

/**
 * The view is built only through the Builder, so it lacks the standard View constructor that XML
 * inflation needs, and the lint warning about that is suppressed.
 */
@SuppressLint("ViewConstructor")
public final class VideoControlView extends FrameLayout {
    private final boolean showNavigation;
    /**
     * When false, no AudioManager is fetched and right-half vertical swipes change nothing.
     */
    private final boolean volumeEnabled;
    /**
     * Copied from the builder's showBrightness flag; the touch handler checks it only before
     * horizontal seeking, so it gates seeking rather than brightness.
     */
    private final boolean gestureEnabled;
    private final int backIcon;
    private final int pauseIcon;
    private ViewConfiguration viewConfiguration;
    private final int lockIcon;
    private final int unlockIcon;
    private final int nextIcon;
    private final int previousIcon;
    private final int fitScreenIcon;
    private final int icon100;
    /**
     * Scaled touch slop in pixels, read in setAnchorView; a pinch must change the finger span by
     * more than this between move events to zoom.
     */
    private int touchSlop;
    public int playIcon;
    private final View.OnClickListener backListener = new BackClickListener(this);
    private final View.OnClickListener scaleModeListener = new ScaleModeClickListener(this);
    private View.OnClickListener lockListener = new LockClickListener(this);
    private View.OnClickListener nextListener = new NextClickListener(this);
    private View.OnClickListener playPauseListener = new PlayPauseClickListener(this);
    private View.OnClickListener previousListener = new PreviousClickListener(this);
    private View.OnClickListener rotateListener = new RotateClickListener(this);
    /**
     * True while the lock button is engaged; it blocks pinch zoom and horizontal seeking and hides
     * the playback controls, but vertical volume and brightness swipes do not check it.
     */
    public boolean locked = false;
    /**
     * Shared buffer for formatTime; the Formatter writes into it, so it is cleared before each
     * format.
     */
    private StringBuilder formatBuilder;
    private Formatter formatter;
    private String videoTitle;
    /**
     * Set once a horizontal seek swipe runs; on finger up it makes the handler pause the player
     * and is then cleared.
     */
    private boolean gestureActive;
    /**
     * True while the user drags the seek bar; it keeps updateProgress and the refresh loop from
     * overwriting the thumb.
     */
    private boolean seeking;
    private SeekBar.OnSeekBarChangeListener seekBarListener =
            new SeekBarListener(this);
    /**
     * Set when the show animation starts and cleared when the hide animation ends, so it is true
     * from the start of the slide-in until the end of the slide-out.
     */
    private boolean controlsShown;
    private TextView totalTimeText;
    private TextView currentTimeText;
    private TextView titleText;
    public SeekBar seekBar;
    private ImageButton backButton;
    private ImageButton screensButton;
    private ImageView volumeBrightnessIcon;
    private TextView infoText;
    private ImageButton rotationButton;
    public ImageButton pauseButton;
    private ImageButton nextButton;
    private ImageButton previousButton;
    private float downX;
    private float downY;
    /**
     * Raw screen coordinates of the last ACTION_DOWN; -1 marks that no gesture is under way, which
     * makes the move deltas zero.
     */
    private float downRawX = -1;
    private float downRawY = -1;
    /**
     * Gesture mode for the current touch: -1 undecided, 1 volume, 2 brightness, 3 after a second
     * finger lands; seeking is allowed only while it is -1 or 0.
     */
    private int touchMode;
    /**
     * Finger span from the previous pinch event, the baseline the next pinch move is compared
     * with.
     */
    private float lastSpan;
    private VideoPlayActivity activity;
    private ImageButton lockButton;
    private long downTime;
    private AudioManager audioManager;
    private View controllerView;
    private WindowManager.LayoutParams layoutParams;
    public MediaPlayerControl playerControl;
    private View topLayout;
    private View bottomLayout;
    private View centerLayout;
    private ImageView fullscreenButton;
    private SurfaceView surfaceView;

    private TextView volumeBrightnessText;
    private ViewGroup anchorView;

    /**
     * Carries message 1 (hide the bars) and message 2 (refresh progress).
     */
    private Handler handler = new WeakMessageHandler(this);

    /**
     * Separate handler for the info-text fade, so clearing its queue in showInfo cannot cancel the
     * hide or refresh messages.
     */
    private Handler hideHandler = new Handler();

    /**
     * Copies the builder settings, then inflates, attaches and shows the controls; the builder's
     * activity must be a VideoPlayActivity or the cast fails.
     */
    public VideoControlView(Builder builder) {
        super(builder.activity);
        this.activity = (VideoPlayActivity) builder.activity;
        this.playerControl = builder.player;
        this.videoTitle = builder.videoTitle;
        this.gestureEnabled = builder.showBrightness;
        this.volumeEnabled = builder.showVolume;
        this.showNavigation = builder.showFullscreen;
        this.backIcon = builder.backIcon;
        this.pauseIcon = builder.pauseIcon;
        this.playIcon = builder.playIcon;
        this.fitScreenIcon = builder.fitScreenIcon;
        this.icon100 = builder.icon100;
        this.unlockIcon = builder.unlockIcon;
        this.lockIcon = builder.lockIcon;
        this.nextIcon = builder.nextIcon;
        this.previousIcon = builder.previousIcon;
        this.surfaceView = builder.surfaceView;
        //屏幕亮度设为手动模式
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

        try {
            layoutParams = activity.getWindow().getAttributes();
            // The system setting runs from 0 to 255 while window brightness runs from 0 to 1, so
            // for example 128 becomes about 0.50, and the window override begins at the current
            // system level.
            layoutParams.screenBrightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255.0f;
            activity.getWindow().setAttributes(layoutParams);
        } catch (Settings.SettingNotFoundException e) {
            // If the setting cannot be read, the window keeps its existing brightness attribute.
            e.printStackTrace();
        }
        // The layout must be inflated before show, which animates and updates views found here.
        setAnchorView(builder.anchorView);

        show();
    }

    //获得两指间的距离
    private static float pinchSpan(MotionEvent motionEvent) {
        // With fewer than two pointers there is no span, and 0 is returned.
        if (motionEvent.getPointerCount() < 2) {
            return 0;
        }
        float deltaX = motionEvent.getX(0) - motionEvent.getX(1);
        float deltaY = motionEvent.getY(0) - motionEvent.getY(1);
        // Euclidean distance between the first two pointers in view pixels; fingers 300 px apart
        // in x and 400 in y give 500.
        return (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    //转换时间文本
    private String formatTime(int timeMilliseconds) {
        // Example: 3,725,000 ms gives 3725 s, so 1 hour, 2 minutes and 5 seconds and the text
        // 1:02:05; 65,000 ms has no hours and gives 01:05.
        int totalSeconds = timeMilliseconds / 1000;
        final int seconds = totalSeconds % 60;
        final int minutes = totalSeconds / 60 % 60;
        final int hours = totalSeconds / 3600;
        // The Formatter appends to formatBuilder, so the builder must be emptied first or the
        // previous time would prefix the new one.
        formatBuilder.setLength(0);
        return (hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds)
                : formatter.format("%02d:%02d", minutes, seconds)).toString();
    }

    //更新进度文本
    private static String formatProgressText(int position, int duration) {
        // Builds the position / duration text shown while swiping to seek; both values go to
        // DigitFormatter as decimal strings.
        return DigitFormatter.formatDuration(String.valueOf(position)) + " / " + DigitFormatter.formatDuration(String.valueOf(duration));
    }

    //设置控件是否可见
    private void setControlsVisible(boolean locked) {
        // The parameter shadows the field: true hides the playback controls and shows the lock
        // icon, false restores them; the lock button is not in the hidden set, so it stays
        // reachable for unlocking.
        int visibility;
        if (locked) {
            visibility = View.INVISIBLE;
            bottomLayout.setBackgroundColor(Color.TRANSPARENT);
            lockButton.setImageResource(lockIcon);
        } else {
            visibility = View.VISIBLE;
            bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            lockButton.setImageResource(unlockIcon);
        }
        pauseButton.setVisibility(visibility);
        nextButton.setVisibility(visibility);
        previousButton.setVisibility(visibility);
        seekBar.setVisibility(visibility);
        currentTimeText.setVisibility(visibility);
        totalTimeText.setVisibility(visibility);
        rotationButton.setVisibility(visibility);
    }

    //更新进度条
    private int updateProgress() {
        // With no player, or while the user drags the seek bar, it returns 0 and leaves the views
        // untouched.
        if (this.playerControl == null || seeking) {
            return 0;
        }
        int position = playerControl.getCurrentPosition();
        int duration = playerControl.getDuration();
        if (seekBar != null) {
            // A zero duration leaves the bar where it is rather than dividing by zero.
            if (duration > 0) {
                // The seek bar runs from 0 to 1000, as set in setAnchorView; the product is taken
                // as a long so long videos do not overflow int, e.g. 30,000 ms of 120,000 ms gives
                // 250.
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }
            seekBar.setSecondaryProgress(0);
        }
        if (totalTimeText != null) {
            totalTimeText.setText(formatTime(duration));
        }
        if (currentTimeText != null) {
            currentTimeText.setText(formatTime(position));
            // Once playback has completed the current time text shows the duration instead of the position.
            if (playerControl.isCompleted()) {
                currentTimeText.setText(formatTime(duration));
            }
        }
        titleText.setText(videoTitle);
        // The position is returned so the refresh handler can time its next tick to the next whole
        // second.
        return position;
    }

    /**
     * Makes the controls visible and restarts both timers; every button click and the seek release
     * call it, so it also keeps the overlay from auto-hiding while it is in use.
     */
    public final void show() {

        if (!controlsShown && anchorView != null) {
            LayoutParams frameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The controller is added only when the anchor holds exactly two children, so repeated
            // show calls do not attach this view a second time.
            if (anchorView.getChildCount() == 2) {
                anchorView.addView(this, frameParams);
            }
            // ViewAnimator waits until the top bar is laid out, then slides both bars back to
            // their resting position over 300 ms; controlsShown turns true only when that
            // animation starts.
            ViewAnimator.of(topLayout).whenReady(new ViewReadyListener() {
                @Override
                public final void onReady(ViewAnimator animator) {
                    animator.animate().translationY(0).
                            duration(300L).andAnimate(bottomLayout).
                            translationY(0).duration(300L).
                            startListener = new StartListener() {
                        @Override
                        public final void onStart() {
                            controlsShown = true;
                            handler.sendEmptyMessage(2);
                        }
                    };
                }
            });

        }
        updateProgress();
        if (pauseButton != null) {
            pauseButton.requestFocus();
        }
        // The pending hide message is removed before the new one is queued, so only one hide is
        // pending and it fires six seconds after the latest call.
        Message message = handler.obtainMessage(1);
        handler.removeMessages(1);
        handler.sendMessageDelayed(message, 6000);
        updatePlayPauseButton();
        // Starts the refresh loop; the handler keeps it going only while the controls are shown
        // and the video plays.
        handler.sendEmptyMessage(2);
    }

    /**
     * Inflates the controller layout into this view, looks up each child view and installs the
     * listeners; the constructor calls it before show because show and the handler use these
     * views.
     */
    private void setAnchorView(ViewGroup viewGroup) {
        anchorView = viewGroup;
        LayoutParams frameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Clears any earlier inflation so a second call does not stack two controller layouts.
        removeAllViews();
        LayoutInflater inflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        controllerView = inflate.inflate(R.layout.media_controller, null);
        topLayout = controllerView.findViewById(R.id.layout_top);
        backButton = (ImageButton) controllerView.findViewById(R.id.top_back);
        backButton.setImageResource(backIcon);
        if (backButton != null) {
            backButton.requestFocus();
            backButton.setOnClickListener(backListener);
        }
        titleText = (TextView) controllerView.findViewById(R.id.top_title);
        centerLayout = controllerView.findViewById(R.id.layout_center);
        // The volume and brightness panel starts hidden and appears only during a vertical swipe.
        centerLayout.setVisibility(View.GONE);
        volumeBrightnessText = (TextView) controllerView.findViewById(R.id.tv_volume_brightness);
        screensButton = (ImageButton) controllerView.findViewById(R.id.screens);
        volumeBrightnessIcon = (ImageView) controllerView.findViewById(R.id.iv_volume_brightness);
        infoText = (TextView) controllerView.findViewById(R.id.tv_info);
        rotationButton = (ImageButton) controllerView.findViewById(R.id.ib_rotation);
        bottomLayout = controllerView.findViewById(R.id.layout_bottom);
        pauseButton = (ImageButton) controllerView.findViewById(R.id.bottom_pause);
        lockButton = (ImageButton) controllerView.findViewById(R.id.bottom_lock);
        nextButton = (ImageButton) controllerView.findViewById(R.id.bottom_next);
        fullscreenButton = (ImageView) controllerView.findViewById(R.id.fullscreen);
        previousButton = (ImageButton) controllerView.findViewById(R.id.bottom_previous);
        seekBar = (SeekBar) controllerView.findViewById(R.id.bottom_seekbar);

        viewConfiguration = ViewConfiguration.get(activity);
        touchSlop = viewConfiguration.getScaledTouchSlop();

        if (rotationButton != null) {
            rotationButton.setOnClickListener(rotateListener);
        } else {
            Toast.makeText(getContext(), "Its Null", Toast.LENGTH_SHORT).show();
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(playPauseListener);
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(nextListener);

        }
        if (screensButton != null) {
            screensButton.setOnClickListener(scaleModeListener);

        }
        if (previousButton != null) {
            previousButton.setOnClickListener(previousListener);
        }
        if (lockButton != null) {
            lockButton.setOnClickListener(lockListener);

        }
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekBarListener);
            // A 0 to 1000 range gives per-mille resolution, which updateProgress and
            // onProgressChanged both scale against.
            seekBar.setMax(1000);
        }
        totalTimeText = (TextView) controllerView.findViewById(R.id.bottom_time);
        currentTimeText = (TextView) controllerView.findViewById(R.id.bottom_time_current);
        formatBuilder = new StringBuilder();
        // Formats with the device's default locale, which decides the digits formatTime produces.
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        addView(controllerView, frameParams);
        // maxVolume stays 0 when volume gestures are off; the touch handler reads it only on the
        // volume path, which the same flag gates.
        if (volumeEnabled) {
            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
    }

    public final void resetTimeout() {
        if (controlsShown) {
            Message message = handler.obtainMessage(1);
            handler.removeMessages(1);
            // When the controls are already showing, a tap hides them almost at once instead of
            // restarting the six-second timer; only a hidden state leads to show.
            handler.sendMessageDelayed(message, 100);
            return;
        }
        show();
    }

    /**
     * Shows a short-lived message at full opacity; each call cancels the pending fade, so messages
     * arriving faster than every 500 ms keep the text on screen until they stop.
     */
    public final void showInfo(String info) {
        infoText.setVisibility(View.VISIBLE);
        // Alpha is reset because an earlier fade may have left it at 0.
        infoText.setAlpha(1);
        infoText.setText(info);
        hideHandler.removeCallbacksAndMessages(null);
        hideHandler.postDelayed(new FadeOutRunnable(this), 500);

    }

    /**
     * The icon shows the action that is not current: pause while playing, play otherwise; nothing
     * happens before the layout and player exist.
     */
    public final void updatePlayPauseButton() {

        if (controllerView == null || pauseButton == null || playerControl == null) {

        } else {
            if (playerControl.isPlaying()) {

                pauseButton.setImageResource(pauseIcon);
            } else {
                pauseButton.setImageResource(playIcon);
            }
        }
    }

    /**
     * Sorts a touch sequence by its first qualifying move: single-finger vertical swipes set
     * volume or brightness, horizontal ones step the playback position, two fingers pinch-zoom,
     * and a short still touch toggles the controls.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        float rawY;
        float rawX;
        if (downRawX != -1 && downRawY != -1) {
            rawY = motionEvent.getRawY() - downRawY;
            rawX = motionEvent.getRawX() - downRawX;
        } else {
            rawY = 0;
            rawX = 0;
        }
        // Ratio of vertical to horizontal travel; a purely vertical move divides by zero and gives
        // infinity, which counts as vertical, while no movement gives NaN and is then stopped by
        // the 8% height threshold.
        float slope = Math.abs(rawY / rawX);
        float distance;
        // Masking strips the pointer index bits so multi-touch events compare against the plain
        // action codes.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                // A tap must end within 1000 ms and within 15 dp of where it began; at density 3.0
                // a 40 px drift is about 13 dp and still counts.
                if (System.currentTimeMillis() - downTime < 1000) {

                    float x = this.downX - motionEvent.getX();
                    float y = downY - motionEvent.getY();
                    if ((float) Math.sqrt(x * x + y * y) / activity.getResources().getDisplayMetrics().density < 15) {
                        resetTimeout();
                    }
                }
                // Resetting these sentinels makes the next gesture read fresh starting values for
                // volume and brightness.
                downRawX = -1;
                downRawY = -1;
                startVolume = -1;
                brightness = -1;
                centerLayout.setVisibility(View.GONE);
                // A seek swipe leaves playback paused when the finger lifts, and the button icon
                // is updated to match.
                if (gestureActive) {
                    gestureActive = false;
                    playerControl.pause();
                    updatePlayPauseButton();
                }
                return true;
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                downRawX = motionEvent.getRawX();
                downRawY = motionEvent.getRawY();
                // Mode -1 lets the first qualifying move choose vertical or horizontal handling.
                touchMode = -1;
                return true;
            case MotionEvent.ACTION_MOVE:
                // 竖直滑动：右半屏调节音量，左半屏调节亮度
                if (slope <= 2 || motionEvent.getPointerCount() != 1 || (touchMode != 2 && touchMode != 1 && touchMode != -1)) {

                } else if (Math.abs(rawY / ScreenMetrics.getHeightMetric(activity, "pixel")) < 0.08) {
                    // A vertical swipe shorter than 8% of the screen height is not consumed; on a
                    // 1920 px tall screen that is about 154 px.
                    return false;
                } else {
                    // The right half of the screen controls volume when volume gestures are
                    // enabled, the left half brightness; a touch exactly on the midline does
                    // neither.
                    if (volumeEnabled && motionEvent.getRawX() > ScreenMetrics.getWidthMetric(activity, "pixel") / 2) {
                        volumeBrightnessIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_volume));
                        // Upward travel is positive, and the fraction comes from total travel
                        // since the finger went down, so volume is recomputed from the gesture's
                        // starting level rather than stepped.
                        float fraction = -rawY / ScreenMetrics.getHeightMetric(activity, "pixel");
                        centerLayout.setVisibility(View.VISIBLE);
                        touchMode = 1;
                        // The starting volume is read once per gesture and set back to -1 on
                        // finger up.
                        if (startVolume == -1) {
                            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            if (startVolume < 0) {
                                startVolume = 0;
                            }
                        }
                        double volumeDelta = fraction * maxVolume;
                        double volumeFactor = 2.2d;
                        // Example: with a maximum of 15 and an upward swipe of a quarter of the
                        // screen, 0.25 x 15 x 2.2 = 8.25, truncated to 8, which added to a start
                        // of 5 gives 13, then clamped to 0..max.
                        int volume = (int) (volumeDelta * volumeFactor) + startVolume;
                        if (volume > maxVolume) {
                            volume = maxVolume;
                        }
                        if (volume < 0) {
                            volume = 0;
                        }
                        // Flags of 0 set the stream volume without showing the system volume UI.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                        volumeBrightnessText.setText(String.valueOf(volume));
                    }
                    if (motionEvent.getRawX() < ScreenMetrics.getWidthMetric(activity, "pixel") / 2) {
                        volumeBrightnessIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_brightness));
                        float fraction = -rawY / ScreenMetrics.getHeightMetric(activity, "pixel");
                        if (brightness == -1) {
                            // The window value is negative when it follows the system setting, so
                            // anything at or below 0.01 is raised to 0.01 as a usable start.
                            brightness = activity.getWindow().getAttributes().screenBrightness;
                            if (brightness <= 0.01f) {
                                brightness = 0.01f;
                            }
                        }
                        centerLayout.setVisibility(View.VISIBLE);
                        touchMode = 2;
                        layoutParams = activity.getWindow().getAttributes();
                        // Unlike volume, the total-travel fraction is added on every move event,
                        // so brightness keeps changing while the finger is held away from its
                        // start; a fraction of 0.3 adds 0.02 per event.
                        brightness += fraction / 15;
                        layoutParams.screenBrightness = brightness;
                        // Only the value written to the window is clamped to 0.01..1, and the
                        // percentage shown is taken from that clamped value.
                        if (layoutParams.screenBrightness >= 1.0f) {
                            layoutParams.screenBrightness = 1.0f;
                        } else if (layoutParams.screenBrightness <= 0.01f) {
                            layoutParams.screenBrightness = 0.01f;
                        }
                        activity.getWindow().setAttributes(layoutParams);
                        volumeBrightnessText.setText((int) (layoutParams.screenBrightness * 100) + "%");
                    }
                    // The vertical path consumes the move whether or not either half changed
                    // anything.
                    return true;
                }
                // Horizontal seeking needs more than 60 px of horizontal travel with a single
                // finger and no other mode already chosen; otherwise a two-finger move is treated
                // as pinch zoom and any other move is ignored.
                if (Math.abs(rawX) <= 60.0f || motionEvent.getPointerCount() != 1 || (touchMode != -1 && touchMode != 0)) {
                    // 双指缩放
                    if (motionEvent.getPointerCount() == 2) {
                        // Pinch zoom is ignored while locked, and the move is not consumed.
                        if (locked) {
                            return false;
                        }
                        distance = pinchSpan(motionEvent);
                        // Only a change larger than touchSlop since the previous pinch event
                        // zooms: a shrinking span zooms out and a growing one zooms in, and
                        // smaller changes do nothing.
                        if (distance - lastSpan <= touchSlop && distance - lastSpan < -touchSlop) {
                            playerControl.setZoom("z_out");
                        } else if (distance - lastSpan > touchSlop) {
                            playerControl.setZoom("z_in");
                        }
                        // Breaking out stores this span in lastSpan, so each comparison is made
                        // against the previous event, not the start of the pinch.
                        break;
                    }
                    // One-finger moves that neither pass the seek threshold nor fit a mode are
                    // consumed without action.
                    return true;
                }
                // 水平滑动：快进或快退
                boolean forward = false;
                if (rawX > 0) {
                    forward = true;
                }
                // When locked or with seeking disabled, the move is still consumed but nothing
                // seeks.
                if (locked || !gestureEnabled) {
                    return true;
                } else if (forward) {
                    if (playerControl == null) {
                        return true;
                    }
                    gestureActive = true;
                    // Each qualifying move event steps 800 ms from the current position, so seek
                    // speed depends on how often move events arrive; 10,000 ms becomes 10,800.
                    int targetPosition = (int) (playerControl.getCurrentPosition() + 800L);
                    playerControl.seekTo(targetPosition);
                    updateProgress();
                    // The info text shows the target position rather than the one the player
                    // reports afterwards.
                    showInfo(formatProgressText(targetPosition, playerControl.getDuration()));
                    if (controlsShown && !gestureActive) {
                        show();
                    }
                } else {
                    if (playerControl == null) {
                        return true;
                    }
                    gestureActive = true;
                    // Backward step of 800 ms, so 10,000 ms becomes 9,200.
                    int targetPosition = (int) (playerControl.getCurrentPosition() - 800L);
                    playerControl.seekTo(targetPosition);
                    updateProgress();
                    showInfo(formatProgressText(targetPosition, playerControl.getDuration()));
                    if (controlsShown && !gestureActive) {
                        show();
                    }
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Mode 3 rules out the vertical and seek paths for the rest of the gesture, so
                // later moves reach the pinch branch.
                touchMode = 3;
                secondX = motionEvent.getX(1);
                secondY = motionEvent.getY(1);
                // The initial span becomes the pinch baseline through the assignment after the
                // switch.
                distance = pinchSpan(motionEvent);
                break;
            default:
                return true;
        }
        // Only the pinch move and second-finger-down paths reach here, each storing the span it
        // just measured.
        lastSpan = distance;
        return true;
    }

    /**
     * Passes the enabled state to the pause button and seek bar, then to this view itself.
     */
    @Override
    public final void setEnabled(boolean enabled) {
        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    public final void setVideoTitle(String title) {
        videoTitle = title;
    }

    /**
     * Player operations the controls call; positions and durations are in milliseconds as
     * formatTime reads them, setZoom receives z_in or z_out from a pinch, and setScaleModeName
     * receives an entry of scaleModeNames.
     */
    public interface MediaPlayerControl {
        void seekTo(int position);

        void setScaleModeName(String scaleModeName);

        void close();

        void setZoom(String zoom);

        int getCurrentPosition();

        int getDuration();

        boolean isCompleted();

        boolean isPlaying();

        void start();

        void pause();

        void rotate();
    }

    /**
     * Collects settings and default icons; attach supplies the anchor and builds the view, which
     * is inflated and shown at once.
     */
    public static final class Builder {
        public boolean showFullscreen = true;
        public boolean showVolume = true;

        public boolean showBrightness = true;
        public String videoTitle = "";

        public SurfaceView surfaceView;
        Activity activity;
        MediaPlayerControl player;
        ViewGroup anchorView;

        int backIcon = R.drawable.ic_back;
        int unlockIcon = R.drawable.ic_lock_open;
        int nextIcon = R.drawable.ic_next;
        int pauseIcon = R.drawable.ic_pause;
        int playIcon = R.drawable.ic_play;
        int previousIcon = R.drawable.ic_previous;
        int icon100 = R.drawable.ic_100;
        int fitScreenIcon = R.drawable.ic_fit_screen;
        int lockIcon = R.drawable.ic_lock;

        public Builder(Activity activity, MediaPlayerControl player) {
            this.activity = activity;
            this.player = player;
        }

        /**
         * Stores the anchor before constructing because the constructor attaches to it and calls
         * show right away.
         */
        public final VideoControlView attach(ViewGroup viewGroup) {
            anchorView = viewGroup;
            return new VideoControlView(this);
        }
    }

    /**
     * Back closes the player through the control interface.
     */
    final class BackClickListener implements View.OnClickListener {
        final VideoControlView controlView;

        BackClickListener(VideoControlView controlView) {
            this.controlView = controlView;
        }

        @Override
        public final void onClick(View view) {
            controlView.playerControl.close();
        }
    }

    /**
     * Applies the mode at the current index, then advances the index, wrapping from 3 to 0.
     */
    final class ScaleModeClickListener implements View.OnClickListener {
        final VideoControlView controlView;

        ScaleModeClickListener(VideoControlView controlView) {
            this.controlView = controlView;
        }

        @Override
        public final void onClick(View view) {
            if (controlView.scaleMode < 4) {
                controlView.playerControl.setScaleModeName(scaleModeNames[controlView.scaleMode]);
                // Each icon pictures the following mode, so the button previews what the next tap
                // applies: index 1 applies Crop and shows the stretch icon, and the next tap
                // applies Stretch.
                controlView.screensButton.setImageResource(scaleModeIcons[controlView.scaleMode]);
                controlView.showInfo(controlView.scaleModeNames[controlView.scaleMode]);
            }
            if (controlView.scaleMode == 3) {
                controlView.scaleMode = 0;
            } else {
                controlView.scaleMode++;
            }
            controlView.show();
        }
    }

    /**
     * Flips locked and the controls' visibility; with no layout or player it only shows the
     * overlay again.
     */
    final class LockClickListener implements View.OnClickListener {
        final VideoControlView controlView;

        LockClickListener(VideoControlView controlView) {
            this.controlView = controlView;
        }

        @Override
        public final void onClick(View view) {

            if (controllerView == null || controlView.playerControl == null) {

            } else {
                if (locked) {
                    locked = false;
                    setControlsVisible(false);
                } else {
                    locked = true;
                    setControlsVisible(true);
                }

            }

            controlView.show();

        }
    }

    /**
     * Advances the activity's playlist index, wrapping from the last entry to 0, so with 3 videos
     * index 2 becomes 0; an empty list leaves the index unchanged.
     */
    final class NextClickListener implements View.OnClickListener {
        final VideoControlView controlView;

        NextClickListener(VideoControlView controlView) {
            this.controlView = controlView;
        }

        @Override
        public final void onClick(View view) {
            VideoPlayActivity videoPlayActivity = controlView.activity;
            if (videoPlayActivity.videoList.size() != 0) {
                videoPlayActivity.currentIndex = videoPlayActivity.currentIndex + 1 < videoPlayActivity.videoList.size() && !(videoPlayActivity.videoList.size() == 0) ? videoPlayActivity.currentIndex + 1 : 0;
                videoPlayActivity.loadCurrentVideo();
            }
            controlView.show();
        }
    }

    /**
     * Toggles playback and refreshes the icon; show then restarts the hide timer and the progress
     * loop.
     */
    final class PlayPauseClickListener implements View.OnClickListener {
        final VideoControlView controlView;

        PlayPauseClickListener(VideoControlView controlView) {
            this.controlView = controlView;
        }

        @Override
        public final void onClick(View view) {
            if (controlView.playerControl == null) {

            } else {
                if (controlView.playerControl.isPlaying()) {

                    controlView.playerControl.pause();
                } else {
                    controlView.playerControl.start();
                }
                controlView.updatePlayPauseButton();

            }
            controlView.show();
        }
    }

    /**
     * Moves back one entry but stops at 0 rather than wrapping to the end.
     */
    final class PreviousClickListener implements View.OnClickListener {
        final VideoControlView controlView;

        PreviousClickListener(VideoControlView controlView) {
            this.controlView = controlView;
        }

        @Override
        public final void onClick(View view) {
            VideoPlayActivity videoPlayActivity = controlView.activity;
            if (videoPlayActivity.videoList.size() != 0) {
                videoPlayActivity.currentIndex = videoPlayActivity.currentIndex - 1 >= 0 ? videoPlayActivity.currentIndex - 1 : 0;
                videoPlayActivity.loadCurrentVideo();
            }
            controlView.show();
        }
    }

    /**
     * Rotation is handed to the player, and the overlay is shown again either way.
     */
    final class RotateClickListener implements View.OnClickListener {
        final VideoControlView controlView;

        RotateClickListener(VideoControlView controlView) {
            this.controlView = controlView;
        }

        @Override
        public final void onClick(View view) {
            if (controlView.playerControl != null) {
                controlView.playerControl.rotate();
            }
            controlView.show();
        }
    }

    /**
     * Reaches the view through a weak reference, so queued messages do not keep a discarded view
     * reachable; messages are ignored once the view is gone or has no player.
     */
    static final class WeakMessageHandler extends Handler {
        private final WeakReference<VideoControlView> owner;

        WeakMessageHandler(VideoControlView controlView) {
            owner = new WeakReference<>(controlView);
        }

        @Override
        public final void handleMessage(Message msg) {
            VideoControlView controlView = owner.get();
            if (controlView != null && controlView.playerControl != null) {
                switch (msg.what) {
                    case 1:
                        if (controlView.anchorView != null) {
                            // Slides the top bar up and the bottom bar down by their own heights
                            // over 300 ms; AutoHideListener then marks the controls hidden.
                            ViewAnimator.of(controlView.topLayout).animate()
                                    .translationY(-controlView.topLayout.getHeight())
                                    .duration(300L).andAnimate(controlView.bottomLayout)
                                    .translationY(controlView.bottomLayout.getHeight())
                                    .duration(300L).endListener = controlView.new AutoHideListener();
                        }
                        return;
                    case 2:
                        int pos = controlView.updateProgress();
                        if (!controlView.seeking && controlView.controlsShown && controlView.playerControl.isPlaying()) {
                            // The next tick lands on the next whole second of playback, so at
                            // 12,345 ms the delay is 655 ms; the loop stops when seeking, hidden
                            // or paused.
                            sendMessageDelayed(obtainMessage(2), 1000 - (pos % 1000));
                        }
                }
            }
        }
    }

    /**
     * Ends the hide: stops the refresh loop and lets the next show run the slide-in again.
     */
    final class AutoHideListener implements EndListener {
        @Override
        public final void onEnd() {
            handler.removeMessages(2);
            controlsShown = false;
        }

    }

    /**
     * Runs 500 ms after the latest showInfo, fades the info text to transparent over 200 ms and
     * then removes it from layout.
     */
    final class FadeOutRunnable implements Runnable {
        final VideoControlView controlView;

        FadeOutRunnable(VideoControlView controlView) {
            this.controlView = controlView;
        }

        @Override
        public final void run() {
            ViewAnimator.Builder builder = ViewAnimator.of(controlView.infoText).animate();
            builder.animator.alpha(0.0f);
            builder.duration(200L).endListener = new FadeOutEndListener(this);
        }


        final class FadeOutEndListener implements EndListener {
            final FadeOutRunnable fadeOut;

            FadeOutEndListener(FadeOutRunnable fadeOut) {
                this.fadeOut = fadeOut;
            }

            @Override
            public final void onEnd() {
                fadeOut.controlView.infoText.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Seeks live while the user drags and holds off the automatic refresh until the drag ends.
     */
    final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        final VideoControlView controlView;

        SeekBarListener(VideoControlView controlView) {
            this.controlView = controlView;
        }

        @Override
        public final void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
            // Changes made by updateProgress arrive with fromUser false and are ignored, which
            // keeps programmatic updates from seeking the player.
            if (controlView.playerControl != null && fromUser) {
                // Maps the 0..1000 bar back to milliseconds in long arithmetic, so 250 of a
                // 120,000 ms video seeks to 30,000.
                long newPosition = (long) progress * controlView.playerControl.getDuration() / 1000;
                controlView.playerControl.seekTo((int) newPosition);
                if (controlView.currentTimeText != null) {
                    controlView.currentTimeText.setText(controlView.formatTime((int) newPosition));
                }
            }
        }

        @Override
        public final void onStartTrackingTouch(SeekBar sb) {
            controlView.show();
            // Set after show so the progress update inside show still runs once; from here on
            // updateProgress returns early and the refresh loop is cancelled so it cannot fight
            // the user's drag.
            controlView.seeking = true;
            controlView.handler.removeMessages(2);
        }

        @Override
        public final void onStopTrackingTouch(SeekBar sb) {
            // Clearing seeking first lets updateProgress run again before show restarts the hide
            // timer and message 2 restarts the refresh loop.
            controlView.seeking = false;
            controlView.updateProgress();
            controlView.updatePlayPauseButton();
            controlView.show();
            controlView.handler.sendEmptyMessage(2);
        }
    }
    /**
     * Display names for the scale modes, in the order ScaleModeClickListener cycles through them
     * and passes them to the player.
     */
    private String[] scaleModeNames={
        "Fit Screen","Crop","Stretch","100%"
    };
    private int[] scaleModeIcons={
        R.drawable.ic_crop,R.drawable.ic_stretch,R.drawable.ic_100,R.drawable.ic_fit_screen
    };
    /**
     * Index of the next mode to apply, kept within 0..3; starting at 1 makes the first tap apply
     * Crop.
     */
    private int scaleMode=1;
    private float secondX =-1;
    private float secondY=-1;
    /**
     * -1 means the starting volume has not yet been read for the current gesture.
     */
    private int startVolume=-1;
    private int maxVolume;
    /**
     * Working window brightness for the current gesture; -1 means it is read from the window on
     * the next brightness move.
     */
    private float brightness=-1;


}
