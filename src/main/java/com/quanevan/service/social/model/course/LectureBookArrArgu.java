/*
 * Argument that wraps a list of SLectureBook in lectureBookArr.
 */
package com.quanevan.service.social.model.course;

import java.util.List;

public class LectureBookArrArgu
{
    public List<SLectureBook> lectureBookArr;
}
