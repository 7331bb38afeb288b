/*
 * Wraps the social and achievement endpoints, all under one base URL, as asynchronous calls. Each
 * public method builds a request from its arguments as path segments, query parameters or a JSON
 * body, then hands it to the inherited execute. Calls without a body use ServiceRunnable. Calls
 * with a body use BodyRequest, wrapping the argument in a gson_ type. Every request that gets
 * executed first receives the constructor's handler, the caller's callback, a RequestFactory
 * strategy and the token header, so results come back only through the callback. The class has no
 * fields of its own; it shares only the inherited handler and the ServiceLocator base URL.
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
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.AchievesResponse;
import com.quanevan.service.social.model.AchvStatsResponse;
import com.quanevan.service.social.model.ContentAchvResponse;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.InstOrderListResponse;
import com.quanevan.service.social.model.InstOrderResponse;
import com.quanevan.service.social.model.MdseListResponse;
import com.quanevan.service.social.model.MdseResponse;
import com.quanevan.service.social.model.PrizeListResponse;
import com.quanevan.service.social.model.RelationResponse;
import com.quanevan.service.social.model.SAssigedPointArgu;
import com.quanevan.service.social.model.SContentAchvArgu;
import com.quanevan.service.social.model.SInvtArgu;
import com.quanevan.service.social.model.SMdseArgu;
import com.quanevan.service.social.model.SOrderHandleArgu;
import com.quanevan.service.social.model.SScoreTip;
import com.quanevan.service.social.model.SScoreTipArgu;
import com.quanevan.service.social.model.SSkuArgu;
import com.quanevan.service.social.model.SStarArgu;
import com.quanevan.service.social.model.STeacherPointsResponse;
import com.quanevan.service.social.model.SUsageArgu;
import com.quanevan.service.social.model.ScoreTipResponse;
import com.quanevan.service.social.model.SetStarResponse;
import com.quanevan.service.social.model.ShareStudyClockRecordResponse;
import com.quanevan.service.social.model.StarArgu;
import com.quanevan.service.social.model.StudentPointsResponse;
import com.quanevan.service.social.model.StudyClockRecordResponse;
import com.quanevan.service.social.model.SumsPointsResponse;
import com.quanevan.service.social.model.UsageDetailsResponse;
import com.quanevan.service.social.model.UsageStatsResponse;
import com.quanevan.service.social.model.UserRankingResponse;
import com.quanevan.service.social.model.UserRecordResponse;
import com.quanevan.service.social.model.course.PointRecordResponse;
import com.quanevan.service.social.model.course.ePointType;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eInvtUpdateType;
import com.quanevan.service.social.model.eMdseStatusType;
import com.quanevan.service.social.model.eOrderStatus;
import com.quanevan.service.social.model.eOrdersType;
import com.quanevan.service.social.model.ePaidBookType;
import com.quanevan.service.social.model.eQueryUsageParam;
import com.quanevan.service.social.model.eRankType;
import com.quanevan.service.social.model.eRewardType;
import com.quanevan.service.social.model.eScoreTipType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.service.social.model.gson_AssignedPointArgu;
import com.quanevan.service.social.model.gson_ContentAchvArgu;
import com.quanevan.service.social.model.gson_DictationStarArgu;
import com.quanevan.service.social.model.gson_InstOrderArgu;
import com.quanevan.service.social.model.gson_Invt;
import com.quanevan.service.social.model.gson_MdseArgu;
import com.quanevan.service.social.model.gson_OrderHandleArgu;
import com.quanevan.service.social.model.gson_RewardArgu;
import com.quanevan.service.social.model.gson_ScoreTipArgu;
import com.quanevan.service.social.model.gson_SkuArgu;
import com.quanevan.service.social.model.gson_StarArgu;
import com.quanevan.service.social.model.gson_UsageArgu;

import com.quanevan.service.utils.ClickThrottle;

import java.util.List;

/**
 * Subclasses TaskRunner, so both execute and the handler field come from there. Nothing per call
 * is stored on the instance, so one object can issue any number of these calls.
 */
public class SocialService extends TaskRunner {
    /**
     * The handler is passed up to TaskRunner, and every request built later gets this same handler
     * through setHandler.
     */
    public SocialService(Handler handler) {
        super(handler);
    }

    /**
     * Reads ServiceLocator.urls on every call instead of caching it, so a changed
     * SocialServiceBaseUrl applies to requests built afterwards. With a base B the result is
     * B/achievements, and every route in this class is appended to it.
     */
    public String getAchievementsUrl() {
        return ServiceLocator.urls.SocialServiceBaseUrl + "/achievements";
    }

    public void shareUserExam(String userId, ResponseCallback<ShareStudyClockRecordResponse> callback) {

        // userId is the only path segment after ShareUserExam and is appended with no check here.
        ServiceRunnable<ShareStudyClockRecordResponse> r = new ServiceRunnable<>(getAchievementsUrl(), "ShareUserExam", ShareStudyClockRecordResponse.class);
        r.setHandler(this.handler);
        r.appendPath(userId);
        r.setCallback(callback);
        r.setStrategy(RequestFactory.createShortRetry());
        r.addTokenHeader();
        execute(r);
    }

    public void shareType(String type, String token, ResponseCallback<BaseResponse> callback) {
        ServiceRunnable<BaseResponse> r = new ServiceRunnable<>(getAchievementsUrl(), "ShareType", BaseResponse.class);
        r.setHandler(this.handler);
        // type comes before token, so swapping the two arguments changes the route. The token
        // travels in the path as well as in the header that addTokenHeader adds.
        r.appendPath(type);
        r.appendPath(token);
        r.setCallback(callback);
        r.setStrategy(RequestFactory.createPathShort());
        r.addTokenHeader();
        execute(r);
    }

