/*
 * Runnable that updates the DateTimeView held in a TimeTickReceiver's dateTimeView field by
 * calling its updateDisplay.
 */
package com.evrotia.goscreenlock.theme.escapemice.view;

final class DisplayRefreshTask implements Runnable {
    final TimeTickReceiver receiver;

    DisplayRefreshTask(TimeTickReceiver receiver) {
        this.receiver = receiver;
    }

    public final void run() {
        receiver.dateTimeView.updateDisplay();
    }
}
