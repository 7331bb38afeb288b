/*
 * EVENT entry that names the Context's class. Its body is the event name, the context's simple
 * class name, then any params as JSON.
 */
package com.sylanix.lib_common.log;

import android.content.Context;

import org.json.JSONObject;

public class ContextEventLog extends LogEntry {

    private Context mContext;

    public ContextEventLog(Context context, String eventName) {
        mContext = context;
        message = eventName;
    }

    @Override
    public String getBody() {
        // Without a context, any params are dropped and only the event name is written.
        if (mContext != null) {
            String param = null;
            if (params != null) param = " param " + new JSONObject(params).toString();
            return message + " " + mContext.getClass().getSimpleName() + (param != null ? param : "");
        }
        return message;
    }

    @Override
    public String getType() {
        return "EVENT";
    }
}
