/*
 * Builds the lock screen's view tree and forwards host lifecycle calls to the children that
 * implement ThemeWidget. init sets up screen metrics and the bitmap target size, then adds the
 * main view, the date and time view and the charge indicator in that order, so later children draw
 * on top. onMonitor, onStart, onResume, onPause, onStop and onDestroy each loop over the children.
 * They call saveState, restoreState, refresh, resume, pause and destroy respectively.
 */
package com.evrotia.goscreenlock.theme.escapemice.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.escapemice.util.BitmapManager;
import com.evrotia.goscreenlock.theme.escapemice.util.DrawUtils;

public class RootView extends FrameLayout {
	public RootView(Context context) {
		super(context);
		init(context);
	}

	public RootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Must run first, because the size choice below depends on the screenWidth it fills in.
		DrawUtils.resetDensity(context);
		// Screens up to 800 px wide get half the width as the target, and wider ones get two
		// fifths. For example, a width of 720 gives 360 and 1080 gives 432.
		if (DrawUtils.screenWidth <= 800) {
			BitmapManager.getInstance().setTargetSize(DrawUtils.screenWidth / 2);
		} else {
			BitmapManager.getInstance().setTargetSize(DrawUtils.screenWidth * 2 / 5);
		}
		EscapeMiceView v = new EscapeMiceView(context);
		ViewGroup.LayoutParams p = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		v.setLayoutParams(p);
		addView(v);

		DateTimeView vc = new DateTimeView(getContext());
		ViewGroup.LayoutParams clp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(vc, clp);
		
		ChargeView charge = new ChargeView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.RIGHT | Gravity.TOP;
		// Pins the charge indicator to the top right, 5 dp in from the edge.
		params.rightMargin = DrawUtils.dp2px(5);
		charge.setLayoutParams(params);
		addView(charge);
	}

	/* public method --------------------- */

	/**
	 * <br>
	 * 功能简述: 监听处理
	 * 
	 * @param bundle
	 */
	public void onMonitor(Bundle bundle) {
		// Each widget receives the bundle first. The type string is read afterwards and has to be
		// present for the comparison below.
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			if (view instanceof ThemeWidget) {

				((ThemeWidget) view).saveState(bundle);
			}
		}

		String type = bundle.getString("type");
		if (type.equals("call")) {
			int missCall = bundle.getInt("param");
		} else if (type.equals("sms")) {
			int missSms = bundle.getInt("param");
		} else if (type.equals("batterystate")) {
			int batteryState = bundle.getInt("param");
		} else if (type.equals("batterylevel")) {
			int batteryLevel = bundle.getInt("param");
		}

	}

	/**
	 * <br>功能简述  启动 
	 * <br>功能详细描述  界面开启
	 * @param bundle
	 */
	public void onStart(Bundle bundle) {
		// A null bundle leaves the widgets without restored state.
		if (bundle != null) {
			boolean isDisplayDate = bundle.getBoolean("isdisplaydate");
			String dateFormat = bundle.getString("dateformat");
			boolean isLockSound = bundle.getBoolean("islocksound");
			boolean isUnlockSound = bundle.getBoolean("isunlocksound");
			boolean isQuake = bundle.getBoolean("isquake");
			String name = bundle.getString("name");
			int isTime24 = bundle.getInt("istime24");
			int call = bundle.getInt("call");
			int sms = bundle.getInt("sms");
			int batteryState = bundle.getInt("batterystate");
			int batteryLevel = bundle.getInt("batterylevel");
			int lockBg = bundle.getInt("lockbg");
			boolean isFullScreen = bundle.getBoolean("isfullscreen");
			// Any nonzero lockbg value removes this view's own background.
			if (lockBg != 0) {
				setBackgroundDrawable(null);
			}
			int count = this.getChildCount();
			for (int i = 0; i < count; i++) {
				View view = getChildAt(i);
				if (view instanceof ThemeWidget) {
					((ThemeWidget) view).restoreState(bundle);
				}
			}
		}
	}

	public void onResume() {
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			if (view instanceof ThemeWidget) {
				((ThemeWidget) view).refresh();
			}
		}
		// Redraws this view after the widgets have refreshed.
		invalidate();
	}

	/**
	 * Calls each widget's resume, which in ChargeView stops the animation.
	 */
	public void onPause() {
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			if (view instanceof ThemeWidget) {
				((ThemeWidget) view).resume();
			}
		}
	}

	public void onStop() {
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			if (view instanceof ThemeWidget) {
				((ThemeWidget) view).pause();
			}
		}
	}

	public void onDestroy() {
		// The bitmap cache is recycled and the shared manager dropped before the widgets are
		// destroyed.
		BitmapManager.getInstance().clearCache();
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			if (view instanceof ThemeWidget) {
				((ThemeWidget) view).destroy();
			}
		}
	}
}
