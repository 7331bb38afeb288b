/*
 * Builds and sends requests to the social service's "/share" endpoint for shares, categories,
 * likes, recommendations, assignments and book binding. Each public method creates either a
 * ServiceRunnable, which carries data only in path segments and query parameters, or a
 * BodyRequest, which can also carry a JSON body built from a gson_* wrapper. The method then
 * attaches the handler held by this TaskRunner and the caller's typed callback, picks a
 * RequestFactory strategy, and often adds the token header. It hands the task to execute() last,
 * after every setting is in place. No method returns a result: the response arrives through the
 * callback, parsed into the class given to the task's constructor.
 */
package com.quanevan.service.social;

import android.os.Handler;
import android.text.TextUtils;

import com.quanevan.service.ai.model.DialogueShareInfoResponse;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.BodyRequest;
import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.media.model.WordBookCategoryListResponse;
import com.quanevan.service.social.model.AssignedSharesResponse;
import com.quanevan.service.social.model.BindBookResponse;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.CategoryResponse;
import com.quanevan.service.social.model.ExamArgu;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.LikeResponse;
import com.quanevan.service.social.model.LikeShareResponse;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.ProductShareResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SShareCountArgu;
import com.quanevan.service.social.model.SerialDaysResponse;
import com.quanevan.service.social.model.ShareCountResponse;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.SolventShareResponse;
import com.quanevan.service.social.model.eActionType;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eMediaType;
import com.quanevan.service.social.model.ePaidBookType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eShareGroupType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.service.social.model.eUserShareRankType;
import com.quanevan.service.social.model.gson_CategoryArgu;
import com.quanevan.service.social.model.gson_CategoryArguCustom;
import com.quanevan.service.social.model.gson_ExamArgu;
import com.quanevan.service.social.model.gson_InstGroupShareArgu;
import com.quanevan.service.social.model.gson_Like;
import com.quanevan.service.social.model.gson_RecommendStoriesArgu;
import com.quanevan.service.social.model.gson_ShareCountArgu;
import com.quanevan.service.social.model.gson_ShareMediaOption;
import com.quanevan.service.user.model.OpusesResponse;
import com.quanevan.service.user.model.eQueryOpusParam;

import java.util.List;

/**
 * Holds no fields of its own; every method reads the handler inherited from TaskRunner and
 * rebuilds the base URL, so all instances that share a handler send their callbacks through it.
 */
public class ShareService extends TaskRunner {

    /**
     * Java's default enum toString() returns the constant's name, so these values become path
     * segments spelled exactly as written, for example weekHottest becomes ".../weekHottest".
     * Renaming a constant changes the URL that is sent.
     */
    public enum EStoryType {
        hottest, weekHottest, monthHottest, lastMonthHottest, newest, recommend, all, month, day;
    }

    /**
     * The handler reaches TaskRunner here, and each method later passes it to its task through
     * setHandler(handler).
     */
    public ShareService(Handler handler) {
        super(handler);
    }

    /**
     * The URL is rebuilt on every call from ServiceLocator.urls.SocialServiceBaseUrl, so a base
     * URL changed at runtime applies to all later requests. With a base of ".../social" this
     * returns ".../social/share", and each method's second constructor argument is the endpoint
     * under it.
     */
    public String getServiceUrl() {
        return ServiceLocator.urls.SocialServiceBaseUrl + "/share";
    }

    /**
     * 获取当前用户推荐目录
     */
    public void getCategories(eCategoryType type, int startPos, int endPos, ResponseCallback<CategoriesResponse> callback) {
        // Sends no token header, unlike most of the listing methods below.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "Categories", CategoriesResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.addQueryParam("startPos", startPos);
        task.addQueryParam("endPos", endPos);
        // A null type leaves the ct parameter out of the request entirely; it is not sent as an
        // empty value.
        if (type != null)
            task.addQueryParam("ct", type.toString());
        task.setStrategy(RequestFactory.createDefault());
        execute(task);
    }

