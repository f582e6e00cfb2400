/*
 * An image view that sets a touched flag on each first-finger press and keeps it until reset is
 * called, while passing every event on to the standard ImageView handling. refresh redraws the
 * view and sets active; resume and destroy clear active.
 */
package com.evrotia.goscreenlock.theme.escapemice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

public final class TouchImageView extends ImageView implements ThemeWidget {
	private boolean touched = false;
	private boolean active = false;
	private TouchListener listener;
	private int touchThreshold = 10;
	private int pointerId = -1;
	private long lastTouchTime = 0;
	private int touchTimeout = 1000;

	public TouchImageView(Context context, TouchListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	public final void draw(Canvas canvas) {
		super.draw(canvas);
	}

	public final boolean isTouched() {
		return touched;
	}

	public final void reset() {
		touched = false;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// getAction is compared as a whole, so only the first pointer's ACTION_DOWN sets the flag;
		// moves, ups and extra pointers leave it unchanged.
		int action = event.getAction();

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				touched = true;
				break;
		}

		return super.onTouchEvent(event);
	}

	@Override
	public final void refresh() {
		invalidate();
		active = true;
	}

	@Override
	public final void restoreState(Bundle data) {

	}

	@Override
	public final void resume() {
		active = false;
	}

	@Override
	public final void pause() {

	}

	@Override
	public final void destroy() {
		active = false;
	}

	@Override
	public final void saveState(Bundle data) {

	}
}
