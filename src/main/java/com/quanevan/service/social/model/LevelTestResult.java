/*
 * One level-test record: id, level, test date and result URL, all as strings.
 */
package com.quanevan.service.social.model;

public class LevelTestResult {
    public String id;
    public String level;        //  等级
    public String levelTestDate;
    public String levelTestResultUrl;
}
