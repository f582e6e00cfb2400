/*
 * A horizontal music panel: a music button followed by previous, play/pause and next buttons that
 * start hidden. Tapping the music button slides and fades the three track buttons out from the
 * left edge or back into it. PanelAnimationListener sets their final visibility and flips expanded
 * once the next button's animation ends. Track buttons call MusicControlCenter, and each tap or
 * refresh posts a MusicStateUpdater four seconds later to set the play icon from the player's
 * actual state.
 */
package com.evrotia.goscreenlock.theme.escapemice.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrotia.goscreenlock.theme.escapemice.R;
import com.evrotia.goscreenlock.theme.escapemice.util.DrawUtils;
import com.evrotia.goscreenlock.theme.escapemice.util.MusicControlCenter;

public final class MusicControlView extends LinearLayout implements View.OnClickListener, ThemeWidget {
	private MusicStateUpdater updateTask;
	/**
	 * Created without a Looper argument, so the delayed update runs on the looper of the thread
	 * that built the view.
	 */
	private Handler handler = new Handler();
	
	boolean playing = false;
	/**
	 * True while an update is posted; MusicStateUpdater clears it when it runs.
	 */
	boolean hideScheduled = false;
	
	private ImageView prevButton = null;
	ImageView playButton = null;
	ImageView nextButton = null;
	private ImageView musicButton;

	private float scale = 1.0f;
	
	/**
	 * Read by PanelAnimationListener to choose the buttons' final visibility. It flips only when
	 * the next button's animation ends, not when the music button is tapped.
	 */
	boolean expanded = false;

	public MusicControlView(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Fits a 720 by 1280 design: screens wider than 9:16 scale by height, others by width. For
		// 1080 by 1800 the ratio 0.6 exceeds 0.5625, so scale is 1800 / 1280 = 1.40625; 1080 by
		// 1920 is exactly 9:16 and gets 1080 / 720 = 1.5.
		float screenAspectRatio = DrawUtils.screenWidth * 1.0f / DrawUtils.screenHeight;
		if (screenAspectRatio > 9.0f / 16) {//高比较短
			scale = DrawUtils.screenHeight * 1.0f / 1280;
		} else {
			scale = DrawUtils.screenWidth *1.0f / 720;
		}
		
		musicButton = new ImageView(context);
		// Sizes are design pixels times scale: the music button is 158 by 133 and each track
		// button is 85 by 133.
		LayoutParams lp = new LayoutParams((int) (158 * scale), (int) (133 * scale));
		musicButton.setLayoutParams(lp);
		musicButton.setOnClickListener(this);
		musicButton.setImageResource(R.drawable.mice_music_icon);
		addView(musicButton);
		
		prevButton = new ImageView(context);
		prevButton.setOnClickListener(this);
		lp = new LayoutParams((int) (85 * scale), (int) (133 * scale));
		prevButton.setLayoutParams(lp);
		prevButton.setImageResource(R.drawable.mice_music_pre);
		addView(prevButton);
		prevButton.setVisibility(View.INVISIBLE);

		playButton = new ImageView(context);
		playButton.setOnClickListener(this);
		lp = new LayoutParams((int) (85 * scale), (int) (133 * scale));
		playButton.setLayoutParams(lp);
		playButton.setImageResource(R.drawable.mice_music_pause);
		addView(playButton);
		playButton.setVisibility(View.INVISIBLE);
		
		nextButton = new ImageView(context);
		nextButton.setOnClickListener(this);
		lp = new LayoutParams((int) (85 * scale), (int) (133 * scale));
		nextButton.setLayoutParams(lp);
		nextButton.setImageResource(R.drawable.mice_music_next);
		addView(nextButton);
		nextButton.setVisibility(View.INVISIBLE);
	}

	public final boolean isPlaying() {
		return MusicControlCenter.isMusicPlaying(getContext());
	}
	
	/**
	 * Only a call made while no update is pending clears the handler's queue and posts the update
	 * for 4000 ms later. Calls made in that window do nothing, so further taps do not restart the
	 * delay.
	 */
	private void scheduleHide() {
		if (!hideScheduled) {
			hideScheduled = true;
			if (updateTask == null) {
				updateTask = new MusicStateUpdater(this);
			}
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
				handler.postDelayed(updateTask, 4000);
			}
		}
	}

	@Override
	public final void refresh() {
		scheduleHide();
	}

	@Override
	public final void restoreState(Bundle data) {

	}

	@Override
	public final void resume() {

	}

	@Override
	public final void pause() {

	}

	@Override
	public final void destroy() {

	}

	@Override
	public final void saveState(Bundle data) {

	}

	@Override
	public final void onClick(View v) {
		if (v == prevButton) {
			MusicControlCenter.previousTrack(getContext());
			scheduleHide();
		} else if (v == playButton) {
			// Asks the player on each tap. When it is playing, this pauses and shows the pause
			// image; otherwise it toggles and shows the play image, which matches the icons
			// MusicStateUpdater sets.
			playing = MusicControlCenter.isMusicPlaying(getContext());
			if (playing) {
				MusicControlCenter.pause(getContext());
				if (playButton != null) {
					playButton.setImageResource(R.drawable.mice_music_pause);
				}
			} else {
				MusicControlCenter.togglePlayPause(getContext());
				if (playButton != null) {
					playButton.setImageResource(R.drawable.mice_music_play);
				}
			}
			scheduleHide();
		} else if (v == nextButton) {
			MusicControlCenter.next(getContext());
			scheduleHide();
		} else if (v == musicButton) {
			// Until the flag flips, a second tap repeats the same direction. Expanding moves each
			// button from the parent's left edge (an offset of minus its left) to its own place;
			// collapsing reverses that.
			if (!expanded) {
				slideButton(prevButton, -prevButton.getLeft() * 1.0f, 0.0f, 0.0f, 1.0f);
				slideButton(playButton, -playButton.getLeft() * 1.0f, 0.0f, 0.0f, 1.0f);
				slideButton(nextButton, -nextButton.getLeft() * 1.0f, 0.0f, 0.0f, 1.0f);
			} else {
				slideButton(prevButton, 0.0f, -prevButton.getLeft() * 1.0f, 1.0f, 0.0f);
				slideButton(playButton, 0.0f, -playButton.getLeft() * 1.0f, 1.0f, 0.0f);
				slideButton(nextButton, 0.0f, -nextButton.getLeft() * 1.0f, 1.0f, 0.0f);
			}
		}
	}
	
	/**
	 * Runs a 500 ms slide and a 500 ms fade together, each with its own interpolator. The button
	 * is made visible first so that a collapse can be seen, and the listener hides or shows it at
	 * the end. The offsets are in pixels and move only the drawing, not the layout.
	 */
	private void slideButton(ImageView button, float fromX, float toX, float from, float to) { 
		TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX, 0.0f, 0.0f);
		translateAnimation.setDuration(500);
		AlphaAnimation alphaAnimation = new AlphaAnimation(from, to);
		alphaAnimation.setDuration(500);
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setAnimationListener(new PanelAnimationListener(this, button));
		button.setVisibility(View.VISIBLE);
		button.startAnimation(animationSet);
	}
}
