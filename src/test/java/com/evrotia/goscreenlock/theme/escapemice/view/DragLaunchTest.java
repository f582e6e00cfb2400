/*
 * Drags the locker through Screen and checks what the release does: inside the launch zone the
 * left, middle and right thirds unlock and open the dialer, nothing more, or messaging, while a
 * release below the zone only resets the locker. It also checks that in the bottom strip the
 * locker's left margin follows the finger up to a limit, and that with isquake set the phone
 * vibrates each time the finger comes back into the zone. Tests idle the main looper so the work a
 * release posts has run before the activity stack and the host's finishing are checked.
 */
package com.evrotia.goscreenlock.theme.escapemice.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class DragLaunchTest {
	// The default screen is 320x470: the thirds split at 106 and 213, the launch zone ends at 313.
	private final ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());

	@Test
	public void leftThirdOpensTheDialerAndUnlocks() {
		Screen screen = new Screen();
		screen.drag(50, 100);
		// Two simulated seconds let the work posted by the release run before the started activity
		// and the host's finishing are checked.
		Screen.idle(2000);
		assertEquals(Intent.ACTION_DIAL, application.getNextStartedActivity().getAction());
		assertTrue(screen.host.isFinishing());
		for (MiceAnimatedView mouse : new MiceAnimatedView[] { screen.mice.phoneView, screen.mice.unlockerView,
				screen.mice.smsView }) {
			// After a launch each of the three mice shows its second child in place of the first,
			// whose frame animation is stopped.
			assertEquals(View.INVISIBLE, mouse.getChildAt(0).getVisibility());
			assertEquals(View.VISIBLE, mouse.getChildAt(1).getVisibility());
			assertFalse(((AnimationDrawable) mouse.getChildAt(0).getBackground()).isRunning());
		}
	}

	@Test
	public void middleThirdOnlyUnlocks() {
		Screen screen = new Screen();
		screen.drag(160, 100);
		Screen.idle(2000);
		assertTrue(screen.host.isFinishing());
		// x=160 lies between 106 and 213, so the host finishes but no activity is started.
		assertNull(application.getNextStartedActivity());
	}

	@Test
	public void rightThirdOpensTheMessages() {
		Screen screen = new Screen();
		// x=280 is past 213, in the right third.
		screen.drag(280, 100);
		Screen.idle(2000);
		Intent started = application.getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, started.getAction());
		assertTrue(started.hasCategory(Intent.CATEGORY_APP_MESSAGING));
		assertTrue(screen.host.isFinishing());
	}

	@Test
	public void releaseOutsideTheZonesOnlyResets() {
		Screen screen = new Screen();
		// y=400 is below the zone's end at 313: the host stays, no animation is left on the locker
		// and the first mouse child is visible again.
		screen.drag(160, 400);
		Screen.idle(2000);
		assertFalse(screen.host.isFinishing());
		assertNull(application.getNextStartedActivity());
		assertNull(screen.locker().getAnimation());
		assertEquals(View.VISIBLE, screen.mice.phoneView.getChildAt(0).getVisibility());
		// A drag that did not start on the locker launches nothing.
		screen.touch(MotionEvent.ACTION_DOWN, 160, 100);
		// (160, 100) is in the middle third of the zone, so only the missing start on the locker
		// keeps the host from finishing.
		screen.touch(MotionEvent.ACTION_UP, 160, 100);
		Screen.idle(2000);
		assertFalse(screen.host.isFinishing());
	}

	@Test
	public void inTheBottomStripTheLockerFollowsTheFingerClamped() {
		Screen screen = new Screen();
		View locker = screen.locker();
		int[] at = new int[2];
		locker.getLocationOnScreen(at);
		float y = at[1] + locker.getHeight() / 2f;
		screen.touch(MotionEvent.ACTION_DOWN, 160, y);
		screen.touch(MotionEvent.ACTION_MOVE, 190, y);
		// A 30 px move to the right gives a left margin of 30.
		assertEquals(30, ((FrameLayout.LayoutParams) locker.getLayoutParams()).leftMargin);
		// A move far past the right edge is clamped, not followed.
		screen.touch(MotionEvent.ACTION_MOVE, 1000, y);
		// 320 - (int) (470 * 470 / 1280f)
		assertEquals(148, ((FrameLayout.LayoutParams) locker.getLayoutParams()).leftMargin);
	}

	@Test
	public void quakeVibratesOnceOnEachEntryIntoTheZone() {
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		Screen screen = new Screen("isquake", true);
		View locker = screen.locker();
		int[] at = new int[2];
		locker.getLocationOnScreen(at);
		screen.touch(MotionEvent.ACTION_DOWN, 160, at[1] + 10);
		screen.touch(MotionEvent.ACTION_MOVE, 160, 200);
		// Coming into the zone at y=200 starts a vibration.
		assertTrue(shadowOf(vibrator).isVibrating());
		Screen.idle(1000);
		screen.touch(MotionEvent.ACTION_MOVE, 160, 150);
		// A second later the first vibration is over, and a move that stays in the zone starts no
		// new one.
		assertFalse(shadowOf(vibrator).isVibrating());
		screen.touch(MotionEvent.ACTION_MOVE, 160, 400);
		screen.touch(MotionEvent.ACTION_MOVE, 160, 200);
		// Leaving for y=400 and coming back to y=200 is a new entry and vibrates again.
		assertTrue(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void withoutQuakeNothingVibrates() {
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		Screen screen = new Screen("isquake", false);
		// Passes through positions outside and inside the zone, which vibrate when isquake is on.
		screen.drag(160, 400, 160, 200, 160, 100);
		assertFalse(shadowOf(vibrator).isVibrating());
	}
}
