/*
 * Request argument that applies a time change to a list of users in one of two exclusive modes.
 * setActiveDay and setEndDate each fill their own fields and reset the other mode's fields, so the
 * last call wins.
 */
package com.quanevan.service.user.model;

import java.util.ArrayList;
import java.util.List;

public class SUserTimeArgu {
    public List<String> userIds;

    //以时间为开始
    public eTimeDurType timeDurType;//按月 或 按日分
    public int duration;

    //以激活日期
    public eTimeType timeType;
    //以结束日期
    public String endDate;

    /**
     * The caller's list is stored by reference, not copied.
     */
    public SUserTimeArgu(List<String > userIds) {
        this.userIds = userIds;
    }

    public SUserTimeArgu(String userId) {
        this.userIds = new ArrayList<>();
        this.userIds.add(userId);
    }

    //1.按激活时间 和 按正式时间
    public void setActiveDay(eTimeDurType timeDurType, int duration) {
        this.timeType = eTimeType.active_day;
        this.timeDurType = timeDurType;
        this.duration = duration;
        this.endDate = null;
    }

    //2.结束时间
    public void setEndDate(String endDate) {
        this.endDate = endDate;
        this.timeType = eTimeType.end;
        this.timeDurType = null;
        this.duration = 0;
    }
}
