/*
 * Estimates server time by adding the local time elapsed since the last setServerTime call to the
 * server time given at that call. Every method is synchronized, so a reader never sees the two
 * bases half updated.
 */
package com.quanevan.common.app;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ServerClock {
    private long serverTimeBase;
    private long localTimeBase;
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public ServerClock(){
        dateFormat.setTimeZone(TimeZone.getDefault());
    }

    public synchronized long getServerTime(){
        long localTime = System.currentTimeMillis();
        // For example, a server base of 1,000,000 set at local 500,000 reads 1,003,000 at local
        // 503,000.
        long offset = localTime - localTimeBase;
        return serverTimeBase + offset;
    }

    public synchronized String getServerTimeString(){
        long localTime = System.currentTimeMillis();
        long offset=localTime-localTimeBase;
        Date date = new Date(serverTimeBase+offset);
        return dateFormat.format(date);
    }

    public synchronized void setServerTime(long serverTime){
        this.serverTimeBase = serverTime;
        this.localTimeBase = System.currentTimeMillis();
    }
}
