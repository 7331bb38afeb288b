/*
 * Finds, skins and shows or hides the photo-show screen's buttons, checkboxes, image pager and
 * record bar, switching them between play, follow-read, recording and review layouts. initViews
 * must run first. It stores the host and activity that findViewById and every refresh method use,
 * creates the EvaluateManager and the record bar, and registers the top and bottom bars with an
 * AutoHideController. The refresh methods ask the PhotoShowHost for listening, sound, recording
 * and loading flags, and read page count, current page, sub-position and read mode from the
 * PhotoShowState in playState. The caller must assign playState and imagesPagerAdapter before any
 * method that reads them. Most refresh methods end by setting touchEnabled, which decides whether
 * the pager takes swipes.
 */
package com.quanevan.tyty.inst.ui.photoshow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.tagged.TagStateDispatcher;
import com.quanevan.tyty.common.adapter.ImageViewPagerAdapter;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltCheckBox;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.bookview.BookViewStory;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.photoshow.CheckBoxController;
import com.quanevan.tyty.common.model.photoshow.ImageViewSkinHolder;
import com.quanevan.tyty.common.model.photoshow.PhotoPointView;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowPlayMode;
import com.quanevan.tyty.common.model.photoshow.ProgressListener;
import com.quanevan.tyty.common.model.photoshow.sequence.EvaluateManager;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;
import com.quanevan.tyty.common.thirdparty.iflytek.speechevaluator.SpeechResult;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.common.AutoHideController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TimeSeekBar;
import com.quanevan.tyty.inst.ui.homework.dialog.SelectBgmDialog;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 绘本界面 控制按钮管理
 */

public class PhotoShowControls {

    /**
     * Passed to the AutoHideController built in initViews. 20 * 1000 evaluates to 20000.
     */
    private static final int AUTO_HIDE_TIMEOUT = 20 * 1000;    // 自动隐藏底部控制栏的时间间隔

    public ImageView recordStartAnimator; // "开始录音"动画

    public PercentLinearLayout topBtnContainer;
    /*开始录音*/
    public ColorFiltImageView recordButton;
    /*过程*/
    public ColorFiltImageView recordAgcShowButton;

    /*录音片段*/
    public ColorFiltImageView pageRecordButton;

    private View topBtnLayout;
    /*提交录音*/
    public ColorFiltImageView submitRecordButton;
    public ColorFiltImageView previewRecordButton;
    /*完成跟读*/
    public ColorFiltImageView finishFollowReadButton;
    /*完成继续录音*/
    public ImageView finishContinueRecordIcon;
    /*重新录制*/
    public ColorFiltImageView recordAgainButton;
    /*上传录音*/
    public ColorFiltImageView uploadRecordButton;

    public ColorFiltCheckBox coursewareCheck, recordCheck, originalCheck, replayCurrentPageCheck;
    public ColorFiltImageView originalAgcButton, watchMyAgcButton, originalLongButton, radioListenButton;

    public TimeSeekBar progressSeekBar;
    public ImageView pageReadSwitch, pointReadSwitch;
    /**
     * createViews maps each read mode to the skin holder of its switch, pointRead to
     * pointReadSwitch and pageRead to pageReadSwitch, each with two drawables. Several methods
     * call dispatch with playState's read mode so the two switch images follow it:
     * refreshFollowSwitch, setPointReadMode, resetForRecording and updateRecordButtons.
     */
    public TagStateDispatcher<ePointReadMode> pointReadModeMap = new TagStateDispatcher<>();

    public ColorFiltCheckBox radioFollowCheck, radioReadCheck;
    public ColorFiltCheckBox autoPlaySwitch; // 自动翻页

    /**
     * Each wrapper is built in createViews around one button with four drawables. The radio
     * methods drive soloPlayerController through setHasVideo.
     */
    public PhotoPointView originalAgcPlayer, longPlayerController, soloPlayerController;
    /**
     * Never assigned in this class. Every method that reads finished, pageCount, currentPage,
     * savedPage or the read mode needs it set first.
     */
    public PhotoShowState playState;

    public ProgressListener photoShowData;
    public PercentLinearLayout radioGroup;
    private View radioFillView;
    public ViewPager imagesViewPager;
    public ImageViewPagerAdapter imagesPagerAdapter;

    /**
     * True only while gotoPage runs, so isBusy reports true only to code that runs inside
     * setCurrentItem, such as page-change callbacks the pager dispatches during that call.
     */
    private boolean pageChanging = false;   // 翻页控制标志量
    public EvaluateManager photoShowRecordModel;

    // 录制模式下底部录音条子控件
    public RecordBarSubview recordBarSubview;

    /**
     * recordBlinkingContainer is always set opposite to the bottom bar in toggleRecordTip and
     * setRecordTipVisible. setRecordState shows it while recording.
     */
    public View recordBlinkingContainer, evaluateAllContainer;
    public TextView recordBlinkingText, pageNumberText;
    public ColorFiltImageView pointRecordButton, shareButton, shareAgcShowButton;
    public ImageView recordingExplainIcon, watchExplainIcon, watchAgcShowIcon;
    public ColorFiltImageView evaluateAllBg;
    public TextView evaluateAllText;
    public ViewGroup bottomBar, bottomBarLl;
    public AutoRelativeLayout pageNumberLayout;

    /**
     * Owns the auto-hide timing for the top button layout and for the bottomBarLl and bottomBar
     * pair. It is created only after createViews has looked up both bottom views.
     */
    private AutoHideController bottomBarController;
    /**
     * Read once when the object is built and used later for the share buttons. setRecordBarVisible
     * reads the same flag fresh on every call instead of using this field.
     */
    private boolean recordEnabled = AppGlobals.appState.isRecordEnabled();
    private boolean recordPermitted = AppGlobals.userSession.isRestricted();
    /**
     * showEvaluateAll sets evaluating and showEvaluateScore stores the score, where -1 means no
     * score yet. hideEvaluateAll and resetEvaluate clear neither value, so a later
     * restoreEvaluateAll reopens the container with the last score.
     */
    public boolean evaluating;
    public int evaluateScore = -1;
    /**
     * Read by the pager's touch listener. While false, the listener consumes every touch and the
     * pager cannot be swiped, but gotoPage can still move it.
     */
    private boolean touchEnabled = true;

    /**
     * Set true by resetForRecording and updateRecordButtons, the recording layouts. Set false by
     * refreshForPlayMode, updateButtonsForPlayback and refreshPlayerButtons.
     */
    private boolean controlsBusy = false;

    /**
     * Stays null until initViews. Every refresh method calls it, so none of them may run before
     * initViews.
     */
    private PhotoShowHost controlListener = null; //控制按钮的响应宿主

