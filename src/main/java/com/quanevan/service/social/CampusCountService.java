/*
 * Requests course counts for one or more institutions from the campus service, at CampusServiceUrl
 * plus /campus, through a single BodyRequest call.
 */
package com.quanevan.service.social;

import android.os.Handler;

import com.quanevan.service.common.BodyRequest;
import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.user.model.SchoolCountResponse;

public class CampusCountService extends TaskRunner {
    public CampusCountService(Handler handler) {
        super(handler);
    }
    public String getCampusUrl(){
        return ServiceLocator.urls.CampusServiceUrl+"/campus";
    }

    public void getCoursesCount(String instIds, final ResponseCallback<SchoolCountResponse> serviceCallback) {

        BodyRequest serviceRequest = new BodyRequest(this.getCampusUrl(), "GetCoursesCount", SchoolCountResponse.class);
        serviceRequest.setHandler(this.handler);
        serviceRequest.setCallback(serviceCallback);
        // instIds is one string query parameter, passed unchanged. This BodyRequest gets no JSON
        // body, and unlike every other request in these services it adds no token header.
        serviceRequest.addQueryParam("instIds", instIds);
        serviceRequest.setStrategy(RequestFactory.createDefault());
        this.execute(serviceRequest);
    }
}
