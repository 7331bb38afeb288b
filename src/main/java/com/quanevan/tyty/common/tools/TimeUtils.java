/*
 * Formats a duration in seconds as hh:mm:ss, padding each part to two digits with toTwoUnit.
 */
package com.quanevan.tyty.common.tools;

import android.os.Build;

public class TimeUtils {
    public static final String MANUFACTURER = Build.MANUFACTURER;

    /**
     * convert seconds to hh:mm:ss

     */
    public static String formatDuration(long duration) {
        // Examples: 75 gives 00:01:15, and 3725 gives 01:02:05 (min 62, h 1, m 2, s 5). Zero or
        // negative gives the shorter 00:00, and 100 hours or more (360000 seconds) is capped at
        // 99:59:59.
        Long du = new Long(duration);
        int totalSecond = du.intValue();

        if (totalSecond <= 0) {
            return "00:00";
        }

        StringBuilder time = new StringBuilder();
        int min = totalSecond / 60;
        if (min < 60) {
            int sec = totalSecond % 60;
            time.append("00:").append(toTwoUnit(min)).append(":")
                    .append(toTwoUnit(sec));
        } else {
            int h = min / 60;
            if (h > 99) {
                return "99:59:59";
            }
            int m = min % 60;
            int s = totalSecond - h * 3600 - m * 60;
            time.append(toTwoUnit(h)).append(":").append(toTwoUnit(m))
                    .append(":").append(toTwoUnit(s));
        }
        return time.toString();
    }

    /**
     * Pads 0 to 9 to two digits; negative values and values of 10 or more come back unchanged.
     */
    public static String toTwoUnit(int num) {
        if (num >= 0 && num < 10) {
            return "0" + Integer.toString(num);
        } else {
            return num + "";
        }
    }
}
