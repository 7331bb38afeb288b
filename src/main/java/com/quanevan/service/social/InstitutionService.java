/*
 * Sends institution-scoped queries: listing members, checking a user's role or membership,
 * fetching an institution or its config, leaving it, and checking an applicant. Each method builds
 * a request against the institution base URL, adds the handler, callback and a retry strategy,
 * adds the token header, then calls the inherited execute. Several methods read the institution
 * code from the shared ServiceLocator app context at call time, so the user config must be loaded
 * before they are called.
 */
package com.quanevan.service.social;

import android.os.Handler;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.BodyRequest;
import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.model.eFindUserOption;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eQueryType;
import com.quanevan.service.social.model.gson_instUserArgu;
import com.quanevan.service.user.model.ConfigResponse;
import com.quanevan.service.user.model.GetInstitutionResponse;

public class InstitutionService extends TaskRunner {
    public InstitutionService(Handler handler) {
        super(handler);
    }

    /**
     * The base URL is read from ServiceLocator on every call, so a change to SocialServiceBaseUrl
     * affects later requests without rebuilding the service.
     */
    public String getInstitutionUrl() {
        return ServiceLocator.urls.SocialServiceBaseUrl + "/institution";
    }

    /**
     * 查找机构所有用户
     */
    public void findUsers(eFindUserOption option, String searchKey, int startPos, int endPos, final ResponseCallback<UserListResponse> callback) {
        // Delegates with eQueryType.all, so both methods share one request-building path.
        findUsersByType(option, eQueryType.all, searchKey, startPos, endPos, callback);
    }

    /**
     * 查找机构所有用户，可指定查询类型
     */
    public void findUsersByType(eFindUserOption option, eQueryType qt, String searchKey, int startPos, int endPos, final ResponseCallback<UserListResponse> callback) {
        // The institution code comes from the global user config, not from a parameter, so results
        // always belong to the currently configured institution.
        String instCode = ServiceLocator.appContext.userConfig.institutionCode;
        BodyRequest request = new BodyRequest<>(getInstitutionUrl(), "Users", UserListResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);

        // The order of the path segments matters: the institution code comes first, then the
        // option's string form. Swapping these two appends would change the resource being
        // addressed.
        request.appendPath(instCode);
        request.appendPath(option.toString());
        request.addQueryParam("qt", qt.toString());
        request.addQueryParam("searchKey", searchKey);
        // startPos and endPos are passed through unchanged, so the caller decides the page window.
        request.addQueryParam("startPos", startPos);
        request.addQueryParam("endPos", endPos);
        request.setStrategy(RequestFactory.createDefault());

        request.addTokenHeader();
        execute(request);
    }

    /**
     * The path is built as institution code, then userId, then roleName, and the request uses the
     * short path strategy.
     */
    public void queryRole(String userId, final String roleName, final ResponseCallback<BaseResponse> callback) {
        String instCode = ServiceLocator.appContext.userConfig.institutionCode;
        ServiceRunnable request = new ServiceRunnable<>(getInstitutionUrl(), "Role", BaseResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);

        request.appendPath(instCode);
        request.appendPath(userId);
        request.appendPath(roleName);
        request.setStrategy(RequestFactory.createPathShort());

        request.addTokenHeader();
        execute(request);
    }

    public void queryUser(String userId, final String phone, final ResponseCallback<BaseResponse> callback) {
        String instCode = ServiceLocator.appContext.userConfig.institutionCode;
        BodyRequest request = new BodyRequest<>(getInstitutionUrl(), "User", BaseResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);

        gson_instUserArgu user;

        // A non-null phone wins over userId. When phone is set, the id is sent as null, and only
        // when phone is null is userId used.
        if (null != phone) {
            user = new gson_instUserArgu(instCode, null, phone);
        } else {
            user = new gson_instUserArgu(instCode, userId, null);
        }

        request.setJsonBody(user);
        request.setStrategy(RequestFactory.createShortRetry());

        request.addTokenHeader();
        execute(request);
    }

    /**
     * Unlike the other institution calls, this one does not read the configured institution code.
     * It addresses the institution only by the id given.
     */
    public void getInstitutionById(String institutionId, final ResponseCallback<GetInstitutionResponse> callback) {
        ServiceRunnable request = new ServiceRunnable<>(getInstitutionUrl(), "Id", GetInstitutionResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);
        request.appendPath(institutionId);
        request.setStrategy(RequestFactory.createDefault());

        request.addTokenHeader();
        execute(request);
    }

    public void exitInstitution(final ResponseCallback<BaseResponse> callback) {
        // Uses a two-level method segment and has no path arguments, so it acts on whatever the
        // token identifies.
        ServiceRunnable request = new ServiceRunnable<>(getInstitutionUrl(), "Exit/Inst", BaseResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createListShort());

        request.addTokenHeader();
        execute(request);
    }

    public void getTytyConfig(ResponseCallback<ConfigResponse> callback) {
        ServiceRunnable request = new ServiceRunnable<>(getInstitutionUrl(), "Tyty/Config", ConfigResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        execute(request);
    }

    /**
     * Only the applicant id is appended; the institution code is not added here.
     */
    public void queryApplicant(String applicantId,  final ResponseCallback<BaseResponse> callback) {
        ServiceRunnable request = new ServiceRunnable<>(getInstitutionUrl(), "Applicant", BaseResponse.class);
        request.setHandler(handler);
        request.setCallback(callback);
        request.appendPath(applicantId);
        request.setStrategy(RequestFactory.createPathShort());

        request.addTokenHeader();
        execute(request);
    }
}
