/*
 * Declares one page of a lesson: its media addresses and audio object, display text, open type,
 * drawing state and the data behind it. getDoodles returns the page's whole doodle history, while
 * getDoodle and setDoodleView read and replace the single doodle view on show. The board state
 * likewise has a getter and a setter. getPageData, getTranscodeResult and getPointRead expose the
 * source page record, a transcoded document result from the whiteboard controller, and point-read
 * data. Like OpwCourse, it extends Cloneable and offers copy().
 */
package com.quanevan.tyty.inst.ui.opw.beans;

import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.quanevan.tyty.common.customView.DoodleView;
import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.tencent.teduboard.TEduBoardController;

import java.util.List;

/**
 * 一个页面
 */

public interface OpwPage extends Cloneable {

    String getImageUrl();                       //该页对应的图片地址

    String getAudioUrl();                       //该页对应的语音

    AudioInfo getAudioInfo();                   //该页对应的语音 对象

    String getThumbnail();                      //该页的缩率图

    String getTitle();                          //该页的标题

    String getSubtitle();                       //该页的子标题

    String getContent();                        //该页的内容

    eCourseOpenType getOpenType();              //该课的类型

    List<DoodleView> getDoodles();          //该页整个历史上的涂写

    DoodleView getDoodle();                     //该页当前显示的涂写对象

    void setDoodleView(DoodleView doodleView);  //设置该页当前显示的涂写对象

    void setBoardState(PageEditState boardState);  //设置该页的白板状态

    boolean isReady();                          //该页是否已就绪

    boolean isSelected();                       //该页是否已选择

    PageIndex getPageData();                    //返回 该页对应的原始数据

    TEduBoardController.TEduBoardTranscodeFileResult getTranscodeResult();  //该页对应的文档

    SPagePointRead getPointRead();              //该页对应的点读数据

    PageEditState getBoardState();                 //该页对应的白板状态

    OpwPage copy();                             //返回当前对象的复制对象
}
