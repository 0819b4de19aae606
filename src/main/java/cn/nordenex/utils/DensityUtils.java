/*
 * Converts between dp and pixels using the display density, and reads the default display's pixel
 * size. Each method uses the given Context, or s_context when it is null.
 */
package cn.nordenex.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DensityUtils {
    /**
     * Fallback used whenever a null Context is passed. If it is also null, a NullPointerException
     * is thrown.
     */
    public static Context s_context;

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = (context == null ? s_context : context)
                .getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to the nearest pixel. Example: 3dp
        // at density 1.5 is 4.5 + 0.5 = 5px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = (context == null ? s_context : context)
                .getResources().getDisplayMetrics().density;
        // Example: 100px at density 3.0 is 33.33 + 0.5, truncated to 33dp.
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        Context stored = (context == null ? s_context : context);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) stored.getSystemService(Context.WINDOW_SERVICE);
        // Fills the metrics from the window manager's default display; widthPixels is the result.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        Context stored = (context == null ? s_context : context);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) stored.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Same as getScreenWidth but returns heightPixels.
        return displayMetrics.heightPixels;
    }
}
