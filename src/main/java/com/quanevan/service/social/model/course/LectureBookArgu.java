/*
 * Argument that names a lecture book and its content by eContentType and contentId; ableStuView is
 * a nullable Boolean.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.common.model.eContentType;

public class LectureBookArgu
{
    public String lectureBookId;
    // 是否可由学生打开阅读
    public Boolean ableStuView;

    public eContentType contentType;
    public String contentId;
}
