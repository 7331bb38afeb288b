/*
 * Drives a result screen that the launching screen opens with an ActivityParams object in its
 * intent. The screen can show a machine speech score, run the evaluation and upload the score,
 * post a star award and show its outcome text, and build up to three action buttons. An action
 * either runs in place, such as a share or upload request whose callback rebuilds the buttons, or
 * closes the screen. Closing sets RESULT_CANCELED with the chosen action's text in the
 * "actiontype" extra. The args object is shared by every step and is rewritten along the way:
 * pageIndex holds the machine score, groupId can arrive late through message 31, and isReplay is
 * cleared after a successful upload.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.progress.TrafficMeter;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SStarArgu;
import com.quanevan.service.social.model.SetStarResponse;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.app.subjectmodel.MathSubjectModel;
import com.quanevan.tyty.common.customView.AutoReviewScoreDialog;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.bookview.eScoreActionType;
import com.quanevan.tyty.common.model.evaluate.SpeechEvaluateManager;
import com.quanevan.tyty.common.model.holder.ActivityHolder;
import com.quanevan.tyty.common.model.holder.ContentInfo;
import com.quanevan.tyty.common.model.holder.ContentItem;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;
import com.quanevan.tyty.common.thirdparty.iflytek.common.GroupResult;
import com.quanevan.tyty.common.thirdparty.iflytek.common.SpeechText;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.common.tools.share.ClassShareOption;
import com.quanevan.tyty.common.tools.share.LessonShareOption;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.activitystarter.ActivityParams;
import com.quanevan.tyty.common.ui.activitystarter.ResultGrouper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.ProductionShareHelper;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Every view is looked up in onCreate before any setup method runs, and the setup methods assume
 * args is already set, so none of them can be called earlier.
 */
@Deprecated
public class ScoreActivity extends BaseActivity {

    /**
     * Pairs a label TextView and its container with the action that a click on it performs. The
     * action starts as null and is filled in by the setup methods. Every construction in this
     * document passes null for image.
     */
    private static class ActionButton {
        ColorFiltImageView image;
        AutoRelativeLayout container;
        TextView text;
        eScoreActionType action;

        public ActionButton(ColorFiltImageView image, TextView text, AutoRelativeLayout container) {
            this.image = image;
            this.container = container;
            this.text = text;
        }
    }

    ColorFiltImageView closeButton;
    ImageView bgImage;
    TextView scoreNumber;
    AutoRelativeLayout topContainer;
    AutoLinearLayout bottomContainer;
    AutoRelativeLayout btnContainer1;
    AutoRelativeLayout btnContainer2;
    AutoRelativeLayout btnContainer3;
    TextView systemScore;
    TextView homeworkScore;
    /**
     * Parameters read from the launching intent. Several callbacks below write back into this
     * object, so later steps can see values that earlier steps changed.
     */
    ActivityParams args;
    /**
     * Runs the speech evaluation and reports its results; isEvaluateAvailable on it also decides
     * whether the machine-score row can appear.
     */
    SpeechEvaluateManager scoreModel;
    /**
     * Set only after a star post comes back as success, already scored or over the daily limit;
     * finish then sends STAR_CHANGED.
     */
    boolean shouldRefresh = false;

    private TextView descTv1;
    private TextView descTv2;
    private TextView descTv3;

    private int starCount = 3;

    /**
     * Backgrounds chosen by layoutButtons by position. With two visible buttons it uses entries 1
     * and 2 (yellow, blue). With three it uses 0, 1 and 2. A single button gets entry 0.
     */
    private int[] buttonBackgrounds = new int[]{
            R.drawable.dialog_score_btn_blue_phone_nine,
            R.drawable.dialog_score_btn_yellow_phone_nine, R.drawable.dialog_score_btn_blue_phone_nine};

    AutoRelativeLayout scoreContainer;
    AutoLinearLayout systemContainer;
    private AutoRelativeLayout friendView;

