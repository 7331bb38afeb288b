/*
 * A one-method hook that select pages hand to SelectController as themselves.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.select;

public interface Releasable {
    void release2();
}
