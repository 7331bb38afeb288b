/*
 * Wraps the social service's coursewareGroup endpoints for creating, editing, deleting and listing
 * courseware groups and their coursewares, moving or adding coursewares, and placing content into
 * public courses and categories. Each public method builds one request rooted at
 * getCoursewareGroupUrl and fills it with the Handler from TaskRunner, the caller's callback, path
 * segments, query values, an optional JSON body, a token header and a RequestFactory strategy. It
 * then hands the request to execute, so the result reaches the caller only through the callback.
 * The methods share no state beyond the handler and the base URL, which is read from
 * ServiceLocator on each call, so they can be called in any order. Most V2 variants differ from
 * their partners only in the path; listMineCoursewareGroupsV2 also accepts a categoryType filter.
 */
package com.quanevan.service.social;

import android.os.Handler;
import android.text.TextUtils;

import com.quanevan.service.common.BodyRequest;
import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.CoursewareGroupsListResponse;
import com.quanevan.service.social.model.CoursewareListResponse;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SCoursewareGroupArgu;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.SMoveCoursewareArgu;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.service.social.model.eCoursewareGroupType;
import com.quanevan.service.social.model.gson_CoursewareGroupArgu;
import com.quanevan.service.social.model.gson_SMoveCoursewareArgu;

import java.util.List;

/**
 * 课件/课件组 相关的API
 */
public class CoursewareGroupApi extends TaskRunner {

    /**
     * The handler is kept by TaskRunner and copied into each request through setHandler before
     * execute.
     */
    public CoursewareGroupApi(Handler handler) {
        super(handler);
    }

    /**
     * Rebuilt on every call from ServiceLocator.urls, so a base URL changed at runtime is used by
     * the next request; a base ending in /social gives .../social/coursewareGroup.
     */
    public String getCoursewareGroupUrl() {
        return ServiceLocator.urls.SocialServiceBaseUrl + "/coursewareGroup";
    }

