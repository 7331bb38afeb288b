/*
 * Drives a simplified player control bar inflated from view_simple_control, which holds a
 * play/pause button, a screen-mode button, a seek bar and position/duration text. Callers push
 * state in through setters for play state, position, buffer position, media info, screen mode and
 * lock; each setter stores the value and re-renders the affected widgets. User clicks and seek-bar
 * drags flow the other way, out through the ControlView listener interfaces. Visibility follows a
 * delayed hide: each time the view becomes visible, a message is scheduled that calls
 * hide(Normal). A hide of type End keeps show() from bringing the bar back until reset() runs.
 */
package com.aliyun.vodplayerview.view.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.vodplayerview.player.LSAliMediaInfo;
import com.aliyun.vodplayerview.utils.TimeFormater;
import com.aliyun.vodplayerview.view.interfaces.ViewAction;
import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.aliyun.vodplayerview.widget.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Aliyun 控制条是一个独立的view，已经内部实现部分通用的API，封装了业务逻辑。
 * 实现{@link ViewAction}，可以根据player的实现逻辑，在接口中修改对应的实现逻辑。
 */

public class SimpleControlView extends RelativeLayout implements ViewAction {

    private static final String TAG = SimpleControlView.class.getSimpleName();
    private static final int WHAT_HIDE = 0;
    /**
     * Auto-hide delay in milliseconds, as sendEmptyMessageDelayed takes it: 1000000 ms is 1000
     * seconds, about 16.7 minutes after the view becomes visible.
     */
    private static final int DELAY_TIME = 1000000;
    /**
     * Together with mScreenLocked this decides the control bar's visibility in
     * updateAllControlBar: the bar shows only when this is true and the screen is not locked.
     */
    private boolean mControlBarCanShow = true;

    private String mCurrentQuality;
    private LSAliMediaInfo mAliyunMediaInfo;
    private boolean isMtsSource;

    //start 按钮
    private ImageView mPlayStateBtn;
    //当前播放状态
    private ControlView.PlayState mPlayState = ControlView.PlayState.Idle;

    private TextView mLargePositionText;
    private TextView mLargeDurationText;
    private LSSeekBar mLargeSeekbar;
    private View mControlBar;
    private boolean mShowMenu = true;
    /**
     * True from onStartTrackingTouch until onStopTrackingTouch; while it is set,
     * updateLargeInfoBar leaves the seek bar progress and position text alone, so playback updates
     * do not move the thumb under the user's finger.
     */
    private boolean isSeekbarTouching;
    private boolean mForceQuality = false;//是否使用强制的清晰度切换。
    private boolean mScreenLocked = false;

    private ImageView mScreenModeBtn;

    private AliyunScreenMode mAliyunScreenMode = AliyunScreenMode.Full;

    private int mVideoPosition = 0;
    /**
     * Buffered position shown as the seek bar's secondary progress, in the same unit as
     * mVideoPosition and the media duration.
     */
    private int mVideoBufferPosition;
    private HideHandler mHideHandler;
    /**
     * Reason for the last hide, null until the bar is hidden; once End is recorded, hide() keeps
     * it and show() stays hidden until reset() clears it.
     */
    private ViewAction.HideType mHideType = null;

    //大view的信息bar
    private View mLargeInfoBar;

    // callback
    private ControlView.OnMenuClickListener mOnMenuClickListener;
    private ControlView.OnQualityBtnClickListener mOnQualityBtnClickListener;
    private ControlView.OnScreenLockClickListener mOnScreenLockClickListener;
    private ControlView.OnScreenModeClickListener mOnScreenModeClickListener;
    private ControlView.OnBackClickListener mOnBackClickListener;
    private ControlView.OnSeekListener mOnSeekListener;

    public SimpleControlView(Context context) {
        super(context);
        init();
    }

