/*
 * Models one picker entry whose integer value is minutes since midnight for a start time, minutes
 * for a duration, or a cycle number, paired with its display text. Static helpers turn minutes
 * into display labels or "HH:mm:00" clock strings and clamp the value at 1439 (23:59).
 */
package com.quanevan.tyty.inst.ui.course.dialog;

import com.quanevan.common.app.eLan;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.pickerView.model.PickerItem;
import solid.ren.skinlibrary.apply.SkinFacade;

public class PickScheduleCourseTime extends PickerItem<Integer> {

    public enum ePickTimeType {
        cycle,
        startTime,
        duration
    }

    /**
     * 1439 is 23 × 60 + 59, 720 is 12:00 and 780 is 13:00. These fields are public and not final.
     */
    public static int MAX_MINUTES = 1439;
    public static int NOON_MINUTES = 720;
    public static int AFTERNOON_START_MINUTES = 780;
    private ePickTimeType pickType;

    private PickScheduleCourseTime(ePickTimeType pickType, int value, String text) {
        super(0, value, text);
        this.pickType = pickType;
    }

    public static PickScheduleCourseTime ofCycle(int cycle,String cycleStr){
        return new PickScheduleCourseTime(ePickTimeType.cycle, cycle, cycleStr);
    }

    public static PickScheduleCourseTime ofStartTime(int intervalTime) {
        return new PickScheduleCourseTime(ePickTimeType.startTime, intervalTime, formatStartTime(intervalTime));
    }

    public static PickScheduleCourseTime ofDuration(int intervalTime) {
        return new PickScheduleCourseTime(ePickTimeType.duration, intervalTime, formatDuration(intervalTime));
    }

    /**
     * The input is clamped to 0 to 1439. From 780 on, 720 is subtracted and the description_x_wu
     * label is used, so 810 reads "01:30". Below 780 the description_s_wu label is used, so 750
     * stays "12:30". For eLan.ch the label comes before the clock, otherwise after it.
     */
    public static String formatStartTime(int intervalTime) {
        String ampm;
        int at = intervalTime;
        if (at < 0) at = 0;
        if (at > MAX_MINUTES) {
            at = MAX_MINUTES;
        }

        if (at >= AFTERNOON_START_MINUTES) {
            ampm = SkinFacade.getSkinString(R.string.description_x_wu);
            at -= NOON_MINUTES;
        } else {
            ampm = SkinFacade.getSkinString(R.string.description_s_wu);
        }
        if (AppGlobals.kidsSetting.language == eLan.ch) {
            return String.format("%s %02d:%02d", ampm, at / 60, at % 60);
        } else {
            return String.format("%02d:%02d %s", at / 60, at % 60, ampm);
        }
    }

    public static String formatDuration(int intervalTime) {
        return String.format("%d%s", intervalTime, SkinFacade.getSkinString(R.string.description_f_zhong));
    }

    /**
     * Only values above the maximum are clamped, and negative values are not. For example, 585
     * becomes "09:45:00" and 1470 becomes "23:59:00".
     */
    public static String formatClock(int totalMin) {
        if (totalMin >= MAX_MINUTES) {
            totalMin = MAX_MINUTES;
        }
        return String.format("%02d:%02d:00", totalMin / 60, totalMin % 60);
    }

    public static int clampToMax(int totalMin) {
        if (totalMin >= MAX_MINUTES) {
            totalMin = MAX_MINUTES;
        }
        return totalMin;
    }
}
