/*
 * Drives the bottom record bar of the photo show player: controls to play the original, record and
 * play back the recording, an evaluate button with its score, and a caption line with the text to
 * read. inflateInto reuses the parent's record-bar element as this view, so initViews binds
 * existing views, and most other methods need it to have run first. refreshState pulls the
 * content, record and result flags from the PhotoShowHost and passes them to updateEvaluateView.
 * That method picks the evaluate icon, score and caption, then calls updateStatus for button
 * visibility. Click handling is left to the host through the set...ClickListener methods.
 */
package com.quanevan.tyty.inst.ui.photoshow;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.tagged.BooleanCallback;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.user.model.DcpConversionArgu;
import com.quanevan.service.user.model.DcpConversionArguResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.photoshow.AnimatedBackgroundController;
import com.quanevan.tyty.common.model.photoshow.CheckBoxController;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;
import com.quanevan.tyty.common.thirdparty.iflytek.common.SpeechText;
import com.quanevan.tyty.common.thirdparty.iflytek.speechevaluator.SpeechResult;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;

import java.util.HashMap;

import solid.ren.skinlibrary.apply.SkinFacade;

public class RecordBarSubview extends SubviewBase {

    private AnimatedBackgroundController recordAnimator;//点击录音--录音动画
    private AnimatedBackgroundController playRecordAnimator;//播放录音动画
    private CheckBoxController originalPlayer;//播放原音

    private View bodyRoot;
    private TextView hideButton;//收缩，展开
    private RecordControlGroup subviewHolder;

    private ColorFiltImageView evaluateView;
    private TextView barrageText;
    private View captionLayout;
    private TextView scoreText;
    private PhotoShowHost callback;

    /**
     * Asset font applied to the caption only when the text came back from the convertDcp service.
     */
    private String fontPath = "fonts/tone.ttf";

    public enum eRecordBarStatus {playingOriginal, playingRecord, recording, stop}

    // 录音条状态控制
    private eRecordBarStatus status = eRecordBarStatus.stop;

    /**
     * Caches the SpeechText.floatToScore result per raw float score, so each distinct value is
     * converted once. Nothing in this class clears it.
     */
    private HashMap<Float, Integer> scoreCache = new HashMap<Float, Integer>();

    public RecordBarSubview(BaseActivity activity, PhotoShowHost photoShowHost) {
        super(activity);
        callback = photoShowHost;
    }


    private boolean ready = false; // 准备好
    private boolean gradeMode = false; //显示评分模式
    private boolean autoMode = false; //自动模式
    /**
     * Set from outside through setEvaluating. It is read when choosing the evaluating icon and
     * when disabling clicks, but changing it alone redraws nothing.
     */
    private boolean evaluating;

    /**
     * These four are copied from the host on every refreshState; other methods, such as
     * showEvaluateResult, use the values from the last refresh.
     */
    private EvaluateResult evaluateResult = null;
    private boolean hasContent = false;
    private boolean hasRecord = false;
    private boolean hasOriginal = false;


    public void setAutoMode(boolean autoMode) {
        this.autoMode = autoMode;
        // Before the views exist, the new mode is only stored and is applied on a later refresh.
        if (isCreated()) {
            refreshState();
        }
    }

    @Override
    public void inflateInto(ViewGroup parentView) {
        // the bar's views are in the player layout's record-bar element: that element is this subview's view
        contentView = parentView;
        super.inflateInto(parentView);

    }


