/*
 * Wraps the level-test endpoints: checking or submitting a test, listing graded results, changing
 * the reminder setting and loading page data. Each method builds a BodyRequest under the
 * level-test base URL with the handler, callback, token header and a strategy, then passes it to
 * the inherited execute. No state is kept between calls besides the handler given to the
 * constructor.
 */
package com.quanevan.service.social;

import android.os.Handler;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.BodyRequest;
import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.social.model.CheckTestDateResponse;
import com.quanevan.service.social.model.LevelTestGradeListResponse;
import com.quanevan.service.social.model.PostLevelTestResponse;
import com.quanevan.service.social.model.gson_Remind;
import com.quanevan.service.user.model.Remind;

public class LevelTestService extends TaskRunner {
    public String getLevelTestUrl() {
        return ServiceLocator.urls.SocialServiceBaseUrl + "/levelTest";
    }

    public LevelTestService(Handler handler) {
        super(handler);
    }

    /**
     * Shares the "Check" segment with checkLevelTestDate. The two differ only in the appended
     * levelTestId and in the response type the result is parsed into.
     */
    public void submitLevelTestCheck(String levelTestId, final ResponseCallback<PostLevelTestResponse> callback) {
        BodyRequest request = new BodyRequest<>(getLevelTestUrl(), "Check", PostLevelTestResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);
        request.appendPath(levelTestId);
        request.addTokenHeader();
        request.setStrategy(RequestFactory.createDefault());
        execute(request);
    }

    public void checkLevelTestDate(final ResponseCallback<CheckTestDateResponse> callback) {
        BodyRequest request = new BodyRequest<>(getLevelTestUrl(), "Check", CheckTestDateResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setStrategy(RequestFactory.createDefault());
        execute(request);
    }

    /**
     * The userId is appended as a path segment, while the page window goes as the startPos and
     * endPos query parameters.
     */
    public void listLevelTestResults(String userId, int startPos, int endPos, ResponseCallback<LevelTestGradeListResponse> callback) {
        BodyRequest request = new BodyRequest<>(getLevelTestUrl(), "LevelTestResultList", LevelTestGradeListResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);
        request.appendPath(userId);
        request.addQueryParam("startPos", startPos);
        request.addQueryParam("endPos", endPos);
        request.addTokenHeader();
        request.setStrategy(RequestFactory.createDefault());
        execute(request);
    }

    /**
     * The boolean is stored as Remind.noLongerRemind and sent as JSON wrapped in gson_Remind.
     * Passing true sets noLongerRemind to true.
     */
    public void changeRemindSetting(final ResponseCallback<BaseResponse> callBack, boolean checkRemindResult) {
        BodyRequest request = new BodyRequest<>(getLevelTestUrl(), "Change", CheckTestDateResponse.class);
        request.setHandler(handler);
        request.setCallback(callBack);
        Remind remind = new Remind();
        remind.noLongerRemind = checkRemindResult;
        request.setJsonBody(new gson_Remind(remind));
        request.addTokenHeader();
        request.setStrategy(RequestFactory.createPathShort());
        execute(request);
    }

    public void loadLevelTestDate(String pageDataId, final ResponseCallback<BaseResponse> callback) {
        // No method name argument is passed here. Only pageDataId is appended under the level-test
        // base URL, and this call uses the short retry strategy.
        BodyRequest request = new BodyRequest<>(this.getLevelTestUrl(), CheckTestDateResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);
        request.appendPath(pageDataId);
        request.addTokenHeader();
        request.setStrategy(RequestFactory.createShortRetry());
        execute(request);
    }
}
