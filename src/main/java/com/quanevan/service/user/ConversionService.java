/*
 * Sends a DCP conversion argument to the conversion endpoint as a JSON body and reports the typed
 * response through the caller's callback. The URL is rebuilt from ServiceLocator on each call, so
 * a base URL changed at runtime takes effect on the next request.
 */
package com.quanevan.service.user;

import android.os.Handler;

import com.quanevan.service.common.BodyRequest;
import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.user.model.DcpConversionArgu;
import com.quanevan.service.user.model.DcpConversionArguResponse;
import com.quanevan.service.user.model.gson_DcpConversionArgu;

public class ConversionService extends TaskRunner {
    /**
     * Path segment joined to the base URL with a slash; only getConversionUrl reads it.
     */
    private String conversionPath = "conversion";

    public ConversionService(Handler serviceHandler) {
        super(serviceHandler);
    }

    private String getConversionUrl() {
        return ServiceLocator.urls.ConversionServiceBaseUrl + "/" + this.conversionPath;
    }

    public void convertDcp(DcpConversionArgu argu, ResponseCallback<DcpConversionArguResponse> result) {
        BodyRequest<DcpConversionArguResponse> request = new BodyRequest<>(getConversionUrl(), "Convert", DcpConversionArguResponse.class);
        request.setHandler(this.handler);
        request.setCallback(result);
        request.setJsonBody(new gson_DcpConversionArgu(argu));
        request.setStrategy(RequestFactory.createShortRetry());
        request.addTokenHeader();
        execute(request);
    }
}
