/*
 * Shows one piece of submitted work for review: a custom answer with its task, an AGC work with
 * its source material, a show, or a solved question. Each static launcher packs its own extras
 * into an Intent; onCreate reads them all, and initViews picks exactly one source by a fixed
 * priority, sets the title and header buttons, and starts a network or lesson load. The load
 * callbacks build a StudentAnswerSubview, register it as a header tab, and wire the header buttons
 * that switch tabs and playback. The button fields, hasVideo, sourceAgcContent and
 * workcellController are shared by all these steps. finish and onDestroy release the subview.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.common.UI.TabManager;
import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.GetShowDetailResponse;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.SElmTask;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.social.model.AcResponse;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SolventShareResponse;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eQuestionType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.EnableLinearLayout;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.config.flags.DefaultFlagsConfig;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.customView.review.RecordControlPanel;
import com.quanevan.tyty.inst.ui.books.ProductionShareHelper;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CustomTaskNewSubview;
import com.quanevan.tyty.inst.ui.homework.workcell.StudentAnswerSubview;

import java.io.Serializable;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Besides hosting the review, the activity receives ContentSelectListener callbacks, which can
 * retitle the page and re-evaluate the answer button from newly selected content.
 */
public class CustomeHomeworkReviewActivity extends ViewBaseActivity implements ContentSelectListener {

    private ImageView backButton;
    private ImageView backButtonIcon;
    /**
     * Header buttons are looked up by view id, and several fields can point at the same view:
     * taskTopicButton, originalMaterialButton and productButton all come from
     * work_review_product_cb, while answerButton and primaryWorkButton both come from
     * work_review_answer_cb. Only one of each group is assigned per launch path.
     */
    private CustomTitleWorkButton taskTopicButton;
    private CustomTitleWorkButton answerButton;
    private CustomTitleWorkButton primaryWorkButton;
    private CustomTitleWorkButton originalMaterialButton;
    private CustomTitleWorkButton productButton;
    private ColorFilterTextView shareButton;

    /**
     * Both task views are created the same way; which field holds the instance depends only on
     * subjectConfig.hasNewCustomTask in setupAcTask.
     */
    private CustomTaskNewSubview localTaskView;
    private CustomTaskNewSubview customTaskView;
    /**
     * Created by whichever setup method the load callback reaches. It stays null until then, so
     * click handlers that can fire earlier check it before use.
     */
    private StudentAnswerSubview workcellController;

    /**
     * Content currently under review. openSolventShare reads its id, so that share path needs a
     * completed load.
     */
    private SAgcContent reviewAgcContent;

    /**
     * Flags copied from the launch Intent in onCreate; each defaults to false when the launcher
     * did not set its key.
     */
    private boolean isCreate = false;
    private boolean isStar = false;
    private boolean notCanUpdate = false;
    private boolean isHomework = false;
    private boolean isFromTeacherShares = false;
    private boolean needTaskId = false;
    private boolean isPractise = false;
    /**
     * Set only when a share is linked to an AGC source. That path uses primaryWorkButton instead
     * of answerButton, so onContentSelected skips its answer-button update.
     */
    private boolean isSourceLinked;
    /**
     * True for every launch path except the user-plus-element one. For a CustomAnswer load it
     * selects setupAgcWork instead of setupAcTask, and together with isHomework it decides whether
     * a video answer hides the answer button.
     */
    private boolean isContentLoaded = false;
    /**
     * Refreshed from each loaded content, from setHasVideo and from onContentSelected. A video
     * work hides the primary button and skips resetRecordState calls.
     */
    private boolean hasVideo;
    /**
     * Defaults to true unless a share launcher passes false; when false, loadAgcContent skips
     * downloading the source lesson.
     */
    private boolean hasSourceAgc = true;
    private boolean showOriginalButton = true;

    private SElement reviewElement;
    private SOpus reviewOpus;
    private SUser reviewUser;
    private SShow reviewShow;
    private SShare reviewShare;

    /**
     * Present only when the screen is opened through launchForAgc, which selects the AGC branch of
     * initViews.
     */
    private AgcParam agcParam;

    private eAgcType agcType;

    private String practiseAgcId;
    private String practiseAgcTitle;

    private String workBgm;
    private String workBgmTitle;

    private String lessonId;

    private boolean pageVideoMode;
    private String questionId;
    private eQuestionType questionType;
    private String questionTitle;
    /**
     * Source material shown next to the reviewed work. It comes from a downloaded lesson or a
     * second content request, and stays null when neither succeeds.
     */
    private SAgcContent sourceAgcContent;

    private RecordControlPanel doodleView;
    private RelativeLayout headerBackContainer;
    private View headerBaseLayout;
    private TabManager titleMenuHelper;
    /**
     * Page pictures of the lesson loaded for the product button. The AgcShow product button plays
     * them only when the list is non-empty.
     */
    private List<String> picturePaths;
    /**
     * Carries the AGC launch arguments as one Serializable so they travel in the Intent bundle
     * under kAgcParam.
     */
    public static class AgcParam implements Serializable {
        public String agcId;
        public String agcTitle;
        public eContentType srcContentType;
        public String srcContentId;
        public SAgcContent resultAgc;
    }

    /**
     * Share launch with isStar false and hasSourceAgc true; the result comes back through
     * resultCallback.
     */
    public static void launchForShare(BaseActivity activity, SShare share, boolean notCanUpdate, ActivityResultDispatcher.ResultCallback resultCallback) {
        launchForShareWithSource(activity, share, false, notCanUpdate, true, resultCallback);
    }

    public static void launchForShareWithFlags(BaseActivity activity, SShare share, boolean isStar, boolean notCanUpdate, ActivityResultDispatcher.ResultCallback resultCallback) {
        launchForShareWithSource(activity, share, isStar, notCanUpdate, true, resultCallback);
    }

    /**
     * The full share launcher. The two launchers above fill in isStar and hasSourceAgc. The SShare
     * extra makes initViews take its first, share, branch.
     */
    public static void launchForShareWithSource(BaseActivity activity, SShare share, boolean isStar, boolean notCanUpdate, boolean hasSourceAgc, ActivityResultDispatcher.ResultCallback resultCallback) {

        Intent intent = new Intent(activity, CustomeHomeworkReviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SShare", share);
        bundle.putBoolean("kIsStarKey", isStar);
        bundle.putBoolean("kNotCanUpdate", notCanUpdate);
        bundle.putBoolean("kHasSourceAgc", hasSourceAgc);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, resultCallback);
    }

