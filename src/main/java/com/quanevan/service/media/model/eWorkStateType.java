/*
 * Status and operation keywords are kept as string constants rather than an enum, so they are
 * compared with equals against plain strings; two empty annotations sit beside them.
 */
package com.quanevan.service.media.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class eWorkStateType {

    /**
     * Source retention means the compiler drops this marker, so it gives no runtime checking.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OpertionType{}

    public static final String eNone = "none";//无
    public static final String eAll = "all";//全部
    public static final String eDelete = "delete";//删除
    public static final String eDone = "done";//通关
    public static final String eCheck = "check";//查作业
    public static final String eNo_Start = "no_start";//未开始
    public static final String eRedo = "redo";//重做
    public static final String eTodo = "todo";//要做的
    public static final String ePast_Done = "past_done";//往日通关
    public static final String eReview = "review";//复习

    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusType{}
}
