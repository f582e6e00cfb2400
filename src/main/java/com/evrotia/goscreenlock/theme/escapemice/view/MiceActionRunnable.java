/*
 * Performs the owning MiceAnimatedView's actionType through ThemeActions when run.
 */
package com.evrotia.goscreenlock.theme.escapemice.view;

import com.evrotia.goscreenlock.theme.escapemice.util.ThemeActions;

final class MiceActionRunnable implements Runnable {
	final MiceAnimatedView owner;

	MiceActionRunnable(MiceAnimatedView view) {
		owner = view;
	}

	@Override
	public final void run() {
		ThemeActions.performAction(owner.getContext(), owner.actionType);
	}
}
