/*
 * Sizes a SurfaceView so video of a given pixel size fits, fills, stretches over or zooms within
 * the screen or a container. applyResize gets a size from computeLayoutSize, which reads display
 * metrics and computeAspectRatio, then writes it into the layout params and the public width and
 * height fields. The ratio flips with screen orientation, so the formulas multiply or divide by it
 * depending on orientation.
 */
package com.valteren.videoplayer.VideoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import ui.LayoutSize;

/**
 * SurfaceView that resizes itself to fit the video according to the chosen zoom option.
 */
public class ResizeSurfaceView extends SurfaceView {

	public boolean resized = false;
	
	public int maxHeight = -1;
	public int maxWidth = -1;

	public int minHeight = -1;
	public int minWidth = -1;

	/**
	 * Last size applied by applyResize; -1 until it first runs.
	 */
	public int height = -1;
	public int width = -1;

	public int zoomPercentage = -1;

	public ResizeSurfaceView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	/**
	 * Width over height on a portrait display, height over width otherwise: a 1920x1080 video
	 * gives about 1.778 in portrait and 0.5625 in landscape or on a square display.
	 */
	public final float computeAspectRatio(int videoWidth, int videoHeight) {

		DisplayMetrics displaymetrics = getContext().getResources()
				.getDisplayMetrics();

		float ratio = -1;

		if (displaymetrics.widthPixels < displaymetrics.heightPixels)
			ratio = (float) videoWidth / videoHeight;
		else
			ratio = (float) videoHeight / videoWidth;

		return ratio;
	}

