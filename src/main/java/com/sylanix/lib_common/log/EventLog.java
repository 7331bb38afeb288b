/*
 * EVENT entry whose body is the message followed by the params map as JSON, or by a single space
 * when there are no params.
 */
package com.sylanix.lib_common.log;

import java.util.Map;

import org.json.JSONObject;

public class EventLog extends LogEntry {
    public EventLog(String message) {
        super(message);
    }

    public EventLog(String message, Map<String, String> params) {
        super(message, params);
    }

    @Override
    public String getBody() {
        if (params != null) {
            return message + " " + new JSONObject(params);
        } else {
            return message + " ";
        }
    }

    @Override
    public String getType() {
        return "EVENT";
    }
}
