/*
 * Wraps the social service's dubbing endpoints. getDubbing fetches one dubbing by id, and
 * submitDubbingTimeline sends a timeline as a JSON body; both answer with a DubbingResponse
 * through the caller's callback. Each builds a request with the handler, a token header and a
 * RequestFactory strategy, then passes it to execute.
 */
package com.quanevan.service.social;

import android.os.Handler;

import com.quanevan.service.common.BodyRequest;
import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.social.model.DubbingResponse;
import com.quanevan.service.social.model.STimelineArgu;
import com.quanevan.service.social.model.gson_TimelineArgu;

public class DubbingApi extends TaskRunner {

    public DubbingApi(Handler handler) {
        super(handler);
    }

    /**
     * Static, so the URL can be built without an instance; it reads ServiceLocator.urls on every
     * call.
     */
    public static String getDubbingUrl() {
        return ServiceLocator.urls.SocialServiceBaseUrl + "/dubbing";
    }

    public void getDubbing(String dubbingId, ResponseCallback<DubbingResponse> callback) {
        ServiceRunnable request = new ServiceRunnable<DubbingResponse>(getDubbingUrl(), DubbingResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.appendPath(dubbingId);
        request.addTokenHeader();
        request.setStrategy(RequestFactory.createDefault());
        this.execute(request);
    }

    /**
     * The timeline is wrapped in gson_TimelineArgu and set as the body before the other setters.
     * That order is harmless because every setter still runs before execute, the last call.
     */
    public void submitDubbingTimeline(STimelineArgu timelineArgu, ResponseCallback<DubbingResponse> callback) {
        BodyRequest request = new BodyRequest<DubbingResponse>(getDubbingUrl(), "", DubbingResponse.class);
        request.setJsonBody(new gson_TimelineArgu(timelineArgu));
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createListShort());
        request.addTokenHeader();
        this.execute(request);
    }
}
