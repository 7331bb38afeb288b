/*
 * Request argument for one day of a serial task setting. The second constructor copies an
 * STaskSetting and stores the given day index, turning the setting's contentType and taskType
 * enums into strings.
 */
package com.quanevan.service.social.model;

public class SerialCustomSettingArgu {

    public String id;
    public int dayIndex;

    public String contentId;
    public String contentType;
    public String lessonId;
    //1、指定原文 2、指定分组
    public String taskType;
    //是否只对指定的页有效
    public boolean pageAssign;
    public Integer[] contentIndexs;

    public SerialCustomSettingArgu() {
    }

    public SerialCustomSettingArgu(STaskSetting setting, int dayIndex) {
        this.id = setting.id;
        this.dayIndex = dayIndex;
        this.contentId = setting.contentId;
        // contentType and taskType must be non-null at this point, since toString is called on
        // each.
        this.contentType = setting.contentType.toString();
        this.lessonId = setting.lessonId;
        this.taskType = setting.taskType.toString();
        this.pageAssign = setting.pageAssign;
        // This assigns the array reference only, so the setting and this argument share one array.
        this.contentIndexs = setting.contentIndexs;
    }
}
