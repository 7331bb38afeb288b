/*
 * Wraps the social service's exam endpoints: paged listing of exam results, optionally narrowed by
 * user, channel or content type, and renaming a work cell's title. The listing methods build a
 * results request with examId, and in most cases forUserId, as path segments, and with paging and
 * search as query values. listExamResults only forwards to listExamResultsByChannel with no
 * channel. Responses arrive only through the callback.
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
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.WorkcellTitleResponse;
import com.quanevan.service.social.model.course.ExamResponse;
import com.quanevan.service.social.model.eChannel;
import com.quanevan.service.social.model.gson_WorkcellTitleResponse;

public class ExamApi extends TaskRunner {

    public ExamApi(Handler handler) {
        super(handler);
    }

    public static String getExamUrl() {
        return ServiceLocator.urls.SocialServiceBaseUrl + "/exam";
    }

    public void listExamResults(String examId, String forUserId, int startPos, int endPos, String task, ResponseCallback<ExamResponse> callback) {
        // Passing null for channel makes listExamResultsByChannel skip the channel query value, so
        // this is the unfiltered form.
        listExamResultsByChannel(examId, forUserId, startPos, endPos, task, null, callback);
    }

    /**
     * The path is results, examId, forUserId. startPos and endPos are sent as given, and task is
     * sent under the search key. channel is optional and is sent as its toString value.
     */
    public void listExamResultsByChannel(String examId, String forUserId, int startPos, int endPos, String task, eChannel channel, ResponseCallback<ExamResponse> callback) {
        ServiceRunnable request = new ServiceRunnable<ExamResponse>(getExamUrl(), "results", ExamResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.appendPath(examId);
        request.appendPath(forUserId);
        request.addQueryParam("startPos", startPos);
        request.addQueryParam("endPos", endPos);
        request.addQueryParam("search", task);
        if (channel != null) {
            request.addQueryParam("channel", channel.toString());
        }
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        this.execute(request);
    }

    /**
     * Unlike listExamResultsByChannel, this has no forUserId segment and adds a ct query key.
     */
    public void listExamResultsForKey(String examId, int startPos, int endPos, String task, eChannel channel, ResponseCallback<ExamResponse> callback) {
        ServiceRunnable request = new ServiceRunnable<ExamResponse>(getExamUrl(), "results", ExamResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.appendPath(examId);
        request.addQueryParam("startPos", startPos);
        request.addQueryParam("endPos", endPos);
        request.addQueryParam("search", task);
        request.addQueryParam("ct", "");
        if (channel != null) {
            request.addQueryParam("channel", channel.toString());
        }
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        this.execute(request);
    }

    /***
     * 根据试卷， 一级查询信息，
     * ContentType 为试卷，需要传递
     * @param examId
     * @param forUserId
     * @param startPos
     * @param endPos
     * @param task
     * @param channel
     * @param callback
     */
    public void listExamPaperResults(String examId, String forUserId, int startPos, int endPos
            , String task, eChannel channel, ResponseCallback<ExamResponse> callback) {

        ServiceRunnable request = new ServiceRunnable<ExamResponse>(getExamUrl(), "results", ExamResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.appendPath(examId);
        request.appendPath(forUserId);
        request.addQueryParam("startPos", startPos);
        request.addQueryParam("endPos", endPos);
        request.addQueryParam("search",task);
        // Fixing ct to the ExaminationPaper content type is the only difference from
        // listExamResultsByChannel.
        request.addQueryParam("ct", eContentType.ExaminationPaper.toString());
        if(null != channel){
            request.addQueryParam("channel",channel.toString());
        }

        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        this.execute(request);

    }

    //改变作品title
    public void updateWorkcellTitle(String examId,String workcellId,String title,ResponseCallback<BaseResponse> callback){

        // examId goes into the id field of the body, alongside workcellId and the new title; the
        // path holds only updateTitle after the exam URL.
        WorkcellTitleResponse titleResponse=new WorkcellTitleResponse();

        titleResponse.id=examId;
        titleResponse.workcellId=workcellId;
        titleResponse.title=title;

        BodyRequest request=new BodyRequest<BaseResponse>(getExamUrl(),"updateTitle",BaseResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.setJsonBody(new gson_WorkcellTitleResponse(titleResponse));

        request.setStrategy(RequestFactory.createListShort());
        this.execute(request);
    }
}
