/*
 * Sends purchase-log and unused-code requests to the "/raz" path of the social service base URL.
 * Each request method builds a request object, attaches the Handler given to the constructor, the
 * caller's callback, a retry strategy from RequestFactory and a token header, then hands it to the
 * inherited execute. Results come back through the callback, since the methods return nothing.
 */
package com.quanevan.service.media;

import android.os.Handler;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.BodyRequest;
import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.media.model.RazResponse;
import com.quanevan.service.media.model.eActionType;
import com.quanevan.service.media.model.gson.gson_PurchaseRazLogArgu;

public class RazService extends TaskRunner {

    public RazService(Handler handler) {
        super(handler);
    }

    public String getRazUrl() {
        // Read on every call, so a change to ServiceLocator.urls takes effect on the next request.
        return ServiceLocator.urls.SocialServiceBaseUrl + "/raz";
    }

    public void postPurchaseLog(String userId, String orderId, String productId, String price, String currency,
                                eActionType actionType, String payChannel, String payTime, String signagure, ResponseCallback<BaseResponse> callback)
    {
        BodyRequest<BaseResponse> request = new BodyRequest<BaseResponse>(getRazUrl(), "Purchase/Log", BaseResponse.class);
        // All nine arguments go into the JSON body in the order shown.
        request.setJsonBody(new gson_PurchaseRazLogArgu(userId, orderId, productId, price, currency, actionType, payChannel, payTime, signagure));
        request.setHandler(handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createShortRetry());
        request.addTokenHeader();
        execute(request);
    }

    public void getUnusedCodes(ResponseCallback<RazResponse> callback)
    {
        BodyRequest<RazResponse> request = new BodyRequest<RazResponse>(getRazUrl(), "Mine/UnusedCodes", RazResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        execute(request);
    }
}
