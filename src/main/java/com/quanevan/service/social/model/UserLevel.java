/*
 * Plain level data. Every value, the experience bounds included, is kept as a string.
 */
package com.quanevan.service.social.model;

public class UserLevel {
    //当前等级
    public String level;
    public String currentExp;

    // 当前等级的起始经验值
    public String startExp;
    // 下一等级的起始经验值
    public String endExp;

    // 等级名称
    public String levelName;
}
