/*
 * Wraps an SCoursewareGroupArgu given to the constructor.
 */
package com.quanevan.service.social.model;

public class gson_CoursewareGroupArgu {
    /**
     * Package-private access, so only classes in this package or reflection can read it.
     */
    SCoursewareGroupArgu CoursewareGroupArgu;

    public gson_CoursewareGroupArgu(SCoursewareGroupArgu coursewareGroupArgu) {
        CoursewareGroupArgu = coursewareGroupArgu;
    }
}
