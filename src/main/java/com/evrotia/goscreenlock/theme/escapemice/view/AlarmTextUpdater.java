/*
 * Runnable posted by AlarmClockView.refresh that puts the alarm text into the label, shows or
 * hides it according to hideAlarm, and makes the icon visible.
 */
package com.evrotia.goscreenlock.theme.escapemice.view;

import android.view.View;

final class AlarmTextUpdater implements Runnable {
    final AlarmClockView alarmView;

    AlarmTextUpdater(AlarmClockView alarmView) {
        this.alarmView = alarmView;
    }

    public final void run() {
        alarmView.alarmLabel.setText(alarmView.nextAlarmText + "");
        if (alarmView.hideAlarm == 0) {
            alarmView.alarmLabel.setVisibility(View.VISIBLE);
        } else{
            alarmView.alarmLabel.setVisibility(View.INVISIBLE);
        }
        alarmView.alarmIcon.setVisibility(View.VISIBLE);
    }
}
