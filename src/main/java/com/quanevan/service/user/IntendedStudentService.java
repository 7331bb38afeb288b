/*
 * Client for the enrollment module on the OSS domain: intended-student lists and details, trace
 * records, tracers, sources and introducers, plus edits such as delete, formalize, add and account
 * creation. Reads go through ApiRequest with URL parameters, the default call settings and a token
 * parameter. Writes go through JsonApiRequest with a Gson-wrapped body and the long-timeout call
 * settings. Every route is a query string on index.php selecting g, m and a, appended to the base
 * domain read on each call. Two methods choose between intended-student and formal-student routes
 * with an isFormalUser flag.
 */
package com.quanevan.service.user;

import android.os.Handler;
import android.text.TextUtils;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.http.ApiRequest;
import com.quanevan.service.common.http.JsonApiRequest;
import com.quanevan.service.common.http.RequestFactory;
import com.quanevan.service.social.model.EnrollSourceResponse;
import com.quanevan.service.social.model.IntendLogResponse;
import com.quanevan.service.social.model.IntendTraceResponse;
import com.quanevan.service.social.model.IntendTracerResponse;
import com.quanevan.service.social.model.IntendUserInfoResponse;
import com.quanevan.service.social.model.IntentionStudentsListResponse;
import com.quanevan.service.social.model.IntroducerResponse;
import com.quanevan.service.user.model.AddFailureReason;
import com.quanevan.service.user.model.AddIntentionStudents;
import com.quanevan.service.user.model.AddTraceStateArgu;
import com.quanevan.service.user.model.AddTracerArgu;
import com.quanevan.service.user.model.AppoiontmentAuditionCreateAccount;
import com.quanevan.service.user.model.DelectIntentionStudents;
import com.quanevan.service.user.model.EditIntendUserInfoArgu;
import com.quanevan.service.user.model.FormalizeUserArgu;
import com.quanevan.service.user.model.gson_AddFailureReason;
import com.quanevan.service.user.model.gson_AddIntentionStudents;
import com.quanevan.service.user.model.gson_AddTraceState;
import com.quanevan.service.user.model.gson_AddTracer;
import com.quanevan.service.user.model.gson_AppoiontmentAuditionCreateAccount;
import com.quanevan.service.user.model.gson_DelectIntentionStudents;
import com.quanevan.service.user.model.gson_EditIntendInfo;
import com.quanevan.service.user.model.gson_FormalizeInfo;

public class IntendedStudentService extends TaskRunner {
    public IntendedStudentService(Handler serviceHandler) {
        super(serviceHandler);
    }

    /**
     * Base domain only; each method appends its own index.php route.
     */
    public String getOssBaseUrl() {
        return ServiceLocator.urls.OssBaseDomain;
    }

    /**
     * Detail lookup by id alone; the overload below adds a type parameter to the same route.
     */
    public void getIntendUserInfo(String userId, ResponseCallback<IntendUserInfoResponse> callBack) {
        ApiRequest<IntendUserInfoResponse> request = new ApiRequest<>(getOssBaseUrl(), "index.php?g=enrollment&m=intendedStudent&a=detail", IntendUserInfoResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callBack);
        request.addUrlParam("id", userId);
        request.setHttpCall(RequestFactory.createDefault());
        // The token travels as a URL parameter here, not as a header as in the other services.
        request.addTokenParam();
        execute(request);
    }

    /**
     * Same detail route as above with an extra type parameter; the two overloads otherwise build
     * identical requests.
     */
    public void getIntendUserInfo(String userId, int type, ResponseCallback<IntendUserInfoResponse> callBack) {
        ApiRequest<IntendUserInfoResponse> request = new ApiRequest<>(getOssBaseUrl(), "index.php?g=enrollment&m=intendedStudent&a=detail", IntendUserInfoResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callBack);
        request.addUrlParam("id", userId);
        request.addUrlParam("type", type);
        request.setHttpCall(RequestFactory.createDefault());
        request.addTokenParam();
        execute(request);
    }

