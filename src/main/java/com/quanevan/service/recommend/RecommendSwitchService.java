/*
 * Reads and sets a user's recommendation switch on the recommendation service. switchStatus sends
 * the four ids as query parameters and expects a SwitchResponse. switchInstance converts the ids
 * to integers, adds the status, wraps them in a gson_RecInstArgu body and expects a BaseResponse.
 * Both requests carry the token header, the Handler given to the constructor and the caller's
 * callback, and are handed to the inherited execute.
 */
package com.quanevan.service.recommend;

import android.os.Handler;

import com.quanevan.service.common.BodyRequest;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.recommend.model.RecInstArgu;
import com.quanevan.service.recommend.model.SwitchResponse;
import com.quanevan.service.recommend.model.gson_RecInstArgu;

public class RecommendSwitchService extends TaskRunner {

    private String environment = "production";
    /**
     * Looked up on each call, so a base URL changed in ServiceLocator applies to the next request
     * built.
     */
    private String getRecommendServiceUrl(){
        return ServiceLocator.urls.RecommendServiceBaseUrl;
    }

    public RecommendSwitchService(Handler handler) {
        super(handler);
    }

    /**
     * 接口 获取推荐开关状态
     * @param userId
     * @param instId
     * @param serverId
     * @param groupId
     * @param serviceCallback
     */
    public void switchStatus(String userId, String instId, String serverId, String groupId, final ResponseCallback<SwitchResponse> serviceCallback) {
        // The ids go out as query parameters exactly as given, with no parsing, so non-numeric ids
        // still reach the server here, unlike in switchInstance.
        ServiceRunnable serviceRunnable = new ServiceRunnable(getRecommendServiceUrl(), "status/switch", SwitchResponse.class);
        serviceRunnable.setHandler(this.handler);
        serviceRunnable.setCallback(serviceCallback); //设置请求成功的回调
        serviceRunnable.addQueryParam("serverId", serverId);
        serviceRunnable.addQueryParam("instId", instId);
        serviceRunnable.addQueryParam("groupId", groupId);
        serviceRunnable.addQueryParam("userId", userId);
        serviceRunnable.setStrategy(RequestFactory.createDefault()); // 设置请求策略
        serviceRunnable.addTokenHeader(); // 设置需要token 验证

        execute(serviceRunnable);
    }

    /**
     * 接口 设置推荐开关状态
     * @param userId
     * @param instId
     * @param serverId
     * @param groupId
     * @param status
     * @param serviceCallback
     */
    public void switchInstance(String userId, String instId, String serverId, String groupId, int status, final ResponseCallback<BaseResponse> serviceCallback) {
        BodyRequest serviceRequest = new BodyRequest(getRecommendServiceUrl(), "switch", BaseResponse.class);
        serviceRequest.setHandler(this.handler);
        serviceRequest.setCallback(serviceCallback); //设置请求成功的回调
        serviceRequest.addTokenHeader();// 设置需要token 验证

        RecInstArgu recInstArgu = new RecInstArgu();
        // Integer.parseInt throws NumberFormatException for null, empty or non-numeric ids, e.g.
        // userId "12a". The throw happens before execute, so no request is sent and the callback
        // is never invoked.
        recInstArgu.setUserId(Integer.parseInt(userId));
        recInstArgu.setInstId(Integer.parseInt(instId));
        recInstArgu.setServerId(Integer.parseInt(serverId));
        recInstArgu.setGroupId(Integer.parseInt(groupId));
        recInstArgu.setStatus(status);

        serviceRequest.setJsonBody(new gson_RecInstArgu(recInstArgu)); //设置post请求的数据

        serviceRequest.setStrategy(RequestFactory.createShortRetry()); // 设置短时重试策略
        execute(serviceRequest);
    }
}
