/*
 * Inflates a layout holding time, AM/PM, date and weekday texts in a custom font, and rebuilds all
 * four in updateDisplay. A TimeTickReceiver registered for the per-minute ACTION_TIME_TICK
 * broadcast is created in the constructor. pause and destroy unregister it, and refresh registers
 * a new one if it is gone. restoreState applies visibility, the 12/24-hour choice and the date
 * pattern from a Bundle, then redraws.
 */
package com.evrotia.goscreenlock.theme.escapemice.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.escapemice.DateFormatter;
import com.evrotia.goscreenlock.theme.escapemice.R;
import com.evrotia.goscreenlock.theme.escapemice.util.ThemeActions;

import java.util.Calendar;
import java.util.Date;

public final class DateTimeView extends LinearLayout implements ThemeWidget {
	private final static int[] SHORT_MONTH_NAMES = { R.string.month_of_short_january,
			R.string.month_of_short_february, R.string.month_of_short_march,
			R.string.month_of_short_april, R.string.month_of_short_may,
			R.string.month_of_short_june, R.string.month_of_short_july,
			R.string.month_of_short_august, R.string.month_of_short_september,
			R.string.month_of_short_october, R.string.month_of_short_november,
			R.string.month_of_short_december };

	private BroadcastReceiver timeReceiver;
	private boolean time24Hour = false; // 是否24小时制
	/**
	 * Both "default" and null fall back to yyyy-MM-dd in updateDisplay.
	 */
	private String dateFormat = "default"; // 日期显示格式

	final Handler handler = new Handler();

	private TextView tvTime; // 时间
	private TextView tvTimeApm; // 时间 AM/PM
	private TextView tvDate; // 日期
	private TextView tvWeek; // 星期

    public DateTimeView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.VERTICAL);

        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "font/mice.ttf");

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With a null parent the root's XML layout attributes are dropped and addView gives it
        // default LinearLayout params.
        RelativeLayout contentLayout = (RelativeLayout) inflater.inflate(
                R.layout.mice_content_layout, null);
        addView(contentLayout);

        // These ids must exist in the layout, since updateDisplay calls setText on tvTime without
        // a null check.
        tvTime = (TextView) contentLayout.findViewById(R.id.mice_time);
        tvTimeApm = (TextView) contentLayout.findViewById(R.id.mice_time_apm);
        tvDate = (TextView) contentLayout.findViewById(R.id.mice_time_date);
        tvWeek = (TextView) contentLayout.findViewById(R.id.mice_time_week);

        tvTime.setTextColor(getResources().getColor(R.color.week_color));// 设置文字字体颜色
        tvTimeApm.setTextColor(getResources().getColor(R.color.week_color));// 设置文字字体颜色
        tvDate.setTextColor(getResources().getColor(R.color.week_color));// 设置文字字体颜色
        tvWeek.setTextColor(getResources().getColor(R.color.week_color));// 设置文字字体颜色
        
        tvTime.setTypeface(typeFace);
        tvTimeApm.setTypeface(typeFace);
        tvDate.setTypeface(typeFace);
        tvWeek.setTypeface(typeFace);

        tvTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
        tvTimeApm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tvDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tvWeek.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        timeReceiver = new TimeTickReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);

        // This registration lasts until pause or destroy calls unregisterTimeReceiver.
        getContext().registerReceiver(timeReceiver, filter);

        // Fills the texts at once instead of waiting up to a minute for the first tick.
        updateDisplay();
    }

    
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
    
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


	/**
	 * 更新时间及日期显示
	 */
	public void updateDisplay() {
		// Index 1 of DigitalClockView.TIME_FORMATS is used for 24-hour display, index 0 otherwise.
		int format = time24Hour ? 1 : 0;
		final String tempFormat = DigitalClockView.TIME_FORMATS[format];
		Context context = getContext();
		String textDateAndTime = DateFormatter.format(tempFormat, new Date(), context).toString();
		// Only the first five characters are kept: a formatted result of seven characters shows
		// characters 0 to 4, and shorter results are shown whole.
		if(textDateAndTime.length() >= 5)
		{
			tvTime.setText(textDateAndTime.substring(0, 5));
		}
		else {
			tvTime.setText(textDateAndTime);
		}
		// apm
		if (time24Hour)
		{
			tvTimeApm.setVisibility(View.GONE);
		} else {
			Calendar c = Calendar.getInstance();
            if(c.get(Calendar.AM_PM) == Calendar.AM)
			{
                tvTimeApm.setText(getResources().getString(R.string.time_am));
				tvTimeApm.setVisibility(View.VISIBLE);
			}
			else {
				tvTimeApm.setText(getResources().getString(R.string.time_pm));
				tvTimeApm.setVisibility(View.VISIBLE);
			}
		}


		// EEEE gives the full weekday name.
		String dayOfWeek = DateFormatter.format("EEEE", new Date(), getContext()).toString();

		String stringOfdate = dateFormat;
		if (stringOfdate == null || stringOfdate.equals("default")) {
			stringOfdate = "yyyy-MM-dd";
		}

		// The pattern, not a formatted date, goes to ThemeActions.formatDate, which produces the
		// displayed date text.
		stringOfdate = ThemeActions.formatDate(stringOfdate, getContext());

		// destroy sets tvDate to null, hence the check.
		if (tvDate != null) {
			tvDate.setText(stringOfdate);
		}

		if (tvWeek != null) {
			tvWeek.setText(dayOfWeek);
		}

        this.invalidate();
	}

	/**
	 * 卸载Android自带的广播
	 */

	private void unregisterTimeReceiver() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so the null check lets pause and destroy both call this.
		if (timeReceiver != null)
        {
            getContext().unregisterReceiver(timeReceiver);
        }
		// A null receiver tells refresh to register a new one.
		timeReceiver = null;
	}

	/**
	 * Registers the time receiver again if pause removed it, rebuilds the texts and redraws.
	 */
	@Override
	public void refresh() {
		if (timeReceiver == null) {
			timeReceiver = new TimeTickReceiver(this);
			getContext().registerReceiver(timeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		}
		updateDisplay();
		this.invalidate();
	}

	@Override
	public void restoreState(Bundle state) {
		// Missing keys take defaults: no isdisplaydate hides the view, no istime24 gives 0 and so
		// 12-hour mode, and no dateformat gives null and so yyyy-MM-dd.
		boolean isShowdate = state.getBoolean("isdisplaydate");
		if (isShowdate) {
			setVisibility(VISIBLE);
		} else {
			setVisibility(INVISIBLE);
		}

		time24Hour = state.getInt("istime24") == 1;
		dateFormat = state.getString("dateformat");

		updateDisplay();
	}

	@Override
	public void saveState(Bundle map) {

	}

	@Override
	public void resume() {

	}

	@Override
	public void pause() {
		// resume does nothing, so ticks only come back once refresh registers a new receiver.
		unregisterTimeReceiver();
	}

	@Override
	public void destroy() {
		unregisterTimeReceiver();
		tvTime = null;
		tvDate = null;
	}
}
