/*
 * Formats a Date with a pattern by passing both to android.text.format.DateFormat.format and
 * returning its CharSequence result.
 */
package com.evrotia.goscreenlock.theme.escapemice;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * <br>类描述:按格式输出日期时间，交给android.text.format.DateFormat
 */
public final class DateFormatter {
	public static CharSequence format(CharSequence inFormat, Date inDate, Context context) {
		return DateFormat.format(inFormat, inDate);
	}
}