    /**
     * Reports that postId was shared to target (a user or a platform): POST Share/Report/{postId}/{target}.
     */
    public void reportShare(String postId, String target, ResponseCallback<BaseResponse> callback) {
        ServiceRunnable<BaseResponse> r = new ServiceRunnable<>(getAchievementsUrl(), "Share/Report", BaseResponse.class);
        r.setHandler(this.handler);
        // postId is appended before target, and both strings are used exactly as given.
        r.appendPath(postId);
        r.appendPath(target);
        r.setCallback(callback);
        r.setStrategy(RequestFactory.createShortRetry());
        r.addTokenHeader();
        execute(r);
    }

    public void shareUserRanking(String userId, eCrowdScope crowdScope, eRankType rankType, eTimeScope timeScope, String token, String groupId, String queryDate, String start, String end, ResponseCallback<ShareStudyClockRecordResponse> callback) {
        ServiceRunnable<ShareStudyClockRecordResponse> r = new ServiceRunnable<>(getAchievementsUrl(), "ShareUserRanking", ShareStudyClockRecordResponse.class);
        r.setHandler(this.handler);
        r.appendPath(userId);
        // crowdScope and rankType must be non-null because toString() is called on them directly,
        // which would throw before execute.
        r.appendPath(crowdScope.toString());
        r.appendPath(rankType.toString());
        // A null timeScope drops this segment. The path is then userId, crowdScope, rankType,
        // token; with a timeScope set, it sits between rankType and token.
        if(timeScope!=null) r.appendPath(timeScope.toString());
        r.appendPath(token);
        // All four filters are added as query parameters whatever their values; whether an empty
        // or null one is omitted is up to addQueryParam.
        r.addQueryParam("groupId", groupId);
        r.addQueryParam("queryDate", queryDate);
        r.addQueryParam("startDate", start);
        r.addQueryParam("endDate", end);
        r.setCallback(callback);
        r.setStrategy(RequestFactory.createShortRetry());
        r.addTokenHeader();
        execute(r);
    }

    public void shareUserSignInRecord(String userId, String start, String end, ResponseCallback<ShareStudyClockRecordResponse> callback) {
        ServiceRunnable<ShareStudyClockRecordResponse> r = new ServiceRunnable<>(getAchievementsUrl(), "ShareUserSignInRecord", ShareStudyClockRecordResponse.class);
        r.setHandler(this.handler);
        r.setCallback(callback);
        // All goes first, so the segments read All, userId, start, end in that order. start and
        // end are plain strings with no format check here.
        r.appendPath("All");
        r.appendPath(userId);
        r.appendPath(start);
        r.appendPath(end);
        r.setStrategy(RequestFactory.createShortRetry());
        r.addTokenHeader();
        execute(r);
    }


    public void getSignRecord(String userId, String start, String end, ResponseCallback<StudyClockRecordResponse> callback) {

        // Uses the same user and date-range segments as shareUserSignInRecord, but without the All
        // prefix and with the default strategy, and parses StudyClockRecordResponse.
        ServiceRunnable<StudyClockRecordResponse> r = new ServiceRunnable<>(getAchievementsUrl(), "SignRecord", StudyClockRecordResponse.class);
        r.setHandler(this.handler);
        r.setCallback(callback);
        r.appendPath(userId);
        r.appendPath(start);
        r.appendPath(end);
        r.setStrategy(RequestFactory.createDefault());
        r.addTokenHeader();
        execute(r);
    }


    public void getScoreTips(int startPos, int endPos, eScoreTipType scoreTipType, ResponseCallback<ScoreTipResponse> callback) {
        ServiceRunnable<ScoreTipResponse> r = new ServiceRunnable<>(getAchievementsUrl(), "ScoreTip", ScoreTipResponse.class);
        r.setHandler(this.handler);
        r.setCallback(callback);

        // String.valueOf turns a null scoreTipType into the text null instead of throwing, unlike
        // the toString() calls elsewhere in this class.
        r.addQueryParam("scoreTipType", String.valueOf(scoreTipType));
        r.addQueryParam("startPos", startPos);
        r.addQueryParam("endPos", endPos);

        // Inst is the only path segment; the paging range travels in the startPos and endPos query
        // parameters.
        r.appendPath("Inst");

        r.setStrategy(RequestFactory.createDefault());
        r.addTokenHeader();
        execute(r);
    }

    public void postScoreTip(String userId, List<SScoreTip> scoreTip, eScoreTipType scoreTipType, ResponseCallback<ScoreTipResponse> callback) {

        BodyRequest<ScoreTipResponse> bodyReq = new BodyRequest<ScoreTipResponse>(getAchievementsUrl(), "ScoreTip", ScoreTipResponse.class);

        bodyReq.setHandler(this.handler);
        bodyReq.setCallback(callback);

        // userId, the tip list and the tip type are gathered into one SScoreTipArgu, which
        // gson_ScoreTipArgu then wraps as the JSON body sent to ScoreTip.
        SScoreTipArgu teacherInStargu = new SScoreTipArgu();
        teacherInStargu.userId = userId;
        teacherInStargu.tip = scoreTip;
        teacherInStargu.scoreTipType = scoreTipType;

        bodyReq.setJsonBody(new gson_ScoreTipArgu(teacherInStargu));
        bodyReq.setStrategy(RequestFactory.createShortRetry());
        bodyReq.addTokenHeader();
        execute(bodyReq);
    }

