/*
 * Binds or unbinds the user's institution through one endpoint, choosing the action from whether
 * an id is given. The request gets the path strategy and the token header and is handed to the
 * inherited runner.
 */
package com.quanevan.service.user;

import android.os.Handler;

import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.user.model.InstitutionResponse;

public class InstitutionService extends TaskRunner {
    public InstitutionService(Handler serviceHandler) {
        super(serviceHandler);
    }

    public String getInstitutionUrl() {
        return ServiceLocator.urls.UserServiceBaseUrl + "/institution";
    }

    public void bindInstitution(String institutionId, ResponseCallback<InstitutionResponse> result) {
        // A null or empty id selects Unbind, so "" gives Unbind while "42" gives Bind; the id is
        // still passed to appendPath in both cases.
        String method;
        if (institutionId == null || institutionId.equals("")) {
            method = "Unbind";
        } else {
            method = "Bind";
        }
        ServiceRunnable<InstitutionResponse> request = new ServiceRunnable<>(getInstitutionUrl(), method, InstitutionResponse.class);
        request.setHandler(this.handler);
        request.setCallback(result);
        request.setStrategy(RequestFactory.createPathShort());
        request.appendPath(institutionId);
        request.addTokenHeader();
        execute(request);
    }
}
