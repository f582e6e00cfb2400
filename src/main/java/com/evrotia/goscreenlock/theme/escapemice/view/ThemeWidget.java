/*
 * Lifecycle contract implemented by AlarmClockView and DateTimeView: refreshing data, pausing and
 * resuming, saving and restoring Bundle state, and releasing on destroy.
 */
package com.evrotia.goscreenlock.theme.escapemice.view;

import android.os.Bundle;

public interface ThemeWidget {
	/**
	 * 刷新数据
	 */
	public void refresh();
	
	/**
	 * 恢复控件
	 */
	public void resume();
	
	/**
	 * 暂停控件
	 */
	public void pause();

	/**
	 * 从Bundle中恢复控件的设置
	 */
	public void restoreState(Bundle state);
	
	/**
	 * 保存控件中的数据
	 */
	public void saveState(Bundle map);
	
	/**
	 * 释放控件
	 */
	public void destroy();
}
