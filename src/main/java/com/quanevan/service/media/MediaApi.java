/*
 * Builds and sends HTTP requests to the media service for shows, contents, medias, stories, papers
 * and share links. Each public method creates a ServiceRunnable for plain queries or a BodyRequest
 * when a JSON body is needed. It then attaches the handler held by TaskRunner and the caller's
 * callback, appends path segments and query parameters, picks a RequestFactory strategy, usually
 * adds the token header, and passes the request to execute. URLs are rebuilt from
 * ServiceLocator.urls.MediaServiceBaseUrl on every call, so a changed base URL applies to the next
 * request. Two private request classes handle media creation and transfer, and markReviewed only
 * touches a local cache.
 */
package com.quanevan.service.media;

import android.os.Handler;
import android.text.TextUtils;

import com.quanevan.common.tracking.TrackProvider;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.BodyRequest;
import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.CreateContentResponse;
import com.quanevan.service.media.model.CreateMediaResponse;
import com.quanevan.service.media.model.GetMediaResponse;
import com.quanevan.service.media.model.GetShowDetailResponse;
import com.quanevan.service.media.model.MediasResponse;
import com.quanevan.service.media.model.RelatedLessonResponse;
import com.quanevan.service.media.model.SMediaBase;
import com.quanevan.service.media.model.ShowListResponse;
import com.quanevan.service.media.model.StoryInfoResponse;
import com.quanevan.service.media.model.eMediaPermission;
import com.quanevan.service.media.model.eMediaType;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.media.model.gson.gson_ContentFileArgu;
import com.quanevan.service.media.model.gson.gson_CreateContentArgu;
import com.quanevan.service.media.model.gson.gson_MediaBase;
import com.quanevan.service.media.model.gson.gson_TransferMediaOption;
import com.quanevan.service.media.model.gson.gson_UpdateContentArgu;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.ShareUrlArgu;
import com.quanevan.service.social.model.ShareUrlResponse;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.gson_ShareUrlArgu;
import com.quanevan.service.social.model.offlineCourse.QuestionUrlResponse;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;

public class MediaApi extends TaskRunner {

    /**
     * Reads the base URL on every call instead of caching it; a base B yields B + "/media", which
     * is the root for most requests in this class.
     */
    public String getMediaUrl() {
        return ServiceLocator.urls.MediaServiceBaseUrl + "/media";
    }

    /**
     * Root for the paper and content listings; it reads the base URL at call time, like
     * getMediaUrl.
     */
    public String getFolderUrl() {
        return ServiceLocator.urls.MediaServiceBaseUrl + "/folder";
    }

    /**
     * TaskRunner keeps this handler, and every request built here receives it through setHandler,
     * including the inner request classes via MediaApi.this.handler.
     */
    public MediaApi(Handler handler) {
        super(handler);
    }

    /**
     * 获取latest show
     */
    public void getLatestShow(String userId, eContentType type, ResponseCallback<GetShowDetailResponse> callback) {
        // Path order is Show/Latest, then userId, then the type only when one is given; a null
        // type leaves the path ending at the user id.
        ServiceRunnable<GetShowDetailResponse> runnable = new ServiceRunnable<>(getMediaUrl(), "Show/Latest", GetShowDetailResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);

        runnable.appendPath(userId);
        if (type != null) {
            runnable.appendPath(type.toString());
        }
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }

    /**
     * 获取我的show
     */
    public void getMyShow(String showId, eContentType type, ResponseCallback<GetShowDetailResponse> callback) {
        // Same construction as getLatestShow, but keyed by a show id under MyShow.
        ServiceRunnable<GetShowDetailResponse> runnable = new ServiceRunnable<>(getMediaUrl(), "MyShow", GetShowDetailResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);

        runnable.appendPath(showId);
        if (type != null) {
            runnable.appendPath(type.toString());
        }
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }

    /**
     * 同步show
     */
    public void syncShow(String showId, ResponseCallback<BaseResponse> callback) {
        // BodyRequest with no JSON body set: the show id travels only as the path segment after
        // SyncShow.
        BodyRequest<BaseResponse> runnable = new BodyRequest<>(getMediaUrl(), "SyncShow", BaseResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createPathShort());
        runnable.appendPath(showId);
        runnable.addTokenHeader();
        execute(runnable);
    }

