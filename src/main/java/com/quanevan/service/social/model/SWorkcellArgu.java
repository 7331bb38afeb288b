/*
 * Serializable base fields of a workcell: title, description, task and workcell types, duration
 * and flags; SWorkcell extends it.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.media.model.eTaskType;

import java.io.Serializable;

public class SWorkcellArgu implements Serializable
{
    public String workcellId;
    public String title;
    public String desc;
    public String remark;

    public eTaskType taskType;
    public eWorkcellType workcellType;
    public int duration;
    public boolean complete;
    public boolean hasTemplate;

    public String workcellModel;// 所有type且为lesson的模板，代表不是自定义

    /**
     * 是否自定义时修改了名称或描述
     */
    public boolean hasModifyTitle;
}
