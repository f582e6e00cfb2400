/*
 * Holds screen metrics in static fields that other views read, and converts dp values to pixels.
 * resetDensity fills the fields from the context's DisplayMetrics and ViewConfiguration, and looks
 * up the status bar height by reflection. Until it runs, density is 1 and touchSlop is 15.
 */
package com.evrotia.goscreenlock.theme.escapemice.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;

/**
 * <br>类描述:一些画图要用到的辅助数据
 */
public final class DrawUtils {
    
    public static float density = 1.0f;
    public static int densityDpi;
    public static int screenWidth;
    public static int screenHeight;
    public static int touchSlop = 15;
    public static int statusBarHeight;
    
    public static float scaledDensity;
    private static Class internalDimenClass = null;
    private static Method reflectMethodA = null;
    private static Method reflectMethodB = null;
    public static float scaleX = -1.0f;
    public static float scaleY = -1.0f;

    /**
     * 
     * <br>功能简述:转换像素密度
     * @param size dp值
     * @return 像素值
     */
    public static int dp2px(final float size) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel. With density 1.5, 5 dp
        // gives 7.5 + 0.5 = 8 px.
        return (int) (density * size + 0.5f);
    }
    /**
     * <br>功能简述:设置像素密度
     * <br>注意:这个方法只在程序入口中调用一次即可。不必每个activity都调。
     */
    public static void resetDensity(Context context) {
        if (context == null) {
            return;
        }
        Resources rs = context.getResources();
        if (context == null || rs == null) {
            return;
        }
        DisplayMetrics displayMetrics = rs.getDisplayMetrics();
        density = displayMetrics.density;
        scaledDensity = displayMetrics.scaledDensity;
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        densityDpi = displayMetrics.densityDpi;
        // Only Error subclasses are caught here, because readStatusBarHeight handles its own
        // exceptions.
        try { // 有的机器上获取不到ViewConfiguration对象，判空后再获取
            ViewConfiguration vc = ViewConfiguration.get(context);
            if (vc != null) {
                // touchSlop keeps its previous value when no ViewConfiguration is returned.
                touchSlop =  vc.getScaledTouchSlop();
            }
            readStatusBarHeight(context);
        } catch (Error e) {
            	Log.i("DrawUtils", "resetDensity has error"  + e.getMessage());
        }
    }
    /**
     * <br>功能简述:获取状态栏高度
     * @param context
     * @return  状态栏高度
     */
    private static int readStatusBarHeight(Context context) {
        Class<?> c = null;  
        Object obj = null;  
        java.lang.reflect.Field field = null;  
        int x = 0, sbar = 0;  
               try {  
                     // Reads the status_bar_height dimen id through reflection. If any step
                     // throws, the stack trace is printed, statusBarHeight is left as it was, and
                     // 0 is returned.
                     c = Class.forName("com.android.internal.R$dimen");  
                	 obj = c.newInstance();  
                     field = c.getField("status_bar_height");  
                     x = Integer.parseInt(field.get(obj).toString());  
                     sbar = context.getResources().getDimensionPixelSize(x);  
                     statusBarHeight = sbar;
                } catch (Exception e1) {  
                     e1.printStackTrace();  
                } 
           return sbar;  
    }
}
