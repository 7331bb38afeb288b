/*
 * Formats the current time with the given SimpleDateFormat pattern, using a new formatter on each
 * call.
 */
package com.quanevan.tyty.common.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils2 {

    public static String formatNow(String format) {
        Date date = new Date();
        SimpleDateFormat fmt = new SimpleDateFormat(format);
        return fmt.format(date);
    }
}
