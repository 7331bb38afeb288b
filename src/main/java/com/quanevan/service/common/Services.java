/*
 * Holds one shared instance of each service client in public static fields, so any code can reach
 * a service without passing it around. init builds them all in one pass and hands the same Handler
 * to each service that takes one; it has to run before any field is read. ClassApi is a thin
 * static front over the GroupService in socialMemberService for registration-code requests.
 */
package com.quanevan.service.common;

import android.content.Context;
import android.os.Handler;

import com.quanevan.service.ai.AiService;
import com.quanevan.service.apppages.AppPagesService;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.log.alilog.AliLogReporter;
import com.quanevan.service.community.MomentService;
import com.quanevan.service.mall.MallService;
import com.quanevan.service.media.ActiveCodeService;
import com.quanevan.service.media.EvaluationService;
import com.quanevan.service.media.LessonService;
import com.quanevan.service.media.MediaApi;
import com.quanevan.service.media.RazService;
import com.quanevan.service.media.ScoreService;
import com.quanevan.service.media.TaskService;
import com.quanevan.service.media.WordBookService;
import com.quanevan.service.media.WordService;
import com.quanevan.service.message.MessageService;
import com.quanevan.service.recommend.RecommendSwitchService;
import com.quanevan.service.social.AgcService;
import com.quanevan.service.social.AnswerCardService;
import com.quanevan.service.social.CampusCountService;
import com.quanevan.service.social.CommentService;
import com.quanevan.service.social.CourseService;
import com.quanevan.service.social.CoursewareGroupApi;
import com.quanevan.service.social.DubbingApi;
import com.quanevan.service.social.ExamApi;
import com.quanevan.service.social.FolderApi;
import com.quanevan.service.social.FriendApi;
import com.quanevan.service.social.GeocoderService;
import com.quanevan.service.social.GroupService;
import com.quanevan.service.social.InstitutionService;
import com.quanevan.service.social.LevelTestService;
import com.quanevan.service.social.ShareService;
import com.quanevan.service.social.SocialService;
import com.quanevan.service.social.WorkcellService;
import com.quanevan.service.social.model.RegCodeResponse;
import com.quanevan.service.storage.FileUploader;
import com.quanevan.service.storage.StorageHandler;
import com.quanevan.service.user.ConversionService;
import com.quanevan.service.user.IntendedStudentService;
import com.quanevan.service.user.InstitutionUserService;
import com.quanevan.service.user.SocialProxyService;
import com.quanevan.service.user.TransactionService;
import com.quanevan.service.user.UserService;

/** 保存所有的Service对象 **/
public class Services {
    /**
     * Each field is typed by the service it holds, and the field name does not always match that
     * type: chatService holds an AnswerCardService and pushService a GeocoderService. Look a
     * service up by its type.
     */
    public static AppPagesService appPagesService;
    public static UserService userService;
    public static InstitutionUserService userAuthService;
    public static InstitutionService socialGroupInfoService;
    /**
     * The fully qualified name is needed because the social package also has an
     * InstitutionService, which is imported for socialGroupInfoService.
     */
    public static com.quanevan.service.user.InstitutionService userSessionService;
    public static TransactionService userRoleService;

    public static SocialService socialPostService;
    public static CourseService socialActivityService;
    public static LevelTestService socialGroupService;
    public static AgcService socialReplyService;
    public static GroupService socialMemberService;
    public static CampusCountService socialCommentService;
    public static AnswerCardService chatService;
    public static CommentService socialFriendService;
    public static FriendApi socialTopicService;
    public static MomentService communityService;
    public static CoursewareGroupApi socialFeedService;
    public static FolderApi folderApi;
    public static ExamApi examApi;
    public static WorkcellService socialNoticeService;
    public static DubbingApi dubbingApi;
    public static ShareService shareService;
    public static ConversionService userProfileService;
    public static IntendedStudentService userAccountService;
    public static MessageService messageService;
    public static GeocoderService pushService;
    public static RecommendSwitchService recommendService;