    /**
     * 替换show: the show's content becomes contentId (of contentType, with this title and desc).
     */
    public void replaceShow(String showId, String contentId, eContentType contentType, String title, String desc, ResponseCallback<BaseResponse> callback) {
        // PUT Show/{showId}; the body is the same UpdateContentArgu that updateContent sends.
        BodyRequest<BaseResponse> runnable = new BodyRequest<>(getMediaUrl(), "Show", BaseResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.appendPath(showId);
        // The public flag is passed as null here, while updateContent forwards the caller's value
        // for it.
        runnable.setJsonBody(new gson_UpdateContentArgu(contentId, title, contentType, desc, null));
        runnable.setStrategy(RequestFactory.createPathShort());
        runnable.addTokenHeader();
        execute(runnable);
    }

    /**
     * 更新content
     */
    public void updateContent(String contentId, String title, eContentType contentType, String desc, Boolean contentPublic, ResponseCallback<BaseResponse> callback) {
        // Id, title, type, description and visibility all go in the JSON body; no segment follows
        // Content in the path.
        BodyRequest<BaseResponse> runnable = new BodyRequest<>(getMediaUrl(), "Content", BaseResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);

        runnable.setJsonBody(new gson_UpdateContentArgu(contentId, title, contentType, desc, contentPublic));
        runnable.setStrategy(RequestFactory.createPathShort());
        runnable.addTokenHeader();
        execute(runnable);
    }

    /**
     * 创建内容
     */
    public void createContent(String title, eContentType type, String desc, ResponseCallback<CreateContentResponse> callback) {
        // Uses createShortRetry, as do the other writes that create or send something here:
        // createContentWithType, createMedia, transferMedia and shareUrl. Reads mostly use
        // createDefault.
        BodyRequest<CreateContentResponse> runnable = new BodyRequest<>(getMediaUrl(), "Content", CreateContentResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);

        runnable.setJsonBody(new gson_CreateContentArgu(title, type, desc));
        runnable.setStrategy(RequestFactory.createShortRetry());
        runnable.addTokenHeader();
        execute(runnable);
    }

    /**
     * Creates content linked to another item, using the five-argument gson_CreateContentArgu
     * constructor that carries relatedId and relatedType alongside title, type and desc. The
     * constructor's argument order differs from this method's parameter order.
     */
    public void createContentWithType(String relatedId, eContentType relatedType, String desc,
                                      String title, eContentType contentType,
                                      ResponseCallback<CreateContentResponse> callback) {
        BodyRequest<CreateContentResponse> runnable = new BodyRequest<>(getMediaUrl(), "Content", CreateContentResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);

        runnable.setJsonBody(new gson_CreateContentArgu(title, contentType, relatedId, relatedType, desc));
        runnable.setStrategy(RequestFactory.createShortRetry());
        runnable.addTokenHeader();
        execute(runnable);
    }

    /**
     * 获取papers
     */
    public void searchPapers(String path, int start, int end, String keyword, eSearchType searchType, ResponseCallback<PapersResponse> callback) {
        // The caller-chosen path sits under the folder URL and is followed by Papers. searchType
        // must be non-null because toString is called on it. The keyword is added without the
        // emptiness check that getMyMedias applies.
        ServiceRunnable<PapersResponse> runnable = new ServiceRunnable<>(getFolderUrl(), path, PapersResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.appendPath("Papers");
        runnable.addQueryParam("searchType", searchType.toString());
        runnable.addQueryParam("startPos", start);
        runnable.addQueryParam("endPos", end);
        runnable.addQueryParam("search", keyword);

        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }

    /**
     * 获取papers
     */
    public void getMyPapers(eBookType bookType, int start, int end, String keyword, eSearchType searchType, ResponseCallback<PapersResponse> callback) {
        // The path is Mine/Papers, optionally followed by the book type. All four query parameters
        // are always added, so searchType must be non-null.
        ServiceRunnable<PapersResponse> runnable = new ServiceRunnable<>(getFolderUrl(), "Mine", PapersResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);

        runnable.appendPath("Papers");
        if (bookType != null) {
            runnable.appendPath(bookType.toString());
        }
        runnable.addQueryParam("startPos", start);
        runnable.addQueryParam("endPos", end);
        runnable.addQueryParam("search", keyword);
        runnable.addQueryParam("searchType", searchType.toString());

        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }

    /**
     * 创建一个media
     */
    public void createMedia(SMediaBase mediaBase, ResponseCallback<CreateMediaResponse> callback) {
        // CreateMediaRequest does all of the request setup; this method only submits it.
        CreateMediaRequest runnable = new CreateMediaRequest(mediaBase, callback);
        execute(runnable);
    }

    /**
     * 获取我的media
     */
    public void getMyMedias(eBookType bookType, eMyMediaQueryType queryType, int start, int end, String keyword, eMediaPermission permission, ResponseCallback<MediasResponse> callback) {
        // Optional filters become query parameters: bookType and permission are sent only when
        // non-null, and search only when the keyword is non-empty (TextUtils.isEmpty treats null
        // and "" alike). queryType is required. Example: null bookType, "" keyword and null
        // permission leave only queryType, startPos and endPos.
        ServiceRunnable<MediasResponse> runnable = new ServiceRunnable<>(getMediaUrl(), "MyMedias", MediasResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());

        if (bookType != null) {
            runnable.addQueryParam("bookType", bookType.toString());
        }
        runnable.addQueryParam("queryType", queryType.toString());
        runnable.addQueryParam("startPos", start);
        runnable.addQueryParam("endPos", end);
        if (!TextUtils.isEmpty(keyword)) {
            runnable.addQueryParam("search", keyword);
        }
        if (permission != null) {
            runnable.addQueryParam("mediaPermission", String.valueOf(permission));
        }

        runnable.addTokenHeader();
        execute(runnable);
    }

    /**
     * 获取MediaPapers
     */
    public void getMyMediaPapers(eBookType bookType, eMyMediaQueryType queryType, int start, int end, String keyword, eMediaPermission permission, ResponseCallback<PapersResponse> callback) {
        // Takes the same filters as getMyMedias but targets the folder URL, and bookType becomes a
        // path segment instead of a query parameter.
        ServiceRunnable<PapersResponse> runnable = new ServiceRunnable<>(getFolderUrl(), "MyMedias", PapersResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());

        if (bookType != null) {
            runnable.appendPath(bookType.toString());
        }

        runnable.addQueryParam("queryType", queryType.toString());
        runnable.addQueryParam("startPos", start);
        runnable.addQueryParam("endPos", end);
        if (!TextUtils.isEmpty(keyword)) {
            runnable.addQueryParam("search", keyword);
        }
        if (permission != null) {
            runnable.addQueryParam("mediaPermission", String.valueOf(permission));
        }

        runnable.addTokenHeader();
        execute(runnable);
    }

    /**
     * 分页获取我的media
     */
    public void getMediasPage(eBookType bookType, eMyMediaQueryType queryType, int start, int end, String keyword, ResponseCallback<MediasResponse> callback) {
        // Passes a null permission, so this entry point never sends mediaPermission.
        getMyMedias(bookType, queryType, start, end, keyword, null, callback);
    }

    public void getMediaById(String mediaId, ResponseCallback<BaseResponse> callback) {
        // No action segment is used: the path is the media URL followed by the id. String.valueOf
        // turns a null id into the text "null" instead of failing.
        ServiceRunnable<BaseResponse> runnable = new ServiceRunnable<>(getMediaUrl(), BaseResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);

        runnable.setStrategy(RequestFactory.createListShort());
        runnable.appendPath(String.valueOf(mediaId));
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void getFavorite(String mediaId, ResponseCallback<BaseResponse> callback) {
        // Favorite followed by the media id, typed as BaseResponse, so callers receive only the
        // fields that class maps.
        ServiceRunnable<BaseResponse> runnable = new ServiceRunnable<>(getMediaUrl(), "Favorite", BaseResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);

        runnable.setStrategy(RequestFactory.createListShort());
        runnable.appendPath(String.valueOf(mediaId));
        runnable.addTokenHeader();
        execute(runnable);
    }

    /**
     * 转移媒体
     */
    public void transferMedia(String mediaId, String destId, ResponseCallback<CreateMediaResponse> callback) {
        // TransferMediaRequest holds the setup; the reply is parsed as CreateMediaResponse.
        execute(new TransferMediaRequest(mediaId, destId, callback));
    }

    public void getStory(String storyId, TrackProvider trackProvider, ResponseCallback<StoryInfoResponse> callback) {
        // The path is V2/GetStory followed by the story id. The TrackProvider is handed to the
        // request as its tracker factory.
        ServiceRunnable<StoryInfoResponse> runnable = new ServiceRunnable<>(getMediaUrl(), "V2/GetStory", StoryInfoResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);

        runnable.setStrategy(RequestFactory.createDefault());
        runnable.appendPath(storyId);
        runnable.addTokenHeader();
        runnable.setTrackerFactory(trackProvider);
        execute(runnable);
    }

    /**
     * 获取指定的Media
     */
    public void getMediaWithTracking(String contentId, TrackProvider trackProvider, ResponseCallback<GetMediaResponse> callback) {
        // Unlike most calls here, this one sends no token header, and it turns on setAlwaysLog.
        // The content id is the only segment after the media URL.
        ServiceRunnable<GetMediaResponse> runnable = new ServiceRunnable<>(getMediaUrl(), GetMediaResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);

        runnable.setStrategy(RequestFactory.createDefault());
        runnable.appendPath(contentId);
        runnable.setTrackerFactory(trackProvider);
        runnable.setAlwaysLog(true);
        execute(runnable);
    }

    public void getHelperMedias(eMediaType type, ResponseCallback<MediasResponse> callback) {
        // Helpers followed by the media type. type must be non-null, and no token header is added.
        ServiceRunnable<MediasResponse> runnable = new ServiceRunnable<>(getMediaUrl(), "Helpers", MediasResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.appendPath(type.toString());
        runnable.setStrategy(RequestFactory.createDefault());
        execute(runnable);
    }

    public void getContentShow(String contentId, eContentType contentType,
                               TrackProvider trackProvider, ResponseCallback<GetShowDetailResponse> callback) {
        // The path is Content, then the type, then the id, which is the reverse of the parameter
        // order. contentType must be non-null.
        ServiceRunnable<GetShowDetailResponse> runnable = new ServiceRunnable<>(getMediaUrl(), "Content", GetShowDetailResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);

        runnable.appendPath(contentType.toString());
        runnable.appendPath(contentId);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        runnable.setTrackerFactory(trackProvider);
        execute(runnable);
    }

    public void getMineLessons(eContentType type, int start, int end, ResponseCallback<ShowListResponse> callback) {
        // Builds Contents, the type, then Mine/Lesson, with startPos and endPos as the page
        // bounds. Mine/Lesson is appended as a single two-level string.
        ServiceRunnable<ShowListResponse> runnable = new ServiceRunnable<>(getMediaUrl(), "Contents", ShowListResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);

        runnable.appendPath(type.toString());
        runnable.appendPath("Mine/Lesson");
        runnable.addQueryParam("startPos", start);
        runnable.addQueryParam("endPos", end);

        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }

    /**
     * 获取指定Content
     */
    public void getContent(String contentId, eContentType contentType, ResponseCallback<BaseResponse> callback) {
        // Same path as getContentShow, but typed as BaseResponse, with the createListShort
        // strategy and no tracker.
        ServiceRunnable<BaseResponse> runnable = new ServiceRunnable<>(getMediaUrl(), "Content", BaseResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);

        runnable.appendPath(contentType.toString());
        runnable.appendPath(contentId);
        runnable.setStrategy(RequestFactory.createListShort());
        runnable.addTokenHeader();
        execute(runnable);
    }

    /**
     * 通过media id获取指定Shows
     */
    public void getShowsByMedia(String mediaId, ResponseCallback<ShowListResponse> callback) {
        // Shows/Media followed by the media id.
        ServiceRunnable<ShowListResponse> runnable = new ServiceRunnable<>(getMediaUrl(), "Shows/Media", ShowListResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);

        runnable.appendPath(mediaId);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }

    /**
     * 保存上传内容信息
     */
    public void uploadContentInfo(eContentType type, String contentId, eContentType originalType, String fileName,
                                  String fileUrl, String url, ResponseCallback<BaseResponse> callback) {
        // gson_ContentFileArgu.createArgu builds the body from the six values in parameter order.
        // No id is appended to the path, so the content id travels only in the body.
        BodyRequest<BaseResponse> runnable = new BodyRequest<>(getMediaUrl(), "V2/Content/Upload/Info", BaseResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createPathShort());

        runnable.setJsonBody(gson_ContentFileArgu.createArgu(type, contentId, originalType, fileName, fileUrl, url));
        runnable.addTokenHeader();
        execute(runnable);
    }

    /**
     * 获取story详情
     */
    public void getStoryLesson(String storyId, TrackProvider trackProvider, ResponseCallback<StoryInfoResponse> callback) {
        // Same as getStory but under Story/Lesson, with setAlwaysLog on in addition to the
        // tracker.
        ServiceRunnable<StoryInfoResponse> runnable = new ServiceRunnable<>(getMediaUrl(), "Story/Lesson", StoryInfoResponse.class);
        runnable.appendPath(storyId);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        runnable.setAlwaysLog(true);
        runnable.setTrackerFactory(trackProvider);
        execute(runnable);
    }

    /**
     * 获取papers
     */
    public void searchContents(String path, int start, int end, String keyword, ResponseCallback<PapersResponse> callback) {
        // Mirrors searchPapers, with Contents in place of Papers and no searchType parameter.
        ServiceRunnable<PapersResponse> runnable = new ServiceRunnable<>(getFolderUrl(), path, PapersResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.appendPath("Contents");
        runnable.addQueryParam("startPos", start);
        runnable.addQueryParam("endPos", end);
        runnable.addQueryParam("search", keyword);

        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }

    /**
     * When argu is null or has no sharePlatformType, nothing is sent and the callback is never
     * called. The URL is built from the base URL plus share/Share/Url rather than from
     * getMediaUrl, and the argument is wrapped in gson_ShareUrlArgu for the body.
     */
    public void shareUrl(ShareUrlArgu argu, ResponseCallback<ShareUrlResponse> callback){

        if (argu != null && argu.sharePlatformType!=null){
            BodyRequest<ShareUrlResponse> runnable = new BodyRequest<ShareUrlResponse>(ServiceLocator.urls.MediaServiceBaseUrl,"share/Share/Url",ShareUrlResponse.class);
            runnable.setHandler(handler);
            runnable.setCallback(callback);
            runnable.addTokenHeader();
            runnable.setJsonBody(new gson_ShareUrlArgu(argu));
            runnable.setStrategy(RequestFactory.createShortRetry());
            execute(runnable);
        }

    }

    /**
     * 获取关联课程
     */
    public void getRelatedLessons(String storyId, ResponseCallback<RelatedLessonResponse> callback) {
        // RelatedLesson followed by the story id.
        ServiceRunnable<RelatedLessonResponse> runnable = new ServiceRunnable<>(getMediaUrl(), "RelatedLesson", RelatedLessonResponse.class);
        runnable.setHandler(handler);
        runnable.setCallback(callback);

        runnable.appendPath(storyId);
        runnable.setStrategy(RequestFactory.createDefault());
        runnable.addTokenHeader();
        execute(runnable);
    }

    public void getQuestionUrl(String contentId,eCourseOpenType courseOpenType,ResponseCallback<QuestionUrlResponse>callback){
        // Lesson/QuestionUrl, then the content id, then the open type. courseOpenType must be
        // non-null, and no token header is added.
        ServiceRunnable<QuestionUrlResponse>runnable = new ServiceRunnable<>(getMediaUrl(),"Lesson/QuestionUrl",QuestionUrlResponse.class);
        runnable.appendPath(contentId);
        runnable.appendPath(courseOpenType.toString());
        runnable.setHandler(handler);
        runnable.setCallback(callback);
        runnable.setStrategy(RequestFactory.createDefault());
        execute(runnable);

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private class CreateMediaRequest extends BodyRequest<CreateMediaResponse> {
        /**
         * Posts to the bare media URL with no path segment. The SMediaBase is placed in the
         * MediaBase field of a gson_MediaBase wrapper, and that wrapper is the JSON body.
         */
        public CreateMediaRequest(SMediaBase mediaBase, ResponseCallback<CreateMediaResponse> callback) {
            super(getMediaUrl(), CreateMediaResponse.class);
            setHandler(MediaApi.this.handler);
            setCallback(callback);

            setStrategy(RequestFactory.createShortRetry());

            gson_MediaBase module = new gson_MediaBase();
            module.MediaBase = mediaBase;
            setJsonBody(module);
            addTokenHeader();
        }
    }

    private class TransferMediaRequest extends BodyRequest<CreateMediaResponse> {
        /**
         * Sends to TransferMedia with both ids written straight into option.TransferOption, so
         * gson_TransferMediaOption must create that member before this constructor runs.
         */
        public TransferMediaRequest(String mediaId, String destId, ResponseCallback<CreateMediaResponse> callback) {
            super(getMediaUrl(), "TransferMedia", CreateMediaResponse.class);
            setHandler(MediaApi.this.handler);
            setCallback(callback);

            setStrategy(RequestFactory.createShortRetry());

            gson_TransferMediaOption option = new gson_TransferMediaOption();
            option.TransferOption.mediaId = mediaId;
            option.TransferOption.destId = destId;

            setJsonBody(option);
            addTokenHeader();
        }
    }

    /**
     * The show was reviewed (or its review changed): its cached details are fetched again on the
     * next open, so the review shows up.
     */
    public void markReviewed(String contentId) {
        // Drops only the cache entry keyed by this content id; no request is sent and nothing is
        // reported back.
        ServiceLocator.showCache.invalidate(contentId);
    }
}
