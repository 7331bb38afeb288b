package com.quanevan.service.user.model;

public enum eQueryOpusParam {
    /**
     * Picks which set of opus a query returns.
     */
    all,
    shared,//已分享
    task,//未完成work任务作品
    record,//未完成work作品
    task_record,//已完成work作品
}
