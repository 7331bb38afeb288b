package com.quanevan.service.user.model;

public enum eTimeType {
    all,
    start,        //与 注册时间 相同
    end,          //结束时间
    /**
     * SUserTimeArgu.setActiveDay sets active_day and setEndDate sets end; all and start are not
     * set there.
     */
    active_day,   //通过 时间 timeDurType + duration
}
