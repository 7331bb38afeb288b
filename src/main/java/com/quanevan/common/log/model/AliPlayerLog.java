/*
 * A player log record with the source "aliPlayer", filled through helpers that each set fixed
 * field keys.
 */
package com.quanevan.common.log.model;

public class AliPlayerLog extends AliLogBase {

    public AliPlayerLog(eLogTopic logTopic) {
        super(logTopic, "aliPlayer");
    }

    public void addMessage(String message) {
        addLog("message", message);
    }

    public void addErrorInfo(int what, int name, String desc) {
        // For example, 1, 2 and "x" give "errorCode:1, errorEvent:2, errorMsg:x", and a null desc
        // prints as "null".
        addLog("errorMsg", String.format("errorCode:%d, errorEvent:%d, errorMsg:%s", what, name, desc));
    }

    public void addPlaySource(String playAuth, String vid) {
        addLog("playAuth", playAuth);
        addLog("vid", vid);
    }

    public void addPlayerUrlSource(String url) {
        addLog("url", url);
    }

}
