/*
 * Sends the community moment requests: publishing, listing, fetching, liking and unliking. Each
 * method builds a request on getCommunityUrl() plus a resource path and attaches the Handler given
 * to the constructor and the caller's callback. It then picks a retry strategy from
 * RequestFactory, adds path segments or query parameters and the token header, and hands the
 * request to the inherited execute. Only publishMoment sends a JSON body, and results come back
 * through the callback rather than as return values.
 */
package com.quanevan.service.community;

import android.os.Handler;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.BodyRequest;
import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.community.model.MomentDetailResponse;
import com.quanevan.service.community.model.MomentResponse;
import com.quanevan.service.community.model.PublishContentResponse;
import com.quanevan.service.community.model.eMomentType;
import com.quanevan.service.community.model.eTargetType;
import com.quanevan.service.community.model.gson.gson_PublishArgu;

import java.util.List;

public class MomentService extends TaskRunner {
    public MomentService(Handler handler) {
        super(handler);
    }

    /**
     * Read from ServiceLocator on every call, so each new request uses the base URL that is
     * current at that moment.
     */
    public String getCommunityUrl() {
        return ServiceLocator.urls.CommunityServiceBaseUrl + "/community";
    }

    public void publishMoment(String targetId, eTargetType targetType,
                              eMomentType momentType, String description,
                              String content, String title, List<String> pictures,
                              String videoUrl,  String snapshortUrl, boolean showAllContent,
                              ResponseCallback<PublishContentResponse> callback) {
        BodyRequest<PublishContentResponse> request = new BodyRequest<>(getCommunityUrl(), "moment", PublishContentResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);

        // momentType and targetType are copied only when non-null, so a null argument keeps
        // whatever default the new PublishArgu holds. The other fields are assigned even when
        // null, and location, audioUrl and id are not set here.
        gson_PublishArgu gson_PublishArgu = new gson_PublishArgu();
        if (momentType != null)
            gson_PublishArgu.PublishArgu.momentType = momentType;
        gson_PublishArgu.PublishArgu.description = description;
        gson_PublishArgu.PublishArgu.content = content;
        gson_PublishArgu.PublishArgu.pictures = pictures;
        gson_PublishArgu.PublishArgu.targetId = targetId;
        gson_PublishArgu.PublishArgu.title = title;

        if (targetType != null)
            gson_PublishArgu.PublishArgu.targetType = targetType;
        gson_PublishArgu.PublishArgu.snapshortUrl = snapshortUrl;
        gson_PublishArgu.PublishArgu.videoUrl = videoUrl;

        gson_PublishArgu.PublishArgu.showAllContent = showAllContent;

        request.setJsonBody(gson_PublishArgu);
        request.setStrategy(RequestFactory.createShortRetry());
        request.addTokenHeader();
        execute(request);
    }

    /**
     * The path is moments/inst, followed by targetType and momentType segments when they are
     * non-null; for example, inst_class and class_notice give moments/inst/inst_class/class_notice
     * under the community URL.
     */
    public void getMoments(eMomentType momentType, eTargetType targetType,
                           int startPos, int endPos,
                           ResponseCallback<MomentResponse> callback) {
        ServiceRunnable<MomentResponse> request = new ServiceRunnable<>(getCommunityUrl(), "moments", MomentResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createDefault());

        request.appendPath("inst");
        if (targetType != null)
            request.appendPath(targetType.toString());
        if (momentType != null)
            request.appendPath(momentType.toString());

        // The range is sent only when both bounds are non-negative: 0 and 19 send both, while 0
        // and -1 send neither.
        if (startPos >= 0 && endPos >= 0) {
            request.addQueryParam("startPos", startPos);
            request.addQueryParam("endPos", endPos);
        }

        request.addTokenHeader();
        execute(request);
    }


    /**
     * Unlike in getMoments, targetType and momentType are dereferenced here, so both must be
     * non-null. momentType travels as a query parameter, while the target type and id form the
     * path moments/{targetType}/{targetId}.
     */
    public void getMomentsOfTarget(String targetId, eMomentType momentType, eTargetType targetType, int startPos, int endPos,
                                   ResponseCallback<MomentResponse> callback) {
        ServiceRunnable<MomentResponse> request = new ServiceRunnable<>(getCommunityUrl(), "moments", MomentResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createDefault());

        request.appendPath(targetType.toString());
        request.appendPath(targetId);
        request.addQueryParam("momentType", momentType.toString());

        if (startPos >= 0 && endPos >= 0) {
            request.addQueryParam("startPos", startPos);
            request.addQueryParam("endPos", endPos);
        }

        request.addTokenHeader();
        execute(request);
    }


    /**
     * Both arguments must be non-null; the path is moment/{momentType}/{momentId} and the result
     * is read as a plain BaseResponse.
     */
    public void getMoment(String momentId, eMomentType momentType,
                          ResponseCallback<BaseResponse> callback) {
        ServiceRunnable<BaseResponse> request = new ServiceRunnable<>(getCommunityUrl(), "moment", BaseResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createListShort());

        request.appendPath(momentType.toString());
        request.appendPath(momentId);

        request.addTokenHeader();
        execute(request);
    }

    /**
     * likeMoment and unlikeMoment build the same like/moment/{momentId} URL and differ here only
     * in strategy: createPathShort in this method, createListShort in unlikeMoment.
     */
    public void likeMoment(String momentId,
                           ResponseCallback<BaseResponse> callback) {
        ServiceRunnable<BaseResponse> request = new ServiceRunnable<>(getCommunityUrl(), "like/moment", BaseResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createPathShort());

        request.appendPath(momentId);

        request.addTokenHeader();
        execute(request);
    }

    public void unlikeMoment(String momentId,
                          ResponseCallback<BaseResponse> callback) {

        ServiceRunnable<BaseResponse> request = new ServiceRunnable(getCommunityUrl(), "like/moment", BaseResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createListShort());

        request.appendPath(momentId);

        request.addTokenHeader();
        execute(request);
    }


    /**
     * The path is moment/detail/{momentId}, and the result wraps the single Moment in a
     * MomentDetailResponse.
     */
    public void getMomentDetail(String momentId, ResponseCallback<MomentDetailResponse> callback) {
        ServiceRunnable<MomentDetailResponse> request = new ServiceRunnable(getCommunityUrl(), "moment/detail", MomentDetailResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createDefault());

        request.appendPath(momentId);

        request.addTokenHeader();
        execute(request);
    }
}
