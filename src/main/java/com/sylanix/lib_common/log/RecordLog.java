/*
 * RECORD log entry whose body is the constructor's text, unchanged.
 */
package com.sylanix.lib_common.log;

public class RecordLog extends LogEntry {

    private String text;

    @Override
    public String getBody() {
        return text;
    }

    public RecordLog(String text) {
        this.text = text;
    }

    @Override
    public String getType() {
        return "RECORD";
    }
}
