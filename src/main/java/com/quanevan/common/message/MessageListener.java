/*
 * Callback for dispatched messages; it receives the registration id and the message object.
 */
package com.quanevan.common.message;

// 处理MessageDispatcher传递的消息
public interface MessageListener {
    void onNotifyMessage(int id, Object notifyID);
}
