/*
 * Runs a screen where the user builds or edits a multi-page media work made of pictures, audio and
 * video, then saves it, submits it or attaches it, and the flow depends on how the screen was
 * launched. The static starters pack Intent extras, and for some flows an AgcSource. onCreate
 * reads them into fields, picks the header title and builds a HomeworkContentView held in
 * taskController. That view is built either in the callback of a content fetch, when a contentId
 * is known, or directly from local data. The right header button runs one save or submit path per
 * source kind; each path calls taskController, then Services, and stores the returned id in
 * contentId. Later share calls, result-screen calls and numbered app messages read that shared
 * contentId.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FlaggedResultListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.CreateContentResponse;
import com.quanevan.service.media.model.GetShowDetailResponse;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.eAnswerType;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.QuestionArgu;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SAgcVideo;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.SPageItem;
import com.quanevan.service.social.model.SolventShareResponse;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eQuestionType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.app.subjectmodel.MathSubjectModel;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.bookview.eScoreActionType;
import com.quanevan.tyty.common.model.bookview.task.BVStoryPractiseTask;
import com.quanevan.tyty.common.model.holder.ActivityHolder;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.share.ProductShare;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.activitystarter.ActivityParams;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.CreationActivity;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import com.quanevan.tyty.inst.ui.common.tools.solvent.Question;
import com.quanevan.tyty.inst.ui.common.tools.solvent.VideoShow;
import com.quanevan.tyty.inst.ui.homework.HomeworkContentInfo;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.CreateHomeworkStep;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.HomeworkContentView;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.RecordHomeworkStep;
import com.quanevan.tyty.inst.ui.homework.custom.practice.PracticeItem;
import com.quanevan.tyty.inst.ui.homework.custom.practice.PracticeTitle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class CreateAgcActivity extends ViewBaseActivity {
    /**
     * Read from the kCreateNewAgcParam extra and null when the starter passed none. Only its media
     * mode is used: it goes into the HomeworkContentView constructor, and refreshButtonStates uses
     * it to hide the local-audio button for the audio, local_audio and write modes.
     */
    private CreateNewAgcParmeter createParam;
    /**
     * Created in onCreate only when subjectConfig.hasSelectLocalMusic is set, otherwise it stays
     * null. It starts hidden, and the fetch callback or refreshButtonStates decides later whether
     * it shows.
     */
    private ColorFiltButton localAudioButton;
    /**
     * Both this and pageTurnButton are created only by setupHeaderButtons, which onCreate calls
     * under the same hasSelectLocalMusic condition as the local-audio button.
     */
    private ColorFilterTextView changeAudioButton;
    private ColorFilterTextView pageTurnButton;
    /**
     * Background music path and title from the kWorkBgm and kWorkBgmTilte extras. They are handed
     * unchanged to every HomeworkContentView constructor that takes them, and to
     * CreateHomeworkStep.
     */
    private String workBgm;
    private String workBgmTitle;
    /**
     * Filled from the same kISRedoAgc extra as isRedoAgc. It is only read in startCustomActivity,
     * where it decides params.isShared.
     */
    private boolean redoFromMaterial;
    /**
     * The default is replaced in onCreate by getStringExtra, which gives null when the extra is
     * absent. The later TextUtils.isEmpty check treats null and empty the same way, so the
     * computed title is kept in both cases.
     */
    private String createTitle = "";
    /**
     * Set only by starters that pass kAgcType. getAgcType prefers this value over
     * agcSource.agcType.
     */
    private eAgcType agcType;
    private boolean onlyOnePage = false;
    /**
     * Stays null until a content view is built. On the fetch path that happens only inside the
     * network callback, so every header handler checks for null and ignores clicks that come
     * earlier.
     */
    private HomeworkContentView taskController;
    /**
     * Shared id of the work being edited. It is seeded from .ContentId or from agcSource.workName,
     * and a non-null value in onCreate triggers a fetch of existing content. Every save callback
     * overwrites it. saveAgc treats a null value as a new work, and the share and result-screen
     * methods send whatever value it holds at call time.
     */
    private String contentId;
    /**
     * When non-empty, saveAgc adds each saved work to this courseware group through addCourseware.
     */
    private String coursewareGroupId;
    /**
     * Content kind used for the initial fetch and passed to the result screen. onCreate switches
     * it to CustomAnswer for practise-task sources and to agcSource.contentType for update
     * sources.
     */
    private eContentType contentType = eContentType.Agc;
    private boolean isPractise;
    private String practiseTitle;
    /**
     * Only read by backToCreation, which opens CreationActivity when this flag is set.
     */
    private boolean fastStart;
    /**
     * Static, so it is shared by all launches: every starter writes it just before starting the
     * activity, and onCreate reads it as the right header button label. Task-based starters set
     * button_submit and the others set button_b_cun, so the most recent starter call decides the
     * label.
     */
    private static int buttonTextRes = R.string.button_b_cun;

    /**
     * Null for launches through startCreateAgc, startCreateAgcWithOptions and startPractiseAgc.
     * Those launches take the plain create branch of the right button; otherwise its origin and
     * fields choose the flow.
     */
    private AgcSource agcSource;

    /**
     * Optional starting content, present only when a starter put an SAgcContent into the Intent.
     */
    private SAgcContent agcContent;

    /**
     * Built in onCreate only for eSolving sources. It supplies the title, and loadTask supplies
     * the content view and content id.
     */
    private SolventQuestionLoader solventHelper;

    /**
     * Built only for eAttachedAgc sources, where it supplies the header title.
     */
    private PracticeTitle attachedPresenter;

    private boolean isRedoAgc;
    /**
     * Tracks the addQuestion step of submitSolving. -1 means not yet attempted, 0 means it
     * succeeded and 1 means it failed. redoErrorMessage keeps the server message from a failed
     * attempt, which is shown on the next submit.
     */
    private int redoStatus = -1;
    private String redoErrorMessage;

    /**
     * Plain create or edit launch with no AgcSource, so the right button runs the create branch.
     * The content extra is written only when non-null; otherwise onCreate reads agcContent as null
     * and the view starts empty.
     */
    public static void startCreateAgc(BaseActivity activity, SAgcContent content, String coursewareGroupId,
                                      CreateNewAgcParmeter createNewParam, boolean fastStart, ActivityResultDispatcher.ResultCallback resultCallback) {
        buttonTextRes = R.string.button_b_cun;
        Intent intent = new Intent(activity, CreateAgcActivity.class);
        if (content != null) {
            AppHelper.putExtraObject(intent, content);
        }
        intent.putExtra("kFastStart", fastStart);
        intent.putExtra("kCreateNewAgcParam", createNewParam);
        intent.putExtra("kCoursewareGroupId", coursewareGroupId);
        activity.startActivityForResult(intent, resultCallback);
    }

    /**
     * Same launch as startCreateAgc, plus onlyOnePage, a title that replaces any computed title,
     * and an agcType that getAgcType prefers over the source type.
     */
    public static void startCreateAgcWithOptions(BaseActivity activity, SAgcContent content, String coursewareGroupId,
                                                 CreateNewAgcParmeter createNewParam, boolean fastStart, ActivityResultDispatcher.ResultCallback resultCallback,
                                                 boolean onlyOnePage, String createTitle, eAgcType agcType) {
        buttonTextRes = R.string.button_b_cun;
        Intent intent = new Intent(activity, CreateAgcActivity.class);
        if (content != null) {
            AppHelper.putExtraObject(intent, content);
        }
        intent.putExtra("kFastStart", fastStart);
        intent.putExtra("kCreateNewAgcParam", createNewParam);
        intent.putExtra("kCoursewareGroupId", coursewareGroupId);
        intent.putExtra("kCreateNewAgcOnlyOnePage", onlyOnePage);
        intent.putExtra("kCreateNewAgcTitle", createTitle);
        intent.putExtra("kAgcType", agcType);
        activity.startActivityForResult(intent, resultCallback);
    }

    /**
     * Passes a content id under .ContentId, so onCreate fetches that work with contentType Agc
     * before building the view. isPractise switches the title format and makes isSourceTaskReady
     * true.
     */
    public static final void startPractiseAgc(BaseActivity activity, String contentId, boolean isPractise, String practiseTitle, eAgcType agcType,
                                              String workBgm, String workBgmTitle, boolean isRedo, ActivityResultDispatcher.ResultCallback resultCallback) {
        buttonTextRes = R.string.button_b_cun;
        Intent intent = new Intent(activity, CreateAgcActivity.class);
        intent.putExtra(".ContentId", contentId);
        intent.putExtra(".IS_PRACTISE", isPractise);
        intent.putExtra(".Practise_Title", practiseTitle);
        intent.putExtra("kAgcType", agcType);
        intent.putExtra("kWorkBgm", workBgm);
        intent.putExtra("kWorkBgmTilte", workBgmTitle);
        intent.putExtra("kISRedoAgc", isRedo);
        activity.startActivityForResult(intent, resultCallback);
    }

    /**
     * The book source keeps origin eUnkown and agcType practice. The right button therefore
     * reaches the book branch, which saves through savePractise.
     */
    public static final void startFromStoryBook(BaseActivity activity, BVStoryBook book, ActivityResultDispatcher.ResultCallback resultCallback) {
        buttonTextRes = R.string.button_b_cun;
        Intent intent = new Intent(activity, CreateAgcActivity.class);
        AppHelper.putExtraObject(intent, new AgcSource(book));
        activity.startActivityForResult(intent, resultCallback);
    }

    /**
     * Labels the button as submit. The caller's listener receives true only when the activity ends
     * with RESULT_OK, which submitPractise sets after both the save and the answer update succeed.
     */
    public static final void startFromPractiseTask(BaseActivity activity, BVStoryPractiseTask task, String workName, boolean isRedo, BooleanFinishListener listener) {
        buttonTextRes = R.string.button_submit;
        Intent intent = new Intent(activity, CreateAgcActivity.class);
        AppHelper.putExtraObject(intent, new AgcSource(task, workName));
        intent.putExtra("kISRedoAgc", isRedo);
        activity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent intent) {
                if(listener != null) {
                    listener.onFinish(resultCode == BaseActivity.RESULT_OK);
                }
            }
        });
    }

    /**
     * Same as startFromPractiseTask, but also passes background music that the content view
     * receives.
     */
    public static final void startFromPractiseTaskWithBgm(BaseActivity activity,
                                                          BVStoryPractiseTask task,
                                                          String workName,
                                                          String workBgm,
                                                          String bgmTitle,
                                                          boolean isRedo,
                                                          BooleanFinishListener listener) {
        buttonTextRes = R.string.button_submit;
        Intent intent = new Intent(activity, CreateAgcActivity.class);
        AppHelper.putExtraObject(intent, new AgcSource(task, workName));
        intent.putExtra("kWorkBgm", workBgm);
        intent.putExtra("kWorkBgmTilte", bgmTitle);
        intent.putExtra("kISRedoAgc", isRedo);
        activity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent intent) {
                if(listener != null) {
                    listener.onFinish(resultCode == BaseActivity.RESULT_OK);
                }
            }
        });
    }

    /**
     * The title extra takes precedence over every title computed in onCreate.
     */
    public static void startWithAgcSourceTitle(BaseActivity activity, AgcSource source, String title, BooleanFinishListener listener) {
        buttonTextRes = R.string.button_b_cun;
        Intent intent = new Intent(activity, CreateAgcActivity.class);
        intent.putExtra("kCreateNewAgcTitle", title);
        AppHelper.putExtraObject(intent, source);
        activity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent intent) {
                if(listener != null) {
                    listener.onFinish(resultCode == BaseActivity.RESULT_OK);
                }
            }
        });

        // Sends message 61 right after the launch call; 61 is the type registerMessageHandlers
        // binds to finish().
        AppGlobals.runtimeConfig.httpClient.send(61, null);
    }

    /**
     * Same as startWithAgcSourceTitle without the title override, and it also sends message 61
     * after the launch call.
     */
    public static void startWithAgcSource(BaseActivity activity, AgcSource source, BooleanFinishListener listener) {
        buttonTextRes = R.string.button_b_cun;
        Intent intent = new Intent(activity, CreateAgcActivity.class);
        AppHelper.putExtraObject(intent, source);
        activity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent intent) {
                if(listener != null) {
                    listener.onFinish(resultCode == BaseActivity.RESULT_OK);
                }
            }
        });

        AppGlobals.runtimeConfig.httpClient.send(61, null);
    }

    /**
     * With a non-null imgPaths it builds one page per path, each holding two items that share that
     * path, typed PagePhoto and PagePhotoMix. For example, ["a","b"] gives 2 pages and 4 items,
     * and an empty list gives an empty page list. With a null imgPaths it builds a single video
     * from videoUrl and thumbnailPath instead. The only call here passes null.
     */
    private static SAgcContent buildSolventContent(String videoUrl, String thumbnailPath, List<String> imgPaths) {
        SAgcContent content = new SAgcContent();
        content.contentType = eContentType.Solvent;
        if (imgPaths != null) {
            content.pages = new ArrayList<>();
            for (String path : imgPaths) {
                SContentPage page = new SContentPage();
                SPageItem qPageItem = buildPageItem(path, eFileType.PagePhoto);
                SPageItem aPageItem = buildPageItem(path, eFileType.PagePhotoMix);
                page.items = new ArrayList<>();
                page.items.add(qPageItem);
                page.items.add(aPageItem);
                content.pages.add(page);
            }
        } else {
            content.agcVideo = new SAgcVideo();
            content.agcVideo.srcOssUrl = videoUrl;
            content.agcVideo.thumbnailUrl = thumbnailPath;
        }
        return content;
    }

    private static SPageItem buildPageItem(String path, eFileType fileType) {
        SPageItem pageItem = new SPageItem();
        pageItem.fileType = fileType;
        pageItem.contentUrl = path;
        return pageItem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Keeps the display awake while this window is showing, so it does not sleep during long
        // editing or recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        // Each key here must match the one its starter writes. A missing string gives null and a
        // missing boolean gives false, and the later null checks depend on that.
        contentId = getIntent().getStringExtra(".ContentId");
        isPractise = getIntent().getBooleanExtra(".IS_PRACTISE", false);
        practiseTitle = getIntent().getStringExtra(".Practise_Title");
        agcSource = AppHelper.getExtraObject(getIntent(), AgcSource.class);
        agcContent = AppHelper.getExtraObject(getIntent(), SAgcContent.class);
        coursewareGroupId = getIntent().getStringExtra("kCoursewareGroupId");
        fastStart = getIntent().getBooleanExtra("kFastStart", false);
        createParam = (CreateNewAgcParmeter) getIntent().getSerializableExtra("kCreateNewAgcParam");
        onlyOnePage = getIntent().getBooleanExtra("kCreateNewAgcOnlyOnePage", false);
        createTitle = getIntent().getStringExtra("kCreateNewAgcTitle");
        agcType = (eAgcType) getIntent().getSerializableExtra("kAgcType");
        workBgm = getIntent().getStringExtra("kWorkBgm");
        workBgmTitle = getIntent().getStringExtra("kWorkBgmTilte");
        // Both fields come from the same kISRedoAgc extra: isRedoAgc goes to the content views and
        // step helpers, and redoFromMaterial only feeds startCustomActivity.
        redoFromMaterial = getIntent().getBooleanExtra("kISRedoAgc", false);
        isRedoAgc = getIntent().getBooleanExtra("kISRedoAgc", false);

        String titleString = SkinFacade.getSkinString(R.string.title_create_product);
        if (agcSource != null) {
            // Only eSolving and eAttachedAgc sources get a helper; other origins build none.
            switch (agcSource.origin) {
                case eSolving:
                    // Without an answer id the loader starts from the question alone; with one it
                    // is also given the existing answer id.
                    if (TextUtils.isEmpty(agcSource.answerId)) {
                        solventHelper = new SolventQuestionLoader(agcSource.question);
                    } else {
                        solventHelper = new SolventQuestionLoader(agcSource.question, agcSource.answerId);
                    }
                    break;
                case eAttachedAgc:
                    attachedPresenter = new PracticeTitle(agcSource.attachedAgc);
                    break;
            }

            // The branches are checked in order and only the first match sets the title.
            // Practise-task and book sources keep origin eUnkown, so they reach the practiseTask
            // and book checks.
            if (agcSource.origin == eFrom.eSolving) {
                titleString = String.format(SkinFacade.getSkinString(R.string.title_djtsl_enq_s), solventHelper.getTitle());
            } else if ((agcSource.origin == eFrom.eVideoShow || agcSource.origin == eFrom.eAgcShow) && agcSource.videoShow != null) {
                titleString = String.format(SkinFacade.getSkinString(R.string.title_djj_enq_s), agcSource.videoShow.title);
            } else if (agcSource.practiseTask != null) {
                titleString = String.format(SkinFacade.getSkinString(R.string.title_do_practice_enq_s), agcSource.practiseTask.getTitle());
                // Redirects the content id so the fetch below loads the task's existing answer as
                // CustomAnswer. For example, workName "w1" leads to getContentByType(CustomAnswer,
                // "w1"). A null workName leaves contentId null, so the view is built locally
                // instead.
                contentId = agcSource.workName;
                contentType = eContentType.CustomAnswer;
            } else if (agcSource.book != null) {
                titleString = String.format(SkinFacade.getSkinString(R.string.title_do_practice_enq_s), agcSource.book.getTitle());
            } else if (agcSource.origin == eFrom.eAttachedAgc) {
                if (agcSource.attachedAgc != null) {
                    titleString = attachedPresenter.getPracticeTitle();
                }
            } else if (agcSource.origin == eFrom.eUpateAgc) {
                contentId = agcSource.workName;
                contentType = agcSource.contentType;
            }
        }
        else {
            // Without a source, a practise launch with a title formats it with the practice
            // template. A title alone is used as it is. Otherwise the title depends on preview
            // mode.
            if (isPractise && !TextUtils.isEmpty(practiseTitle)) {
                titleString = String.format(SkinFacade.getSkinString(R.string.title_do_practice_enq_s), practiseTitle);
            } else if (!TextUtils.isEmpty(practiseTitle)) {
                titleString = practiseTitle;
            } else {
                titleString = SkinFacade.getSkinString(AppGlobals.userSession.isPreviewMode() ? R.string.title_creation_courseware : R.string.title_create_product);
            }
        }

        // An explicit title from the starter replaces everything computed above.
        if (!TextUtils.isEmpty(createTitle)) {
            titleString = createTitle;
        }

        TitleHeader header = new TitleHeader(titleString);
        setHeader(header);

        if (AppGlobals.subjectConfig.hasSelectLocalMusic) {
            localAudioButton = header.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_select_local_audio), R.dimen.spinner_5_length_w);
            localAudioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storage permission is requested first, and the audio picker opens only on
                    // success with a built content view; a denial does nothing.
                    PermissionHelper.instance.requestPermissions(CreateAgcActivity.this.getSelf(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                if (taskController != null) {
                                    taskController.chooseAudio();
                                }
                            }
                        }
                    });
                }
            });
            localAudioButton.setVisibility(View.GONE);

            // Only called here, so changeAudioButton and pageTurnButton stay null when local music
            // is disabled.
            setupHeaderButtons(header);
        }
        header.setBackButtonTintLegacy(R.drawable.ls_new_style_back_btn);
        // Added after the optional buttons and labelled from the static buttonTextRes that the
        // last starter set.
        ColorFiltButton btnRight = header.addButtonFromResource(buttonTextRes);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Drops repeated taps that come too close together, so one tap cannot start two
                // saves or submits.
                if (AppHelper.isRapidClick()) {
                    return;
                }

                // 点击后停掉所有播放
                AppGlobals.audioPlayer.stop();

                // Nothing below runs until a content view exists; on the fetch path that means
                // until the server answered.
                if (taskController != null) {
                    if (agcSource != null) {
                        // Origin-based checks come first, then the practiseTask, book and update
                        // checks. A source matches only one branch, and a source with origin
                        // eUnkown and neither a task nor a book matches none, so the tap does
                        // nothing.
                        if (agcSource.origin == eFrom.eSolving) {
                            // 检查是否有添加图片
                            if (!checkPicturesAdded()) {
                                return;
                            }
                            // Submits when the page was saved or the question is being created;
                            // otherwise the screen just closes without submitting.
                            if (taskController.isSaved() || agcSource.question.isCreate) {
                                // 提交
                                submitSolving();
                            } else {
                                finish();
                            }
                        }
                        // 看视频
                        else if (agcSource.origin == eFrom.eVideoShow) {
                            // 检查是否有添加图片
                            if (!checkPicturesAdded()) {
                                return;
                            }
                            handleVideoShow();
                        }
                        // 看视频
                        else if (agcSource.origin == eFrom.eAgcShow) {
                            // 检查是否有添加图片
                            if (!checkPicturesAdded()) {
                                return;
                            }
                            handleAgcShow();
                        }
                        else if (agcSource.origin == eFrom.eAttachedAgc) {
                            // This branch alone skips the empty-content check before attaching.
                            attachAgc();
                        }
                        // 提交作业
                        else if (agcSource.practiseTask != null) {
                            // Preview sessions get a message and cannot submit.
                            if (AppGlobals.userSession.isPreviewMode()) {
                                showLongToast(SkinFacade.getSkinString(R.string.message_tst_preview_mode_cannt_commit_task));
                            } else {
                                // 检查是否有添加图片
                                if (!checkPicturesAdded()) {
                                    return;
                                }
                                // A saved page asks for confirmation before submitting, with the
                                // only-video flag taken from subject config; an unsaved page just
                                // closes the screen.
                                if (taskController.isSaved()) {
                                    confirmSubmit(AppGlobals.subjectConfig.isPracticeOnlyHasVideoMode());
                                } else {
                                    finish();
                                }
                            }
                        }
                        // 保存
                        else if (agcSource.book != null) {
                            BVStoryBook book = agcSource.book;

                            // 检查是否有添加图片
                            if (!checkPicturesAdded()) {
                                return;
                            }

                            // 已经保存过本页
                            if (taskController.isSaved()) {
                                // Saves against the book's media id, book id and title; unsaved
                                // content closes the screen instead.
                                savePractise(book.getMediaId(), book.getID(), book.getTitle(), AppGlobals.subjectConfig.isPracticeOnlyHasVideoMode());
                            } else {
                                finish();
                            }
                        }
                        // 修改
                        else if (agcSource.origin == eFrom.eUpateAgc) {
                            // Edit flow, in order: with exactly one cell the user names the work
                            // first; a saved work whose audio breakpoints are incomplete must set
                            // page-turn points first; otherwise the content is checked for
                            // pictures and saved. The picture check runs only in that last case.
                            contentId = agcSource.workName;
                            if (taskController.getCellCount() == 1 && taskController.getSingleCell() != null) {
                                taskController.showNameDialog(agcSource.agcType);
                            } else if (taskController.isSaved() && !taskController.isAudioBreakpointComplete()) {
                                showSetTurnPointDialog();
                            } else {
                                // 检查是否有添加图片
                                if (!checkPicturesAdded()) {
                                    return;
                                }
                                saveAgc(false, agcSource.agcType);
                            }
                        }
                    }
                    // 创建
                    else {
                        // 检查是否有添加图片
                        if (!checkPicturesAdded()) {
                            // Create flow: the empty check runs before any of the three cases,
                            // unlike the edit flow above.
                            return;
                        }
                        if (taskController.getCellCount() == 1 && taskController.getSingleCell() != null) {
                            taskController.showNameDialog(agcType);
                        } else if (taskController.isSaved() && !taskController.isAudioBreakpointComplete()) {
                            showSetTurnPointDialog();
                        } else {
                            // Video-only saving applies only to practise launches in a video-only
                            // subject.
                            boolean onlyVideo = isPractise && AppGlobals.subjectConfig.isPracticeOnlyHasVideoMode();

                            saveAgc(onlyVideo, agcType);
                        }
                    }
                }
            }
        });

        if (contentId != null) {
            showLoadingImmediately();
            // The view is built inside this callback, so it exists only once the content has
            // loaded. A failed fetch shows the error toast and leaves taskController null, which
            // keeps every header handler inactive.
            Services.socialReplyService.getContentByType(contentType, contentId, new ResponseCallback<AgcResponse>() {
                @Override
                public void onFinish(AgcResponse response, Exception e) {
                    dismissLoading();
                    if (ErrorToaster.handleResult(getSelf(), response, e, SkinFacade.getSkinString(R.string.message_tst_get_content))) {
                        if (contentType == eContentType.CustomAnswer) {
                            // A response without content falls back to onlyVideo false.
                            boolean onlyVideo = response.content != null ? response.content.onlyVideo : false;
                            // CustomAnswer content gets the task-style constructor, as in the
                            // local practise-task branch; other types get the general constructor
                            // with onlyOnePage and the resolved agc type.
                            taskController = new HomeworkContentView(self, true, false, onlyVideo, contentId, isSourceTaskReady(), null, response.content, false, workBgm, workBgmTitle, isRedoAgc);
                            taskController.inflateInto(showFrameContainer());
                        } else {
                            taskController = new HomeworkContentView(self, isSourceTaskReady(), contentId, response.content, onlyOnePage, getAgcType(), contentId, workBgm, workBgmTitle);
                            taskController.inflateInto(showFrameContainer());
                        }
                        // Hides each header button while its matching editing mode is active and
                        // shows it again when that mode ends.
                        taskController.setEditListener(new HomeworkContentView.ContentEditListener() {
                            @Override
                            public void onAudioState(boolean isEditing) {
                                setViewVisible(localAudioButton, !isEditing);
                            }

                            @Override
                            public void onRecordingState(boolean isEditing) {
                                setViewVisible(changeAudioButton, !isEditing);
                            }

                            @Override
                            public void onTextState(boolean isEditing) {
                                setViewVisible(pageTurnButton, !isEditing);
                            }
                        });
                        // Fetched content is checked with audio first. Existing audio shows the
                        // change button, and the page-turn button too when there is more than one
                        // cell. Audio pages hide both. Pages with no audio and no video show local
                        // audio. Video hides local audio. refreshButtonStates is not called on
                        // this path.
                        if (taskController.hasAudio()) {
                            setViewVisible(localAudioButton, false);
                            setViewVisible(changeAudioButton, true);
                            if (taskController.getCellCount() > 1) {
                                setViewVisible(pageTurnButton, true);
                            }
                        } else if (taskController.hasAudioPage()) {
                            setViewVisible(localAudioButton, false);
                            setViewVisible(changeAudioButton, false);
                        } else if (taskController.getPages() != null && taskController.getPages().size() > 0 && !taskController.hasAudio() && !taskController.hasAudioPage() && taskController.getVideo() == null && !taskController.hasVideoPage()) {
                            setViewVisible(localAudioButton, true);
                        } else if (taskController.getVideo() != null || taskController.hasVideoPage()) {
                            setViewVisible(localAudioButton, false);
                        }
                    }
                }
            });
        } else {
            //新课件
            if (agcSource != null) {
                // No content id: the view is built from the source or from the create parameters
                // without a fetch.
                if (agcSource.practiseTask != null) {
                    taskController = new HomeworkContentView(self, true, false, AppGlobals.subjectConfig.isPracticeOnlyHasVideoMode(), agcSource.workName, isSourceTaskReady(), null, null, false, workBgm, workBgmTitle, isRedoAgc);

                    taskController.inflateInto(showFrameContainer());
                }
                //解答题
                else if (agcSource.origin == eFrom.eSolving && solventHelper != null && !TextUtils.isEmpty(agcSource.question.questionId)) {
                    SkinFacade.setTextViewText(btnRight, R.string.button_submit);
                    solventHelper.loadTask(getSelf(), new PairResultListener<String, HomeworkContentView>() {
                        @Override
                        public void onResult(String contentId, final HomeworkContentView container) {
                            if (container != null) {
                                CreateAgcActivity.this.contentId = contentId;
                                taskController = container;
                                taskController.setMenuListener(new RecordHomeworkStep(taskController, taskController.getController(), agcSource.question, isRedoAgc));
                                taskController.inflateInto(showFrameContainer());
                                // Needed here because the refreshButtonStates call after this
                                // if-chain runs before loadTask answers, while taskController is
                                // still null, and so does nothing on this path.
                                refreshButtonStates();
                            } else {
                                finish();
                            }
                        }
                    });
                }
                //解答题看视频
                else if (agcSource.origin == eFrom.eVideoShow || agcSource.origin == eFrom.eAgcShow) {

                    SkinFacade.setTextViewText(btnRight, R.string.button_submit);

                    // Video and show sources start from a single-video content built from the
                    // show's video path and thumbnail, with no image pages.
                    SAgcContent content = buildSolventContent(agcSource.videoShow.videoPath, agcSource.videoShow.thumbnailPath, null);
                    taskController = new HomeworkContentView(self, content, eContentType.AgcShow);
                    taskController.setMenuListener(new CustomTaskOptions(taskController, taskController.getController(), agcSource.videoShow, isRedoAgc));
                    taskController.inflateInto(showFrameContainer());
                } else if (agcSource.origin == eFrom.eAttachedAgc) {
                    // Attached sources are built from the attached item's own content, and
                    // CreateHomeworkStep handles the menu.
                    taskController = new HomeworkContentView(getSelf(), agcSource.attachedAgc.content, eContentType.Agc);
                    taskController.setMenuListener(new CreateHomeworkStep(taskController, taskController.getController(), agcSource.attachedAgc, workBgm, workBgmTitle, isRedoAgc));
                    taskController.inflateInto(showFrameContainer());
                } else {
                    taskController = new HomeworkContentView(self, isSourceTaskReady(), null, agcContent, onlyOnePage, getAgcType(), contentId, workBgm, workBgmTitle);
                    taskController.inflateInto(showFrameContainer());
                }
            } else {
                // Plain create: the selected media mode, when one was passed, and the courseware
                // group go to the view.
                taskController = new HomeworkContentView(self, isSourceTaskReady(), null, agcContent, createParam != null ? createParam.mSelectMediaMode : null, onlyOnePage, getAgcType(), coursewareGroupId, contentId, workBgm, workBgmTitle);
                taskController.inflateInto(showFrameContainer());
            }
            refreshButtonStates();
        }

        // Registered last; each listener reads taskController or contentId only when its message
        // arrives.
        registerMessageHandlers();
    }

    /**
     * Sets the header button visibility for content built without a fetch. The chain stops at the
     * first match. A create parameter in audio, local_audio or write mode hides local audio
     * whatever the content is. Video hides it. An empty page list hides it, while a null list
     * falls through. Audio shows the change button. Audio pages hide both. Anything else shows
     * local audio.
     */
    private void refreshButtonStates() {
        if (taskController == null) {
            return;
        }
        // Same edit listener as in the fetch path, so locally built views also hide buttons while
        // editing.
        taskController.setEditListener(new HomeworkContentView.ContentEditListener() {
            @Override
            public void onAudioState(boolean isEditing) {
                setViewVisible(localAudioButton, !isEditing);
            }

            @Override
            public void onRecordingState(boolean isEditing) {
                setViewVisible(changeAudioButton, !isEditing);
            }

            @Override
            public void onTextState(boolean isEditing) {
                setViewVisible(pageTurnButton, !isEditing);
            }
        });
        if (createParam != null && (createParam.mSelectMediaMode == SelectMediaDialog.eSelectMediaMode.audio
                || createParam.mSelectMediaMode == SelectMediaDialog.eSelectMediaMode.local_audio
                || createParam.mSelectMediaMode == SelectMediaDialog.eSelectMediaMode.write)) {
            setViewVisible(localAudioButton, false);
        } else if (taskController.getVideo() != null || taskController.hasVideoPage()) {
            setViewVisible(localAudioButton, false);
        } else if (taskController.getPages() != null && taskController.getPages().size() == 0) {
            setViewVisible(localAudioButton, false);
        } else if (taskController.hasAudio()) {
            setViewVisible(localAudioButton, false);
            setViewVisible(changeAudioButton, true);
            if (taskController.getCellCount() > 1) {
                setViewVisible(pageTurnButton, true);
            }
        } else if (taskController.hasAudioPage()) {
            setViewVisible(localAudioButton, false);
            setViewVisible(changeAudioButton, false);
        } else {
            setViewVisible(localAudioButton, true);
        }
    }

    /**
     * Starter type first, then the source type. It is null only when neither was given; AgcSource
     * types default to practice unless the update constructor supplied another.
     */
    private eAgcType getAgcType() {
        if (agcType != null) {
            return agcType;
        }
        if (agcSource != null) {
            return agcSource.agcType;
        }
        return null;
    }

    /**
     * Both extra buttons start hidden and are shown only by the visibility logic. Page-turn opens
     * the turning-point editor; change audio repeats the permission-then-picker flow of the
     * local-audio button.
     */
    private void setupHeaderButtons(TitleHeader header) {
        changeAudioButton = header.addTextViewWithPadding(SkinFacade.getSkinString(R.string.button_change_local_audio));
        pageTurnButton = header.addTextViewWithPadding(SkinFacade.getSkinString(R.string.button_reset_point_of_page_turning));
        setViewVisible(pageTurnButton, false);
        setViewVisible(changeAudioButton, false);
        pageTurnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskController != null) {
                    taskController.openTurningPoint();
                }
            }
        });
        changeAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionHelper.instance.requestPermissions(CreateAgcActivity.this.getSelf(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            if (taskController != null) {
                                taskController.chooseAudio();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Cancel only closes the dialog. The confirm button opens the turning-point editor but does
     * not save, so the user has to tap the right header button again afterwards.
     */
    public void showSetTurnPointDialog() {
        CommonDialog2 commonDialog = new CommonDialog2(getSelf());
        commonDialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
        commonDialog.setMessageText(SkinFacade.getSkinString(R.string.description_change_music_image_content_need_set_page_turning_point));
        commonDialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        commonDialog.addButton(SkinFacade.getSkinString(R.string.button_set_point_of_page_turning), new CommonDialog2.ButtonClickListener() {

            @Override
            public void onClick(View view) {
                if (taskController != null) {
                    taskController.openTurningPoint();
                }
            }
        });
        commonDialog.show();
    }

    /**
     * True for practise launches, and for any source whose agcType is practice. That includes
     * book, task, solving, show and attached sources, because only the update constructor changes
     * the default type.
     */
    private boolean isSourceTaskReady() {
        return isPractise || (agcSource != null && agcSource.isPractice());
    }

    /**
     * Callers must have checked that taskController is non-null. It returns false after a toast
     * when the view reports empty content.
     */
    private boolean checkPicturesAdded() {
        if (taskController.isContentEmpty()) {
            ToastUtils.makeToast(getSelf(), SkinFacade.getSkinString(R.string.message_tst_please_add_the_picture_first), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void registerMessageHandlers() {
        // Message 42 with an ActivityHolder: question sources only share the solution and stop.
        // Practise-task sources submit as video-only answers. All other sources submit with
        // onlyVideo false. Messages are ignored once the activity is no longer alive.
        addCancelable(42, new MessageListener() {
            @Override
            public void onNotifyMessage(int type, Object param) {
                if (!isActivityAlive()) {
                    return;
                }
                if (param != null && param instanceof ActivityHolder) {
                    ActivityHolder holder = (ActivityHolder) param;
                    boolean onlyVideo = false;
                    if (agcSource != null && agcSource.question != null) {
                        shareSolventContent();
                        return;
                    } else if (agcSource != null && agcSource.practiseTask != null) {
                        onlyVideo = true;
                    }
                    submitAgc(onlyVideo, holder.activity);
                }
            }
        });

        // 关闭本页面
        addCancelable(61, new MessageListener() {
            @Override
            public void onNotifyMessage(int type, Object param) {
                finish();
            }
        });
        // 分享
        addCancelable(82, new MessageListener() {
            @Override
            public void onNotifyMessage(int type, Object param) {
                if (!isActivityAlive()) {
                    return;
                }
                if (param != null && param instanceof ActivityHolder) {
                    ActivityHolder holder = (ActivityHolder) param;
                    // Shares through the activity named in the holder rather than through this
                    // one.
                    shareAgc(holder.activity);
                }
            }
        });
        // An optional String parameter replaces the current work id before the result screen opens
        // read-only. Without one, the id already held is used.
        addCancelable(83, new MessageListener() {
            @Override
            public void onNotifyMessage(int type, Object param) {
                if (param != null && param instanceof String) {
                    CreateAgcActivity.this.contentId = (String) param;
                }

                startCustomActivity(CreateAgcActivity.this.self, true);
            }
        });
    }

    private void confirmSubmit(final boolean onlyVideo) {
        CommonDialog2 commonDialog = new CommonDialog2(getSelf());
        commonDialog.setTitleText(SkinFacade.getSkinString(R.string.title_qrtj));
        commonDialog.setMessageRes(R.string.message_dig_submit_assignment_tip);
        commonDialog.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        commonDialog.addDefaultButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the task and work name from agcSource, which is set on this path because
                // only the practiseTask branch calls confirmSubmit.
                submitPractise(agcSource.practiseTask, agcSource.workName, onlyVideo);
            }
        });
        commonDialog.show();
    }

    /**
     * Two steps: saveWork returns the content id, then updateTaskAnswer links the task to it. Only
     * when both succeed with a non-null id does it record the usage, mark the task practised and
     * set RESULT_OK. contentId is already replaced after the first step, even when the second
     * fails. A failure at either step shows the same toast.
     */
    private void submitPractise(final BVStoryPractiseTask task, final String agcId, final boolean onlyVideo) {
        taskController.saveWork(task.getMediaId(), task.getLessonId(), eAgcType.practice, agcId, task.getTitle(), onlyVideo, new PairResultListener<Boolean, String>() {
            @Override
            public void onResult(Boolean finish, final String returnContentId) {
                if (finish) {
                    CreateAgcActivity.this.contentId = returnContentId;
                    updateTaskAnswer(task, returnContentId, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success && returnContentId != null) {
                                // 完成提交作业
                                AppGlobals.userSession.permissionCache
                                        .addAgcTimeWithType(agcSource.practiseTask.getLessonId(),
                                                taskController.getTypeCode(),
                                                agcSource.practiseTask.getContentType());

                                task.setPracticed(getSelf(), true);

                                setResult(RESULT_OK);
                            } else {
                                showLongToastRes(R.string.message_tst_submission_failed);
                            }
                        }
                    });
                } else {
                    showLongToastRes(R.string.message_tst_submission_failed);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A finishing activity sends nothing, so message 80 goes out only when the screen is
        // stopped while it is still meant to stay open.
        if (getSelf() == null || isFinishing()) {
            return;
        }
        // 用户离开
        AppGlobals.runtimeConfig.httpClient.send(80, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getSelf() == null) {
            return;
        }
        // Sends message 81 on each resume while AppGlobals.isFirstLaunch is set.
        if (AppGlobals.isFirstLaunch) {
            AppGlobals.runtimeConfig.httpClient.send(81, null);
        }
    }

    private void submitSolving() {
        // Runs one of two paths. A known id with no addQuestion attempt yet updates the existing
        // content and opens the result screen. Otherwise, a failed attempt that kept a message
        // shows it and stops. In all other cases the answer is submitted again and the question
        // registered. For example, if a first submit succeeds but addQuestion fails with message
        // "x", every later tap shows "x" and stops there.
        if (contentId != null && redoStatus == -1) {
            taskController.updateContentById(contentId, new FlaggedResultListener<String>() {
                @Override
                public void onResult(boolean success, String contentId) {
                    if (success) {
                        AppGlobals.runtimeConfig.httpClient.send(62, null);

                        startSolventActivity(getSelf(), true);
                    }
                }
            });
        } else {
            if (redoStatus != 0 && !TextUtils.isEmpty(redoErrorMessage)) {

                showLongToast(redoErrorMessage);
                return;
            }

            taskController.submitQuestion(agcSource.question, new FlaggedResultListener<String>() {
                @Override
                public void onResult(boolean success, final String returnContentId) {
                    if (success) {
                        // The new id is kept before addQuestion runs, so a failed registration
                        // still leaves contentId set, and the next tap uses the redo-status
                        // checks.
                        CreateAgcActivity.this.contentId = returnContentId;
                        QuestionArgu args = new QuestionArgu();
                        args.contentId = returnContentId;
                        args.contentType = eContentType.Solvent;
                        args.questionUrl = agcSource.question.questionOriUrl;
                        args.questionId = agcSource.question.questionId;
                        args.questionType = agcSource.question.questionType;
                        Services.socialReplyService.addQuestion(args, new ResponseCallback<BaseResponse>() {
                            @Override
                            public void onFinish(BaseResponse response, Exception e) {
                                if (ErrorToaster.handleResult(getSelf(), response, e, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                                    // 重做done
                                    redoStatus = 0;

                                    startSolventActivity(getSelf(), true);

                                    AppGlobals.runtimeConfig.httpClient.send(62, agcSource.question.questionOriUrl);
                                }
                                // 重做报错，在提交时提出。
                                else {
                                    redoStatus = 1;
                                    // A failure without a message leaves redoErrorMessage
                                    // unchanged, so with no earlier message the next tap submits
                                    // again instead of showing an error.
                                    if(response != null && response.message != null) {
                                        redoErrorMessage = response.message;
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Builds the saved-content message: title holds the show's source content id, subtitle the
     * value passed in, and url the current contentId. It sends message 60 with it and then closes
     * the screen.
     */
    private void notifyContentSaved(String url) {
        HomeworkContentInfo contentInfo = new HomeworkContentInfo();
        contentInfo.title = agcSource.videoShow.sourceContentId;
        contentInfo.subtitle = url;
        contentInfo.url = contentId;
        AppGlobals.runtimeConfig.httpClient.send(60, contentInfo);

        finish();
    }

    private void handleVideoShow() {
        // Three cases. With a show content id and a show id, confirm and then update that show.
        // With a show content id and no show id, confirm, fetch the EduShow details and save under
        // the detail id. Without a show content id, create a new show, with no confirmation, when
        // there is no show id, or otherwise confirm and save under the existing show id.
        if (agcSource.videoShow.agcShowContentId != null) {
            eContentType contentType;
            if (agcSource.videoShow.agcShowId != null) {
                contentType = eContentType.AgcShow;
            } else {
                contentType = eContentType.EduShow;
            }
            final eContentType finalType = contentType;
            final String showContentId = agcSource.videoShow.agcShowContentId;

            if (finalType == eContentType.EduShow) {
                setSkinCallback(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        Services.mediaPlayerCore.getContentShow(showContentId, finalType, null, new ResponseCallback<GetShowDetailResponse>() {
                            @Override
                            public void onFinish(GetShowDetailResponse response, Exception e) {
                                if (ErrorToaster.handleResultWithPrompt(getSelf(), response, e)) {
                                    // Nothing is saved when the detail response has no
                                    // showDetails.
                                    if (response.showDetails != null) {
                                        saveShowContent(response.showDetails.id);
                                    }
                                }
                            }
                        });
                    }
                });
            } else {
                setSkinCallback(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        updateShowContent(agcSource.videoShow.agcShowId);
                    }
                });
            }
        } else if (agcSource.videoShow.agcShowId == null) {
            createCourseShow();
        } else {
            setSkinCallback(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    saveShowContent(agcSource.videoShow.agcShowId);
                }
            });
        }
    }

    private void handleAgcShow() {
        // A new show is created without confirmation; an existing one is replaced only after the
        // user confirms.
        if (agcSource.videoShow.agcShowId == null) {
            createCourseShow();
        } else {
            setSkinCallback(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    updateShowWithId(agcSource.videoShow.agcShowContentId, agcSource.videoShow.agcShowId);
                }
            });
        }
    }

    /**
     * The listener runs only from the confirm button and always receives true; cancel closes the
     * dialog and does nothing else.
     */
    private void setSkinCallback(final BooleanFinishListener listener) {
        CommonDialog2 dialog = new CommonDialog2(getSelf());
        dialog.setTitle(R.string.title_cxtjjj);
        dialog.setMessageRes(R.string.meesage_warin_to_replace_old_show);
        dialog.addButtonByRes(R.string.button_q_xiao);
        dialog.addButtonRes(R.string.button_q_ding, new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFinish(true);
            }
        });
        dialog.show();
    }

    private void createCourseShow() {
        // Saves the content first, passing the show title as the first argument. Only on success
        // does it create the AgcShow record from the returned content id and the show's source
        // content, then announce the new record id and close.
        taskController.updateContentById(agcSource.videoShow.title, new FlaggedResultListener<String>() {
            @Override
            public void onResult(boolean success, String contentId) {
                if (success) {
                    CreateAgcActivity.this.contentId = contentId;
                    Services.mediaPlayerCore.createContentWithType(contentId, eContentType.AgcShow, agcSource.videoShow.title, agcSource.videoShow.sourceContentId, agcSource.videoShow.sourceContentType, new ResponseCallback<CreateContentResponse>() {
                        @Override
                        public void onFinish(CreateContentResponse response, Exception e) {
                            if (ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(com.quanevan.service.R.string.message_tst_create_courseshow))) {
                                // 保存成功
                                notifyContentSaved(response.id);
                            }
                        }
                    });
                }
            }
        });
    }

    private void updateShowContent(final String courseId) {
        // Updates the content stored under the show's content id and keeps that id, not the one
        // from the callback, as contentId before updating the show record.
        taskController.updateContentById(agcSource.videoShow.agcShowContentId, new FlaggedResultListener<String>() {
            @Override
            public void onResult(boolean success, String contentId) {
                if (success) {
                    CreateAgcActivity.this.contentId = agcSource.videoShow.agcShowContentId;
                    Services.mediaPlayerCore.updateContent(courseId, CreateAgcActivity.this.contentId, eContentType.AgcShow, agcSource.videoShow.title, null, new ResponseCallback<BaseResponse>() {
                        @Override
                        public void onFinish(BaseResponse response, Exception e) {
                            if (ErrorToaster.handleResult(getSelf(), response, e, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                                notifyContentSaved(agcSource.videoShow.agcShowId);
                            }
                        }
                    });
                }
            }
        });
    }

    private void updateShowWithId(String agcUrl, final String showId) {
        // Submits by url and title, keeps the returned content id, and points the existing show at
        // it; the saved message carries the show id.
        taskController.submitByTitle(agcUrl, agcSource.videoShow.title, new FlaggedResultListener<String>() {
            @Override
            public void onResult(boolean success, String contentId) {
                if (success) {
                    CreateAgcActivity.this.contentId = contentId;
                    Services.mediaPlayerCore.updateContent(showId, CreateAgcActivity.this.contentId, eContentType.AgcShow, agcSource.videoShow.title, null, new ResponseCallback<BaseResponse>() {
                        @Override
                        public void onFinish(BaseResponse response, Exception e) {
                            if (ErrorToaster.handleResult(getSelf(), response, e, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                                notifyContentSaved(agcSource.videoShow.agcShowId);
                            }
                        }
                    });
                }
            }
        });
    }

    private void saveShowContent(final String courseId) {
        // Like createCourseShow, but it updates the given show record instead of creating one, and
        // announces that record's id.
        taskController.updateContentById(agcSource.videoShow.title, new FlaggedResultListener<String>() {
            @Override
            public void onResult(boolean success, String contentId) {
                if (success) {
                    CreateAgcActivity.this.contentId = contentId;
                    Services.mediaPlayerCore.updateContent(courseId, CreateAgcActivity.this.contentId, eContentType.AgcShow, agcSource.videoShow.title, null, new ResponseCallback<BaseResponse>() {
                        @Override
                        public void onFinish(BaseResponse response, Exception e) {
                            if (ErrorToaster.handleResult(getSelf(), response, e, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                                notifyContentSaved(courseId);
                            }
                        }
                    });
                }
            }
        });
    }

    private void savePractise(final String mediaId, final String lessonId, String title, final boolean onlyVideo) {
        // A failed save, or a save that returns a null id, is ignored without a message.
        taskController.saveWorkPractice(mediaId, lessonId, eAgcType.practice, title, onlyVideo, new FlaggedResultListener<String>() {
            @Override
            public void onResult(boolean success, String contentId) {
                if (success && contentId != null) {
                    CreateAgcActivity.this.contentId = contentId;
                    showLongToast(SkinFacade.getSkinString(R.string.message_tst_save_success));
                    // The lesson id and content type come from the book when workName is null and
                    // from the practise task otherwise. Book sources never set workName, so the
                    // book's values are used on this path.
                    AppGlobals.userSession.permissionCache.addAgcTimeWithType(
                            agcSource.workName == null ? agcSource.book
                                    .getLessonId() : agcSource.practiseTask
                                    .getLessonId(),
                            taskController.getTypeCode(),
                            agcSource.workName == null ? agcSource.book.getContentType(): agcSource.practiseTask.getContentType());
                    agcSource.book.setPractised(getSelf(), true, contentId);
                }
            }
        });
    }

    private void saveAgc(final boolean onlyVideo, final eAgcType agcType) {
        // Captured before saving, because the callback replaces contentId with the saved id.
        final boolean isNew = (contentId == null);
        taskController.saveWorkPractice(null, null, agcType, null, onlyVideo, new FlaggedResultListener<String>() {
            @Override
            public void onResult(boolean success, String contentId) {
                if (success && contentId != null) {
                    CreateAgcActivity.this.contentId = contentId;
                    showLongToast(SkinFacade.getSkinString(R.string.message_tst_save_success));
                    // Drops the cached lesson for the saved id and sends message 27 after 500 ms.
                    AppGlobals.accountManager.invalidateLesson(contentId, eContentType.Agc);
                    AppGlobals.runtimeConfig.httpClient.sendDelayed(27, null, 500);
                    // 添加到课件组
                    if(!TextUtils.isEmpty(coursewareGroupId)) {
                        addCourseware(contentId, eContentType.Agc);
                    }
                    // 修改
                    if (!isNew && !taskController.isSaved()) {
                        finish();
                    }
                    // 创建
                    else {
                        if (AppGlobals.userSession.isPreviewMode()) {
                            backToCreation();
                        }
                        startCustomActivity(getSelf(), true);
                        // Runs after contentId was updated above, so the usage is recorded under
                        // the newly saved id.
                        AppGlobals.userSession.permissionCache.addAgcTime(CreateAgcActivity.this.contentId, taskController.getTypeCode());
                    }
                }
            }
        });
    }

    private void attachAgc() {
        // Falls back to the common type when the source has none.
        taskController.setContent(agcSource.attachedAgc.cover, agcSource.attachedAgc.contentType, agcSource.agcType != null ? agcSource.agcType : eAgcType.common, agcSource.attachedAgc.title, new FlaggedResultListener<String>() {
            @Override
            public void onResult(boolean success, String contentId) {
                // Stored before the success check, so a failure can leave contentId at whatever
                // the callback passed.
                CreateAgcActivity.this.contentId = contentId;
                if (success) {
                    // Records usage with the attached item's cover as the id and with this
                    // activity's contentType.
                    AppGlobals.userSession.permissionCache.addAgcTimeWithType(
                            agcSource.attachedAgc.cover,
                            taskController.getTypeCode(),
                            contentType);
                    startAttachedAgcActivity();
                }
            }
        });
    }

    private void startAttachedAgcActivity() {
        // Does nothing when no achievement starter is set. The lesson id is the attached item's
        // cover and the user id is the saved content id.
        if (AppGlobals.sessionHelper.achievementStarter != null) {
            ActivityParams params = new ActivityParams();
            params.scoreType = eSCoreType.attachedAgc;
            params.bookId = null;
            params.lessonId = agcSource.attachedAgc.cover;
            params.contentType = agcSource.attachedAgc.contentType;
            params.userId = contentId;
            params.allowCancel = false;
            params.readOnly = AppGlobals.userSession.isReadOnly();
            params.evalType = eEvalutionType.notSuport;
            params.isReplay = false;
            params.autoPlay = false;
            AppGlobals.sessionHelper.achievementStarter.startCrown(getSelf(), params);
        }
    }

    private void startCustomActivity(Activity activity, boolean readOnly) {
        // Opens the custom result screen for the current contentId, using the work name as
        // description. The agc type comes from the source when there is one, otherwise from the
        // starter. isShared is set only when a material library exists, a starter type was given
        // and the launch was a redo.
        if (AppGlobals.sessionHelper.achievementStarter != null) {
            ActivityParams params = new ActivityParams();
            params.scoreType = eSCoreType.Custom;
            params.bookId = null;
            params.userId = contentId;
            params.allowCancel = false;
            params.readOnly = readOnly;
            params.evalType = eEvalutionType.notSuport;
            params.isReplay = false;
            params.autoPlay = false;
            params.description = taskController.getWorkName();
            params.contentType = contentType;
            if (agcSource != null) {
                params.agcType = agcSource.agcType;
            } else {
                params.agcType = agcType;
            }
            if (AppGlobals.subjectConfig.myMaterialLibrary != null) {
                if (agcType != null) {
                    if (redoFromMaterial) {
                        params.isShared = true;
                    }
                }
            }
            AppGlobals.sessionHelper.achievementStarter.startCrown(activity, params);
        }
    }

    private void startSolventActivity(Activity activity, boolean onlyVideo) {
        // readOnly is true only when the flag passed in and the session's read-only state are both
        // true; both callers here pass true. The question id from the source becomes the lesson
        // id.
        if (AppGlobals.sessionHelper.achievementStarter != null) {
            ActivityParams params = new ActivityParams();
            params.scoreType = eSCoreType.Solvent;
            params.contentType = eContentType.Solvent;
            params.bookId = null;
            params.userId = contentId;
            params.lessonId = agcSource.question.questionId;
            params.allowCancel = false;
            params.readOnly = (onlyVideo && AppGlobals.userSession.isReadOnly());
            params.evalType = eEvalutionType.notSuport;
            params.isReplay = false;
            params.autoPlay = false;
            AppGlobals.sessionHelper.achievementStarter.startCrown(activity, params);
        }
    }

    private void updateTaskAnswer(BVStoryPractiseTask task, String contentId, final BooleanFinishListener listener) {
        // Builds a done-answer record that links the task id to the saved content id and passes
        // the update result on unchanged.
        SElmAnswer answer = SElmAnswer.createUGCTaskDone(eContentType.CustomAnswer,
                eAnswerType.custom, task.getID(), contentId);
        task.updateAnser(getSelf(), answer, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                listener.onFinish(success);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Ignores results without data or without an actiontype extra. eScoreActionType.valueOf
        // throws for names outside the enum, so the extra must hold an exact constant name.
        if (intent == null) {
            return;
        }

        String actionTypeStr = intent.getStringExtra("actiontype");
        if (actionTypeStr == null) {
            return;
        }
        eScoreActionType actionType = eScoreActionType.valueOf(actionTypeStr);
        if (actionType == null) {
            return;
        }
        switch (actionType) {
            case BackToBookView:
                // Returning to the book view opens the creation screen first when fastStart is
                // set, then closes this one.
                backToCreation();
                finish();
                break;
            default:
                break;
        }
    }

    private void backToCreation() {
        if (fastStart) {
            CreationActivity.start(getSelf());
        }
    }

    public void submitAgc(final boolean onlyVideo, final BaseActivity activity) {
        // The content is submitted to the server only when a video with a non-empty source url and
        // a video page both exist, as a CustomAnswer when onlyVideo is true and a CustomTask
        // otherwise. A failed submit shows no share prompt; content without a video goes straight
        // to sharing.
        if (taskController.getVideo() != null && !TextUtils.isEmpty(taskController.getVideo().srcOssUrl)
                && taskController.hasVideoPage()) {
            Services.socialReplyService.submitContent(onlyVideo ? eContentType.CustomAnswer : eContentType.CustomTask,
                    contentId, new ResponseCallback<BaseResponse>() {
                        @Override
                        public void onFinish(BaseResponse response, Exception e) {
                            if (ErrorToaster.handleResult(getSelf(), response, e, "", false, true)) {
                                // 提示分享
                                shareAgcContent(activity, false);
                            }
                        }
                    });
        } else {
            shareAgcContent(activity, false);
        }
    }

    public void shareSolventContent() {
        // Fetches the share data for the current contentId and shares the solution only when the
        // request succeeds.
        Services.shareService.getSolventShare(contentId, new ResponseCallback<SolventShareResponse>() {
            @Override
            public void onFinish(SolventShareResponse response, Exception e) {
                if (ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(R.string.title_jtzp))) {
                    // 此时生产的解答分享
                    ShareHelper.shareSolvent(getSelf(), contentId,
                            response.getTitle(),
                            response.getShareUrl(),
                            eContentType.Solvent,
                            response.getDesc(),
                            response.getShareDate(),
                            response.getSnapshotUrl());
                }
            }
        });
    }

    private void shareAgc(BaseActivity activity) {
        List<ShareParamter> paramters = new ArrayList<ShareParamter>();
        boolean needEval = false;
        boolean needOrigin = false;
        // The bottom view starts enabled and is turned off for a starter type when there is no
        // material library and the subject is not math. A source then recomputes all three flags
        // from its own type. For example, a tutorial starter type with no source gives needOrigin
        // true and needEval false. The bottom view is finally kept only for teachers or managers.
        boolean needBottomView = true;
        if (agcType != null && AppGlobals.subjectConfig.myMaterialLibrary == null && !(AppGlobals.subjectConfig instanceof MathSubjectModel)) {
            needBottomView = false;
        }
        if (agcType != null) {
            needEval = agcType == eAgcType.music_score;
            needOrigin = agcType == eAgcType.tutorial;
        }
        if (agcSource != null) {
            needBottomView = !(agcSource.agcType != null && AppGlobals.subjectConfig.myMaterialLibrary == null && !(AppGlobals.subjectConfig instanceof MathSubjectModel));
            needEval = agcSource.agcType == eAgcType.music_score;
            needOrigin = agcSource.agcType == eAgcType.tutorial;
        }
        ShareParamter para = new ShareParamter(contentId, taskController.getWorkName(), eContentType.Agc, agcType);
        paramters.add(para);
        String title = taskController.getWorkName();
        String avatar = taskController.getTaskName();
        // The share label is the video title when the view holds a video and the creation title
        // otherwise.
        ShareHelper.shareProductList(activity, needEval, needOrigin, AppGlobals.userSession.isPreviewMode(), needBottomView && (AppGlobals.userSession.isTeacher() || AppGlobals.userSession.isManager()), paramters, title, avatar, AppGlobals.userSession.profile.nickname, eContentType.Agc, SkinFacade.getSkinString(taskController.getVideo() != null ? ProductShare.TITLE_S_PIN : ProductShare.TITLE_C_ZUO), AppGlobals.userSession.isPreviewMode(), "");
    }

    private void shareAgcContent(BaseActivity activity, boolean userSelf) {
        // Shares the current contentId with the type from getShareContentType; the only caller
        // passes userSelf false.
        ShareHelper.shareStory(activity,
                contentId,
                taskController.getWorkName(),
                taskController.getTaskName(),
                getShareContentType(),
                AppGlobals.userSession.profile.nickname,
                SkinFacade.getSkinString(taskController.getVideo() != null ? ProductShare.TITLE_S_PIN : ProductShare.TITLE_C_ZUO),
                AppGlobals.subjectConfig.isHasAchievement(),
                userSelf,
                AppGlobals.userSession.isPreviewMode(),
                AppGlobals.userSession.isPreviewMode(),
                false,
                "", false);
    }

    private eContentType getShareContentType() {
        // Checked in order: question sources share as Solvent, attached sources as Agc, and any
        // other source without a book as CustomAnswer. For example, a practise-task source gives
        // CustomAnswer, while a book source or no source gives Agc.
        if (agcSource != null && agcSource.question != null) {
            return eContentType.Solvent;
        } else if (agcSource != null && agcSource.origin == eFrom.eAttachedAgc) {
            return eContentType.Agc;
        } else if (agcSource != null && agcSource.book == null) {
            return eContentType.CustomAnswer;
        }
        return eContentType.Agc;
    }

    public void addCourseware(String newContentId, eContentType contentType) {
        // Wraps the single new work in a one-item list for the group call; a failure only shows a
        // prompt and does not undo the save.
        List<SCoursewares> coursewaresList = new ArrayList<>();
        SCoursewares courseware = new SCoursewares();
        courseware.contentId = newContentId;
        courseware.contentType = contentType;
        coursewaresList.add(courseware);
        Services.socialFeedService.addCoursewares(coursewareGroupId, coursewaresList, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                ErrorToaster.handleResultWithPrompt(getSelf(), response, e);
            }
        });
    }

    @Override
    public void perform() {
        // Overrides the base perform(). Question sources with non-empty content that was saved or
        // is being created get a not-done message instead of the base action. Video-show sources
        // get a message whenever their content is non-empty. All other cases stop audio playback
        // before the base action.
        if (agcSource != null) {
            // 解答题
            if (agcSource != null && agcSource.question != null) {
                if (taskController != null && !taskController.isContentEmpty() && (taskController.isSaved() || agcSource.question.isCreate)) {
                    CommonDialog2.showMessageRes(getSelf(), R.string.message_solution_method_not_done_yet);
                } else {
                    super.perform();
                }
            }
            else if (agcSource != null && agcSource.videoShow != null) {
                if (!taskController.isContentEmpty()) {
                    CommonDialog2.showMessageRes(getSelf(), R.string.message_explain_not_done_yet);
                } else {
                    super.perform();
                }
            } else {
                AppGlobals.audioPlayer.stop();
                super.perform();
            }
        } else {
            AppGlobals.audioPlayer.stop();
            super.perform();
        }
    }

    /**
     * eUnkown is the default origin, kept by book and practise-task sources; the right button and
     * onCreate then go by their book or task fields.
     */
    public enum eFrom {
        eUnkown, eSolving, eVideoShow, eAgcShow, eAttachedAgc, eUpateAgc
    }

    /**
     * Describes where a work comes from; starters put it into the Intent with
     * AppHelper.putExtraObject. Only the constructor used for the fields it needs should set them,
     * and agcType stays practice unless the update constructor replaces it.
     */
    public static class AgcSource {
        eAgcType agcType = eAgcType.practice;
        eFrom origin = eFrom.eUnkown;

        Question question;
        String answerId;
        VideoShow videoShow;
        BVStoryBook book;
        BVStoryPractiseTask practiseTask;
        PracticeItem attachedAgc;

        String workName;

        eContentType contentType;

        /**
         * Book and task constructors are package-private and keep origin eUnkown, so the code
         * finds these sources through their book or practiseTask field.
         */
        AgcSource(BVStoryBook book) {
            this.book = book;
        }

        AgcSource(BVStoryPractiseTask practiseTask, String workName) {
            this.practiseTask = practiseTask;
            this.workName = workName;
        }

        public AgcSource(Question question) {
            this.origin = eFrom.eSolving;
            this.question = question;
        }

        public AgcSource(Question question, String answerId) {
            this.origin = eFrom.eSolving;
            this.question = question;
            this.answerId = answerId;
        }

        /**
         * Builds the question from loose values; onCreate requires a non-empty questionId before
         * it loads the solving view.
         */
        public AgcSource(String title, String questionOriUrl, String questionId, eQuestionType quesitonType, String videoPath, String thumbnailPath, List<String> imgPaths, boolean isCreate) {
            this.origin = eFrom.eSolving;
            this.question = new Question();
            this.question.title = title;
            this.question.questionId = questionId;
            this.question.questionType = quesitonType;
            this.question.questionOriUrl = questionOriUrl;
            this.question.thumbnailPath = thumbnailPath;
            this.question.videoPath = videoPath;
            this.question.imgPaths = imgPaths;
            this.question.isCreate = isCreate;
        }

        /**
         * The flag chooses between the eAgcShow and eVideoShow paths; both require videoShow to be
         * non-null when the view is built.
         */
        public AgcSource(VideoShow videoShow, boolean isAgcShow) {
            this.origin = isAgcShow ? eFrom.eAgcShow : eFrom.eVideoShow;
            this.videoShow = videoShow;
        }

        public AgcSource(PracticeItem attachedAgc) {
            this.origin = eFrom.eAttachedAgc;
            this.attachedAgc = attachedAgc;
        }

        // 修改
        public AgcSource(String workName, eAgcType agcType, eContentType contentType) {
            // The only constructor that sets agcType and contentType. onCreate uses workName as
            // the id to fetch and contentType as the fetch type.
            this.origin = eFrom.eUpateAgc;
            this.agcType = agcType;
            this.workName = workName;
            this.contentType = contentType;
        }

        /**
         * True while the type is still the default practice, which feeds isSourceTaskReady.
         */
        public boolean isPractice() {
            return agcType == eAgcType.practice;
        }
    }

    /**
     * Serializable so startCreateAgc can pass it with putExtra and onCreate can read it back with
     * getSerializableExtra.
     */
    public static class CreateNewAgcParmeter implements Serializable {
        SelectMediaDialog.eSelectMediaMode mSelectMediaMode;

        public CreateNewAgcParmeter(SelectMediaDialog.eSelectMediaMode mSelectMediaMode) {
            this.mSelectMediaMode = mSelectMediaMode;
        }
    }
}
