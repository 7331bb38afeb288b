/*
 * Selection kinds passed to LessonSelectListener.selectLessonByType.
 */
package com.quanevan.tyty.inst.ui.select.media.iListener;

public enum SelectType {
    Def,
    Photo,
    Media,
    Exam,
}
