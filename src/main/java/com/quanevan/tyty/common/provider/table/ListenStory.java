/*
 * Plain holder for one listening task's id, end date and completed-play count; ListenStoryRow
 * serializes the whole object with Gson into its extraJson column.
 */
package com.quanevan.tyty.common.provider.table;

import com.quanevan.common.cominterface.iNoObfuscateClassName;

public class ListenStory implements iNoObfuscateClassName {
    public String elmTaskId;
    public String endDate; //结束时间
    public int doneTimes;  //已经完成的次数

    public ListenStory(String elmTaskId, String endDate, int doneTimes) {
        this.elmTaskId = elmTaskId;
        this.endDate = endDate;
        this.doneTimes = doneTimes;
    }

}