    /**
     * 获取指定目录内容
     */
    public void getCategoryShares(String categoryId, String search, int startPos, int endPos, ResponseCallback<SharesResponse> callback) {
        // Builds the path Category/{categoryId}/Shares. It always sets ct to ExaminationPaper, so
        // only the caller's categoryId, search and paging differ between calls. search is added
        // even when empty, whereas searchCategoryShares leaves it out.
        BodyRequest task = new BodyRequest<>(getServiceUrl(), "Category", SharesResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.appendPath(categoryId);
        task.appendPath("Shares");
        task.addQueryParam("startPos", startPos);
        task.addQueryParam("endPos", endPos);
        task.addQueryParam("search", search);
        task.addQueryParam("ct", eContentType.ExaminationPaper.toString());
        task.setStrategy(RequestFactory.createDefault());
        task.addTokenHeader();
        execute(task);
    }

    /**
     * 获取学校推荐目录
     */
    public void getSchoolCategoriesByHeight(int startPos, int endPos, int height, ePaidBookType type, ResponseCallback<CategoriesResponse> callback) {
        // The path grows to Shares/School/Categorys, plus the ePaidBookType name when type is
        // non-null. For example, a null type gives
        // Shares/School/Categorys?startPos=..&endPos=..&h=0 when called through
        // getSchoolCategories.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "Shares", CategoriesResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.appendPath("School");
        task.appendPath("Categorys");
        if (type != null)
            task.appendPath(type.toString());
        task.addQueryParam("startPos", startPos);
        task.addQueryParam("endPos", endPos);
        // The height is sent as the short query key "h", and getSchoolCategories always passes 0
        // here.
        task.addQueryParam("h", height);
        task.setStrategy(RequestFactory.createDefault());
        execute(task);
    }

    /**
     * Delegates with a height of 0, so callers that don't care about height share one code path.
     */
    public void getSchoolCategories(int startPos, int endPos, ePaidBookType type, ResponseCallback<CategoriesResponse> callback) {
        getSchoolCategoriesByHeight(startPos, endPos, 0, type, callback);
    }

    /**
     * 根据外部传递id获取可识别的视频
     */
    public void getAgcVideo(eContentType type, String id, ResponseCallback<BaseResponse> callback) {
        // Gives AgcVideo/{type}/{id}, or AgcVideo/{id} when type is null. The id is appended
        // unchecked, and no token header is sent.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "AgcVideo", BaseResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        if (type != null) {
            task.appendPath(type.toString());
        }
        task.appendPath(id);
        task.setStrategy(RequestFactory.createDefault());
        execute(task);
    }