    /**
     * Parsed form of args.paramJson, kept so the JSON is read at most once after a successful
     * parse.
     */
    private ResultGrouper evaluateResultCache;
    /**
     * Created fresh on each tap of the machine score and dismissed when the evaluation callback
     * arrives; it also receives the TrafficMeter progress.
     */
    AutoReviewScoreDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_score);
        // Created before the view lookups because the machine-score check further down calls
        // isEvaluateAvailable on it.
        scoreModel = new SpeechEvaluateManager(self);

        closeButton = findViewById(R.id.close_score);
        applySrcSkin(closeButton, R.drawable.dialog_score_back);

        friendView = findViewById(R.id.friendView);
        bgImage = findViewById(R.id.score_img_bg);
        scoreNumber = findViewById(R.id.score_number);
        scoreContainer = findViewById(R.id.score_container);
        topContainer = findViewById(R.id.score_top_container);
        bottomContainer = findViewById(R.id.bottom_activity_score_container);
        btnContainer1 = findViewById(R.id.score_btn_container1);
        btnContainer2 = findViewById(R.id.score_btn_container2);
        btnContainer3 = findViewById(R.id.score_btn_container3);

        descTv1 = (TextView) findView(R.id.score_desc_tv1);
        descTv2 = (TextView) findView(R.id.score_desc_tv2);
        descTv3 = (TextView) findView(R.id.score_desc_tv3);

        systemContainer = findViewById(R.id.score_system_container);
        systemScore = findViewById(R.id.score_system_score);
        homeworkScore = findViewById(R.id.score_homework_get_score);

        // All later branches read args, so it has to be loaded before any of them.
        args = AppHelper.getExtraObject(getIntent(), ActivityParams.class);
        SkinFacade.setImageViewSrc(bgImage, R.drawable.dialog_score_star_bg_phone);

        // The machine-score row is handled only when the screen cannot be cancelled and the app
        // state is started. Otherwise its visibility is left as the layout defines it.
        if (!args.allowCancel && AppGlobals.appState.isStarted()) {
            //是否需要显示机评
            if (args.evalType == eEvalutionType.support && scoreModel.isEvaluateAvailable()) {
                systemContainer.setVisibility(View.VISIBLE);

                //显示机评分数
                if (args.pageIndex == 0) {
                    if (null == args.urls || args.urls.size() <= 0 || null == args.imageUrls || args.imageUrls.size() <= 0) {
                        systemContainer.setVisibility(View.GONE);
                    } else {
                        setupSystemScore();
                    }
                } else {
                    // A nonzero stored score is shown as a number, and showScore leaves it
                    // unclickable so it cannot be evaluated again.
                    showScore(args.pageIndex);
                }
            } else {
                systemContainer.setVisibility(View.GONE);
            }
        }

        // Buttons are built before the homework text is chosen. The branches below only change
        // text, except readOnly, which starts the star request.
        setupActionButtons();
        // The first matching case wins. Not started, then cancellable, then read-only, then the
        // default text, which depends on whether the subject has achievements. The read-only case
        // sets no text here; showStarResult fills it in when the response arrives.
        if (!AppGlobals.appState.isStarted()) {
            homeworkScore.setVisibility(View.VISIBLE);
            homeworkScore.setText(SkinFacade.getSkinString(R.string.description_lxms));
        } else if (args.allowCancel) {
            homeworkScore.setVisibility(View.VISIBLE);
            homeworkScore.setText(SkinFacade.getSkinString(R.string.description_ylms));
        } else if (args.readOnly) {
            submitStar();
        } else {
            if (!AppGlobals.subjectConfig.isHasAchievement()) {
                homeworkScore.setText(SkinFacade.getSkinString(R.string.description_ywc));
            } else {
                homeworkScore.setText(SkinFacade.getSkinString(R.string.description_bzpnyjhdgx));
            }
            homeworkScore.setVisibility(View.VISIBLE);
        }
        // args.duration doubles as the requested orientation value, and -1 means leave the
        // orientation unchanged.
        if (args.duration != -1) {
            setRequestedOrientation(args.duration);
        }

        // Message 31 delivers the content's identity after the screen has opened. If evaluation
        // already finished while groupId was null, uploadScore only showed the score locally. This
        // listener then fills in groupId and uploads the stored pageIndex.
        addCancelable(31, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageId, Object data) {
                // The groupId null check means only the first ContentInfo is taken; later messages
                // are ignored once an id is set.
                if (data != null && data instanceof ContentInfo && args.groupId == null) {
                    ContentInfo contentInfo = (ContentInfo) data;
                    args.groupId = contentInfo.name;
                    args.contentType = contentInfo.contentType;
                    args.title = contentInfo.thumbnail;
                    if (args.evalType == eEvalutionType.support) {
                        uploadScore(contentInfo.name, contentInfo.contentType, args.pageIndex);
                    }
                }
            }
        });

        // Message 93 carries a Boolean that shows or hides the friend view; any other payload is
        // ignored.
        addCancelable(93, new MessageListener() {

            @Override
            public void onNotifyMessage(int messageId, Object Obj) {
                if (null != Obj && Obj instanceof Boolean) {
                    boolean show = (Boolean) Obj;
                    friendView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            }
        });

    }

    /**
     * Wires the machine score so that a tap starts an evaluation of the lesson's audio urls
     * against its image urls. The result flows into handleEvaluateResult, which may upload it.
     */
    private void setupSystemScore() {
        //显示机评分
        systemContainer.setVisibility(View.VISIBLE);
        systemScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are disabled for the whole evaluation. handleEvaluateResult or a failed
                // upload enables them again, so a second tap cannot start a parallel evaluation.
                systemScore.setClickable(false);
                loadingDialog = new AutoReviewScoreDialog(getSelf());
                loadingDialog.show();
                // The meter reports transfer progress to the loading dialog during the evaluation.
                TrafficMeter trafficMeter = new TrafficMeter();
                trafficMeter.setListener(loadingDialog);
                scoreModel.evaluateText(args.bookId, args.imageUrls, args.urls, trafficMeter, new FinishListener() {
                    @Override
                    public void onFinish(Object o) {
                        showResult((GroupResult) o);
                    }

                    public void showResult(GroupResult result) {
                        loadingDialog.dismiss();
                        // Results stored in args.paramJson are added to the fresh GroupResult
                        // before its stats are taken, so the overall score covers both sets.
                        if (null != args.paramJson) {
                            List<EvaluateResult> list = getEvaluateResults();
                            if (list != null) {
                                for (EvaluateResult evaluateResult : list) {
                                    result.addResult(evaluateResult);
                                }
                            }
                        }
                        handleEvaluateResult(result.getStats());
                    }
                });
            }
        });
    }

    /**
     * Parses paramJson into a ResultGrouper on first use and returns all of its results. If
     * parsing throws, the error is logged, the cache stays null and null is returned, so the next
     * call tries again.
     */
    private List<EvaluateResult> getEvaluateResults() {
        if (evaluateResultCache == null) {
            try {
                Gson gson = new Gson();
                evaluateResultCache = gson.fromJson(args.paramJson, ResultGrouper.class);
                return evaluateResultCache.getAllResults();
            } catch (Exception e) {
                Log.d(ScoreActivity.class.getSimpleName(), "getEvaluateResults: " + e.getMessage());
            }
        }
        return evaluateResultCache == null ? null : evaluateResultCache.getAllResults();
    }

    /**
     * Reports the result, then decides what happens next. A finished result becomes an integer
     * score through SpeechText.floatToScore and is uploaded. An invalid or null result enables the
     * score for another try. A valid but unfinished result leaves it disabled.
     */
    private void handleEvaluateResult(EvaluateResult result) {
        //处理评分上传
        scoreModel.reportSentenceResult(result);
        if (result != null) {
            if (result.isFinished()) {
                // Stored in pageIndex before uploadScore, which stores it again, so the message 31
                // listener uploads this score if groupId arrives later.
                args.pageIndex = SpeechText.floatToScore(result.getScore());
                uploadScore(args.groupId, args.contentType, args.pageIndex);
            } else if (!result.isValid()) {
                systemScore.setClickable(true);
            }
        } else {
            systemScore.setClickable(true);
        }
    }

    /**
     * Back behaves like a "back to book view" action. performAction has no special case for it, so
     * it closes with that action text.
     */
    @Override
    public void onBackPressed() {
        performAction(eScoreActionType.BackToBookView);
    }

    /**
     * Fills the three button slots in order and keeps slots 0 to showIndex. Later slots are
     * hidden, then the visible ones are sized. Async actions call this again, and each call
     * rebuilds the ActionButton list and replaces the listeners on the same three views.
     */
    private void setupActionButtons() {
        //针对打卡时构建相关按钮
        if (args.isPunchCard) {
            setupPunchCardButtons();
            return;
        }
        // The close button starts hidden; only the Play, teacher Record/AgcShow and non-member
        // Custom branches show it again.
        closeButton.setVisibility(View.GONE);
        int showIndex = 0;
        ArrayList<ActionButton> buttons = new ArrayList<ActionButton>();
        buttons.add(new ActionButton(null, descTv1, btnContainer1));
        buttons.add(new ActionButton(null, descTv2, btnContainer2));
        buttons.add(new ActionButton(null, descTv3, btnContainer3));

        ActionButton actionButton = buttons.get(0);
        // Progress mode always shows exactly back and watch-again. It returns before
        // layoutButtons, so those two buttons keep the sizes from the layout.
        if (args.showProgress) {
            closeButton.setVisibility(View.GONE);
            actionButton.action = eScoreActionType.BackToBookView;
            SkinFacade.setTextViewText(actionButton.text, R.string.button_f_hui);
            actionButton = buttons.get(1);
            actionButton.action = eScoreActionType.PlayLesson;
            SkinFacade.setTextViewText(actionButton.text, R.string.description_watch_again);

            for (int i = 0; i < buttons.size(); i++) {
                actionButton = buttons.get(i);
                if (i <= 1) {
                    final ActionButton actionButton1 = actionButton;
                    actionButton.text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            performAction(actionButton1.action);
                        }
                    });
                } else {
                    actionButton.container.setVisibility(View.GONE);
                }
            }
            return;
        }

        // For example, with the app started and isReplay true, slot 0 is back, slot 1 is upload
        // and slot 2 is read again, with showIndex 2. After a successful upload, isReplay is false
        // and a rebuild turns slot 1 into share. When not started, slot 1 becomes read again and
        // slot 2 is hidden.
        if (args.scoreType == eSCoreType.followRead) {
            showIndex = 1;
            actionButton.action = eScoreActionType.BackToBookView;
            actionButton.text.setVisibility(View.VISIBLE);
            SkinFacade.setTextViewText(actionButton.text, R.string.button_f_hui);

            if (AppGlobals.appState.isStarted()) {
                showIndex = 2;
                if (args.isReplay) {
                    actionButton = buttons.get(1);
                    actionButton.action = eScoreActionType.UploadRecord;
                    SkinFacade.setTextViewText(actionButton.text, R.string.button_s_chuan);
                } else {
                    actionButton = buttons.get(1);
                    actionButton.action = eScoreActionType.ShareRecord;
                    SkinFacade.setTextViewText(actionButton.text, R.string.button_f_xiang);
                }
            }
            actionButton = buttons.get(showIndex);
            actionButton.action = eScoreActionType.PlayLesson;
            SkinFacade.setTextViewText(actionButton.text, R.string.description_read_again);
        } else if (args.scoreType == eSCoreType.Play) {
            actionButton.action = eScoreActionType.LoopPlay;
            SkinFacade.setTextViewText(actionButton.text, R.string.description_loop);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performAction(eScoreActionType.BackToBookView);
                }
            });
            showIndex = 0;
            if (args.isSubmit) {
                showIndex = 1;
                actionButton = buttons.get(showIndex);
                actionButton.action = eScoreActionType.Record;
                if (AppGlobals.userSession.isMember() == false && !args.allowCancel) {
                    SkinFacade.setTextViewText(actionButton.text, R.string.description_j_jie);
                } else {
                    SkinFacade.setTextViewText(actionButton.text, R.string.description_l_yin);
                }
            }
            showIndex += 1;
            actionButton = buttons.get(showIndex);
            actionButton.action = eScoreActionType.PlayLesson;
            SkinFacade.setTextViewText(actionButton.text, AppGlobals.subjectConfig.hasPractice ? R.string.description_watch_again : R.string.description_read_again);
        } else if (args.scoreType == eSCoreType.Record || args.scoreType == eSCoreType.AgcShow) {
            if (AppGlobals.userSession.isTeacher()) {
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performAction(eScoreActionType.BackToBookView);
                    }
                });
                if (AppGlobals.subjectConfig.myMaterialLibrary != null) {
                    actionButton.action = eScoreActionType.shareExplainToStory;
                    SkinFacade.setTextViewText(actionButton.text, R.string.description_tbdyw);

                    actionButton = buttons.get(1);
                    if (args.agcType == eAgcType.music_score) {
                        actionButton.action = eScoreActionType.shareMyMaterialToSchool;
                    } else if (args.agcType == eAgcType.tutorial) {
                        actionButton.action = eScoreActionType.shareMyCourseToSchool;
                    } else {
                        actionButton.action = eScoreActionType.shareToMaterialArea;
                    }

                    actionButton.text.setText(String.format(SkinFacade.getSkinString(R.string.description_share_to_school),
                            SkinFacade.getSkinString(R.string.title_school)));
                } else {
                    actionButton.action = eScoreActionType.shareExplainToStory;
                    SkinFacade.setTextViewText(actionButton.text, R.string.description_tbdyw);

                    actionButton = buttons.get(1);
                    actionButton.action = eScoreActionType.shareExplainToclass;

                    SkinFacade.setTextViewText(actionButton.text, R.string.description_send_class);
                }
                showIndex = 1;
            } else {
                actionButton.action = eScoreActionType.BackToBookView;
                SkinFacade.setTextViewText(actionButton.text, R.string.button_f_hui);
            }

            if (AppGlobals.appState.isStarted()) {
                showIndex += 1;
                actionButton = buttons.get(showIndex);
                actionButton.action = eScoreActionType.ShareRecord;
                if (AppGlobals.userSession.isTeacher()) {
                    SkinFacade.setTextViewText(actionButton.text, R.string.button_f_xiang);
                } else {
                    SkinFacade.setTextViewText(actionButton.text, R.string.button_f_xiang);
                }
            }
        } else if (args.scoreType == eSCoreType.Dubbing) {
            actionButton.action = eScoreActionType.BackToBookView;
            SkinFacade.setTextViewText(actionButton.text, R.string.button_f_hui);
            actionButton = buttons.get(1);
            actionButton.action = eScoreActionType.ShareDubbing;
            showIndex = 1;
            SkinFacade.setTextViewText(actionButton.text, R.string.button_f_xiang);
        } else if (args.scoreType == eSCoreType.Practise
                || args.scoreType == eSCoreType.attachedAgc || args.scoreType == eSCoreType.CustomTask
                || args.scoreType == eSCoreType.Solvent) {
            // These task types share one layout: back in slot 0 and share in slot 1, with slot 2
            // hidden.
            actionButton.action = eScoreActionType.BackToBookView;
            SkinFacade.setTextViewText(actionButton.text, R.string.button_f_hui);
            actionButton = buttons.get(1);
            actionButton.action = eScoreActionType.ShareCustom;
            showIndex = 1;
            SkinFacade.setTextViewText(actionButton.text, R.string.button_f_xiang);
        } else if (args.scoreType == eSCoreType.Custom) {
            if (AppGlobals.userSession.isMember()) {
                actionButton.action = eScoreActionType.BackToBookView;
                SkinFacade.setTextViewText(actionButton.text, R.string.button_f_hui);
                actionButton = buttons.get(1);
                actionButton.action = eScoreActionType.ShareCustom;
                showIndex = 1;
                SkinFacade.setTextViewText(actionButton.text, R.string.button_f_xiang);
            } else {
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performAction(eScoreActionType.BackToBookView);
                    }
                });
                // When any of these three holds, slot 0 gets the school-sharing action chosen by
                // agcType, and the class and share buttons move up one slot. Result: three buttons
                // (showIndex 2). Otherwise slot 0 is class and slot 1 is share (showIndex 1).
                if (AppGlobals.userSession.isGroupAdmin() || AppGlobals.subjectConfig.myMaterialLibrary != null
                        || AppGlobals.subjectConfig instanceof MathSubjectModel) {
                    {
                        if (args.agcType == eAgcType.music_score) {
                            actionButton.action = eScoreActionType.shareMyMaterialToSchool;
                        } else if (args.agcType == eAgcType.tutorial) {
                            actionButton.action = eScoreActionType.shareMyCourseToSchool;
                        } else {
                            actionButton.action = eScoreActionType.shareToMaterialArea;
                        }
                        actionButton.text.setText(String.format(SkinFacade.getSkinString(R.string.description_share_to_school),
                                SkinFacade.getSkinString(R.string.title_school)));
                    }
                    actionButton = buttons.get(1);
                    showIndex = 1;
                }
                {
                    actionButton.action = eScoreActionType.shareExplainToclass;
                    SkinFacade.setTextViewText(actionButton.text, R.string.description_send_class);
                }
                showIndex += 1;
                actionButton = buttons.get(showIndex);
                actionButton.action = eScoreActionType.ShareCustom;
                SkinFacade.setTextViewText(actionButton.text, R.string.button_f_xiang);
            }
        } else if (args.scoreType == eSCoreType.PlayVideo) {
            actionButton.action = eScoreActionType.BackToBookView;
            SkinFacade.setTextViewText(actionButton.text, R.string.button_f_hui);
            actionButton = buttons.get(1);
            actionButton.action = eScoreActionType.LoopPlay;
            SkinFacade.setTextViewText(actionButton.text, R.string.description_watch_again);
            showIndex = 1;
        } else if (args.scoreType == eSCoreType.PlayAudio) {
            actionButton.action = eScoreActionType.BackToBookView;
            actionButton.text.setVisibility(View.VISIBLE);
            SkinFacade.setTextViewText(actionButton.text, R.string.button_f_hui);

            actionButton = buttons.get(1);
            actionButton.action = eScoreActionType.PlayAudio;
            SkinFacade.setTextViewText(actionButton.text, R.string.button_replay);

            showIndex = 2;
            actionButton = buttons.get(2);
            actionButton.container.setVisibility(View.GONE);
        }

        // If the score type matches none of the branches, showIndex stays 0 and slot 0 keeps a
        // null action. The null check below makes such a click do nothing.
        for (int i = 0; i < buttons.size(); i++) {
            actionButton = buttons.get(i);
            if (i <= showIndex) {
                final ActionButton actionButton2 = actionButton;
                actionButton.text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionButton2.action != null) {
                            performAction(actionButton2.action);
                        }
                    }
                });
            } else {
                actionButton.container.setVisibility(View.GONE);
            }
        }

        layoutButtons(buttons);
    }

    /**
     * Sizes each visible button from its label length, then splits the space left in a
     * 600-unit-wide row into equal side margins. It also picks each background by position. With
     * no visible buttons the loops do not run, so the division is never reached.
     */
    private void layoutButtons(ArrayList<ActionButton> buttons) {

        ArrayList<ActionButton> validButtons = new ArrayList<ActionButton>();
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).container.getVisibility() == View.VISIBLE) {
                validButtons.add(buttons.get(i));
            }
        }

        // Per-letter width is halved for English labels, because the label length is counted in
        // chars.
        int topContainerWidthPx = AutoUtils.getPercentWidthSize(600);
        int letterViewWidth = AutoUtils.getPercentWidthSize(eLan.en.equals(AppGlobals.kidsSetting.language) ? 15 : 30);
        int surplus = AutoUtils.getPercentHeightSize(40);
        int total = 0;//所有可见按钮宽度之和

        for (int i = 0; i < validButtons.size(); i++) {
            AutoLinearLayout.LayoutParams layoutParams = (AutoLinearLayout.LayoutParams) validButtons.get(i).container.getLayoutParams();
            // Treating the scaled sizes as their design values, a two-char label in a non-English
            // setting gets 2*30+40 = 100 and a four-char label 4*30+40 = 160.
            layoutParams.width = validButtons.get(i).text.getText().length() * letterViewWidth + surplus;
            total = total + layoutParams.width;
            validButtons.get(i).container.setLayoutParams(layoutParams);
        }
        //计算单个View的间隔
        for (int i = 0; i < validButtons.size(); i++) {
            AutoLinearLayout.LayoutParams layoutParams = (AutoLinearLayout.LayoutParams) validButtons.get(i).container.getLayoutParams();
            // Continuing that example: total = 260 and 2 buttons, so each side margin is
            // (600-260)/2/2 = 85 with integer division. A total wider than the row makes the
            // margins negative.
            layoutParams.rightMargin = layoutParams.leftMargin = (topContainerWidthPx - total) / validButtons.size() / 2;
            validButtons.get(i).container.setLayoutParams(layoutParams);
        }

        for (int i = 0; i < validButtons.size(); i++) {
            validButtons.get(i).text.setBackground((validButtons.size() == 2) ?
                    SkinFacade.getSkinDrawable(buttonBackgrounds[i + 1]) : SkinFacade.getSkinDrawable(buttonBackgrounds[i]));
        }
    }

    /**
     * Punch-card layout. Clicks here go to handleAction, not performAction, and all three slots
     * always get a non-null action. Play shows loop, replay and punch card with the close button.
     * Other types show back, punch card and production, then hide slot 2 (not shared) or slot 0
     * (shared).
     */
    private void setupPunchCardButtons() {
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(eScoreActionType.BackToBookView);
            }
        });

        ArrayList<ActionButton> buttons = new ArrayList<ActionButton>();
        buttons.add(new ActionButton(null, descTv1, btnContainer1));
        buttons.add(new ActionButton(null, descTv2, btnContainer2));
        buttons.add(new ActionButton(null, descTv3, btnContainer3));

        if (args.scoreType == eSCoreType.Play) {
            closeButton.setVisibility(View.VISIBLE);
            ActionButton actionButton1 = buttons.get(0);
            ActionButton actionButton2 = buttons.get(1);
            ActionButton actionButton3 = buttons.get(2);
            //1.循环播放视频
            actionButton1.action = eScoreActionType.LoopPlay;
            actionButton1.text.setVisibility(View.VISIBLE);
            SkinFacade.setTextViewText(actionButton1.text,  R.string.description_loop);
            //2.重播原音
            actionButton2.action = eScoreActionType.PlayLesson;
            actionButton2.text.setVisibility(View.VISIBLE);
            SkinFacade.setTextViewText(actionButton2.text,  R.string.description_read_again);
            //3.我的打卡
            actionButton3.action = eScoreActionType.SharePunchCard;
            actionButton3.text.setVisibility(View.VISIBLE);
            SkinFacade.setTextViewText(actionButton3.text, R.string.button_share_punch_card);
        } else {
            ActionButton actionButton1 = buttons.get(0);
            ActionButton actionButton2 = buttons.get(1);
            ActionButton actionButton3 = buttons.get(2);
            actionButton1.action = eScoreActionType.BackToBookView;
            actionButton1.text.setVisibility(View.VISIBLE);
            SkinFacade.setTextViewText(actionButton1.text,  R.string.button_f_hui);

            actionButton2.action = eScoreActionType.SharePunchCard;
            actionButton2.text.setVisibility(View.VISIBLE);
            SkinFacade.setTextViewText(actionButton2.text, R.string.button_share_punch_card);

            actionButton3.action = eScoreActionType.ShareProduction;
            actionButton3.text.setVisibility(View.VISIBLE);
            SkinFacade.setTextViewText(actionButton3.text,  R.string.button_share_production);

            // The close button is shown only together with the share-production variant, so back
            // stays reachable by one control in either case.
            if (!args.isShared) {
                closeButton.setVisibility(View.GONE);
                buttons.get(2).container.setVisibility(View.GONE);
            } else {
                closeButton.setVisibility(View.VISIBLE);
                buttons.get(0).container.setVisibility(View.GONE);
            }
        }

        // Listeners are set on all three labels, including hidden ones; layoutButtons still
        // considers only visible containers.
        for (int i = 0; i < buttons.size(); i++) {
            final ActionButton actionButton = buttons.get(i);
            actionButton.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleAction(actionButton.action);
                }
            });
        }
        layoutButtons(buttons);
    }

    /**
     * Handles the punch-card actions. Back, loop and replay close the screen through
     * finishWithAction, and loop and replay log an event first. The two share actions open share
     * helpers and keep the screen open. Any other action does nothing.
     */
    private void handleAction(eScoreActionType actionType) {
        switch (actionType) {
            case BackToBookView:
                finishWithAction(actionType);
                break;

            case SharePunchCard:
                // Once shared, the share uses the stored sub-content type; before that it passes
                // eContentType.None.
                if (args.isShared) {
                    ProductionShareHelper.showPunchCardShare(getSelf(), args.extra, args.subContentType, args.studentId);
                } else {
                    ProductionShareHelper.showPunchCardShare(getSelf(), args.extra, eContentType.None, args.studentId);
                }
                break;

            case ShareProduction:
                ProductionShareHelper.shareProduction(getSelf(), args.shareContent, args.extra, args.subContentType, args.studentId);
                break;
            case LoopPlay:
                helper.logEvent(UiStrings.loopRead);
                finishWithAction(actionType);
                break;
            case PlayLesson :
                helper.logEvent(UiStrings.rereadOriginal);
                finishWithAction(actionType);
                break;
            default:
                break;
        }
    }

    /**
     * The result code is RESULT_CANCELED. The chosen action goes back in the
     * "actiontype" extra as the enum's toString() text, so the caller must compare against that
     * text.
     */
    private void finishWithAction(eScoreActionType actionType) {
        Intent intent = new Intent();
        intent.putExtra("actiontype", actionType.toString());
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * A score of 0 shows a prompt string and stays clickable so the user can start an evaluation.
     * Any other value shows the number and disables clicks.
     */
    private void showScore(int score) {
        //展示机评分
        if (score == 0) {
            systemScore.setText(SkinFacade.getSkinString(R.string.button_djpc));
        } else {
            systemScore.setText(String.valueOf(score));
        }
        systemScore.setClickable(score == 0);
    }

    /**
     * Logging-only cases and any action not listed in the switch leave needFinish true, so they
     * close the screen with the action text. Request and share cases keep the screen open. When a
     * request's callback runs while the activity is alive, it rebuilds the buttons.
     */
    private void performAction(eScoreActionType actionType) {
        boolean needFinish = true;
        switch (actionType) {
            case LoopPlay:
                helper.logEvent(UiStrings.loopRead);
                break;
            case PlayLesson :
                helper.logEvent(UiStrings.rereadOriginal);
                break;
            case Record:
                helper.logEvent(UiStrings.wantRecord);
                break;
            case PlayRecord:
                helper.logEvent(UiStrings.playRecording);
                break;
            case GoNext:
                helper.logEvent(UiStrings.readNext);
                break;
            case ShareRecord:
                // Messages 29, 41, 30, 42 and 82 each send the request through the app client with
                // an ActivityHolder. The holder wraps this screen and a BooleanFinishListener that
                // reports success.
                AppGlobals.runtimeConfig.httpClient.send(29, new ActivityHolder(self, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            // Clearing isReplay makes the rebuilt follow-read layout show share
                            // instead of upload in its middle slot.
                            args.isReplay = false;
                        }

                        if (isActivityAlive()) {
                            setupActionButtons();
                        }
                    }
                }));
                helper.logEvent(UiStrings.sendRecording);
                needFinish = false;
                break;
            case ShareDubbing:
                AppGlobals.runtimeConfig.httpClient.send(41, new ActivityHolder(self, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (isActivityAlive()) {
                            setupActionButtons();
                        }
                    }
                }));
                needFinish = false;
                break;
            case UploadRecord:
                AppGlobals.runtimeConfig.httpClient.send(30, new ActivityHolder(self, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            args.isReplay = false;
                        }

                        if (isActivityAlive()) {
                            setupActionButtons();
                        }
                    }
                }));
                helper.logEvent(UiStrings.uploadRecordingSubmit);
                needFinish = false;
                break;
            case ShareCustom:
                AppGlobals.runtimeConfig.httpClient.send(42, new ActivityHolder(self, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {

                        if (isActivityAlive()) {
                            setupActionButtons();
                        }
                    }
                }));
                needFinish = false;
                break;
            case shareExplainToStory:
                // EduLesson content is shared as EduShow. For AgcShow the id arguments are
                // lessonId and userId; for other types groupId fills both.
                LessonShareOption lessonShareOption = new LessonShareOption(null, args.bookId, eContentType.EduLesson, args.description,
                        args.contentType == eContentType.EduLesson ? eContentType.EduShow : args.contentType,
                        args.contentType == eContentType.AgcShow ? args.lessonId : args.groupId,
                        args.contentType == eContentType.AgcShow ? args.userId : args.groupId);
                lessonShareOption.doShare(self);
                needFinish = false;
                break;
            case shareExplainToclass:
                ClassShareOption shareOption;
                // With an agcType, the class share gets a fixed skin description together with the
                // content type, userId, description and agcType. Otherwise the share takes a
                // single id, as worked out below.
                if (args.agcType != null) {
                    String Description = SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.description_b_ji_ban);
                    shareOption = new ClassShareOption(Description, args.contentType, args.userId, args.description, args.agcType);
                } else {
                    // AgcShow uses userId and other types groupId. If that id is empty and the
                    // type is Agc, userId is used instead.
                    String url = (args.contentType == eContentType.AgcShow ? args.userId : args.groupId);
                    if (TextUtils.isEmpty(url) && args.contentType == eContentType.Agc) {
                        url = args.userId;
                    }
                    shareOption = new ClassShareOption(
                            args.contentType == eContentType.EduLesson ? eContentType.EduShow : args.contentType,
                            args.description, url);
                }
                shareOption.doShare(self);
                needFinish = false;
                break;
            // The three school and material-area actions send the same message 82 and differ only
            // in which button set them up.
            case shareToMaterialArea:
            case shareMyCourseToSchool:
            case shareMyMaterialToSchool:
                AppGlobals.runtimeConfig.httpClient.send(82, new ActivityHolder(self, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {

                        if (isActivityAlive()) {
                            setupActionButtons();
                        }
                    }
                }));
                needFinish = false;
                break;
        }

        // The same result shape as finishWithAction: RESULT_CANCELED with the enum text under
        // "actiontype".
        if (needFinish) {
            Intent intent = new Intent();
            intent.putExtra("actiontype", actionType.toString());
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    /**
     * Builds the star request for the score type and posts it. A Record uses bookId, attachedAgc
     * uses lessonId, and Custom, CustomTask, Solvent and AgcShow use userId. Any unmatched type,
     * including PlayVideo, posts a read star for bookId.
     */
    private void submitStar() {

        SStarArgu star = null;
        if (args.scoreType == eSCoreType.Record) {
            star = SStarArgu.createRecord(args.bookId, args.contentType);
        } else if (args.scoreType == eSCoreType.Dubbing) {
            star = SStarArgu.createDubbing(args.bookId, args.contentType, args.autoPlay);
        } else if (args.scoreType == eSCoreType.Listen || args.scoreType == eSCoreType.PlayAudio) {
            star = SStarArgu.createListen(args.bookId, args.contentType);
        } else if (args.scoreType == eSCoreType.Practise) {
            star = SStarArgu.createPractice(args.bookId, args.contentType, args.autoPlay);
        } else if (args.scoreType == eSCoreType.attachedAgc) {
            star = SStarArgu.createAttachAgc(args.lessonId, args.contentType, args.autoPlay);
        } else if (args.scoreType == eSCoreType.Custom) {
            star = SStarArgu.createCustom(args.userId);
        } else if (args.scoreType == eSCoreType.CustomTask) {
            star = SStarArgu.createCustomTask(args.userId, args.contentType);
        } else if (args.scoreType == eSCoreType.Solvent) {
            star = SStarArgu.createSolvent(args.userId);
        } else if (args.scoreType == eSCoreType.AgcShow) {
            star = SStarArgu.createRecord(args.userId, eContentType.AgcShow);
        } else {
            star = SStarArgu.createRead(args.bookId, args.contentType);
        }

        Services.socialPostService.postStar(star, new ResponseCallback() {

            @Override
            public void onFinish(Object o, Exception e) {
                handleResponse((SetStarResponse) o, e);
            }

            public void handleResponse(SetStarResponse response, Exception e) {
                // Success, already scored and over the daily limit all count as handled, so
                // shouldRefresh is set for each of them. Any other outcome, including a null
                // response, falls to the error branch.
                if (ScoreActivity.this.self != null && response != null
                        && (response.isSucess() || response.isScored() || response.isExceedDayLimit())) {
                    showStarResult(response);
                    shouldRefresh = true;
                } else {
                    // Errors are shown only for subjects with achievements, which matches the
                    // default homework text chosen in onCreate.
                    if (AppGlobals.subjectConfig.isHasAchievement()) {
                        ErrorToaster.handleResult(self, response, e, SkinFacade.getSkinString(R.string.description_tjfs));
                    }
                }
            }
        });
    }

    /**
     * Fills the homework text for the three handled outcomes, then marks this book's progress in
     * the account manager whatever the outcome. Finally it sends message 79. On success the text
     * comes from one format string that takes an activity label and a star count; the count is
     * then styled with the stress color.
     */
    private void showStarResult(SetStarResponse response) {
        if (response.isSucess()) {
            SpannableString str = null;
            String description = null;
            new SpanHelper();
            // Record always shows 30 stars. The label is the autoPlay one, or for a non-autoPlay
            // post it depends on whether the user is a teacher.
            if (args.scoreType == eSCoreType.Record) {
                if (args.autoPlay) {
                    description = String.format(SkinFacade.getSkinString(R.string.description_bchdkxx_enq_2s),
                            SkinFacade.getSkinString(R.string.description_z_ye), 30);
                    str = SpanHelper.sizeAndColorFirst(description, String.valueOf(30),
                            getResources().getColor(R.color.text_stress_color),
                            ViewUtils.getResourceSizePx(self, R.dimen.text_content_normal_font));
                } else {
                    if (args.scoreType == eSCoreType.Record) {
                        description = SkinFacade.getSkinString(R.string.description_bchdkxx_enq_2s);
                        str = SpanHelper.sizeAndColorFirst(
                                AppGlobals.userSession.isTeacher()
                                        ? String.format(description, SkinFacade.getSkinString(R.string.description_j_jie),
                                        30)
                                        : String.format(description,
                                        SkinFacade.getSkinString(R.string.description_l_yin), 30),
                                String.valueOf(30), getResources().getColor(R.color.text_stress_color),
                                ViewUtils.getResourceSizePx(self, R.dimen.text_content_normal_font));
                    }
                }

                AppGlobals.accountManager.setRecorded(args.bookId, true);
            } else {
                // This local starCount hides the field of the same name. It is 20 by default, 30
                // for Dubbing and the listed task types, and 5 for Listen and PlayAudio.
                int starCount = 20;
                if (args.scoreType == eSCoreType.Dubbing) {
                    starCount = 30;
                } else if (args.scoreType == eSCoreType.Listen || args.scoreType == eSCoreType.PlayAudio) {
                    starCount = 5;
                } else if (args.scoreType == eSCoreType.Practise || args.scoreType == eSCoreType.attachedAgc
                    || args.scoreType == eSCoreType.CustomTask || args.scoreType == eSCoreType.Custom
                    || args.scoreType == eSCoreType.AgcShow || args.scoreType == eSCoreType.Solvent) {
                starCount = 30;
                }

                description = SkinFacade.getSkinString(R.string.description_bchdkxx_enq_2s);

                // autoPlay is checked before the score type, so an autoPlay Dubbing gets the
                // autoPlay label with 30 stars. A plain Dubbing gets the dub label, also with 30
                // stars.
                if (args.autoPlay) {
                    description = String.format(description, SkinFacade.getSkinString(R.string.description_z_ye),
                            starCount);
                    AppGlobals.accountManager.setReaded(args.bookId, true);
                } else if (args.scoreType == eSCoreType.Dubbing) {
                    description = String.format(description, SkinFacade.getSkinString(R.string.description_dub),
                            starCount);
                    AppGlobals.accountManager.setDubbinged(args.bookId, true);
                } else if (args.scoreType == eSCoreType.Listen) {
                    description = String.format(description,
                            SkinFacade.getSkinString(R.string.enum_etasktype_listen), starCount);
                    AppGlobals.accountManager.setListened(args.bookId, true);
                } else if (args.scoreType == eSCoreType.Practise) {
                    description = String.format(description,
                            SkinFacade.getSkinString(R.string.enum_etasktype_practice), starCount);
                    AppGlobals.accountManager.setPractised(args.bookId, true);
                }  else if (args.scoreType == eSCoreType.Custom) {
                    description = args.fromTask ? String.format(description,
                            SkinFacade.getSkinString(R.string.description_zou), starCount)
                            : String.format(description,
                                    SkinFacade.getSkinString(R.string.description_c_zuo_chuang), starCount);
                    AppGlobals.accountManager.setPractised(args.bookId, true);
                } else if (args.scoreType == eSCoreType.CustomTask) {
                    description = String.format(description, SkinFacade.getSkinString(R.string.description_z_ye),
                            starCount);
                    AppGlobals.accountManager.setPractised(args.bookId, true);
                } else if (args.scoreType == eSCoreType.PlayVideo) {
                    description = String.format(description, SkinFacade.getSkinString(R.string.description_watch),
                            starCount);
                    AppGlobals.accountManager.setReaded(args.bookId, true);
                } else if (args.scoreType == eSCoreType.PlayAudio) {
                    description = String.format(description, SkinFacade.getSkinString(R.string.description_listen), 5);
                    AppGlobals.accountManager.setListened(args.bookId, true);
                } else if (args.scoreType == eSCoreType.AgcShow) {
                    description = String.format(description, SkinFacade.getSkinString(R.string.description_j_jie),
                            starCount);
                    AppGlobals.accountManager.setRecorded(args.bookId, true);
                } else if (args.scoreType == eSCoreType.Solvent) {
                    description = String.format(description, SkinFacade.getSkinString(R.string.description_solve),
                            starCount);
                } else if (args.scoreType == eSCoreType.attachedAgc) {
                    description = String.format(description, SkinFacade.getSkinString(R.string.description_zou),
                            starCount);
                }else {
                    description = String.format(description, SkinFacade.getSkinString(R.string.description_study),
                            starCount);
                    AppGlobals.accountManager.setReaded(args.bookId, true);
                }

                // SpanHelper gets the description, the star count's text, the stress color and a
                // size scaled from 30. For example, a Listen result shows 5 with that styling.
                str = SpanHelper.sizeAndColorFirst(description, String.valueOf(starCount),
                        getResources().getColor(R.color.text_stress_color), AppGlobals.runtimeConfig.screenLayout.scaleX(30));
            }
            homeworkScore.setText(str);
        } else if (response.isScored()) {
            homeworkScore.setText(SkinFacade.getSkinString(R.string.description_bzpnyjhdgx));
        } else if (response.isExceedDayLimit()) {
            homeworkScore.setText(SkinFacade.getSkinString(R.string.description_jrxxydsx));
        }

        // This runs for all three outcomes, so progress is recorded even when no stars were
        // granted. Solvent and attachedAgc are the only types that mark nothing here.
        if (args.scoreType == eSCoreType.Record) {
            AppGlobals.accountManager.setRecorded(args.bookId, true);
        } else if (args.autoPlay) {
            AppGlobals.accountManager.setReaded(args.bookId, true);
        } else if (args.scoreType == eSCoreType.Dubbing) {
            AppGlobals.accountManager.setDubbinged(args.bookId, true);
        } else if (args.scoreType == eSCoreType.Listen) {
            AppGlobals.accountManager.setListened(args.bookId, true);
        } else if (args.scoreType == eSCoreType.Practise) {
            AppGlobals.accountManager.setPractised(args.bookId, true);
        } else if (args.scoreType == eSCoreType.Custom) {
            AppGlobals.accountManager.setPractised(args.bookId, true);
        } else if (args.scoreType == eSCoreType.CustomTask) {
            AppGlobals.accountManager.setPractised(args.bookId, true);
        } else if (args.scoreType == eSCoreType.PlayVideo) {
            AppGlobals.accountManager.setReaded(args.bookId, true);
        } else if (args.scoreType == eSCoreType.PlayAudio) {
            AppGlobals.accountManager.setListened(args.bookId, true);
        } else if (args.scoreType == eSCoreType.AgcShow) {
            AppGlobals.accountManager.setRecorded(args.bookId, true);
        } else if (args.scoreType != eSCoreType.Solvent && args.scoreType != eSCoreType.attachedAgc) {
            AppGlobals.accountManager.setReaded(args.bookId, true);
        }

        // Without achievements the success text is replaced by the fixed completion string, while
        // the progress marks above still apply.
        if (!AppGlobals.subjectConfig.isHasAchievement()) {
            homeworkScore.setText(SkinFacade.getSkinString(R.string.description_ywc));
        }
        homeworkScore.setVisibility(View.VISIBLE);
        // Message 79 carries no payload.
        AppGlobals.runtimeConfig.httpClient.send(79, (Object) null);
    }

    /**
     * Stores the score in pageIndex so it survives until groupId is known. The score is uploaded
     * only when groupId is set and the score is not negative; otherwise it is just displayed.
     */
    private void uploadScore(String groupId, eContentType contentType, int score) {
        args.pageIndex = score;
        // A null groupId skips the upload. The message 31 listener repeats this call once the id
        // arrives.
        if (groupId != null && score >= 0) {
            // 上传分数
            Services.socialPostService.postContentAchievement(groupId, contentType, score, new ResponseCallback() {
                @Override
                public void onFinish(Object o, Exception e) {
                    handleResponse((BaseResponse) o, e);
                }

                public void handleResponse(BaseResponse resp, Exception e) {
                    boolean result = ErrorToaster.handleResult(ScoreActivity.this.self, resp, e,
                            SkinFacade.getSkinString(R.string.description_tjpcfs));
                    // ErrorToaster's boolean return is taken as the upload outcome. On success
                    // message 35 carries the content id, type and score.
                    if (result) {
                        showScore(score);
                        AppGlobals.runtimeConfig.httpClient.send(35, new ContentItem(groupId, contentType, score));
                    } else {
                        // After a failed upload only a zero score becomes clickable again. A
                        // nonzero score keeps its earlier display and click state.
                        systemScore.setClickable(score == 0);
                    }
                }
            });
        } else {
            showScore(score);
        }
    }

    /**
     * Both closing paths, finishWithAction and performAction, come through here, so a star change
     * is announced however the screen closes.
     */
    @Override
    public void finish() {
        super.finish();
        if (shouldRefresh) {
            AppGlobals.runtimeConfig.httpClient.send(ActionTypes.STAR_CHANGED, (Object) null);
        }
    }


}
