/*
 * Serializable audio entry whose duration string is converted to milliseconds for page timing.
 */
package com.quanevan.service.media.model;

import java.io.Serializable;

public class AgcAudioItem  implements Serializable {
    public String audioUrl;
    public String id;
    public String duration;
    public String  singleItemBreakPoint ;

    public AgcAudioItem(){}

    public AgcAudioItem(String audioUrl, String duration)
    {
        this.audioUrl = audioUrl;
        this.duration = duration;
    }

    public int getPageDuraMilliSafe()
    {
        // Null or exactly "0" gives 5000 ms; otherwise seconds are multiplied by 1000, so "2.5"
        // yields 2500, and non-numeric text throws NumberFormatException.
        if (duration == null || duration.equals("0"))
            return 5000;
        else {
            return (int)(Float.valueOf(duration) * 1000);
        }
    }
}
