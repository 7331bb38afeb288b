package com.sylanix.lib_common.base.click;

import android.os.SystemClock;
import android.view.View;

public class ClickUtils {
    /** A tap this soon after the one before counts as a double tap. */
    private static final long FAST_CLICK_MS = 500;
    /** Taps in a row, each soon after the last, that make a repeated click. */
    private static final int REPEAT_CLICKS = 5;

    private static long lastClickTime = -FAST_CLICK_MS;
    private static long lastRepeatTime;
    private static int repeatCount;

    /**
     * The provider must not be null and must return a non-null binder.
     */
    public static View bindClick(BinderProvider binderProvider, View container, View.OnClickListener listener){
        return binderProvider.getBinder().bind(container, listener);
    }

    /** True when this tap came too soon after the last accepted one (and is to be ignored). */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < FAST_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** True on the fifth tap of a quick run of taps; the count then starts again. */
    public static synchronized boolean isRepeatClick() {
        long now = SystemClock.elapsedRealtime();
        repeatCount = now - lastRepeatTime < FAST_CLICK_MS ? repeatCount + 1 : 1;
        lastRepeatTime = now;
        if (repeatCount >= REPEAT_CLICKS) {
            repeatCount = 0;
            return true;
        }
        return false;
    }
}
