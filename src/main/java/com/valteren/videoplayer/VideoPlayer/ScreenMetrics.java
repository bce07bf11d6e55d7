/*
 * Reads the default display's metrics on each call and returns one value per axis: dots per inch
 * for "dpi", pixels for "pixel".
 */
package com.valteren.videoplayer.VideoPlayer;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class ScreenMetrics {
	
	public static float getHeightMetric(Context ctx, String metric) {
		WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		float result = 0;
		// Any other name returns 0; a null name throws, since a String switch calls hashCode.
		switch(metric) {
		case "dpi":
			result = dm.ydpi;
			break;
		case "pixel":
			result = dm.heightPixels;
			break;
		}
		return result;
	}
	
	public static float getWidthMetric(Context ctx, String metric) {
		WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		float result = 0;
		switch(metric) {
		case "dpi":
			result = dm.xdpi;
			break;
		case "pixel":
			result = dm.widthPixels;
			break;
		}
		return result;
	}

}