    /**
     * Every filter is passed to addUrlParam without any check, unlike getIntendTracers, which
     * skips unset values; search is sent under the name studentName.
     */
    public void getIntentionStudentsList(int pageIndex, int pageSize, String intentionLevel, String traceType, String appAccountStatus, String enrollmentSourceId, String traceId, String startDate, String endDate, String search, ResponseCallback<IntentionStudentsListResponse> callBack) {
        ApiRequest<IntentionStudentsListResponse> request = new ApiRequest<>(getOssBaseUrl(), "index.php?g=enrollment&m=intendedStudent&a=getList", IntentionStudentsListResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callBack);
        request.addUrlParam("page", pageIndex);
        request.addUrlParam("pageSize", pageSize);
        request.addUrlParam("intentionLevel", intentionLevel);
        request.addUrlParam("traceType", traceType);
        request.addUrlParam("appAccountStatus", appAccountStatus);
        request.addUrlParam("traceId", traceId);
        request.addUrlParam("enrollmentSourceId", enrollmentSourceId);
        request.addUrlParam("startDate", startDate);
        request.addUrlParam("endDate", endDate);
        request.addUrlParam("studentName", search);
        request.setHttpCall(RequestFactory.createDefault());
        request.addTokenParam();
        execute(request);
    }

    public void getIntendTraceList(String IntendedStudentId, String id, int pageIndex, int pageSize, boolean isFormalUser, ResponseCallback<IntendTraceResponse> callBack) {
        // Formal students use the FormalstuV2 trace route keyed by id; others use the trace route
        // keyed by intendedStudentId, so only one of the two id arguments is sent. Paging is added
        // in both cases.
        String url = isFormalUser ? "index.php?g=enrollment&m=FormalstuV2&a=getTraceList" : "index.php?g=enrollment&m=trace&a=getList";
        ApiRequest<IntendTraceResponse> request = new ApiRequest<>(getOssBaseUrl(), url, IntendTraceResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callBack);
        if (isFormalUser) {
            request.addUrlParam("id", id);
        } else {
            request.addUrlParam("intendedStudentId", IntendedStudentId);
        }
        request.addUrlParam("page", pageIndex);
        request.addUrlParam("pageSize", pageSize);
        request.setHttpCall(RequestFactory.createDefault());
        request.addTokenParam();
        execute(request);
    }

    public void addTraceState(String IntendedStudentId, String id, String content, String traceId, boolean isFormalUser, ResponseCallback<BaseResponse> callBack) {
        AddTraceStateArgu argu;
        String url;
        // The formal route builds the argument from traceId and id only, so content does not reach
        // that body. The intended route uses IntendedStudentId, content and traceId.
        if (isFormalUser) {
            argu = new AddTraceStateArgu(traceId, id);
            url = "index.php?g=enrollment&m=FormalstuV2&a=addTraceContent";
        } else {
            argu = new AddTraceStateArgu(IntendedStudentId, content, traceId);
            url = "index.php?g=enrollment&m=trace&a=add";
        }
        // Both branches share one request type; only the body and the route differ.
        JsonApiRequest<BaseResponse> request = new JsonApiRequest<>(getOssBaseUrl(), url, BaseResponse.class);
        gson_AddTraceState gson_argu = new gson_AddTraceState(argu);
        request.setHandler(this.handler);
        request.setCallback(callBack);
        // Write calls use the long-timeout settings and send the argument as a JSON body rather
        // than as URL parameters.
        request.setHttpCall(RequestFactory.createLongTimeout());
        request.setJsonBody(gson_argu);
        execute(request);
    }

    /**
     * Execution log for one user, paged by page and pageSize.
     */
    public void getIntendLog(String userId, int pageIndex, int pageSize, ResponseCallback<IntendLogResponse> callBack) {
        ApiRequest<IntendLogResponse> request = new ApiRequest<>(getOssBaseUrl(), "index.php?g=enrollment&m=student&a=getExecLog", IntendLogResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callBack);
        request.addUrlParam("userId", userId);
        request.addUrlParam("page", pageIndex);
        request.addUrlParam("pageSize", pageSize);
        request.setHttpCall(RequestFactory.createDefault());
        request.addTokenParam();
        execute(request);
    }

