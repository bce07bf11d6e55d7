package com.valteren.videoplayer;

import static org.junit.Assert.assertEquals;

import android.util.DisplayMetrics;

import com.valteren.videoplayer.VideoPlayer.ResizeSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ui.LayoutSize;

/**
 * Layout sizes of the scale modes, for a screen-sized container; values worked out by hand. Mode
 * names are passed as new strings, as names read at run time would be.
 */
@RunWith(RobolectricTestRunner.class)
public class ResizeSurfaceViewTest {

    static void assertSize(String mode, int videoWidth, int videoHeight, int width, int height) {
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        LayoutSize size = new ResizeSurfaceView(RuntimeEnvironment.getApplication(), null).computeLayoutSize(
                screen.widthPixels, screen.heightPixels, videoWidth, videoHeight, new String(mode), false);
        assertEquals(mode + " width", width, size.width);
        assertEquals(mode + " height", height, size.height);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port")
    public void portraitSizes() {
        // Ratio 480 / 240 = 2: fit the width; 100% is two thirds of the width.
        assertSize("Fit Screen", 480, 240, 360, 180);
        assertSize("Stretch", 480, 240, 360, 640);
        assertSize("100%", 480, 240, 240, 120);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void landscapeSizes() {
        // Ratio 240 / 480 = 0.5: the full width gives height 320, within the screen; 100% halves it.
        assertSize("Fit Screen", 480, 240, 640, 320);
        assertSize("Stretch", 480, 240, 640, 360);
        assertSize("100%", 480, 240, 320, 160);
        // A tall video fills the height, and so does a 4:3 one; a video as wide as the screen and
        // wider in shape fills the width.
        assertSize("Fit Screen", 240, 480, 180, 360);
        assertSize("Fit Screen", 320, 240, 480, 360);
        assertSize("Fit Screen", 640, 240, 640, 240);
    }
}
