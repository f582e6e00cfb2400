package com.evrotia.goscreenlock.theme.escapemice.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Serves two int settings from a private SharedPreferences file named after the authority plus
 * ".themedate". Both paths map to code 0, and no method here consults the matcher, so every URI
 * reads and writes the same pair.
 */
public class ThemeSetProvider extends ContentProvider {
	private static final UriMatcher uriMatcher;
	public final static Uri contentUri = Uri
			.parse("content://com.evrotia.goscreenlock.theme.escapemice.extdata");
	private static final String[] columnNames = new String[] { "hide_alarm",
			"display_count" };
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.evrotia.goscreenlock.theme.escapemice.extdata",
				"hide_alarm", 0);
		uriMatcher.addURI("com.evrotia.goscreenlock.theme.escapemice.extdata",
				"display_count", 0);

	}

	public ThemeSetProvider() {
	}

	@Override
	public int delete(Uri arg0, String arg1, String[] arg2) {
		return 0;
	}

	@Override
	public String getType(Uri arg0) {
	    return null;
	}

	@Override
	public Uri insert(Uri arg0, ContentValues arg1) {
		Context context = getContext();
		SharedPreferences sharedPreferences = context.getApplicationContext()
				.getSharedPreferences(contentUri.getAuthority()+ ".themedate", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Both keys must be present as Integer. A negative value keeps the stored one, e.g.
		// hide=-1, display_count=3 writes only display_count.
		int hide = (Integer) arg1.get(columnNames[0]);
		int displayCount = (Integer) arg1.get(columnNames[1]);
		if (hide >= 0) {
			editor.putInt(columnNames[0], hide);
		}
		if (displayCount >= 0) {
			editor.putInt(columnNames[1], displayCount);
        }
		editor.commit();
		return null;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri arg0, String[] arg1, String arg2, String[] arg3,
			String arg4) {
		Context context = getContext();
		SharedPreferences sharedPreferences = context.getApplicationContext()
				.getSharedPreferences(contentUri.getAuthority() + ".themedate", Context.MODE_PRIVATE);
		// Unset keys read as 0. The cursor always has exactly one row.
		int hide = sharedPreferences.getInt(columnNames[0], 0);
		int displayCount = sharedPreferences.getInt(columnNames[1], 0);
		Object[] columnValues = new Object[] { hide, displayCount };
		MatrixCursor newReturn = new MatrixCursor(columnNames);
		newReturn.addRow(columnValues);
		return newReturn;
	}

	@Override
	public int update(Uri arg0, ContentValues arg1, String arg2, String[] arg3) {
		return 0;
	}

}
