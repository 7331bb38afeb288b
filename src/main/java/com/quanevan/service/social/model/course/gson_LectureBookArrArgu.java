/*
 * Holds a LectureBookArrArgu in a public field of the same name, which is assigned directly.
 */
package com.quanevan.service.social.model.course;

public class gson_LectureBookArrArgu {
    public LectureBookArrArgu LectureBookArrArgu;
}
