/*
 * Serializable description of a lecture list: its ids, content-bearing indexes, default position
 * and counts.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import java.io.Serializable;
import java.util.List;

public interface iParameter extends Serializable {
    int getItemCount();
    List<String> getLectureIds();
    List<Integer> getHasContentIndexs();
    int getDefPosition();
    int getValidHasContentLectureCount();
}
