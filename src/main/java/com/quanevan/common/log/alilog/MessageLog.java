/*
 * A text log whose content is one "message" field added to the base record fields.
 */
package com.quanevan.common.log.alilog;

import com.quanevan.common.log.model.AliLogBase;
import com.quanevan.common.log.model.eLogTopic;

/**
 * 类名称：MessageLog
 * 类描述：文本日志，一般是通过setMessage方法添加输出信息
 */
public class MessageLog extends AliLogBase {

    public MessageLog(eLogTopic logTopic, String source) {
        super(logTopic, source);
    }

    public void setMessage(String message) {
        // A second call replaces the earlier message, since the base keeps one value per key.
        addLog("message", message);
    }

}
