/*
 * Wraps the user-center and login endpoints: role applications, login, server lookup, prompt and
 * skin package downloads, voice assessment logging, registration code and payment-branch checks.
 * Each public method builds one request against a base URL read from ServiceLocator at call time.
 * It then attaches the handler inherited from TaskRunner and the caller's callback, picks a
 * strategy from RequestFactory, and passes the request to execute. Both registerRole overloads
 * funnel into submitApplyInfo, which chooses the teacher or student action from a role flag. Only
 * login and getUserServer turn on error logging.
 */
package com.quanevan.service.user;

import android.os.Handler;
import android.text.TextUtils;

import com.quanevan.common.app.eLan;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.BodyRequest;
import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.social.model.CheckPayBranchInstResponse;
import com.quanevan.service.social.model.PromptPackagesResponse;
import com.quanevan.service.social.model.RegCodeResponse;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.LanguagePackResponse;
import com.quanevan.service.user.model.LogAssessArgu;
import com.quanevan.service.user.model.RegistRoleResponse;
import com.quanevan.service.user.model.SUserApplyInfoArgu;
import com.quanevan.service.user.model.UserServerResponse;
import com.quanevan.service.user.model.eApplicantSourceType;
import com.quanevan.service.user.model.eAssessType;
import com.quanevan.service.user.model.gson_LogAssessArgu;
import com.quanevan.service.user.model.gson_UserApplyInfoArgu;

public class InstitutionUserService extends TaskRunner {
    public InstitutionUserService(Handler serviceHandler) {
        super(serviceHandler);
    }

    public String getUserUrl() {
        return ServiceLocator.urls.centerUserBaseUrl + "/user";
    }

    /**
     * Prefers the dedicated login base URL. When that URL is null or empty (TextUtils.isEmpty),
     * this falls back to the user-center base, so either way the result ends in /user.
     */
    public String getLoginUserUrl() {
        String loginServiceBaseUrl = ServiceLocator.urls.LoginServiceBaseUrl;
        return TextUtils.isEmpty(loginServiceBaseUrl) ? ServiceLocator.urls.centerUserBaseUrl + "/user" : loginServiceBaseUrl + "/user";
    }

    public String getCenterBaseUrl() {
        return ServiceLocator.urls.centerUserBaseUrl;
    }

    /**
     * The path becomes Prompt/Package/<Type>/<DateStamp> under the inst action on the center base
     * URL, with the token header attached.
     */
    public void queryPromptPackages(String Type, String DateStamp, ResponseCallback<PromptPackagesResponse> result) {
        ServiceRunnable<PromptPackagesResponse> request = new ServiceRunnable<>(getCenterBaseUrl(), "inst", PromptPackagesResponse.class);
        request.setHandler(this.handler);
        request.setCallback(result);
        request.appendPath("Prompt");
        request.appendPath("Package");
        request.appendPath(Type);
        request.appendPath(String.valueOf(DateStamp));
        request.addTokenHeader();
        request.setStrategy(RequestFactory.createDefault());
        execute(request);
    }

    /**
     * Teacher application: passes roleId 1, age 0 and no location or download source, so
     * submitApplyInfo builds the inst/Teacher/Apply action.
     */
    public void registerRole(String schoolName, String name, String cell, eApplicantSourceType sourceType, ResponseCallback<RegistRoleResponse> callback) {
        submitApplyInfo(schoolName, name, cell, 0, null, null, null, 1, sourceType, null, callback);
    }

    /**
     * Student application: passes roleId 0 and no school name, so the action becomes
     * inst/Student/Apply.
     */
    public void registerRole(String name, String cell, int age, String province, String city, String district, eApplicantSourceType sourceType, eAppDownloadSource appDownloadSourse, ResponseCallback<RegistRoleResponse> callback) {
        submitApplyInfo(null, name, cell, age, province, city, district, 0, sourceType, appDownloadSourse, callback);
    }