	/**
	 * Fields stay as constructed when either video dimension is not positive, or when the display
	 * is exactly square and zoom is not "Stretch". Zoom strings other than "Fit Screen", "Stretch"
	 * and "100%" take the fill branches.
	 */
	public final LayoutSize computeLayoutSize(float containerWidth,
			float containerHeight, int videoWidth, int videoHeight, String zoom,
			boolean is100percentage) {

		LayoutSize layoutSize = new LayoutSize();

		// "100%" is laid out like "Fit Screen" first and scaled down afterwards
		String zoomOption = null;
		if ("100%".equals(zoom)) {
			zoomOption = "100%";
			zoom = "Fit Screen";
		}

		int width = -1;
		int height = -1;

		if (videoWidth > 0 && videoHeight > 0) {
			DisplayMetrics displaymetrics = getContext().getResources()
					.getDisplayMetrics();

			int oldScreenWidth = displaymetrics.widthPixels;
			int oldScreenHeight = displaymetrics.heightPixels;

			int statusBarHeight = 0;
			// Density is multiplied by zero, so this stays 0 and the later subtractions leave the
			// screen height unchanged.
			statusBarHeight += (int) (0 * getContext().getResources()
					.getDisplayMetrics().density);

			int screenWidth = oldScreenWidth;
			int screenHeight = oldScreenHeight;

			float aspectRatio = computeAspectRatio(videoWidth, videoHeight);

			if (!"Stretch".equals(zoom)) {
				if (oldScreenWidth < oldScreenHeight) {
					if (videoWidth > videoHeight) {
						if ("Fit Screen".equals(zoom)) {
							// Container 1080x600, video 1920x1080: 1080/1.778 is about 607, which
							// exceeds 600, so height is 600 and width 1066.
							if (containerWidth / aspectRatio > containerHeight) {
								height = (int) containerHeight;
								width = (int) (containerHeight * aspectRatio);
							} else {
								height = (int) (containerWidth / aspectRatio);
								width = (int) containerWidth;
							}
						} else {
							// Fills the screen height; width follows the ratio and may exceed the
							// screen.
							height = screenHeight;
							width = (int) (height * aspectRatio);
						}

						layoutSize.height = height;
						layoutSize.width = width;
					} else if (videoWidth <= videoHeight) {
						if ("Fit Screen".equals(zoom)) {
							if (containerHeight * aspectRatio > containerWidth) {
								height = (int) (containerWidth / aspectRatio);
								width = (int) containerWidth;
							} else {
								height = (int) containerHeight;
								width = (int) (containerHeight * aspectRatio);
							}
						} else {
							height = screenHeight;
							width = (int) (height * aspectRatio);
						}

						layoutSize.height = height;
						layoutSize.width = width;
					}
				} else if (oldScreenWidth > oldScreenHeight) {
					if (videoWidth > videoHeight) {
						// oldHeight is the height when the video spans the full screen width;
						// difference is the screen height left over.
						int oldHeight = (int) (screenWidth * aspectRatio);
						int difference = screenHeight - oldHeight;

						if ("Fit Screen".equals(zoom)) {
							if (oldHeight < screenHeight) {
								height = (int) (screenWidth * aspectRatio);
								width = screenWidth;
							} else {
								height = oldScreenHeight - statusBarHeight;
								width = (int) (height / aspectRatio);
							}
						} else {
							// Adds 1.5 times the absolute difference: a 1920x1200 screen with
							// 1280x720 video gives oldHeight 1080, difference 120, height 1260,
							// width 2240.
							height = (int) (oldHeight + difference
									* 1.5 * (difference < 0 ? -1 : 1));
							width = (int) (height / aspectRatio);
						}

						layoutSize.height = height;
						layoutSize.width = width;
					} else if (videoWidth < videoHeight) {
						if ("Fit Screen".equals(zoom)) {
							height = oldScreenHeight - statusBarHeight;
							width = (int) (height / aspectRatio);
						} else {
							height = (int) (aspectRatio * oldScreenWidth);
							width = oldScreenWidth;
						}

						layoutSize.height = height;
						layoutSize.width = width;
					} else if (videoWidth == videoHeight) {
						width = oldScreenHeight - statusBarHeight;
						height = width;

						layoutSize.height = height;
						layoutSize.width = width;
					}
				}
			} else {
				width = screenWidth;
				height = screenHeight;

				layoutSize.height = height;
				layoutSize.width = width;

				if (is100percentage) {
					if (videoWidth > videoHeight) {
						layoutSize.height = screenHeight;
						layoutSize.width = (int) (layoutSize.height / aspectRatio);
					} else {
						layoutSize.width = (int) screenWidth;
						layoutSize.height = (int) (layoutSize.width * aspectRatio);
					}
				}
			}

			// zoomOption holds the literal assigned above, so this reference comparison matches
			// exactly when zoom arrived as "100%".
			if (zoomOption == "100%") {
				if (videoWidth > videoHeight) {
					if (screenWidth > screenHeight) {
						// Halves the fit width and rederives height, so 1920x1080 becomes 960x540.
						layoutSize.width = layoutSize.width / 2;
						layoutSize.height = (int) (layoutSize.width * aspectRatio);
					} else {
						// Two-thirds of the container width: 1080 gives 720 wide by 405 high.
						layoutSize.width = (int) (containerWidth / 1.5);
						layoutSize.height = (int) (layoutSize.width / aspectRatio);
					}
				} else {
					if (screenWidth > screenHeight) {
						layoutSize.height = layoutSize.height / 2;
						layoutSize.width = (int) (layoutSize.height / aspectRatio);
					} else {
						layoutSize.height = (int) (containerHeight / 1.5);
						layoutSize.width = (int) (layoutSize.height * aspectRatio);
					}
				}
			}
		}

		return layoutSize;
	}

	public final void applyResize(float containerWidth, float containerHeight,
			int videoWidth, int videoHeight, String resizeOption) {

		LayoutSize layoutSize = computeLayoutSize(containerWidth,
				containerHeight, videoWidth, videoHeight, resizeOption, false);

		// No null check, so the view must already have layout params, as it does once inflated
		// into a parent.
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.height = layoutSize.height;
		layoutParams.width = layoutSize.width;

		width = layoutParams.width;
		height = layoutParams.height;

		this.setLayoutParams(layoutParams);

		// The surface buffer keeps the video's pixel size while the view takes the computed size,
		// so frames are scaled to the view.
		this.getHolder().setFixedSize(videoWidth, videoHeight);

		this.setVisibility(View.VISIBLE);
	}

	public int getZoomPercentage() {
		return zoomPercentage;
	}
}
