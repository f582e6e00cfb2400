/*
 * Shows the next system alarm as a text label stacked above a clock image, both aligned to the
 * bottom right and sized from a 720x1280 reference. The constructor reads the saved hide_alarm
 * flag from ThemeSetProvider, and destroy writes it back. refresh reads NEXT_ALARM_FORMATTED and
 * posts an AlarmTextUpdater to apply the text and visibility. AlarmToggleListener on the icon
 * flips hideAlarm. Both helpers work directly on the package-private fields alarmLabel,
 * nextAlarmText, hideAlarm and hasAlarm.
 */
package com.evrotia.goscreenlock.theme.escapemice.view;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.escapemice.R;
import com.evrotia.goscreenlock.theme.escapemice.util.DrawUtils;
import com.evrotia.goscreenlock.theme.escapemice.util.ThemeActions;
import com.evrotia.goscreenlock.theme.escapemice.util.ThemeSetProvider;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class AlarmClockView extends LinearLayout implements ThemeWidget{
    TextView alarmLabel;
    ImageView alarmIcon;
    /**
     * Multiplies the fixed reference pixel sizes below.
     */
    private float scale = 1.f;
    // 闹钟显示的文本
    String nextAlarmText;
    
    /**
     * Bound to the Looper of the thread that constructs the view, so posted updaters run there.
     */
    private Handler handler = new Handler();
    
    // 0 : show, 1 : hide
    int hideAlarm = 0;
    
    /**
     * Set by refresh; AlarmToggleListener ignores clicks while it is false.
     */
    boolean hasAlarm = false;
    
    public AlarmClockView(final Context context) {
        super(context);
        
        setOrientation(LinearLayout.VERTICAL);
        
        // The test works out to scale = min(width/720, height/1280): 1080x1920 gives ratio 0.5625,
        // not greater, so 1080/720 = 1.5, while 1200x1920 gives 1920/1280 = 1.5.
        if (1.f * DrawUtils.screenWidth / DrawUtils.screenHeight > 0.5625f) {
        	scale = 1.f * DrawUtils.screenHeight / 1280;
        } else {
        	scale = 1.f * DrawUtils.screenWidth / 720;
        }
        
        alarmLabel = new TextView(context);
        
        alarmLabel.setBackgroundResource(R.drawable.mice_clock_1);
        
        alarmLabel.setText("周一 11：30");
        alarmLabel.setGravity(Gravity.CENTER);
        alarmLabel.setTextColor(getResources().getColor(R.color.week_color));
        alarmLabel.setPadding(DrawUtils.dp2px(4), 0, DrawUtils.dp2px(4), DrawUtils.dp2px(10));
        // At scale 1.5 the label is 183 px tall with a 106 px right margin.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (122 * scale));
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        layoutParams.rightMargin = (int) (71 * scale);
        alarmLabel.setLayoutParams(layoutParams);
        
        alarmLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // Stays hidden until the stored flag or a refresh decides.
        alarmLabel.setVisibility(View.INVISIBLE);
        
        addView(alarmLabel);
        
        alarmIcon = new ImageView(context);
        
        alarmIcon.setImageResource(R.drawable.mice_clock);
        // At scale 1.5 the icon is 213x205 px.
        LayoutParams layoutParams1 = new LayoutParams((int) (142 * scale), (int) (137 * scale));
        layoutParams1.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        alarmIcon.setLayoutParams(layoutParams1);
        addView(alarmIcon);
        
        // Only the first row's hide_alarm column is used; without a cursor hideAlarm stays 0 and
        // the label stays invisible.
        Cursor cursor = context.getContentResolver().query(ThemeSetProvider.contentUri,
                null, null, null, null);
        
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                hideAlarm = cursor.getInt(cursor.getColumnIndex("hide_alarm"));
                // Values other than 0 or 1 leave the label invisible.
                if (hideAlarm == 0) {
                    alarmLabel.setVisibility(VISIBLE);
                } else if (hideAlarm == 1) {
                    alarmLabel.setVisibility(INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        
        alarmIcon.setOnClickListener(new AlarmToggleListener(this));
    }
    
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
    
    @Override
	public void resume() {
	}

	@Override
	public void restoreState(Bundle state) {
	}

	@Override
	public void saveState(Bundle map) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void destroy() {
        // Persists the current toggle so the next construction restores it; display_count is
        // written as -1 together with it.
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("hide_alarm", hideAlarm);
            contentValues.put("display_count", -1);
            getContext().getContentResolver().insert(ThemeSetProvider.contentUri, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    /**
     * 刷新闹钟
     */
    @Override
    public void refresh() {
        // 查询系统设置中的下一个闹钟
        nextAlarmText = Settings.System.getString(getContext().getContentResolver(),
                Settings.System.NEXT_ALARM_FORMATTED);

        // Needs a non-null text longer than two characters; otherwise the label is removed from
        // the layout.
        boolean enable = nextAlarmText != null && !nextAlarmText.equals("")
                && nextAlarmText.length() > 2;
        if (enable) {
            hasAlarm = true;
            if (alarmLabel != null) {
                // A purely numeric value is read as epoch milliseconds and reformatted as a short
                // weekday name plus 24-hour time in the default locale.
                if (ThemeActions.isNumber(nextAlarmText)) {
                    Date date = new Date(Long.parseLong(nextAlarmText));
                    SimpleDateFormat sdf = new SimpleDateFormat("EE HH:mm");
                    nextAlarmText = sdf.format(date);
                }
                if (handler != null) {
                    // The label is changed by the posted runnable rather than here.
                    handler.post(new AlarmTextUpdater(this));
                }
            }
        } else {
            hasAlarm = false;
            // GONE removes the label from the layout; hideAlarm is kept, so a later refresh that
            // finds an alarm shows it again according to the flag.
            alarmLabel.setVisibility(View.GONE);
        }
    }
}
