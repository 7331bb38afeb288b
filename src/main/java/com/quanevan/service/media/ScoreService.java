/*
 * Fetches one user's scores from the "/score" path of the media service base URL and delivers a
 * ScoresResponse to the caller's callback once the inherited execute has run the request.
 */
package com.quanevan.service.media;

import android.os.Handler;

import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.media.model.ScoresResponse;

public class ScoreService extends TaskRunner {

    public ScoreService(Handler handler) {
        super(handler);
    }

    public String getScoreUrl() {
        return ServiceLocator.urls.MediaServiceBaseUrl + "/score";
    }

    public void fetchScores(String userId, ResponseCallback<ScoresResponse> callback) {
        ServiceRunnable<ScoresResponse> request = new ServiceRunnable<ScoresResponse>(getScoreUrl(), "Scores", ScoresResponse.class);
        // userId is appended to the request path after "Scores" rather than sent as a query
        // parameter.
        request.appendPath(userId);
        request.setHandler(handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        execute(request);
    }
}
