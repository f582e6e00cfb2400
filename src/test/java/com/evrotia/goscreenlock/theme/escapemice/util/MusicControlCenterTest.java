/*
 * Sends music-player broadcasts through the Robolectric application and reads, by reflection, the
 * currentSong that the registered MusicControlCenter parsed from each. Two layouts are covered:
 * track and artist strings directly on the metachanged action, and a Bundle under "track" holding
 * title and artist on the other player's action. A broadcast with no title, or with no such
 * bundle, must leave currentSong null.
 */
package com.evrotia.goscreenlock.theme.escapemice.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MusicControlCenterTest {
	private final Application application = RuntimeEnvironment.getApplication();

	@Test
	public void playersBroadcastsReachTheReceiverAndAreParsed() throws Exception {
		Intent meta = new Intent("com.android.music.metachanged");
		meta.putExtra("track", "Song");
		meta.putExtra("artist", "Singer");
		assertSong(meta, "Song", "Singer");

		Bundle track = new Bundle();
		track.putString("title", "Other");
		track.putString("artist", "Band");
		assertSong(new Intent("com.maxmpz.audioplayer.TRACK_CHANGED").putExtra("track", track), "Other", "Band");

		// No title, or a player whose bundle is missing: no song.
		assertSong(new Intent("com.android.music.playstatechanged"), null, null);
		assertSong(new Intent("com.maxmpz.audioplayer.TRACK_CHANGED"), null, null);
	}

	private void assertSong(Intent intent, String title, String artist) throws Exception {
		application.sendBroadcast(intent);
		// Idling the main looper delivers the queued broadcast before the field is read.
		ShadowLooper.idleMainLooper();
		MusicControlCenter center = null;
		// The last receiver registered for the intent is used; if none is registered, center stays
		// null and reading the instance field throws.
		for (BroadcastReceiver receiver : shadowOf(application).getReceiversForIntent(intent)) {
			center = (MusicControlCenter) receiver;
		}
		Object song = field(MusicControlCenter.class, "currentSong").get(center);
		if (title == null) {
			assertNull(song);
		} else {
			assertEquals(title, field(SongInfo.class, "title").get(song));
			assertEquals(artist, field(SongInfo.class, "artist").get(song));
		}
	}

	/**
	 * setAccessible lets the test read private fields that have no accessors.
	 */
	private static Field field(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
