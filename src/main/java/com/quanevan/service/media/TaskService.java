/*
 * Fetches all tasks for one user from the "/task" path of the media service base URL; the reply is
 * parsed only as a BaseResponse and handed to the callback.
 */
package com.quanevan.service.media;

import android.os.Handler;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;

public class TaskService extends TaskRunner {

    public TaskService(Handler handler) {
        super(handler);
    }

    public String getTaskUrl() {
        return ServiceLocator.urls.MediaServiceBaseUrl + "/task";
    }

    public void fetchTasks(String userId, ResponseCallback<BaseResponse> callback) {
        ServiceRunnable<BaseResponse> request = new ServiceRunnable<BaseResponse>(getTaskUrl(), "Tasks", BaseResponse.class);
        request.addTokenHeader();
        request.setHandler(handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createShortRetry());
        // The "/all" suffix travels in the same appended segment as userId, and a null userId is
        // concatenated as the text "null".
        request.appendPath(userId + "/all");
        execute(request);
    }
}
