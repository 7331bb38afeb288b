/*
 * Wraps the social service's friend endpoints: sending a friend request, listing the requests
 * received, answering one, paging the friend list and unbinding a friend. Requests that send data
 * use a BodyRequest with a gson wrapper as the JSON body, while the two listings use
 * ServiceRunnable. Each request gets the handler, the callback, a RequestFactory strategy and a
 * token header before execute.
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
import com.quanevan.service.social.model.FriendRequestResponse;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.gson_FriendRequest;
import com.quanevan.service.social.model.gson_RespondFriendOperate;

/**
 * 好友相关的服务
 */
public class FriendApi extends TaskRunner {

    public FriendApi(Handler handler) {
        super(handler);
    }

    public String getFriendUrl() {
        return ServiceLocator.urls.SocialServiceBaseUrl + "/friend";
    }

    /**
     * 请求添加好友
     *
     * @param userId
     * @param content
     * @param callback
     */
    public void requestFriend(String userId, String content, ResponseCallback<BaseResponse> callback) {

        // The wrapper's nested FriendRequest object is written to directly, so it must already
        // exist once gson_FriendRequest is constructed; otherwise these assignments throw
        // NullPointerException.
        BodyRequest request = new BodyRequest<BaseResponse>(getFriendUrl(),"RequestFriend" ,BaseResponse.class);
        gson_FriendRequest gsonFriendRequest = new gson_FriendRequest();
        gsonFriendRequest.FriendRequest.userId = userId;
        gsonFriendRequest.FriendRequest.content = content;
        request.setJsonBody(gsonFriendRequest);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createShortRetry());
        request.addTokenHeader();
        this.execute(request);

    }

    /**
     * 我收到的好友请求
     *
     * @param callback
     */
    public void listFriendRequests(ResponseCallback<FriendRequestResponse> callback) {

        // Sends no paging or query values, only the MyFriendRequests segment and the token header.
        ServiceRunnable request = new ServiceRunnable<FriendRequestResponse>(getFriendUrl(),"MyFriendRequests" ,FriendRequestResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        this.execute(request);
    }

    /**
     * 响应好友请求
     *
     * @param requestId
     * @param callback
     */
    public void respondFriendRequest(String requestId, String respondType, ResponseCallback<BaseResponse> callback) {

        // The body is set in the instance initializer of an anonymous BodyRequest subclass, which
        // runs right after the superclass constructor. requestId and respondType are captured by
        // that class, so they must stay effectively final. The anonymous object also keeps a
        // reference to this FriendApi.
        BodyRequest request = new BodyRequest<BaseResponse>(getFriendUrl(),"RespondRequestFriend" ,BaseResponse.class) {
            {
                gson_RespondFriendOperate respondFriendOperate = new gson_RespondFriendOperate();
                respondFriendOperate.RespondOperate.requestId = requestId;
                respondFriendOperate.RespondOperate.respondType = respondType;
                setJsonBody(respondFriendOperate);
            }
        };


        request.setHandler(this.handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createShortRetry());
        request.addTokenHeader();
        this.execute(request);
    }

    public void listFriends(int startPos, int doneCount, ResponseCallback<UserListResponse> callback) {

        // doneCount is sent as the endPos query value, as in the other paged listings.
        ServiceRunnable request = new ServiceRunnable<UserListResponse>(getFriendUrl(),"MyFriends" ,UserListResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.addQueryParam("startPos", startPos);
        request.addQueryParam("endPos", doneCount);
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        this.execute(request);
    }

    public void unbindFriend(String friendId, ResponseCallback<BaseResponse> callback) {
        // The friend id is joined into the path by string concatenation, so a null id gives
        // UnbindFriend/null rather than failing here; no body is set on this request.
        String path="UnbindFriend/" + friendId;
        BodyRequest request = new BodyRequest<BaseResponse>(getFriendUrl(),path ,BaseResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createPlainLong());
        request.addTokenHeader();
        this.execute(request);
    }
}
