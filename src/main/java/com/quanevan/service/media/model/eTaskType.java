package com.quanevan.service.media.model;

/**
 * 每个子任务的类型
 */
public enum eTaskType {

    /**
     * 所有的子任务类型
     */
    all,
    /**
     * 听
     */
    listen(0),
    /**
     * 读
     */
    read(1),
    /**
     * 录
     */
    record(2),
    /**
     * 写
     */
    spell(3),
    /**
     * 个性化
     */
    custom(5),
    /**
     * 视频
     */
    video(6),
    /**
     * 练习
     */
    exam(7),
    /**
     * 配音
     */
    dubbing(9),
    /**
     * 练
     */
    practice(4),
    /**
     * 试卷
     */
    examinationPaper(8),
    /**
     * 作业单
     */
    workbook,
    /**
     * Declaration order differs from index order: dubbing(9) comes before practice(4), so
     * ordinal() is not index.
     */
    ;

    /**
     * all and workbook use the no-arg constructor and so keep the default 20.
     */
    public int index = 20;

    eTaskType(){}

    eTaskType(int index){ this.index = index; }
}
