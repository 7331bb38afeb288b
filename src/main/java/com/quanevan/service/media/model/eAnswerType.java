package com.quanevan.service.media.model;

//@eAnswerType：status文件状态set、record录音mp3、text文本html、photo图片mp3、custom自定义json、dubbing视频
public enum eAnswerType {

    status,		// 文件状态set
    record ,	// 录音mp3
    text ,		// 文本html
    photo ,		// 图片mp3
    custom ,	// 自定义json
    dubbing,     //视频mp4
    examinationPaper,// 试卷
    /**
     * The lone semicolon ends the constant list so members could follow.
     */
    ;

}
