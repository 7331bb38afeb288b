/*
 * Posts review appraisals and fetches reviews on the comment endpoints under the social base URL
 * plus /comment. The two submit methods send the same Appraise request. submitAppraise builds an
 * SMessageArgu from separate string fields and the photo list, while submitAppraiseArgu sends one
 * the caller built. The two read methods fetch Reviews/<reviewId>, the second adding a userId
 * query parameter. All four requests carry the token header, the constructor's Handler and the
 * caller's callback before execute is called.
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
import com.quanevan.service.social.model.ReviewResponse;
import com.quanevan.service.social.model.SMessageArgu;
import com.quanevan.service.social.model.SReviewPhoto;
import com.quanevan.service.social.model.gson_MessageArgu;

import java.util.List;

public class CommentService extends TaskRunner {
    public String getCommentUrl(){
        return ServiceLocator.urls.SocialServiceBaseUrl+"/comment";
    }
    public CommentService(Handler handler) {
        super(handler);
    }


    public  void submitAppraise(String contentId,
                                String contentType,
                                String textReview,
                                String audioReview,
                                String audioReviewType,
                                String breakpoint,
                                String scoreAuto,
                                String scoreTeacher,
                                String scoreFlower,
                                String homeworkScore,
                                List<SReviewPhoto> photos,
                                ResponseCallback<BaseResponse> serviceCallback){
        BodyRequest serviceRequest = new BodyRequest<BaseResponse>(this.getCommentUrl(), "Appraise", BaseResponse.class);
        serviceRequest.setHandler(this.handler);
        serviceRequest.setCallback(serviceCallback);
        serviceRequest.addTokenHeader();

        // Every field is copied unchanged, scores included as strings. Nulls stay null, and the
        // photos list is stored by reference, not copied.
        SMessageArgu messageArgu = new SMessageArgu();
        messageArgu.contentId = contentId;
        messageArgu.contentType = contentType;
        messageArgu.textReview = textReview;
        messageArgu.audioReview = audioReview;
        messageArgu.audioReviewType = audioReviewType;
        messageArgu.breakpoint = breakpoint;
        messageArgu.scoreAuto = scoreAuto;
        messageArgu.scoreTeacher = scoreTeacher;
        messageArgu.scoreFlower = scoreFlower;
        messageArgu.homeworkScore = homeworkScore;
        messageArgu.reviewPhotos = photos;


        serviceRequest.setJsonBody(new gson_MessageArgu(messageArgu)); //设置post请求的数据
        serviceRequest.setStrategy(RequestFactory.createShortRetry());
        execute(serviceRequest);
    }


    /**
     * Sends the caller's SMessageArgu as is, to the same Appraise endpoint with the same strategy
     * as submitAppraise.
     */
    public  void submitAppraiseArgu( SMessageArgu argu, ResponseCallback<BaseResponse> serviceCallback){
        BodyRequest serviceRequest = new BodyRequest<BaseResponse>(this.getCommentUrl(), "Appraise", BaseResponse.class);
        serviceRequest.setHandler(this.handler);
        serviceRequest.setCallback(serviceCallback);
        serviceRequest.addTokenHeader();
        serviceRequest.setJsonBody(new gson_MessageArgu(argu)); //设置post请求的数据
        serviceRequest.setStrategy(RequestFactory.createShortRetry());
        execute(serviceRequest);
    }


    //        从评论id 获取评论内容
    public void getReviews(String reviewId, ResponseCallback serviceCallback){
        // The callback is untyped here, so any ResponseCallback is accepted even though the reply
        // is parsed as ReviewResponse; getReviewsByUser takes the typed form.
        ServiceRunnable serviceRunnable = new ServiceRunnable(this.getCommentUrl(), "Reviews", ReviewResponse.class);
        serviceRunnable.setCallback(serviceCallback);
        serviceRunnable.setHandler(this.handler);
        serviceRunnable.addTokenHeader();
        serviceRunnable.appendPath(reviewId);
        serviceRunnable.setStrategy(RequestFactory.createDefault());
        execute(serviceRunnable);
    }
//          获取评论内容 课件->用户
    public void getReviewsByUser(String reviewId,String userId, ResponseCallback<ReviewResponse> serviceCallback){
        ServiceRunnable serviceRunnable = new ServiceRunnable(this.getCommentUrl(), "Reviews", ReviewResponse.class);
        serviceRunnable.setCallback(serviceCallback);
        serviceRunnable.setHandler(this.handler);
        serviceRunnable.addTokenHeader();
        serviceRunnable.appendPath(reviewId);
        // Same path as getReviews, Reviews/<reviewId>, plus a userId query parameter.
        serviceRunnable.addQueryParam("userId",userId);
        serviceRunnable.setStrategy(RequestFactory.createDefault());
        execute(serviceRunnable);
    }

}
