/*
 * When a launch animation ends, maps its target by identity to one of the owner's three views and
 * performs "phone", "" or "sms" through ThemeActions. A target matching none of them does nothing.
 */
package com.evrotia.goscreenlock.theme.escapemice.view;

import android.view.animation.Animation;

import com.evrotia.goscreenlock.theme.escapemice.util.ThemeActions;

final class MiceAnimationListener implements Animation.AnimationListener {
	private final MiceAnimatedView target;
	final EscapeMiceView owner;

	MiceAnimationListener(EscapeMiceView ownerView, MiceAnimatedView view) {
		owner = ownerView;
		target = view;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (target == owner.phoneView) {
			ThemeActions.performAction(owner.getContext(), "phone");
		} else if (target == owner.unlockerView) {
			// The unlocker target passes an empty action name.
			ThemeActions.performAction(owner.getContext(), "");
		} else if (target == owner.smsView) {
			ThemeActions.performAction(owner.getContext(), "sms");
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationStart(Animation animation) {

	}
}