    public void getScoreTipsByIds(String scoreTipIds, ResponseCallback<BaseResponse> callback) {
        ServiceRunnable<BaseResponse> r = new ServiceRunnable<>(getAchievementsUrl(), "ScoreTip", BaseResponse.class);
        r.setHandler(this.handler);
        r.setCallback(callback);

        // scoreTipIds is sent as a single tipIds query value exactly as given, so joining several
        // ids has to happen before this call.
        r.addQueryParam("tipIds", scoreTipIds);

        r.setStrategy(RequestFactory.createPlainLong());
        r.addTokenHeader();
        execute(r);
    }

    public void getContentAchievements(eContentType contentType, String contentId, ResponseCallback<ContentAchvResponse> callback) {
        ServiceRunnable<ContentAchvResponse> r = new ServiceRunnable<>(getAchievementsUrl(), "Content/Achv", ContentAchvResponse.class);
        r.setHandler(this.handler);
        r.setCallback(callback);

        // contentType must be non-null because toString() is called on it. The path becomes
        // Content/Achv, then the type text, then contentId.
        r.appendPath(contentType.toString());
        r.appendPath(contentId);

        r.setStrategy(RequestFactory.createDefault());
        r.addTokenHeader();
        execute(r);
    }

    public void postContentAchievement(String contentId, eContentType contentType, int howmuch, ResponseCallback<BaseResponse> callback) {
        BodyRequest<BaseResponse> bodyReq = new BodyRequest<>(getAchievementsUrl(), "Content/Achv", BaseResponse.class);
        bodyReq.setHandler(this.handler);
        bodyReq.setCallback(callback);

        SContentAchvArgu contentAchvArgu = new SContentAchvArgu();
        contentAchvArgu.contentId = contentId;
        contentAchvArgu.contentType = contentType;
        // howmuch is sent in the scoreAuto field of the body; contentId and contentType identify
        // which content it applies to.
        contentAchvArgu.scoreAuto = howmuch;
        bodyReq.setJsonBody(new gson_ContentAchvArgu(contentAchvArgu));

        bodyReq.setStrategy(RequestFactory.createShortRetry());
        bodyReq.addTokenHeader();
        execute(bodyReq);
    }

    public void getUsageRecord(String recordId, ResponseCallback<BaseResponse> callback) {
        ServiceRunnable r = new ServiceRunnable<BaseResponse>(getAchievementsUrl(), "UsageRecord",BaseResponse.class);
        r.setHandler(this.handler);
        r.setCallback(callback);

        // Looks up one record by id as a path segment. getUsageRecordByContent uses the same
        // UsageRecord route but with query parameters instead.
        r.appendPath(recordId);

        r.setStrategy(RequestFactory.createShortRetry());
        r.addTokenHeader();
        execute(r);
    }

    public void getUsageRecordByContent(String userId, String contentId, eContentType contentType, ResponseCallback<BaseResponse> callback) {
        ServiceRunnable r = new ServiceRunnable<BaseResponse>(getAchievementsUrl(), "UsageRecord",BaseResponse.class);
        r.setHandler(this.handler);
        r.setCallback(callback);

        r.addQueryParam("userId", userId);
        r.addQueryParam("contentId", contentId);
        // contentType must be non-null here because toString() is called on it before the request
        // exists.
        r.addQueryParam("contentType", contentType.toString());

        r.setStrategy(RequestFactory.createPlainLong());
        r.addTokenHeader();
        execute(r);
    }


    public void getUsageRecords(String userId, ResponseCallback<BaseResponse> callback) {
        ServiceRunnable r = new ServiceRunnable<BaseResponse>(getAchievementsUrl(), "UsageRecords",BaseResponse.class);
        r.setHandler(this.handler);
        r.setCallback(callback);

        // The path reads UsageRecords, userId, All, and userId also goes out as a query parameter.
        r.addQueryParam("userId", userId);
        r.appendPath(userId);
        r.appendPath("All");

        r.setStrategy(RequestFactory.createPlainLong());
        r.addTokenHeader();
        execute(r);
    }

    public void getUserUsageRecord(String userId, String contentId, eContentType contentType, ResponseCallback<UserRecordResponse> callback) {
        // Sends the same request as getUsageRecordByContent, except the response is parsed as
        // UserRecordResponse and the default strategy applies.
        ServiceRunnable r = new ServiceRunnable<UserRecordResponse>(getAchievementsUrl(), "UsageRecord",UserRecordResponse.class);
        r.setHandler(this.handler);
        r.setCallback(callback);

        r.addQueryParam("userId", userId);
        r.addQueryParam("contentId", contentId);
        r.addQueryParam("contentType", contentType.toString());

        r.setStrategy(RequestFactory.createDefault());
        r.addTokenHeader();
        execute(r);
    }

    public void getUsageRecordPage(String userId, int startPos, int endPos, ResponseCallback<UserRecordResponse> callback) {
        ServiceRunnable r = new ServiceRunnable<UserRecordResponse>(getAchievementsUrl(), "UsageRecord",UserRecordResponse.class);
        r.setHandler(this.handler);
        r.setCallback(callback);

        // All selects the paged list. The user travels as a query parameter rather than a path
        // segment, next to the paging range.
        r.appendPath("All");
        r.addQueryParam("userId", userId);
        r.addQueryParam("startPos", startPos);
        r.addQueryParam("endPos", endPos);

        r.setStrategy(RequestFactory.createDefault());
        r.addTokenHeader();
        execute(r);
    }


