/*
 * Restarts the owner's hint-arrow cycle: it clears idleFrames, resets startTime to now and
 * requests a redraw from any thread.
 */
package com.evrotia.goscreenlock.theme.escapemice.view;

final class MiceRefreshRunnable implements Runnable {
	final EscapeMiceView owner;

	MiceRefreshRunnable(EscapeMiceView view) {
		owner = view;
	}

	@Override
	public final void run() {
		owner.idleFrames = 0;
		owner.startTime = System.currentTimeMillis();
		owner.postInvalidate();
	}
}
