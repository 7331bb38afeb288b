/*
 * Wraps the answer-card endpoints of the social service, all under the social base URL plus
 * /answerCard. They create a question, read the latest question and users' answers for a room,
 * submit a user's answers, finish a room's question and check a question. Requests with a payload
 * use BodyRequest with a wrapper object as JSON body. The rest put ids in path segments, and the
 * answers list also takes startPos and endPos query parameters. Each request carries the token
 * header, the constructor's Handler and the caller's callback before execute is called.
 */
package com.quanevan.service.social;

import android.os.Handler;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.BodyRequest;
import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.social.model.answercard.AnswerResultResponse;
import com.quanevan.service.social.model.answercard.SQuestionArgu;
import com.quanevan.service.social.model.answercard.SQuestionResponse;
import com.quanevan.service.social.model.answercard.SQuestionValidResponse;
import com.quanevan.service.social.model.answercard.SUserAnswerArgu;
import com.quanevan.service.social.model.answercard.SUserAnswerResponse;
import com.quanevan.service.social.model.answercard.gson_SQuestionArgu;
import com.quanevan.service.social.model.answercard.gson_UserAnswerArgu;

import java.util.List;

public class AnswerCardService extends TaskRunner {

    public AnswerCardService(Handler handler) {
        super(handler);
    }
    public String getAnswerCardUrl(){
        // Recomputed on every call from ServiceLocator; all six requests below start from this
        // URL.
        return ServiceLocator.urls.SocialServiceBaseUrl+"/answerCard";
    }
//    CAL /Question 创建题目
    public void createQuestion(SQuestionArgu question, final ResponseCallback<BaseResponse> serviceCallback) {
        BodyRequest serviceRequest = new BodyRequest(this.getAnswerCardUrl(),"Question/Create", BaseResponse.class);
        serviceRequest.setHandler(this.handler);
        serviceRequest.setCallback(serviceCallback);

        // The caller's SQuestionArgu is placed into the wrapper by reference, so its fields go out
        // exactly as set.
        gson_SQuestionArgu paramData=new gson_SQuestionArgu();
        paramData.QuestionArgu=question;
        serviceRequest.setJsonBody(paramData); //设置post请求的数据

        serviceRequest.addTokenHeader();
        serviceRequest.setStrategy(RequestFactory.createShortRetry());
        this.execute(serviceRequest);
    }

//    客户端 GET /Latest/Question/UsersAnswer/Room/ID?startPos=0&endPos=0
    public void getUsersAnswer(String id,
                               int startPos, int endPos, final ResponseCallback<AnswerResultResponse> serviceCallback){
        ServiceRunnable serviceRunnable = new ServiceRunnable(this.getAnswerCardUrl(), "Latest/Question/UsersAnswer/Room", AnswerResultResponse.class);
        serviceRunnable.setHandler(this.handler);
        serviceRunnable.setCallback(serviceCallback);
        serviceRunnable.appendPath(id);
        // Both positions go through the int form of addQueryParam and are sent as given. No range
        // or order check is made between them.
        serviceRunnable.addQueryParam("startPos",startPos);
        serviceRunnable.addQueryParam("endPos",endPos);
        serviceRunnable.setStrategy(RequestFactory.createDefault());
        serviceRunnable.addTokenHeader();
        this.execute(serviceRunnable);
    }

//    最新题目接口  GET   Latest/Question/Room/ID
    public void getLatestQuestion(String roomId,final ResponseCallback<SQuestionResponse> serviceCallback){
        ServiceRunnable serviceRunnable = new ServiceRunnable(this.getAnswerCardUrl(), "Latest/Question/Room", SQuestionResponse.class);
        serviceRunnable.setHandler(this.handler);
        serviceRunnable.setCallback(serviceCallback);
        serviceRunnable.appendPath(roomId);
        serviceRunnable.setStrategy(RequestFactory.createDefault());
        serviceRunnable.addTokenHeader();
        // The only request in this service that turns on setAlwaysLog.
        serviceRunnable.setAlwaysLog(true);
        this.execute(serviceRunnable);
    }

//POST    /Question/Submit  提交答案
    public void submitAnswer(String questionId, List<String> answers,final ResponseCallback<SUserAnswerResponse> serviceCallback){
        BodyRequest request = new BodyRequest(this.getAnswerCardUrl(), "Question/Submit", SUserAnswerResponse.class);
        request.setHandler(this.handler);
        request.setCallback(serviceCallback);
        gson_UserAnswerArgu paramData= new gson_UserAnswerArgu();
        // A new SUserAnswerArgu is built per call. The answers list is stored by reference, so a
        // null list is stored as null.
        paramData.UserAnswerArgu= new SUserAnswerArgu();
        paramData.UserAnswerArgu.questionId=questionId;
        paramData.UserAnswerArgu.userAnswer=answers;
        request.setJsonBody(paramData); //设置post请求的数据
        request.addTokenHeader();
        request.setStrategy(RequestFactory.createShortRetry());
        this.execute(request);
    }
    // Question/Finish/Room/ID
    public void finishQuestion(String roomId, final ResponseCallback<BaseResponse> serviceCallback){
        // Sends no body, with the room id as the last path segment. Like createQuestion and
        // submitAnswer, it uses the short-retry strategy.
        ServiceRunnable request = new ServiceRunnable(this.getAnswerCardUrl(), "Question/Finish/Room", BaseResponse.class);
        request.setHandler(this.handler);
        request.appendPath(roomId);
        request.setCallback(serviceCallback);
        request.addTokenHeader();
        request.setStrategy(RequestFactory.createShortRetry());
        this.execute(request);
    }

    public void checkQuestion(String questionId, final ResponseCallback<SQuestionValidResponse> serviceCallback){
        // questionId is the last path segment after Question/Check, and the result is parsed as
        // SQuestionValidResponse.
        ServiceRunnable request = new ServiceRunnable(this.getAnswerCardUrl(), "Question/Check", SQuestionValidResponse.class);
        request.setHandler(this.handler);
        request.appendPath(questionId);
        request.setCallback(serviceCallback);
        request.addTokenHeader();
        request.setStrategy(RequestFactory.createDefault());
        this.execute(request);
    }
}