    @Override
    protected void initViews() {
        evaluateView = (ColorFiltImageView) findView(R.id.photoshow_score_evalute);
        SkinFacade.setImageViewSrc(evaluateView, R.drawable.ls_left_evaluat);

        scoreText = (TextView) findView(R.id.photoshow_score_text);

        // English gets a vertically centred, smaller score label with a screen-scaled left padding
        // of 10 units; other languages get a centred, larger one.
        if (AppGlobals.kidsSetting.language == eLan.en) {
            scoreText.setGravity(Gravity.CENTER_VERTICAL);
            int padding = AppGlobals.runtimeConfig.screenLayout.scaleX(10);
            scoreText.setPadding(padding, 0, 0, 0);
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimensionPixelOffset(R.dimen.text_content_small_font));
        } else {
            scoreText.setGravity(Gravity.CENTER);
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimensionPixelOffset(R.dimen.text_dialog_title_font));
        }

        barrageText = (TextView) findView(R.id.photoshow_bottom_barrage);
        captionLayout = findView(R.id.photoshow_bottom_caption_layout);


        hideButton = (TextView) findView(R.id.photoshow_hide_recordbar);

        SkinFacade.setViewBackground((View) hideButton, R.drawable.photoshow_read_fold);

        subviewHolder = new RecordControlGroup(getActivity());

        // 录音 初始化动画
        AnimationDrawable animationDrawable = (AnimationDrawable) SkinFacade.getSkinDrawable(R.drawable.animation_recordbar_record);
        recordAnimator = new AnimatedBackgroundController(subviewHolder.recordImage, animationDrawable, R.drawable.ls_bottom_record);

        // 回放录音 动画
        animationDrawable = (AnimationDrawable) SkinFacade.getSkinDrawable(R.drawable.animation_recordbar_play_record);
        playRecordAnimator = new AnimatedBackgroundController(subviewHolder.playRecordImage, animationDrawable, R.drawable.ls_play_record);

        // 播放原音
        originalPlayer = new CheckBoxController(subviewHolder.playOriginalCheckBox);

        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReadToggleClicked();
            }
        });

        bodyRoot = findView(R.id.record_bar_body_root);
        // finishButton is bound only here, so setOnFinishClickListener must come after initViews.
        finishButton = findView(R.id.photoshow_record_finish);
    }

    private void onReadToggleClicked() {
        // This toggle keeps the background at fold while the group is shown and at unfold while it
        // is hidden.
        if (subviewHolder.isRecordGroupVisible()) {
            subviewHolder.setRecordGroupShown(false);
            SkinFacade.setViewBackground((View) hideButton, R.drawable.photoshow_read_unfold);

        } else {
            SkinFacade.setViewBackground((View) hideButton, R.drawable.photoshow_read_fold);
            subviewHolder.setRecordGroupShown(true);
        }
    }

    /**
     * INVISIBLE keeps the fold button's space in the layout. The record group is shown or hidden
     * together with the button.
     */
    public void setFoldButtonVisible(boolean visible) {
        if (visible) {
            hideButton.setVisibility(View.VISIBLE);
            subviewHolder.setRecordGroupShown(true);
        } else {
            hideButton.setVisibility(View.INVISIBLE);
            subviewHolder.setRecordGroupShown(false);
        }
    }

    /**
     * Unlike setGradeMode, this redraws at once through refreshState.
     */
    public void toggleGradeMode() {
        gradeMode = !gradeMode;
        refreshState();
    }

    public void setGradeMode(boolean isGrade) {
        this.gradeMode = isGrade;
    }


    /**
     * 更新控制条状态
     */
    public void updateStatus(eRecordBarStatus status) {
        // updateEvaluateView also calls this, so every evaluate refresh re-applies button
        // visibility.
        this.status = status;

        // The original player and its listen control hide only while recording, and show only if
        // hasOriginal is set.
        boolean showOriginalPlayer = hasOriginal && (status == eRecordBarStatus.playingOriginal ||
                status == eRecordBarStatus.stop || status == eRecordBarStatus.playingRecord);
        subviewHolder.setPlayOriginalVisible(showOriginalPlayer);
        subviewHolder.setListenVisible(showOriginalPlayer);

        boolean showRecordPlayer = hasRecord && (status == eRecordBarStatus.playingRecord ||
                status == eRecordBarStatus.stop || status == eRecordBarStatus.playingOriginal);
        // Playback also needs the host to report isRepeatingHost.
        subviewHolder.setPlayRecordVisible(showRecordPlayer && callback.isRepeatingHost());

        // The four states listed are every value of eRecordBarStatus, so the record button is
        // always set visible.
        boolean showRecordRecorder = status == eRecordBarStatus.recording ||
                status == eRecordBarStatus.stop || status == eRecordBarStatus.playingOriginal ||
                status == eRecordBarStatus.playingRecord;
        subviewHolder.setRecordVisible(showRecordRecorder);

        // While evaluating, the evaluate button ignores clicks.
        evaluateView.setClickable(!evaluating);
    }

    public void showEvaluateResult() {
        // Does nothing unless the last refreshState found content and auto mode is on. The score
        // label then shows a skin title string rather than a score.
        if (hasContent && autoMode) {
            evaluateView.setClickable(true);
            loadEvaluateText();
            //继续录音模式下隐藏收缩按钮
            if (callback.getRecordMode() == ePhotoShowRecordMode.continueRecord) {
                setFoldButtonVisible(false);
            }
            SkinFacade.setImageViewSrc(evaluateView, gradeMode ? R.drawable.ls_left_grade_n :
                    R.drawable.ls_left_grade_p);
            evaluateView.setVisibility(View.VISIBLE);
            scoreText.setVisibility(View.VISIBLE);
            SkinFacade.setTextViewText(scoreText, R.string.title_t_shi);
        }
    }


    /**
     * 刷新显示
     */
    public void refreshState() {
        // Host flags are re-read each time; without a host, the previous values are kept.
        if (callback != null) {
            hasOriginal = callback.isRecordingEnabledHost();
            hasRecord = callback.isPlayingOriginalHost();
            hasContent = callback.isAutoPlay();
            evaluateResult = callback.getEvaluator();
        }

        // With no result in auto mode with content, continue-record mode and the no-recording case
        // both show the text to read, while a recording draws the evaluate view instead. Every
        // other case, including a present result, goes to updateEvaluateView.
        if (callback != null && evaluateResult == null) {
            if (autoMode && hasContent) {
                if (callback.getRecordMode() == ePhotoShowRecordMode.continueRecord) {
                    loadEvaluateText();
                } else {
                    if (hasRecord) {
                        updateEvaluateView(hasContent, hasRecord, evaluateResult);
                    } else {
                        loadEvaluateText();
                    }
                }

            } else {
                updateEvaluateView(hasContent, hasRecord, evaluateResult);
            }
        } else {
            updateEvaluateView(hasContent, hasRecord, evaluateResult);
        }

        // The fold button is shown only for a known record mode other than continueRecord; a null
        // mode hides it.
        if (callback.getRecordMode() != null && callback.getRecordMode() != ePhotoShowRecordMode.continueRecord) {
            setFoldButtonVisible(true);
        } else {
            setFoldButtonVisible(false);
        }
    }

    public void showEvaluatingIcon() {
        // The button stays dimmed and disabled until showText or stopEvaluate enables it again.
        SkinFacade.setImageViewSrc(evaluateView, R.drawable.ls_left_evaluating);
        ViewUtils.setEnabledWithAlpha(evaluateView, false);
    }


    // 显示评测结果
    public void loadEvaluateText() {
        // useSimpleClear only records that the institution and its extended config exist, so the
        // flag read below can't hit a null.
        boolean useSimpleClear = false;
        if (AppGlobals.userSession.institution != null &&
                AppGlobals.userSession.institution.instExtendConfig != null) {
            useSimpleClear = true;
        }
        // With the flag on, the stripped story text goes to convertDcp, and the first converted
        // string is shown in the asset font once the response arrives. A failed call is handled
        // silently and nothing is shown. Otherwise the stripped text is shown at once in the
        // current typeface.
        if (useSimpleClear && AppGlobals.userSession.institution.instExtendConfig.whetherUseSimpleClear) {
            String[] wordList = new String[]{SpeechText.stripPrefix(callback.getStoryId2())};
            Services.userProfileService.convertDcp(new DcpConversionArgu(wordList), new ResponseCallback<DcpConversionArguResponse>() {
                @Override
                public void onFinish(DcpConversionArguResponse response, Exception e) {
                    if (ErrorToaster.handleResultSilently(getActivity(), response, e)) {
                        String[] resultList = response.resultList;
                        showText(resultList[0], true);
                    }
                }
            });
        } else {
            showText(SpeechText.stripPrefix(callback.getStoryId2()), false);
        }
    }

    private void showText(String text, boolean hasFont) {
        if (hasFont) {
            // The typeface is loaded from assets again on each call.
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
            barrageText.setTypeface(tf);
        }
        barrageText.setText(text);
        barrageText.setVisibility(View.VISIBLE);

        SkinFacade.setImageViewSrc(evaluateView, gradeMode ? R.drawable.ls_left_grade_n : R.drawable.ls_left_grade_p);
        evaluateView.setVisibility(View.VISIBLE);
        scoreText.setVisibility(View.VISIBLE);
        SkinFacade.setTextViewText(scoreText, R.string.title_t_shi);
        // INVISIBLE rather than GONE keeps the caption's space when grade mode is off.
        captionLayout.setVisibility(gradeMode ? View.VISIBLE : View.INVISIBLE);
        ViewUtils.setEnabledWithAlpha(evaluateView, true);
    }

    // 切换字幕显示
    public void toggleCaption() {
        gradeMode = !gradeMode;
        // The icon and caption follow the caption's current visibility, not the new gradeMode
        // value.
        if (captionLayout.getVisibility() == View.VISIBLE) {
            SkinFacade.setImageViewSrc(evaluateView, R.drawable.ls_left_grade_p);
            captionLayout.setVisibility(View.INVISIBLE);
        } else {
            SkinFacade.setImageViewSrc(evaluateView, R.drawable.ls_left_grade_n);
            captionLayout.setVisibility(View.VISIBLE);
        }
    }

    // 设置是否正在评分
    public void setEvaluating(boolean evaluating) {
        this.evaluating = evaluating;
    }

    public boolean isEvaluating() {
        return evaluating;
    }


    /**
     * 更新评分视图
     */
    private void updateEvaluateView(boolean hasContent, boolean hasRecord, EvaluateResult evaluateResult) {
        // A result counts only with content, auto mode and an EvaluateResult that is both valid
        // and finished. The empty branches leave all three flags false.
        SpannableStringBuilder spannableStringBuilder = null;
        boolean hasResult = false;
        boolean showGrade = false;
        if (!hasContent) {

        } else if (!autoMode) {

        } else if (evaluateResult == null || !evaluateResult.isValid() || !evaluateResult.isFinished()) {

        } else {
            spannableStringBuilder = evaluateResult.toSpannable(activity.getResources());
            // showGrade needs both a spannable and grade mode.
            if (spannableStringBuilder != null & gradeMode) {
                showGrade = true;
            }
            hasResult = true;
        }
        if (showGrade) {
            barrageText.setText(spannableStringBuilder);
            captionLayout.setVisibility(View.VISIBLE);
            SkinFacade.setImageViewSrc(evaluateView, R.drawable.ls_left_grade_n);
        } else {
            // When the grade is not shown, the icon is the grade button for a spannable result,
            // the evaluated icon for a result without one, the evaluating icon while evaluating,
            // and otherwise the idle evaluate icon. The caption is GONE in all of these cases.
            if (spannableStringBuilder != null) {
                SkinFacade.setImageViewSrc(evaluateView, R.drawable.ls_left_grade_p);
                evaluateView.setBackgroundColor(Color.TRANSPARENT);
            } else if (hasResult) {
                SkinFacade.setImageViewSrc(evaluateView, R.drawable.ls_left_evaluat_n);
            } else if (evaluating) {
                SkinFacade.setImageViewSrc(evaluateView, R.drawable.ls_left_evaluating);
            } else {
                SkinFacade.setImageViewSrc(evaluateView, R.drawable.ls_left_evaluat);
            }

            captionLayout.setVisibility(View.GONE);
        }

        boolean showEvaluate = false;
        if (!hasContent) {

        } else {
            showEvaluate = true;
        }
        // Outside auto mode, or without content, the evaluate button and score are removed from
        // the layout.
        if (showEvaluate && autoMode) {
            evaluateView.setVisibility(View.VISIBLE);
            if (hasResult) {
                scoreText.setVisibility(View.VISIBLE);
                // With a result, the label is the skin format string filled with the cached
                // integer score.
                if (scoreCache.get(evaluateResult.getScore()) == null) {
                    scoreCache.put(evaluateResult.getScore(), SpeechText.floatToScore(evaluateResult.getScore()));
                }
                int score = scoreCache.get(evaluateResult.getScore());
                scoreText.setText(String.format(SkinFacade.getSkinString(R.string.description_fen_enq_s), score));
                evaluateView.setClickable(true);
            } else if (evaluating) {
                scoreText.setText("");
                evaluateView.setClickable(false);
            } else {
                evaluateView.setBackgroundColor(Color.TRANSPARENT);
                scoreText.setVisibility(View.GONE);
            }
            // The button is dimmed when there is neither a recording nor a result, or while
            // recording is in progress.
            boolean isBgEnabled = (!hasRecord && !hasResult) || status == eRecordBarStatus.recording;
            ViewUtils.setEnabledWithAlpha(evaluateView, !isBgEnabled);
        } else {
            scoreText.setVisibility(View.GONE);
            evaluateView.setVisibility(View.GONE);
        }

        updateStatus(status);
        //显示评测动画
        if (evaluateResult instanceof SpeechResult) {
            if (((SpeechResult) evaluateResult).completed) {
                showEvaluatingIcon();
            }
        }
    }


    /**
     * Both getters return controllers built in initViews, so they give null before it runs.
     */
    public BooleanCallback getOriginalPlayer() {
        return originalPlayer;
    }

    public BooleanCallback getRecordPlayer() {
        return playRecordAnimator;
    }

    /**
     * Each listener is set on both the control and its surrounding layout, so a tap on either
     * triggers it.
     */
    public void setOriginalClickListener(View.OnClickListener onClickListener) {
        subviewHolder.playOriginalCheckBox.setOnClickListener(onClickListener);
        subviewHolder.playOriginalLayout.setOnClickListener(onClickListener);
    }

    public void setPlayClickListener(View.OnClickListener onClickListener) {
        subviewHolder.playRecordImage.setOnClickListener(onClickListener);
        subviewHolder.playRecordLayout.setOnClickListener(onClickListener);
    }

    public void setRecordClickListener(View.OnClickListener onClickListener) {
        subviewHolder.recordImage.setOnClickListener(onClickListener);
        subviewHolder.recordLayout.setOnClickListener(onClickListener);
    }

    /**
     * Only the listen checkbox gets this listener, not a surrounding layout.
     */
    public void setCaptionClickListener(View.OnClickListener onClickListener) {
        subviewHolder.listenOriginalCheckBox.setOnClickListener(onClickListener);
    }

    private View finishButton;

    public void setOnFinishClickListener(View.OnClickListener onClickListener) {
        finishButton.setOnClickListener(onClickListener);
    }

    // a running evaluation is given up: the evaluate button is offered again
    public void stopEvaluate() {
        setEvaluating(false);
        SkinFacade.setImageViewSrc(evaluateView, R.drawable.ls_left_evaluat);
        ViewUtils.setEnabledWithAlpha(evaluateView, true);
    }

    /**
     * Only shows a toast; the bar's state is left unchanged.
     */
    public void showEvaluateUnavailable() {
        ToastUtils.showShortToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_book_unsupport_evaluating));
    }

    public BooleanCallback getRecordButton() {
        return recordAnimator;
    }

    public ColorFiltImageView getEvaluateView() {
        return evaluateView;
    }

    @Override
    public void setVisibility2(int visibility) {
        // If the fold button is showing, the record group follows the bar's visibility; otherwise
        // the group is switched to its portrait layout, and its shown state is left alone.
        super.setVisibility2(visibility);
        if (subviewHolder != null) {
            if (hideButton != null && hideButton.getVisibility() == View.VISIBLE) {

                subviewHolder.setRecordGroupShown(visibility == View.VISIBLE);

            } else {
                subviewHolder.setPortraitLayout(true);
            }
        }
    }

    @Override
    public void release() {
        super.release();
        // The host reference is dropped, so this subview no longer holds it.
        callback = null;
    }

    public void setBarExpanded(boolean expanded) {
        // Changes only the group's listen-again control.
        subviewHolder.setListenAgainVisible(expanded);
    }

    public void setPlayEnabled(boolean enabled) {
        // Sets the play-recording control's visibility directly; the next updateStatus sets it
        // again from the flags.
        subviewHolder.setPlayRecordVisible(enabled);
    }
}