    public void getUserRanking(String groupId, eCrowdScope scope, eRankType rankType, eTimeScope timeScope, String queryDate, int startPos, int endPos, ResponseCallback<UserRankingResponse> callback) {

        // Built by string concatenation, so a null scope, rankType or timeScope becomes the
        // literal text null instead of being dropped as in shareUserRanking. For example, a null
        // timeScope gives UserRanking/scope/rankType/null.
        String callUrl = "UserRanking/" + scope + "/" + rankType + "/" + timeScope;

        ServiceRunnable<UserRankingResponse> r = new ServiceRunnable<>(getAchievementsUrl(), callUrl, UserRankingResponse.class);
        r.setHandler(this.handler);
        r.setCallback(callback);

        r.addQueryParam("groupId", groupId);
        r.addQueryParam("queryDate", queryDate);
        r.addQueryParam("startPos", startPos);
        r.addQueryParam("endPos", endPos);

        r.setStrategy(RequestFactory.createDefault());
        r.addTokenHeader();
        execute(r);
    }

    public void getUserRankingWithFlag(String groupId, eCrowdScope scope, eRankType rankType, eTimeScope timeScope, String queryDate, int startPos, int endPos, boolean cache, ResponseCallback<UserRankingResponse> callback) {

        String callUrl = "UserRanking/" + scope + "/" + rankType + "/" + timeScope;

        // Identical to getUserRanking except that cache goes to the four-argument ServiceRunnable
        // constructor, which decides what the flag does.
        ServiceRunnable<UserRankingResponse> r = new ServiceRunnable<>(getAchievementsUrl(), callUrl, UserRankingResponse.class, cache);
        r.setHandler(this.handler);
        r.setCallback(callback);

        r.addQueryParam("groupId", groupId);
        r.addQueryParam("queryDate", queryDate);
        r.addQueryParam("startPos", startPos);
        r.addQueryParam("endPos", endPos);

        r.setStrategy(RequestFactory.createDefault());
        r.addTokenHeader();
        execute(r);
    }
    public void getRanking(String groupId, eCrowdScope scope, eRankType rankType, String qs, String qe, int startPos, int endPos, boolean cache, ResponseCallback<UserRankingResponse> callback) {

        // Has no time-scope segment, unlike the UserRanking routes; the period comes from qs and
        // qe, sent as startDate and endDate.
        String callUrl = "Ranking/" + scope + "/" + rankType;

        ServiceRunnable<UserRankingResponse> r = new ServiceRunnable<>(getAchievementsUrl(), callUrl, UserRankingResponse.class, cache);
        r.setHandler(this.handler);
        r.setCallback(callback);

        r.addQueryParam("startDate", qs);
        r.addQueryParam("endDate", qe);
        r.addQueryParam("startPos", startPos);
        r.addQueryParam("endPos", endPos);
        r.addQueryParam("groupId", groupId);

        r.setStrategy(RequestFactory.createDefault());
        r.addTokenHeader();
        execute(r);
    }

    public void getAchievement(String achievementId, ResponseCallback<GetAchievementResponse> callback) {
        // This constructor takes no method segment, so achievementId is the only segment after the
        // base URL.
        ServiceRunnable<GetAchievementResponse> r = new ServiceRunnable<>(getAchievementsUrl(), GetAchievementResponse.class);
        r.setHandler(this.handler);
        r.setCallback(callback);

        r.appendPath(achievementId);

        r.setStrategy(RequestFactory.createDefault());
        r.addTokenHeader();
        execute(r);
    }


    public void postMdse(SMdseArgu mdseGargu, ResponseCallback<MdseResponse> callback) {
        BodyRequest<MdseResponse> bodyReq = new BodyRequest<MdseResponse>(getAchievementsUrl(), "Mdse", MdseResponse.class);

        bodyReq.setHandler(this.handler);
        bodyReq.setCallback(callback);

        // The caller's SMdseArgu is wrapped unchanged; nothing in it is set or checked here.
        bodyReq.setJsonBody(new gson_MdseArgu(mdseGargu));

        bodyReq.setStrategy(RequestFactory.createShortRetry());
        bodyReq.addTokenHeader();
        execute(bodyReq);
    }

    public void getMdse(String mdseId, ResponseCallback<MdseResponse> callback) {
        ServiceRunnable r = new ServiceRunnable<MdseResponse>(getAchievementsUrl(), "Mdse",MdseResponse.class);
        r.setHandler(this.handler);
        r.setCallback(callback);

        // The route is Mdse followed by the id. fetchMdseResult uses the same route with a
        // different response class and strategy.
        r.appendPath(mdseId);

        r.setStrategy(RequestFactory.createDefault());
        r.addTokenHeader();
        execute(r);
    }

    public void getMdseList(eMdseStatusType statusType, int startPos, int endPos, ResponseCallback<MdseListResponse> callback) {
        ServiceRunnable r = new ServiceRunnable<MdseListResponse>(getAchievementsUrl(), "Mdses",MdseListResponse.class);
        r.setHandler(this.handler);
        r.setCallback(callback);

        // statusType must be non-null. Its text is sent as the ms query parameter together with
        // the paging range.
        r.addQueryParam("ms", statusType.toString());
        r.addQueryParam("startPos", startPos);
        r.addQueryParam("endPos", endPos);

        r.setStrategy(RequestFactory.createDefault());
        r.addTokenHeader();
        execute(r);
    }

    public void fetchMdseResult(String resultId, ResponseCallback<BaseResponse> callback) {
        ServiceRunnable r = new ServiceRunnable<BaseResponse>(getAchievementsUrl(), "Mdse",BaseResponse.class);
        r.setHandler(this.handler);
        r.setCallback(callback);

        // Uses the same Mdse/id route as getMdse, but parses only a BaseResponse and uses the
        // PlainLong strategy.
        r.appendPath(resultId);

        r.setStrategy(RequestFactory.createPlainLong());
        r.addTokenHeader();
        execute(r);
    }


