/*
 * Turns a tracker's result into one log entry holding its context, its name, its total seconds and
 * each item's text joined inside braces.
 */
package com.quanevan.common.tracking;

import com.quanevan.common.log.model.AliLogBase;
import com.quanevan.common.log.model.eLogTopic;

import java.util.ArrayList;

public class TimeTrackLog extends AliLogBase
{
    public TimeTrackLog(String context, String name, long totalMillis, ArrayList<TrackItem> items)
    {
        super(eLogTopic.infoCollection, "timetrack");
        addLog("time_logClass", context);
        addLog("long_time_tracking", name);

        // For example, 1500 ms gives 1.5 seconds.
        double timeseconds = 0.001 * totalMillis;
        addLog("useTime", String.valueOf(timeseconds));

        StringBuilder sb = new StringBuilder();
        sb.append('{');
        // An empty item list yields just "{}".
        for (TrackItem item : items)
        {
            sb.append(item.toString());
            sb.append('\n');
        }
        sb.append('}');

        addLog("itemTimes", sb.toString());
    }
}
