package com.valteren.videoplayer.VideoPlayer;

import android.view.View;
import android.view.ViewTreeObserver;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;

/**
 * A fluent api for executing animations easily on views.
 * These animations use the {@link ViewPropertyAnimatorCompat} class.
 */
final class ViewAnimator {

	View view;

	/**
	 * Constructor.
	 *
	 * @param view The view to animate.
	 */
	private ViewAnimator(View view) {
		this.view = view;
	}

	/**
	 * Initializes the ViewAnimator with the view to animate.
	 *
	 * @param view The view to animate.
	 * @return The new ViewAnimator.
	 */
	static ViewAnimator of(View view) {
		return new ViewAnimator(view);
	}

	/**
	 * Creates a new {@link Builder} to add animations to.
	 * After the animation properties are set the {@link Builder#andAnimate(View)} method
	 * can be called to add more views to animate.
	 *
	 * @return A new {@link Builder} that will animate on the property setters.
	 */
	public final Builder animate() {
		return new Builder(this);
	}

	/**
	 * Sets the alpha on the wrapped view to the value given.
	 *
	 * @param alpha Alpha value to set, between 0 and 1.
	 * @return The current ViewAnimator.
	 */
	public final ViewAnimator alpha(float alpha) {
		if (view != null) {
			ViewCompat.setAlpha(view, alpha);
		}
		return this;
	}

	/**
	 * This method can be called to execute code after the views measurements are known.
	 * This should be used when trying to animate to/from the current bounds of a view or
	 * if the view goes from GONE/INVISIBLE to VISIBLE.
	 *
	 * @param listener The listener to notify when the views are measured.
	 */
	public final void whenReady(final Listeners.ViewReadyListener listener) {
		// Registers on the view's current observer. The callback runs before the next draw, after
		// layout has measured the view.
		ViewTreeObserver vto = view.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public final boolean onPreDraw() {
				// Sanity check that the view still exists
				if (view != null) {
					// Removes itself first, so the listener fires at most once even if the view
					// draws again.
					view.getViewTreeObserver().removeOnPreDrawListener(this);
					if (listener != null) {
						listener.onReady(ViewAnimator.this);
					}
				}
				// Returning false cancels this one frame, so the view is not drawn before the
				// listener can set up its animation state.
				return false;
			}
		});
	}

	/**
	 * Wrapper for an {@link ViewPropertyAnimatorListener} listener.
	 */
	static final class AnimationListener implements ViewPropertyAnimatorListener {

		/**
		 * Start and end listeners are read from the builder when each callback arrives, so
		 * listeners set after construction are still honoured.
		 */
		Builder builder;

		/**
		 * Constructor.
		 *
		 * @param builder The {@link Builder} that is executing the animation.
		 */
		public AnimationListener(Builder builder) {
			super();
			this.builder = builder;
		}

		/**
		 * Cancelling an animation notifies no listener.
		 *
		 * @param animator The animated view.
		 */
		@Override
		public final void onAnimationCancel(View animator) {
		}

		/**
		 * Listener will call the {@link com.valteren.videoplayer.VideoPlayer.ViewAnimator.Listeners.EndListener#onEnd()} method.
		 *
		 * @param animator The animated view.
		 */
		@Override
		public final void onAnimationEnd(View animator) {
			if (this.builder != null && this.builder.endListener != null) {
				this.builder.endListener.onEnd();
			}
		}

		/**
		 * Listener will call the {@link com.valteren.videoplayer.VideoPlayer.ViewAnimator.Listeners.StartListener#onStart()} method.
		 *
		 * @param animator The animated view.
		 */
		@Override
		public final void onAnimationStart(View animator) {
			if (this.builder != null && this.builder.startListener != null) {
				this.builder.startListener.onStart();
			}
		}

	}

	/**
	 * Listener objects for executing callbacks when animations are finished.
	 */
	public static final class Listeners {

		/**
		 * Listener interface that will be notified when the view is ready.
		 */
		public interface ViewReadyListener {
			void onReady(ViewAnimator animator);
		}

		/**
		 * Listener for receiving a call back when the animation has been started.
		 */
		public interface StartListener {
			void onStart();
		}

		/**
		 * Listener for receiving a call back when the animation has ended.
		 */
		public interface EndListener {
			void onEnd();
		}
	}

	/**
	 * Builder that controls the animations that should be executed.
	 */
	public static final class Builder {

		final ViewPropertyAnimatorCompat animator;
		final ViewAnimator owner;
		// Listeners
		Listeners.StartListener startListener;
		Listeners.EndListener endListener;

		/**
		 * Constructor.
		 *
		 * @param owner The {@link ViewAnimator} that started the animations.
		 */
		Builder(ViewAnimator owner) {
			// Builders for the same view share the support library's animator for it, so a
			// setting made through one (such as andAnimate's start delay) reaches the next.
			this.animator = ViewCompat.animate(owner.view);

			this.owner = owner;
			// The listener is attached at construction, so every Builder reports start and end
			// through its own fields.
			this.animator.setListener(new AnimationListener(this));
		}

		/**
		 * Set the duration the animations should take to execute.
		 *
		 * @param duration The duration in Milliseconds.
		 * @return The current builder with the duration applied.
		 */
		public final Builder duration(long duration) {
			animator.setDuration(duration);
			return this;
		}

		/**
		 * Set a delay that should be executed before the animation should start.
		 *
		 * @param delay The delay in milliseconds.
		 * @return The current builder with the delay applied.
		 */
		private Builder startDelay(long delay) {
			animator.setStartDelay(delay);
			return this;
		}

		/**
		 * Sets the alpha on the wrapped view to the value given.
		 *
		 * @param alpha Alpha value to set, between 0 and 1.
		 * @return The current Builder with the alpha applied.
		 */
		public final Builder alpha(float alpha) {
			animator.alpha(alpha);
			return this;
		}

		/**
		 * Moves the wrapped view vertically to the offset given.
		 *
		 * @param translationY The offset from the view's laid-out top, in pixels.
		 * @return The current Builder with the translation applied.
		 */
		public final Builder translationY(float translationY) {
			animator.translationY(translationY);
			return this;
		}

		/**
		 * Applies the start delay of this animation to the animation of the given view
		 * and returns a new {@link Builder} for that view.
		 *
		 * @param view The view to animate.
		 * @return The new {@link Builder} for further animations.
		 */
		public final Builder andAnimate(View view) {
			ViewAnimator viewAnimator = ViewAnimator.of(view);
			viewAnimator.animate()
					.startDelay(this.animator.getStartDelay());
			return viewAnimator.animate();
		}

		/**
		 * This method sets the alpha value on the view. The alpha is the float value that
		 * determines how visible the view is. Completely invisible views have an alpha of <code>0.0</code>,
		 * completely visible views are set to <code>1.0</code>.
		 *
		 * @param alpha The alpha of the view.
		 * @return The current {@link Builder} for further modifications.
		 */
		public final Builder setViewAlpha(float alpha) {
			// Sets the view's alpha immediately, then animates it to 0. This gives a fade-out
			// starting from the given alpha.
			this.owner.alpha(alpha);
			return this.alpha(0.0f);
		}
	}
}
