/*
 * Shows one target as three layers: a looping frame animation at 300 ms per frame, an overlay
 * image hidden until showOverlay, and a top-right badge hidden until setBadgeCount gets a positive
 * count. The animation starts only after refresh has set visible and the first dispatchDraw has
 * run, on whichever of the two comes second. resume hides and stops it again, so refresh must
 * follow to restart it. destroy stops the animation, recycles the overlay bitmap and removes the
 * action runnable from the handler.
 */
package com.evrotia.goscreenlock.theme.escapemice.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.escapemice.R;
import com.evrotia.goscreenlock.theme.escapemice.util.DrawUtils;

public final class MiceAnimatedView extends FrameLayout implements ThemeWidget {
	/**
	 * Set by refresh and cleared by resume; the first draw checks it before starting the frames.
	 */
	private boolean visible = false;
	private ImageView frameView;
	private AnimationDrawable frameAnimation;
	private int[] frameResIds;
	private ImageView overlayView;
	/**
	 * Lets refresh and dispatchDraw cooperate: if refresh comes first it only sets visible, and
	 * the first draw does the starting.
	 */
	private boolean firstDraw = true;
	private Bitmap bitmap;
	private TextView badgeView;
	private Handler handler = new Handler();
	/**
	 * Read by MiceActionRunnable as the action name.
	 */
	String actionType = "";
	private float scale = 1.0f;
	private Runnable actionRunnable = new MiceActionRunnable(this);

	public MiceAnimatedView(Context context, int[] frames) {
		super(context);
		frameResIds = frames;
		setupViews();
	}

	private void setupViews() {
		float f = (float) (DrawUtils.screenWidth) / DrawUtils.screenHeight;
		if (f > 720f / 1280f) {
			scale = (float) DrawUtils.screenHeight / 1280f;
		} else {
			scale = (float) DrawUtils.screenWidth / 720f;
		}
		frameView = new ImageView(getContext());
		addView(frameView);
		frameAnimation = new AnimationDrawable();
		frameAnimation.setOneShot(false);
		frameView.setBackgroundDrawable(frameAnimation);
		for (int i = 0; i < frameResIds.length; i++) {
			// With four frames at 300 ms each, one loop lasts 1.2 s.
			frameAnimation.addFrame(getContext().getResources().getDrawable(frameResIds[i]), 300);
		}
		overlayView = new ImageView(getContext());
		addView(overlayView);
		overlayView.setVisibility(View.INVISIBLE);
		badgeView = new TextView(getContext());
		// Badge box of 120 by 100 design pixels, pinned to the top-right corner.
		LayoutParams params = new LayoutParams((int) (120 * scale), (int) (100 * scale));
		params.gravity = Gravity.TOP | Gravity.RIGHT;
		badgeView.setLayoutParams(params);
		badgeView.setBackgroundResource(R.drawable.mice_unread);
		badgeView.setGravity(Gravity.CENTER);
		badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		badgeView.setVisibility(View.INVISIBLE);
		addView(badgeView);
	}

	public final void setOverlayBitmap(Bitmap b) {
		bitmap = b;
		if (overlayView != null) {
			overlayView.setImageBitmap(bitmap);
		}
	}

	public final void setBadgeCount(int count) {
		// Zero or negative counts hide the badge; a count of 3 shows the text "3".
		if (count <= 0) {
			badgeView.setVisibility(View.INVISIBLE);
		} else {
			badgeView.setText("" + count);
			badgeView.setVisibility(View.VISIBLE);
		}
	}

	public final void showOverlay() {
		if (overlayView != null) {
			overlayView.setVisibility(View.VISIBLE);
		}
		if (frameView != null) {
			frameView.setVisibility(View.INVISIBLE);
		}
	}

	public final void showFrames() {
		if (overlayView != null) {
			overlayView.setVisibility(View.INVISIBLE);
		}
		if (frameView != null) {
			frameView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected final void dispatchDraw(Canvas canvas) {
		// Runs only once, on the first draw.
		if (firstDraw) {
			firstDraw = false;
			if (visible) {
				frameView.setVisibility(View.VISIBLE);
				frameAnimation.start();
			}
		}
		super.dispatchDraw(canvas);
	}

	public final void stopFrames() {
		if (frameAnimation != null) {
			frameAnimation.stop();
		}
	}

	@Override
	public final void refresh() {
		visible = true;
		if (!firstDraw) {
			frameView.setVisibility(View.VISIBLE);
			frameAnimation.start();
		}
	}

	@Override
	public final void restoreState(Bundle state) {
	}

	@Override
	public final void resume() {
		visible = false;
		// GONE also removes the frame view from layout until refresh or the first draw shows it
		// again.
		frameView.setVisibility(View.GONE);
		if (frameAnimation != null) {
			frameAnimation.stop();
		}
	}

	@Override
	public final void pause() {
	}

	@Override
	public final void destroy() {
		if (frameAnimation != null) {
			frameAnimation.stop();
			frameAnimation = null;
		}
		if (bitmap != null) {
			// Recycles only a bitmap that is not already recycled.
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
		}
		if (handler != null) {
			handler.removeCallbacks(actionRunnable);
			handler = null;
		}
	}

	@Override
	public final void saveState(Bundle state) {
	}

}
