/*
 * Checks through the ContentResolver that ThemeSetProvider keeps one row whose hide_alarm and
 * display_count start at 0, and that an insert replaces each value only when the inserted value is
 * not negative.
 */
package com.evrotia.goscreenlock.theme.escapemice.util;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeSetProviderTest {
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void unsetValuesReadAsZeroAndNegativeValuesKeepTheStoredOnes() {
		assertRow(0, 0);
		insert(1, 2);
		assertRow(1, 2);
		insert(-1, 3);
		// -1 leaves the stored hide_alarm of 1 while display_count takes 3; the next insert does
		// the reverse with display_count.
		assertRow(1, 3);
		insert(0, -1);
		assertRow(0, 3);
	}

	private void insert(int hideAlarm, int displayCount) {
		ContentValues values = new ContentValues();
		values.put("hide_alarm", hideAlarm);
		values.put("display_count", displayCount);
		resolver.insert(ThemeSetProvider.contentUri, values);
	}

	private void assertRow(int hideAlarm, int displayCount) {
		Cursor cursor = resolver.query(ThemeSetProvider.contentUri, null, null, null, null);
		// Inserts update the single row instead of adding rows, so the count stays 1.
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		assertEquals(hideAlarm, cursor.getInt(cursor.getColumnIndex("hide_alarm")));
		assertEquals(displayCount, cursor.getInt(cursor.getColumnIndex("display_count")));
		cursor.close();
	}
}
