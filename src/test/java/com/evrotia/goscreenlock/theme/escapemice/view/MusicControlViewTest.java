/*
 * Checks the music panel, the mice view's third child: child 0 slides the three buttons (children
 * 1 to 3) between hidden and shown, each button sends a pair of ACTION_MEDIA_BUTTON broadcasts
 * carrying a key code and a command extra, and the play button's icon follows whether AudioManager
 * reports music as active. Music state is set on the Robolectric AudioManager shadow, and the
 * looper is idled so posted animation and icon updates have run before the checks.
 */
package com.evrotia.goscreenlock.theme.escapemice.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.evrotia.goscreenlock.theme.escapemice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicControlViewTest {
	@Test
	public void iconSlidesTheButtonsOutAndBack() {
		MusicControlView panel = panel(new Screen());
		for (int i = 1; i <= 3; i++) {
			assertEquals(View.INVISIBLE, panel.getChildAt(i).getVisibility());
		}
		panel.getChildAt(0).performClick();
		// 600 simulated ms let the slide end, after which expanded and the button visibility are
		// settled.
		Screen.idle(600);
		assertTrue(panel.expanded);
		for (int i = 1; i <= 3; i++) {
			assertEquals(View.VISIBLE, panel.getChildAt(i).getVisibility());
		}
		panel.getChildAt(0).performClick();
		Screen.idle(600);
		assertFalse(panel.expanded);
		for (int i = 1; i <= 3; i++) {
			assertEquals(View.INVISIBLE, panel.getChildAt(i).getVisibility());
		}
	}

	@Test
	public void buttonsSendTheMediaKeys() {
		MusicControlView panel = panel(new Screen());
		assertMediaKey(panel.getChildAt(1), KeyEvent.KEYCODE_MEDIA_PREVIOUS, "previous");
		assertMediaKey(panel.getChildAt(3), KeyEvent.KEYCODE_MEDIA_NEXT, "next");
		// With no music active the play button sends togglepause; once music is active it sends
		// pause with the same key code.
		assertMediaKey(panel.getChildAt(2), KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, "togglepause");
		setMusicActive(true);
		assertMediaKey(panel.getChildAt(2), KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, "pause");
	}

	@Test
	public void playIconFollowsThePlayer() {
		MusicControlView panel = panel(new Screen());
		ImageView play = (ImageView) panel.getChildAt(2);
		setMusicActive(true);
		// The icon changes only when the work posted on the main looper runs, so four simulated
		// seconds pass before it is checked.
		Screen.idle(4000);
		assertEquals(R.drawable.mice_music_play, shadowOf(play.getDrawable()).getCreatedFromResId());
		setMusicActive(false);
		play.performClick();
		// A click alone leaves the icon as it was; it turns to pause only after the next posted
		// update reads the inactive state.
		assertEquals(R.drawable.mice_music_play, shadowOf(play.getDrawable()).getCreatedFromResId());
		Screen.idle(4000);
		assertEquals(R.drawable.mice_music_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
	}

	private static MusicControlView panel(Screen screen) {
		return (MusicControlView) screen.mice.getChildAt(2);
	}

	private static void setMusicActive(boolean active) {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		shadowOf(audio).setIsMusicActive(active);
	}

	private static void assertMediaKey(View button, int keyCode, String command) {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		int before = sent.size();
		button.performClick();
		sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Each click must add exactly two broadcasts, and both must carry the same action, command
		// and key code.
		assertEquals(before + 2, sent.size());
		for (Intent press : sent.subList(before, before + 2)) {
			assertEquals(Intent.ACTION_MEDIA_BUTTON, press.getAction());
			assertEquals(command, press.getStringExtra("command"));
			assertEquals(keyCode, ((KeyEvent) press.getParcelableExtra(Intent.EXTRA_KEY_EVENT)).getKeyCode());
		}
	}
}