    private void submitApplyInfo(String schoolName, String name, String cell, int age, String province, String city, String district, int roleId, eApplicantSourceType sourceType, eAppDownloadSource appDownloadSourse, ResponseCallback<RegistRoleResponse> callback) {
        // Any roleId other than 1 maps to Student, so 1 gives inst/Teacher/Apply and 0 gives
        // inst/Student/Apply.
        String action = "inst/" + (roleId == 1 ? "Teacher" : "Student") + "/Apply";
        BodyRequest<RegistRoleResponse> request = new BodyRequest<>(getCenterBaseUrl(), action, RegistRoleResponse.class);
        SUserApplyInfoArgu info = new SUserApplyInfoArgu();
        info.schoolName = schoolName;
        info.userName = name;
        info.mobile = cell;
        info.age = age;
        info.province = province;
        info.city = city;
        info.district = district;
        info.eApplicantSourceType = sourceType;
        info.appDownloadSourse = appDownloadSourse;
        // The body is the wrapped SUserApplyInfoArgu; every field is copied as given, including
        // the nulls passed by each overload.
        request.setJsonBody(new gson_UserApplyInfoArgu(info));
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createShortRetry());
        execute(request);
    }

    /**
     * admin is passed twice to the ServiceRunnable constructor. Name and password become the two
     * path segments after Login, and server is sent as a query parameter.
     */
    public void login(boolean admin, String name, String password, String server, ResponseCallback<AuthResponse> callback) {
        ServiceRunnable<AuthResponse> request = new ServiceRunnable<>(getLoginUserUrl(), "Login", AuthResponse.class, admin, admin);
        request.setLogErrors(true);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createPathShort());
        request.appendPath(name);
        request.appendPath(password);
        request.addQueryParam("server", server);
        execute(request);
    }

    /**
     * Looks up the server for a key on the user-center /user URL, not the login URL; the key is
     * the single path segment.
     */
    public void getUserServer(String key, ResponseCallback<UserServerResponse> result) {
        ServiceRunnable<UserServerResponse> request = new ServiceRunnable<>(getUserUrl(), "userServer", UserServerResponse.class);
        request.setLogErrors(true);
        request.setHandler(this.handler);
        request.setCallback(result);
        request.setStrategy(RequestFactory.createDefault());
        request.appendPath(key);
        execute(request);
    }

    /**
     * Records a voice assessment: testCode goes into lessonId and duration into count of the
     * logged argument. The argument is sent as a JSON body with the token header.
     */
    public void logVoiceAssess(String testCode, int duration, eAssessType assessType, ResponseCallback<BaseResponse> callback) {
        BodyRequest<BaseResponse> request = new BodyRequest<>(getCenterBaseUrl(), "inst/Log/Voice/Assess", BaseResponse.class);
        request.setHandler(this.handler);
        LogAssessArgu argues = new LogAssessArgu();
        argues.lessonId = testCode;
        argues.count = duration;
        argues.assessType = assessType;
        request.setJsonBody(new gson_LogAssessArgu(argues));
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createShortRetry());
        request.addTokenHeader();
        execute(request);
    }

    /**
     * The catalogue id becomes the path segment, and the language enum is sent as the Lan header
     * via addEnumHeader.
     */
    public void getSkinPackage(eLan lan, int cataloguesId, ResponseCallback<LanguagePackResponse> result) {
        ServiceRunnable<LanguagePackResponse> request = new ServiceRunnable<>(getCenterBaseUrl(), "inst/Skin/Package", LanguagePackResponse.class);
        request.appendPath(String.valueOf(cataloguesId));
        request.setHandler(this.handler);
        request.setCallback(result);
        request.setStrategy(RequestFactory.createDefault());
        request.addEnumHeader("Lan", lan);
        request.addTokenHeader();
        execute(request);
    }

    /**
     * The registration code is appended as the path segment after inst/RegCode/Code.
     */
    public void getRegCode(String regCode, ResponseCallback<RegCodeResponse> callback) {
        ServiceRunnable<RegCodeResponse> request = new ServiceRunnable<>(getCenterBaseUrl(), "inst/RegCode/Code", RegCodeResponse.class);
        request.appendPath(regCode);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        execute(request);
    }

    /**
     * The institution id is appended as the path segment after inst/checkPayBranchInst.
     */
    public void checkPayBranchInst(String instId, ResponseCallback<CheckPayBranchInstResponse> callback) {
        ServiceRunnable<CheckPayBranchInstResponse> request = new ServiceRunnable<>(getCenterBaseUrl(), "inst/checkPayBranchInst", CheckPayBranchInstResponse.class);
        request.appendPath(instId);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        execute(request);
    }
}
