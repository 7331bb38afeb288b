/*
 * Per-institution totals for classes, staff and students, all kept as strings.
 */
package com.quanevan.service.user.model;

public class SSchoolCount {
    public String instId;
    public String classCount;
    public String employCount;
    public String studentCount;
    public String monthNewStudent;//近一月新增学生
    public String monthNewClass;//近一月新增班级
}
