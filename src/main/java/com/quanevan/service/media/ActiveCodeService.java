/*
 * Builds and queues active-code requests on the social service. It can list the user's unused
 * codes for a content item, activate a code, and look up one code's info. Each method makes a
 * BodyRequest from getSocialUrl() plus a route, attaches this runner's handler and the caller's
 * callback, and adds query parameters or a JSON body. It then selects a RequestFactory strategy,
 * adds the token header and calls execute. Results arrive only through the callback.
 */
package com.quanevan.service.media;

import android.os.Handler;

import com.quanevan.service.common.BodyRequest;
import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.NgActiveResponse;
import com.quanevan.service.media.model.NgCodeInfoResponse;
import com.quanevan.service.media.model.NgCodeResponse;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.media.model.gson.gson_CreateActiveCodeArgu;

public class ActiveCodeService extends TaskRunner {
    public ActiveCodeService(Handler handler) {
        super(handler);
    }

    /**
     * Built from ServiceLocator.urls on each call; these routes live under the social service
     * base.
     */
    public String getSocialUrl() {
        return ServiceLocator.urls.SocialServiceBaseUrl + "/activeCode";
    }

    /*
    /activeCode/Mine/UnusedCodes ?contentId contentType	我的未使用兑换码列表
     */
    public void loadUnusedCodes(String contentId, eContentType contentType, ResponseCallback<NgCodeResponse> onComplete) {
        BodyRequest<NgCodeResponse> request = new BodyRequest<NgCodeResponse>(getSocialUrl(), "Mine/UnusedCodes", NgCodeResponse.class);
        request.setHandler(this.handler);
        request.setCallback(onComplete);
        request.addQueryParam("contentId", contentId);
        // contentType.toString() throws NullPointerException when contentType is null, so the
        // request is never queued in that case.
        request.addQueryParam("contentType", contentType.toString());
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        this.execute(request);
    }

	/*
    /activeCode/Active	激活兑换码
	*/

    public void activateCode(eContentType contentType, String contentId, String activeCode, eActiveOrigin origin, ResponseCallback<NgActiveResponse> onComplete) {
        BodyRequest<NgActiveResponse> request = new BodyRequest<NgActiveResponse>(getSocialUrl(), "Active", NgActiveResponse.class);
        request.setHandler(this.handler);
        request.setCallback(onComplete);
        // All four values go into a body built by gson_CreateActiveCodeArgu.createArgu rather than
        // into query parameters. This request uses the path-short strategy instead of the default.
        request.setJsonBody(gson_CreateActiveCodeArgu.createArgu(contentType, contentId, activeCode, origin));
        request.setStrategy(RequestFactory.createPathShort());
        request.addTokenHeader();
        this.execute(request);
    }

	/*
    /activeCode/ ?activeCode contentId contentType	兑换码查询
	*/

    public void loadCodeInfo(String activeCode, eContentType contentType, String contentId, ResponseCallback<NgCodeInfoResponse> onComplete) {
        // An empty route string is given, so the code, content id and content type are carried
        // only by the query parameters. As in loadUnusedCodes, a null contentType fails at
        // toString().
        BodyRequest<NgCodeInfoResponse> request = new BodyRequest<NgCodeInfoResponse>(getSocialUrl(), "", NgCodeInfoResponse.class);
        request.setHandler(this.handler);
        request.setCallback(onComplete);
        request.addQueryParam("activeCode", activeCode);
        request.addQueryParam("contentId", contentId);
        request.addQueryParam("contentType", contentType.toString());
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        this.execute(request);
    }


}
