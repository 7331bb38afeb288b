/*
 * Shows a story's page images in a swipeable pager. At the same time it either plays the lesson
 * audio, plays back the user's recording, or records the user, and keeps the visible page in step
 * with the audio index. onCreate reads the story and show type from the intent, and
 * setupAudioSource builds the player or recorder before initViews wires the pager and top
 * controls, because setupControls checks which of them exist. Player and recorder callbacks move
 * the pager, toggle the check boxes and slide the controls in or out. Choices made on the score
 * screen return through onActivityResult and can switch between play and record mode.
 */
package com.quanevan.tyty.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.BaseActivity;
import com.quanevan.tyty.common.adapter.PhotoPagerAdapter;
import com.quanevan.tyty.common.app.AppContext;
import com.quanevan.tyty.common.customView.ColorFiltCheckBox;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.FixedSpeedScroller;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.model.ControlsHelper;
import com.quanevan.tyty.common.model.bookview.BVStoryParameter;
import com.quanevan.tyty.common.model.bookview.StoryModel;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.photoshow.PhotoAudioListener;
import com.quanevan.tyty.common.model.photoshow.PhotoAudioPlayer;
import com.quanevan.tyty.common.model.photoshow.PhotoRecordListener;
import com.quanevan.tyty.common.model.photoshow.PhotoRecorder;
import com.quanevan.tyty.common.tools.CommonTools;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class PhotoShowActivity extends BaseActivity implements PhotoAudioListener, PhotoRecordListener {
    /**
     * Intent extra keys: SHOW_TYPE_KEY holds an eBVShowType name and BV_STORY_KEY a serialized
     * BVStoryParameter; onCreate reads both.
     */
    static public String SHOW_TYPE_KEY = "showType";
    static public String BV_STORY_KEY = "BVStory";
    final String logTag = CommonTools.getTag(PhotoShowActivity.class);
    /**
     * Set when the player reports the end of playback; nothing in this class clears it again.
     */
    boolean stopped = false; //是否播完
    StoryModel storyModel; //内容
    eBVShowType showType; //显示类型

    RadioGroup modeGroup; // 模式变换组
    ColorFiltCheckBox autoCheckBox; //自动播放
    ColorFiltCheckBox playCheckBox; //播放
    ColorFiltCheckBox recordCheckBox; //录制
    ColorFiltImageView shareButton; // 分享

    /**
     * Null when the current mode has no playable source, for example Record mode before any
     * recording exists; setupControls then hides the play box.
     */
    PhotoAudioPlayer audioPlayer = null; // 音频播放器
    /**
     * Exists only in Record mode; each setupAudioSource call releases it and builds it again.
     */
    PhotoRecorder recorder = null; //音频录制

    private int scrollDuration = 400; //图片滚动时长
    /**
     * True only while this class itself calls setCurrentItem, so a page change seen during that
     * call can be told apart from a user swipe.
     */
    boolean ignorePageChange = false; //忽略 图片滚动改变标志
    private ViewPager viewPager; // 图片滚动 控件
    Handler handler = new Handler(); // 公用 消息 处理器

    private ControlsHelper controlsHelper; //控件移动 帮助类

    /**
     * Filled in setupControls; animateControls slides these views together and skips any that are
     * not visible.
     */
    private ArrayList<View> controlViews = new ArrayList<View>(); // 控件集合
    /**
     * Stops a second hideControlsTask from being queued while one is pending; cancelAutoHide
     * clears it.
     */
    private boolean autoHideScheduled = false; //自动消影标志
    Activity activity = this;
    /**
     * Y position the controls slide back to when shown.
     */
    float controlsTopY = 0;
    View recordBlinkingView; // 录制 小红点
    private Runnable hideControlsTask = new HideControlsTask(this);
    Runnable showControlsTask = new ShowControlsTask(this);

    private void initViews() {
        setupPager();
        setupControls();
    }

    /**
     * Builds one empty ImageView per story page and passes them with the page images to the
     * adapter, so the adapter gets one view per page.
     */
    private void setupPager() {
        viewPager = (ViewPager) findViewById(R.id.player_imagesViewPager);
        ArrayList<View> views = new ArrayList<View>();
        for (int i = 0; i < storyModel.getPages().size(); i++)
            views.add(new ImageView(this));
        viewPager.setAdapter(new PhotoPagerAdapter(views, storyModel.getPageImages(), this));

        // Puts a FixedSpeedScroller into the pager's private field "mScroller" so page slides take
        // scrollDuration (400 ms). If reflection fails, the error is only printed and the default
        // scrolling stays.
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(viewPager.getContext(),
                    new AccelerateInterpolator());
            mScroller.setDuration(scrollDuration);
            mField.set(viewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewPager.setOnPageChangeListener(new PagePageChangeListener(this));
    }

    /**
     * Gives each top control its listener. The play box depends on audioPlayer and the record box
     * on recorder, so setupAudioSource must run first. Auto-play starts checked and record starts
     * unchecked.
     */
    private void setupControls() {
        ColorFiltImageView btn = (ColorFiltImageView) findViewById(R.id.player_back_btn);
        btn.setOnClickListener(new BackClickListener(this));

        modeGroup = (RadioGroup) this.findViewById(R.id.player_radio_group);
        modeGroup.setOnCheckedChangeListener(new ModeChangeListener(this));

        autoCheckBox = (ColorFiltCheckBox) this.findViewById(R.id.player_auto_checkbox);
        autoCheckBox.setChecked(true);
        autoCheckBox.setOnCheckedChangeListener(new AutoPlayChangeListener(this));

        playCheckBox = (ColorFiltCheckBox) this.findViewById(R.id.player_play_checkbox);
        // Without a player the play box stays hidden, but it still gets its listener below.
        if (audioPlayer != null) {
            if (showType == eBVShowType.Play)
                playCheckBox.setChecked(true);
            playCheckBox.setEnabled(true);
            audioPlayer.bindPlayButton(playCheckBox); // 播放器 绑定播放按钮
        } else
            playCheckBox.setVisibility(View.INVISIBLE);
        playCheckBox.setOnCheckedChangeListener(new PlayChangeListener(this));

        recordCheckBox = (ColorFiltCheckBox) this.findViewById(R.id.player_record_checkbox);
        recordCheckBox.setChecked(false);
        recordCheckBox.setOnClickListener(new RecordClickListener(this));
        recordCheckBox.setOnCheckedChangeListener(new RecordChangeListener(this));

        recordBlinkingView = this.findViewById(R.id.player_record_blinking);
        if (recorder != null) {
            recorder.bindRecordButton(recordCheckBox); //录音机 绑定录制按钮
            recorder.bindBlinkingView(recordBlinkingView, 300); // 录音机 绑定录音指示器
        }

        shareButton = (ColorFiltImageView) this.findViewById(R.id.player_share_btn);
        shareButton.setOnClickListener(new ShareClickListener(this));

        // showControlsTask runs 100 ms later, after this method has returned.
        handler.postDelayed(showControlsTask, 100);

        // The back button slides with the others, but it is not given to controlsHelper, so
        // arrange() never repositions it.
        controlViews.add(btn);
        controlViews.add(recordCheckBox);
        controlViews.add(modeGroup);
        controlViews.add(playCheckBox);
        controlViews.add(autoCheckBox);
        controlViews.add(shareButton);
    }

    /**
     * Posts hideControlsTask once, 3000 ms ahead. Further calls while it is pending do nothing, so
     * repeated page changes do not restart the timer.
     */
    void scheduleAutoHide() {
        if (!autoHideScheduled) {
            autoHideScheduled = true;
            handler.postDelayed(hideControlsTask, 3 * 1000);
        }
    }

    @Override
    public void onAudioStartAtIndex(int idx) {
        Log.v(logTag, String.format("onAudioStartAtIndex : %d", idx));
        playCheckBox.setChecked(true);
    }

    /**
     * Slides each visible control to controlsTopY when showing, or to minus its own height when
     * hiding, over 600 ms, and hands SlideAnimationListener the view and its target. For example,
     * hiding an 80 px tall view at y 20 gives targetY -80 and a move of -100. A move that
     * truncates to 0 px starts no animation.
     */
    void animateControls(boolean show) {
        for (View v : controlViews) {
            if (v.getVisibility() != View.VISIBLE) {
                continue;
            }
            float targetY;
            if (show) {
                targetY = controlsTopY;
            } else {
                targetY = -v.getHeight();
            }

            float distance = targetY - v.getY();
            if ((int) distance != 0) {
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, distance);
                animation.setDuration(600);
                animation.setAnimationListener(new SlideAnimationListener(this, v, targetY));
                v.startAnimation(animation);
            }
        }
    }

    /**
     * Record mode shows the record box in place of the mode group. The play, share and auto boxes
     * show only when there is audio and nothing is active, and isActive also shows the red dot.
     * This needs controlsHelper, so initControlsHelper must already have returned true. The dot
     * takes the record box's x after arrange() has placed it.
     */
    public void updateControlsVisibility(boolean isRecordMode, boolean hasAudio, boolean isActive) {
        if (isRecordMode) {
            recordCheckBox.setVisibility(View.VISIBLE);
            modeGroup.setVisibility(View.INVISIBLE);
        } else {
            recordCheckBox.setVisibility(View.INVISIBLE);
            modeGroup.setVisibility(View.VISIBLE);
        }
        if (hasAudio && !isActive) { //如果 有音频
            playCheckBox.setVisibility(View.VISIBLE); // 显示播放
            shareButton.setVisibility(View.VISIBLE); // 显示分享
            autoCheckBox.setVisibility(View.VISIBLE); // 显示自动播放
        } else {
            playCheckBox.setVisibility(View.INVISIBLE); // 隐藏播放
            shareButton.setVisibility(View.INVISIBLE); // 隐藏分享
            autoCheckBox.setVisibility(View.INVISIBLE); // 隐藏自动播放
        }
        if (isActive) {
            recordBlinkingView.setVisibility(View.VISIBLE); // 显示小红点
        } else {
            recordBlinkingView.setVisibility(View.INVISIBLE); // 隐藏小红点
        }
        controlsHelper.arrange(); // 调整控件位置
        recordBlinkingView.setX(recordCheckBox.getX());
    }

    /**
     * Drops any pending hide, lets the next scheduleAutoHide arm the timer again, and slides the
     * controls back into view.
     */
    void cancelAutoHide() {
        handler.removeCallbacks(hideControlsTask);
        autoHideScheduled = false;
        animateControls(true);
    }

    /**
     * With auto-play checked, each new index arms the hide timer. The pager moves only when it is
     * showing a different page.
     */
    @Override
    public void onPlayIndexChanged(int idx) {
        if (autoCheckBox.isChecked())
            scheduleAutoHide();

        if (idx != viewPager.getCurrentItem()) {
            ignorePageChange = true;
            viewPager.setCurrentItem(idx);
            ignorePageChange = false;
        }
    }

    @Override
    public void onAudioStopAtIndex(int idx) {
        // With auto-play off the controls come back when audio stops; with it on they stay as they
        // are.
        if (!autoCheckBox.isChecked())
            cancelAutoHide();
    }

    /**
     * Builds the helper once the top bar has a size. It returns false while the bar's drawing rect
     * is still empty, and true once the helper exists. The usable area ends before the right
     * padding and one record-box width: a 1080 px bar with 20 px padding and a 100 px box gives
     * right = 960. Five buttons are added, in this order.
     */
    public boolean initControlsHelper() {
        if (controlsHelper == null) {
            View topLayout = findViewById(R.id.player_top_btn_layout);
            // 定义一个矩形框
            Rect rect = new Rect();
            // 获取视图的可绘制区域
            topLayout.getDrawingRect(rect);
            if (rect.isEmpty()) {
                return false;
            }
            rect.right -= topLayout.getPaddingRight();
            rect.right -= recordCheckBox.getWidth();

            controlsHelper = new ControlsHelper(rect, false); // 控件移动 帮助类
            controlsHelper.addView(recordCheckBox);
            controlsHelper.addView(modeGroup);
            controlsHelper.addView(playCheckBox);
            controlsHelper.addView(autoCheckBox);
            controlsHelper.addView(shareButton);

        }
        return true;
    }

    @Override
    public void onPlayFinished() {
        cancelAutoHide();
        stopped = true;
        if (showType == eBVShowType.Record) {
            return;
        }

        handler.post(new ShowRecordTask(this));
    }

    @Override
    public void onRecordStartAtIndex(int idx) {
        Log.v(logTag, String.format("onRecordStartAtIndex : %d", idx));
        // Keeps the pager on the page being recorded, flagged as a programmatic change.
        ignorePageChange = true;
        viewPager.setCurrentItem(idx);
        ignorePageChange = false;
    }

    @Override
    public void resetPlayCheckBox() {
        playCheckBox.setChecked(false);
    }

    @Override
    public void onRecordPauseAtIndex(int idx) {

    }

    @Override
    public void onShareRequested() {
        cancelAutoHide();
        int[] points = recorder.getTimePoints();
        String path = recorder.getPath();
        if (CommonTools.canShare(this, recorder.getPath(), points)) {
            SpinnerLoadingDialog loadingDialog = new SpinnerLoadingDialog(this);
            loadingDialog.show();
            storyModel.uploadRecord(path, points, activity,
                    new ShareResultCallback(this, loadingDialog));
        }
    }

    /**
     * Picks the source for the mode. Record mode creates a recorder that writes a fixed
     * audioRecord.mp4 in the record folder, and plays back the story's earlier recording if there
     * is one, with scroll duration 0. Other modes play the lesson audio with its time points and
     * scroll duration. The player is created on first use and retargeted after that, but only when
     * both path and points are known; otherwise the existing player keeps its source.
     */
    void setupAudioSource() {
        String path = null;
        int[] richPoints = null;
        int recordScrollDuration = 0;
        if (recorder != null) {
            // The old recorder is released first, so a mode switch does not hold two recorders at
            // once.
            recorder.release();
            recorder = null;
        }

        if (showType == eBVShowType.Record) {
            // setup recorder
            // path for recorder;
            path = AppContext.paths.recordDir + File.separator + "audioRecord.mp4";
            recorder = new PhotoRecorder(storyModel.getTimePoints(), path, this);

            // setup play path
            if (storyModel.hasRecord()) {
                path = storyModel.getRecordPath();
                richPoints = storyModel.getRecordTimePoints();
            } else {
                path = null;
            }
        } else { // play & view only
            path = storyModel.getAudioPath();
            richPoints = storyModel.getTimePoints();
            recordScrollDuration = storyModel.getScrollDuration();
        }

        if (path != null && richPoints != null) {
            if (audioPlayer == null) {
                audioPlayer = new PhotoAudioPlayer(path, richPoints, recordScrollDuration);
                audioPlayer.setListener(this);
            } else {
                audioPlayer.setSource(path, richPoints, recordScrollDuration);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        String type = data.getStringExtra("actiontype");
        if (type == null) {
            return;
        }
        ScoreActivity$eActionType action = ScoreActivity$eActionType.valueOf(type);
        if (action == null) {
            return;
        }

        switch (action) {
            case Record:
                // Switching to Record rebuilds the source and binds the new recorder, because
                // setupControls bound only the recorder present at start. The pager returns to
                // page 0 in either case.
                if (showType != eBVShowType.Record) {
                    showType = eBVShowType.Record;
                    setupAudioSource();

                    if (recorder != null) {
                        recorder.bindRecordButton(recordCheckBox); // 录音机 绑定 录音按钮
                        recorder.bindBlinkingView(recordBlinkingView, 300); // 录音机 绑定录音指示器
                    }
                    updateControlsVisibility(true, audioPlayer != null, false);
                }
                ignorePageChange = true;
                viewPager.setCurrentItem(0);
                ignorePageChange = false;

                break;
            case PlayLesson:
                // Switching to Play rebuilds the source, and the lesson then plays from the start.
                if (showType != eBVShowType.Play) {
                    showType = eBVShowType.Play;
                    setupAudioSource();
                    updateControlsVisibility(false, true, false);
                }
                if (audioPlayer != null) {
                    audioPlayer.play(0);
                }
                break;
            case PlayRecord:
                // Playback of the recording starts only when the screen is already in Record mode.
                if (showType == eBVShowType.Record) {
                    audioPlayer.play(0);
                }
                break;
            case ShareRecord:
                storyModel.shareRecord(activity, true);
                break;
            case BackToBookView:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent must carry both extras; valueOf throws if the show type name matches no
        // constant. In Play mode with audio, playback starts from page 0 at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);


        BVStoryParameter o = (BVStoryParameter) this.getIntent().getSerializableExtra(BV_STORY_KEY);
        storyModel = o.createContent();
        showType = eBVShowType.valueOf(this.getIntent().getStringExtra(SHOW_TYPE_KEY));
        setupAudioSource();
        initViews();

        if (showType == eBVShowType.Play && audioPlayer != null) {
            audioPlayer.play(0);
        }
        viewPager.setOnClickListener(new PagerClickListener(this));
        viewPager.setOnTouchListener(new PagerTouchListener(this));
    }

    @Override
    protected void onDestroy() {
        // Clears the app-wide cache and releases the recorder before the activity is torn down.
        AppContext.cache.clear();
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        storyModel = null;
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        // With a player present, pausing unchecks play, stops playback and brings the controls
        // back.
        super.onPause();
        if (audioPlayer != null) {
            playCheckBox.setChecked(false);
            audioPlayer.setPlaying(false);
            cancelAutoHide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
