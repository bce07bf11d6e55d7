/*
 * Checks that the launcher activity shows a running Lottie animation, then opens StartActivity
 * about five seconds later and finishes itself. The activity is found by resolving the app's
 * MAIN/LAUNCHER intent, not by naming it.
 */
package com.valteren.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.valteren.videoplayer.Activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherShowsAnimationThenOpensStartScreen() throws Exception {
        // Frames only come as the test moves the clock: the endless splash animation would
        // otherwise move it on its own.
        ShadowChoreographer.setPaused(true);
        // Resolving the launcher intent tests whichever activity the manifest marks as the entry
        // point.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> launcherClass =
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);

        Activity splash = Robolectric.buildActivity(launcherClass, main).setup().get();
        LottieAnimationView animation = splash.findViewById(R.id.av_from_code);
        assertEquals(View.VISIBLE, animation.getVisibility());
        assertTrue(animation.isAnimating());

        // At 4.9 seconds nothing has started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // By 5.1 seconds StartActivity is open and the splash is finishing, which places the delay
        // between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(StartActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