    public void updateMdseMeta(String id, SMdseArgu param, ResponseCallback<MdseResponse> callback) {
        BodyRequest<MdseResponse> bodyReq = new BodyRequest<MdseResponse>(getAchievementsUrl(), "Mdse/Meta", MdseResponse.class);

        bodyReq.setHandler(this.handler);
        bodyReq.setCallback(callback);

        // Writes id into the caller's own param object before wrapping it. The passed SMdseArgu
        // keeps this id after the call, and any id it already held is overwritten.
        param.id = id;
        bodyReq.setJsonBody(new gson_MdseArgu(param));

        bodyReq.setStrategy(RequestFactory.createPathShort());
        bodyReq.addTokenHeader();
        execute(bodyReq);
    }


    public void postMdseSku(String mdseId, SSkuArgu skuArgu, ResponseCallback<MdseResponse> callback) {
        BodyRequest<MdseResponse> bodyReq = new BodyRequest<MdseResponse>(getAchievementsUrl(), "Mdse", MdseResponse.class);

        bodyReq.setHandler(this.handler);
        bodyReq.setCallback(callback);

        // Sku comes before mdseId, giving Mdse, Sku, mdseId; the SKU data itself travels in the
        // body.
        bodyReq.appendPath("Sku");
        bodyReq.appendPath(mdseId);

        bodyReq.setJsonBody(new gson_SkuArgu(skuArgu));

        bodyReq.setStrategy(RequestFactory.createPathShort());
        bodyReq.addTokenHeader();
        execute(bodyReq);
    }

    public void getMdseSorted(String mdseId, int sortOrder, ResponseCallback<MdseResponse> callback) {
        ServiceRunnable r = new ServiceRunnable<MdseResponse>(getAchievementsUrl(), "Mdse",MdseResponse.class);
        r.setHandler(this.handler);
        r.setCallback(callback);

        // Example: mdseId m1 with sortOrder 3 appends m1, Sort and 3 in that order, the integer
        // turned into text by String.valueOf.
        r.appendPath(mdseId);
        r.appendPath("Sort");
        r.appendPath(String.valueOf(sortOrder));

        r.setStrategy(RequestFactory.createPathShort());
        r.addTokenHeader();
        execute(r);
    }

    public void updateMdseInventory(String mdseId, int quantity, ResponseCallback<MdseResponse> callback) {
        BodyRequest<MdseResponse> bodyReq = new BodyRequest<>(getAchievementsUrl(), "Mdse", MdseResponse.class);

        bodyReq.setHandler(this.handler);
        bodyReq.setCallback(callback);

        // The segments are Mdse, Invt, mdseId, in the same shape as the Sku route.
        bodyReq.appendPath("Invt");
        bodyReq.appendPath(mdseId);

        // The change uses the set update type with the given quantity, and the two trailing string
        // arguments are left empty.
        SInvtArgu param = new SInvtArgu(eInvtUpdateType.set, quantity, "", "");
        bodyReq.setJsonBody(new gson_Invt(param));

        bodyReq.setStrategy(RequestFactory.createPathShort());
        bodyReq.addTokenHeader();
        execute(bodyReq);
    }


    public void postInstOrder(String mdseId, int quantity, eOrderStatus orderStatus, ResponseCallback<InstOrderResponse> callback) {
        BodyRequest<InstOrderResponse> bodyReq = new BodyRequest<InstOrderResponse>(getAchievementsUrl(), "Order", InstOrderResponse.class);
        // The body is built and filled before the handler and callback are set. Only mdseId,
        // quantity and orderStatus of the nested InstOrderArgu are written.
        gson_InstOrderArgu param = new gson_InstOrderArgu();
        param.InstOrderArgu.mdseId = mdseId;
        param.InstOrderArgu.quantity = quantity;
        param.InstOrderArgu.orderStatus = orderStatus;
        bodyReq.setJsonBody(param);

        bodyReq.setHandler(this.handler);
        bodyReq.setCallback(callback);

        bodyReq.setStrategy(RequestFactory.createShortRetry());
        bodyReq.addTokenHeader();
        execute(bodyReq);
    }

    public void postUserOrder(String mdseId, String userId, eOrderStatus orderStatus, String comment, ResponseCallback<InstOrderResponse> callback) {
        BodyRequest<InstOrderResponse> bodyReq = new BodyRequest<>(getAchievementsUrl(), "Order/User", InstOrderResponse.class);
        // The target user goes into the path after Order/User, while the product id travels in the
        // body.
        bodyReq.appendPath(userId);

        gson_InstOrderArgu param = new gson_InstOrderArgu();
        param.InstOrderArgu.mdseId = mdseId;
        // Quantity is fixed at 1 because this method takes no quantity argument.
        param.InstOrderArgu.quantity = 1;
        param.InstOrderArgu.orderStatus = orderStatus;
        param.InstOrderArgu.requestDate = comment;
        bodyReq.setJsonBody(param);

        bodyReq.setHandler(this.handler);
        bodyReq.setCallback(callback);

        bodyReq.setStrategy(RequestFactory.createShortRetry());
        bodyReq.addTokenHeader();
        execute(bodyReq);
    }

    public void getOrder(String orderId, ResponseCallback<BaseResponse> callback) {
        ServiceRunnable r = new ServiceRunnable<>(getAchievementsUrl(), "Order",BaseResponse.class);
        r.setHandler(this.handler);
        r.setCallback(callback);

        // Fetches one order by id with the PlainLong strategy and parses only the generic
        // BaseResponse.
        r.appendPath(orderId);

        r.setStrategy(RequestFactory.createPlainLong());
        r.addTokenHeader();
        execute(r);
    }


