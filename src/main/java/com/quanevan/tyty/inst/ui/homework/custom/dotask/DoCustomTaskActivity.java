/*
 * Screen for doing, previewing or reviewing a custom homework task, either for an assigned
 * LocalTask or in a local mode driven only by content ids. The static start methods pack a
 * TaskParams into the intent. onCreate reads it back and builds the header: a single title in
 * local or review mode, a two-tab menu otherwise. It then loads the task content asynchronously
 * and creates the preview subview and, outside review mode, the editing HomeworkContentView.
 * Header audio buttons follow the editing page through attachController and its edit listener.
 * Submitting runs through checks, a confirm dialog and setHeader, which saves the work and, for a
 * real task, updates the answer before opening the task preview; a later message with code 42
 * shares the saved answer.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.TabManager;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.eLocalAgcType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.bookview.eScoreActionType;
import com.quanevan.tyty.common.model.bookview.task.LocalTask;
import com.quanevan.tyty.common.model.holder.ActivityHolder;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.share.ProductShare;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenuTop;
import com.quanevan.tyty.inst.ui.common.header.Callback;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.inst.ui.group.ShowOnlyOneDialog;
import com.quanevan.tyty.inst.ui.homework.custom.CustomTaskNewSubview;
import solid.ren.skinlibrary.apply.SkinFacade;

public class DoCustomTaskActivity extends HeaderTopMenuActivity {

    private CustomTaskNewSubview previewView;               // 预览
    private HomeworkContentView taskPage;       // 编辑

    /**
     * Starts as params.answerContentId and is replaced by the id returned from saveWork; it is the
     * id later used to fetch the answer video and to share.
     */
    private String answerId;            // 作业id

    private ViewGroup titleContainer;   // 标题容器
    /**
     * These header controls are created only when subjectConfig.hasSelectLocalMusic is set and the
     * screen is not in local mode; otherwise they stay null, and every use here is reached only
     * under that same flag.
     */
    ColorFilterTextView resetPointButton;    // [重设翻页点]按钮
    ColorFiltImageView selectAudioButton;    // [选择音频]按钮
    ColorFiltImageView reselectAudioButton;  // [重选音频]按钮

    /**
     * Read from the intent in onCreate and never replaced; every mode decision below goes through
     * it.
     */
    private TaskParams params;          // 参数

    /**
     * 正常模式下进入
     */
    public static void start(BaseActivity activity, LocalTask task, boolean previewMode, ActivityResultDispatcher.ResultCallback resultCallback) {

        // Normal entry; the caller's callback gets the raw result code, which becomes RESULT_OK
        // once a save succeeds (after the answer update when there is a task).
        Intent intent = new Intent(activity, DoCustomTaskActivity.class);
        AppHelper.putExtraObject(intent, new TaskParams(task, previewMode));
        activity.startActivityForResult(intent, resultCallback);
    }

    /**
     * 打开自选内容
     */
    public static void startWithContent(BaseActivity activity, LocalTask task, SAgcContent content, final BooleanFinishListener finishListener) {

        Intent intent = new Intent(activity, DoCustomTaskActivity.class);
        AppHelper.putExtraObject(intent, new TaskParams(task, content));
        // Maps the result code to a boolean: RESULT_OK gives true, any other code, including
        // leaving by back without a result, gives false.
        activity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (resultCode == RESULT_OK) {
                    finishListener.onFinish(true);
                } else {
                    finishListener.onFinish(false);
                }
            }
        });
    }

    /**
     * 本地模式
     */
    public static void startWithParams(BaseActivity activity, String contentId, String answerContentId, eLocalAgcType answerType, SAgcContent content, boolean localMode, final BooleanFinishListener finishListener) {

        Intent intent = new Intent(activity, DoCustomTaskActivity.class);
        // Builds the content-id form of TaskParams with no LocalTask, so a successful save skips
        // the answer update and just returns RESULT_OK.
        AppHelper.putExtraObject(intent, new TaskParams(contentId, answerContentId, answerType, content, localMode));
        activity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (resultCode == RESULT_OK) {
                    finishListener.onFinish(true);
                } else {
                    finishListener.onFinish(false);
                }
            }
        });
    }

    /**
     * 写作业-回顾模式
     */
    public static void startForPreview(BaseActivity activity, LocalTask task, boolean previewMode) {

        Intent intent = new Intent(activity, DoCustomTaskActivity.class);
        // Review entry builds params with previewMode true and reviewOnly set, and starts without
        // a result callback; in this mode no editing page is created and the submit button is
        // hidden.
        TaskParams taskParams = new TaskParams(task, true);
        taskParams.setReviewOnly(true);

        AppHelper.putExtraObject(intent, taskParams);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra must be present, since params is used without a null check throughout;
        // answerId may be null until a save returns one.
        params = AppHelper.getExtraObject(getIntent(), TaskParams.class);
        answerId = params.answerContentId;
        ColorFiltButton submitbut;
        // Local mode shows one title formatted with the chosen content's title, so params.content
        // must be set here, plus a save button; titleContainer is then non-null, which later
        // decides inflating over adding tabs.
        if(params.localMode){
            String title = SkinFacade.getSkinString(R.string.title_dzp_enqs_s);
            title = String.format(title, params.content.title);
            titleContainer = initTitleMenu(title);

            submitbut = getHeaderMenu().addDefaultTextButton(SkinFacade.getSkinString(R.string.button_b_cun), R.dimen.spinner_2_length_w);
            submitbut.setLayoutParams(getHeaderMenu().createSpacedParams(Gravity.RIGHT));
        }else{
            // 检查是否是作业回顾
            if (params.reviewOnly) {
                String title = SkinFacade.getSkinString(R.string.title_zyt);
                titleContainer = initTitleMenu(title);
            } else {
                // Tabs are created only when not reviewing, so titleContainer stays null and both
                // subviews become tab pages after loading.
                initMenu(new String[]{SkinFacade.getSkinString(R.string.title_zyt), SkinFacade.getSkinString(R.string.title_zzy)});
            }

            // Audio buttons start hidden and are shown by attachController or the edit listener
            // once the editing page reports its media state; select and reselect both open the
            // same chooser.
            if (AppGlobals.subjectConfig.hasSelectLocalMusic) {
                selectAudioButton = getHeaderMenu().addRightImageButton(R.drawable.ls_select_audio);
                selectAudioButton.setVisibility(View.GONE);
                selectAudioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        taskPage.chooseAudio();
                    }
                });
                reselectAudioButton = getHeaderMenu().addRightImageButton(R.drawable.ls_reselect_audio);
                reselectAudioButton.setVisibility(View.GONE);
                reselectAudioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        taskPage.chooseAudio();
                    }
                });

                resetPointButton = getHeaderMenu().addTextView(SkinFacade.getSkinString(R.string.button_reset_point_of_page_turning));
                resetPointButton.setLayoutParams(getHeaderMenu().createSpacedParams(Gravity.RIGHT));
                setViewVisible(resetPointButton, false);
                resetPointButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (taskPage != null) {
                            taskPage.openTurningPoint();
                        }
                    }
                });
            }
            // Outside local mode the header button reads submit; the click handler is attached to
            // submitbut after the load call, for both branches.
            submitbut = getHeaderMenu().addButtonFromResource(R.string.button_submit);
            submitbut.setLayoutParams(getHeaderMenu().createSpacedParams(Gravity.RIGHT));

            // 回顾模式隐藏提交按钮
            if (params.reviewOnly) {
                submitbut.setVisibility(View.GONE);
                // 显示回顾模式提示
                if (!AppGlobals.kidsSetting.not_showAgain_outtime_review) {

                    final ShowOnlyOneDialog dialog = new ShowOnlyOneDialog(getSelf());
                    dialog.setMessage(SkinFacade.getSkinString(R.string.message_exercise_out_time_only_review));
                    dialog.setButtonText(SkinFacade.getSkinString(R.string.button_zdl));
                    dialog.setCloseListener(new ShowOnlyOneDialog.OnCloseListener() {
                        @Override
                        public void onClose() {
                            if (dialog.isOnlyOneChecked()) {
                                AppGlobals.kidsSetting.not_showAgain_outtime_review = true;
                                AppGlobals.kidsSetting.save();
                            }
                        }
                    });
                    dialog.show();
                }
            }
        }

        // Loading stays visible until the response arrives. The id sent depends on answerType: for
        // CustomAnswer an existing answer is reopened by answerContentId, otherwise the task's
        // contentId is loaded.
        showLoadingImmediately();
        CustomTaskNewSubview.loadAgc(params.answerType, params.answerType == eLocalAgcType.CustomAnswer ? params.answerContentId : params.contentId, eContentType.CustomTask, new ResponseCallback<AgcResponse>() {
            @Override
            public void onFinish(AgcResponse resp, Exception e) {
                dismissLoading();

                // On failure handleResult reports the error with the hqzyt description text and
                // the else branch finishes the screen, so no subview is built.
                if (ErrorToaster.handleResult(getApplicationContext(), resp, e, SkinFacade.getSkinString(R.string.description_hqzyt))) {
                    if (!params.localMode) {
                        // 预览页面初始化
                        previewView = CustomTaskNewSubview.newViewingInstance(self, resp.content);
                        // Outside local mode a non-null titleContainer means review mode, so the
                        // preview is inflated straight into the title area and the audio buttons
                        // are hidden.
                        if (titleContainer != null) {
                            previewView.inflateInto(titleContainer);

                            if (AppGlobals.subjectConfig.hasSelectLocalMusic && params.canUseContent() && AppGlobals.subjectConfig.hasNewCustomTask) {
                                reselectAudioButton.setVisibility(View.GONE);
                                selectAudioButton.setVisibility(View.GONE);
                                resetPointButton.setVisibility(View.GONE);
                            }
                        } else {
                            addMenuItem(previewView);

                            // Switching tabs under the new-custom-task audio setting re-derives
                            // the audio buttons on the editing page and hides them on the preview
                            // page, since they act only on taskPage.
                            addTabPageListener(new TabManager.SelectionListener() {
                                @Override
                                public void onTabSelected(View tabButton, SubviewBase subView) {
                                    if (AppGlobals.subjectConfig.hasSelectLocalMusic && params.canUseContent() && AppGlobals.subjectConfig.hasNewCustomTask) {
                                        if (subView instanceof HomeworkContentView) {
                                            attachController();
                                        } else if (subView instanceof CustomTaskNewSubview) {
                                            reselectAudioButton.setVisibility(View.GONE);
                                            selectAudioButton.setVisibility(View.GONE);
                                            resetPointButton.setVisibility(View.GONE);
                                        }
                                    }
                                }

                                @Override
                                public void onTabDeselected(View tabButton, SubviewBase subView) {

                                }
                            });
                        }
                    }

                    // 创建作业界面初始化
                    if (params.reviewOnly) {
                        setDefaultSelect(0);
                    } else {
                        // Builds the editing page from the loaded attachments and the params
                        // flags; the last argument is true only when homeWorkVideoMaxCount()
                        // equals 5.
                        taskPage = new HomeworkContentView(self, true, params.localMode, params.hasAnswerContent(),
                                null, false, resp.content.attachs, params.content, params.previewMode,
                                params.canUseContent(), null, null, AppGlobals.subjectConfig.homeWorkVideoMaxCount() == 5);
                        if(titleContainer != null){
                            taskPage.inflateInto(titleContainer);

                            if (AppGlobals.subjectConfig.hasSelectLocalMusic && params.canUseContent() && AppGlobals.subjectConfig.hasNewCustomTask) {
                                attachController();
                            }
                        }else{
                            addMenuItem(taskPage);
                            // Tab taps are routed to selectIndex by their position.
                            getHeaderMenu().getTabMenu().setOnItemClickListener(new TabMenuTop.OnTabClickListener() {
                                @Override
                                public void onTabClick(View view, int position) {
                                    selectIndex(position);
                                }
                            });

                            // With a chosen content the second tab opens at start, otherwise the
                            // first; previewView was added as a menu item before taskPage.
                            if (params.localMode || params.content == null) {
                                setDefaultSelect(0);
                            } else {
                                setDefaultSelect(1);
                            }
                        }
                        // Each callback shows one header button opposite to its hidden flag: audio
                        // state drives select, recording state drives reselect, text state drives
                        // reset point; attachController then sets the starting state.
                        if (!params.localMode && AppGlobals.subjectConfig.hasSelectLocalMusic) {
                            taskPage.setEditListener(new HomeworkContentView.ContentEditListener() {
                                @Override
                                public void onAudioState(boolean hidden) {
                                    setViewVisible(selectAudioButton, !hidden);
                                }

                                @Override
                                public void onRecordingState(boolean hidden) {
                                    setViewVisible(reselectAudioButton, !hidden);
                                }

                                @Override
                                public void onTextState(boolean hidden) {
                                    setViewVisible(resetPointButton, !hidden);
                                }
                            });
                            attachController();
                        }
                    }
                } else {
                    finish();
                }
            }
        });

        getHeaderMenu().setBackButtonTint(R.drawable.ls_new_style_back_btn);
        // 修改返回键行为
        getHeaderMenu().setBackClickListener(new Callback() {
            @Override
            public void perform() {

                // 普通模式且(不是在预览界面)才有判断
                if(!params.localMode && !params.previewMode){
                    // The exit prompt appears only when the editing page has content and isSaved()
                    // is true; yes finishes and stops audio, no just closes the dialog and stays.
                    if(taskPage != null &&
                            (!taskPage.isContentEmpty()) &&
                            taskPage.isSaved()){
                        // 询问是否退出当前页面
                        final CommonDialog2 m = new CommonDialog2(getSelf());
                        m.setTitleText(SkinFacade.getSkinString(R.string.title_tczy));
                        m.setMessageText(SkinFacade.getSkinString(R.string.message_dig_homeowrk_unfinish_exit_now));
                        m.addDefaultButton(SkinFacade.getSkinString(R.string.button_shi), new CommonDialog2.ButtonClickListener() {
                            @Override
                            public void onClick(View button) {
                                finish();
                                // 关闭所有媒体
                                AppGlobals.audioPlayer.stop();
                            }
                        });
                        m.addCancelButton(SkinFacade.getSkinString(R.string.button_fou), new CommonDialog2.ButtonClickListener() {
                            @Override
                            public void onClick(View button) {
                                m.dismiss();
                            }
                        });
                        m.show();

                        // 不需要执行back
                        return;
                    }
                }
                // 关闭所有媒体
                AppGlobals.audioPlayer.stop();

                finish();
            }
        });

        // Submit rules: nothing happens without taskPage, preview mode only shows a toast, empty
        // content is refused by checkCanSubmit, and when isSaved() is false the screen simply
        // finishes.
        submitbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (taskPage != null) {
                    // 检测作业通过才能提交
                    if (params.previewMode) {
                        showLongToast(SkinFacade.getSkinString(R.string.message_tst_preview_mode_cannt_commit_task));
                    } else {
                        if (checkCanSubmit()) {
                            if (!taskPage.isSaved()) {
                                finish();
                                return;
                            }

                            // 如果有录音但没有开启过分页翻页, 修剪掉多余音频
                            if (taskPage.getCellCount() == 1 && taskPage.getAgcAudioValue() != null) {
                                taskPage.trimAudioBreakpoint();
                                showSubmitConfirm();

                            } else {
                                // 伴音还没有设置翻页点
                                if (taskPage.isSaved() && !taskPage.isAudioBreakpointComplete()) {
                                    showSetPageTurningPointDialog();
                                } else {
                                    showSubmitConfirm();
                                }
                            }
                        }
                    }
                }
            }
        });

        // 注册通知
        registerMessageListener();
    }

    /**
     * Sets the header audio buttons from the page's media. With audio, reselect shows, plus reset
     * point when there is more than one cell (e.g. 3). With an audio page, both select buttons
     * hide. Otherwise select shows only for non-empty pages with no audio or video, and hides when
     * video is present.
     */
    private void attachController() {
        if (taskPage != null) {
            if (taskPage.hasAudio()) {
                setViewVisible(selectAudioButton, false);
                setViewVisible(reselectAudioButton, true);
                if (taskPage.getCellCount() > 1) // 多于一页时可出现"设置翻页点"
                    setViewVisible(resetPointButton, true);
            } else if (taskPage.hasAudioPage()) {
                setViewVisible(selectAudioButton, false);
                setViewVisible(reselectAudioButton, false);
            } else {
                if (taskPage.getPages() != null && taskPage.getPages().size() > 0 && !taskPage.hasAudio() && !taskPage.hasAudioPage() && taskPage.getVideo() == null && !taskPage.hasVideoPage()) {
                    selectAudioButton.setVisibility(View.VISIBLE);
                } else if (taskPage.getVideo() != null || taskPage.hasVideoPage()) {// 视频模式不可选择音频
                    setViewVisible(selectAudioButton, false);
                }
            }
        }
    }

    /**
     * 完成确认提示
     */
    private void showSubmitConfirm() {

        CommonDialog2 dialog;

        dialog = new CommonDialog2(getSelf());
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_qrtj));
        dialog.setMessageRes(R.string.message_dig_submit_assignment_tip);
        dialog.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        dialog.addDefaultButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                // 提交作业
                setHeader(params);
            }
        });

        dialog.show();
    }

    /**
     * [设置翻页点] 对话框提示
     */
    public void showSetPageTurningPointDialog() {

        CommonDialog2 m = new CommonDialog2(getSelf());
        m.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
        m.setMessageText(SkinFacade.getSkinString(R.string.description_change_music_image_content_need_set_page_turning_point));
        m.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        m.addButton(SkinFacade.getSkinString(R.string.button_set_point_of_page_turning), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View button) {
                if (taskPage != null) {
                    taskPage.openTurningPoint();
                }
            }
        });
        m.show();
    }

    /**
     * 是否可以提交页面
     */
    private boolean checkCanSubmit() {
        if (taskPage.isContentEmpty()) {
            ToastUtils.makeToast((Context) getSelf(), (CharSequence) SkinFacade.getSkinString(R.string.message_tst_please_add_the_picture_first), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 注册消息
     */
    private void registerMessageListener() {

        MessageListener messageListener = new MessageListener() {
            @Override
            public void onNotifyMessage(int what, Object arg1) {

                if (isActivityAlive()) {
                    if (arg1 != null && arg1 instanceof ActivityHolder) {
                        ActivityHolder h = (ActivityHolder) arg1;
                        if (taskPage != null) {
                            submitAnswer(h.activity);
                        }
                    }
                }
            }
        };
        addCancelable(42, messageListener);
    }

    /**
     * 提交作业
     */
    private void setHeader(final TaskParams resultData) {

        LocalTask task = resultData.task;
        String subjectTitle = task != null ? task.getTitle() : resultData.content.title;
        taskPage.saveWork(null, null, null, resultData.answerContentId, subjectTitle, resultData.hasAnswerContent(), new PairResultListener<Boolean, String>() {
            @Override
            public void onResult(Boolean aBoolean, String s) {
                if (aBoolean) {

                    AppGlobals.runtimeConfig.httpClient.sendDelayed(27, null, 500);
                    if(resultData.task != null){
                        // 答案id
                        answerId = s;
                        // 更新作业答案
                        updateAnswer(resultData.task, s, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    // Without an element task there is no content id to record or
                                    // open, so the flow stops here without setting a result.
                                    if (resultData.task.getElement().task == null) {
                                        return;
                                    }

                                    // 保存完成记录
                                    AppGlobals.userSession.permissionCache.addCustomTaskTime(resultData.task.getElement().task.contentId,taskPage.getTypeCode());

                                    // 跳到作业预览
                                    resultData.task.openTaskActivity(getSelf(), resultData.task.getElement().task.contentId, resultData.task.getElement().task.contentType,
                                            eSCoreType.CustomTask, true, resultData.task.getElement().isAnswerContentIdValid(),
                                            resultData.task.getElement().isSerial(), resultData.task.getElement().task.taskId,
                                            resultData.task.getElement().answer.contentId, resultData.task.getElement().answer.contentType,
                                            resultData.task.getElement().task.snapShotUrl);

                                    // RESULT_OK is set after the preview is opened, but this
                                    // activity does not finish itself here.
                                    setResult(RESULT_OK);
                                }
                            }
                        });
                    }else{
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {

        // Both subviews are released and nulled before releaseController and super.onDestroy, so
        // the handlers that null-check taskPage do nothing after teardown.
        if (previewView != null) {
            previewView.release();
            previewView = null;
        }

        if (taskPage != null) {
            taskPage.release();
            taskPage = null;
        }

        releaseController();

        super.onDestroy();
    }

    /**
     * 作业答案
     */
    private void updateAnswer(final LocalTask task, String answerId, final BooleanFinishListener finish) {

        // Builds a custom-task-done answer from the task id and the saved answer id, and passes
        // the update result straight to the caller.
        SElmAnswer answer = SElmAnswer.createCustomTaskDone(task.getID(), answerId);
        task.updateAnser(getSelf(), answer, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                finish.onFinish(success);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        // A returning screen can carry an actiontype extra naming an eScoreActionType constant.
        // Only BackToBookView acts, finishing this screen too; missing data or a missing extra is
        // ignored.
        String actionType = data.getStringExtra("actiontype");
        if (actionType == null) {
            return;
        }

        eScoreActionType action = eScoreActionType.valueOf(actionType);
        if (action == null) {
            return;
        }

        switch (action) {
            case BackToBookView:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 提交任务
     */
    public void submitAnswer(final BaseActivity activity) {

        // When the answer has a video with a source URL, the answer video is first requested by
        // answerId, and sharing goes ahead only if handleResult accepts the response; otherwise
        // sharing starts at once.
        if (taskPage.getVideo() != null && !TextUtils.isEmpty(taskPage.getVideo().srcOssUrl))
            Services.shareService.getAgcVideo(eContentType.CustomAnswer, answerId, new ResponseCallback<BaseResponse>() {
                @Override
                public void onFinish(BaseResponse resp, Exception ex) {
                    if (ErrorToaster.handleResult(getSelf(), resp, ex, "", false, true)) {
                        shareTask(activity, AppGlobals.userSession.isAdmin());
                    }
                }
            });
        else
            shareTask(activity, AppGlobals.userSession.isAdmin());
    }

    /**
     * The share image is the video thumbnail when there is a video, else the task cover; the
     * description string switches on hasNewCustomTask. It reads params.task, which must be
     * non-null.
     */
    private void shareTask(BaseActivity activity, boolean isAdmin){

        String url = taskPage.getVideo() != null ? taskPage.getVideo().thumbnailUrl : params.task.getCoverUrl();
        ShareHelper.shareStory(activity, this.answerId, params.task.getTitle(), url,
                eContentType.CustomAnswer, AppGlobals.userSession.profile.nickname,
                SkinFacade.getSkinString(AppGlobals.subjectConfig.hasNewCustomTask ? R.string.description_z_ye : ProductShare.TITLE_S_PIN),
                AppGlobals.subjectConfig.isHasAchievement(), isAdmin,
                AppGlobals.userSession.isAdmin(), AppGlobals.userSession.isAdmin(), false, params.taskId, false);
    }

    /**
     * 任务参数
     */
    public static class TaskParams {

        /**
         * Carried in the intent extra from the start methods to onCreate; answerType decides which
         * id loadAgc uses.
         */
        public LocalTask task;                  // 任务
        public String contentId;                // 模型
        public String taskId;                   // 任务id
        public boolean previewMode;             // 是否为预览模式
        public SAgcContent content;             // 已选择的内容

        public String answerContentId;          // 作业id
        public eLocalAgcType answerType;

        public boolean reviewOnly = false;      // 作业回顾

        /**
         * Set only by the content-id constructor; the other two leave it false.
         */
        private boolean localMode; // 本地模式

        /**
         * 为编辑页面重建参数
         */
        public TaskParams(LocalTask task, boolean previewMode) {
            // Needs a task whose element has a task; answerContentId is null when the task has no
            // answer content yet.
            this.task = task;
            this.previewMode = previewMode;
            // 默认作业中模型id
            this.contentId = task.getElement().task.contentId;
            this.taskId = task.getElement().task.taskId;
            this.answerContentId = task.getAnswerContent() == null ? null : task.getAnswerContent().contentId;
            this.answerType = task.getLocalAgcType();
        }

        /**
         * Used when a content is chosen: preview mode is off and the content is kept, so
         * canUseContent returns true.
         */
        public TaskParams(LocalTask task, SAgcContent content) {
            this.task = task;
            this.previewMode = false;
            this.content = content;
            // 默认作业中模型id
            this.contentId = task.getElement().task.contentId;
            this.answerContentId = task.getAnswerContent() == null ? null : task.getAnswerContent().contentId;
            this.answerType = task.getLocalAgcType();
        }

        /**
         * 本地模式
         */
        public TaskParams(String contentId, String answerContentId, eLocalAgcType answerType, SAgcContent selContent, boolean localMode) {
            // With no LocalTask, setHeader takes the subject title from selContent and skips the
            // answer update.
            this.task = null;
            this.previewMode = false;
            this.contentId = contentId;
            this.answerContentId = answerContentId;
            this.answerType = answerType;
            this.content = selContent;
            this.localMode = localMode;
        }

        public void setReviewOnly(boolean reviewOnly) {
            this.reviewOnly = reviewOnly;
        }

        /**
         * 是否使用视频作业
         */
        public boolean hasAnswerContent() {
            // True for video answers, meaning the chosen content is video-only or the task is a
            // video task; for example, a non-video task with onlyVideo content still returns true.
            if (this.content != null && this.content.onlyVideo) {
                return true;
            }

            if (this.task != null && this.task.isVideoTask()) {
                return true;
            }

            return false;
        }

        /**
         * 能否使用自选内容
         */
        public boolean canUseContent() {
            // Chosen content is usable only outside local mode; for example, local mode with a
            // content set still returns false.
            if (localMode) {
                return false;
            }

            if (content == null) {
                return false;
            }

            return true;
        }
    }
}
