/*
 * Submits a user time record as a JSON body to the transaction path of the user service base URL,
 * with a short-retry strategy and the token header. Only a base response is reported to the
 * callback.
 */
package com.quanevan.service.user;

import android.os.Handler;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.BodyRequest;
import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.user.model.SUserTimeArgu;
import com.quanevan.service.user.model.gson_UserTimeArgu;

public class TransactionService extends TaskRunner {
    /**
     * Path segment joined to the base URL with a slash; only getTransactionUrl reads it.
     */
    private String transactionPath = "transaction";

    public TransactionService(Handler serviceHandler) {
        super(serviceHandler);
    }

    private String getTransactionUrl() {
        return ServiceLocator.urls.UserServiceBaseUrl + "/" + this.transactionPath;
    }

    public void submitUserTime(SUserTimeArgu argu, ResponseCallback<BaseResponse> result) {
        BodyRequest<BaseResponse> request = new BodyRequest<>(getTransactionUrl(), "UserTime", BaseResponse.class);
        request.setHandler(this.handler);
        request.setCallback(result);
        request.setJsonBody(new gson_UserTimeArgu(argu));
        request.setStrategy(RequestFactory.createShortRetry());
        request.addTokenHeader();
        execute(request);
    }
}