    public void getInstOrders(eOrderStatus orderStatus, int startPos, int endPos, ResponseCallback<InstOrderListResponse> callback) {
        // Delegates to fetchOrders with Inst, so the route is Orders/Inst.
        fetchOrders("Inst", orderStatus, startPos, endPos, callback);
    }

    public void getMineOrders(eOrderStatus orderStatus, int startPos, int endPos, ResponseCallback<InstOrderListResponse> callback) {
        // Delegates with Mine, giving Orders/Mine.
        fetchOrders("Mine", orderStatus, startPos, endPos, callback);
    }

    public void getStudentOrders(eOrderStatus orderStatus, int startPos, int endPos, ResponseCallback<InstOrderListResponse> callback) {
        // Delegates with Students, giving Orders/Students.
        fetchOrders("Students", orderStatus, startPos, endPos, callback);
    }

    private void fetchOrders(String promptFix, eOrderStatus orderStatus, int startPos, int endPos, ResponseCallback<InstOrderListResponse> callback) {
        // promptFix picks the last segment; for example, Mine produces Orders/Mine. The three list
        // methods above differ only in this value.
        String callUrl = "Orders" + "/" + promptFix;
        ServiceRunnable<InstOrderListResponse> r = new ServiceRunnable<InstOrderListResponse>(getAchievementsUrl(), callUrl,InstOrderListResponse.class);
        r.setHandler(this.handler);
        r.setCallback(callback);


        // orderStatus must be non-null because its toString() becomes the os parameter.
        r.addQueryParam("os", orderStatus.toString());
        r.addQueryParam("startPos", startPos);
        r.addQueryParam("endPos", endPos);

        r.setStrategy(RequestFactory.createDefault());
        r.addTokenHeader();
        execute(r);
    }

    public void getUserOrders(String userId, eOrderStatus orderStatus, int startPos, int endPos, ResponseCallback<InstOrderListResponse> callback) {
        ServiceRunnable<InstOrderListResponse> r = new ServiceRunnable<InstOrderListResponse>(getAchievementsUrl(), "Orders/User", InstOrderListResponse.class);
        r.setHandler(this.handler);
        r.setCallback(callback);

        // Mirrors fetchOrders for a single user: the path is Orders/User plus userId, with the
        // same os and paging parameters.
        r.appendPath(userId);
        r.addQueryParam("os", orderStatus.toString());
        r.addQueryParam("startPos", startPos);
        r.addQueryParam("endPos", endPos);

        r.setStrategy(RequestFactory.createDefault());
        r.addTokenHeader();
        execute(r);
    }

    public void handleOrder(String orderId, eOrderStatus orderStatus, String comments, ResponseCallback<InstOrderResponse> callback) {
        BodyRequest<InstOrderResponse> bodyReq = new BodyRequest<>(getAchievementsUrl(), "Order/Handle", InstOrderResponse.class);

        bodyReq.setHandler(this.handler);
        bodyReq.setCallback(callback);
        // The order id, new status and comments all travel in the body, while the Order/Handle
        // route carries no id.
        SOrderHandleArgu handleArgu = new SOrderHandleArgu();
        handleArgu.orderId = orderId;
        handleArgu.orderStatus = orderStatus;
        handleArgu.comments = comments;

        bodyReq.setJsonBody(new gson_OrderHandleArgu(handleArgu));
        bodyReq.setStrategy(RequestFactory.createPathShort());
        bodyReq.addTokenHeader();
        execute(bodyReq);
    }


    public void getStudentPoints(String userId, int startPos, int endPos, ResponseCallback<StudentPointsResponse> callback) {
        ServiceRunnable<StudentPointsResponse> svcRun = new ServiceRunnable<>(getAchievementsUrl(), "Student", StudentPointsResponse.class);
        // The path is Student, userId, Points, with paging as query parameters. getTeacherPoints
        // builds the same shape under Teacher.
        svcRun.appendPath(userId);
        svcRun.appendPath("Points");

        svcRun.setHandler(this.handler);
        svcRun.setCallback(callback);
        svcRun.addQueryParam("startPos", startPos);
        svcRun.addQueryParam("endPos", endPos);
        svcRun.setStrategy(RequestFactory.createDefault());
        svcRun.addTokenHeader();
        execute(svcRun);
    }


    public void getPrizes(String userId, int startPos, int endPos, ResponseCallback<PrizeListResponse> callback) {
        ServiceRunnable<PrizeListResponse> r = new ServiceRunnable<>(getAchievementsUrl(), "Prizes",PrizeListResponse.class);
        r.setHandler(this.handler);
        r.setCallback(callback);

        // The path is Prizes followed by userId, and the paging range goes in the query.
        r.appendPath(userId);
        r.addQueryParam("startPos", startPos);
        r.addQueryParam("endPos", endPos);
        r.setStrategy(RequestFactory.createDefault());
        r.addTokenHeader();
        execute(r);
    }

    public void getAchieves(int startPos, int endPos, eOrdersType ordersType, ResponseCallback<AchievesResponse> callback) {
        ServiceRunnable r = new ServiceRunnable<AchievesResponse>(getAchievementsUrl(), "Achieves",AchievesResponse.class);
        r.setHandler(this.handler);
        r.setCallback(callback);

        // ordersType must be non-null and forms the segment right after Achieves; Students always
        // follows it.
        r.appendPath(ordersType.toString());
        r.appendPath("Students");

        r.addQueryParam("startPos", startPos);
        r.addQueryParam("endPos", endPos);

        r.setStrategy(RequestFactory.createDefault());
        r.addTokenHeader();
        execute(r);
    }