    /**
     * 获取图书馆分享
     */
    public void getPublicSharesByMedia(int startPos, int endPos, eMediaType mediaField, EStoryType storyType, ResponseCallback<SharesResponse> callback) {
        // The media name is formatted into the endpoint string itself, not added through
        // appendPath. A null mediaField therefore throws NullPointerException here, before any
        // task exists.
        String path = String.format("PublicShares/%s", mediaField.toString());
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), path, SharesResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.addQueryParam("startPos", startPos);
        task.addQueryParam("endPos", endPos);
        // Appending after the query parameters still yields PublicShares/{media}/{storyType}. Path
        // and query are kept apart on the task, so the order of these calls matters only among the
        // appendPath calls.
        task.appendPath(storyType.toString());
        task.setStrategy(RequestFactory.createDefault());
        execute(task);
    }

    /**
     * 获取图书馆最新作品或推荐作品
     */
    public void getPublicStoryShares(int startPos, int endPos, EStoryType storyType, boolean isEnd, ResponseCallback<SharesResponse> callback) {
        // Uses the four-argument ServiceRunnable constructor to pass the caller's isEnd flag
        // through. The path becomes PublicShares/story/{storyType}, and a token header is sent,
        // unlike getPublicSharesByMedia.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "PublicShares/story", SharesResponse.class, isEnd);
        task.setHandler(handler);
        task.setCallback(callback);
        task.appendPath(storyType.toString());
        task.addQueryParam("startPos", startPos);
        task.addQueryParam("endPos", endPos);
        task.setStrategy(RequestFactory.createDefault());
        task.addTokenHeader();
        execute(task);
    }

    /**
     * 添加作品到我的空间
     */
    public void shareMedia(final ShareOption shareOption, ResponseCallback<BaseResponse> callback) {
        // An anonymous subclass with an instance initializer builds and sets the JSON body during
        // construction, so the body is already present when the setters below run. shareOption has
        // to be final for the initializer to read it.
        @SuppressWarnings("serial")
        BodyRequest task = new BodyRequest<BaseResponse>(getServiceUrl(), "ShareMedia", BaseResponse.class) {
            {
                @SuppressWarnings("serial")
                gson_ShareMediaOption option = new gson_ShareMediaOption();
                // Copies fields one by one into the gson_ShareMediaOption wrapper. Any ShareOption
                // field not copied here is never sent, so a new field needs a matching line.
                option.ShareOption.mediaId = shareOption.mediaId;
                option.ShareOption.shareType = shareOption.shareType;
                option.ShareOption.contentType = shareOption.contentType;

                option.ShareOption.destId = shareOption.destId;
                option.ShareOption.categoryId = shareOption.categoryId;
                option.ShareOption.index = shareOption.index;
                option.ShareOption.shareGroupType = shareOption.shareGroupType;
                setJsonBody(option);
            }
        };
        task.setHandler(handler);
        task.setCallback(callback);
        task.setStrategy(RequestFactory.createShortRetry());
        task.addTokenHeader();
        execute(task);
    }

    /**
     * Same ShareMedia request as shareMedia, but it fixes index to "0" and shareGroupType to
     * myFolder and leaves categoryId unset.
     */
    @Deprecated
    public void shareMediaToFolder(final String mediaId, final ShareOption.eShareType shareType, final String destId, final eContentType contentType, ResponseCallback<BaseResponse> callback) {
        @SuppressWarnings("serial")
        BodyRequest task = new BodyRequest<BaseResponse>(getServiceUrl(), "ShareMedia", BaseResponse.class) {
            {
                @SuppressWarnings("serial")
                gson_ShareMediaOption option = new gson_ShareMediaOption();
                option.ShareOption.mediaId = mediaId;
                option.ShareOption.shareType = shareType;
                option.ShareOption.index = "0";
                option.ShareOption.contentType = contentType;

                option.ShareOption.destId = destId;
                option.ShareOption.shareGroupType = eShareGroupType.myFolder;
                setJsonBody(option);
            }
        };
        task.setHandler(handler);
        task.setCallback(callback);
        task.setStrategy(RequestFactory.createShortRetry());
        task.addTokenHeader();
        execute(task);
    }

    /**
     * Like shareMediaToFolder, but it also sends the caller's categoryId and index. shareGroupType
     * is still fixed to myFolder.
     */
    @Deprecated
    public void shareMediaToFolderWithCategory(final String mediaId, final String categoryId, final ShareOption.eShareType shareType, final String destId, final eContentType contentType, final String index,
                                               ResponseCallback<BaseResponse> callback) {
        @SuppressWarnings("serial")
        BodyRequest task = new BodyRequest<BaseResponse>(getServiceUrl(), "ShareMedia", BaseResponse.class) {
            {
                @SuppressWarnings("serial")
                gson_ShareMediaOption option = new gson_ShareMediaOption();
                option.ShareOption.mediaId = mediaId;
                option.ShareOption.shareType = shareType;
                option.ShareOption.contentType = contentType;

                option.ShareOption.destId = destId;
                option.ShareOption.categoryId = categoryId;
                option.ShareOption.index = index;
                option.ShareOption.shareGroupType = eShareGroupType.myFolder;
                setJsonBody(option);
            }
        };
        task.setHandler(handler);
        task.setCallback(callback);
        task.setStrategy(RequestFactory.createShortRetry());
        task.addTokenHeader();
        execute(task);
    }

    /**
     * 对作品集点赞、加花
     */
    public void likeShare(String shareId, eContentType contentType, eActionType actionType, int flowerCount, ResponseCallback<LikeShareResponse> callback) {
        // Passes a null contentId. With a non-flower action the shareId therefore lands in mediaId
        // and contentId stays null; with flower it lands in shareId.
        likeShareContent(shareId, null, contentType, actionType, flowerCount, callback);
    }

    /**
     * @param likeId shareId or mediaId
     */
    public void likeShareContent(String likeId, String contentId, eContentType contentType, eActionType actionType, int flowerCount, ResponseCallback<LikeShareResponse> callback) {
        // The action type decides which id field is filled. flower puts likeId into shareId; every
        // other action puts it into mediaId together with contentId. For example, (s1, c1, like,
        // 0) sends mediaId=s1 and contentId=c1, while (s1, c1, flower, 3) sends shareId=s1 and
        // point=3 and drops c1.
        @SuppressWarnings("serial")
        gson_Like like = new gson_Like();
        like.Like.actionType = actionType;
        like.Like.contentType = contentType;
        if (actionType == eActionType.flower) {
            like.Like.shareId = likeId;
        } else {
            like.Like.mediaId = likeId;
            like.Like.contentId = contentId;
        }
        // option is always good, and point takes flowerCount whatever the action, so non-flower
        // callers usually pass the count they want recorded as point.
        like.Like.option = gson_Like.LIKE_OPTIONE.good;
        like.Like.point = flowerCount;

        postLike(like, callback);
    }

    /**
     * Fixes the action to lectureLike and the content type to Lecture. The lecture id goes into
     * contentId and the student into studentId; neither shareId nor mediaId is set.
     */
    public void likeLecture(String lectuerId, String studentId, int flowerCount, ResponseCallback<LikeShareResponse> callback) {
        @SuppressWarnings("serial")
        gson_Like like = new gson_Like();
        like.Like.actionType = eActionType.lectureLike;
        like.Like.contentType = eContentType.Lecture;
        like.Like.contentId = lectuerId;
        like.Like.studentId = studentId;
        like.Like.point = flowerCount;
        like.Like.option = gson_Like.LIKE_OPTIONE.good;

        postLike(like, callback);
    }

    /**
     * Sends both like builders to the Like endpoint with the token header and the short-retry
     * strategy, so a change here affects likeShare, likeShareContent and likeLecture alike.
     */
    private void postLike(gson_Like like, ResponseCallback<LikeShareResponse> callback) {
        BodyRequest task = new BodyRequest<>(getServiceUrl(), "Like", LikeShareResponse.class);
        task.setJsonBody(like);
        task.addTokenHeader();
        task.setHandler(handler);
        task.setCallback(callback);
        task.setStrategy(RequestFactory.createShortRetry());
        execute(task);
    }

    /**
     * 获取用户作品集
     */
    public void getUserShares(String userId, eUserShareRankType userShareRankType, eQueryMeidaType mediaType, int startPos, int endPos, ResponseCallback<SharesResponse> callback) {
        // Gives UserShares/{userId}. rt and mediaType come from toString() on the enums without a
        // null check, so a null enum throws NullPointerException before execute.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "UserShares", SharesResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.setStrategy(RequestFactory.createDefault());
        task.appendPath(userId);
        task.addQueryParam("startPos", startPos);
        task.addQueryParam("endPos", endPos);
        task.addQueryParam("rt", userShareRankType.toString());
        task.addQueryParam("mediaType", mediaType.toString());
        task.addTokenHeader();
        execute(task);

    }

    /**
     * 获取机构老师作品集
     */
    public void getTeacherShares(eQueryMeidaType mediaField, EStoryType storyType, int startPos, int endPos, ResponseCallback<SharesResponse> callback) {
        // Builds TeacherShares/{mediaField}/{storyType}, in that order, with paging in the query
        // and the token header added.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "TeacherShares", SharesResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.setStrategy(RequestFactory.createDefault());
        task.appendPath(mediaField.toString());
        task.appendPath(storyType.toString());
        task.addQueryParam("startPos", startPos);
        task.addQueryParam("endPos", endPos);
        task.addTokenHeader();
        execute(task);
    }

    /**
     * 删除作品
     */
    public void removeShare(String shareId, ResponseCallback<BaseResponse> callback) {
        // Gives Remove/{shareId} with the createListShort strategy, which the category and
        // recommendation deletions below also use.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "Remove", BaseResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.setStrategy(RequestFactory.createListShort());
        task.appendPath(shareId);
        task.addTokenHeader();
        execute(task);
    }

    /**
     * 获取班级作品
     */
    public void getGroupShares(String groupId, eQueryMeidaType mediaField, int startPos, int endPos, final String status, ResponseCallback<SharesResponse> callback) {
        // Builds GroupShares/{groupId}/{mediaField}. status is sent only when non-null, so an
        // empty string is still sent as status=.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "GroupShares", SharesResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.setStrategy(RequestFactory.createDefault());
        task.appendPath(groupId);
        task.appendPath(mediaField.toString());
        task.addQueryParam("startPos", startPos);
        task.addQueryParam("endPos", endPos);
        if (status != null)
            task.addQueryParam("status", status);
        task.addTokenHeader();
        execute(task);
    }

    /**
     * 对班级作品排序
     */
    public void sortGroupShares(String groupId, String shareId, String index, eQueryMeidaType mediaField, ResponseCallback<BaseResponse> callback) {
        // The raw BodyRequest parses into SharesResponse while the callback is typed BaseResponse;
        // raw types let this compile. The sort position travels in the JSON body, not in the path.
        BodyRequest task = new BodyRequest(getServiceUrl(), "GroupShares/Sort", SharesResponse.class);
        gson_InstGroupShareArgu instGroupShareArgu = new gson_InstGroupShareArgu();
        instGroupShareArgu.InstGroupShareArgu.setGroupId(groupId);
        instGroupShareArgu.InstGroupShareArgu.setShareId(shareId);
        instGroupShareArgu.InstGroupShareArgu.setIndex(index);
        instGroupShareArgu.InstGroupShareArgu.setMediaType(mediaField);
        task.setJsonBody(instGroupShareArgu);
        task.addTokenHeader();
        task.setHandler(handler);
        task.setCallback(callback);
        task.setStrategy(RequestFactory.createPathShort());
        execute(task);
    }

    /**
     * 获取推荐作品列表
     */
    public void getRecommendShares(eQueryMeidaType mediaField, int startPos, int endPos, ResponseCallback<SharesResponse> callback) {
        // Recommend is shared by three methods: the list reads query parameters, cancelRecommend
        // appends a shareId, and recommendStories sends a JSON body. The strategy and the
        // arguments are what tell them apart.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "Recommend", SharesResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.addQueryParam("mediaType", mediaField.toString());
        task.addQueryParam("startPos", startPos);
        task.addQueryParam("endPos", endPos);
        task.setStrategy(RequestFactory.createDefault());
        task.addTokenHeader();
        execute(task);
    }

    /**
     * 取消推荐
     */
    public void cancelRecommend(String shareId, ResponseCallback<BaseResponse> callback) {
        // Gives Recommend/{shareId} with the createListShort strategy and the token header.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "Recommend", BaseResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.appendPath(shareId);
        task.setStrategy(RequestFactory.createListShort());
        task.addTokenHeader();
        execute(task);
    }

    /**
     * 推荐图书馆作品
     */
    public void recommendStories(List<SShare> shares, String bookDesc, ResponseCallback<BaseResponse> callback) {
        BodyRequest task = new BodyRequest<>(getServiceUrl(), "Recommend", BaseResponse.class);
        task.setHandler(handler);
        gson_RecommendStoriesArgu args = new gson_RecommendStoriesArgu();
        // Each share becomes one RecommendStory with index "0" and its shareId, kept in list
        // order. An empty list sends an empty recommendStories list, and a null list throws
        // NullPointerException in this loop before execute.
        for (SShare share : shares) {
            gson_RecommendStoriesArgu.RecommendStory story = args.createRecommendStory();
            story.index = "0";
            story.shareId = share.shareId;

            args.RecommendStoriesArgu.recommendStories.add(story);
        }

        task.setJsonBody(args);
        task.setCallback(callback);
        task.setStrategy(RequestFactory.createShortRetry());
        task.addTokenHeader();
        execute(task);
    }

    /**
     * 统计作品数量
     */
    public void getShareCount(SShareCountArgu argu, ResponseCallback<ShareCountResponse> callback) {
        // The SShareCountArgu is wrapped in gson_ShareCountArgu for the body, with the short-retry
        // strategy and the token header.
        BodyRequest task = new BodyRequest<>(getServiceUrl(), "ShareCount", ShareCountResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.setStrategy(RequestFactory.createShortRetry());
        task.setJsonBody(new gson_ShareCountArgu(argu));
        task.addTokenHeader();
        execute(task);
    }

    /**
     * 首页在线作品，机构内部作品
     */
    public void getStoryShares(eQueryMeidaType mediaField, eCrowdScope crowdScope, eTimeScope timeScope, String groupId, String targetDate, int startPos, int endPos, ResponseCallback<SharesResponse> callback) {
        // Builds StoryShares/{crowdScope}/{timeScope}. groupId and targetDate go into the query as
        // given, under the keys groupId and queryDate.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "StoryShares", SharesResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.setStrategy(RequestFactory.createDefault());
        task.appendPath(crowdScope.toString());
        task.appendPath(timeScope.toString());
        task.addQueryParam("groupId", groupId);
        task.addQueryParam("queryDate", targetDate);
        task.addQueryParam("mediaType", mediaField.toString());
        task.addQueryParam("startPos", startPos);
        task.addQueryParam("endPos", endPos);
        task.addTokenHeader();
        execute(task);
    }

    /**
     * 新增目录
     */
    public void addCategory(LSCategory category, ResponseCallback<CategoryResponse> callback, boolean isDubbing) {
        // Posts to Category, the same endpoint updateCategory uses; only the body (no id here) and
        // the strategy differ.
        BodyRequest task = new BodyRequest<>(getServiceUrl(), "Category", CategoryResponse.class);
        gson_CategoryArgu argu = new gson_CategoryArgu();
        argu.CategoryArgu.title = category.title;
        argu.CategoryArgu.desc = category.desc;
        argu.CategoryArgu.index = category.index;
        // isDubbing is assigned only when true. A false argument leaves the field at whatever
        // gson_CategoryArgu sets by default, unlike updateCategoryDubbing, which always writes it.
        if (isDubbing == true)
            argu.CategoryArgu.isDubbing = isDubbing;
        task.setJsonBody(argu);
        task.setHandler(handler);
        task.setCallback(callback);
        task.setStrategy(RequestFactory.createShortRetry());
        task.addTokenHeader();
        execute(task);
    }

    /**
     * 新增目录
     */
    public void addCustomCategory(LSCategory category, ResponseCallback<CategoryResponse> callback, String moduleId) {
        // Uses the addCategories endpoint and the gson_CategoryArguCustom wrapper, which adds
        // moduleId. isDubbing is always false here.
        BodyRequest task = new BodyRequest<>(getServiceUrl(), "addCategories", CategoryResponse.class);
        gson_CategoryArguCustom argu = new gson_CategoryArguCustom();
        argu.CategoryArgu.title = category.title;
        argu.CategoryArgu.desc = category.desc;
        argu.CategoryArgu.index = category.index;
        argu.CategoryArgu.isDubbing = false;
        argu.CategoryArgu.moduleId = moduleId;
        task.setJsonBody(argu);
        task.setHandler(handler);
        task.setCallback(callback);
        task.setStrategy(RequestFactory.createShortRetry());
        task.addTokenHeader();
        execute(task);
    }

    /**
     * 更新目录
     */
    public void updateCategory(LSCategory category, ResponseCallback<CategoryResponse> callback) {
        // The body carries the category id alongside title, desc and index, and the strategy is
        // createPathShort. Those are the only differences from addCategory's Category request.
        BodyRequest task = new BodyRequest<>(getServiceUrl(), "Category", CategoryResponse.class);
        gson_CategoryArgu argu = new gson_CategoryArgu();
        argu.CategoryArgu.id = category.id;
        argu.CategoryArgu.title = category.title;
        argu.CategoryArgu.desc = category.desc;
        argu.CategoryArgu.index = category.index;
        task.setJsonBody(argu);
        task.setHandler(handler);
        task.setCallback(callback);
        task.setStrategy(RequestFactory.createPathShort());
        task.addTokenHeader();
        execute(task);
    }

    /**
     * Same as updateCategory, except isDubbing is always written, including false.
     */
    public void updateCategoryDubbing(LSCategory category, boolean isDubbing, ResponseCallback<CategoryResponse> callback) {
        BodyRequest task = new BodyRequest<>(getServiceUrl(), "Category", CategoryResponse.class);
        gson_CategoryArgu argu = new gson_CategoryArgu();
        argu.CategoryArgu.id = category.id;
        argu.CategoryArgu.title = category.title;
        argu.CategoryArgu.desc = category.desc;
        argu.CategoryArgu.index = category.index;
        argu.CategoryArgu.isDubbing = isDubbing;
        task.setJsonBody(argu);
        task.setHandler(handler);
        task.setCallback(callback);
        task.setStrategy(RequestFactory.createPathShort());
        task.addTokenHeader();
        execute(task);
    }

    /**
     * 删除目录
     */
    public void deleteCategory(String categoryId, ResponseCallback<BaseResponse> callback) {
        // Gives Category/{categoryId} with the createListShort strategy and the token header.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "Category", BaseResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.appendPath(categoryId);
        task.setStrategy(RequestFactory.createListShort());
        task.addTokenHeader();
        execute(task);
    }

    /**
     * 获取配音目录
     */
    public void getDubbingCategories(int startPos, int endPos, boolean isDubbing, ResponseCallback<CategoriesResponse> callback) {
        // The boolean is sent as the literal string "true" or "false".
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "Categories", CategoriesResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.addQueryParam("startPos", startPos);
        task.addQueryParam("endPos", endPos);
        task.addQueryParam("isDubbing", isDubbing ? "true" : "false");
        task.setStrategy(RequestFactory.createDefault());
        task.addTokenHeader();
        execute(task);
    }

    /**
     * 获取配音目录 根据类型
     */
    public void getDubbingCategoriesByType(int startPos, int endPos, boolean isDubbing, String type, ResponseCallback<CategoriesResponse> callback) {
        // type is sent as a raw string under ct, so the caller must supply a value the server
        // accepts; getCategories instead derives it from eCategoryType.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "Categories", CategoriesResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.addQueryParam("startPos", startPos);
        task.addQueryParam("endPos", endPos);
        task.addQueryParam("isDubbing", isDubbing ? "true" : "false");
        task.addQueryParam("ct", type);
        task.setStrategy(RequestFactory.createDefault());
        task.addTokenHeader();
        execute(task);
    }

    /**
     * 获取目录 根据类型
     */
    public void getCategoriesByType(int startPos, int endPos, String type, ResponseCallback<CategoriesResponse> callback) {
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "Categories", CategoriesResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.addQueryParam("startPos", startPos);
        task.addQueryParam("endPos", endPos);
        task.addQueryParam("ct", type);
        task.setStrategy(RequestFactory.createDefault());
        task.addTokenHeader();
        execute(task);
    }

    /**
     * 获取目录 根据模块id
     */
    public void getPlateCategories(int startPos, int endPos, String moduleId, ResponseCallback<CategoriesResponse> callback) {
        // Uses the Categories/plate endpoint. isDubbing is fixed to "false" and moduleId is passed
        // as given.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "Categories/plate", CategoriesResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.addQueryParam("startPos", startPos);
        task.addQueryParam("endPos", endPos);
        task.addQueryParam("moduleId", moduleId);
        task.addQueryParam("isDubbing", "false");
        task.setStrategy(RequestFactory.createDefault());
        task.addTokenHeader();
        execute(task);
    }

    /**
     * 获取指定目录内容
     */
    public void getCategorySharesByType(String categoryId, int startPos, int endPos, eContentType type, ResponseCallback<SharesResponse> callback) {
        // Builds Category/{categoryId}/Shares like getCategoryShares, but takes ct from the caller
        // and sends no search.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "Category", SharesResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.appendPath(categoryId);
        task.appendPath("Shares");
        task.addQueryParam("startPos", startPos);
        task.addQueryParam("endPos", endPos);
        // The empty-string concatenation turns a null type into the text "null" rather than
        // throwing; a non-null type gives its enum name.
        task.addQueryParam("ct", type + "");
        task.setStrategy(RequestFactory.createDefault());
        task.addTokenHeader();
        execute(task);
    }

    /**
     * 重排目录
     */
    public void sortCategory(String categoryId, String index, ResponseCallback<BaseResponse> callback) {
        // Builds Category/{categoryId}/Sort/{index}, so the new position is a path segment, not a
        // query parameter.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "Category", BaseResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.appendPath(categoryId);
        task.appendPath("Sort");
        task.appendPath(index);
        task.setStrategy(RequestFactory.createPathShort());
        task.addTokenHeader();
        execute(task);
    }

    /**
     * 自定义目录排序
     */
    public void sortCategoryNested(String categoryId, String categoryIdX, String index, ResponseCallback<BaseResponse> callback) {
        // The segments follow the order of the appendPath calls:
        // Category/{categoryId}/Sort/{categoryIdX}/{index}. Swapping two calls would send a
        // different URL.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "Category", BaseResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.appendPath(categoryId);
        task.appendPath("Sort");
        task.appendPath(categoryIdX);
        task.appendPath(index);
        task.setStrategy(RequestFactory.createPathShort());
        task.addTokenHeader();
        execute(task);
    }

    /**
     * 目录内容排序
     */
    public void shareCategorySort(String categoryId, String shareId, String index, ResponseCallback<BaseResponse> callback) {
        // Builds Category/{categoryId}/Share/{shareId}/Sort/{index} with the short-retry strategy,
        // unlike the createPathShort used by the category sorts above.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "Category", BaseResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.appendPath(categoryId);
        task.appendPath("Share");
        task.appendPath(shareId);
        task.appendPath("Sort");
        task.appendPath(index);
        task.setStrategy(RequestFactory.createShortRetry());
        task.addTokenHeader();
        execute(task);
    }

    /**
     * 删除目录内容
     */
    public void deleteCategoryShare(String categoryId, String shareId, ResponseCallback<BaseResponse> callback) {
        // Gives Category/{categoryId}/Share/{shareId}, the same path as addShareToCategory. It
        // differs only by the createListShort strategy and the absence of an index parameter.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "Category", BaseResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.appendPath(categoryId);
        task.appendPath("Share");
        task.appendPath(shareId);
        task.setStrategy(RequestFactory.createListShort());
        task.addTokenHeader();
        execute(task);
    }

    /**
     * 检索目录内容
     */
    public void searchCategoryShares(String categoryId, String search, int startPos, int endPos, ResponseCallback<SharesResponse> callback) {
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "Category", SharesResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.setStrategy(RequestFactory.createDefault());
        task.appendPath(categoryId);
        task.appendPath("Shares");
        task.addQueryParam("startPos", startPos);
        task.addQueryParam("endPos", endPos);
        // TextUtils.isEmpty is true for both null and "", so either one omits search and lists the
        // whole category.
        if (!TextUtils.isEmpty(search)) {
            task.addQueryParam("search", search);
        }
        task.addTokenHeader();
        execute(task);
    }

    /**
     * 为分享加花
     */
    public void flowerShare(String shareId, eContentType contentType, ResponseCallback<LikeResponse> callback) {
        // Builds Flowered/{shareId}/{contentType}. contentType.toString() has no null guard, so a
        // null contentType throws NullPointerException.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "Flowered", LikeResponse.class);
        task.setHandler(handler);
        task.appendPath(shareId);
        task.appendPath(contentType.toString());
        task.setCallback(callback);
        task.setStrategy(RequestFactory.createDefault());
        task.addTokenHeader();
        execute(task);
    }

    /**
     * 搜索学校作品
     */
    public void searchSchoolShares(String search, int startPos, int endPos, ResponseCallback<SharesResponse> callback) {
        // Uses the Shares/School endpoint, with search always sent, even when null or empty.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "Shares/School", SharesResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.addQueryParam("search", search);
        task.addQueryParam("startPos", startPos);
        task.addQueryParam("endPos", endPos);
        task.setStrategy(RequestFactory.createDefault());
        task.addTokenHeader();
        execute(task);
    }

    /**
     * 根据用户id，获取当前用户的所有作品集及其战报
     */
    public void getOpuses(eQueryMeidaType mediaType, String userId, eQueryOpusParam param, int startPos, int endPos, ResponseCallback<OpusesResponse> callback) {
        // Builds Opuses/{userId}, with the query filter taken from eQueryOpusParam.toString()
        // under the key q.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "Opuses", OpusesResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.appendPath(userId);
        task.addQueryParam("mediaType", mediaType.toString());
        task.addQueryParam("q", param.toString());
        task.addQueryParam("startPos", startPos);
        task.addQueryParam("endPos", endPos);
        task.setStrategy(RequestFactory.createDefault());
        task.addTokenHeader();
        execute(task);
    }

    /**
     * Builds Workcell/Days/{serialId} with the default strategy and the token header.
     */
    public void getSerialDays(String serialId, ResponseCallback<SerialDaysResponse> callback) {
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "Workcell/Days", SerialDaysResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.appendPath(serialId);
        task.setStrategy(RequestFactory.createDefault());
        task.addTokenHeader();
        execute(task);
    }

    /**
     * 提供作业列表
     */
    public void getAssignedShares(String userId, int startPos, int endPos, String searchKey, String reviewed, ResponseCallback<AssignedSharesResponse> callback) {
        // Builds Assignments/Inst/User/{userId}. The reviewed argument is sent under the key
        // status, and both optional filters are left out when null.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "Assignments/Inst/User", AssignedSharesResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.appendPath(userId);
        task.addQueryParam("startPos", startPos);
        task.addQueryParam("endPos", endPos);
        if (searchKey != null)
            task.addQueryParam("searchKey", searchKey);
        if (reviewed != null)
            task.addQueryParam("status", reviewed);
        task.setStrategy(RequestFactory.createDefault());
        task.addTokenHeader();
        execute(task);
    }

    /**
     * 获取个人中心内活动作品集
     */
    public void getWorkcellGroupShares(int startPos, int endPos, ResponseCallback<SharesResponse> callback) {
        // Sends only paging and the token header, with no user or group id in the path.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "GroupShares/workcell", SharesResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.addQueryParam("startPos", startPos);
        task.addQueryParam("endPos", endPos);
        task.setStrategy(RequestFactory.createDefault());
        task.addTokenHeader();
        execute(task);
    }


    /**
     * 获取朋友作品集
     * param : userId 查询人Id
     * param : search 查询关键字
     */
    public void getFriendShares(String userId, String search, eQueryMeidaType qmt, int startPos, int endPos, ResponseCallback<SharesResponse> callback) {
        // Builds Shares/Friend/{userId}. String.valueOf on the enum gives its name, and the null
        // check keeps qmt out when it isn't set; search is always sent.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "Shares/Friend", SharesResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.appendPath(userId);
        task.addQueryParam("startPos", startPos);
        task.addQueryParam("endPos", endPos);
        task.addQueryParam("search", search);
        if (qmt != null) {
            task.addQueryParam("qmt", String.valueOf(qmt));
        }
        task.setStrategy(RequestFactory.createDefault());
        task.addTokenHeader();
        execute(task);
    }

    /**
     * 获取作品详情的成品
     */
    public void getWorkcellProducts(String topicId, eContentType contentType, String shareId, ResponseCallback<ProductShareResponse> callback) {
        // The segment order differs from the parameter order:
        // Workcell/Product/{contentType}/{topicId}/{shareId}. No token header is added.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "Workcell/Product", ProductShareResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.appendPath(contentType.toString());
        task.appendPath(topicId);
        task.appendPath(shareId);
        task.setStrategy(RequestFactory.createDefault());
        execute(task);
    }

    /**
     * 绑定书或查看绑定
     */
    public void bindBook(String bookIid, eBindType bindType, ResponseCallback<BindBookResponse> callback) {
        // A non-empty bookIid gives Bind/Book/{bindType}/{bookIid} with the short-retry strategy.
        // A null or empty one gives Bind/Book/{bindType} with the default strategy, which the
        // inline comments call the view case.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "Bind/Book", BindBookResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        if (!TextUtils.isEmpty(bookIid)) {
            task.appendPath(bindType.toString());
            task.appendPath(bookIid);//绑定
            task.setStrategy(RequestFactory.createShortRetry());
        } else {
            task.appendPath(bindType.toString());//查看绑定
            task.setStrategy(RequestFactory.createDefault());
        }
        execute(task);
    }

    /**
     * 绑定书或查看绑定（不返回body实体）
     */
    public void bindBookSimple(String bookIid, eBindType bindType, ResponseCallback<BaseResponse> callback) {
        // Same two path shapes and strategies as bindBook, but the response is parsed only as
        // BaseResponse.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "Bind/Book", BaseResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        if (!TextUtils.isEmpty(bookIid)) {
            task.appendPath(bindType.toString());
            task.appendPath(bookIid);//绑定
            task.setStrategy(RequestFactory.createShortRetry());
        } else {
            task.appendPath(bindType.toString());//查看绑定
            task.setStrategy(RequestFactory.createDefault());
        }
        execute(task);
    }

    public void getSolventShare(String shareId, ResponseCallback<SolventShareResponse> callback) {
        // Builds Share/Solvent/{shareId} with the short-retry strategy and without the token
        // header.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "Share/Solvent", SolventShareResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.appendPath(shareId);
        task.setStrategy(RequestFactory.createShortRetry());
        execute(task);
    }

    public void getProductionShare(String shareId, ResponseCallback<DialogueShareInfoResponse> callback) {
        // Builds Share/Production/{shareId}; the response is parsed into DialogueShareInfoResponse
        // from the ai model package.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "Share/Production", DialogueShareInfoResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.appendPath(shareId);
        task.setStrategy(RequestFactory.createDefault());
        task.addTokenHeader();
        execute(task);
    }

    public void getWordCategories(String wordBookType, ResponseCallback<WordBookCategoryListResponse> callback) {
        // Sends wordBookType as a raw query string to Word/Categories.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "Word/Categories", WordBookCategoryListResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.addQueryParam("wordBookType", wordBookType);
        task.setStrategy(RequestFactory.createDefault());
        task.addTokenHeader();
        execute(task);
    }

    /**
     * 获取图书试卷作品
     */
    public void getPaidBooks(ePaidBookType paidBookType, int startPos, int endPos, ResponseCallback<PapersResponse> callback) {
        // Builds PaidBooks/{paidBookType}. paidBookType.toString() has no null guard, unlike the
        // optional type in getSchoolCategoriesByHeight.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "PaidBooks", PapersResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.appendPath(paidBookType.toString());
        task.addQueryParam("startPos", startPos);
        task.addQueryParam("endPos", endPos);
        task.setStrategy(RequestFactory.createDefault());
        task.addTokenHeader();
        execute(task);
    }

    /**
     * 获取多个考试作品
     */
    public void getExamByIds(String[] ids, ResponseCallback<SharesResponse> callback) {
        // The ids array reference is stored as is, with no copy, and wrapped in gson_ExamArgu for
        // the getExamByIds body. No token header is added.
        ExamArgu arr = new ExamArgu();
        arr.ids = ids;
        @SuppressWarnings("serial")
        BodyRequest task = new BodyRequest<>(getServiceUrl(), "getExamByIds", SharesResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.setJsonBody(new gson_ExamArgu(arr));
        task.setStrategy(RequestFactory.createShortRetry());
        execute(task);
    }

    /**
     * 目录添加内容: POST Category/{categoryId}/Share/{shareId}?index=, the position in the category.
     */
    public void addShareToCategory(String categoryId, String shareId, String index, ResponseCallback<BaseResponse> callback) {
        // Uses the same path as deleteCategoryShare, but adds the position as a query parameter
        // and uses the short-retry strategy.
        ServiceRunnable task = new ServiceRunnable<>(getServiceUrl(), "Category", BaseResponse.class);
        task.setHandler(handler);
        task.setCallback(callback);
        task.appendPath(categoryId);
        task.appendPath("Share");
        task.appendPath(shareId);
        task.addQueryParam("index", index);
        task.setStrategy(RequestFactory.createShortRetry());
        task.addTokenHeader();
        execute(task);
    }
}