    public void getIntendTracers(ResponseCallback<IntendTracerResponse> callBack) {
        // Defaults: paging 0, 0 fails the positive check so no paging is sent; filterType is 2;
        // isCount -1 is omitted; isAll is 1; and the empty search is omitted.
        getIntendTracers(0, 0, 2, -1, 1, "", callBack);
    }

    /**
     * Builds the tracer list query, sending optional parameters only when they are set (see the
     * checks below).
     */
    public void getIntendTracers(int pageIndex, int pageSize, int filterType, int isCount, int isAll, String search, ResponseCallback<IntendTracerResponse> callBack) {
        ApiRequest<IntendTracerResponse> request = new ApiRequest<>(getOssBaseUrl(), "index.php?g=enrollment&m=intendedStudent&a=getTracerList", IntendTracerResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callBack);
        // Paging is sent only when both values are positive, so (1, 20) sends page and pageSize
        // while (0, 20) sends neither.
        if (pageIndex > 0 && pageSize > 0) {
            request.addUrlParam("page", pageIndex);
            request.addUrlParam("pageSize", pageSize);
        }
        // A negative isCount means leave it out; 0 and 1 are both sent.
        if (isCount >= 0) {
            request.addUrlParam("isCount", isCount);
        }
        if (!TextUtils.isEmpty(search)) {
            request.addUrlParam("search", search);
        }
        // filterType and isAll are always sent.
        request.addUrlParam("filterType", filterType);
        request.addUrlParam("isAll", isAll);
        request.setHttpCall(RequestFactory.createDefault());
        request.addTokenParam();
        execute(request);
    }

    public void allocateTracer(AddTracerArgu argu, ResponseCallback<BaseResponse> callBack) {
        // Posts the wrapped AddTracerArgu to the allocate route.
        JsonApiRequest<BaseResponse> request = new JsonApiRequest<>(getOssBaseUrl(), "index.php?g=enrollment&m=intendedStudent&a=allocate", BaseResponse.class);
        gson_AddTracer gson_argu = new gson_AddTracer(argu);
        request.setHandler(this.handler);
        request.setCallback(callBack);
        request.setHttpCall(RequestFactory.createLongTimeout());
        request.setJsonBody(gson_argu);
        execute(request);
    }

    /**
     * Takes no filters; only the token parameter is added.
     */
    public void getEnrollSourceList(ResponseCallback<EnrollSourceResponse> callBack) {
        ApiRequest<EnrollSourceResponse> request = new ApiRequest<>(getOssBaseUrl(), "index.php?g=enrollment&m=intendedStudent&a=getSourceList", EnrollSourceResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callBack);
        request.setHttpCall(RequestFactory.createDefault());
        request.addTokenParam();
        execute(request);
    }

    public void getIntroducerList(ResponseCallback<IntroducerResponse> callBack) {
        // An empty search makes the overload below omit the search parameter.
        getIntroducerList("", callBack);
    }

    public void getIntroducerList(String search, ResponseCallback<IntroducerResponse> callBack) {
        ApiRequest<IntroducerResponse> request = new ApiRequest<>(getOssBaseUrl(), "index.php?g=Enrollment&m=intendedStudent&a=getIntroducerList", IntroducerResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callBack);
        if (!TextUtils.isEmpty(search)) {
            request.addUrlParam("search", search);
        }
        // Fixed paging: only page 1 is requested, with pageSize 500.
        request.addUrlParam("page", 1);
        request.addUrlParam("pageSize", 500);
        request.setHttpCall(RequestFactory.createDefault());
        request.addTokenParam();
        execute(request);
    }