    /**
     * These fields hold services from the media package; mediaPlayerHelper, for one, holds a
     * ScoreService.
     */
    public static ScoreService mediaPlayerHelper;
    public static MediaApi mediaPlayerCore;
    public static WordBookService mediaPlayerService;
    public static RazService mediaDownloadService;
    public static EvaluationService mediaUploadService;
    public static TaskService mediaStreamService;
    public static LessonService mediaPlaylistService;
    public static ActiveCodeService mediaRecordService;
    public static WordService mediaCacheService;

    /**
     * storageService takes the handler, while localStorageService and aliLogService are built in
     * init with no-argument constructors.
     */
    public static StorageHandler storageService;
    public static FileUploader localStorageService;
    public static AliLogReporter aliLogService;
    public static AiService aiService;

    public static MallService mallService;

    /**
     * Must run before any service is used: until then every field is null, so a call such as
     * ClassApi.getRegCode would throw NullPointerException. ServiceLocator.init(context) runs
     * before any service is created.
     */
    public static void init(Context context, Handler handler)
    {
        ServiceLocator.init(context);

        // Every service here that takes a Handler gets the one passed to init.
        socialNoticeService = new WorkcellService(handler);
        userService = new UserService(handler);
        userAuthService = new InstitutionUserService(handler);
        socialGroupInfoService = new InstitutionService(handler);
        // The user-package InstitutionService goes to userSessionService; the social one above
        // goes to socialGroupInfoService.
        userSessionService = new com.quanevan.service.user.InstitutionService(handler);
        userRoleService = new TransactionService(handler);

        mediaPlayerCore = new MediaApi(handler);
        mediaPlaylistService = new LessonService(handler);
        shareService = new ShareService(handler);
        mediaPlayerHelper = new ScoreService(handler);

        socialTopicService = new FriendApi(handler);
        socialFriendService = new CommentService(handler);
        examApi = new ExamApi(handler);
        folderApi = new FolderApi(handler);
        dubbingApi = new DubbingApi(handler);
        socialMemberService = new GroupService(handler);
        mediaStreamService = new TaskService(handler);

        socialPostService = new SocialService(handler);
        socialReplyService = new AgcService(handler);
        storageService = new StorageHandler(handler);
        // These two are created without the handler.
        aliLogService = new AliLogReporter();
        localStorageService = new FileUploader();
        messageService = new MessageService(handler);
        socialActivityService = new CourseService(handler);

        // userSettingService is declared at the end of the class but assigned here with the
        // others; a method body may use a static field declared later.
        userSettingService = new SocialProxyService(handler);
        communityService = new MomentService(handler);
        mallService = new MallService(handler);
        socialCommentService = new CampusCountService(handler);
        socialGroupService = new LevelTestService(handler);
        chatService = new AnswerCardService(handler);
        mediaPlayerService = new WordBookService(handler);
        mediaDownloadService = new RazService(handler);
        mediaRecordService = new ActiveCodeService(handler);

        aiService = new AiService(handler);

        socialFeedService = new CoursewareGroupApi(handler);
        pushService = new GeocoderService(handler);
        appPagesService = new AppPagesService(handler);
        mediaCacheService = new WordService(handler);

        userProfileService = new ConversionService(handler);
        userAccountService = new IntendedStudentService(handler);
        recommendService = new RecommendSwitchService(handler);

        // A second call to init replaces every field with a new instance, while references already
        // taken elsewhere keep the old objects.
        mediaUploadService = new EvaluationService(handler);
    }

    /** The class requests the class screens make. */
    public static class ClassApi {
        /** The class's registration code. */
        public static void getRegCode(String groupId, ResponseCallback<RegCodeResponse> callback) {
            // Delegates to the GroupService in socialMemberService; the code reaches the callback,
            // and nothing is returned.
            socialMemberService.getRegCodeByGroup(groupId, callback);
        }

        /** A new registration code for the class, replacing the old one. */
        public static void regenerateRegCode(String groupId, ResponseCallback<RegCodeResponse> callback) {
            // Uses createRegCode on the same GroupService, so it also needs init to have run.
            socialMemberService.createRegCode(groupId, callback);
        }
    }

    /**
     * Declared after the nested class but set in init with the rest; it holds a
     * SocialProxyService.
     */
    public static SocialProxyService userSettingService;
}
