/*
 * Converts millisecond and second counts into seconds and "m:ss" strings, and gives a current
 * timestamp to the minute.
 */
package com.quanevan.tyty.common.ui;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter
{
    public static int toSeconds(int time){
        // Floors the value: 1999 ms gives 1, and -1 ms gives -1.
        return (int) Math.floor(time / 1000d);
    }

    public static String formatDuration(int seconds)
    {
        // Zero and any negative count both show "0:00".
        if (seconds < 0 || seconds == 0)
        {
            return "0:00";
        }
        
        if (seconds < 60)
        {
            return seconds < 10 ? String.format("0:0%d", seconds) : String.format("0:%d", seconds);
        }
            
        // Minutes are not capped at 59: 3725 s is 62 min 5 s, shown as "62:05".
        int min = seconds / 60;
        
        int sec = seconds % 60;
        
        return sec < 10 ? String.format("%d:0%d", min, sec) : String.format("%d:%d", min, sec);
    }   
    
    public static String formatMillis(int millis)
    {
        // Rounds rather than floors: 1500 ms shows "0:02", while toSeconds gives 1 for the same
        // input.
        return formatDuration(Math.round((float) millis / 1000.0f));
    }

    public static int millisToSeconds(int millis){
        return Math.round((float) millis / 1000.0f);
    }

    public static String currentTimestamp(){
        Date now = new Date();
        // A new formatter is made on each call and uses the default time zone, giving 12 digits at
        // minute precision.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmm");
        return fmt.format(now);
    }
}
