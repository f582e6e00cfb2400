/*
 * Exposes two integer settings, hide_alarm and display_count, through a content provider backed by
 * SharedPreferences. insert writes the values and query reads them back as a one-row cursor, while
 * delete, update and getType do nothing. Both methods use the same preference file, named as the
 * authority plus ".themedate".
 */
package com.evrotia.goscreenlock.theme.escapemice.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class ThemeSetProvider extends ContentProvider {
	private static final UriMatcher uriMatcher;
	public final static Uri contentUri = Uri
			.parse("content://com.evrotia.goscreenlock.theme.escapemice.extdata");
	private static final String[] columnNames = new String[] { "hide_alarm",
			"display_count" };
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Both paths map to the same match code, 0.
		uriMatcher.addURI("com.evrotia.goscreenlock.theme.escapemice.extdata",
				"hide_alarm", 0);
		uriMatcher.addURI("com.evrotia.goscreenlock.theme.escapemice.extdata",
				"display_count", 0);

	}

	public ThemeSetProvider() {
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
	    return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Context context = getContext();
		SharedPreferences sharedPreferences = context.getApplicationContext()
				.getSharedPreferences(contentUri.getAuthority()+ ".themedate", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Both keys must be present as Integer values, since each is cast and unboxed. A negative
		// value skips its key, so inserting hide_alarm 1 with display_count -1 changes only
		// hide_alarm.
		int hide = (Integer) values.get(columnNames[0]);
		int displayCount = (Integer) values.get(columnNames[1]);
		if (hide >= 0) {
			editor.putInt(columnNames[0], hide);
		}
		if (displayCount >= 0) {
			editor.putInt(columnNames[1], displayCount);
        }
		// commit writes synchronously before insert returns, so a following query sees the new
		// values.
		editor.commit();
		return null;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Context context = getContext();
		SharedPreferences sharedPreferences = context.getApplicationContext()
				.getSharedPreferences(contentUri.getAuthority() + ".themedate", Context.MODE_PRIVATE);
		// Missing keys read as 0. The URI, projection and selection are ignored, and the cursor
		// has exactly these two columns in one row.
		int hide = sharedPreferences.getInt(columnNames[0], 0);
		int displayCount = sharedPreferences.getInt(columnNames[1], 0);
		Object[] columnValues = new Object[] { hide, displayCount };
		MatrixCursor cursor = new MatrixCursor(columnNames);
		cursor.addRow(columnValues);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}