    /**
     * Sends a new group built from the arguments, with no id set. bMine picks the folder type:
     * true gives eCoursewareGroupType.myFolder and false gives schoolFolder. isPublic is sent as
     * coursePublic.
     */
    public void createCoursewareGroup(String title, String thumbnail, eCategoryType categoryType, boolean bMine, boolean isPublic, ResponseCallback<BaseResponse> callback) {
        BodyRequest request = new BodyRequest<BaseResponse>(getCoursewareGroupUrl(), BaseResponse.class);
        request.setHandler(this.handler);

        SCoursewareGroupArgu group = new SCoursewareGroupArgu();
        group.title = title;
        group.desc = "";
        group.snapshoturl = thumbnail;
        group.categoryType = categoryType;
        group.coursewareGroupType = bMine ? eCoursewareGroupType.myFolder : eCoursewareGroupType.schoolFolder;
        group.coursePublic = isPublic;
        request.setJsonBody(new gson_CoursewareGroupArgu(group));
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createShortRetry());
        request.addTokenHeader();
        this.execute(request);
    }

    /**
     * Uses the same URL as createCoursewareGroup, but the body carries the group id. Only id,
     * title, snapshoturl and coursePublic are filled, so categoryType and coursewareGroupType stay
     * unset in the object sent. The answer is parsed as AgcResponse, not BaseResponse.
     */
    public void updateCoursewareGroup(String id, String title, String thumbnail, boolean isPublic, ResponseCallback<AgcResponse> callback) {
        BodyRequest request = new BodyRequest<AgcResponse>(getCoursewareGroupUrl(), AgcResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.addTokenHeader();

        SCoursewareGroupArgu group = new SCoursewareGroupArgu();
        group.id = id;
        group.title = title;
        group.snapshoturl = thumbnail;
        group.coursePublic = isPublic;
        request.setJsonBody(new gson_CoursewareGroupArgu(group));
        request.setStrategy(RequestFactory.createListShort());
        this.execute(request);
    }

    /**
     * Carries no body, so it uses a ServiceRunnable with the group id as the segment after the
     * base URL. It is the only method in this class that uses createPlainLong.
     */
    public void deleteCoursewareGroup(String id, ResponseCallback<BaseResponse> callback) {
        ServiceRunnable request = new ServiceRunnable<BaseResponse>(getCoursewareGroupUrl(), id, BaseResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.addTokenHeader();
        request.setStrategy(RequestFactory.createPlainLong());
        this.execute(request);
    }

    /**
     * Pages the coursewares of one group, with startPos and endPos passed through unchanged. The
     * search value is added only when TextUtils.isEmpty is false, so a null search and an empty
     * one both send no search key.
     */
    public void listCoursewares(String coursewareGroupId, String search, int startPos, int endPos, ResponseCallback<CoursewareListResponse> callback) {
        BodyRequest request = new BodyRequest<CoursewareListResponse>(getCoursewareGroupUrl(), coursewareGroupId, CoursewareListResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.appendPath("Coursewares");
        request.addQueryParam("startPos", startPos);
        request.addQueryParam("endPos", endPos);
        if (!TextUtils.isEmpty(search))
            request.addQueryParam("search", search);
        request.addTokenHeader();
        request.setStrategy(RequestFactory.createDefault());
        this.execute(request);
    }

    /**
     * Same request as listCoursewares, except that the constructor segment is the group id
     * followed by /V2; for id 42 the path goes 42/V2 and then Coursewares.
     */
    public void listCoursewaresV2(String coursewareGroupId, String search, int startPos, int endPos, ResponseCallback<CoursewareListResponse> callback) {
        BodyRequest request = new BodyRequest<CoursewareListResponse>(getCoursewareGroupUrl(), coursewareGroupId + "/V2", CoursewareListResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.appendPath("Coursewares");
        request.addQueryParam("startPos", startPos);
        request.addQueryParam("endPos", endPos);
        if (!TextUtils.isEmpty(search))
            request.addQueryParam("search", search);
        request.addTokenHeader();
        request.setStrategy(RequestFactory.createDefault());
        this.execute(request);
    }

    /**
     * Sends the target group id and the courseware list together in one SMoveCoursewareArgu body,
     * wrapped in gson_SMoveCoursewareArgu, under the Move segment.
     */
    public void moveCoursewares(String toCoursewareGroupId, List<SCoursewares> coursewares, ResponseCallback<BaseResponse> callback) {
        BodyRequest request = new BodyRequest<BaseResponse>(getCoursewareGroupUrl(), "Move", BaseResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.addTokenHeader();

        SMoveCoursewareArgu argu = new SMoveCoursewareArgu();
        argu.coursewareGroupId = toCoursewareGroupId;
        argu.coursewares = coursewares;
        request.setJsonBody(new gson_SMoveCoursewareArgu(argu));

        request.setStrategy(RequestFactory.createListShort());
        this.execute(request);
    }

    /**
     * Identical to moveCoursewares apart from the V2/Move segment.
     */
    public void moveCoursewaresV2(String toCoursewareGroupId, List<SCoursewares> coursewares, ResponseCallback<BaseResponse> callback) {
        BodyRequest request = new BodyRequest<BaseResponse>(getCoursewareGroupUrl(), "V2/Move", BaseResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.addTokenHeader();

        SMoveCoursewareArgu argu = new SMoveCoursewareArgu();
        argu.coursewareGroupId = toCoursewareGroupId;
        argu.coursewares = coursewares;
        request.setJsonBody(new gson_SMoveCoursewareArgu(argu));

        request.setStrategy(RequestFactory.createListShort());
        this.execute(request);
    }

    /**
     * Lists the caller's papers under Mine, All, Coursewares. doneCount is sent as the endPos
     * query value. Unlike listCoursewares, search is added even when searchKey is null or empty.
     * categoryType is sent as its toString value, and only when it is non-null.
     */
    public void listMinePapers(int startPos, int doneCount, String searchKey, eCategoryType categoryType, ResponseCallback<PapersResponse> callback) {
        BodyRequest request = new BodyRequest<PapersResponse>(getCoursewareGroupUrl(), "Mine", PapersResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.appendPath("All");
        request.appendPath("Coursewares");
        request.addQueryParam("startPos", startPos);
        request.addQueryParam("endPos", doneCount);
        request.addQueryParam("search", searchKey);
        if (categoryType != null) {
            request.addQueryParam("categoryType", categoryType.toString());
        }
        request.addTokenHeader();
        request.setStrategy(RequestFactory.createDefault());
        this.execute(request);
    }

    /**
     * Lists the caller's groups under Mine, CoursewareGroups. It maps paging the same way as
     * listMinePapers, with doneCount sent as endPos, but takes no category filter.
     */
    public void listMineCoursewareGroups(int startPos, int doneCount, String searchKey, ResponseCallback<CoursewareGroupsListResponse> callback) {
        BodyRequest request = new BodyRequest<CoursewareGroupsListResponse>(getCoursewareGroupUrl(), "Mine", CoursewareGroupsListResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.appendPath("CoursewareGroups");
        request.addQueryParam("startPos", startPos);
        request.addQueryParam("endPos", doneCount);
        request.addQueryParam("search", searchKey);
        request.addTokenHeader();
        request.setStrategy(RequestFactory.createDefault());
        this.execute(request);
    }

    /**
     * V2 form of listMineCoursewareGroups that adds an optional categoryType filter; with a null
     * categoryType it sends the same query keys as the older call.
     */
    public void listMineCoursewareGroupsV2(int startPos, int doneCount, String searchKey, eCategoryType categoryType, ResponseCallback<CoursewareGroupsListResponse> callback) {
        BodyRequest request = new BodyRequest<CoursewareGroupsListResponse>(getCoursewareGroupUrl(), "V2/Mine", CoursewareGroupsListResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.appendPath("CoursewareGroups");
        request.addQueryParam("startPos", startPos);
        request.addQueryParam("endPos", doneCount);
        request.addQueryParam("search", searchKey);
        if (categoryType != null) {
            request.addQueryParam("categoryType", categoryType.toString());
        }
        request.addTokenHeader();
        request.setStrategy(RequestFactory.createDefault());
        this.execute(request);
    }

    /**
     * Lists institution papers under Inst/V2 then Coursewares; apart from that segment it builds
     * the same request as listInstPapers.
     */
    public void listInstPapersV2(int startPos, int doneCount, String searchKey, eCategoryType categoryType, ResponseCallback<PapersResponse> callback) {
        BodyRequest request = new BodyRequest<PapersResponse>(getCoursewareGroupUrl(), "Inst/V2", PapersResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.appendPath("Coursewares");
        request.addQueryParam("startPos", startPos);
        request.addQueryParam("endPos", doneCount);
        request.addQueryParam("search", searchKey);
        if (categoryType != null) {
            request.addQueryParam("categoryType", categoryType.toString());
        }
        request.addTokenHeader();
        request.setStrategy(RequestFactory.createDefault());
        this.execute(request);
    }

    /**
     * Older form of listInstPapersV2, using the Inst segment without V2.
     */
    public void listInstPapers(int startPos, int doneCount, String searchKey, eCategoryType categoryType, ResponseCallback<PapersResponse> callback) {
        BodyRequest request = new BodyRequest<PapersResponse>(getCoursewareGroupUrl(), "Inst", PapersResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.appendPath("Coursewares");
        request.addQueryParam("startPos", startPos);
        request.addQueryParam("endPos", doneCount);
        request.addQueryParam("search", searchKey);
        if (categoryType != null) {
            request.addQueryParam("categoryType", categoryType.toString());
        }
        request.addTokenHeader();
        request.setStrategy(RequestFactory.createDefault());
        this.execute(request);
    }

    /**
     * Lists institution groups under Inst/V2 then CoursewareGroups, with the same paging mapping
     * and an optional categoryType.
     */
    public void listInstCoursewareGroupsV2(int startPos, int doneCount, String searchKey, eCategoryType categoryType, ResponseCallback<CoursewareGroupsListResponse> callback) {
        BodyRequest request = new BodyRequest<CoursewareGroupsListResponse>(getCoursewareGroupUrl(), "Inst/V2", CoursewareGroupsListResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.appendPath("CoursewareGroups");
        request.addQueryParam("startPos", startPos);
        request.addQueryParam("endPos", doneCount);
        request.addQueryParam("search", searchKey);
        if (categoryType != null) {
            request.addQueryParam("categoryType", categoryType.toString());
        }
        request.addTokenHeader();
        request.setStrategy(RequestFactory.createDefault());
        this.execute(request);
    }

    /**
     * Builds the whole request from path segments, with no query values: the group id plus
     * /Courseware, then contentType's toString, orderBy, Sort and orderWay. contentType must be
     * non-null, because toString is called on it directly and a null throws NullPointerException
     * before execute.
     */
    public void listCoursewaresByType(String coursewareGroupId, eContentType contentType, String orderBy, String orderWay, ResponseCallback<BaseResponse> callback) {
        BodyRequest request = new BodyRequest<PapersResponse>(getCoursewareGroupUrl(), coursewareGroupId + "/Courseware", PapersResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.appendPath(contentType.toString());
        request.appendPath(orderBy);
        request.appendPath("Sort");
        request.appendPath(orderWay);
        request.addTokenHeader();
        request.setStrategy(RequestFactory.createListShort());
        this.execute(request);
    }

    /**
     * V2 form of listCoursewaresByType; the only change is /V2/Courseware after the group id.
     */
    public void listCoursewaresByTypeV2(String coursewareGroupId, eContentType contentType, String orderBy, String orderWay, ResponseCallback<BaseResponse> callback) {
        BodyRequest request = new BodyRequest<PapersResponse>(getCoursewareGroupUrl(), coursewareGroupId + "/V2/Courseware", PapersResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.appendPath(contentType.toString());
        request.appendPath(orderBy);
        request.appendPath("Sort");
        request.appendPath(orderWay);
        request.addTokenHeader();
        request.setStrategy(RequestFactory.createListShort());
        this.execute(request);
    }

    /**
     * Sorted listing of one category, with segments Category, category, Sort and orderWay, and no
     * paging or filters.
     */
    public void listCategorySorted(String category, String orderWay, ResponseCallback<BaseResponse> callback) {
        BodyRequest request = new BodyRequest<PapersResponse>(getCoursewareGroupUrl(), "Category", PapersResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.appendPath(category);
        request.appendPath("Sort");
        request.appendPath(orderWay);
        request.addTokenHeader();
        request.setStrategy(RequestFactory.createListShort());
        this.execute(request);
    }

    /**
     * Like listCategorySorted, but with two optional filters. A non-null contentType becomes an
     * extra segment between category and Sort, and a non-null categoryType becomes a query value.
     * With both null the request has the same shape as listCategorySorted, for example
     * Category/math/Sort/desc.
     */
    public void listCategoryFiltered(String category, eContentType contentType, String orderWay, eCategoryType categoryType, ResponseCallback<BaseResponse> callback) {
        BodyRequest request = new BodyRequest<PapersResponse>(getCoursewareGroupUrl(), "Category", PapersResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.appendPath(category);
        if (contentType != null) {
            request.appendPath(contentType.toString());
        }
        request.appendPath("Sort");
        request.appendPath(orderWay);
        if (categoryType != null) {
            request.addQueryParam("categoryType", categoryType.toString());
        }
        request.addTokenHeader();
        request.setStrategy(RequestFactory.createListShort());
        this.execute(request);
    }

    /**
     * Every value is positional: after Add/CoursePublic come contentId, coursewareGroupId,
     * contentType and orderId, in that order. contentType must be non-null because toString is
     * called on it. categoryType is optional.
     */
    public void addToCoursePublic(String contentId, String coursewareGroupId, eContentType contentType, String orderId, eCategoryType categoryType, ResponseCallback<BaseResponse> callback) {
        BodyRequest request = new BodyRequest<PapersResponse>(getCoursewareGroupUrl(), "Add/CoursePublic", PapersResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.appendPath(contentId);
        request.appendPath(coursewareGroupId);
        request.appendPath(contentType.toString());
        request.appendPath(orderId);
        if (categoryType != null) {
            request.addQueryParam("categoryType", categoryType.toString());
        }
        request.addTokenHeader();
        request.setStrategy(RequestFactory.createShortRetry());
        this.execute(request);
    }

    /**
     * Same positional path as addToCoursePublic, but under Move/CoursePublic. The int
     * coursePublicId is sent as a query value named coursewareGroupId, while the string
     * coursewareGroupId stays in the path.
     */
    public void moveToCoursePublic(String contentId, String coursewareGroupId, eContentType contentType, String orderId, int coursePublicId, ResponseCallback<BaseResponse> callback) {
        BodyRequest request = new BodyRequest<PapersResponse>(getCoursewareGroupUrl(), "Move/CoursePublic", PapersResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.appendPath(contentId);
        request.appendPath(coursewareGroupId);
        request.appendPath(contentType.toString());
        request.appendPath(orderId);
        request.addQueryParam("coursewareGroupId", coursePublicId);
        request.addTokenHeader();
        request.setStrategy(RequestFactory.createShortRetry());
        this.execute(request);
    }

    /**
     * 添加课件: POST /coursewareGroup/{coursewareGroupId}/Coursewares with the same body as Move;
     * the coursewares stay where they were and are added to the group as well.
     */
    public void addCoursewares(String coursewareGroupId, List<SCoursewares> coursewares, ResponseCallback<BaseResponse> callback) {
        // The group id is used twice: as the constructor segment before Coursewares, and as
        // coursewareGroupId in the SMoveCoursewareArgu body, so both carry the same value.
        BodyRequest request = new BodyRequest<BaseResponse>(getCoursewareGroupUrl(), coursewareGroupId, BaseResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.appendPath("Coursewares");
        request.addTokenHeader();
        SMoveCoursewareArgu argu = new SMoveCoursewareArgu();
        argu.coursewareGroupId = coursewareGroupId;
        argu.coursewares = coursewares;
        request.setJsonBody(new gson_SMoveCoursewareArgu(argu));
        request.setStrategy(RequestFactory.createShortRetry());
        this.execute(request);
    }

    /**
     * 修改内容分类: PUT /coursewareGroup/Category/{instId}/{userId}/{contentType}/{contentId}/{categoryId}.
     */
    public void updateContentCategory(String instId, String userId, eContentType contentType, String contentId, int categoryId, ResponseCallback<BaseResponse> callback) {
        // Every identifier after Category is a path segment: instId, userId, contentType,
        // contentId and categoryId. The int category id is turned into text with String.valueOf,
        // so 7 becomes the segment 7. This is the only method in the class that uses
        // createPathShort.
        BodyRequest request = new BodyRequest<BaseResponse>(getCoursewareGroupUrl(), "Category", BaseResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.appendPath(instId);
        request.appendPath(userId);
        request.appendPath(contentType.toString());
        request.appendPath(contentId);
        request.appendPath(String.valueOf(categoryId));
        request.addTokenHeader();
        request.setStrategy(RequestFactory.createPathShort());
        this.execute(request);
    }
}
