package com.quanevan.common.log.model;

/**
 * 类名称：enum eLogTopic
 * 类描述：日志主题枚举类型
 */
public enum eLogTopic {
    /**
     * Names are sent as the log group topic, so renaming one changes the topic.
     */
    error,         //错误日志
    crash,      //抛出crash日志
    apiError,  //api调用错误
    infoCollection,      //信息搜集日志
    logicError,      //逻辑错误
}
