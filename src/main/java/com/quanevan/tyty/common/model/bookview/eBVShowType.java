package com.quanevan.tyty.common.model.bookview;

/**
 * 每个item启动时的操作 -> 录音，播放，交作业等
 */
public enum eBVShowType {
    Play,// default ,play local pictures, record or dubbing
    Record,// only record,for help
    Listen,// only listen ,books etc
    Exam,
    VideoDubbing, // video dubbing ,has several states
    Practise, //practise
    ExaminationPaper //上交卷子
}
