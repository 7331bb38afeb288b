package com.quanevan.service.common.model;

import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SShare;

/**
 * Content kinds. None is the client-side default and is not one of the other kinds.
 */
public enum eContentType {
    SMIL, //图文绘本

    Gif,                // 指令资源
    Video4Gif,          // 内容是我对gif的恶搞 用于Mdse里面的gif迷你视频

    EduBook, //教材图文绘本
    EduBookURL, //教材外链图文绘本
    EduStory, //教材绘本
    TaskPhoto, //布置任务-照片
    TaskAudio, //布置任务-音频
    AnswerPhoto, //照片答案
    AnswerAudio, //音频答案
    EduLesson, //课程内容
    EduWorkcell,
    ReviewAudio,
    EduShow,
    Mdse,
    Agc,
    CustomTask,
    CustomAnswer,
    Exam,
    Dubbing,
    Lecture,  //讲座
    ExaminationPaper,//试卷
    Moment,//动态
    Folder,//文件夹
    None,//客户端内部使用，默认值
    CoursewareGroup, //公开课课件包
    Solvent,  //单词通关
    AgcShow, //指令展示
    Scenario, //情景
    ChatProduction,
    ChatConnect,
    WordBook,//单词本（教材）
    LectureLiveContent,//直播讲座
    Dictation;//校园巴士单词本听写

    /**
     * Both overloads count only EduBook and EduBookURL as books, so EduStory and WordBook are not
     * books. A null argument throws NullPointerException.
     */
    public static boolean isBook(SShare share) {
        return share.contentType == eContentType.EduBook || share.contentType == eContentType.EduBookURL;
    }

    public static boolean isBook(Paper paper) {
        return paper.contentType == eContentType.EduBook || paper.contentType == eContentType.EduBookURL;
    }
}
