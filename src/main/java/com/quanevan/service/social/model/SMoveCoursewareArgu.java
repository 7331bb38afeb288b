/*
 * Argument to move a list of coursewares into the courseware group with the given id.
 */
package com.quanevan.service.social.model;

import java.util.List;

public class SMoveCoursewareArgu {

    public String coursewareGroupId;
    public boolean synchrodata;  // true，同步原始数据（拷贝），false，共享原始数据（保留）
    public List<SCoursewares> coursewares;
}