    /**
     * Sends the edited fields to the edit route as the wrapped EditIntendUserInfoArgu body.
     */
    public void editIntendUserInfo(EditIntendUserInfoArgu argu, ResponseCallback<BaseResponse> callBack) {
        JsonApiRequest<BaseResponse> request = new JsonApiRequest<>(getOssBaseUrl(), "index.php?g=enrollment&m=intendedStudent&a=edit", BaseResponse.class);
        gson_EditIntendInfo gson_argu = new gson_EditIntendInfo(argu);
        request.setHandler(this.handler);
        request.setCallback(callBack);
        request.setHttpCall(RequestFactory.createLongTimeout());
        request.setJsonBody(gson_argu);
        execute(request);
    }

    public void deleteIntentionStudents(int[] userIds, ResponseCallback<BaseResponse> callBack) {
        JsonApiRequest<BaseResponse> request = new JsonApiRequest<>(getOssBaseUrl(), "index.php?g=enrollment&m=intendedStudent&a=delete", BaseResponse.class);
        // The id array is wrapped first in DelectIntentionStudents and then in its Gson wrapper
        // before it becomes the body.
        gson_DelectIntentionStudents gson_argu = new gson_DelectIntentionStudents(new DelectIntentionStudents(userIds));
        request.setHandler(this.handler);
        request.setCallback(callBack);
        request.setHttpCall(RequestFactory.createLongTimeout());
        request.setJsonBody(gson_argu);
        execute(request);
    }

    public void formalizeUser(FormalizeUserArgu argu, ResponseCallback<BaseResponse> callBack) {
        // Posts the wrapped FormalizeUserArgu to the student turnRegular route.
        JsonApiRequest<BaseResponse> request = new JsonApiRequest<>(getOssBaseUrl(), "index.php?g=enrollment&m=student&a=turnRegular", BaseResponse.class);
        gson_FormalizeInfo gson_argu = new gson_FormalizeInfo(argu);
        request.setHandler(this.handler);
        request.setCallback(callBack);
        request.setHttpCall(RequestFactory.createLongTimeout());
        request.setJsonBody(gson_argu);
        execute(request);
    }

    /**
     * Sends the wrapped AddIntentionStudents body to the intended-student add route.
     */
    public void addIntentionStudents(AddIntentionStudents argu, ResponseCallback<BaseResponse> callBack) {
        JsonApiRequest<BaseResponse> request = new JsonApiRequest<>(getOssBaseUrl(), "index.php?g=enrollment&m=intendedStudent&a=add", BaseResponse.class);
        gson_AddIntentionStudents gson_argu = new gson_AddIntentionStudents(argu);
        request.setHandler(this.handler);
        request.setCallback(callBack);
        request.setHttpCall(RequestFactory.createLongTimeout());
        request.setJsonBody(gson_argu);
        execute(request);
    }

    public void addFailureReason(AddFailureReason argu, ResponseCallback<BaseResponse> callBack) {
        // Uses the same trace add route as the intended-student branch of addTraceState, with a
        // failure-reason body instead.
        JsonApiRequest<BaseResponse> request = new JsonApiRequest<>(getOssBaseUrl(), "index.php?g=enrollment&m=trace&a=add", BaseResponse.class);
        gson_AddFailureReason gson_argu = new gson_AddFailureReason(argu);
        request.setHandler(this.handler);
        request.setCallback(callBack);
        request.setHttpCall(RequestFactory.createLongTimeout());
        request.setJsonBody(gson_argu);
        execute(request);
    }

    public void createAuditionAccount(AppoiontmentAuditionCreateAccount argu, ResponseCallback<BaseResponse> callBack) {
        // Account creation posts the wrapped argument to the student createAccount route.
        JsonApiRequest<BaseResponse> request = new JsonApiRequest<>(getOssBaseUrl(), "index.php?g=enrollment&m=student&a=createAccount", BaseResponse.class);
        gson_AppoiontmentAuditionCreateAccount gson_argu = new gson_AppoiontmentAuditionCreateAccount(argu);
        request.setHandler(this.handler);
        request.setCallback(callBack);
        request.setHttpCall(RequestFactory.createLongTimeout());
        request.setJsonBody(gson_argu);
        execute(request);
    }
}