    public SimpleControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Created before inflation and the first update, so hideDelayed, which onVisibilityChanged
        // reaches, has a handler whenever the view becomes visible.
        mHideHandler = new HideHandler(this);
        LayoutInflater.from(getContext()).inflate(R.layout.view_simple_control, this, true);
        // Order matters: views must be found before listeners are attached to them and before
        // updateAllViews writes into them.
        findAllViews();
        setViewListener();
        updateAllViews();
    }

    //获取相对应的控件
    private void findAllViews() {
        mControlBar = findViewById(R.id.controlbar);
        mScreenModeBtn = (ImageView) findViewById(R.id.alivc_screen_mode);
        mPlayStateBtn = (ImageView) findViewById(R.id.alivc_player_state);
        mLargeInfoBar = findViewById(R.id.alivc_info_large_bar);
        mLargePositionText = (TextView) findViewById(R.id.alivc_info_large_position);
        mLargeDurationText = (TextView) findViewById(R.id.alivc_info_large_duration);

        mLargeSeekbar = (LSSeekBar) findViewById(R.id.alivc_info_large_seekbar);
    }

    public LSSeekBar getSeekBar(){
        return mLargeSeekbar;
    }

    public View getScreenModeBtn(){
        return mScreenModeBtn;
    }

    public View getPlayStateBtn(){
        return mPlayStateBtn;
    }

    //设置监听事件
    private void setViewListener() {

        // 开始按钮
        mPlayStateBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPlayStateClickListener != null) {
                    mOnPlayStateClickListener.onPlayStateClick();
                }
            }
        });
        // 屏幕显示模式
        mScreenModeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnScreenModeClickListener != null) {
                    mOnScreenModeClickListener.onClick();
                }
            }
        });

        // 进度条监听器
        LSSeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new LSSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(LSSeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags refresh the text here; the programmatic setProgress calls in
                // updateLargeInfoBar set the position text themselves.
                if (fromUser) {
                    if (mAliyunScreenMode == AliyunScreenMode.Full) {
                        mLargePositionText.setText(TimeFormater.formatMs(progress));
                    } else if (mAliyunScreenMode == AliyunScreenMode.Small) {

                    }
                }
            }

            @Override
            public void onStartTrackingTouch(LSSeekBar seekBar) {
                isSeekbarTouching = true;
                if (mOnSeekListener != null) {
                    mOnSeekListener.onSeekStart();
                }
            }

            @Override
            public void onStopTrackingTouch(LSSeekBar seekBar) {
                // The released progress is passed on as the seek target, and clearing the flag
                // afterwards lets later position updates drive the bar again.
                if (mOnSeekListener != null) {
                    mOnSeekListener.onSeekEnd(seekBar.getProgress());
                }
                isSeekbarTouching = false;
            }
        };
        mLargeSeekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    public void setIsMtsSource(boolean isMtsSource) {
        this.isMtsSource = isMtsSource;
    }

    public void setCurrentQuality(String quality) {
        mCurrentQuality = quality;
        updateLargeInfoBar();
    }


    public void setForceQuality(boolean force) {
        mForceQuality = force;
    }

    /**
     * Affects only the controlbar child through updateAllControlBar, not the visibility of this
     * whole view.
     */
    public void setControlBarCanShow(boolean show) {
        this.mControlBarCanShow = show;
        updateAllControlBar();
    }

    @Override
    public void setScreenModeStatus(AliyunScreenMode aliyunScreenMode) {
        this.mAliyunScreenMode = aliyunScreenMode;
        updateLargeInfoBar();
        updateSmallInfoBar();
        updateScreenModeBtn();
    }


    /**
     * Play state sets the button icon and, through updateLargeInfoBar, whether the seek bar
     * accepts touches.
     */
    public void setPlayState(ControlView.PlayState status) {
        this.mPlayState = status;
        updatePlayStateBtn();
        updateSmallInfoBar();
        updateLargeInfoBar();
    }

    //设置最大情况下信息条信息
    public void setMediaInfo(LSAliMediaInfo mediaInfo, String currentQuality) {
        // The media's duration becomes both the seek bar maximum and the duration text; a null
        // media makes both fall back to zero.
        this.mAliyunMediaInfo = mediaInfo;
        this.mCurrentQuality = currentQuality;
        updateLargeInfoBar();
    }

    /**
     * The blue ids are the starting values, so a null or unlisted theme keeps the blue drawables.
     */
    private void updateSeekBarTheme(AliyunVodPlayerView.Theme theme) {
        int progressBarDrawableId = R.drawable.alivc_info_seekbar_bg_blue;
        int thumbDrawableId = R.drawable.alivc_info_seekbar_thumb_blue;

        if (theme == AliyunVodPlayerView.Theme.Blue) {
            progressBarDrawableId = R.drawable.alivc_info_seekbar_bg_blue;
            thumbDrawableId = R.drawable.alivc_info_seekbar_thumb_blue;
        } else if (theme == AliyunVodPlayerView.Theme.Green) {
            progressBarDrawableId = R.drawable.alivc_info_seekbar_bg_green;
            thumbDrawableId = R.drawable.alivc_info_seekbar_thumb_green;
        } else if (theme == AliyunVodPlayerView.Theme.Orange) {
            progressBarDrawableId = R.drawable.alivc_info_seekbar_bg_orange;
            thumbDrawableId = R.drawable.alivc_info_seekbar_thumb_orange;
        } else if (theme == AliyunVodPlayerView.Theme.Red) {
            progressBarDrawableId = R.drawable.alivc_info_seekbar_bg_red;
            thumbDrawableId = R.drawable.alivc_info_seekbar_thumb_red;
        }
    }

    public void setScreenLockStatus(boolean locked) {
        this.mScreenLocked = locked;
        updateAllControlBar();
    }

    /**
     * Stored even while the user drags; updateLargeInfoBar skips drawing it until the drag ends.
     */
    public void setVideoPosition(int position) {
        this.mVideoPosition = position;
        updateSmallInfoBar();
        updateLargeInfoBar();
    }

    public int getVideoPosition() {
        return mVideoPosition;
    }

    private void updateAllViews() {
        updatePlayStateBtn();
        updateLargeInfoBar();
        updateSmallInfoBar();
        updateScreenModeBtn();
        updateAllControlBar();
    }

    private void updateAllControlBar() {
        boolean canShowControlBars = true;
        // Example: mControlBarCanShow true with mScreenLocked true gives INVISIBLE; using
        // INVISIBLE rather than GONE keeps the bar's layout space.
        canShowControlBars = mControlBarCanShow && !mScreenLocked;

        int visibility = canShowControlBars ? View.VISIBLE : View.INVISIBLE;
        if (mControlBar != null) {
            mControlBar.setVisibility(visibility);
        }
    }

    private void updateLargeInfoBar() {
        // 时间
        if (mAliyunMediaInfo != null) {
            // The slash-prefixed duration follows the separate position text, and the seek bar
            // range runs from 0 to the duration, so progress and secondary progress must use the
            // duration's unit.
            mLargeDurationText.setText("/" + TimeFormater.formatMs(mAliyunMediaInfo.getDuration()));
            mLargeSeekbar.setMax(mAliyunMediaInfo.getDuration());
        } else {
            // With no media, for example right after reset(), the bar range collapses to 0.
            mLargeDurationText.setText("/" + TimeFormater.formatMs(0));
            mLargeSeekbar.setMax(0);
        }
        if (!isSeekbarTouching) {
            mLargeSeekbar.setSecondaryProgress(mVideoBufferPosition);
            if (mAliyunMediaInfo != null) {
                Log.i(TAG, "setSecondaryProgress: " + mVideoBufferPosition + ", total:" + mAliyunMediaInfo.getDuration());
            }

            mLargeSeekbar.setProgress(mVideoPosition);
            mLargePositionText.setText(TimeFormater.formatMs(mVideoPosition));
        }
        mLargeInfoBar.setVisibility(View.VISIBLE);
        // Seek bar touches are refused in Idle and allowed in every other play state.
        if (mPlayState == ControlView.PlayState.Idle) {
            mLargeSeekbar.setToutchEnable(false);
        } else {
            mLargeSeekbar.setToutchEnable(true);
        }
    }

    private void updateSmallInfoBar() {

    }

    private void updateScreenModeBtn() {
        // Full mode shows the small-mode drawable, and every other mode, including Small, shows
        // the large-mode drawable.
        if (mAliyunScreenMode == AliyunScreenMode.Full) {
            mScreenModeBtn.setBackgroundResource(R.drawable.alivc_screen_mode_small);
        } else {
            mScreenModeBtn.setBackgroundResource(R.drawable.alivc_screen_mode_large);
        }
    }

    private void updatePlayStateBtn() {
        // Paused and Idle both show the play icon, while Playing shows the suspended icon.
        if (mPlayState == ControlView.PlayState.Paused || mPlayState == ControlView.PlayState.Idle) {
            mPlayStateBtn.setImageResource(R.drawable.progress_bar_icon_play);
        } else if (mPlayState == ControlView.PlayState.Playing) {
            mPlayStateBtn.setImageResource(R.drawable.progress_bar_icon_suspended);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Each time this view turns visible, the auto-hide countdown restarts.
        if (visibility == View.VISIBLE) {
            hideDelayed();
        }
    }

    private void hideDelayed() {
        // Dropping any pending hide first means only the latest show counts: two shows 10 seconds
        // apart hide DELAY_TIME after the second one.
        mHideHandler.removeMessages(WHAT_HIDE);
        mHideHandler.sendEmptyMessageDelayed(WHAT_HIDE, DELAY_TIME);
    }

    //重置控制条状态
    public void reset() {
        // Clears playback data and the recorded hide type, then redraws; quality, screen mode,
        // lock state and listeners are kept.
        mHideType = null;
        mAliyunMediaInfo = null;
        mVideoPosition = 0;
        mVideoBufferPosition = 0;
        mPlayState = ControlView.PlayState.Idle;
        isSeekbarTouching = false;
        updateAllViews();
    }

    @Override
    public void show() {
        // A bar hidden with End stays gone here and any quality popup is closed too; only reset()
        // clears that type.
        if (mHideType == HideType.End) {
            setVisibility(View.GONE);
            hideQualityDialog();
        } else {
            // Views are refreshed before becoming visible so stale values never flash;
            // setVisibility then triggers onVisibilityChanged and the auto-hide.
            updateAllViews();
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取状态，并且根据状态显示隐藏
     */
    @Override
    public void hide(final HideType hideType) {
        // End is sticky: a later Normal hide, such as the one from the auto-hide timer, does not
        // replace it.
        if (mHideType != HideType.End) {
            mHideType = hideType;
        }
        setVisibility(View.GONE);
        hideQualityDialog();
    }

    // 如果在隐藏Controlbar之前弹出来了清晰度提示框，则在隐藏的时候将此提示框隐藏
    private void hideQualityDialog() {
        // The listener is optional, and with none set, hiding just skips this step.
        if (mOnQualityBtnClickListener != null) {
            mOnQualityBtnClickListener.onHideQualityView();
        }
    }

    public void setVideoBufferPosition(int bufferPosition) {
        this.mVideoBufferPosition = bufferPosition;
        updateSmallInfoBar();
        updateLargeInfoBar();
    }

    //设置播放当前状态
    public enum PlayState {
        Playing, Paused, Idle
    }

    /**
     * Holds the view only weakly, so a pending delayed message does not keep a discarded view
     * alive; if the view has been collected, the message is ignored.
     */
    private static class HideHandler extends Handler {
        private WeakReference<SimpleControlView> controlViewWeakReference;

        public HideHandler(SimpleControlView view) {
            super();
            this.controlViewWeakReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            SimpleControlView controlView = controlViewWeakReference.get();
            if (controlView != null) {
                // Timer-driven hides always use Normal, so they never mark the bar as ended.
                controlView.hide(HideType.Normal);
            }
            super.handleMessage(msg);
        }
    }

    public void setOnMenuClickListener(ControlView.OnMenuClickListener onMenuClickListener) {
        this.mOnMenuClickListener = onMenuClickListener;
    }

    public void setOnQualityBtnClickListener(
            ControlView.OnQualityBtnClickListener onQualityBtnClickListener) {
        this.mOnQualityBtnClickListener = onQualityBtnClickListener;
    }

    public void setOnScreenLockClickListener(
            ControlView.OnScreenLockClickListener onScreenLockClickListener) {
        this.mOnScreenLockClickListener = onScreenLockClickListener;
    }

    public void setOnScreenModeClickListener(
            ControlView.OnScreenModeClickListener onScreenModeClickListener) {
        this.mOnScreenModeClickListener = onScreenModeClickListener;
    }

    public void setOnBackClickListener(ControlView.OnBackClickListener onBackClickListener) {
        this.mOnBackClickListener = onBackClickListener;
    }

    public void setOnSeekListener(ControlView.OnSeekListener onSeekListener) {
        this.mOnSeekListener = onSeekListener;
    }

    private ControlView.OnPlayStateClickListener mOnPlayStateClickListener;

    public void setOnPlayStateClickListener(
            ControlView.OnPlayStateClickListener onPlayStateClickListener) {
        this.mOnPlayStateClickListener = onPlayStateClickListener;
    }

    public interface OnMenuClickListener {
        void onMenuClick();
    }

    public interface OnQualityBtnClickListener {
        void onQualityBtnClick(View downView, List<String> qualities, String currentQuality);
        void onHideQualityView();
    }

    public interface OnScreenLockClickListener {
        void onClick();
    }

    public interface OnScreenModeClickListener {
        void onClick();
    }

    public interface OnBackClickListener {
        void onClick();
    }

    public interface OnSeekListener {
        void onSeekStart();

        void onSeekEnd(int seekBarPosition);
    }

    public interface OnPlayStateClickListener {
        void onPlayStateClick();
    }
}
