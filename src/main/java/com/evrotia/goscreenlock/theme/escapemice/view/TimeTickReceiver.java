package com.evrotia.goscreenlock.theme.escapemice.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives ACTION_TIME_TICK once a minute and rebuilds the clock texts on the view's handler.
 */
final class TimeTickReceiver extends BroadcastReceiver {
    final DateTimeView dateTimeView;

    TimeTickReceiver(DateTimeView dateTimeView) {
        this.dateTimeView = dateTimeView;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        dateTimeView.handler.post(new DisplayRefreshTask(this));
    }
}
