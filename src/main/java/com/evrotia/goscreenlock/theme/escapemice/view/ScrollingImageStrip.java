/*
 * Shows a row of equal-width images and, while scrolling, slides the row left by one image every
 * 9000 ms. It then moves the image that has left the screen to the end, so the loop never runs
 * out. Each draw sets the left margin from the elapsed time and invalidates again, so frames
 * continue only while scrolling is true. refresh starts or continues the scroll, and pause, resume
 * and destroy stop it. The strip must sit in a FrameLayout, since its layout params are cast to
 * that type.
 */
package com.evrotia.goscreenlock.theme.escapemice.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrotia.goscreenlock.theme.escapemice.util.BitmapManager;
import com.evrotia.goscreenlock.theme.escapemice.util.DrawUtils;

public final class ScrollingImageStrip extends LinearLayout implements ThemeWidget {
	private ImageView[] images;
	private float scale = 1.0f;
	private int totalWidth = 720;
	private int imageWidth = 0;
	private boolean scrolling = false;
	private int currentIndex = 0;
	private long lastFrameTime = 0;

	public ScrollingImageStrip(Context context, int[] res) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		float screenAspectRatio = DrawUtils.screenWidth * 1.0f / DrawUtils.screenHeight;
		if (screenAspectRatio > 9.0f / 16) {// 高比较短
			scale = DrawUtils.screenHeight * 1.0f / 1280;
		} else {
			scale = DrawUtils.screenWidth * 1.0f / 720;
		}
		// The strip is as wide as all the images together; three images at scale 1.5 give 3240
		// pixels, with 1080 per image.
		totalWidth = (int) (720 * scale * res.length);
		imageWidth = (int) (720 * scale);
		LayoutParams lp = new LayoutParams(totalWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		setLayoutParams(lp);
		images = new ImageView[res.length];
		loadImages(context, res);
	}

	private void loadImages(Context context, int[] res) {
		BitmapManager bitmapManager = BitmapManager.getInstance();
		Resources resources = getResources();
		for (int i = 0; i < res.length; i++) {
			images[i] = new ImageView(context);
			images[i].setImageBitmap(bitmapManager.getBitmap(resources, res[i]));
			images[i].setScaleType(ImageView.ScaleType.FIT_XY);
			// Every image is stretched to 720 by 647 design pixels, whatever the bitmap's own
			// size.
			LayoutParams lp = new LayoutParams((int) (720 * scale), (int) (647 * scale));
			addView(images[i], lp);
		}
	}

	@Override
	protected final void dispatchDraw(Canvas canvas) {
		if (lastFrameTime == 0) {
			lastFrameTime = System.currentTimeMillis();
		}
		if (scrolling) {
			// Example: imageWidth 1080 and 4500 ms elapsed give progress 0.5 and a left margin of
			// -540.
			float progress = (System.currentTimeMillis() - lastFrameTime) / 9000.0f;
			if (progress < 1.0f) {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
				lp.leftMargin = -(int) (progress * imageWidth);
				lp.gravity = Gravity.LEFT | Gravity.TOP;
				setLayoutParams(lp);
			} else {
				// The image that has fully scrolled off moves to the end, the margin returns to 0
				// and timing restarts, so the next image now sits where the first one was.
				// currentIndex wraps to 0 after the last image.
				removeView(images[currentIndex]);
				addView(images[currentIndex]);
				currentIndex++;
				if (currentIndex >= images.length) {
					currentIndex = 0;
				}
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
				lp.leftMargin = 0;
				lp.gravity = Gravity.LEFT | Gravity.TOP;
				setLayoutParams(lp);
				lastFrameTime = System.currentTimeMillis();
			}
		}
		super.dispatchDraw(canvas);
		// Requests another frame at once, which drives the animation without a timer.
		if (scrolling) {
			invalidate();
		}
	}
	
	public final void stopScrolling() {
		scrolling = false;
	}

	/**
	 * Example: a margin of -540 with imageWidth 1080 moves the start time 4500 ms back, so
	 * progress picks up again at 0.5.
	 */
	@Override
	public final void refresh() {
		// The step goes on from the margin that a pause left, instead of from an old start time.
		lastFrameTime = System.currentTimeMillis()
				+ ((FrameLayout.LayoutParams) getLayoutParams()).leftMargin * 9000L / imageWidth;
		scrolling = true;
		invalidate();
	}

	@Override
	public final void restoreState(Bundle data) {

	}

	@Override
	public final void resume() {
		// Resume, like pause, only stops the scroll; it starts again on refresh.
		scrolling = false;
	}

	@Override
	public final void pause() {
		scrolling = false;
	}

	@Override
	public final void destroy() {
		scrolling = false;
		// Drops the image references, but the views stay attached as children of the strip.
		for (int i = 0; i < images.length; i++) {
			images[i] = null;
		}
		images = null;
	}

	@Override
	public final void saveState(Bundle data) {

	}
}
