/*
 * Robolectric tests of BackActivity, the exit screen. It fetches the promoted-app list from a
 * local AppLinkServer, caches the JSON and the fetch time in PrefManager, shows the apps in a grid
 * and opens a tapped app's link. Its back dialog takes a rating of one to five smiles, or leaves.
 * Before each test the PrefManager instance is reset. After each test the server is stopped,
 * AppConfig.appCode is restored and the static appList is cleared, because all three outlive a
 * single test. The cache helper plants a list of a chosen age.
 */
package com.valteren.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valteren.videoplayer.Activity.BackActivity;
import com.valteren.videoplayer.Activity.StartActivity;

import applink.AppLinkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import util.AppConfig;
import util.PrefManager;

@RunWith(RobolectricTestRunner.class)
public class BackActivityTest {
    /**
     * Two apps in the server's JSON shape, a data array of application_name, application_link and
     * icon. Their names differ from the stub server's, so a test can tell whether the grid came
     * from the cache or from a fetch.
     */
    private static final String CACHED = "{\"data\":["
            + "{\"application_name\":\"Old A\",\"application_link\":\"market://details?id=old.a\",\"icon\":\"a.png\"},"
            + "{\"application_name\":\"Old B\",\"application_link\":\"market://details?id=old.b\",\"icon\":\"b.png\"}]}";

    private AppLinkServer server;
    /**
     * Saved so that tearDown can put back the code that emptyListIsFetchedOnceMore replaces.
     */
    private final String appCode = AppConfig.appCode;

    @Before
    public void freshPrefs() {
        // PrefManager keeps its instance in a static field: drop the one holding the previous
        // test's application.
        ReflectionHelpers.setStaticField(PrefManager.class, "instance", null);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        AppConfig.appCode = appCode;
        // appList is static, so without this clear one test's apps would still be present in the
        // next.
        BackActivity.appList.clear();
    }

    private static PrefManager prefs() {
        return PrefManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Stores the JSON under exit_json and, under time_of_get_app_EXIT, a time ageMillis in the
     * past. The time uses the same dd-MM-yyyy HH:mm:ss form that fetchesCachesAndShowsApps parses
     * back. For example, 7 * 3600_000 makes the cache seven hours old.
     */
    private static void cache(String json, long ageMillis) {
        prefs().putString("exit_json", json);
        prefs().putString("time_of_get_app_EXIT",
                new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(new Date().getTime() - ageMillis)));
    }

    private static String name(GridView grid, int row) {
        return ((TextView) grid.getChildAt(row).findViewById(R.id.txtname)).getText().toString();
    }

    /**
     * The grid may fill only after the list has loaded, so this waits until it has at least one
     * child before returning.
     */
    private static GridView shownGrid(BackActivity activity) throws InterruptedException {
        GridView grid = activity.findViewById(R.id.gvAppList);
        Wait.until(() -> grid.getChildCount() > 0);
        return grid;
    }

    @Test
    public void fetchesCachesAndShowsApps() throws Exception {
        // Serves the stub directory on port 80. As the asserts show, its list begins with Music
        // Player, Photo Editor and File Manager.
        server = AppLinkServer.start(80, Paths.get("stubs/server/applink"));
        BackActivity activity = Robolectric.buildActivity(BackActivity.class).setup().get();
        GridView grid = shownGrid(activity);
        assertEquals("Music Player", name(grid, 0));
        assertEquals("Photo Editor", name(grid, 1));
        assertEquals("File Manager", name(grid, 2));
        ImageView icon = grid.getChildAt(0).findViewById(R.id.imglogo);
        // The logo arrives separately from the name, so the test waits for it on its own.
        Wait.until(() -> icon.getDrawable() != null);
        assertTrue(prefs().getString("exit_json").contains("\"Music Player\""));
        Date fetched = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse(prefs().getString("time_of_get_app_EXIT"));
        // The stored fetch time must fall within a minute of now, which shows that this fetch
        // wrote it.
        assertTrue(Math.abs(new Date().getTime() - fetched.getTime()) < 60_000);
        // One list request for one launch, so nothing was fetched twice.
        assertEquals(1, server.listRequests());
    }

