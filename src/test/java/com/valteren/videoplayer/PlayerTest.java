/*
 * Drives the video player screen under Robolectric as a user would. Each test builds an intent (a
 * list of VideoItem entries or a content URI), opens the activity, then clicks, touches and
 * advances the paused main looper while checking the views and the shadow MediaPlayer. The @Before
 * hook stores each MediaPlayer the activity constructs in the shared field player and gives it a
 * fixed 960 × 540 video size, so the size assertions follow from that. Tests register every source
 * they expect through media, with a ten-minute duration, and nothing posted to the looper runs
 * until idle, click or open advances it.
 */
package com.valteren.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valteren.videoplayer.Activity.VideoPlayActivity;
import com.valteren.videoplayer.VideoPlayer.VideoControlView;

import media.model.VideoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

/** The player screen as a user drives it; the device's media engine is Robolectric's shadow. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port")
public class PlayerTest {
    /**
     * Set by the create listener each time a MediaPlayer is constructed, so it always holds the
     * last one made.
     */
    MediaPlayer player;

    @Before
    public void engine() {
        // With the choreographer paused, frame callbacks such as animations and layout passes wait
        // for the looper clock, so idle decides when they progress.
        ShadowChoreographer.setPaused(true);
        // Runs for every MediaPlayer constructed during a test, before the activity uses it.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> {
            player = p;
            // Every size asserted later is worked from this 960 × 540 video.
            ReflectionHelpers.setField(shadow, "videoWidth", 960);
            ReflectionHelpers.setField(shadow, "videoHeight", 540);
            // A device's player reports duration 0 before it has a source; the shadow's would throw.
            ReflectionHelpers.setField(shadow, "mediaInfo", new MediaInfo(0, 0));
        });
    }

    /** Moves the clock in frame-sized steps, so that animations run as on a device. */
    static void idle(long ms) {
        // Each 20 ms step lets the callbacks due in that step run before the clock moves on. A
        // duration that is not a multiple of 20 rounds up: idle(30) runs two steps, 40 ms.
        for (long t = 0; t < ms; t += 20) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static DataSource media(String title) {
        // A title containing a colon is taken as a whole URI, and any other title as an .mp4 file
        // under /sdcard/Movies. That path must match the filePath that list stores, so the
        // player's source equals the DataSource returned here.
        Uri uri = title.contains(":") ? Uri.parse(title) : Uri.fromFile(new File("/sdcard/Movies/" + title + ".mp4"));
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri);
        // Gives the source a 600000 ms (10:00) duration. Calling media again for the same title
        // returns an equal DataSource, and the tests compare that against getDataSource.
        ShadowMediaPlayer.addMediaInfo(source, new MediaInfo(600_000, 0));
        return source;
    }

    /**
     * Builds the extras the player reads: a Bundle under "video_info" that holds the list under
     * "video_list" and the start position under "video_index". A null title gives an item with no
     * file path, and no media is registered for it.
     */
    static Intent list(int index, String... titles) {
        ArrayList<VideoItem> items = new ArrayList<>();
        for (String title : titles) {
            VideoItem item = new VideoItem();
            item.bucketName = title;
            item.filePath = title == null ? null : "/sdcard/Movies/" + title + ".mp4";
            if (title != null) media(title);
            items.add(item);
        }
        Bundle info = new Bundle();
        info.putSerializable("video_list", items);
        info.putInt("video_index", index);
        return new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("video_info", info);
    }

    static VideoPlayActivity open(Intent intent) {
        VideoPlayActivity a = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        // Robolectric never creates a real Surface, so surfaceCreated is invoked by hand on each
        // registered callback.
        FakeSurfaceHolder holder = shadowOf((SurfaceView) a.findViewById(R.id.videoSurface)).getFakeSurfaceHolder();
        // The callbacks are iterated over a copy, so a callback that adds or removes callbacks
        // does not disturb the loop.
        for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) c.surfaceCreated(holder);
        // Lets the prepare and start work that was posted to the looper finish before any test
        // reads the playback state.
        idle(100);
        return a;
    }

    static String text(VideoPlayActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int icon(VideoPlayActivity a, int id) {
        // The resource id the drawable was created from, so icons compare directly with R.drawable
        // ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static void click(VideoPlayActivity a, int id) {
        a.findViewById(id).performClick();
        idle(100);
    }

    static void touch(View v, int action, float x, float y) {
        // A single-pointer event in the view's own coordinates, dispatched straight to the view.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static void swipe(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        // No ACTION_UP is sent, so the gesture stays open while a test checks the feedback shown
        // mid-swipe.
        touch(v, MotionEvent.ACTION_MOVE, x1, y1);
    }

    /** Two fingers on a line at y 300, spread px either side of x 180. */
    static void pinch(View v, int action, float spread) {
        PointerCoords l = new PointerCoords(), r = new PointerCoords();
        l.x = 180 - spread;
        r.x = 180 + spread;
        l.y = r.y = 300;
        // Two pointers with ids 0 and 1. A spread of 100 gives a 200 px span.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, new int[] {0, 1}, new PointerCoords[] {l, r}, 0, 1, 1, 0, 0, 0, 0));
    }

    static View controls(VideoPlayActivity a) {
        // Gestures go to this control view, the grandparent of the top bar, not to the surface.
        return (View) a.findViewById(R.id.layout_top).getParent().getParent();
    }

    @Test
    public void playsChosenVideoOfList() {
        // Index 1 starts at the second entry, "Birthday".
        VideoPlayActivity a = open(list(1, "Holiday", "Birthday"));
        View overlay = a.findViewById(R.id.ll_Ad_Progress);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(media("Birthday"), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.videoSurface).getVisibility());
        // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, and 1 further down is
        // SCREEN_ORIENTATION_PORTRAIT.
        assertEquals(0, a.getRequestedOrientation());
        assertEquals("Birthday", text(a, R.id.top_title));
        // The ad stand-in reports an error: the overlay goes 2000 ms later.
        idle(1800);
        // Counting open's 100 ms, 1900 ms of idle time have passed here and 2200 ms at the next
        // check, which brackets the 2000 ms delay.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        idle(300);
        assertEquals(View.GONE, overlay.getVisibility());
        // The device turns while playing: the surface is fitted to the landscape screen from the
        // video's own size.
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-land");
        // setQualifiers only changes the resources, so the activity is told about the turn by
        // calling onConfigurationChanged directly.
        a.onConfigurationChanged(a.getResources().getConfiguration());
        idle(100);
        // 960 × 540 is 16:9, the same shape as 640 × 360, so the surface fills the landscape
        // screen exactly.
        assertEquals(640, a.findViewById(R.id.videoSurface).getWidth());
        assertEquals(360, a.findViewById(R.id.videoSurface).getHeight());

        // Ten minutes of frame steps reach the registered 600000 ms duration. After completion the
        // seek bar, the position and the button are expected back at 0 and play.
        idle(600_000);
        assertEquals(0, ((SeekBar) a.findViewById(R.id.bottom_seekbar)).getProgress());
        assertEquals(R.drawable.ic_play, icon(a, R.id.bottom_pause));
        assertEquals(0, player.getCurrentPosition());
    }

    @Test
    public void listEntryWithoutPathOrWithUnreadableFileFinishes() {
        // Built without open: with no file path, the activity finishes during setup before any
        // surface callback.
        VideoPlayActivity a = Robolectric.buildActivity(VideoPlayActivity.class, list(0, (String) null)).setup().get();
        assertTrue(a.isFinishing());
        Intent broken = list(0, "Broken");
        // The exception is registered after list has added the media info for the same source.
        ShadowMediaPlayer.addException(media("Broken"), new IOException());
        a = open(broken);
        assertTrue(a.isFinishing());
        // The failed source still leaves the player released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void playsUriFromOtherAppAndTopBackCloses() {
        // Limiting the intent to the app's own package makes resolveActivity check the manifest's
        // VIEW filter for video/mp4 content.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://media/external/video/7"), "video/mp4")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(VideoPlayActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        DataSource source = media("content://media/external/video/7");
        VideoPlayActivity a = open(view);
        assertEquals(source, shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());

        // The top back button releases the player and finishes the screen.
        click(a, R.id.top_back);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(a.isFinishing());
    }

    @Test
    public void controlsWork() {
        VideoPlayActivity a = open(list(1, "One", "Two"));
        View top = a.findViewById(R.id.layout_top);
        // After 7000 ms the top bar has hidden itself by sliding up its full height, which must be
        // nonzero for the check to mean anything.
        idle(7000);
        assertTrue(top.getHeight() > 0);
        assertEquals(-top.getHeight(), top.getTranslationY(), 0);
        click(a, R.id.video_container);
        idle(1000);
        assertEquals(0, top.getTranslationY(), 0);
        assertEquals(1, top.getAlpha(), 0);

        click(a, R.id.bottom_pause);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_play, icon(a, R.id.bottom_pause));
        click(a, R.id.bottom_pause);
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ic_pause, icon(a, R.id.bottom_pause));

        // Starting on "Two", next wraps to "One", previous on the first entry stays on "One", and
        // then next and previous give "Two" and "One".
        String[] after = {"One", "One", "Two", "One"};
        int[] buttons = {R.id.bottom_next, R.id.bottom_previous, R.id.bottom_next, R.id.bottom_previous};
        for (int i = 0; i < buttons.length; i++) {
            click(a, buttons[i]);
            assertEquals(after[i], text(a, R.id.top_title));
            assertEquals(media(after[i]), shadowOf(player).getDataSource());
            assertTrue(player.isPlaying());
        }

        SeekBar seekBar = a.findViewById(R.id.bottom_seekbar);
        // Progress 250 gives 150000 ms of the 600000 ms video, which fits a 0..1000 bar scale, and
        // 150000 ms is shown as 02:30.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 250, true);
        assertEquals(150_000, shadowOf(player).getPendingSeek());
        assertEquals("02:30", text(a, R.id.bottom_time_current));

        // Each press toggles between portrait (1) and landscape (0).
        click(a, R.id.ib_rotation);
        assertEquals(1, a.getRequestedOrientation());
        click(a, R.id.ib_rotation);
        assertEquals(0, a.getRequestedOrientation());

        View surface = a.findViewById(R.id.videoSurface);
        // Each click moves to the next scale mode from the initial Fit Screen, and tv_info names
        // it. Stretch fills the whole 360 × 640 portrait screen.
        for (String mode : new String[] {"Crop", "Stretch", "100%", "Fit Screen"}) {
            click(a, R.id.screens);
            assertEquals(mode, text(a, R.id.tv_info));
            if (mode.equals("Stretch")) {
                assertEquals(360, surface.getWidth());
                assertEquals(640, surface.getHeight());
            }
        }

        // While locked, the playback controls go INVISIBLE, keeping their layout space, and back
        // is ignored. After unlocking, back finishes the screen and releases the player.
        click(a, R.id.bottom_lock);
        for (int id : new int[] {R.id.bottom_pause, R.id.bottom_next, R.id.bottom_previous, R.id.bottom_seekbar,
                R.id.bottom_time, R.id.bottom_time_current, R.id.ib_rotation}) {
            assertEquals(View.INVISIBLE, a.findViewById(id).getVisibility());
        }
        assertEquals(R.drawable.ic_lock, icon(a, R.id.bottom_lock));
        a.onBackPressed();
        assertFalse(a.isFinishing());
        click(a, R.id.bottom_lock);
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_pause).getVisibility());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void swipesSetVolumeBrightnessAndSeek() {
        VideoPlayActivity a = open(list(0, "One"));
        View controls = controls(a);
        AudioManager audio = a.getSystemService(AudioManager.class);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Right half, up a tenth of the height: 15 steps × 0.1 × 2.2 = 3 steps up.
        swipe(controls, 300, 400, 300, 336);
        assertEquals(volume + 3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(String.valueOf(volume + 3), text(a, R.id.tv_volume_brightness));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_center).getVisibility());
        // ACTION_UP closes the gesture, so the next swipe starts afresh.
        touch(controls, MotionEvent.ACTION_UP, 300, 336);
        // Controls built with volume gestures off leave the volume alone.
        VideoControlView.Builder builder = new VideoControlView.Builder(a, a);
        builder.showVolume = false;
        VideoControlView noVolume = builder.attach(new FrameLayout(a));
        swipe(noVolume, 300, 400, 300, 336);
        touch(noVolume, MotionEvent.ACTION_UP, 300, 336);
        assertEquals(volume + 3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        WindowManager.LayoutParams window = a.getWindow().getAttributes();
        // A known start of 0.5 replaces the window's default of -1, which means no override.
        window.screenBrightness = 0.5f;
        a.getWindow().setAttributes(window);
        // Left half, up a quarter of the height: 0.5 + 0.25 / 15.
        swipe(controls, 60, 400, 60, 240);
        // 160 px is a quarter of 640, and 0.5 + 0.25 / 15 ≈ 0.51667, which is shown truncated as
        // 51%.
        assertEquals(0.5167f, a.getWindow().getAttributes().screenBrightness, 1e-4);
        assertEquals("51%", text(a, R.id.tv_volume_brightness));
        touch(controls, MotionEvent.ACTION_UP, 60, 240);

        // A drift of 60 px or less is no seek.
        swipe(controls, 100, 300, 120, 300);
        touch(controls, MotionEvent.ACTION_UP, 120, 300);
        assertTrue(player.isPlaying());
        int position = player.getCurrentPosition();
        // 100 px to the right maps to +800 ms. The 10 px vertical drift does not turn the gesture
        // into a volume or brightness swipe.
        swipe(controls, 100, 300, 200, 310);
        assertEquals(position + 800, shadowOf(player).getPendingSeek());
        assertEquals(String.format("00:%02d / 10:00", (position + 800) / 1000), text(a, R.id.tv_info));
        touch(controls, MotionEvent.ACTION_UP, 200, 310);
        // After release, the player is expected not to be playing.
        assertFalse(player.isPlaying());
        idle(100);
        // Swiping 100 px back to the left brings the target back to the starting position.
        swipe(controls, 200, 300, 100, 300);
        assertEquals(position, shadowOf(player).getPendingSeek());
    }

    @Test
    public void pinchZoomsWithinBounds() {
        VideoPlayActivity a = open(list(0, "One"));
        // The engine reports the size: Fit Screen 360 × 202, zoom bounds height 180..2560, width 320..4551.
        a.onVideoSizeChanged(player, 960, 540);
        idle(100);
        View controls = controls(a), surface = a.findViewById(R.id.videoSurface);
        // 360 × 540 / 960 = 202.5, laid out as 202.
        assertEquals(202, surface.getHeight());
        touch(controls, MotionEvent.ACTION_DOWN, 80, 300);
        // The first finger is down at x 80, and the second arrives with POINTER_DOWN at pointer
        // index 1, making a 200 px span.
        pinch(controls, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100);
        // In by 60 px, out by 60 px, out again below the bounds: not applied, and a move that keeps
        // the span: no zoom. The percentage is of the 100% size (240 × 135) along the height.
        float[] spreads = {130, 100, 70, 70};
        // Span 260 is 60 px more than 200, so the width becomes 420 and the height 420 × 540 / 960
        // = 236.25, laid out as 236. Span 140 would give 300 × 168, under the 320 × 180 minimum.
        int[][] sizes = {{420, 236}, {360, 202}, {360, 202}, {360, 202}};
        // 236 / 135 = 1.748 and 202 / 135 = 1.496, shown truncated.
        String[] shown = {"174%", "149%", "149%", "149%"};
        for (int i = 0; i < spreads.length; i++) {
            pinch(controls, MotionEvent.ACTION_MOVE, spreads[i]);
            idle(100);
            assertEquals(sizes[i][0], surface.getWidth());
            assertEquals(sizes[i][1], surface.getHeight());
            assertEquals(shown[i], text(a, R.id.tv_info));
        }
    }
}
