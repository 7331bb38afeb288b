package com.quanevan.service.media.model;

/**
 * 每个学习任务目前的状态
 */
public enum eTaskStatus {

    /**
     * 没开始
     */
    no_start,
    /**
     * 操作中
     */
    doing,
    /**
     * 操作完成
     */
    done,
    /**
     * 已检查
     */
    check,
    /**
     * 无
     */
    notask,

}