    @Test
    public void showsCacheWhenFreshOrOfflineAndOpensTappedApp() throws Exception {
        // No server: a fetch would leave the grid empty.
        cache(CACHED, 0);
        BackActivity activity = Robolectric.buildActivity(BackActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        GridView grid = shownGrid(activity);
        assertEquals("Old A", name(grid, 0));
        assertEquals("Old B", name(grid, 1));
        // Clicking row 1 starts a view intent carrying Old B's link.
        grid.performItemClick(grid.getChildAt(1), 5, 5);
        assertEquals("market://details?id=old.b", shadow.getNextStartedActivity().getDataString());
        // With checkActivities on, Robolectric throws ActivityNotFoundException for any intent
        // that no activity resolves, which leads to the toast branch.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        grid.performItemClick(grid.getChildAt(1), 5, 5);
        assertNull(shadow.getNextStartedActivity());
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());

        // The cache is now seven hours old, old enough to be refetched in
        // refetchesStaleCacheWhenConnected. With no active network, the old list is still shown.
        cache(CACHED, 7 * 3600_000L);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("Old B", name(shownGrid(Robolectric.buildActivity(BackActivity.class).setup().get()), 1));
    }

    @Test
    public void refetchesStaleCacheWhenConnected() throws Exception {
        // The same seven-hour cache, but with the server running: the grid shows the fetched list,
        // and the server counts one request.
        cache(CACHED, 7 * 3600_000L);
        server = AppLinkServer.start(80, Paths.get("stubs/server/applink"));
        GridView grid = shownGrid(Robolectric.buildActivity(BackActivity.class).setup().get());
        assertEquals("Music Player", name(grid, 0));
        assertEquals(1, server.listRequests());
    }

    @Test
    public void emptyListIsFetchedOnceMore() throws Exception {
        // An app code that the stub server has no list for, so the fetch comes back empty.
        AppConfig.appCode = "unknown-app";
        server = AppLinkServer.start(80, Paths.get("stubs/server/applink"));
        Robolectric.buildActivity(BackActivity.class).setup();
        Wait.until(() -> server.listRequests() >= 2);
        // After the second request, the main looper runs for about 500 ms more (50 rounds of 10
        // ms) to let any further retry happen. The count must stay at two, so an empty reply is
        // retried once and no more.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, server.listRequests());
    }

    @Test
    public void ratingDialogButtons() {
        cache(CACHED, 0);
        BackActivity activity = Robolectric.buildActivity(BackActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Back on the exit screen opens the rating dialog and does not leave.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] smiles = {R.id.smile_1, R.id.smile_2, R.id.smile_3, R.id.smile_4, R.id.smile_5};
        int[] fills = {R.drawable.rate_fill1, R.drawable.rate_fill2, R.drawable.rate_fill3,
                R.drawable.rate_fill4, R.drawable.rate_fill5};
        // Tapping smile n fills smiles 1 to n with their own drawables and empties the rest; for
        // example, n = 3 gives fill1, fill2, fill3, nofill, nofill.
        for (int n = 1; n <= 5; n++) {
            dialog.findViewById(smiles[n - 1]).performClick();
            for (int i = 1; i <= 5; i++) {
                ImageView smile = dialog.findViewById(smiles[i - 1]);
                assertEquals("smile " + i + " after " + n, i <= n ? fills[i - 1] : R.drawable.rate_nofill,
                        shadowOf(smile.getDrawable()).getCreatedFromResId());
            }
            Intent market = shadow.getNextStartedActivity();
            // Ratings 1 to 3 open nothing, and rating 3 shows a thank-you toast. Ratings 4 and 5
            // open the app's own store page.
            if (n < 4) {
                assertNull(market);
            } else {
                assertEquals("market://details?id=com.valteren.videoplayer", market.getDataString());
            }
            if (n == 3) {
                assertEquals("Thank You For given Review..", ShadowToast.getTextOfLatestToast());
            }
        }
        // With no store installed, a rating of 5 falls back to the toast. Checking is then turned
        // off so the buttons below can start activities.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        dialog.findViewById(R.id.smile_5).performClick();
        assertNull(shadow.getNextStartedActivity());
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // No closes the dialog, opens StartActivity and finishes the exit screen.
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(StartActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        BackActivity other = Robolectric.buildActivity(BackActivity.class).setup().get();
        other.onBackPressed();
        // Yes, tapped on a second exit screen, finishes that screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(other.isFinishing());
    }
}
