/*
 * Builds a log entry for the logicError topic, passing "api" as the second constructor argument,
 * and adds key-value pairs through the inherited addLog.
 */
package com.quanevan.service.common.log.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quanevan.common.log.model.AliLogBase;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.BaseResponse;

public class ApiLogicErrorLog extends AliLogBase {

    public String response;
    public String api;

    public ApiLogicErrorLog() {
        super(eLogTopic.logicError, "api");
    }

    /**
     * Only non-null arguments are added: the response object is serialized to JSON with Gson under
     * "response" and the code string goes under "api"; setResponseString does the same but puts
     * the raw string under "responseStr".
     */
    public void setResponse(String responseCode, BaseResponse response) {
        if (response != null) {
            Gson gson = new Gson();
            addLog("response", gson.toJson(response));
        }

        if (responseCode != null) {
            addLog("api", responseCode);
        }
    }

    public void setResponseString(String responseCode, String response) {
        if (response != null) {
            addLog("responseStr", response);
        }

        if (responseCode != null) {
            addLog("api", responseCode);
        }
    }

    public void setMessage(String message) {
        addLog("message", message);
    }

    /**
     * Here message is the key and fet is the value; a null or empty fet is replaced by an empty
     * string before adding.
     */
    public void setMessage(String message, String fet) {
        if (TextUtils.isEmpty(fet))
            fet = "";
        addLog(message, fet);
    }
}
