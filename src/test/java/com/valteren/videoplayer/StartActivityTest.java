/*
 * Checks the start screen. Its two buttons open the folder and all-videos screens with no extras,
 * and its grid shows the apps in the static BackActivity.appList. Tapping an app opens its market
 * link, or shows a toast when nothing can handle the link, and back opens BackActivity and
 * finishes. appList is static and outlives the test, so it is cleared afterwards.
 */
package com.valteren.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.valteren.videoplayer.Activity.BackActivity;
import com.valteren.videoplayer.Activity.FolderActivity;
import com.valteren.videoplayer.Activity.StartActivity;
import com.valteren.videoplayer.Activity.VideoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import store.AppInfo;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @After
    public void clearApps() {
        // Without this, the entries added here would still be in the static list for later tests.
        BackActivity.appList.clear();
    }

    @Test
    public void controlsOpenTheirScreensAndAppsOpenTheirLinks() {
        for (String name : new String[] {"One", "Two", "Three"}) {
            // Each app has a name, a market link and no icon.
            BackActivity.appList.add(new AppInfo(name, "market://details?id=app." + name, null));
        }
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Runs the posted adapter and layout work, so the grid's children exist before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btn_folders).performClick();
        Intent folders = shadow.getNextStartedActivity();
        assertEquals(FolderActivity.class.getName(), folders.getComponent().getClassName());
        assertNull(folders.getExtras());
        activity.findViewById(R.id.btn_all_videos).performClick();
        Intent videos = shadow.getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), videos.getComponent().getClassName());
        assertNull(videos.getExtras());

        GridView grid = activity.findViewById(R.id.gvAppList);
        for (int i = 0; i < 3; i++) {
            assertEquals(BackActivity.appList.get(i).name,
                    ((TextView) grid.getChildAt(i).findViewById(R.id.txtname)).getText().toString());
        }
        // Position 7 of the repeated list is app 1.
        grid.performItemClick(grid.getChildAt(1), 7, 7);
        // 7 mod 3 = 1 selects the second app, whose link is expected as the intent's data.
        Intent link = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("market://details?id=app.Two", link.getDataString());

        // Nothing installed handles the link: a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        grid.performItemClick(grid.getChildAt(1), 7, 7);
        assertNull(shadow.getNextStartedActivity());
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());

        // Back is expected to open BackActivity and finish this screen.
        activity.onBackPressed();
        assertEquals(BackActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
