/*
 * Drives the charging animation of a ChargeView by reading and advancing its frame counter on each
 * message whose what is 1. Frames 0 to 3 light zero, one, two and three icons, then the counter
 * wraps to 0, so one cycle takes four ticks. While the view's animating flag is set, each tick
 * posts the next one 500 ms later, giving a two-second cycle.
 */
package com.evrotia.goscreenlock.theme.escapemice.view;

import android.os.Handler;
import android.os.Message;

import com.evrotia.goscreenlock.theme.escapemice.R;

final class ChargeHandler extends Handler {

	final ChargeView owner;

	ChargeHandler(ChargeView view) {
		owner = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (owner.frame == 0) {
				if (owner != null && owner.chargeIcon1 != null) {
					owner.chargeIcon1.setImageDrawable(null);
				}
				if (owner != null && owner.chargeIcon2 != null) {
					owner.chargeIcon2.setImageDrawable(null);
				}
				if (owner != null && owner.chargeIcon3 != null) {
					owner.chargeIcon3.setImageDrawable(null);
				}

			}
			if (owner.frame == 1) {

				if (owner != null && owner.chargeIcon1 != null) {
					owner.chargeIcon1.setImageResource(R.drawable.mice_charge_red);
				}
				if (owner != null && owner.chargeIcon2 != null) {
					owner.chargeIcon2.setImageDrawable(null);
				}
				if (owner != null && owner.chargeIcon3 != null) {
					owner.chargeIcon3.setImageDrawable(null);
				}

			}
			if (owner.frame == 2) {
				if (owner != null && owner.chargeIcon1 != null) {
					owner.chargeIcon1.setImageResource(R.drawable.mice_charge_red);
				}
				if (owner != null && owner.chargeIcon3 != null) {
					owner.chargeIcon3.setImageDrawable(null);
				}
				if (owner != null && owner.chargeIcon2 != null) {
					owner.chargeIcon2.setImageResource(R.drawable.mice_charge_red);
				}
			}
			if (owner.frame >= 3) {
				if (owner != null && owner.chargeIcon1 != null) {
					owner.chargeIcon1.setImageResource(R.drawable.mice_charge_red);
				}
				if (owner != null && owner.chargeIcon2 != null) {
					owner.chargeIcon2.setImageResource(R.drawable.mice_charge_red);
				}
				if (owner != null && owner.chargeIcon3 != null) {
					owner.chargeIcon3.setImageResource(R.drawable.mice_charge_red);
				}
				// Set to -1 so that the increment below wraps the counter back to 0 for the next
				// tick.
				owner.frame = -1;
			}
			owner.frame++;
			// Once animating is cleared, the current tick does not re-post, so the loop ends
			// without any message being removed.
			if (owner.animating) {
				owner.handler.sendEmptyMessageDelayed(1, 500);
			}
		default:
			break;
		}
	}
}