    public void getPointSums(int startPos, int endPos, ResponseCallback<SumsPointsResponse> callback) {
        // Takes no user argument; only the paging range and the token header are sent.
        ServiceRunnable r = new ServiceRunnable<SumsPointsResponse>(getAchievementsUrl(), "Points/Sums",SumsPointsResponse.class);
        r.setHandler(this.handler);
        r.setCallback(callback);
        r.addQueryParam("startPos", startPos);
        r.addQueryParam("endPos", endPos);
        r.setStrategy(RequestFactory.createDefault());
        r.addTokenHeader();
        execute(r);
    }

    public void getTeacherPoints(String userId, int startPos, int endPos, ResponseCallback<STeacherPointsResponse> callback) {
        ServiceRunnable<STeacherPointsResponse> r = new ServiceRunnable<>(getAchievementsUrl(), "Teacher",STeacherPointsResponse.class);
        r.setHandler(this.handler);
        r.setCallback(callback);

        // The path is Teacher, userId, Points, the same layout as getStudentPoints.
        r.appendPath(userId);
        r.appendPath("Points");
        r.addQueryParam("startPos", startPos);
        r.addQueryParam("endPos", endPos);

        r.setStrategy(RequestFactory.createDefault());
        r.addTokenHeader();
        execute(r);
    }

    public void postReward(eRewardType rewardType, String mount, int num, String uniqueId, ResponseCallback<GetAchievementResponse> callback) {
        BodyRequest<GetAchievementResponse> bodyReq = new BodyRequest<>(getAchievementsUrl(), "Reward", GetAchievementResponse.class);

        bodyReq.setHandler(this.handler);
        bodyReq.setCallback(callback);

        // All four arguments go straight into gson_RewardArgu, with mount kept as a string and num
        // as an int, unconverted and unchecked.
        bodyReq.setJsonBody(new gson_RewardArgu(rewardType, mount, num, uniqueId));
        bodyReq.setStrategy(RequestFactory.createShortRetry());
        bodyReq.addTokenHeader();
        execute(bodyReq);
    }

    public void postAssignedPoints(String userId, String jsonPointInfo, ResponseCallback<BaseResponse> callback) {
        BodyRequest<BaseResponse> bodyReq = new BodyRequest<>(getAchievementsUrl(), "Reward", BaseResponse.class);

        bodyReq.setHandler(this.handler);
        bodyReq.setCallback(callback);

        // Shares the Reward route with postReward but sends another body: userId and the
        // ready-made jsonPointInfo string, wrapped in SAssigedPointArgu. The response is parsed
        // only as BaseResponse.
        bodyReq.setJsonBody(new gson_AssignedPointArgu(new SAssigedPointArgu(userId,jsonPointInfo)));
        bodyReq.setStrategy(RequestFactory.createPathShort());
        bodyReq.addTokenHeader();
        execute(bodyReq);
    }


    public void getRelation(String uniqueIds, ResponseCallback<RelationResponse> callback) {

        ServiceRunnable r = new ServiceRunnable<RelationResponse>(getAchievementsUrl(), "Relation",RelationResponse.class);
        r.setHandler(this.handler);
        r.setCallback(callback);

        // uniqueIds is appended as one segment, so several ids must already be combined in the
        // string by the caller.
        r.appendPath(uniqueIds);

        r.setStrategy(RequestFactory.createDefault());
        r.addTokenHeader();
        execute(r);
    }



    public void postStar(SStarArgu star, ResponseCallback<SetStarResponse> callback) {
        BodyRequest<SetStarResponse> bodyReq = new BodyRequest<SetStarResponse>(getAchievementsUrl(), "Star", SetStarResponse.class);
        bodyReq.setHandler(this.handler);
        bodyReq.setCallback(callback);

        // The caller's SStarArgu is wrapped unchanged as the body sent to Star.
        bodyReq.setJsonBody(new gson_StarArgu(star));
        bodyReq.setStrategy(RequestFactory.createShortRetry());
        bodyReq.addTokenHeader();
        execute(bodyReq);
    }

    public void postDictationStar(StarArgu dictationArgu, ResponseCallback<SetStarResponse> callback) {
        BodyRequest<SetStarResponse> bodyReq = new BodyRequest<SetStarResponse>(getAchievementsUrl(), "Star", SetStarResponse.class);
        bodyReq.setHandler(this.handler);
        bodyReq.setCallback(callback);

        // Uses the same Star route as postStar; only the body differs, gson_DictationStarArgu
        // around a StarArgu.
        bodyReq.setJsonBody(new gson_DictationStarArgu(dictationArgu));
        bodyReq.setStrategy(RequestFactory.createShortRetry());
        bodyReq.addTokenHeader();
        execute(bodyReq);
    }



    public void postUsage(SUsageArgu usage, ResponseCallback<BaseResponse> callback) {
        // checkUsage runs on the caller's object first, even when the throttle below then drops
        // the call.
        usage.checkUsage();

        // The throttle key is the base URL with Usage appended directly. When throttled, the
        // method returns before any request exists, so the callback is never invoked for that
        // attempt.
        if (ClickThrottle.isThrottled(getAchievementsUrl() + "Usage")) {
            return;
        }

        BodyRequest<BaseResponse> bodyReq = new BodyRequest<>(getAchievementsUrl(), "Usage", BaseResponse.class);
        bodyReq.setHandler(this.handler);
        bodyReq.setCallback(callback);

        bodyReq.setJsonBody(new gson_UsageArgu(usage));

        // This is the only method in this class that uses the LongRetry strategy.
        bodyReq.setStrategy(RequestFactory.createLongRetry());
        bodyReq.addTokenHeader();
        execute(bodyReq);
    }


