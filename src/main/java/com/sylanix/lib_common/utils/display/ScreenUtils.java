/*
 * Caches the application context's display metrics in public static fields. They are filled when
 * the class loads and refreshed by updateMetrics or updateAllMetrics. The long-side and short-side
 * getters reload everything, bar heights included, while their cached value is still 0, as when no
 * context was available at load. dpToPx and the status bar fallback both depend on density having
 * been loaded first.
 */
package com.sylanix.lib_common.utils.display;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.sylanix.lib_common.utils.AppContext;
import com.alvanex.core.Logger2;

import java.lang.reflect.Field;

public class ScreenUtils {

    public static int screenWidth;
    public static int screenHeight;
    public static int shortSide;
    public static int longSide;
    public static float density;// 像素密度
    public static float scaledDensity;
    public static float xdpi;
    public static float ydpi;
    public static int densityDpi;
    public static int statusBarHeight;
    public static int navigationBarHeight;

    private static double ratio = 0.85;

    static {
        // With a null context the fields stay 0 until a later update or lazy getter fills them.
        updateMetrics(AppContext.getContext());
    }

    /**
     * Adding 0.5 before truncating rounds positive results to the nearest pixel: density 2.75 and
     * 10 dp give 27.5 + 0.5 = 28.
     */
    public static int dpToPx(float dp){
        return (int)(density * dp + 0.5f);
    }

    /**
     * Leaves statusBarHeight and navigationBarHeight untouched; updateAllMetrics refreshes those
     * too.
     */
    public static void updateMetrics(Context context){
        if(context == null){
            return;
        }
        DisplayMetrics m = context.getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = m.widthPixels;
        screenHeight = m.heightPixels;
        // Independent of orientation: 1080 by 2340 in either direction gives short side 1080 and
        // long side 2340.
        shortSide = Math.min(screenWidth, screenHeight);
        longSide = Math.max(screenWidth, screenHeight);
        density = m.density;
        scaledDensity = m.scaledDensity;
        xdpi = m.xdpi;
        ydpi = m.ydpi;
        densityDpi = m.densityDpi;

        Logger2.info("screenWidth=" + screenWidth + " screenHeight=" + screenHeight +  " density=" + density);
    }

    public static int getLongSide(){
        if(longSide == 0){
            updateAllMetrics(AppContext.getContext());
        }
        return longSide;
    }

    public static int getShortSide(){
        if(shortSide == 0){
            updateAllMetrics(AppContext.getContext());
        }
        return shortSide;
    }

    public static void updateAllMetrics(Context context){
        if(context == null){
            return;
        }
        DisplayMetrics m = context.getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = m.widthPixels;
        screenHeight = m.heightPixels;
        shortSide = Math.min(screenWidth, screenHeight);
        longSide = Math.max(screenWidth, screenHeight);
        density = m.density;
        scaledDensity = m.scaledDensity;
        xdpi = m.xdpi;
        ydpi = m.ydpi;
        densityDpi = m.densityDpi;

        statusBarHeight = getStatusBarHeight(context);
        navigationBarHeight = getNavigationBarHeight(context);

        Logger2.info("screenWidth=" + screenWidth + " screenHeight=" + screenHeight +  " density=" + density);
    }

    /**
     * Once nonzero the value is cached, so later updateAllMetrics calls keep it. The id comes by
     * reflection from the platform's internal dimen class. If that fails or yields 0, 25 dp is
     * used, e.g. 75 px at density 3. If density is still 0, that fallback is 0 too, and the next
     * call tries again.
     */
    public static int getStatusBarHeight(Context context){
        if(statusBarHeight == 0){
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                statusBarHeight = context.getResources().getDimensionPixelSize((Integer) field.get(obj));
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        // 保底值
        if(statusBarHeight == 0){
            statusBarHeight = dpToPx(25);
        }
        return statusBarHeight;
    }

    /**
     * Gives the platform dimension resource's value, not a measurement of the current window; 0
     * when the resource is absent.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // 获取NavigationBar的高度
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 得到屏幕原生尺寸的长边
     */
    public static int getRealLongSide(Context context){
        // getRealMetrics, API 17 and up, gives the full display size including areas the system
        // bars take. Older devices fall back to the app-visible long side.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(displayMetrics);
            return Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
        return getLongSide();
    }

}
