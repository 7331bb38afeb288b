/*
 * Builds every message-service call the same way: the base URL plus an action path, the handler
 * given to the constructor, the caller's callback, a token header and a retry strategy, then hands
 * it to the inherited execute. Reads use ServiceRunnable with query parameters and the default
 * strategy; the two confirmations post a JSON body through BodyRequest with the short-retry
 * strategy. The handler is the only state the service keeps.
 */
package com.quanevan.service.message;

import android.os.Handler;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.BodyRequest;
import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.message.model.MessageDotsResponse;
import com.quanevan.service.message.model.MessageResponse;
import com.quanevan.service.message.model.SDotsConfirmArgu;
import com.quanevan.service.message.model.SMessagesConfirmArgu;
import com.quanevan.service.message.model.UnReadMsgResponse;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.message.model.gson.gson_DotsConfirmArgu;
import com.quanevan.service.message.model.gson.gson_MessageConfirmArgu;

import java.util.List;

/**
 * Client for the message service: red dots, the message centre's lists and unread counts.
 */
public class MessageService extends TaskRunner {

    /**
     * The handler goes up to TaskRunner and is set on each request this service builds.
     */
    public MessageService(Handler handler) {
        super(handler);
    }

    /**
     * Reads the base URL from ServiceLocator on every call, so each request uses the value current
     * at that moment.
     */
    public String getMessageUrl() {
        return ServiceLocator.urls.MessageServiceBaseUrl + "/message";
    }

    /* GET /message/Dots */
    public void getMessageDots(final ResponseCallback<MessageDotsResponse> serviceCallback) {
        // Passing null makes getMessageDotsByType skip the dotType query parameter.
        getMessageDotsByType(null, serviceCallback);
    }

    /* GET /message/Dots?dotType= ; a null type asks for the dots of every type */
    public void getMessageDotsByType(eDotType type, final ResponseCallback<MessageDotsResponse> serviceCallback) {
        ServiceRunnable serviceRunnable = new ServiceRunnable(this.getMessageUrl(), "Dots", MessageDotsResponse.class);
        serviceRunnable.setHandler(this.handler);
        serviceRunnable.setCallback(serviceCallback);
        // Without this check a null type would throw on toString; leaving the parameter out is
        // what asks for all types.
        if (type != null) {
            serviceRunnable.addQueryParam("dotType", type.toString());
        }
        serviceRunnable.addTokenHeader();
        serviceRunnable.setStrategy(RequestFactory.createDefault());
        this.execute(serviceRunnable);
    }

    /* POST /message/Dots/Confirm : the dots with these ids were seen */
    public void clearMessageDots(List<String> ids, final ResponseCallback<BaseResponse> serviceCallback) {
        BodyRequest serviceRequest = new BodyRequest(this.getMessageUrl(), "Dots/Confirm", BaseResponse.class);
        serviceRequest.setHandler(this.handler);
        serviceRequest.setCallback(serviceCallback);
        // The confirm body nests the ids under the DotsConfirmArgu field, so both the holder and
        // its inner record are built before the body is set.
        gson_DotsConfirmArgu argu = new gson_DotsConfirmArgu();
        argu.DotsConfirmArgu = new SDotsConfirmArgu();
        argu.DotsConfirmArgu.ids = ids;
        serviceRequest.setJsonBody(argu);
        serviceRequest.addTokenHeader();
        // Confirmations use the short-retry strategy, while the reads in this class use the
        // default one.
        serviceRequest.setStrategy(RequestFactory.createShortRetry());
        this.execute(serviceRequest);
    }

    /* GET /message/Messages : the newest messages of a type, from start on */
    public void fetchMessages(int start, int count, String messageType, String status, final ResponseCallback<MessageResponse> serviceCallback) {
        // Both message listings go through queryMessages and differ only in the action path.
        queryMessages("Messages", start, count, messageType, status, serviceCallback);
    }

    /* GET /message/Messages/History : older messages, counted from the oldest one fetched */
    public void fetchMessagesRange(int start, int count, String messageType, String status, final ResponseCallback<MessageResponse> serviceCallback) {
        queryMessages("Messages/History", start, count, messageType, status, serviceCallback);
    }

    /**
     * Adds all four query parameters on every call: messageType and status as given, startPos and
     * count from the int arguments.
     */
    private void queryMessages(String action, int start, int count, String messageType, String status, final ResponseCallback<MessageResponse> serviceCallback) {
        ServiceRunnable serviceRunnable = new ServiceRunnable(this.getMessageUrl(), action, MessageResponse.class);
        serviceRunnable.setHandler(this.handler);
        serviceRunnable.setCallback(serviceCallback);
        serviceRunnable.addQueryParam("messageType", messageType);
        serviceRunnable.addQueryParam("status", status);
        serviceRunnable.addQueryParam("startPos", start);
        serviceRunnable.addQueryParam("count", count);
        serviceRunnable.addTokenHeader();
        serviceRunnable.setStrategy(RequestFactory.createDefault());
        this.execute(serviceRunnable);
    }

    /* POST /message/Messages/Read : the messages of this type up to lastId were read */
    public void markAsRead(String messageType, String lastId, final ResponseCallback<BaseResponse> serviceCallback) {
        BodyRequest serviceRequest = new BodyRequest(this.getMessageUrl(), "Messages/Read", BaseResponse.class);
        serviceRequest.setHandler(this.handler);
        serviceRequest.setCallback(serviceCallback);
        gson_MessageConfirmArgu argu = new gson_MessageConfirmArgu();
        // The read marker goes under the ReadArgu field, so that field name, not the class name,
        // becomes the JSON key.
        argu.ReadArgu = new SMessagesConfirmArgu();
        argu.ReadArgu.messageType = messageType;
        argu.ReadArgu.lastId = lastId;
        serviceRequest.setJsonBody(argu);
        serviceRequest.addTokenHeader();
        serviceRequest.setStrategy(RequestFactory.createShortRetry());
        this.execute(serviceRequest);
    }

    /* GET /message/Unread/Count */
    public void getUnreadCounts(final ResponseCallback<UnReadMsgResponse> serviceCallback) {
        // The answer carries separate totals in friendsCount, workcellCount and otherInfoCount.
        ServiceRunnable serviceRunnable = new ServiceRunnable(this.getMessageUrl(), "Unread/Count", UnReadMsgResponse.class);
        serviceRunnable.setHandler(this.handler);
        serviceRunnable.setCallback(serviceCallback);
        serviceRunnable.addTokenHeader();
        serviceRunnable.setStrategy(RequestFactory.createDefault());
        this.execute(serviceRunnable);
    }
}
