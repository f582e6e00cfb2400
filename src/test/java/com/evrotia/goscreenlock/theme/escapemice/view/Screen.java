/*
 * Builds the LockScreenHost activity under Robolectric with settings given as alternating key and
 * value arguments, then exposes the views the tests inspect along with helpers for touches, drags,
 * drawing and idling the main looper. The constructor takes the activity through setup, lets 100
 * simulated ms of posted work run and draws one frame, so every test begins from a drawn screen.
 * Settings become Intent extras, which LockScreenHost hands to RootView when it starts.
 */
package com.evrotia.goscreenlock.theme.escapemice.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import lockhost.LockScreenHost;

/** Starts the stand-in host with the given settings (key, value pairs) and reaches into its screen. */
final class Screen {
	final ActivityController<LockScreenHost> controller;
	final LockScreenHost host;
	final RootView root;
	final EscapeMiceView mice;
	final DateTimeView dateTime;
	final ChargeView charge;

	Screen(Object... settings) {
		Intent intent = new Intent();
		// An odd number of arguments makes the last key read past the array, and a value that is
		// neither Boolean nor Integer must be a String or the cast throws.
		for (int i = 0; i < settings.length; i += 2) {
			String key = (String) settings[i];
			Object value = settings[i + 1];
			if (value instanceof Boolean) {
				intent.putExtra(key, (Boolean) value);
			} else if (value instanceof Integer) {
				intent.putExtra(key, (Integer) value);
			} else {
				intent.putExtra(key, (String) value);
			}
		}
		// setup() runs create, start and resume, so RootView has received the extras before its
		// views are read.
		controller = Robolectric.buildActivity(LockScreenHost.class, intent).setup();
		host = controller.get();
		// The content frame's first child is the RootView set as content; its three children are
		// then taken by position.
		root = (RootView) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
		mice = (EscapeMiceView) root.getChildAt(0);
		dateTime = (DateTimeView) root.getChildAt(1);
		charge = (ChargeView) root.getChildAt(2);
		idle(100);
		draw();
	}

	/** Robolectric lays the window out but draws nothing: a frame the way the screen draws it. */
	void draw() {
		View decor = host.getWindow().getDecorView();
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	View locker() {
		// The locker is the mice view's child at index 8.
		return mice.getChildAt(8);
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Each event gets one time for both its down time and event time; the final 0 is the meta
		// state.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		// Dispatching through the decor view lets the window route the event to the view under (x,
		// y).
		host.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
	}

	/** Touches the locker's centre, moves to (x, y) through the given stops, and releases there. */
	void drag(float x, float y, float... stops) {
		View locker = locker();
		int[] at = new int[2];
		locker.getLocationOnScreen(at);
		touch(MotionEvent.ACTION_DOWN, at[0] + locker.getWidth() / 2f, at[1] + locker.getHeight() / 2f);
		for (int i = 0; i < stops.length; i += 2) {
			touch(MotionEvent.ACTION_MOVE, stops[i], stops[i + 1]);
		}
		// The last move to (x, y) comes before the release, so the views see the finger there
		// before ACTION_UP.
		touch(MotionEvent.ACTION_MOVE, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}
}
