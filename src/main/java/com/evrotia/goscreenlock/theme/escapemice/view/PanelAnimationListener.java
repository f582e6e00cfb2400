/*
 * Sets each track button's visibility when its slide ends: hidden after a collapse, shown after an
 * expand. The shared expanded flag flips only at the next button's end, and next is the last of
 * the three buttons added and started, so prev and play read the flag before it changes.
 */
package com.evrotia.goscreenlock.theme.escapemice.view;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

final class PanelAnimationListener implements Animation.AnimationListener {
	private final ImageView button;
	final MusicControlView panel;

	PanelAnimationListener(MusicControlView panel, ImageView button) {
		this.panel = panel;
		this.button = button;
	}

	@Override
	public final void onAnimationStart(Animation animation) {

	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (panel.expanded) {
			button.setVisibility(View.INVISIBLE);
		} else {
			button.setVisibility(View.VISIBLE);
		}
		if (button == panel.nextButton) {
			panel.expanded = !panel.expanded;
		}
	}
}
