/*
 * Attaches a paper to a lecture, with its creator and whether students may view it.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.social.model.Paper;
import com.quanevan.service.user.model.SUser;

public class SLectureBook {
    public String lectureBookId;
    public Paper papers;
    public boolean ableStuView;
    public SUser creator;
}
