/*
 * Eases a wheel's scroll offset toward a target a step at a time, one step per timer run. Each run
 * moves totalScrollY by a tenth of the distance still left, or by at least one unit. It then sends
 * message 1000 to the wheel's handler. Once the distance is within one, or a non-looping wheel
 * would pass its first or last item, the task cancels the scroll and sends message 3000 instead.
 */
package com.quanevan.tyty.inst.customView.pickerView.lib;

import java.util.TimerTask;

final class WheelScrollTask extends TimerTask {
    final WheelView wheelView;
    int stepSize;
    int remainingDistance;
    int initialDistance;

    WheelScrollTask(WheelView wv, int i) {
        wheelView = wv;
        initialDistance = i;
        // Integer.MAX_VALUE marks a task that has not run yet, so the first run copies
        // initialDistance in.
        remainingDistance = Integer.MAX_VALUE;
        stepSize = 0;
    }

    @Override
    public final void run() {
        if (remainingDistance == Integer.MAX_VALUE) {
            remainingDistance = initialDistance;
        }
        // For example, 35 gives a step of 3, while 5 truncates to 0 and becomes 1, and -5 becomes
        // -1, so the loop always makes progress.
        stepSize = (int)((float)remainingDistance * 0.1F);
        if (stepSize == 0) {
            if (remainingDistance < 0) {
                stepSize = -1;
            } else {
                stepSize = 1;
            }
        }

        if (Math.abs(remainingDistance) <= 1) {
            wheelView.cancelScroll();
            wheelView.handler.sendEmptyMessage(3000);
        } else {
            wheelView.totalScrollY += stepSize;

            if (!wheelView.isLoop) {
                float itemHeight = wheelView.itemHeight;
                float minLimit = (float)(-wheelView.initPosition) * itemHeight;
                float maxLimit = (float)(wheelView.getItemsCount() - 1 - wheelView.initPosition) * itemHeight;

                if (wheelView.totalScrollY <= minLimit || wheelView.totalScrollY >= maxLimit) {
                    // The step is undone so the offset stays short of the limit it reached.
                    wheelView.totalScrollY -= stepSize;
                    wheelView.cancelScroll();
                    wheelView.handler.sendEmptyMessage(3000);
                    return;
                }
            }

            wheelView.handler.sendEmptyMessage(1000);
            remainingDistance -= stepSize;
        }
    }
}
