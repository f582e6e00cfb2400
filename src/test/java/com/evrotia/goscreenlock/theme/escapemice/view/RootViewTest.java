/*
 * Starts the lock screen through Screen with host settings and checks what RootView builds and how
 * it follows the host: the widget tree and its running animations, the clock texts under 12- and
 * 24-hour settings and a chosen date format, time ticks only between start and stop, the battery
 * icons and label, the call and sms badges, the hint counter and the alarm label kept in
 * ThemeSetProvider, and what pause and destroy stop and release. The stored helper reads the
 * provider's single row, so values written by one Screen are seen by the next Screen in the same
 * test.
 */
package com.evrotia.goscreenlock.theme.escapemice.view;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.escapemice.R;
import com.evrotia.goscreenlock.theme.escapemice.util.ThemeSetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class RootViewTest {
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void screenShowsEveryWidgetAndStartsItsAnimations() {
		Screen screen = new Screen("isdisplaydate", true);
		// The root holds the mice view, the date-time view and the charge view, in the order
		// Screen reads them.
		assertEquals(3, screen.root.getChildCount());
		// In the mice view, index 0 is the image strip, 1 has a background, 2 is the music panel,
		// 3 the alarm, and 7 to 9 are image views with the locker at 8.
		assertEquals(10, screen.mice.getChildCount());
		ScrollingImageStrip strip = (ScrollingImageStrip) screen.mice.getChildAt(0);
		assertEquals(4, strip.getChildCount());
		for (int i = 0; i < strip.getChildCount(); i++) {
			assertNotNull(((ImageView) strip.getChildAt(i)).getDrawable());
		}
		assertNotNull(screen.mice.getChildAt(1).getBackground());
		for (int i : new int[] { 7, 8, 9 }) {
			assertNotNull(((ImageView) screen.mice.getChildAt(i)).getDrawable());
		}
		for (MiceAnimatedView mouse : new MiceAnimatedView[] { screen.mice.phoneView, screen.mice.unlockerView,
				screen.mice.smsView }) {
			AnimationDrawable frames = (AnimationDrawable) mouse.getChildAt(0).getBackground();
			assertEquals(4, frames.getNumberOfFrames());
			assertTrue(frames.isRunning());
			assertNotNull(((ImageView) mouse.getChildAt(1)).getDrawable());
		}
		assertTrue(screen.mice.getChildAt(2) instanceof MusicControlView);
		assertTrue(screen.mice.getChildAt(3) instanceof AlarmClockView);
		assertTrue(screen.dateTime.isShown());
		// After 4.5 simulated seconds the drawing pass run by draw() is expected to have scrolled
		// the strip left, giving a negative left margin.
		Screen.idle(4500);
		screen.draw();
		assertTrue(((FrameLayout.LayoutParams) strip.getLayoutParams()).leftMargin < 0);
	}

	@Test
	public void twelveHourClockWithDefaultDate() {
		// dateformat "default" gives yyyy-MM-dd dates; without istime24 the clock reads hh:mm with
		// an AM or PM label taken from the current Calendar.
		Screen screen = new Screen("isdisplaydate", true, "dateformat", "default");
		Date now = new Date();
		assertEquals(DateFormat.format("hh:mm", now).toString(), text(screen, R.id.mice_time));
		boolean am = Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM;
		assertEquals(am ? "AM" : "PM", text(screen, R.id.mice_time_apm));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(now), text(screen, R.id.mice_time_date));
		assertEquals(DateFormat.format("EEEE", now).toString(), text(screen, R.id.mice_time_week));
	}

	@Test
	public void twentyFourHourClockInTheHostsFormatAndHidden() {
		// istime24 1 switches the clock to kk:mm (hours 1 to 24) and hides the AM/PM label as
		// GONE, the dateformat extra becomes the date pattern, and isdisplaydate false leaves the
		// date-time view INVISIBLE.
		Screen screen = new Screen("isdisplaydate", false, "istime24", 1, "dateformat", "dd/MM/yyyy");
		Date now = new Date();
		assertEquals(DateFormat.format("kk:mm", now).toString(), text(screen, R.id.mice_time));
		assertEquals(View.GONE, screen.host.findViewById(R.id.mice_time_apm).getVisibility());
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(now), text(screen, R.id.mice_time_date));
		assertEquals(View.INVISIBLE, screen.dateTime.getVisibility());
	}

	@Test
	public void timeTickUpdatesTheTextsUntilStopAndAgainAfterRestart() {
		Screen screen = new Screen("isdisplaydate", true);
		TextView time = (TextView) screen.host.findViewById(R.id.mice_time);
		// Clearing the text first makes any rewrite by the tick visible.
		time.setText("");
		screen.host.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		Screen.idle(10);
		assertEquals(DateFormat.format("hh:mm", new Date()).toString(), time.getText().toString());
		// Between stop and restart a tick leaves the cleared text untouched; after restart and
		// resume ticks update it again.
		screen.controller.pause().stop();
		time.setText("");
		screen.host.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		Screen.idle(10);
		assertEquals("", time.getText().toString());
		screen.controller.restart().resume();
		time.setText("");
		screen.host.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		Screen.idle(10);
		assertEquals(DateFormat.format("hh:mm", new Date()).toString(), time.getText().toString());
	}

	@Test
	public void chargingShowsTheLabelAndAnimatesTheIcons() {
		// While charging (batterystate 1), the four 500 ms steps of one cycle show 0, 1, 2 and 3
		// lit icons once each, and the label shows the level with a percent sign.
		Screen screen = new Screen("batterystate", 1, "batterylevel", 40);
		assertEquals(View.VISIBLE, screen.charge.getChildAt(0).getVisibility());
		assertEquals("40%", ((TextView) screen.charge.getChildAt(4)).getText().toString());
		assertArrayEquals(new int[] { 1, 1, 1, 1 }, litCountsOverOneCycle(screen.charge));
		// Pause then resume starts the same cycle again.
		screen.controller.pause().resume();
		assertArrayEquals(new int[] { 1, 1, 1, 1 }, litCountsOverOneCycle(screen.charge));
		// A level event while charging keeps the cycle running once its posted tick has run.
		screen.host.onMonitor("batterylevel", 50);
		// Runs the tick that the event posts now, as the controller's resume() does above.
		Screen.idle(0);
		assertArrayEquals(new int[] { 1, 1, 1, 1 }, litCountsOverOneCycle(screen.charge));
	}

	@Test
	public void batteryLevelLightsIconsAndFollowsTheHost() {
		Screen screen = new Screen("batterystate", 0, "batterylevel", 60);
		assertEquals(View.INVISIBLE, screen.charge.getChildAt(0).getVisibility());
		// When not charging the lit count follows the level: 60 gives 2, 80 gives 3, 30 gives 1,
		// and the label follows each event.
		assertEquals(2, litIcons(screen.charge));
		assertEquals("60%", ((TextView) screen.charge.getChildAt(4)).getText().toString());
		screen.host.onMonitor("batterylevel", 80);
		assertEquals(3, litIcons(screen.charge));
		assertEquals("80%", ((TextView) screen.charge.getChildAt(4)).getText().toString());
		screen.host.onMonitor("batterylevel", 30);
		assertEquals(1, litIcons(screen.charge));
		// A charging event shows the charging indicator at once.
		screen.host.onMonitor("batterystate", 1);
		assertEquals(View.VISIBLE, screen.charge.getChildAt(0).getVisibility());
	}

	@Test
	public void unpluggingShowsTheLevelAtOnce() {
		Screen screen = new Screen("batterystate", 1, "batterylevel", 80);
		// After unplugging, 500 ms are enough for the 80% level to show as three lit icons.
		screen.host.onMonitor("batterystate", 0);
		Screen.idle(500);
		assertEquals(3, litIcons(screen.charge));
	}

	@Test
	public void badgesFromStartAndFromTheHostsEvents() {
		// call 2 shows a badge reading "2", sms 0 leaves its badge hidden, and later host events
		// show or hide each badge with the new count.
		Screen screen = new Screen("call", 2, "sms", 0);
		TextView callBadge = (TextView) screen.mice.phoneView.getChildAt(2);
		TextView smsBadge = (TextView) screen.mice.smsView.getChildAt(2);
		assertEquals(View.VISIBLE, callBadge.getVisibility());
		assertEquals("2", callBadge.getText().toString());
		assertEquals(View.INVISIBLE, smsBadge.getVisibility());
		screen.host.onMonitor("sms", 4);
		assertEquals(View.VISIBLE, smsBadge.getVisibility());
		assertEquals("4", smsBadge.getText().toString());
		screen.host.onMonitor("call", 0);
		assertEquals(View.INVISIBLE, callBadge.getVisibility());
	}

	@Test
	public void hintArrowCountsItsFirstThreeDisplays() {
		// Each new Screen adds one to display_count until it reaches 3, where it stays.
		for (int expected : new int[] { 1, 2, 3, 3 }) {
			new Screen();
			assertEquals(expected, stored("display_count"));
		}
	}

	@Test
	public void alarmTextFromTheSystemSetting() {
		Settings.System.putString(resolver, Settings.System.NEXT_ALARM_FORMATTED, "Mon 07:30");
		Screen screen = new Screen();
		assertEquals(View.VISIBLE, alarmLabel(screen).getVisibility());
		assertEquals("Mon 07:30", alarmLabel(screen).getText().toString());

		// A value made of digits is read as epoch milliseconds and shown as EE HH:mm; an empty
		// value hides the label as GONE.
		Settings.System.putString(resolver, Settings.System.NEXT_ALARM_FORMATTED, "1700000000000");
		screen = new Screen();
		assertEquals(new SimpleDateFormat("EE HH:mm").format(new Date(1700000000000L)),
				alarmLabel(screen).getText().toString());

		Settings.System.putString(resolver, Settings.System.NEXT_ALARM_FORMATTED, "");
		screen = new Screen();
		assertEquals(View.GONE, alarmLabel(screen).getVisibility());
	}

	@Test
	public void alarmToggleIsStoredOnDestroyAndReadBack() {
		Settings.System.putString(resolver, Settings.System.NEXT_ALARM_FORMATTED, "Mon 07:30");
		Screen screen = new Screen();
		AlarmClockView alarm = (AlarmClockView) screen.mice.getChildAt(3);
		// The click hides the label; destroy stores hide_alarm as 1, and the next Screen starts
		// with the label hidden until clicked again.
		alarm.alarmIcon.performClick();
		assertEquals(View.INVISIBLE, alarmLabel(screen).getVisibility());
		screen.controller.pause().stop().destroy();
		assertEquals(1, stored("hide_alarm"));
		screen = new Screen();
		assertEquals(View.INVISIBLE, alarmLabel(screen).getVisibility());
		((AlarmClockView) screen.mice.getChildAt(3)).alarmIcon.performClick();
		assertEquals(View.VISIBLE, alarmLabel(screen).getVisibility());
	}

	@Test
	public void pauseStopsTheAnimationsAndDestroyClearsTheBitmaps() {
		Screen screen = new Screen("batterystate", 1);
		screen.controller.pause();
		// After pause, two more seconds of idle and a draw must change neither the lit icons, the
		// mouse frame animation nor the strip's margin.
		Screen.idle(500);
		int lit = litIcons(screen.charge);
		ViewGroup.LayoutParams strip = screen.mice.getChildAt(0).getLayoutParams();
		int margin = ((FrameLayout.LayoutParams) strip).leftMargin;
		Screen.idle(2000);
		screen.draw();
		assertEquals(lit, litIcons(screen.charge));
		assertFalse(((AnimationDrawable) screen.mice.phoneView.getChildAt(0).getBackground()).isRunning());
		assertEquals(margin, ((FrameLayout.LayoutParams) strip).leftMargin);
		BitmapDrawable locker = (BitmapDrawable) ((ImageView) screen.locker()).getDrawable();
		// The arrow runs on the wall clock: started long ago, it is in its pause and posts the restart.
		screen.mice.startTime = 1;
		screen.draw();
		// After stop and destroy the locker's bitmap is recycled, and a further second of idle
		// must leave idleFrames at 1.
		screen.controller.stop().destroy();
		assertTrue(locker.getBitmap().isRecycled());
		Screen.idle(1000);
		assertEquals(1, screen.mice.idleFrames);
	}

	private static String text(Screen screen, int id) {
		return ((TextView) screen.host.findViewById(id)).getText().toString();
	}

	private static TextView alarmLabel(Screen screen) {
		return ((AlarmClockView) screen.mice.getChildAt(3)).alarmLabel;
	}

	/** How many of four 500 ms steps show 0, 1, 2 and 3 lit icons. */
	private static int[] litCountsOverOneCycle(ChargeView charge) {
		int[] lit = new int[4];
		for (int step = 0; step < 4; step++) {
			// The current lit count is the index into the tally, so a screen with 2 lit icons adds
			// one to lit[2].
			lit[litIcons(charge)]++;
			Screen.idle(500);
		}
		return lit;
	}

	private static int litIcons(ChargeView charge) {
		int lit = 0;
		for (ImageView icon : new ImageView[] { charge.chargeIcon1, charge.chargeIcon2, charge.chargeIcon3 }) {
			// An icon counts as lit when it holds a drawable.
			if (icon.getDrawable() != null) {
				lit++;
			}
		}
		return lit;
	}

	private int stored(String column) {
		// The provider keeps one row, so the first row holds the stored settings.
		Cursor cursor = resolver.query(ThemeSetProvider.contentUri, null, null, null, null);
		cursor.moveToFirst();
		int value = cursor.getInt(cursor.getColumnIndex(column));
		cursor.close();
		return value;
	}
}