    public void getAchvStats(String userId, ResponseCallback<AchvStatsResponse> callback) {
        ServiceRunnable r = new ServiceRunnable<AchvStatsResponse>(getAchievementsUrl(), "Achv/Stat",AchvStatsResponse.class);
        r.setHandler(this.handler);
        r.setCallback(callback);

        // The route is Achv/Stat followed by the user id, with no paging.
        r.appendPath(userId);

        r.setStrategy(RequestFactory.createDefault());
        r.addTokenHeader();
        execute(r);
    }

    public void getUsageStats(String userId, ResponseCallback<UsageStatsResponse> callback) {
        ServiceRunnable r = new ServiceRunnable<UsageStatsResponse>(getAchievementsUrl(), "Usage/Stat",UsageStatsResponse.class);
        r.setHandler(this.handler);
        r.setCallback(callback);

        // Usage/Stat takes the user as its single segment, in the same shape as getAchvStats.
        r.appendPath(userId);

        r.setStrategy(RequestFactory.createDefault());
        r.addTokenHeader();
        execute(r);
    }

    public void getUsageDetails(String userId, eQueryUsageParam queryParam, String queryDate, int startPos, int endPos, ResponseCallback<UsageDetailsResponse> callback) {
        ServiceRunnable<UsageDetailsResponse> r = new ServiceRunnable<>(getAchievementsUrl(), "Usage/Details", UsageDetailsResponse.class);
        r.setHandler(this.handler);
        r.setCallback(callback);

        r.appendPath(userId);

        // queryParam must be non-null. It is sent as q and queryDate as d, followed by the paging
        // range.
        r.addQueryParam("q", queryParam.toString());
        r.addQueryParam("d", queryDate);
        r.addQueryParam("startPos", startPos);
        r.addQueryParam("endPos", endPos);

        // Here the token header is added before the strategy is set; both are in place before
        // execute.
        r.addTokenHeader();
        r.setStrategy(RequestFactory.createDefault());
        execute(r);
    }


    public void getLectureStar(String uniqueIds, ResponseCallback<BaseResponse> callback) {
        ServiceRunnable r= new ServiceRunnable<BaseResponse>(getAchievementsUrl(), "LectureStar",BaseResponse.class);
        r.setHandler(this.handler);
        r.setCallback(callback);

        // As in getRelation, all ids travel in one path segment after LectureStar.
        r.appendPath(uniqueIds);

        r.addTokenHeader();
        r.setStrategy(RequestFactory.createDefault());
        execute(r);
    }


    public void getAnnualReportShare(String shareType, String post, ResponseCallback<ShareStudyClockRecordResponse> callback) {
        ServiceRunnable<ShareStudyClockRecordResponse> r = new ServiceRunnable<>(getAchievementsUrl(), "Share/AnnualReport", ShareStudyClockRecordResponse.class);
        r.setHandler(this.handler);
        // shareType and then post form the path under Share/AnnualReport, both used as given.
        r.appendPath(shareType);
        r.appendPath(post);
        r.setCallback(callback);
        r.setStrategy(RequestFactory.createShortRetry());
        r.addTokenHeader();
        execute(r);
    }

    public void getPointRecords(String userId, ePointType ptype, int startPos, int endPos, ResponseCallback<PointRecordResponse> callback) {
        ServiceRunnable<PointRecordResponse> r = new ServiceRunnable<>(getAchievementsUrl(), "Point/Records", PointRecordResponse.class);
        r.setHandler(this.handler);

        r.appendPath(userId);
        // ptype must be non-null; its text is the segment after userId, giving Point/Records,
        // userId, type.
        r.appendPath(ptype.toString());
        r.setCallback(callback);

        r.addQueryParam("startPos", startPos);
        r.addQueryParam("endPos", endPos);
        r.setStrategy(RequestFactory.createDefault());
        r.addTokenHeader();
        execute(r);
    }

    public void getPaidBookRecords(ePaidBookType ptype, ResponseCallback<UserRecordResponse> callback) {
        ServiceRunnable<UserRecordResponse> r = new ServiceRunnable<>(getAchievementsUrl(), "PaidBook", UserRecordResponse.class);
        r.setHandler(this.handler);

        r.setCallback(callback);

        // The type sits between PaidBook and UsageRecord in the path. No user id is sent, only the
        // token header.
        r.appendPath(ptype.toString());
        r.appendPath("UsageRecord");

        r.setStrategy(RequestFactory.createDefault());
        r.addTokenHeader();
        execute(r);
    }

    /**
     * 使用兑换码: POST ExchangeCode/{code}. Whether the code is valid is the server's answer.
     */
    public void useExchangeCode(String code, ResponseCallback<BaseResponse> callback) {
        ServiceRunnable<BaseResponse> r = new ServiceRunnable<>(getAchievementsUrl(), "ExchangeCode", BaseResponse.class);
        r.setHandler(this.handler);
        r.setCallback(callback);
        // The code travels as a single path segment, with no body.
        r.appendPath(code);
        r.setStrategy(RequestFactory.createShortRetry());
        r.addTokenHeader();
        execute(r);
    }

    /**
     * 修改积分备注: PUT Point/Record/{pointId}?comment=.
     */
    public void updatePointComment(String pointId, String comment, ResponseCallback<BaseResponse> callback) {
        ServiceRunnable<BaseResponse> r = new ServiceRunnable<>(getAchievementsUrl(), "Point/Record", BaseResponse.class);
        r.setHandler(this.handler);
        r.setCallback(callback);
        r.appendPath(pointId);
        // The new comment is a query parameter while pointId is in the path. The singular
        // Point/Record route is separate from the Point/Records list route used by
        // getPointRecords.
        r.addQueryParam("comment", comment);
        r.setStrategy(RequestFactory.createPathShort());
        r.addTokenHeader();
        execute(r);
    }
}
