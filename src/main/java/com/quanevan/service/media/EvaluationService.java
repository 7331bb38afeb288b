/*
 * Uploads one evaluation result to the evaluation service. submitEvaluation wraps the given
 * EvaluateRecordArgu in gson_EvaluateRecordArgu and sends it as the JSON body of a BodyRequest to
 * the Record route under getEvaluationUrl(). It then adds the token header and queues the request
 * through execute. The outcome reaches the caller only through the BaseResponse callback.
 */
package com.quanevan.service.media;

import android.os.Handler;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.BodyRequest;
import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.media.model.evaluate.EvaluateRecordArgu;
import com.quanevan.service.media.model.gson.gson_EvaluateRecordArgu;

/**
 * 评测接口
 */
public class EvaluationService extends TaskRunner {

    public EvaluationService(Handler handler) {
        super(handler);
    }

    public String getEvaluationUrl() {
        // Read from ServiceLocator.urls on each call, so the evaluation base in force at submit
        // time is used.
        return ServiceLocator.urls.EvaluationServiceBaseUrl + "/evaluation";
    }

    /*
    /evaluation/Record	评测结果上传
    */
    public void submitEvaluation(EvaluateRecordArgu arguments, ResponseCallback<BaseResponse> onComplete) {
        BodyRequest<BaseResponse> request = new BodyRequest<BaseResponse>(getEvaluationUrl(), "Record", BaseResponse.class);
        request.setHandler(this.handler);
        request.setCallback(onComplete);
        request.setJsonBody(new gson_EvaluateRecordArgu(arguments));
        // Uses the short-retry strategy rather than createDefault.
        request.setStrategy(RequestFactory.createShortRetry());
        request.addTokenHeader();
        this.execute(request);
    }
}
