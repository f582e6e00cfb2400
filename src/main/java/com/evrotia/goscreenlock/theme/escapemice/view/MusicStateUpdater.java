/*
 * Runs from MusicControlView's handler after the delay. It clears hideScheduled so that a later
 * tap can post again, shows the play image while music plays and the pause image otherwise, and
 * stores the opposite of the player's state in playing.
 */
package com.evrotia.goscreenlock.theme.escapemice.view;

import com.evrotia.goscreenlock.theme.escapemice.R;

final class MusicStateUpdater implements Runnable {
	final MusicControlView panel;

	MusicStateUpdater(MusicControlView panel) {
		this.panel = panel;
	}

	@Override
	public final void run() {
		panel.hideScheduled = false;
		boolean playing = panel.isPlaying();
		if (playing) {
			panel.playing = false;
			if (panel.playButton != null) {
				panel.playButton.setImageResource(R.drawable.mice_music_play);
			}
		} else {
			panel.playing = true;
			if (panel.playButton != null) {
				panel.playButton.setImageResource(R.drawable.mice_music_pause);
			}
		}
	}
}
