/*
 * Builds a lock screen scene as a frame layout: a scrolling background strip, bottom art, music
 * and clock widgets, three animated targets (phone, unlocker, sms), a shadow, a draggable locker
 * image and a top light layer. Everything is sized by one scale factor measured against a 720x1280
 * design. A drag that starts on the locker moves it sideways near the bottom of the screen.
 * Releasing it in the upper two-thirds, over one of three columns, animates it toward the matching
 * target, and MiceAnimationListener then runs that target's action. For its first displays,
 * counted in a content provider, a hint arrow is drawn over the children and looped by
 * MiceRefreshRunnable. Lifecycle calls are forwarded to every ThemeWidget child, and badge counts
 * come from state bundles.
 */
package com.evrotia.goscreenlock.theme.escapemice.view;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.evrotia.goscreenlock.theme.escapemice.R;
import com.evrotia.goscreenlock.theme.escapemice.util.BitmapManager;
import com.evrotia.goscreenlock.theme.escapemice.util.DrawUtils;
import com.evrotia.goscreenlock.theme.escapemice.util.ThemeActions;
import com.evrotia.goscreenlock.theme.escapemice.util.ThemeSetProvider;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class EscapeMiceView extends FrameLayout implements ThemeWidget, TouchListener {
	/**
	 * Raw screen coordinates of the previous event; ACTION_MOVE adds x - lastX to the locker's
	 * left margin, so these are refreshed after every event.
	 */
	private float lastX;
	private float lastY;
	private ScrollingImageStrip moveBackground;
	/**
	 * Pixels added to arrowY; shrinks from the arrow's height to 0 during the first 1200 ms of
	 * each arrow cycle.
	 */
	private int arrowOffset;
	/**
	 * Design-to-screen factor chosen so the whole 720x1280 design fits. For example, 1080x1920 has
	 * ratio 0.5625, which is not greater than 720/1280, so scale = 1080/720 = 1.5; 800x1280 has
	 * ratio 0.625, so scale = 1280/1280 = 1.0.
	 */
	private float scale = 1.0f;
	private ConcurrentLinkedQueue<Runnable> pendingQueue = null;
	/**
	 * Frame sets handed to MiceAnimatedView; the fifth image of each set becomes that view's
	 * overlay instead.
	 */
	private int[] unlockerFrames = new int[] { R.drawable.mice_unlocker_1, R.drawable.mice_unlocker_2,
			R.drawable.mice_unlocker_3, R.drawable.mice_unlocker_4 };
	private int[] phoneFrames = new int[] { R.drawable.mice_phone_1, R.drawable.mice_phone_2, R.drawable.mice_phone_3,
			R.drawable.mice_phone_4 };
	private int[] smsFrames = new int[] { R.drawable.mice_sms_1, R.drawable.mice_sms_2, R.drawable.mice_sms_3,
			R.drawable.mice_sms_4 };
	private int[] moveBgFrames = new int[] { R.drawable.mice_move_bg_1, R.drawable.mice_move_bg_2,
			R.drawable.mice_move_bg_3, R.drawable.mice_move_bg_4 };
	private TouchImageView lockerView;
	/**
	 * Read from the provider's display_count column; the arrow is set up only while it is below 3.
	 */
	private int displayCount = 0;
	private Paint maskPaint;
	private Bitmap arrowBitmap;
	private int arrowX;
	private int arrowY;
	/**
	 * Start of the current arrow cycle in ms, where 0 means not started yet; package-private so
	 * MiceRefreshRunnable can restart the cycle.
	 */
	long startTime = 0;
	private int arrowAlpha = 255;
	private Paint drawPaint = new Paint();
	/**
	 * Draws counted since the arrow finished; a restart is posted only while this is 0, so each
	 * cycle schedules one restart.
	 */
	int idleFrames = 0;
	private Handler handler = new Handler();
	private Runnable idleRunnable = new MiceRefreshRunnable(this);
	/**
	 * True only when the down event landed on the locker; it gates both moving and release
	 * handling.
	 */
	boolean dragging = false;
	/**
	 * Consecutive move events above the two-thirds line; vibration fires only when it reaches 1.
	 */
	private int upwardCount = 0;
	/**
	 * Set from the "isquake" key in restoreState; false turns off the vibration.
	 */
	private boolean quakeEnabled = true;
	/**
	 * Package-private so MiceAnimationListener can compare its target against these by identity.
	 */
	MiceAnimatedView phoneView;
	MiceAnimatedView unlockerView;
	MiceAnimatedView smsView;
	private ImageView shadowView;
	private ImageView bottomView;
	/**
	 * Set once an up or cancel lands in a target zone; this freezes all targets on their overlays
	 * and stops the background.
	 */
	private boolean released = false;

	public EscapeMiceView(Context context) {
		super(context);
		// Later addView calls draw over earlier ones, so this order puts the locker above the
		// shadow and targets, and the top light above everything.
		float f = (float) DrawUtils.screenWidth / DrawUtils.screenHeight;
		if (f > 720f / 1280f) {
			scale = (float) DrawUtils.screenHeight / 1280f;
		} else {
			scale = (float) DrawUtils.screenWidth / 720f;
		}
		pendingQueue = new ConcurrentLinkedQueue<Runnable>();
		moveBackground = new ScrollingImageStrip(context, moveBgFrames);
		addView(moveBackground);
		bottomView = new ImageView(context);
		bottomView.setBackgroundResource(R.drawable.mice_bottom);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, (int) (scale * 664));
		lp.gravity = Gravity.BOTTOM;
		bottomView.setLayoutParams(lp);
		addView(bottomView);
		MusicControlView viewMusic = new MusicControlView(context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
		lp.bottomMargin = (int) (scale * 360);
		viewMusic.setLayoutParams(lp);
		addView(viewMusic);
		AlarmClockView viewClock = new AlarmClockView(context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		lp.bottomMargin = (int) (scale * 215);
		viewClock.setLayoutParams(lp);
		addView(viewClock);
		BitmapManager bm = BitmapManager.getInstance();
		Resources res = getResources();
		phoneView = new MiceAnimatedView(context, phoneFrames);
		phoneView.setOverlayBitmap(bm.getBitmap(res, R.drawable.mice_phone_5));
		lp = new LayoutParams((int) (scale * 236), (int) (scale * 343));
		lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
		// Example at scale 1.5: (int)(990 - 60) gives a 930 px bottom margin for the phone target.
		lp.bottomMargin = (int) (scale * 660 - 40 * scale);
		phoneView.setLayoutParams(lp);
		addView(phoneView);
		unlockerView = new MiceAnimatedView(context, unlockerFrames);
		unlockerView.setOverlayBitmap(bm.getBitmap(res, R.drawable.mice_unlocker_5));
		lp = new LayoutParams((int) (scale * 236), (int) (scale * 343));
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		lp.bottomMargin = (int) (scale * 655 - 40 * scale);
		unlockerView.setLayoutParams(lp);
		addView(unlockerView);
		smsView = new MiceAnimatedView(context, smsFrames);
		smsView.setOverlayBitmap(bm.getBitmap(res, R.drawable.mice_sms_5));
		lp = new LayoutParams((int) (scale * 236), (int) (scale * 343));
		lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		lp.bottomMargin = (int) (scale * 658 - 40 * scale);
		smsView.setLayoutParams(lp);
		addView(smsView);
		shadowView = new ImageView(context);
		shadowView.setImageBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.mice_shadow));
		lp = new LayoutParams((int) (475 * scale), (int) (301 * scale));
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		shadowView.setLayoutParams(lp);
		addView(shadowView);
		lockerView = new TouchImageView(context, this);
		lockerView.setImageBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.mice_locker));
		// Reuses the shadow's LayoutParams object, so the locker starts in the same bottom-centre
		// box of 475 by 301 design pixels.
		lockerView.setLayoutParams(lp);
		addView(lockerView);
		ImageView topLightView = new ImageView(context);
		topLightView
				.setImageBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.mice_top_light));
		topLightView.setScaleType(ScaleType.FIT_XY);
		// The light spans the full width and 647/1280 of the screen height, stretched by FIT_XY,
		// without using scale.
		FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(DrawUtils.screenWidth * 720 / 720,
				DrawUtils.screenHeight * 647 / 1280, Gravity.TOP | Gravity.LEFT);
		addView(topLightView, topParams);
		// The hint arrow is only shown for the first few displays
		Cursor cursor = context.getContentResolver().query(ThemeSetProvider.contentUri, null, null, null, null);
		// With a null cursor the arrow stays off. Any failure while reading or inserting is
		// printed, the arrow keeps whatever was set up, and the cursor is closed in every case.
		if (cursor != null) {
			try {
				cursor.moveToFirst();
				displayCount = cursor.getInt(cursor.getColumnIndex("display_count"));
				// Example: a stored count of 2 shows the arrow and writes back 3, so the next
				// display reads 3 and skips it.
				if (displayCount < 3) {
					arrowBitmap = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.mice_arrow);
					maskPaint = new Paint();
					maskPaint.setColor(0xff000000);
					maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
					// Centres the arrow and rests its bottom edge on the screen bottom;
					// arrowOffset pushes it below that while it rises.
					arrowX = DrawUtils.screenWidth / 2 - arrowBitmap.getWidth() / 2;
					arrowY = DrawUtils.screenHeight - arrowBitmap.getHeight();
					displayCount++;
					ContentValues values = new ContentValues();
					values.put("hide_alarm", -1);
					values.put("display_count", displayCount);
					context.getContentResolver().insert(ThemeSetProvider.contentUri, values);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
	}

	@Override
	protected final void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the arrow lands on top of them.
		super.dispatchDraw(canvas);
		if (startTime <= 0) {
			startTime = System.currentTimeMillis();
		}
		if (arrowBitmap != null) {
			// Slide the arrow up, fade it out, then restart after a pause
			long time = System.currentTimeMillis();
			// Fraction of the 1200 ms rise. At 600 ms, f1 is 0.5, so the arrow sits half its
			// height low at full alpha. At 1500 ms, f1 is 1.25 and alpha = 255 * 0.25 = 63. From
			// 1800 ms no redraw is requested, so the arrow stays at its last alpha until
			// MiceRefreshRunnable, posted 1000 ms later, restarts the cycle.
			float f1 = (time - startTime) / 1200f;
			if (f1 < 1) {
				arrowOffset = (int) ((1 - f1) * arrowBitmap.getHeight());
				drawPaint.setAlpha(255);
				invalidate();
			} else if (f1 > 1 && f1 < 1.5) {
				arrowAlpha = (int) (255 * (1.5 - f1));
				drawPaint.setAlpha(arrowAlpha);
				arrowOffset = 0;
				invalidate();
			} else {
				if (idleFrames == 0) {
					handler.postDelayed(idleRunnable, 1000);
				}
				idleFrames++;
			}
			// The translation is undone afterwards, so later drawing on this canvas is not
			// shifted.
			canvas.translate(arrowX, arrowY + arrowOffset);
			canvas.drawBitmap(arrowBitmap, 0, 0, drawPaint);
			canvas.translate(-arrowX, -arrowY - arrowOffset);
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Raw, screen-relative coordinates, so they can be compared directly with the DrawUtils
		// screen sizes used for the zones.
		float x = event.getRawX();
		float y = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (lockerView != null) {
				dragging = lockerView.isTouched();
			}
			released = false;
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				// vibrate(context) fires once on each entry into the upper two-thirds. The
				// count resets below that line, or when quakeEnabled is false.
				if (y > DrawUtils.screenHeight * 2 / 3 || !quakeEnabled) {
					upwardCount = 0;
				} else {
					upwardCount++;
					if (upwardCount == 1) {
						ThemeActions.vibrate(getContext());
					}
				}
				if (lockerView != null) {
					LayoutParams lp = (LayoutParams) lockerView.getLayoutParams();
					// Sideways drag applies only in the bottom 280/1280 of the screen; for example
					// y >= 1500 on a 1920 px tall screen.
					if (y >= DrawUtils.screenHeight * 1000 / 1280) {
						lp.leftMargin += (x - lastX);
						// Clamps the margin. Example with width 1080 and scale 1.5: the minimum is
						// -(540 - 153) = -387 and the maximum is 1080 - 705 = 375.
						if (lp.leftMargin <= -(DrawUtils.screenWidth / 2 - 102f * scale)) {
							lp.leftMargin = -(DrawUtils.screenWidth / 2 - (int) (102f * scale));
						}
						if (lp.leftMargin >= DrawUtils.screenWidth - 470f * scale) {
							lp.leftMargin = DrawUtils.screenWidth - (int) (470f * scale);
						}
						lockerView.setLayoutParams(lp);
					}
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (lockerView != null && dragging) {
				// The locker's current laid-out position is the origin for the deltas that send it
				// toward a target.
				int currentLeft = lockerView.getLeft();
				int currentTop = lockerView.getTop();
				// Zones are the left, middle and right thirds of the width, all above two-thirds
				// of the height; an x lying exactly on a third boundary matches no zone.
				if (x > 0 && x < DrawUtils.screenWidth / 3 && y < DrawUtils.screenHeight * 2 / 3) {
					float leftDelta = phoneView.getLeft() - currentLeft - phoneView.getWidth() / 2;
					if (phoneView != null) {
						animateLaunch(lockerView, leftDelta, phoneView.getTop() - currentTop, phoneView);
					}
					// The shadow moves by the same horizontal delta, drops by 40/1280 of the
					// screen height and shrinks alongside the locker.
					animateSlide(shadowView, leftDelta, DrawUtils.screenHeight * 40 / 1280);
					released = true;
				} else if (x > DrawUtils.screenWidth / 3 && x < DrawUtils.screenWidth * 2 / 3
						&& y < DrawUtils.screenHeight * 2 / 3) {
					float leftDelta = unlockerView.getLeft() - currentLeft - unlockerView.getWidth() / 2;
					if (unlockerView != null) {
						animateLaunch(lockerView, leftDelta, unlockerView.getTop() - currentTop, unlockerView);
					}
					animateSlide(shadowView, leftDelta, DrawUtils.screenHeight * 40 / 1280);
					released = true;
				} else if (x > DrawUtils.screenWidth * 2 / 3 && y < DrawUtils.screenHeight * 2 / 3) {
					float leftDelta = smsView.getLeft() - currentLeft - smsView.getWidth() / 2;
					if (smsView != null) {
						animateLaunch(lockerView, leftDelta, smsView.getTop() - currentTop, smsView);
					}
					animateSlide(shadowView, leftDelta, DrawUtils.screenHeight * 40 / 1280);
					released = true;
				}
				if (released) {
					if (phoneView != null) {
						phoneView.stopFrames();
						phoneView.showOverlay();
					}
					if (unlockerView != null) {
						unlockerView.stopFrames();
						unlockerView.showOverlay();
					}
					if (smsView != null) {
						smsView.stopFrames();
						smsView.showOverlay();
					}
					if (moveBackground != null) {
						moveBackground.stopScrolling();
					}
				}
				// Runs after every up or cancel of a drag, whether or not a zone matched.
				lockerView.reset();
			}
			break;
		}
		// Returning true keeps this view receiving the later events of the same gesture.
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}

	/**
	 * Translates the view by (x, y) over 700 ms and scales it to 40% around its centre over 900
	 * ms. Fill-after holds the end state until refresh clears it. The listener runs the target's
	 * action when the set ends.
	 */
	private void animateLaunch(ImageView view, float x, float y, MiceAnimatedView action) {
		TranslateAnimation anim = new TranslateAnimation(0f, x, 0f, y);
		anim.setDuration(700);
		anim.setInterpolator(new DecelerateInterpolator(4.0f));
		ScaleAnimation scalanim = new ScaleAnimation(1.0f, 0.4f, 1f, 0.4f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scalanim.setDuration(900);
		AnimationSet as = new AnimationSet(true);
		as.addAnimation(scalanim);
		as.addAnimation(anim);
		as.setFillAfter(true);
		as.setAnimationListener(new MiceAnimationListener(this, action));
		view.startAnimation(as);
	}

	/**
	 * Same shrink-and-move as animateLaunch, but both parts last 700 ms and no listener runs
	 * afterwards.
	 */
	private static void animateSlide(ImageView view, float x, float y) {
		TranslateAnimation anim = new TranslateAnimation(0f, x, 0f, y);
		anim.setDuration(700);
		anim.setInterpolator(new DecelerateInterpolator(4.0f));
		ScaleAnimation scalanim = new ScaleAnimation(1.0f, 0.4f, 1f, 0.4f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scalanim.setDuration(700);
		AnimationSet as = new AnimationSet(true);
		as.setFillAfter(true);
		as.addAnimation(scalanim);
		as.addAnimation(anim);
		view.startAnimation(as);
	}

	@Override
	public final void refresh() {
		// The children include the three MiceAnimatedViews, so they receive refresh here and can
		// start their frames.
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child instanceof ThemeWidget) {
				((ThemeWidget) child).refresh();
			}
		}
		if (phoneView != null) {
			phoneView.showFrames();
		}
		if (unlockerView != null) {
			unlockerView.showFrames();
		}
		if (smsView != null) {
			smsView.showFrames();
		}
		// Clearing the animations drops the fill-after transforms, putting the locker and shadow
		// back at their layout positions.
		if (lockerView != null) {
			lockerView.clearAnimation();
		}
		if (shadowView != null) {
			shadowView.clearAnimation();
		}
		invalidate();
	}

	@Override
	public final void restoreState(Bundle state) {
		// A null bundle is ignored. Missing keys read as false and 0, which turns vibration off
		// and hides both badges.
		if (state != null) {
			quakeEnabled = state.getBoolean("isquake");
			final int count = getChildCount();
			for (int i = 0; i < count; i++) {
				final View child = getChildAt(i);
				if (child instanceof ThemeWidget) {
					((ThemeWidget) child).restoreState(state);
				}
			}
			int call = state.getInt("call");
			int sms = state.getInt("sms");
			if (phoneView != null) {
				phoneView.setBadgeCount(call);
			}
			if (smsView != null) {
				smsView.setBadgeCount(sms);
			}
		}
	}

	@Override
	public final void resume() {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child instanceof ThemeWidget) {
				((ThemeWidget) child).resume();
			}
		}
	}

	@Override
	public final void pause() {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child instanceof ThemeWidget) {
				((ThemeWidget) child).pause();
			}
		}
	}

	@Override
	public final void destroy() {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child instanceof ThemeWidget) {
				((ThemeWidget) child).destroy();
			}
		}
		// The handler and runnable are dropped after removing any pending arrow restart.
		if (handler != null) {
			if (idleRunnable != null) {
				handler.removeCallbacks(idleRunnable);
				idleRunnable = null;
			}
			handler = null;
		}
	}

	@Override
	public final void saveState(Bundle state) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child instanceof ThemeWidget) {
				((ThemeWidget) child).saveState(state);
			}
		}
		// Reads an event from the bundle: type "call" or "sms" sets that badge from "param", and
		// any other type is only forwarded to the children.
		String type = state.getString("type");
		if (type.equals("call")) {
			int call = state.getInt("param");
			if (phoneView != null) {
				phoneView.setBadgeCount(call);
			}
		} else if (type.equals("sms")) {
			int sms = state.getInt("param");
			if (smsView != null) {
				smsView.setBadgeCount(sms);
			}
		}
	}

}
