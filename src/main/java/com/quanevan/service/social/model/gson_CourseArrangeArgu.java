/*
 * Wraps an SCourseArrangeArgu from the course subpackage under the field CourseArrangeArgu; the
 * import is needed because that type lives outside this package.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.social.model.course.SCourseArrangeArgu;

public class gson_CourseArrangeArgu {

    public SCourseArrangeArgu CourseArrangeArgu;

    public gson_CourseArrangeArgu(SCourseArrangeArgu courseArrangeArgu) {
        this.CourseArrangeArgu = courseArrangeArgu;
    }
}
