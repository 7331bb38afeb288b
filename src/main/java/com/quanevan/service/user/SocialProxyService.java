/*
 * Requests social initialization data from the /proxy path of the social service base URL,
 * authenticated by the token header. The typed result goes to the caller's callback through the
 * inherited runner.
 */
package com.quanevan.service.user;

import android.os.Handler;

import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.user.model.InitSocialResponse;

public class SocialProxyService extends TaskRunner {
    public SocialProxyService(Handler serviceHandler) {
        super(serviceHandler);
    }

    public String getSocialProxyUrl() {
        return ServiceLocator.urls.SocialServiceBaseUrl + "/proxy";
    }

    public void initSocial(ResponseCallback<InitSocialResponse> callBack) {
        // Init is the action name; no body or path segments are added.
        ServiceRunnable<InitSocialResponse> request = new ServiceRunnable<>(getSocialProxyUrl(), "Init", InitSocialResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callBack);
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        execute(request);
    }
}