    /**
     * Fixes kPageVideoMode to false; launchForOpusVideo is the same launch with that flag chosen
     * by the caller. kIsCreate is stored as a boxed Boolean through putSerializable, which
     * getBooleanExtra in onCreate still reads as a boolean.
     */
    public static void launchForOpus(BaseActivity activity, SOpus opus, SUser user, boolean isCreate, boolean isHomework) {

        Intent intent = new Intent(activity, CustomeHomeworkReviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SOPUS", opus);
        bundle.putSerializable("SUser", user);
        bundle.putSerializable("kIsCreate", isCreate);
        bundle.putBoolean("kIsHomework", isHomework);
        bundle.putBoolean("kPageVideoMode", false);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void launchForOpusVideo(BaseActivity activity, SOpus opus, SUser user, boolean isCreate, boolean isHomework, boolean pageVideoMode) {
        Intent intent = new Intent(activity, CustomeHomeworkReviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SOPUS", opus);
        bundle.putSerializable("SUser", user);
        bundle.putSerializable("kIsCreate", isCreate);
        bundle.putBoolean("kIsHomework", isHomework);
        bundle.putBoolean("kPageVideoMode", pageVideoMode);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Passes a show and its owner. In initViews this path is checked only after the share,
     * element, opus, AGC and practice paths, so any of those extras set together would take
     * precedence.
     */
    public static void launchForShow(BaseActivity activity, SShow show, SUser user) {
        Intent intent = new Intent(activity, CustomeHomeworkReviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SShow", show);
        bundle.putSerializable("SUser", user);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Both the user and the element must be non-null for initViews to pick the element branch;
     * with either missing that branch is skipped. kNeedTaskId makes the share button share against
     * the element's task id.
     */
    public static void launchForElement(BaseActivity activity, SUser user, SElement element, boolean needTaskId) {
        Intent intent = new Intent(activity, CustomeHomeworkReviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SElement", element);
        bundle.putSerializable("SUser", user);
        bundle.putBoolean("kNeedTaskId", needTaskId);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * The key "assignemntId" must match the spelling read back in setupAcTask and setupAgcWork, or
     * the assignment id is lost.
     */
    public static void launchForElementWithTask(BaseActivity activity, SUser user, SElement element, String assignmentId, boolean needTaskId) {
        Intent intent = new Intent(activity, CustomeHomeworkReviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SElement", element);
        bundle.putSerializable("SUser", user);
        bundle.putString("assignemntId", assignmentId);
        bundle.putBoolean("kNeedTaskId", needTaskId);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * The background-music extras go straight onto the Intent and the rest through the bundle;
     * putExtras merges the two, so the order of these calls does not matter.
     */
    public static void launchForElementWork(BaseActivity activity, SUser user, SElement element,
                                            String assignmentId, boolean isFromTeacherShares,
                                            ActivityResultDispatcher.ResultCallback resultCallback, boolean needTaskId, String workBgm, String workBgmTitle) {
        Intent intent = new Intent(activity, CustomeHomeworkReviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SElement", element);
        bundle.putString("assignemntId", assignmentId);
        bundle.putSerializable("SUser", user);
        bundle.putBoolean("kIsFromTeacherShares", isFromTeacherShares);
        bundle.putBoolean("kNeedTaskId", needTaskId);
        intent.putExtra("kWorkBgm", workBgm);
        intent.putExtra("kWorkBgmTitle", workBgmTitle);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, resultCallback);
    }

    /**
     * An empty id or the literal "0" becomes null. initViews only enters the practice branch for a
     * non-empty id, so such a launch falls through to later branches. For example, practiseAgcId
     * "0" is stored as null.
     */
    public static void launchForPractise(BaseActivity activity, String lessonId, String practiseAgcId, String practiseAgcTitle, ActivityResultDispatcher.ResultCallback resultCallback) {
        Intent intent = new Intent(activity, CustomeHomeworkReviewActivity.class);
        if (TextUtils.isEmpty(practiseAgcId) || "0".equals(practiseAgcId)) {
            practiseAgcId = null;
        }
        intent.putExtra("kPractiseAgc", practiseAgcId);
        intent.putExtra("kPractiseAgcTitle", practiseAgcTitle);
        intent.putExtra("klessonId", lessonId);
        activity.startActivityForResult(intent, resultCallback);
    }

    /**
     * Only the AGC path carries kShowOriginalBtn. Other launches default it to true in onCreate,
     * and it is checked only in loadAgcByIdAndType.
     */
    public static void launchForAgc(BaseActivity activity, String agcId, String agcTitle, String srcContentId, eContentType srcContentType, eAgcType agcType, String workBgm, String workBgmTitle, boolean showOriginalButton) {
        Intent intent = new Intent(activity, CustomeHomeworkReviewActivity.class);
        AgcParam param = new AgcParam();
        param.agcId = agcId;
        param.agcTitle = agcTitle;
        param.srcContentId = srcContentId;
        param.srcContentType = srcContentType;
        Bundle bundle = new Bundle();
        bundle.putSerializable("kAgcParam", param);
        intent.putExtra("kAgcType", agcType);
        intent.putExtra("kWorkBgm", workBgm);
        intent.putExtra("kWorkBgmTitle", workBgmTitle);
        intent.putExtra("kShowOriginalBtn", showOriginalButton);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * A question launch without a user. loadContentByType then fetches the solvent through
     * getSolvent instead of getSolventByIds.
     */
    public static void launchForQuestion(BaseActivity activity, String questionId, String questionTitle, eQuestionType questionType, ActivityResultDispatcher.ResultCallback resultCallback) {
        Intent intent = new Intent(activity, CustomeHomeworkReviewActivity.class);
        intent.putExtra("kQuestionId", questionId);
        intent.putExtra("kQuestionTitle", questionTitle);
        intent.putExtra("kQuestionType", questionType);
        activity.startActivityForResult(intent, resultCallback);
    }

    /**
     * The user is stored as a Serializable extra under the same "SUser" key that onCreate reads
     * for every other launch path.
     */
    public static void launchForQuestionWithUser(BaseActivity activity, SUser user, String questionId, String questionTitle, eQuestionType questionType, ActivityResultDispatcher.ResultCallback resultCallback) {
        Intent intent = new Intent(activity, CustomeHomeworkReviewActivity.class);
        intent.putExtra("kQuestionId", questionId);
        intent.putExtra("kQuestionTitle", questionTitle);
        intent.putExtra("kQuestionType", questionType);
        intent.putExtra("SUser", user);
        activity.startActivityForResult(intent, resultCallback);
    }

    /**
     * Reads every possible extra whatever launcher was used. Missing ones stay null or take their
     * default, and initViews then decides which single path applies.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        reviewUser = (SUser) getIntent().getSerializableExtra("SUser");
        reviewElement = (SElement) getIntent().getSerializableExtra("SElement");// 课堂作业
        reviewOpus = (SOpus) getIntent().getSerializableExtra("SOPUS");
        reviewShow = (SShow) getIntent().getSerializableExtra("SShow");
        reviewShare = (SShare) getIntent().getSerializableExtra("SShare");

        isCreate = getIntent().getBooleanExtra("kIsCreate", false);
        isStar = getIntent().getBooleanExtra("kIsStarKey", false);
        isHomework = getIntent().getBooleanExtra("kIsHomework", false);
        agcType = (eAgcType) getIntent().getSerializableExtra("kAgcType");

        notCanUpdate = getIntent().getBooleanExtra("kNotCanUpdate", false);
        isFromTeacherShares = getIntent().getBooleanExtra("kIsFromTeacherShares", false);

        needTaskId = getIntent().getBooleanExtra("kNeedTaskId", false);
        hasSourceAgc = getIntent().getBooleanExtra("kHasSourceAgc", true);

        practiseAgcId = getIntent().getStringExtra("kPractiseAgc");
        practiseAgcTitle = getIntent().getStringExtra("kPractiseAgcTitle");

        workBgm = getIntent().getStringExtra("kWorkBgm");
        workBgmTitle = getIntent().getStringExtra("kWorkBgmTitle");

        showOriginalButton = getIntent().getBooleanExtra("kShowOriginalBtn", true);

        lessonId = getIntent().getStringExtra("klessonId");
        pageVideoMode = getIntent().getBooleanExtra("kPageVideoMode", false);

        questionTitle = getIntent().getStringExtra("kQuestionTitle");
        questionId = getIntent().getStringExtra("kQuestionId");
        questionType = (eQuestionType) getIntent().getSerializableExtra("kQuestionType");
        agcParam = (AgcParam) getIntent().getSerializableExtra("kAgcParam");

        initViews();
    }

    /**
     * The branches are tried in order: share, user with element, opus, AGC param, practice id,
     * show, question id. The first match sets the title and buttons and starts loading. If none
     * matches, nothing is loaded, but the share button is still shown and the message listener is
     * still registered.
     */
    private void initViews() {
        clearContainerMargins();
        inflateHeader(R.layout.headre_work_review);
        // Every tab registered later through showPopup goes into this frame container.
        titleMenuHelper = new TabManager(showFrameContainer());

        headerBaseLayout = findView(R.id.header_base_layout);
        headerBackContainer = (RelativeLayout) findView(R.id.header_work_review_container_back);
        // Horizontal padding of 30 and bottom padding of 20, each run through the screen layout's
        // scaleX so it tracks the screen width.
        findView(R.id.frame_container).setPadding(AppGlobals.runtimeConfig.screenLayout.scaleX(30), 0, AppGlobals.runtimeConfig.screenLayout.scaleX(30), AppGlobals.runtimeConfig.screenLayout.scaleX(20));

        if (reviewShare != null) {
            isContentLoaded = true;
            reviewUser = reviewShare.user;
            String title = reviewShare.title;
            // Custom answers get their title wrapped in a formatted skin string. Other content
            // types keep the raw title.
            if (reviewShare.contentType == eContentType.CustomAnswer) {
                title = String.format(SkinFacade.getSkinString(R.string.title_dzp_enqs_s), title);
            }
            setTitleText(title);
            // The linked-source branch is taken only when all four hold: the source id is neither
            // empty nor "0", the source type is Agc, and the content type is AgcShow. For example,
            // an AgcShow share with sourceContentId "0" takes this plain branch.
            if (TextUtils.isEmpty(reviewShare.sourceContentId) || "0".equals(reviewShare.sourceContentId)
                    || reviewShare.sourceContentType != eContentType.Agc || reviewShare.contentType != eContentType.AgcShow) {
                answerButton = createWorkButton(R.id.work_review_answer_cb, true, true, false, SkinFacade.getSkinString(R.string.button_z_pin));

                setupProductButton(reviewShare.lessonId, reviewShare.contentType);
                loadContentByType(reviewShare.mediaId, reviewShare.contentType);
            } else {
                // Linked shares use the primary and original-material buttons, and the source is
                // resolved inside loadAgcContent.
                isSourceLinked = true;
                primaryWorkButton = createWorkButton(R.id.work_review_answer_cb, true, false, false, SkinFacade.getSkinString(R.string.button_z_pin));
                originalMaterialButton = createWorkButton(R.id.work_review_product_cb, false, false, false, SkinFacade.getSkinString(R.string.button_yuan_wen));
                loadAgcContent(reviewShare.mediaId, reviewShare.sourceContentId, reviewShare.sourceContentType, reviewShare.contentType);
            }
        } else if (reviewUser != null && reviewElement != null) {
            // Any exception while reading the element, such as a null answer, ends in a toast and
            // closes the screen.
            try {
                isPractise = reviewElement.isPractiseHomework();
                setTitleText(reviewElement.title);
                // setupAcTask, reached from this response, reads taskTopicButton and answerButton,
                // which are assigned just below after the request has been started.
                loadContentByType(reviewElement.answer.contentId, eContentType.CustomAnswer);
                taskTopicButton = createWorkButton(R.id.work_review_product_cb, false, false, false, SkinFacade.getSkinString(R.string.button_task_topic));
                if (AppGlobals.subjectConfig.myMaterialLibrary != null && AppGlobals.subjectConfig.myMaterialLibrary instanceof DefaultFlagsConfig) {
                    answerButton = createWorkButton(R.id.work_review_answer_cb, true, true, false, SkinFacade.getSkinString(R.string.button_task_answer));
                } else {
                    answerButton = createWorkButton(R.id.work_review_answer_cb, true, true, false, SkinFacade.getSkinString(R.string.button_task_answer));
                }

            } catch (Exception e) {
                e.printStackTrace();
                showLongToast(SkinFacade.getSkinString(R.string.message_tst_open_fail_content_error));
                getSelf().finish();
            }
        } else if (reviewOpus != null) {
            isContentLoaded = true;
            String title = reviewOpus.title;
            if (reviewOpus.contentType == eContentType.CustomAnswer) {
                title = String.format(SkinFacade.getSkinString(R.string.title_dzp_enqs_s), title);
            }
            setTitleText(title);

            answerButton = createWorkButton(R.id.work_review_answer_cb, true, true, false, SkinFacade.getSkinString(R.string.button_z_pin));

            // For homework, the product slot becomes the task-topic button; otherwise it may
            // become a product button for AgcShow or Solvent content.
            if (isHomework) {
                taskTopicButton = createWorkButton(R.id.work_review_product_cb, true, false, false, SkinFacade.getSkinString(R.string.button_task_topic));
            } else {
                setupProductButton(reviewOpus.lessonId, reviewOpus.contentType);
            }
            loadContentByType(reviewOpus.id, reviewOpus.contentType);

        } else if (agcParam != null) {
            // The AGC path always counts as practice, so its review data is marked as practice
            // work.
            isContentLoaded = true;
            isPractise = true;

            setTitleText(agcParam.agcTitle);
            primaryWorkButton = createWorkButton(R.id.work_review_answer_cb, true, true, false, SkinFacade.getSkinString(R.string.button_z_pin));
            // When subjectConfig.isMeHasAgcSpeech() is true, the original button carries the play
            // icon and the listen-original label; otherwise it gets no icon and the plain
            // original-text label.
            if (AppGlobals.subjectConfig.isMeHasAgcSpeech()) {
                originalMaterialButton = createWorkButton(R.id.work_review_product_cb, true, false, false, SkinFacade.getSkinString(R.string.button_listen_original));
            } else {
                originalMaterialButton = createWorkButton(R.id.work_review_product_cb, false, false, false, SkinFacade.getSkinString(R.string.button_yuan_wen));
            }
            loadAgcByIdAndType(agcParam.srcContentId, agcParam.srcContentType);
        } else if (!TextUtils.isEmpty(practiseAgcId)) {
            isContentLoaded = true;
            isPractise = true;

            setTitleText(practiseAgcTitle);
            answerButton = createWorkButton(R.id.work_review_answer_cb, true, true, false, SkinFacade.getSkinString(R.string.button_z_pin));
            // The lesson button is set up only for subjects with AGC speech; otherwise no product
            // button exists on this path.
            loadContentByType(practiseAgcId, eContentType.Agc);
            if (AppGlobals.subjectConfig.isMeHasAgcSpeech()) {
                setupLessonButton(lessonId);
            }
        } else if (reviewShow != null) {
            isContentLoaded = true;

            String title = reviewShow.title;
            if (reviewShow.contentType == eContentType.CustomAnswer) {
                title = String.format(SkinFacade.getSkinString(R.string.title_dzp_enqs_s), title);
            }
            setTitleText(title);
            loadContentByType(reviewShow.contentId, reviewShow.contentType);
            setupProductButton(reviewShow.lessonId, reviewShow.contentType);
            // Unlike the other paths, the answer button here is created without the recorder icon.
            answerButton = createWorkButton(R.id.work_review_answer_cb, false, true, false, SkinFacade.getSkinString(R.string.button_z_pin));
        } else if (!TextUtils.isEmpty(questionId)) {
            isContentLoaded = true;

            setTitleText(questionTitle);
            // The Solvent type together with the non-null questionId routes loadContentByType to
            // the question fetch.
            loadContentByType(questionId, eContentType.Solvent);
            setupProductButton(null, eContentType.Solvent);
            answerButton = createWorkButton(R.id.work_review_answer_cb, true, true, false, SkinFacade.getSkinString(R.string.button_z_pin));
        }

        // The share button is made visible on every path. Its click handler is attached later by
        // setupBackAndShare.
        shareButton = (ColorFilterTextView) findViewById(R.id.work_review_share_btn);
        shareButton.setVisibility(View.VISIBLE);

        // Listens for message id 68. When its payload is a BVStoryBook, the listener fetches the
        // user's show for that book's lesson and content type, opens UserRecordActivity with it,
        // and closes this screen. Other payloads are ignored.
        addCancelable(68, new MessageListener() {
            @Override
            public void onNotifyMessage(int msgId, Object msgData) {
                if (msgData instanceof BVStoryBook) {
                    BVStoryBook book = (BVStoryBook) msgData;
                    Services.mediaPlayerCore.getMyShow(book.getLessonId(), book.getContentType(), new ResponseCallback<GetShowDetailResponse>() {
                        @Override
                        public void onFinish(GetShowDetailResponse resp, Exception e) {
                            handleShowDetail(resp, e);
                        }

                        public void handleShowDetail(GetShowDetailResponse resp, Exception e) {
                            // Only a successful response with no exception navigates away. A
                            // failure leaves this screen open and says nothing.
                            if (e == null && resp.isSucess()) {
                                UserRecordActivity.startWithShowShare(getSelf(), null, resp.showDetails, true, false, new ActivityResultDispatcher.ResultCallback() {
                                    @Override
                                    public void onActivityForResult(int resultCode, Intent data) {

                                    }
                                });
                                finish();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the shared work itself. When the source is an Agc and hasSourceAgc is set, it also
     * downloads the source lesson before building the review, so the source can be passed in as
     * secondary content.
     */
    private void loadAgcContent(String ACMediaId, final String sourceContentId, final eContentType sourceContentType, final eContentType acContentType) {
        Services.socialReplyService.getContentByType(acContentType, ACMediaId, new ResponseCallback<AgcResponse>() {
            @Override
            public void onFinish(AgcResponse resp, Exception e) {
                handleResponse(resp, e);
            }

            public void handleResponse(AgcResponse resp, Exception e) {
                // handleResult returning false means the load failed, and the screen is finished
                // instead of built.
                if (ErrorToaster.handleResult(getSelf(), resp, e, SkinFacade.getSkinString(R.string.description_hqzy))) {
                    if (hasSourceAgc && sourceContentType == eContentType.Agc) {
                        AppGlobals.accountManager.downloadLesson(sourceContentId, sourceContentType, null, null, new DownloadCallback2() {
                            @Override
                            public void onFinish(boolean success, Object contentData) {
                                handleLesson(success, (Lesson) contentData);
                            }

                            public void handleLesson(boolean success, Lesson lesson) {
                                // A null lesson leaves sourceAgcContent and the original button
                                // untouched, and the review is still built without a source. The
                                // button is shown only when the download succeeded and the
                                // converted content has a picture.
                                if (lesson != null) {
                                    sourceAgcContent = lesson.toAgcContent();
                                    setViewVisible(originalMaterialButton, success && (sourceAgcContent != null && sourceAgcContent.hasPicture()));
                                }
                                setupAgcReview(resp.content, ACMediaId, sourceAgcContent);
                            }
                        });
                    } else {
                        setupAgcReview(resp.content, ACMediaId, sourceAgcContent);
                    }
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Two requests in a row. getContentSource returns the reviewed work and its agcType. Only then
     * is getContentByType called for the same id and type to fetch the source material, which
     * becomes the secondary content.
     */
    private void loadAgcByIdAndType(String contentId, final eContentType contentType) {
        Services.socialReplyService.getContentSource(contentId, contentType, new ResponseCallback<AgcResponse>() {
            @Override
            public void onFinish(AgcResponse response, Exception e) {
                handleResponse(response, e);
            }

            public void handleResponse(AgcResponse response, Exception e) {
                if (ErrorToaster.handleResult(getSelf(), response, e, SkinFacade.getSkinString(R.string.description_hqzy))) {
                    agcType = response.content.agcType;
                    Services.socialReplyService.getContentByType(contentType, contentId, new ResponseCallback<AgcResponse>() {
                        @Override
                        public void onFinish(AgcResponse sourceResponse, Exception e) {
                            handleResponse(sourceResponse, e);
                        }

                        public void handleResponse(AgcResponse sourceResponse, Exception e) {
                            // A null source response keeps sourceAgcContent as it was, so the
                            // review can still be built with a null source. The original button
                            // needs both a source and the kShowOriginalBtn flag.
                            if (sourceResponse != null) {
                                sourceAgcContent = sourceResponse.content;
                                AppGlobals.subjectConfig.isMeHasAgcSpeech();
                                setViewVisible(originalMaterialButton, sourceAgcContent != null && showOriginalButton);
                            }
                            // the reviewed work comes from the first response, the source only from this one
                            setupAgcReview(response.content, response.content.id, sourceAgcContent);
                        }
                    });
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Picks one of three fetches by type. CustomAnswer goes through getAnswerContent. Solvent with
     * a questionId goes through a user-specific or general solvent request. Everything else goes
     * through getContentByType. Each failure finishes the activity.
     */
    private void loadContentByType(final String contentId, eContentType contentType) {

        if (eContentType.CustomAnswer == contentType) {
            Services.socialReplyService.getAnswerContent(contentId, new ResponseCallback<AcResponse>() {
                @Override
                public void onFinish(AcResponse resp, Exception e) {
                    handleAcResponse(resp, e);
                }

                public void handleAcResponse(AcResponse resp, Exception e) {
                    if (ErrorToaster.handleResult(getSelf(), resp, e, SkinFacade.getSkinString(R.string.description_hqzy))) {
                        reviewAgcContent = resp.answer;
                        hasVideo = reviewAgcContent.hasVideo();
                        // Homework answers go through showAcAnswer, which rebuilds the element
                        // from the response before choosing a layout.
                        if (isHomework) {
                            showAcAnswer(contentId, resp);
                            return;
                        }
                        // Only the element launch leaves isContentLoaded false, so only it gets
                        // the task-plus-answer layout; other custom answers are shown as a single
                        // work.
                        if (!isContentLoaded) {
                            setupAcTask(resp, contentId);
                        } else {
                            setupAgcWork(resp.answer, contentId);
                        }
                    } else {
                        finish();
                    }
                }
            });
        } else if (contentType == eContentType.Solvent && questionId != null) {
            // With a known user the solvent is fetched for that user's id; without one the general
            // request is used.
            if (reviewUser != null) {
                Services.socialReplyService.getSolventByIds(questionId, reviewUser.userId, questionType, new ResponseCallback<AgcResponse>() {
                    @Override
                    public void onFinish(AgcResponse resp, Exception e) {
                        handleResponse(resp, e);
                    }

                    public void handleResponse(AgcResponse resp, Exception e) {
                        if (ErrorToaster.handleResult(getSelf(), resp, e, SkinFacade.getSkinString(R.string.description_hqzy))) {
                            reviewAgcContent = resp.content;
                            hasVideo = reviewAgcContent.hasVideo();
                            // The launch's question type, when given, overrides the type in the
                            // response so the subview sees the type the caller asked for.
                            if (questionType != null)
                                resp.content.questionType = questionType;
                            setupAgcWork(resp.content, resp.content.id);
                        } else {
                            finish();
                        }
                    }
                });
            } else {
                Services.socialReplyService.getSolvent(questionId, questionType, new ResponseCallback<AgcResponse>() {
                    @Override
                    public void onFinish(AgcResponse resp, Exception e) {
                        handleResponse(resp, e);
                    }

                    public void handleResponse(AgcResponse resp, Exception e) {
                        if (ErrorToaster.handleResult(getSelf(), resp, e, SkinFacade.getSkinString(R.string.description_hqzy))) {
                            reviewAgcContent = resp.content;
                            hasVideo = reviewAgcContent.hasVideo();
                            if (questionType != null)
                                resp.content.questionType = questionType;
                            setupAgcWork(resp.content, resp.content.id);
                        } else {
                            finish();
                        }
                    }
                });
            }
        } else {

            Services.socialReplyService.getContentByType(contentType, contentId, new ResponseCallback<AgcResponse>() {
                @Override
                public void onFinish(AgcResponse resp, Exception e) {
                    handleResponse(resp, e);
                }

                public void handleResponse(AgcResponse resp, Exception e) {
                    if (ErrorToaster.handleResult(getSelf(), resp, e, SkinFacade.getSkinString(R.string.description_hqzy))) {
                        hasVideo = resp.content.hasVideo();
                        reviewAgcContent = resp.content;
                        // agcType is taken from the content only for subjects with a song library.
                        // A practice type then marks the review as practice.
                        if (AppGlobals.subjectConfig.hasSongLibrary) {
                            agcType = resp.content.agcType;
                            if (agcType != null && agcType == eAgcType.practice) {
                                isPractise = true;
                            }
                        }
                        // Show launches get the show-specific layout; every other generic content
                        // goes to setupAgcWork.
                        if (reviewShow != null) {
                            setupShowWork(resp.content, contentId, reviewShow);
                        } else {
                            setupAgcWork(resp.content, contentId);
                        }
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Drops any opus and builds a minimal element from the answer, and from the task when the
     * response has one, so setReviewData receives element data. Without a task the answer is
     * treated as practice homework and shown as a single work.
     */
    private void showAcAnswer(String contentId, AcResponse resp) {
        reviewOpus = null;
        reviewElement = new SElement();
        reviewElement.answer = new SElmAnswer();
        reviewElement.answer.contentId = resp.answer.id;
        if (resp.task != null) {
            reviewElement.task = new SElmTask();
            reviewElement.task.contentId = resp.task.id;
            setupAcTask(resp, contentId);
        } else {
            isPractise = true;
            reviewElement.isPractiseHomework = true;
            setupAgcWork(resp.answer, contentId);
        }
    }

    /**
     * Builds the two-tab layout. A non-practice task first adds the task view under
     * taskTopicButton, so the answer tab added next is index 1. A practice task adds only the
     * answer tab, at index 0, which is why setMenuIndex uses isPractiseTask() ? 0 : 1.
     */
    private void setupAcTask(AcResponse resp, String contentId) {
        String homeworkAssignmentId = getIntent().getStringExtra("assignemntId");
        if (!isPractiseTask()) {
            if (AppGlobals.subjectConfig.hasNewCustomTask) {
                customTaskView = CustomTaskNewSubview.newViewingInstance(self, resp.task);
                showPopup(taskTopicButton, customTaskView);
            } else {
                localTaskView = CustomTaskNewSubview.newViewingInstance(self, resp.task);
                showPopup(taskTopicButton, localTaskView);
            }

        }
        workcellController = new StudentAnswerSubview(self, resp.answer, this, helper, agcType, workBgm, workBgmTitle, pageVideoMode);
        // The doodle panel is created here and kept in doodleView. The subview also receives the
        // share and task buttons so it can act on them while recording.
        workcellController.setDoodleViews(doodleView = new RecordControlPanel(getSelf(), findView(R.id.work_review_doodle_container)), shareButton, taskTopicButton);

        EnableLinearLayout touchLayout = (EnableLinearLayout) findView(R.id.work_review_title_menu_container);
        // Touches on the answer button are kept out of the touch layout so the tab button stays
        // clickable.
        touchLayout.addExcludedView(answerButton);
        workcellController.setTouchLayout(touchLayout);
        workcellController.setReviewData(contentId, isStar, notCanUpdate, isFromTeacherShares, isCreate, reviewUser, reviewElement, reviewShare, reviewOpus, homeworkAssignmentId, isPractise);
        workcellController.setTitleWorkButton(answerButton);
        workcellController.setSecondTitleWorkButton(productButton);
        showPopup(answerButton, workcellController);

        workcellController.setEnlargeListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleHeader();
            }
        });
        setMenuIndex(isPractiseTask() ? 0 : 1);

        setupBackAndShare();
        // A null content type skips the Solvent-only product handling in setupAnswerButton.
        setupAnswerButton(null, false);

        // The task button is wired only when there is a task to show: not for practice tasks and
        // not while creating.
        if (!isPractiseTask() && !isCreate) {
            setupTaskButton();
        }
    }

    /**
     * Builds the single-tab review for AGC works. primaryWorkButton is the tab, and any source
     * content is passed in as the secondary content. The assignment id is always null here, unlike
     * setupAgcWork.
     */
    private void setupAgcReview(SAgcContent content, String contentId, SAgcContent sourceAgcContent) {
        hasVideo = content.hasVideo();
        this.reviewAgcContent = content;
        workcellController = new StudentAnswerSubview(self, content, this, helper, agcType, workBgm, workBgmTitle, pageVideoMode);
        workcellController.setDoodleViews(doodleView = new RecordControlPanel(getSelf(), findView(R.id.work_review_doodle_container)), shareButton, taskTopicButton);
        workcellController.setReviewData(contentId, isStar, notCanUpdate, isFromTeacherShares, isCreate, reviewUser, reviewElement, reviewShare, reviewOpus, null, isPractise);
        if (sourceAgcContent != null) {
            workcellController.setSecondaryContent(sourceAgcContent);
        }

        EnableLinearLayout touchLayout = (EnableLinearLayout) findView(R.id.work_review_title_menu_container);
        touchLayout.addExcludedView(primaryWorkButton);
        workcellController.setTouchLayout(touchLayout);
        workcellController.setTitleWorkButton(primaryWorkButton);
        workcellController.setSecondTitleWorkButton(productButton);
        showPopup(primaryWorkButton, workcellController);

        workcellController.setEnlargeListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleHeader();
            }
        });
        setMenuIndex(0);

        setupPrimaryButtons();
        setupBackAndShare();
    }

    /**
     * Records a new video flag and reapplies setupPrimaryButtons, which recomputes the primary
     * button's visibility and replaces both click listeners.
     */
    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
        setupPrimaryButtons();
    }

    /**
     * The primary button is hidden for video works. Its click selects it, stops audio, resets
     * recording to the button's new play state for non-video works, and refreshes the content when
     * a source exists. The original button's click stops the primary playback and toggles the
     * secondary playback.
     */
    private void setupPrimaryButtons() {
        if (primaryWorkButton != null) {
            primaryWorkButton.setPlayStatus(true);
            primaryWorkButton.setVisibility(hasVideo ? View.GONE : View.VISIBLE);

            primaryWorkButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateSelectionState(v);
                    togglePlayStatus(v);
                    AppGlobals.audioPlayer.stop();
                    // Without AGC speech, the original button is relabeled and shows its play icon
                    // only when the source has audio.
                    if (!AppGlobals.subjectConfig.isMeHasAgcSpeech()) {
                        originalMaterialButton.setButtonText(SkinFacade.getSkinString(R.string.button_original_material));
                        originalMaterialButton.setPlayImgVisible(sourceAgcContent != null && sourceAgcContent.hasAudio());
                    }

                    if (!hasVideo) {
                        workcellController.resetRecordState(primaryWorkButton.isPlaying());
                    }
                    if (sourceAgcContent != null) {
                        workcellController.refreshContent();
                    }
                }
            });
        }

        if (originalMaterialButton != null) {
            originalMaterialButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateSelectionState(v);
                    togglePlayStatus(v);
                    AppGlobals.audioPlayer.stop();
                    if (!AppGlobals.subjectConfig.isMeHasAgcSpeech()) {
                        originalMaterialButton.setButtonText(SkinFacade.getSkinString(R.string.button_original_material));
                        originalMaterialButton.setPlayImgVisible(sourceAgcContent != null && sourceAgcContent.hasAudio());
                    }
                    if (primaryWorkButton != null) {
                        workcellController.stopPlayback();
                    }
                    // The secondary playback toggles when the source has a picture or when a
                    // material library is configured, even if the source is null.
                    if ((sourceAgcContent != null && sourceAgcContent.hasPicture()) || AppGlobals.subjectConfig.myMaterialLibrary != null) {
                        workcellController.toggleSecondaryPlayback(originalMaterialButton);
                    }
                }
            });
        }
    }

    /**
     * Clears the selection on every header button and counts how many are visible. The touched
     * button is highlighted only when more than one is visible. For example, with task and answer
     * both visible the count is 2 and the touched one is selected; with only the answer visible it
     * stays unselected.
     */
    private void updateSelectionState(View touchedView) {
        int visibleCount = 0;
        if (taskTopicButton != null) {
            taskTopicButton.setSelect(false);
            if (taskTopicButton.getVisibility() == View.VISIBLE) {
                visibleCount++;
            }
        }
        if (answerButton != null) {
            answerButton.setSelect(false);
            if (answerButton.getVisibility() == View.VISIBLE) {
                visibleCount++;
            }
        }
        if (primaryWorkButton != null) {
            primaryWorkButton.setSelect(false);
            if (primaryWorkButton.getVisibility() == View.VISIBLE) {
                visibleCount++;
            }
        }
        if (originalMaterialButton != null) {
            originalMaterialButton.setSelect(false);
            if (originalMaterialButton.getVisibility() == View.VISIBLE) {
                visibleCount++;
            }
        }
        if (productButton != null) {
            productButton.setSelect(false);
            if (productButton.getVisibility() == View.VISIBLE) {
                visibleCount++;
            }
        }
        if (visibleCount > 1) {
            CustomTitleWorkButton button = (CustomTitleWorkButton) touchedView;
            button.setSelect(true);
        } else {
            ((CustomTitleWorkButton) touchedView).setSelect(false);
        }
    }

    /**
     * Turns off the play state of every other header button, then flips the clicked one. The view
     * must be a CustomTitleWorkButton or the cast fails.
     */
    private void togglePlayStatus(View touchedView) {
        CustomTitleWorkButton clickedButton = (CustomTitleWorkButton) touchedView;
        if (taskTopicButton != null && taskTopicButton != clickedButton) {
            taskTopicButton.setPlayStatus(false);
        }
        if (answerButton != null && answerButton != clickedButton) {
            answerButton.setPlayStatus(false);
        }
        if (primaryWorkButton != null && primaryWorkButton != clickedButton) {
            primaryWorkButton.setPlayStatus(false);
        }
        if (originalMaterialButton != null && originalMaterialButton != clickedButton) {
            originalMaterialButton.setPlayStatus(false);
        }
        if (productButton != null && productButton != clickedButton) {
            productButton.setPlayStatus(false);
        }

        clickedButton.setPlayStatus(!clickedButton.isPlaying());
    }

    /**
     * Single-tab layout for generic content and custom answers. It passes the assignment id from
     * the Intent, uses the question id as a custom title when present, and lets setupAnswerButton
     * decide the answer button from the content type and whether the content has a question URL.
     */
    private void setupAgcWork(SAgcContent content, String contentId) {
        String homeworkAssignmentId = getIntent().getStringExtra("assignemntId");

        workcellController = new StudentAnswerSubview(self, content, this, helper, agcType, workBgm, workBgmTitle, pageVideoMode);
        workcellController.setDoodleViews(doodleView = new RecordControlPanel(getSelf(), findView(R.id.work_review_doodle_container)), shareButton, taskTopicButton);
        workcellController.setReviewData(contentId, isStar, notCanUpdate, isFromTeacherShares, isCreate, reviewUser, reviewElement, reviewShare, reviewOpus, homeworkAssignmentId, isPractise);

        EnableLinearLayout touchLayout = (EnableLinearLayout) findView(R.id.work_review_title_menu_container);
        touchLayout.addExcludedView(answerButton);
        workcellController.setTouchLayout(touchLayout);
        workcellController.setTitleWorkButton(answerButton);
        workcellController.setSecondTitleWorkButton(productButton);
        if (!TextUtils.isEmpty(questionId)) {
            workcellController.setCustomTitle(questionId);
        }

        showPopup(answerButton, workcellController);

        workcellController.setEnlargeListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleHeader();
            }
        });
        setMenuIndex(0);

        setupAnswerButton(content.contentType, !TextUtils.isEmpty(content.questionUrl));

        setupBackAndShare();
    }

    /**
     * Show layout. It uses the show-aware subview constructor and clears every review flag and
     * reference except the user and the practice flag, so none of the share or opus state reaches
     * the subview.
     */
    private void setupShowWork(SAgcContent content, String contentId, SShow show) {
        workcellController = new StudentAnswerSubview(self, content, this, helper, show);
        workcellController.setDoodleViews(doodleView = new RecordControlPanel(getSelf(), findView(R.id.work_review_doodle_container)), shareButton, null);
        workcellController.setReviewData(contentId, false, false, false, false, reviewUser, null, null, null, null, isPractise);

        EnableLinearLayout touchLayout = (EnableLinearLayout) findView(R.id.work_review_title_menu_container);
        touchLayout.addExcludedView(answerButton);
        workcellController.setTouchLayout(touchLayout);
        workcellController.setTitleWorkButton(answerButton);
        workcellController.setSecondTitleWorkButton(productButton);
        showPopup(answerButton, workcellController);

        workcellController.setEnlargeListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleHeader();
            }
        });
        setMenuIndex(0);

        setupBackAndShare();
        // && binds tighter than ||, so the answer button is visible when a product button exists,
        // or when the work is neither a practice task nor a video. For example, with no product
        // button and hasVideo true it is hidden.
        answerButton.setVisibility((productButton != null || !isPractiseTask() && !hasVideo) ? View.VISIBLE : View.GONE);
        answerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelectionState(v);
                togglePlayStatus(v);
                AppGlobals.audioPlayer.stop();
                if (!hasVideo) {
                    workcellController.resetRecordState(answerButton.isPlaying());
                }
                workcellController.stopPlayback();
            }
        });
    }

    /**
     * Selecting the task tab restores both labels, shows the answer play icon only for non-video
     * works, switches to tab 0 and stops any recording.
     */
    private void setupTaskButton() {
        taskTopicButton.setVisibility(View.VISIBLE);
        taskTopicButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelectionState(v);
                togglePlayStatus(v);
                AppGlobals.audioPlayer.stop();
                taskTopicButton.setButtonText(SkinFacade.getSkinString(R.string.button_task_topic));
                answerButton.setButtonText(SkinFacade.getSkinString(R.string.button_task_answer));
                answerButton.setPlayImgVisible(!hasVideo);

                setMenuIndex(0);
                if (answerButton != null) {
                    workcellController.resetRecordState(false);
                }
            }
        });
    }

    /**
     * Decides the answer button's visibility and selection and binds its click. For Solvent
     * content the product button is shown only when the content has a question URL.
     */
    private void setupAnswerButton(eContentType contentType, boolean hasQuestionSource) {
        if (contentType != eContentType.AgcShow && contentType != eContentType.Solvent) {
            AppGlobals.subjectConfig.isMeHasAgcSpeech();
        }
        if (contentType == eContentType.Solvent)
            setViewVisible(productButton, hasQuestionSource);

        final eContentType finalContentType = contentType;

        boolean isHomeworkReview = isContentLoaded && !isHomework;
        answerButton.setPlayStatus(!hasVideo);
        // Hidden only when there is no product button and either this is a practice task or a
        // loaded non-homework work has video. For example, a non-homework opus with video and no
        // product button gets isGone true.
        boolean isGone = productButton == null && (isPractiseTask() || isHomeworkReview && hasVideo);
        answerButton.setVisibility(isGone ? View.GONE : View.VISIBLE);
        // With a product button present, the answer starts selected and without a play icon;
        // without one, it starts unselected with the icon.
        if (productButton != null) {
            answerButton.setSelect(true);
            answerButton.setPlayImgVisible(false);
        } else {
            answerButton.setSelect(false);
            answerButton.setPlayImgVisible(true);
        }
        answerButton.setPlayStatus(true);
        answerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelectionState(v);
                togglePlayStatus(v);
                AppGlobals.audioPlayer.stop();
                // Video works jump to the answer tab, index 1 when a task tab sits before it and 0
                // otherwise. Non-video works switch tabs only when a task tab exists.
                if (hasVideo) {
                    setMenuIndex(taskTopicButton == null ? 0 : 1);
                } else {
                    if (taskTopicButton != null) {
                        setMenuIndex(1);
                    }
                }
                workcellController.resetRecordState(answerButton.isPlaying());
                // When a product button exists, the answer click turns it off. For Solvent content
                // it also refreshes the layout; for AgcShow, or when AGC speech is on, it stops
                // the subview's playback.
                if (productButton != null) {
                    productButton.setPlayStatus(false);
                    if (finalContentType == eContentType.Solvent) {
                        workcellController.updateLayoutVisibility();
                    } else if (finalContentType == eContentType.AgcShow || AppGlobals.subjectConfig.isMeHasAgcSpeech()) {
                        workcellController.stopPlayback();
                    }
                }
            }
        });
    }

    /**
     * Applies only to AgcShow and Solvent. productButton is first bound to the raw view, so a null
     * lesson can still hide it, and setupAnswerButton sees a product button even if the lesson
     * download never configures it.
     */
    private void setupProductButton(final String lessonId, final eContentType contentType) {
        if (contentType == eContentType.AgcShow || contentType == eContentType.Solvent) {
            productButton = (CustomTitleWorkButton) findView(R.id.work_review_product_cb);
            if (contentType == eContentType.AgcShow && !TextUtils.isEmpty(lessonId)) {
                AppGlobals.accountManager.downloadLesson(lessonId, null, null, new DownloadCallback2() {
                    @Override
                    public void onFinish(boolean success, Object contentData) {
                        handleLesson(success, (Lesson) contentData);
                    }

                    public void handleLesson(boolean success, Lesson lesson) {
                        if (lesson == null) {
                            setViewVisible(productButton, false);
                            return;
                        }
                        // Label choice: with solutions and lesson audio, the original-text label
                        // with an icon; with solutions but no audio, the same label without an
                        // icon; otherwise the listen-original label with an icon.
                        if (AppGlobals.subjectConfig.hasSolutions && lesson.hasAudio()) {
                            productButton = createWorkButton(R.id.work_review_product_cb, true, false, false, SkinFacade.getSkinString(R.string.button_yuan_wen));
                        } else if (AppGlobals.subjectConfig.hasSolutions && !lesson.hasAudio()) {
                            productButton = createWorkButton(R.id.work_review_product_cb, false, false, false, SkinFacade.getSkinString(R.string.button_yuan_wen));
                        } else {
                            productButton = createWorkButton(R.id.work_review_product_cb, true, false, false, SkinFacade.getSkinString(R.string.button_listen_original));
                        }
                        picturePaths = lesson.getPictures();
                        // Shown only when the download succeeded, the lesson is unlocked, and it
                        // has at least one picture. For example, an unlocked lesson with an empty
                        // picture list stays hidden.
                        setViewVisible(productButton, success && !lesson.isLock() && picturePaths != null && picturePaths.size() > 0);
                        bindPlayClick(contentType, lesson.getAudio(), lesson.getTimes());
                    }
                });
            } else if (contentType == eContentType.Solvent) {
                productButton = createWorkButton(R.id.work_review_product_cb, false, false, false, SkinFacade.getSkinString(R.string.button_original_quiz));
                bindPlayClick(contentType, null, null);
            }
        }
    }

    /**
     * Practice-path product button. Same shape as the AgcShow case, plus a video branch that picks
     * the original-material label. Visibility needs only a successful download and an unlocked
     * lesson, with no picture check.
     */
    private void setupLessonButton(final String lessonId) {
        productButton = (CustomTitleWorkButton) findView(R.id.work_review_product_cb);

        AppGlobals.accountManager.downloadLesson(lessonId, null, null, new DownloadCallback2() {
            @Override
            public void onFinish(boolean success, Object contentData) {
                handleLesson(success, (Lesson) contentData);
            }

            public void handleLesson(boolean success, Lesson lesson) {
                if (lesson == null) {
                    setViewVisible(productButton, false);
                    return;
                }
                // The order matters: a lesson with solutions and audio takes the first label even
                // if it also has video, and video is checked before the solutions-without-audio
                // case.
                if (AppGlobals.subjectConfig.hasSolutions && lesson.hasAudio()) {
                    productButton = createWorkButton(R.id.work_review_product_cb, true, false, false, SkinFacade.getSkinString(R.string.button_yuan_wen));
                } else if (lesson.hasVideo()) {
                    productButton = createWorkButton(R.id.work_review_product_cb, false, false, false, SkinFacade.getSkinString(R.string.button_original_material));
                } else if (AppGlobals.subjectConfig.hasSolutions && !lesson.hasAudio()) {
                    productButton = createWorkButton(R.id.work_review_product_cb, false, false, false, SkinFacade.getSkinString(R.string.button_yuan_wen));
                } else {
                    productButton = createWorkButton(R.id.work_review_product_cb, true, false, false, SkinFacade.getSkinString(R.string.button_listen_original));
                }
                SAgcContent sLessonDetail = lesson.toAgcContent();
                setViewVisible(productButton, success && !lesson.isLock());
                bindContentClick(productButton, sLessonDetail);
            }
        });
    }

    /**
     * For Solvent, the click stops any work playback, shows the question view and forces the
     * product button into its playing state. For AgcShow, it plays the lesson pictures with their
     * audio and times, and the button's state follows the value playPhotoList returns.
     */
    private void bindPlayClick(final eContentType contentType, final String audio, final int[] times) {
        if (productButton != null) {
            productButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateSelectionState(v);
                    togglePlayStatus(v);
                    if (workcellController != null) {
                        if (contentType == eContentType.Solvent) {
                            if (answerButton != null) {
                                workcellController.stopPlayback();
                            }
                            AppGlobals.audioPlayer.stop();
                            workcellController.updateQuestionView();
                            productButton.setPlayStatus(true);
                        } else if (contentType == eContentType.AgcShow) {
                            if (picturePaths != null && picturePaths.size() > 0) {
                                boolean isPlayingImg = workcellController.playPhotoList(picturePaths, audio, times);
                                productButton.setPlayStatus(isPlayingImg);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The listener goes on productButton, but the button argument is what togglePlayback receives.
     * The only caller passes productButton for both, so they are the same view.
     */
    private void bindContentClick(final CustomTitleWorkButton button, final SAgcContent sLessonDetail) {
        if (productButton != null) {
            productButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateSelectionState(v);
                    togglePlayStatus(v);
                    if (workcellController != null) {
                        workcellController.togglePlayback(button, sLessonDetail);
                    }
                }
            });
        }
    }

    /**
     * Both back views stop audio and recording before finishing. Each setup path calls this again,
     * which replaces all three click listeners with identical ones.
     */
    private void setupBackAndShare() {
        backButton = (ImageView) findViewById(R.id.work_review_back_btn);
        backButtonIcon = (ImageView) findViewById(R.id.work_review_back_btn_icon);
        backButtonIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppGlobals.audioPlayer.stop();
                if (workcellController != null) {
                    workcellController.resetRecordState(false);
                }
                finish();
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppGlobals.audioPlayer.stop();
                if (workcellController != null) {
                    workcellController.resetRecordState(false);
                }
                finish();
            }
        });

        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Routing order: element shares with a task id first, then AgcShow shows, then
                // questions, then the generic share. needTaskId without an element falls through
                // to the later cases.
                if (needTaskId && reviewElement != null) {
                    // 串行作业
                    if (reviewElement.workcellType == eWorkcellType.serial) {
                        ProductionShareHelper.shareProduction(self, reviewElement.task.snapShotUrl,
                                reviewElement.answer.contentId, reviewElement.answer.contentType,
                                reviewElement.task.taskId);
                    } else {
                        workcellController.shareContent(helper, reviewElement.task.taskId, null, null);
                    }
                } else if (reviewShow != null && reviewShow.contentType == eContentType.AgcShow) {
                    openShowShare();
                } else if (questionId != null) {
                    openSolventShare();
                } else {
                    String sourceContentId = null;
                    eContentType sourceContentType = null;
                    if (reviewShare != null) {
                        // The source id falls back to the share's lesson id when sourceContentId
                        // is null. Without a share, both source values stay null.
                        sourceContentId = reviewShare.sourceContentId != null ? reviewShare.sourceContentId : reviewShare.lessonId;
                        sourceContentType = reviewShare.sourceContentType;
                    }
                    workcellController.shareContent(helper, "", sourceContentId, sourceContentType);
                }
            }
        });
    }

    private void openShowShare() {
        ShareHelper.shareShow(getSelf(), reviewShow, notCanUpdate);
    }

    /**
     * Asks the share service for the solvent's share data using the reviewed content's id. On
     * success it forwards the title, URL, description, date and snapshot to ShareHelper; on
     * failure it returns without sharing.
     */
    private void openSolventShare() {
        Services.shareService.getSolventShare(reviewAgcContent.id, new ResponseCallback<SolventShareResponse>() {
            @Override
            public void onFinish(SolventShareResponse resp, Exception e) {
                handleSolventShare(resp, e);
            }

            public void handleSolventShare(SolventShareResponse resp, Exception e) {
                if (!ErrorToaster.handleResultInActivity(resp, e, SkinFacade.getSkinString(R.string.title_jtzp))) {
                    return;
                }
                ShareHelper.shareSolvent(getSelf(), reviewAgcContent.id, resp.getTitle(), resp.getShareUrl(), eContentType.Solvent, resp.getDesc(), resp.getShareDate(), resp.getSnapshotUrl());
            }
        });

    }

    /**
     * Flips the header between shown and hidden. It is wired as each subview's enlarge listener.
     */
    private void toggleHeader() {
        headerBaseLayout.setVisibility(headerBaseLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onTextEntered(String text) {
        // Homework keeps its original title even when text is entered.
        if (!isHomework) {
            setTitleText(text);
        }
    }

    @Override
    public void onContentSelected(SAgcContent content) {
        // The AGC and linked-share paths build their header from primaryWorkButton and leave
        // answerButton null, so the update is limited to the other paths. After setupAnswerButton
        // the answer button is set back to not playing.
        if ((agcParam == null) && !isSourceLinked) {
            hasVideo = content.hasVideo();
            setupAnswerButton(content.contentType, !TextUtils.isEmpty(content.questionUrl));
            answerButton.setPlayStatus(false);
        }
    }

    /**
     * Tabs are indexed in the order showPopup adds them, as the setMenuIndex calls in the setup
     * methods assume.
     */
    private void showPopup(View button, SubviewBase master) {
        titleMenuHelper.addTabWithBackgrounds(button, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, master);
    }

    private void setMenuIndex(int index) {
        titleMenuHelper.selectTab(index);
    }

    /**
     * viewId must refer to a CustomTitleWorkButton or the cast fails. Repeated calls with one id
     * return and reconfigure the same view.
     */
    private CustomTitleWorkButton createWorkButton(int viewId, boolean hasRecorderIcon, boolean isSelect, boolean isGone, String text) {
        CustomTitleWorkButton button = (CustomTitleWorkButton) findViewById(viewId);
        button.setSelect(isSelect);
        button.setVisibility(isGone ? View.VISIBLE : View.GONE);
        button.setPlayImgVisible(hasRecorderIcon);// 有播放按钮
        button.setButtonText(text);
        return button;
    }

    private void setTitleText(String text) {
        TextView titleView = (TextView) findViewById(R.id.work_review_title);
        titleView.setText(text);
    }

    /**
     * False whenever no element exists, so every non-element path counts as a non-practice task
     * here.
     */
    private boolean isPractiseTask() {
        return reviewElement != null && reviewElement.isPractiseHomework();
    }

    /**
     * Releases the subview before finishing, so playback and recording stop even if onDestroy
     * comes later.
     */
    @Override
    public void finish() {
        if (workcellController != null) {
            workcellController.release();
        }
        super.finish();
    }

    /**
     * Releases the subview and the local task view and clears the tab manager, nulling each so
     * later callbacks see null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (workcellController != null) {
            workcellController.release();
            workcellController = null;
        }
        if (localTaskView != null) {
            localTaskView.release();
            localTaskView = null;
        }

        if (titleMenuHelper != null) {
            titleMenuHelper.clear();
            titleMenuHelper = null;
        }
    }
}
