/*
 * Counts multi-finger pointer-up events and opens the server switch dialog once enough of them
 * arrive with no two-second pause between them. onPointerUp keeps only ACTION_POINTER_UP events
 * and passes them to handleTouch with a target of 7. Each counted event restarts a timer that
 * zeroes the counters when it fires. Counter access is synchronized on the tracker because the
 * touch thread and the timer thread both use it.
 */
package com.quanevan.tyty.inst.activity.gesture;

import android.view.MotionEvent;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.tools.AppHelper;

import java.util.Timer;
import java.util.TimerTask;

public class MultiTouchTracker {

    private static final String TAG = MultiTouchTracker.class.getSimpleName();

    /**
     * An event counts only when its pointer count equals this value exactly.
     */
    public static int POINTER_THRESHOLD = 2;                                               // 每次要按的点数
    public static int TAP_TARGET = 3;                                                      // 要达到的点击计数

    private int pressCount;                                                                // 当前计数
    private int sequenceCount;                                                             // 迭代序列
    private Timer resetTimer;                                                              // 重置定时器

    public MultiTouchTracker() {
        pressCount = 0;
        sequenceCount = 0;
        resetTimer = null;
    }

    private void scheduleReset() {
        if (resetTimer != null) { // 如有定时器要先cancel
            resetTimer.cancel();
        }

        final Timer timer = new Timer();
        resetTimer = timer;
        // Each task checks that it is still the current timer, so a superseded task that has
        // already started changes nothing.
        resetTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (MultiTouchTracker.this) {
                    if (resetTimer != timer) {
                        return;
                    }
                    pressCount = 0;
                    sequenceCount = 0;
                }
            }
        }, 2000L);
    }

    public void onPointerUp(BaseActivity activity, MotionEvent event) {
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
            handleTouch(activity, event, 7);
        }
    }

    public synchronized void handleTouch(BaseActivity activity, MotionEvent event, int tapTarget) {
        // Example with target 7: seven two-finger lifts, each within 2 seconds of the previous
        // one, open the dialog. Any gap over 2 seconds zeroes the count.
        if (event.getPointerCount() == POINTER_THRESHOLD) {
            scheduleReset();

            pressCount++;
            if (pressCount == tapTarget)  {
                // The count is reset before the dialog opens, so the next attempt starts again
                // from zero.
                reset();
                AppHelper.showServerSwitchDialog(activity);
            }
        }
    }

    // 操作得到结果后要计数归零
    public synchronized void reset() {
        // From handleTouch this always runs after scheduleReset, so a timer exists to cancel.
        resetTimer.cancel();
        sequenceCount = 0;
        pressCount = 0;
    }
}
