/*
 * Click handler on the alarm icon that flips AlarmClockView's hideAlarm between 0 and 1 and sets
 * the label's visibility to match.
 */
package com.evrotia.goscreenlock.theme.escapemice.view;

import android.view.View;

final class AlarmToggleListener implements View.OnClickListener {
    final AlarmClockView alarmView;

    AlarmToggleListener(AlarmClockView alarmView) {
        this.alarmView = alarmView;
    }

    public final void onClick(View v) {
        String t = (String) alarmView.alarmLabel.getText();
        // Clicks are ignored until refresh has found an alarm and the label holds at least two
        // characters.
        if (t != null && !t.equals("") && t.length() > 1 && alarmView.hasAlarm) {
            if (alarmView.hideAlarm == 0) {
                alarmView.alarmLabel.setVisibility(View.INVISIBLE);
                alarmView.hideAlarm = 1;
            } else {
                alarmView.alarmLabel.setVisibility(View.VISIBLE);
                alarmView.hideAlarm = 0;
            }
        }
    }
}