    /**
     * findViewById delegates to this activity, so it must be set before any lookup.
     */
    private Activity activity;
    public AutoRelativeLayout selectedBgmLayout;
    public ColorFiltImageView selectBgmButton, bgmRecordIconPreview;
    public TextView selectBgmNameText, selectBgmNamePreview;
    /**
     * The button-layout methods use bgmSelected to show either selectBgmButton, when no music is
     * chosen, or selectedBgmLayout with the chosen name.
     */
    public boolean bgmSelected;
    public String bgmName;
    public AutoRelativeLayout selectedBgmLayoutPreview;
    public ColorFiltCheckBox playCurRecordCheck, listenOriginalCurPageCheck, listenMyAgcCheck;
    /**
     * setFollowingPause writes followPlaying, while updateFollowingPause writes followingPause.
     */
    private boolean followPlaying;
    public boolean followingPause = false;
    public void initViews(BaseActivity baseActivity, PhotoShowHost listener) {
        controlListener = listener;
        photoShowRecordModel = new EvaluateManager(baseActivity);
        // Must be assigned before the first findViewById call on the next line, which reads this
        // field.
        activity = baseActivity;
        imagesViewPager = findViewById(R.id.photoshow_imagesViewPager);
        //view
        recordStartAnimator = findViewById(R.id.photoshow_record_start_animator);
        SkinFacade.setImageViewSrc(recordStartAnimator, R.drawable.ls_icon_read_speak);

        //button views
        View topContainer = baseActivity.findViewById(R.id.photoshow_layout);
        // These two lookups go through baseActivity directly, which gives the same result as
        // findViewById here because activity is the same object.
        topBtnLayout = baseActivity.findViewById(R.id.photoshow_top_btn_layout);
        topBtnContainer = baseActivity.findViewById(R.id.photoshow_top_btn_container);
        backButton = findViewById(R.id.photoshow_back_btn);

        recordButton = findViewById(R.id.photoshow_record_btn);
        // The record button starts in its no-audio state before its skin image is applied.
        recordButton.setHasAudio(false);
        SkinFacade.setImageViewSrc(recordButton, R.drawable.ls_microphone);

        recordAgcShowButton = findViewById(R.id.photoshow_record_agcshow);
        SkinFacade.setImageViewSrc(recordAgcShowButton, R.drawable.ls_explain_btn_photoshow);
        //分页录制
        pageRecordButton = findViewById(R.id.photoshow_page_record);
        SkinFacade.setImageViewSrc(pageRecordButton, R.drawable.ls_paging_record_btn);

        recordingExplainIcon = findViewById(R.id.photoshow_recording_explain);

        watchExplainIcon = findViewById(R.id.photoshow_watch_explain);
        watchAgcShowIcon = findViewById(R.id.photoshow_watch_agcshow);

        //分点录制
        pointRecordButton = findViewById(R.id.photoshow_point_record);
        SkinFacade.setImageViewSrc(pointRecordButton, R.drawable.ls_point_rec_btn_n);

        finishContinueRecordIcon = findViewById(R.id.photoshow_finish_continue_record);

        uploadRecordButton = findViewById(R.id.photoshow_upload_record_btn);
        SkinFacade.setImageViewSrc(uploadRecordButton, R.drawable.ls_upload_btn);

        shareButton = findViewById(R.id.photoshow_share_btn);
        SkinFacade.setImageViewSrc(shareButton, R.drawable.ls_share_icon);
        shareAgcShowButton = findViewById(R.id.photoshow_share_agcshow_btn);
        SkinFacade.setImageViewSrc(shareAgcShowButton, R.drawable.ls_share_icon);

        recordAgainButton = findViewById(R.id.photoshow_record_again_btn);
        SkinFacade.setImageViewSrc(recordAgainButton, R.drawable.ls_record_again_btn);

        evaluateAllContainer = findViewById(R.id.photoshow_evaluate_all_container);
        evaluateAllText = findViewById(R.id.photoshow_evaluate_all);
        evaluateAllBg = findViewById(R.id.photoshow_evaluate_all_bg);
        SkinFacade.setImageViewSrc(evaluateAllBg, R.drawable.ls_left_evaluat);

        recordBlinkingContainer = findViewById(R.id.photoshow_record_blinking_fl);
        recordBlinkingText = findViewById(R.id.photoshow_record_blinking);
        recordBlinkingText.setText(SkinFacade.getSkinString(R.string.description_zzly));

        // Must run before the bottom bars are registered below, because createViews is what
        // assigns bottomBarLl and bottomBar for addTargetPair.
        createViews();

        //typefaces
        ViewUtils.applyTypeface(activity, new View[]{recordBlinkingText});

        // 录制模式下底部条
        recordBarSubview = new RecordBarSubview(baseActivity, listener);
        View bottomBarEl = findViewById(R.id.photoshow_bottom_bar_record_bar_lo);
        recordBarSubview.inflateInto((ViewGroup) bottomBarEl);

        // The top button layout is added on its own and the two bottom views as a pair. toggle,
        // resetTimer and setVisibleAnimated later act on all of them together.
        bottomBarController = new AutoHideController(AUTO_HIDE_TIMEOUT);
        bottomBarController.addTarget(topBtnLayout);
        bottomBarController.addTargetPair(bottomBarLl, bottomBar);

        closeButton = findViewById(R.id.photoshow_close_btn);
        closeArea = findViewById(R.id.photoshow_close_area);
        saveButton = findViewById(R.id.photoshow_save_btn);
        saveAndExitButton = findViewById(R.id.photoshow_save_exit_btn);
        evaluateButton = findViewById(R.id.photoshow_evaluate_btn);
        shareLessonButton = findViewById(R.id.photoshow_share_lesson_btn);
        leftActionButton = findViewById(R.id.photoshow_left_action);
        rightActionButton = findViewById(R.id.photoshow_right_action);
        replayRecordButton = findViewById(R.id.photoshow_replay_record_btn);
        pageRecordStartButton = findViewById(R.id.photoshow_page_record_start);
        playerBar = findViewById(R.id.photoshow_player_bar);
        sheetMusicBar = findViewById(R.id.photoshow_sheet_music_bar);
        // The sheet-music play button is wrapped the same way as the other PhotoPointView
        // controls, with four drawables. The sheet-music checkbox is wrapped in a
        // CheckBoxController.
        sheetMusicPlayController = new PhotoPointView((ColorFiltImageView) findViewById(R.id.photoshow_sheet_music_play), R.drawable.ls_play_solo_p_btn,
                R.drawable.ls_play_solo_n_btn, R.drawable.ls_suspend_btn, R.drawable.ls_play_solo_p_btn);
        sheetMusicController = new CheckBoxController((ColorFiltCheckBox) findViewById(R.id.photoshow_sheet_music_check));
        pageAudio = findViewById(R.id.photoshow_page_audio);
        recordView = findViewById(R.id.photoshow_record_view);

        // updatePageNumber writes the "n/total" text into pageNumberText.
        pageNumberLayout = findViewById(R.id.photoshow_bottom_bar_page_number_lo);
        pageNumberText = findViewById(R.id.photoshow_page_number);

        // ViewPager 禁止滑动
        imagesViewPager.setOnTouchListener(new View.OnTouchListener() {
            // Returning true consumes the event before the ViewPager handles it, so swipes do
            // nothing while touch is disabled. Returning false lets normal paging through.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !touchEnabled;
            }
        });
    }

    // 播放、背景音乐、跟读和底部栏相关控件
    private void createViews() {
        // The three play buttons are wrapped in PhotoPointView controllers here so the radio
        // methods and layout methods can switch their images. Each checkbox gets its skin
        // background as soon as it is found.
        originalAgcButton = findViewById(R.id.photoshow_player_original_agc);
        originalAgcPlayer = new PhotoPointView(originalAgcButton, R.drawable.ls_play_solo_p_btn,
                R.drawable.ls_play_solo_n_btn, R.drawable.ls_play_solo_p_btn, R.drawable.ls_play_solo_n_btn);
        originalCheck = findViewById(R.id.photoshow_player_original);
        SkinFacade.setViewBackground((View) originalCheck, R.drawable.checkbox_play_original);
        watchMyAgcButton = findViewById(R.id.photoshow_watch_my_agcShow);
        SkinFacade.setViewBackground((View) watchMyAgcButton, R.drawable.btn_read_explain_n);
        recordCheck = findViewById(R.id.photoshow_player_record);
        SkinFacade.setViewBackground((View) recordCheck, R.drawable.checkbox_play_record);
        selectBgmButton = findViewById(R.id.photoshow_player_show_select_bgm);
        selectBgmNameText = findViewById(R.id.select_bgm_name);
        selectedBgmLayout = findViewById(R.id.selected_bgm_layout);
        SkinFacade.setViewBackground(selectedBgmLayout, R.drawable.photoshow_btn_bg_nine);
        SkinFacade.setViewBackground((View) selectBgmButton, R.drawable.btn_record_bgm);
        selectedBgmLayoutPreview = findViewById(R.id.selected_bgm_layout_preview);
        SkinFacade.setViewBackground(selectedBgmLayoutPreview, R.drawable.photoshow_btn_bg_nine);
        bgmRecordIconPreview = findViewById(R.id.bgm_record_audio_icon_preview);
        selectBgmNamePreview = findViewById(R.id.select_bgm_name_preview);
        playCurRecordCheck = findViewById(R.id.photoshow_play_cur_record);
        SkinFacade.setViewBackground((View) playCurRecordCheck, R.drawable.checkbox_play_cur_record);
        coursewareCheck = findViewById(R.id.photoshow_player_courseware);
        SkinFacade.setViewBackground((View) coursewareCheck, R.drawable.checkbox_play_course_ware);
        listenMyAgcCheck = findViewById(R.id.photoshow_listen_my_agcShow);
        SkinFacade.setViewBackground((View) listenMyAgcCheck, R.drawable.checkbox_play_course_ware);
        radioFillView = findViewById(R.id.player_radio_fillview);
        originalLongButton = findViewById(R.id.photoshow_player_original_long);
        longPlayerController = new PhotoPointView(originalLongButton, R.drawable.ls_play_solo_p_btn,
                R.drawable.ls_play_solo_n_btn, R.drawable.ls_play_solo_p_btn, R.drawable.ls_play_solo_n_btn);
        progressSeekBar = findViewById(R.id.photoshow_play_progres_seekbar);
        radioListenButton = findViewById(R.id.player_radio_listen);
        soloPlayerController = new PhotoPointView(radioListenButton, R.drawable.ls_play_txt_btn_n,
                R.drawable.ls_play_txt_btn_n, R.drawable.ls_suspend_btn, R.drawable.ls_play_txt_btn_p);
        radioReadCheck = findViewById(R.id.player_radio_read);
        radioFollowCheck = findViewById(R.id.player_radio_follow);
        // Subjects without recording work lose the read and follow radios once, at creation. No
        // refresh method brings them back.
        if (!AppGlobals.subjectConfig.hasRecordingWork) {
            radioReadCheck.setVisibility(View.GONE);
            radioFollowCheck.setVisibility(View.GONE);
        }
        pageReadSwitch = findViewById(R.id.photoshow_folowread_switch_page_read);
        pointReadSwitch = findViewById(R.id.photoshow_folowread_switch_point_read);
        SkinFacade.setImageViewSrc(pageReadSwitch, R.drawable.ls_icon_read_through_p);
        SkinFacade.setImageViewSrc(pointReadSwitch, R.drawable.ls_point_mode_btn_p);
        // The first drawable of each pair matches the image set on the switch just above, so both
        // switches start in the same image state.
        pointReadModeMap.register(ePointReadMode.pointRead,
                new ImageViewSkinHolder(pointReadSwitch, R.drawable.ls_point_mode_btn_p, R.drawable.ls_point_mode_btn_n));
        pointReadModeMap.register(ePointReadMode.pageRead,
                new ImageViewSkinHolder(pageReadSwitch, R.drawable.ls_icon_read_through_p, R.drawable.ls_icon_read_through_n));
        submitRecordButton = findViewById(R.id.photoshow_submit_record);
        SkinFacade.setImageViewSrc(submitRecordButton, R.drawable.ls_submit_btn);
        previewRecordButton = findViewById(R.id.preview_record);
        SkinFacade.setImageViewSrc(previewRecordButton, R.drawable.ls_preview_btn);
        finishFollowReadButton = findViewById(R.id.photoshow_finish_follow_read);
        SkinFacade.setImageViewSrc(finishFollowReadButton, R.drawable.ls_finish_btn);
        replayCurrentPageCheck = findViewById(R.id.photoshow_replay_current_page);
        SkinFacade.setViewBackground((View) replayCurrentPageCheck, R.drawable.checkbox_replay_this_page);
        listenOriginalCurPageCheck = findViewById(R.id.photoshow_listen_original_cur_page);
        SkinFacade.setViewBackground((View) listenOriginalCurPageCheck, R.drawable.checkbox_replay_original);
        bottomBar = findViewById(R.id.photoshow_bottom_bar);
        bottomBarLl = findViewById(R.id.photoshow_bottom_bar_ll);
        radioGroup = findViewById(R.id.player_radio_group);
        autoPlaySwitch = findViewById(R.id.player_auto_checkbox);
        SkinFacade.setViewBackground((View) radioReadCheck, R.drawable.checkbox_read_bg);
        SkinFacade.setViewBackground((View) radioFollowCheck, R.drawable.ls_follow_read_n);
    }

    public ColorFiltImageView backButton;

    public void setPhotoShowData(ProgressListener imageDetails) {
        photoShowData = imageDetails;
    }

    // 背景音乐名称显示
    public void showBgmName(String bgmName) {
        // The name goes to both the normal label and the preview label. bgmSelected makes later
        // layout methods show selectedBgmLayout in place of selectBgmButton.
        this.bgmName = bgmName;
        selectedBgmLayout.setVisibility(View.VISIBLE);
        selectBgmButton.setVisibility(View.GONE);
        selectBgmNameText.setText(bgmName);
        selectBgmNamePreview.setText(bgmName);
        bgmSelected = true;
    }

    /**
     * Keeps bgmName and both label texts, so only the visibility and the flag change.
     */
    public void hideBgmName() {
        selectedBgmLayout.setVisibility(View.GONE);
        selectBgmButton.setVisibility(View.VISIBLE);
        bgmSelected = false;
    }

    public void refreshPlayerState(boolean isDownloading) {
        // Shows the bars with animation and hides the blinking record tip. When loading, it then
        // only restarts the auto-hide timer, which is all hideBottomControls does.
        setRecordTipVisible(true);

        if (isDownloading) {
            hideBottomControls();
        }
    }

    public void refreshFollowSwitch() {
        // A finished reading gets the point-mode background on the follow radio and a collapsed
        // record bar. An unfinished one gets the expanded bar. Either way the switch images are
        // then dispatched for the current read mode.
        if (playState.finished) {
            SkinFacade.setViewBackground((View) radioFollowCheck, R.drawable.ls_point_mode_btn);
            recordBarSubview.setBarExpanded(false);
        } else {
            recordBarSubview.setBarExpanded(true);
            SkinFacade.setViewBackground((View) radioFollowCheck, R.drawable.ls_follow_read_n);
        }
        pointReadModeMap.dispatch(playState.getReadMode());
    }

    public void resetRadioState() {
        // Clears the solo player's active state, deselects the read radio and drops the listen
        // button's color filter.
        soloPlayerController.setHasVideo(false);
        radioReadCheck.setSelected(false);
        radioListenButton.removeFilter();
    }

    public void setRadioPlaying(boolean play) {
        // The read radio is the opposite of the playing state. For example, play=true makes the
        // solo controller active and deselects radioReadCheck.
        soloPlayerController.setHasVideo(play);
        radioReadCheck.setSelected(!play);
        radioListenButton.removeFilter();
    }

    public void setRadioListening(boolean listen) {
        // Unlike setRadioPlaying, this leaves the read radio's selection unchanged.
        soloPlayerController.setHasVideo(listen);
        radioListenButton.removeFilter();
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setBookViewData(BookViewStory data) {
        // The same story also goes to the EvaluateManager, which keeps the recording results.
        bookViewData = data;
        photoShowRecordModel.setStory(data);
    }

    private BookViewStory bookViewData;

    public void setRecordBarVisible(boolean visible) {
        // Ends GONE whenever the app-wide record flag is off, even when visible is true. For
        // example, visible=true with recording disabled still gives GONE.
        recordBarSubview.setVisibility2(visible && (AppGlobals.appState.isRecordEnabled()) ? View.VISIBLE : View.GONE);
    }

    public void setFollowingPause(boolean following) {
        followPlaying = following;
    }

    /**
     * 隐藏底部控制栏
     */
    public void hideBottomControls() {
        // Only restarts the auto-hide timer and changes no visibility directly.
        bottomBarController.resetTimer();
    }

    public void toggleRecordTip() {
        // The value returned by toggle is taken as the bars' new visibility. The blinking record
        // tip is set to the opposite, so exactly one of them shows.
        boolean visible = bottomBarController.toggle();
        bottomBarController.resetTimer();
        setViewVisible(recordBlinkingContainer, !visible);
    }

    public void showEvaluateAll() {
        // Marks the evaluate-all badge as active so restoreEvaluateAll can bring it back later.
        evaluating = true;
        evaluateAllContainer.setVisibility(View.VISIBLE);
    }

    public void restoreEvaluateAll() {
        // Does nothing unless showEvaluateAll ran before. With a stored score such as 85 it shows
        // that score again, and with -1 it returns the badge to its clickable start state.
        if (evaluating) {
            evaluateAllContainer.setVisibility(View.VISIBLE);
            if (evaluateScore != -1) {
                showEvaluateScore(evaluateScore);
            } else {
                resetEvaluate();
            }
        }
    }

    public void setEvaluating() {
        // Blocks further taps while evaluation runs and shows the skin's "evaluating" text over
        // the plain background.
        evaluateAllBg.setClickable(false);
        SkinFacade.setTextViewText(evaluateAllText, R.string.button_evaluating);
        SkinFacade.setImageViewSrc(evaluateAllBg, R.drawable.photoshow_btn_bg_nine);
    }

    public void showEvaluateScore(int score) {
        // Stores the score for restoreEvaluateAll. For example, 85 shows as "85" followed by the
        // skin's score-unit string. The badge stops taking taps through setClickableWithOutAlpha.
        evaluateScore = score;
        evaluateAllBg.setClickableWithOutAlpha(false);
        SkinFacade.setImageViewSrc(evaluateAllBg, R.drawable.photoshow_btn_bg_nine);
        evaluateAllText.setText(String.format("%d%s", score, SkinFacade.getSkinString(R.string.description_fen)));
    }

    public int getEvaluateScore() {
        return evaluateScore;
    }

    public void hideEvaluateAll() {
        // Also hides the container, while resetEvaluate leaves it visible. Neither one clears
        // evaluating or evaluateScore.
        evaluateAllText.setText("");
        evaluateAllBg.setClickable(true);
        SkinFacade.setImageViewSrc(evaluateAllBg, R.drawable.ls_left_evaluat);
        evaluateAllContainer.setVisibility(View.GONE);
    }

    public void resetEvaluate() {
        evaluateAllText.setText("");
        evaluateAllBg.setClickable(true);
        SkinFacade.setImageViewSrc(evaluateAllBg, R.drawable.ls_left_evaluat);
    }

    public void setRecordTipVisible(boolean visible) {
        // Shows or hides the bars with animation and keeps the blinking tip opposite to them.
        bottomBarController.setVisibleAnimated(visible);
        setViewVisible(recordBlinkingContainer, !visible);
    }

    public void updatePageNumber() {
        // The number comes from the pager's current item, not from playState.currentPage. Item 0
        // of 12 pages shows "1/12".
        int curPage = imagesViewPager.getCurrentItem();
        pageNumberText.setText(String.format("%d/%d", curPage + 1, playState.pageCount));
        recordBarSubview.refreshState();
    }

    public void refreshPointReadPage() {
        // findViewWithTag matches with equals against the autoboxed Integer of currentPage, so
        // each page view must carry its index as an Integer tag. Points show only in pointRead
        // mode, and the adapter then moves to the saved sub-position.
        imagesPagerAdapter.bindLayout((RelativeLayout) imagesViewPager.findViewWithTag(playState.currentPage));
        imagesPagerAdapter.setPointsVisible(playState.getReadMode() == ePointReadMode.pointRead, false);
        imagesPagerAdapter.setCurrentPage(playState.savedPage);
    }

    public boolean isPointReadMode() {
        return playState.isLastPage();
    }

    public int getPageCount() {
        return playState.pageCount;
    }

    public void gotoPage(int position) {
        // Out-of-range positions are ignored. With pageCount 10, position 10 or -1 changes no
        // state, but pageChanging is still set and cleared.
        pageChanging = true;
        if (position >= 0 && position < playState.pageCount) {
            playState.currentPage = position;
            // A new page always restarts at sub-position 0.
            playState.savedPage = 0;
            imagesViewPager.setCurrentItem(position);

            updatePageNumber();
        }
        pageChanging = false;
    }

    public void setSubPosition(int page) {
        // Keeps playState, the adapter and the record bar on the same sub-position.
        playState.savedPage = page;
        imagesPagerAdapter.setCurrentPage(page);
        recordBarSubview.refreshState();
    }

    public void setPointReadMode(ePointReadMode readMode) {
        // setGroupMode follows the requested mode, while the evaluator flag reads playState's
        // current read mode.
        photoShowRecordModel.setGroupMode(readMode == ePointReadMode.pointRead);
        photoShowRecordModel.evaluator.setFlags(true, playState.getReadMode() == ePointReadMode.pointRead);
        // The sub-position is reset before rebinding, and the adapter is set to 0 again after
        // bindLayout attaches the current page's layout.
        setSubPosition(0);
        imagesPagerAdapter.bindLayout((RelativeLayout) imagesViewPager.findViewWithTag(playState.currentPage));
        imagesPagerAdapter.setCurrentPage(0);
        imagesPagerAdapter.setPointsVisible(readMode == ePointReadMode.pointRead, true);

        // Updates the two switch images to the requested mode.
        pointReadModeMap.dispatch(readMode);
    }

    public int getCurrentPageIndex() {
        return imagesViewPager.getCurrentItem();
    }

    public void updateButtonsForMode(boolean isDownloading, boolean isInteractive, ePhotoShowPlayMode playMode) {
        // The host is asked for the listening and sound flags on every call.
        boolean isListening = controlListener.isListeningHost();
        boolean isSoundOn = controlListener.isSoundOnHost();

        // For example, with sound on and no loading the courseware check shows in Listen mode and
        // hides in FollowRead.
        setViewVisible(coursewareCheck, !isDownloading && isSoundOn && playMode != ePhotoShowPlayMode.FollowRead);
        // The replay-this-page check needs Listen mode, the interactive flag passed in, no
        // loading, the host's interactive flag, and either listening or sound on.
        setViewVisible(replayCurrentPageCheck, isInteractive && !isDownloading && isRecordAddBgmAllowed() && (isListening || isSoundOn) && playMode == ePhotoShowPlayMode.Listen);
        setViewVisible(listenOriginalCurPageCheck, isListening && playMode == ePhotoShowPlayMode.Read);

        // Subjects with whole-book progress never show the replay-this-page check, whatever the
        // checks above decided.
        if (AppGlobals.subjectConfig.hasWholeProgress) {
            setViewVisible(replayCurrentPageCheck, false);
        }
    }

    private boolean isRecordAddBgmAllowed() {
        // Reports only the host's interactive flag.
        return controlListener.isInteractive();
    }

    private ImageView getRecordIcon() {
        return recordButton;
    }

    private boolean isVideoExplainHidden() {
        // Reduces to !restricted || !hasVideoExplain, so the result is false only for a restricted
        // session whose subject has video explain.
        return AppGlobals.userSession.isRestricted() && !AppGlobals.subjectConfig.hasVideoExplain
                || !AppGlobals.userSession.isRestricted();
    }

    /**
     * 底部按钮初始化管理
     */
    public void refreshForPlayMode() {
        // The play layout: it clears controlsBusy, hides every recording control and shows only
        // the players that listening and the play mode allow.
        ePhotoShowPlayMode playMode = controlListener.getPlayMode();
        controlsBusy = false;
        boolean listening = controlListener.isListeningHost();
        boolean soundOn = controlListener.isSoundOnHost();
        controlListener.isPageReadFinishedHost();
        eBVShowType showType = controlListener.getShowType();
        boolean hasSongCategory = AppGlobals.subjectConfig.hasSheetMusicContent || AppGlobals.subjectConfig.hasSongLibrary;

        boolean isDownloading = controlListener.isLoading();
        setViewVisible(watchExplainIcon, isDownloading);
        // && binds tighter than ||, so the check shows whenever the host is showing, or when sound
        // is on outside FollowRead.
        setViewVisible(coursewareCheck, controlListener.isShowing() || soundOn && playMode != ePhotoShowPlayMode.FollowRead);
        setViewVisible(recordCheck, false);
        setViewVisible(originalCheck, false);
        setViewVisible(originalAgcButton, false);
        SkinFacade.setViewBackground((View) originalCheck, R.drawable.checkbox_play_original);
        // For sheet-music or song subjects the condition contains !hasSongCategory, so
        // originalLongButton always hides. Otherwise radioListenButton shows when listening
        // outside FollowRead.
        setViewVisible(hasSongCategory ? originalLongButton : radioListenButton, listening && playMode != ePhotoShowPlayMode.FollowRead && !hasSongCategory);
        // The filler is shown exactly when the listen condition above it is false, so it takes the
        // listen button's place.
        setViewVisible(radioFillView, !(listening && playMode != ePhotoShowPlayMode.FollowRead));
        setViewVisible(getRecordIcon(), false);
        setViewVisible(pageRecordButton, false);
        setViewVisible(pointRecordButton, false);
        setViewVisible(uploadRecordButton, false);
        setViewVisible(shareButton, false);
        setViewVisible(radioGroup, listening);
        setViewVisible(finishContinueRecordIcon, false);
        setViewVisible(submitRecordButton, false);
        // listening is passed as isPaying and false as isDownloading, so updateTypeButtons always
        // takes its play-mode branch here.
        updateTypeButtons(showType, playMode, listening, false);
        setViewVisible(recordBlinkingText, false);
        setViewVisible(recordAgainButton, false);
        setViewVisible(playCurRecordCheck, false);
        setViewVisible(pageReadSwitch, false);
        setViewVisible(pointReadSwitch, false);
        // FollowRead shows the record bar and the finish button. Other modes set the bar INVISIBLE
        // and hide the finish button.
        if (playMode == ePhotoShowPlayMode.FollowRead) {
            recordBarSubview.setVisibility2(View.VISIBLE);
            finishFollowReadButton.setVisibility(View.VISIBLE);
        } else {
            finishFollowReadButton.setVisibility(View.GONE);
            recordBarSubview.setVisibility2(View.INVISIBLE);
        }
        setTouchEnabled(true);
    }

    /**
     * 底部按钮初始化管理
     */
    public void refreshAndRecheck(boolean isDownloading) {
        // After the recording layout is applied, the record bar shows its evaluation result.
        resetForRecording(isDownloading);
        recordBarSubview.showEvaluateResult();
    }

    public void refreshAfterDestroy() {
        // The layout reset always runs, but the record bar is refreshed only while the activity is
        // not destroyed.
        resetForRecording(false);
        if (!activity.isDestroyed()) {
            recordBarSubview.refreshState();
        }
    }

    public void resetForRecording(boolean isDownloading) {
        // The recording layout: it marks the controls busy and hides the play, share, upload and
        // music controls, then shows the finish button and the record bar.
        controlsBusy = true;

        setViewVisible(coursewareCheck, false);
        setViewVisible(recordCheck, false);
        setViewVisible(originalCheck, false);
        // Sheet-music or song subjects use originalLongButton, and other subjects use
        // radioListenButton. updateRecordButtons and refreshPlayerButtons make the same choice.
        setViewVisible(!AppGlobals.subjectConfig.hasSheetMusicContent && !AppGlobals.subjectConfig.hasSongLibrary ? radioListenButton : originalLongButton, false);
        setViewVisible(radioFillView, true);
        setViewVisible(getRecordIcon(), false);
        setViewVisible(pageRecordButton, false);
        setViewVisible(pointRecordButton, false);
        setViewVisible(selectBgmButton, false);
        setViewVisible(selectedBgmLayout, false);
        setViewVisible(watchExplainIcon, false);
        setViewVisible(uploadRecordButton, false);
        setViewVisible(shareButton, false);
        setViewVisible(radioGroup, false);
        setViewVisible(finishFollowReadButton, true);
        setViewVisible(finishContinueRecordIcon, false);
        setViewVisible(submitRecordButton, false);
        setViewVisible(replayCurrentPageCheck, false);
        setViewVisible(recordBlinkingText, false);
        setViewVisible(recordAgainButton, false);
        setViewVisible(playCurRecordCheck, false);
        setViewVisible(listenOriginalCurPageCheck, false);
        // Once reading is finished, points show only in pointRead mode, and zoom is allowed only
        // in pointRead mode when not loading. Before that, points stay hidden.
        if (playState.finished) {
            imagesPagerAdapter.setPointsVisible(playState.getReadMode() == ePointReadMode.pointRead, false);
            pointReadModeMap.dispatch(playState.getReadMode());

            imagesPagerAdapter.setScaleEnabled(!isDownloading && playState.getReadMode() == ePointReadMode.pointRead);
        } else {
            imagesPagerAdapter.setPointsVisible(false, false);
        }
        // The read-mode switches appear only after reading is finished. While loading they are
        // disabled and dimmed through setEnabledWithAlpha.
        setViewVisible(pointReadSwitch, playState.finished);
        setViewVisible(pageReadSwitch, playState.finished);
        ViewUtils.setEnabledWithAlpha(pageReadSwitch,!isDownloading);
        ViewUtils.setEnabledWithAlpha(pointReadSwitch,!isDownloading);
        recordBarSubview.setVisibility2(View.VISIBLE);
        finishFollowReadButton.setVisibility(View.VISIBLE);
        // While loading, the finish button is visible but neither enabled nor clickable, and the
        // pager refuses swipes.
        finishFollowReadButton.setEnabled(!isDownloading);
        finishFollowReadButton.setClickable(!isDownloading);

        setTouchEnabled(!isDownloading);

        SkinFacade.setViewBackground((View) originalCheck, R.drawable.checkbox_play_original);
    }

    private boolean isPageAudioAvailable() {
        // True in standalone mode code 7 or when the session's institution has page audio.
        return AppGlobals.isStandaloneModeCode7() || AppGlobals.userSession.institution.hasPageAudio;
    }

    public void updateButtonsForPlayback(boolean isDownloading, boolean hasPlayed) {
        // hasPlayed splits this layout. Without it the original players and record start show.
        // With it, submit, record-again and play-this-page show instead. Loading hides both
        // groups.
        boolean listening = controlListener.isListeningHost();
        boolean reading = controlListener.isRepeatingHost();
        boolean soundOn = controlListener.isSoundOnHost();
        boolean hasSongCategory = AppGlobals.subjectConfig.hasSheetMusicContent || AppGlobals.subjectConfig.hasSongLibrary;
        // True only for sheet-music or song subjects that are not loading and are replaying, with
        // hasPlayed false.
        boolean hasSubmitted = hasSongCategory && !isDownloading && controlListener.isReplaying() && !hasPlayed;
        boolean followReading = controlListener.isPointReadingHost();
        controlsBusy = false;

        setViewVisible(originalCheck, !hasSongCategory && listening && !isDownloading && !hasPlayed);
        setViewVisible(originalAgcButton, hasSongCategory && listening && !isDownloading && !hasPlayed);
        setViewVisible(hasSongCategory ? originalLongButton : radioListenButton, false);
        setViewVisible(radioFillView, true);

        // 录制分页音频
        boolean showPageRecordBtn = !isDownloading && !hasPlayed && (!AppGlobals.userSession.isRestricted() || controlListener.isRecording()) && isPageAudioAvailable();
        // Song subjects never get the page record button, while the point record button also needs
        // playState.finished.
        setViewVisible(pageRecordButton, showPageRecordBtn && !hasSongCategory);
        setViewVisible(pointRecordButton, showPageRecordBtn && playState.finished);

        setViewVisible(getRecordIcon(), !isDownloading && !hasPlayed && isVideoExplainHidden());
        setViewVisible(submitRecordButton, !isDownloading && hasPlayed);
        setViewVisible(recordCheck, !hasSongCategory && reading && !isDownloading && !hasPlayed);
        // The choose-music button and the chosen-name layout share every condition except
        // bgmSelected, so at most one of them shows.
        setViewVisible(selectBgmButton, !bgmSelected && !isDownloading && isVideoExplainHidden() && isRecordWithBgm());
        setViewVisible(selectedBgmLayout, bgmSelected && !isDownloading && isVideoExplainHidden() && isRecordWithBgm());

        setViewVisible(uploadRecordButton, false);
        setViewVisible(shareButton, reading && !isDownloading && !hasPlayed && (recordEnabled));
        setViewVisible(radioGroup, false);
        setViewVisible(finishContinueRecordIcon, isDownloading);
        setViewVisible(coursewareCheck, false);
        setViewVisible(listenMyAgcCheck, hasSubmitted);
        boolean isPaying = controlListener.isDownloading();
        setViewVisible(watchMyAgcButton, followReading && isPaying);
        setViewVisible(replayCurrentPageCheck, false);
        setViewVisible(recordBlinkingText, isDownloading);
        setViewVisible(recordAgainButton, !isDownloading && hasPlayed);
        setViewVisible(playCurRecordCheck, !isDownloading && hasPlayed); // 播放本页
        setViewVisible(listenOriginalCurPageCheck, false);
        setViewVisible(pointReadSwitch, false);
        setViewVisible(pageReadSwitch, false);
        imagesPagerAdapter.setPointsVisible(false, false);
        imagesPagerAdapter.setScaleEnabled(false);
        setViewVisible(finishFollowReadButton, false);

        // The record bar is VISIBLE only while loading and INVISIBLE otherwise.
        if (!isDownloading) {
            recordBarSubview.setVisibility2(View.INVISIBLE);
        } else {
            recordBarSubview.setVisibility2(View.VISIBLE);
        }

        setTouchEnabled(true);
        SkinFacade.setViewBackground((View) originalCheck, R.drawable.checkbox_play_original);
    }

    public void refreshWithPageReset(boolean needResetPage) {
        // isFinish is passed as true, so the record bar ends up visible.
        updateRecordButtons(needResetPage, true, false);
        recordBarSubview.showEvaluateResult();
    }

    public void refreshPageState() {
        // Same layout as refreshWithPageReset with loading fixed to false, followed by a
        // record-bar refresh instead of the evaluation result.
        updateRecordButtons(false, true, false);
        recordBarSubview.refreshState();
    }

    public void updateRecordButtons(boolean isDownloading, boolean isFinish, boolean test1v1) {
        // Layout for reviewing recordings. test1v1 offers choose-music, record-again and
        // play-this-page, and otherwise the preview path is used when recording with music.
        controlsBusy = true;
        boolean hasSoundOn = controlListener.isSoundOnHost();
        boolean reading = controlListener.isRepeatingHost();
        boolean finished = controlListener.isFinished();
        setViewVisible(originalCheck, false);

        setViewVisible(!AppGlobals.subjectConfig.hasSheetMusicContent && !AppGlobals.subjectConfig.hasSongLibrary ? radioListenButton : originalLongButton,false);
        setViewVisible(radioFillView, true);

        setViewVisible(pageRecordButton, false);
        setViewVisible(pointRecordButton, false);
        setViewVisible(getRecordIcon(), false);

        // Submit shows when not loading, the host reports finished, and either recording uses no
        // music or test1v1 is set. It accepts taps only if the host is also repeating.
        setViewVisible(submitRecordButton, !isDownloading && finished && (!isRecordWithBgm() || test1v1));
        submitRecordButton.setEnabled(!isDownloading && reading && finished);
        submitRecordButton.setClickable(!isDownloading && reading && finished);
        // Preview shows when not test1v1 and recording with music. For example, test1v1=false with
        // music hides submit and shows preview.
        setViewVisible(previewRecordButton, !test1v1 && isRecordWithBgm());
        previewRecordButton.setEnabled(!isDownloading && reading && finished);
        previewRecordButton.setClickable(!isDownloading && reading && finished);

        setViewVisible(selectBgmButton, !bgmSelected && test1v1 && !isDownloading && isVideoExplainHidden() && isRecordWithBgm());
        setViewVisible(selectedBgmLayout, bgmSelected && test1v1 && !isDownloading && isVideoExplainHidden() && isRecordWithBgm());

        setViewVisible(recordCheck, false);
        setViewVisible(uploadRecordButton, false);
        setViewVisible(shareButton, false);
        setViewVisible(radioGroup, false);
        setViewVisible(finishContinueRecordIcon, false);
        setViewVisible(coursewareCheck, false);
        setViewVisible(replayCurrentPageCheck, false);
        setViewVisible(recordBlinkingText, isDownloading);
        // Record-again and play-this-page appear only for test1v1 after a finished, non-loading
        // recording.
        setViewVisible(recordAgainButton, test1v1 && !isDownloading && finished);
        setViewVisible(playCurRecordCheck, test1v1 && !isDownloading && finished);

        // The same point and zoom rules as resetForRecording, but here the read-mode switches stay
        // hidden.
        if (playState.finished) {
            imagesPagerAdapter.setPointsVisible(playState.getReadMode() == ePointReadMode.pointRead, false);
            pointReadModeMap.dispatch(playState.getReadMode());
            imagesPagerAdapter.setScaleEnabled(!isDownloading && playState.getReadMode() == ePointReadMode.pointRead);
        } else {
            imagesPagerAdapter.setPointsVisible(false, false);
        }

        setViewVisible(pointReadSwitch, false);
        setViewVisible(pageReadSwitch, false);

        // test1v1 hides the bar, but isFinish=true shows it again, so GONE sticks only when
        // isFinish is false.
        recordBarSubview.setVisibility2(test1v1 ? View.GONE : View.VISIBLE);
        if (isFinish)
            recordBarSubview.setVisibility2(View.VISIBLE);
        setViewVisible(finishFollowReadButton, false);
        setViewVisible(listenOriginalCurPageCheck, false);

        setTouchEnabled(!isDownloading);

        SkinFacade.setViewBackground((View) originalCheck, R.drawable.checkbox_play_original);
    }

    public boolean isRecordWithBgm() {
        // Needs the subject's music-with-recording flag, plus either session permission or a
        // recording host.
        return AppGlobals.subjectConfig.recordAddBgm() && ((AppGlobals.userSession.canRecordWithBgm()) || controlListener.isRecording());
    }

    public boolean isPhotoShowActivityFinishing() {
        // The instanceof test also rejects a null activity. The result comes from
        // canShowVideoExplain, not from the activity's finishing state.
        if (activity != null && activity instanceof PhotoShowActivity) {
            return ((PhotoShowActivity) activity).canShowVideoExplain();
        }
        return false;
    }

    /**
     * 底部按钮初始化管理
     */
    public void refreshPlayerButtons() {
        // The finished-play layout: originals, record start and music choice show, and the share
        // and courseware options depend on the host's flags.
        boolean soundOn = controlListener.isSoundOnHost();
        controlListener.isPageReadFinishedHost();
        boolean listening = controlListener.isListeningHost();
        boolean repeating = controlListener.isRepeatingHost();
        boolean isDownloading = controlListener.isDownloading();
        boolean hasSongCategory = AppGlobals.subjectConfig.hasSheetMusicContent || AppGlobals.subjectConfig.hasSongLibrary;
        // Both flags can be true only for sheet-music or song subjects.
        boolean hasSubmitted = hasSongCategory && controlListener.isReplaying();
        boolean hasPlayed = hasSongCategory && controlListener.isPaying();
        controlsBusy = false;

        setViewVisible(originalCheck, !hasSongCategory && listening);
        setViewVisible(originalAgcButton, hasSongCategory && listening);
        setViewVisible(!AppGlobals.subjectConfig.hasSheetMusicContent && !AppGlobals.subjectConfig.hasSongLibrary ? radioListenButton : originalLongButton, false);
        setViewVisible(radioFillView, true);

        //录制分页音频
        boolean showPageRecordBtn = ((!AppGlobals.userSession.isRestricted() || controlListener.isRecording()) && isPageAudioAvailable());
        setViewVisible(pageRecordButton, showPageRecordBtn);
        setViewVisible(pointRecordButton, showPageRecordBtn && playState.finished);

        setViewVisible(getRecordIcon(), isVideoExplainHidden());
        setViewVisible(selectBgmButton, !bgmSelected && isVideoExplainHidden() && isRecordWithBgm());
        setViewVisible(selectedBgmLayout, bgmSelected && isVideoExplainHidden() && isRecordWithBgm());
        setViewVisible(submitRecordButton, false);
        // The record check and the plain share button both need isDownloading to be true here,
        // along with a non-song subject and a repeating host.
        setViewVisible(recordCheck, !hasSongCategory && repeating && isDownloading);
        setViewVisible(uploadRecordButton, false);

        setViewVisible(shareButton, (!hasSongCategory && repeating && recordEnabled && isDownloading));
        // The music share button needs recording enabled and isDownloading, plus one of:
        // hasPlayed, hasSubmitted or canShowVideoExplain.
        setViewVisible(shareAgcShowButton, (hasPlayed || hasSubmitted || isPhotoShowActivityFinishing()) && recordEnabled && isDownloading);
        setViewVisible(radioGroup, false);
        setViewVisible(finishContinueRecordIcon, false);
        // Needs sound on, plus either the host's courseware or loading while the show type is
        // Play.
        setViewVisible(coursewareCheck, soundOn && ((isDownloading && controlListener.getShowType() == eBVShowType.Play) || controlListener.hasCourseware()));
        setViewVisible(listenMyAgcCheck, hasSubmitted);
        setViewVisible(replayCurrentPageCheck, false);
        setViewVisible(recordBlinkingText, false);
        setViewVisible(recordAgainButton, false); //重新录制
        setViewVisible(playCurRecordCheck, false);//播放本页
        recordBarSubview.setVisibility2(View.INVISIBLE);
        setViewVisible(finishFollowReadButton, false);
        setViewVisible(listenOriginalCurPageCheck, false);
        setViewVisible(pointReadSwitch, false);
        setViewVisible(pageReadSwitch, false);
        imagesPagerAdapter.setPointsVisible(false, false);

        setTouchEnabled(true);
    }

    /**
     * "开始录音"动画
     */
    public void startRecordBlinkAnimation() {
        // getAnimation returns only a view Animation set through startAnimation, so this cancels
        // one of those if it is attached.
        if (recordStartAnimator.getAnimation() != null) {
            recordStartAnimator.getAnimation().cancel();
        }

        // Both values are given explicitly, so each run starts again from alpha 1 even though the
        // last run ended at 0. With the accelerating interpolator the fade runs for 1000 ms.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(recordStartAnimator, "alpha", 1, 0);
        alpha.setDuration(1000);
        alpha.setInterpolator(new AccelerateInterpolator());
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                recordStartAnimator.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                recordStartAnimator.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                recordStartAnimator.setVisibility(View.VISIBLE);
            }
        });
        alpha.start();
    }

    public void setViewVisible(View v, boolean visible) {
        // GONE frees the view's layout space, unlike INVISIBLE. A null view throws
        // NullPointerException.
        v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected <T extends View> T findViewById(int id) {
        // The return type is inferred from the assignment, so a view of the wrong class fails with
        // ClassCastException where it is assigned.
        return activity.findViewById(id);
    }

    public void setControlsBusy(boolean controlsBusy) {
        this.controlsBusy = controlsBusy;
    }

    public void updateRecordResult(int currentPage, int savedPage, EvaluateResult result) {
        // Stores the result in the EvaluateManager under page and sub-position, then refreshes the
        // record bar so it can show it.
        photoShowRecordModel.putResult(currentPage, savedPage, result);
        recordBarSubview.refreshState();
    }

    public EvaluateResult getCurrentRecordResult() {
        // Looks up the result for playState's current page and sub-position.
        return photoShowRecordModel.evaluator.getResult(playState.currentPage, playState.savedPage);
    }

    public EvaluateResult getRecordResult(int currentPage, int savedPage) {
        return photoShowRecordModel.evaluator.getResult(currentPage, savedPage);
    }

    public void refreshPointReadView(boolean select) {
        // Rebinds the current page's layout only in pointRead mode, and otherwise does nothing.
        if (playState.getReadMode() == ePointReadMode.pointRead) {
            imagesPagerAdapter.bindLayout((RelativeLayout) imagesViewPager.findViewWithTag(playState.currentPage));
        }
    }

    public void updateTypeButtons(eBVShowType type, ePhotoShowPlayMode playMode, boolean isPaying, boolean isDownloading) {
        // When loading, replay-this-page depends only on the interactive flag and Play show type.
        // Otherwise, Listen mode also needs isPaying and Read mode shows the original-page check.
        // Any other mode leaves both checks as they were.
        if (isDownloading) {
            setViewVisible(replayCurrentPageCheck, isRecordAddBgmAllowed() && type == eBVShowType.Play);
            setViewVisible(listenOriginalCurPageCheck, false);
        } else {
            if (playMode == ePhotoShowPlayMode.Listen) {
                setViewVisible(replayCurrentPageCheck, isRecordAddBgmAllowed() && isPaying);
                setViewVisible(listenOriginalCurPageCheck, false);
            } else if (playMode == ePhotoShowPlayMode.Read) {
                setViewVisible(replayCurrentPageCheck, false);
                setViewVisible(listenOriginalCurPageCheck, true);
            }
        }

        // The whole-progress rule overrides every branch above.
        if (AppGlobals.subjectConfig.hasWholeProgress) {
            setViewVisible(replayCurrentPageCheck, false);
        }
    }

    public boolean isBusy() {
        // Reports page changes only, not controlsBusy.
        return pageChanging;
    }

    public void onDestroyHook() {
    }

    public void stopRecordingBar() {
        // The adapter's page count is set from the saved sub-position before the record model
        // finishes that page's recording.
        imagesPagerAdapter.setPageCount(playState.savedPage);
        if (null != photoShowRecordModel) {
            photoShowRecordModel.finishRecord(playState.currentPage, playState.savedPage);

            recordBarSubview.refreshState();
        }
        // The bar is set to stop even when the record model is null.
        recordBarSubview.updateStatus(RecordBarSubview.eRecordBarStatus.stop);
    }

    public void updateFollowingPause(boolean paused) {
        followingPause = paused;
    }

    // the overlay's close button and the area around it; save, evaluate and share buttons; the side actions
    public View closeButton, closeArea, leftActionButton, rightActionButton;
    /**
     * Looked up at the end of initViews, after the bottom bars are registered.
     */
    public ColorFiltImageView saveButton, saveAndExitButton, evaluateButton, shareLessonButton, replayRecordButton, pageRecordStartButton;
    // sheet music and song subjects play through their own bar instead of the player bar
    public ViewGroup playerBar, sheetMusicBar;
    /**
     * Built in initViews with its four drawables, like the other PhotoPointView controllers.
     */
    public PhotoPointView sheetMusicPlayController;
    public CheckBoxController sheetMusicController;
    public ColorFiltCheckBox pageAudio;   // plays the recording of the page
    public View recordView;               // record bar background while recording
    public int recordWindow;              // page whose text the recorder loads ahead
    public boolean recordingEnabled;
    public AudioEffect audioEffect;       // an effect bound to the recorder's audio session, when one is set
    /**
     * Set only through setExitAfterSave.
     */
    public boolean exitAfterSave;

    /**
     * Lets a caller attach an effect that is told the recorder's audio session id.
     */
    public interface AudioEffect {
        void setAudioSessionId(int sessionId);
    }

    // recording: the record bar shows the recorder; enabled: the pages may be turned by hand
    public void setRecordState(boolean recording, boolean enabled) {
        // For example, recording=true and enabled=false puts the bar in its recording state, shows
        // the blinking tip and blocks swipes.
        recordBarSubview.updateStatus(recording ? RecordBarSubview.eRecordBarStatus.recording : RecordBarSubview.eRecordBarStatus.stop);
        setViewVisible(recordBlinkingContainer, recording);
        setTouchEnabled(enabled);
    }

    // the buttons offered once a recording exists
    public void hideRecordOptions() {
        // Only visibility changes here, and play-this-page is unchecked by none of these calls.
        setViewVisible(recordAgainButton, false);
        setViewVisible(submitRecordButton, false);
        setViewVisible(uploadRecordButton, false);
        setViewVisible(playCurRecordCheck, false);
    }

    public void hidePopups() {
        // Also empties and hides the evaluate badge, but evaluating and evaluateScore stay as they
        // were.
        hideRecordOptions();
        hideEvaluateAll();
    }

    public void clearPlayState() {
        // Clears the check state of the courseware, record and original checks without changing
        // their visibility.
        coursewareCheck.setChecked(false);
        recordCheck.setChecked(false);
        originalCheck.setChecked(false);
    }

    public void setExitAfterSave(boolean exit) {
        exitAfterSave = exit;
    }

    public void setPlayFinished(boolean finished) {
        // The flag goes into the shared state first, because refreshPlayerButtons reads
        // playState.finished for the point record button. The play layout is then rebuilt whatever
        // the current mode.
        playState.finished = finished;
        refreshPlayerButtons();
    }

    public void setBarsVisible(boolean bottom, boolean top) {
        // The bottom bars fade through the controller, while the top layout is set directly even
        // though it is also one of the controller's targets.
        bottomBarController.setVisibleAnimated(bottom);
        setViewVisible(topBtnLayout, top);
    }

    // sharing from Play keeps the top buttons, the player bar goes
    public void onShareFromPlay() {
        // Hides the bottom bars and keeps the top layout.
        setBarsVisible(false, true);
    }

    // the preview's music name opens the same music choice
    public void bindBgmDialog(final SelectBgmDialog dialog) {
        // Each call replaces the earlier click listener, so the last dialog bound is the one
        // shown.
        selectedBgmLayoutPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
    }

    public void stopAll() {
        // Clears the icon's view animation, stops the record bar and restarts the auto-hide timer.
        recordStartAnimator.clearAnimation();
        recordBarSubview.updateStatus(RecordBarSubview.eRecordBarStatus.stop);
        bottomBarController.resetTimer();
    }

    // an invalid evaluation leaves the sentence's earlier result shown
    public void restoreRecordResult(int page, int sentence, SpeechResult speechResult) {
        // Grade mode is on when a stored result exists for that page and sentence. The bar is then
        // refreshed from that state.
        recordBarSubview.setGradeMode(getRecordResult(page, sentence) != null);
        recordBarSubview.refreshState();
    }
}
