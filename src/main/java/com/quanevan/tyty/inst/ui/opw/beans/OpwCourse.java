/*
 * Declares one lesson of an open course. It offers read accessors for the title, subtitle, page
 * and student counts, audio, page list and open type, setters for the title and the lesson's
 * position, and copy(). Its pages are OpwPage objects, and both types extend Cloneable.
 */
package com.quanevan.tyty.inst.ui.opw.beans;

import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.quanevan.tyty.common.model.audio.AudioInfo;

import java.util.List;

/**
 * 一节公开课
 */

public interface OpwCourse extends Cloneable {

    String getTitle();                  //该课的标题

    String getSubtitle();               //该课的子标题

    int getPageCount();                 //该课的总页数

    int getStudentCount();              //该课的学生数

    void setIndex(int index);           //设置该课在整本公开课中的位置

    void setTitle(String title);        //设置该课的标题

    AudioInfo getAudioInfo();           //该课对应的录音对象

    List<OpwPage> getPages();           //该课 对应的多页页面

    eCourseOpenType getOpenType();      //该课的类型

    OpwCourse copy();                   //返回当前对象的复制对象
}
