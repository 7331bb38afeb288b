/*
 * Turns an HTTP exchange into an API error log entry. The constructor copies the url, body,
 * method, header texts and host from an HttpExchangeRecord, and it writes any non-empty multipart
 * body out as text. A later setResponse call stores the response, sets apiLevel and then calls the
 * inherited setShouldLog.
 */
package com.quanevan.service.common.log.model;

import com.quanevan.common.log.alilog.LogItemBase;
import com.quanevan.common.log.model.eApiErrorLevel;
import com.quanevan.service.common.HttpExchangeRecord;

public class ApiErrorLogItem extends LogItemBase {

    public String url;

    public String request;

    public String multEntity;

    public String response;//响应结果消息

    public String responseCode;//响应代码

    public String requestMethod;

    public String requestHeader;

    public String responseHeader;

    public String host;


    /**
     * Null until one of the setResponse overloads runs.
     */
    public eApiErrorLevel apiLevel;

    private static final int ERROR_Bitmask = 1 << 24;

    public ApiErrorLogItem(HttpExchangeRecord httpExchangeRecord) {
        url = httpExchangeRecord.url;
        request = httpExchangeRecord.body;

        // The multipart body is buffered and then turned into a string with the platform default
        // charset; when there is no multipart body, multEntity stays null.
        if (httpExchangeRecord.multipartBody != null && !httpExchangeRecord.multipartBody.isEmpty()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            try {
                httpExchangeRecord.multipartBody.writeTo(out);
            } catch (java.io.IOException e) {
                // a body in memory is written without I/O failure; what was written is kept
            }
            multEntity = out.toString();
        }

        requestMethod = httpExchangeRecord.method;
        requestHeader = httpExchangeRecord.getRequestHeadersText();
        responseHeader = httpExchangeRecord.getResponseHeadersText();
        host = httpExchangeRecord.finalUrl.getHost();
    }

    public void setResponse(String response, int responseCode) {
        this.response = response;
        this.responseCode = String.valueOf(responseCode);

        // Bit 24 (16777216) marks an error whatever the other bits are: 16777217 or -1 gives
        // error, 0 gives success, and 404 has the bit clear, so it gives warning.
        if ((responseCode & ERROR_Bitmask) > 0) {
            apiLevel = eApiErrorLevel.error;
        } else if (responseCode == 0) {
            apiLevel = eApiErrorLevel.success;
        } else {
            apiLevel = eApiErrorLevel.warning;
        }

        setShouldLog();
    }

    /**
     * Without a code, responseCode is left as it was and the entry is always classed as error.
     */
    public void setResponse(String response){
        this.response = response;
        apiLevel = eApiErrorLevel.error;
        setShouldLog();
    }
}
