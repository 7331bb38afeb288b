/*
 * Counts up the time elapsed since a start date and posts it as formatted text to the main handler
 * once a second. startTicking sets the counter from the gap between now and fromDate, and
 * schedules a repeating task only if none is running. stopTicking cancels the task and clears it.
 */
package com.quanevan.tyty.inst.Utils;

import com.quanevan.common.Utils.scheduler.Cancellable;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.DateTimeUtils;

public class TimerHelper {
    private Cancellable task;
    private long elapsedMillis;

    public interface TickListener{
        void onTick(String time);
    }

    public void startTicking(String fromDate, TickListener listener){
        long offset = DateTimeUtils.diffMillis(DateTimeUtils.nowDateTime(), fromDate);
        synchronized (this) {
            // A start date in the future gives 0. A second call while the task runs only resets
            // the counter, and the first call's listener keeps getting the ticks.
            elapsedMillis = (offset <=0) ? 0 : offset;
        }

        if(task==null) {
            task = AppGlobals.appState.taskRunner.schedule(new Runnable() {
                @Override
                public void run() {
                    final String timeText;
                    synchronized (TimerHelper.this) {
                        // The value is formatted before it is increased, so the first tick shows
                        // the starting offset. This runs under the same lock startTicking uses for
                        // its reset.
                        timeText = DateTimeUtils.formatDuration(elapsedMillis);
                        elapsedMillis += 1000;
                    }
                    AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onTick(timeText);
                        }
                    });

                }
            }, 1000, true);
        }
    }

    public void stopTicking(){
        if(task!=null){
            task.cancel();

            task = null;
        }
    }

}
