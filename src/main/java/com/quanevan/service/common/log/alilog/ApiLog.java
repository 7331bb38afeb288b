/*
 * Builds an API log entry under the logicError topic with type api, wrapping the exchange record
 * in one ApiErrorLogItem that addApiError fills and attaches; addApiException adds a separate
 * throwable item.
 */
package com.quanevan.service.common.log.alilog;

import com.quanevan.common.log.model.AliLogBase;
import com.quanevan.common.log.model.ThrowableLogItem;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.HttpExchangeRecord;
import com.quanevan.service.common.log.model.ApiErrorLogItem;

public class ApiLog extends AliLogBase {

    private ApiErrorLogItem mApiErrorLogItem;

    public ApiLog(HttpExchangeRecord mHttpExchangeRecord) {
        super(eLogTopic.logicError, "api");

        mApiErrorLogItem = new ApiErrorLogItem(mHttpExchangeRecord);
    }

    /**
     * Each call hands the same item object to addLogItem again; AliLogReporter calls it once per
     * log.
     */
    public void addApiError(String apiName, BaseResponse response) {
        if (response != null)
            mApiErrorLogItem.setResponse(apiName, response.code);
        else mApiErrorLogItem.setResponse(apiName);

        addLogItem(mApiErrorLogItem);
    }

    public void addApiException(Exception e) {
        addLogItem(new ThrowableLogItem(e));
    }
}
