/*
 * A log that adds a single field under the key "message". Because fields live in a map, calling
 * setMessage again replaces the earlier value.
 */
package com.quanevan.service.common.log.alilog;

import com.quanevan.service.common.log.model.AliLogBase;
import com.quanevan.service.common.log.model.eLogTopic;

/**
 * 通用消息类型日志
 * 主要栏位：message
 */
public class MessageLog extends AliLogBase {
    public MessageLog(eLogTopic topic, String source) {
        super(topic, source);
    }

    public void setMessage(String message) {
        addLog("message", message);
    }
}
