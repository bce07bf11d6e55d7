/*
 * Robolectric tests of browsing. FolderActivity groups videos into folders, and VideoActivity
 * lists one folder's videos or every video. All reads go through MediaProvider's five fixed rows.
 * The tests check row text, selection backgrounds, opening a folder, the write-settings permission
 * that gates playback, and long-press selection that clears on pause.
 */
package com.valteren.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.valteren.videoplayer.Activity.FolderActivity;
import com.valteren.videoplayer.Activity.VideoActivity;
import com.valteren.videoplayer.Activity.VideoPlayActivity;

import media.model.Folder;
import media.model.VideoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Before
    public void registerMedia() {
        // Registering under the media authority sends queries for MediaStore's content URIs to
        // MediaProvider. CURSORS is static, so it is cleared here so that each test counts only
        // its own cursors.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MediaProvider.CURSORS.clear();
    }

    /**
     * The adapter is set once the videos have loaded, so this waits for it before any row is read.
     */
    private static ListView listOf(Activity activity) throws InterruptedException {
        ListView list = activity.findViewById(R.id.listview);
        Wait.until(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Builds each row view fresh from the adapter and does not read laid-out children, so rows off
     * screen can be checked too.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /**
     * The row's background is a ColorDrawable. The asserts below expect white, 0xffffffff, for an
     * unselected row and grey, 0xff939393, for a selected one.
     */
    private static int backgroundOf(ListView list, int row) {
        View background = list.getAdapter().getView(row, null, list).findViewById(R.id.background);
        return ((ColorDrawable) background.getBackground()).getColor();
    }

    @Test
    public void folderListShowsOneRowPerFolderAndOpensItsVideos() throws Exception {
        FolderActivity activity = Robolectric.buildActivity(FolderActivity.class).setup().get();
        ListView list = listOf(activity);

        // Folders in the order their newest video comes: DCIM, Movies2, Movies, x.
        String[][] expected = {{"DCIM", "1"}, {"Movies2", "1"}, {"Movies", "2"}, {"x", "1"}};
        // Movies counts a.mp4 and b.mp4 but not c.mp4, which lies in its subfolder x. Folders
        // therefore go by each video's direct parent directory.
        assertEquals(expected.length, list.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], text(list, i, R.id.name));
            assertEquals("Videos : " + expected[i][1], text(list, i, R.id.videoCount));
        }
        assertEquals(0xffffffff, backgroundOf(list, 2));
        ((Folder) list.getAdapter().getItem(2)).selected = true;
        Folder sameBucket = new Folder();
        sameBucket.name = "Movies";
        // A new Folder with only the same name merges with the listed Movies in a set, so the two
        // are equal and hash alike.
        assertEquals(1, new HashSet<>(Arrays.asList(list.getAdapter().getItem(2), sameBucket)).size());
        assertEquals(0xff939393, backgroundOf(list, 2));

        // Tapping the Movies row opens VideoActivity with the folder's path and name as extras.
        // The view is null because only the position is used.
        list.performItemClick(null, 2, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("/sdcard/Movies", opened.getStringExtra("path"));
        assertEquals("Movies", opened.getStringExtra("name"));

        // The back icon finishes the folder list.
        activity.findViewById(R.id.ic_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoListsShowFolderChildrenOrAllVideosNewestFirst() throws Exception {
        // The path and name extras that a folder tap sends, built by hand.
        Intent folder = new Intent().putExtra("path", "/sdcard/Movies").putExtra("name", "Movies");
        VideoActivity inFolder = Robolectric.buildActivity(VideoActivity.class, folder).setup().get();
        ListView list = listOf(inFolder);
        assertEquals("Movies", inFolder.getTitle().toString());
        assertEquals(2, list.getAdapter().getCount());
        // Within the folder, b.mp4 (date_added 300) comes before a.mp4 (100). b's 3725000 ms shows
        // as 1:02:05, and a's 65000 ms as 01:05.
        assertEquals("b.mp4", text(list, 0, R.id.name));
        assertEquals("1:02:05", text(list, 0, R.id.duration));
        assertEquals("1920x1080", text(list, 0, R.id.resolution));
        assertEquals("a.mp4", text(list, 1, R.id.name));
        assertEquals("01:05", text(list, 1, R.id.duration));

        // With no extras, every video is listed under the title All Videos, newest first by
        // date_added 500, 400, 300, 200, 100.
        VideoActivity all = Robolectric.buildActivity(VideoActivity.class).setup().get();
        list = listOf(all);
        assertEquals("All Videos", all.getTitle().toString());
        String[] names = {"e.mp4", "d.mp4", "b.mp4", "c.mp4", "a.mp4"};
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(list, i, R.id.name));
        }
        // One cursor per activity, and each must be closed once its rows have been read.
        assertEquals(2, MediaProvider.CURSORS.size());
        for (Cursor cursor : MediaProvider.CURSORS) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tapPlaysOnlyWithWriteSettingsPermission() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        Intent folder = new Intent().putExtra("path", "/sdcard/Movies").putExtra("name", "Movies");
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, folder).setup().get();
        ListView list = listOf(activity);

        // MODE_ERRORED for OP_WRITE_SETTINGS makes Settings.System.canWrite return false, so a tap
        // asks for the permission and does not play.
        setWriteSettings(appOps, AppOpsManager.MODE_ERRORED);
        assertFalse(Settings.System.canWrite(app));
        list.performItemClick(null, 1, 0);
        assertEquals("Permission is required", ShadowToast.getTextOfLatestToast());
        // The settings screen opens for a result with the app's package URI. It is recorded
        // exactly once as started, and nothing else, such as the player, starts.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());
        assertEquals(settings.intent, shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Coming back from settings still without the permission shows a second toast.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("This permission is required.", ShadowToast.getTextOfLatestToast());

        setWriteSettings(appOps, AppOpsManager.MODE_ALLOWED);
        assertTrue(Settings.System.canWrite(app));
        ShadowToast.reset();
        // Once the permission is allowed, the same result shows no toast.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getLatestToast());
        // A tap now starts VideoPlayActivity with a video_info bundle that holds the tapped index,
        // 1, and the folder's whole list of two videos.
        list.performItemClick(null, 1, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        Bundle info = play.getBundleExtra("video_info");
        assertEquals(1, info.getInt("video_index"));
        List<VideoItem> videos = (List<VideoItem>) info.getSerializable("video_list");
        assertEquals(2, videos.size());
        // Item 1 is a.mp4, whose bucketName carries MediaStore's title, Alpha.
        assertEquals("Alpha", videos.get(1).bucketName);
        assertEquals(1L, videos.get(1).mediaId);
        assertEquals("/sdcard/Movies/a.mp4", videos.get(1).filePath);
    }

    @Test
    public void longPressSelectsRowsUntilPause() throws Exception {
        Intent folder = new Intent().putExtra("path", "/sdcard/Movies").putExtra("name", "Movies");
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, folder).setup();
        VideoActivity activity = controller.get();
        ListView list = listOf(activity);

        // Held down on the first row past the long-press timeout, as a finger does.
        View row = list.getChildAt(0);
        // The centre of the first row, in list coordinates.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Running the looper for twice the long-press timeout, with no ACTION_UP, fires the long
        // press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
        assertEquals(0xff939393, backgroundOf(list, 0));
        assertEquals(0xffffffff, backgroundOf(list, 1));

        // While a selection is active, a tap adds its row to the selection and does not play, so
        // no activity starts.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(0xff939393, backgroundOf(list, 1));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Pausing the activity clears both selections.
        controller.pause();
        assertEquals(0xffffffff, backgroundOf(list, 0));
        assertEquals(0xffffffff, backgroundOf(list, 1));
    }

    private static void setWriteSettings(AppOpsManager appOps, int mode) {
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(),
                RuntimeEnvironment.getApplication().getPackageName(), mode);
    }
}
