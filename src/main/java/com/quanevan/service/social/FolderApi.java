/*
 * Wraps the social service's folder endpoints for listing papers and folder-group contents with
 * paging and search, and for removing one content from a group. Each method builds a
 * ServiceRunnable under getFolderUrl with path segments, query values, a token header and a
 * RequestFactory strategy, then calls execute, and results go only to the callback. In every
 * listing method the caller's doneCount is sent as the endPos query value.
 */
package com.quanevan.service.social;

import android.os.Handler;
import android.text.TextUtils;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eSearchType;

public class FolderApi extends TaskRunner {

    public FolderApi(Handler handler) {
        super(handler);
    }

    public static String getFolderUrl() {
        return ServiceLocator.urls.SocialServiceBaseUrl + "/folder";
    }

    /**
     * The segments are Group, Contents and groupId, followed by the media type when it is
     * non-null, so a null mediaType lists the group with no type segment.
     */
    public void listFolderGroupContents(String groupId, eQueryMeidaType mediaType, int startPos, int doneCount, String searchKey, ResponseCallback<PapersResponse> callback) {
        ServiceRunnable request = new ServiceRunnable<PapersResponse>(getFolderUrl(), "Group", PapersResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.appendPath("Contents");
        request.appendPath(groupId);
        if (mediaType != null) {
            request.appendPath(mediaType.toString());
        }
        request.addQueryParam("startPos", startPos);
        request.addQueryParam("endPos", doneCount);
        request.addQueryParam("search", searchKey);
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        this.execute(request);
    }

    /**
     * Uses the fixed category segment 0 and calls searchType.toString() without a check.
     * searchType must therefore be non-null, or a NullPointerException is thrown before execute.
     * searchKey is sent even when it is null or empty.
     */
    public void listCategoryPapers(eSearchType searchType, int startPos, int doneCount, String searchKey, ResponseCallback<PapersResponse> callback) {
        ServiceRunnable request = new ServiceRunnable<PapersResponse>(getFolderUrl(), "Category", PapersResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.appendPath("0");
        request.appendPath("Papers");
        request.addQueryParam("startPos", startPos);
        request.addQueryParam("endPos", doneCount);
        request.addQueryParam("search", searchKey);
        request.addQueryParam("searchType", searchType.toString());
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        this.execute(request);
    }

    /**
     * Here groupId comes before Contents, under V2; listFolderGroupContents uses the reverse
     * order. searchType must be non-null for the same reason as in listCategoryPapers.
     */
    public void listV2Contents(eSearchType searchType, String groupId, int startPos, int doneCount, String searchKey, ResponseCallback<PapersResponse> callback) {
        ServiceRunnable request = new ServiceRunnable<PapersResponse>(getFolderUrl(), "V2", PapersResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.appendPath(groupId);
        request.appendPath("Contents");
        request.addQueryParam("startPos", startPos);
        request.addQueryParam("endPos", doneCount);
        request.addQueryParam("search", searchKey);
        request.addQueryParam("searchType", searchType.toString());
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        this.execute(request);
    }

    /**
     * The category is a segment chosen by the caller instead of the fixed 0, and both filters are
     * optional: search is skipped when null or empty, and searchType when null. The strategy is
     * set before the path, which is harmless since every setter runs before execute.
     */
    public void searchCategoryPapers(eSearchType searchType, String category, String searchKey, int startPos, int doneCount, ResponseCallback<PapersResponse> callback) {
        ServiceRunnable request = new ServiceRunnable<PapersResponse>(getFolderUrl(), "Category", PapersResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createDefault());
        request.appendPath(category);
        request.appendPath("Papers");
        request.addQueryParam("startPos", startPos);
        request.addQueryParam("endPos", doneCount);
        if (!TextUtils.isEmpty(searchKey))
            request.addQueryParam("search", searchKey);
        if (searchType != null)
            request.addQueryParam("searchType", searchType.toString());

        request.addTokenHeader();
        this.execute(request);
    }

    /**
     * listCategoryPapers narrowed to one subject (the subject query value).
     */
    public void searchPapersBySubject(eSearchType searchType, String subject, int startPos, int doneCount, String searchKey, ResponseCallback<PapersResponse> callback) {
        // Same request as listCategoryPapers plus the subject query value, so searchType must
        // again be non-null.
        ServiceRunnable request = new ServiceRunnable<PapersResponse>(getFolderUrl(), "Category", PapersResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.appendPath("0");
        request.appendPath("Papers");
        request.addQueryParam("startPos", startPos);
        request.addQueryParam("endPos", doneCount);
        request.addQueryParam("search", searchKey);
        request.addQueryParam("searchType", searchType.toString());
        request.addQueryParam("subject", subject);
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        this.execute(request);
    }


    /**
     * Removes a content from the class folder: DELETE /folder/Group/Content/{contentId}.
     */
    public void removeGroupContent(String contentId, ResponseCallback<BaseResponse> callback) {
        // The path is Group, then Content in the singular, then contentId, with no paging values
        // and no body.
        ServiceRunnable request = new ServiceRunnable<BaseResponse>(getFolderUrl(), "Group", BaseResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.appendPath("Content");
        request.appendPath(contentId);
        request.setStrategy(RequestFactory.createListShort());
        request.addTokenHeader();
        this.execute(request);
    }
}
