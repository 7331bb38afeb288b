/*
 * HTTP log entry whose body is the text given to the constructor, unchanged.
 */
package com.sylanix.lib_common.log;

public class HttpLog extends LogEntry {

    private String body;

    @Override
    public String getBody() {
        return body;
    }

    public HttpLog(String body) {
        this.body = body;
    }

    @Override
    public String getType() {
        return "HTTP";
    }
}
