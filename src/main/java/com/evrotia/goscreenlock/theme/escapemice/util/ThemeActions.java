/*
 * Static helpers a theme calls to act on the lock screen: a short vibration, an unlock broadcast
 * that may be followed by opening the dialer or the messaging app, a digits-only check, and
 * today's date formatted through DateFormatter.
 */
package com.evrotia.goscreenlock.theme.escapemice.util;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.evrotia.goscreenlock.theme.escapemice.DateFormatter;

import java.util.Date;

/**
 * <br>类描述:主题向锁屏宿主发出的请求
 */
public final class ThemeActions {
	/**
	 * Broadcast that asks the lock-screen host to unlock; EXTRA_ACTION carries the action string.
	 */
	public final static String ACTION_UNLOCK = "com.evrotia.goscreenlock.theme.escapemice.action.UNLOCK";
	public final static String EXTRA_ACTION = "action";

	/**
	 * <br>功能简述:震动一下
	 */
	public static void vibrate(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// getSystemService can return null, and then nothing vibrates; the 50 is a duration in
		// milliseconds.
		if (vibrator != null) {
			vibrator.vibrate(50);
		}
	}

	/**
	 * <br>功能简述:解锁，"phone"再打开拨号，"sms"再打开短信
	 */
	public static void performAction(Context context, String action) {
		// The unlock broadcast goes out for every action, so any action other than phone and sms
		// only unlocks.
		Intent unlock = new Intent(ACTION_UNLOCK);
		unlock.putExtra(EXTRA_ACTION, action);
		context.sendBroadcast(unlock);
		Intent open = null;
		if ("phone".equals(action)) {
			open = new Intent(Intent.ACTION_DIAL);
		} else if ("sms".equals(action)) {
			open = new Intent(Intent.ACTION_MAIN);
			open.addCategory(Intent.CATEGORY_APP_MESSAGING);
		}
		if (open != null) {
			// FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start the activity.
			open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(open);
		}
	}

	/**
	 * <br>功能简述:是否全为数字
	 */
	public static boolean isNumber(String text) {
		// Null and the empty string give false, since the pattern needs at least one digit; "007"
		// gives true.
		return text != null && text.matches("[0-9]+");
	}

	/**
	 * <br>功能简述:按格式取今天的日期
	 */
	public static String formatDate(String pattern, Context context) {
		return DateFormatter.format(pattern, new Date(), context).toString();
	}
}
