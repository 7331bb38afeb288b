/*
 * Renders one tile of the live classroom grid: it inflates its own layout, holds the user it
 * shows, and updates that user's avatar, name, mic icon, timer, progress view and flower controls.
 * Zoom and mirror controls each come as a pair, one pinned top-left and one top-right. The set and
 * hide methods show one of a pair and recompute its constraints through layoutVideoView.
 * Full-screen layout sizes these controls and the flower button from the measured view given to
 * setFullView, so that view must be set first. Clicks report the user held at click time.
 */
package com.quanevan.tyty.inst.ui.live_v2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.AutoConstraintLayout;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 课堂模式--单个容器封装
 */
public class LiveViewWrapper extends AutoConstraintLayout {

    private TextView nameTv;
    private TextView timeTv;
    private ImageView bgImg;
    private ImageView micImg;
    private ImageView timeFlagImg;

    private AutoRelativeLayout giveFlowerBtn;

    /**
     * Remembers the last setMicShow choice so that leaving full screen can restore the mic icon,
     * which full screen hides unconditionally.
     */
    private boolean micVisible;

    private PercentLinearLayout rightBar;
    private PercentLinearLayout leftBar;
    private PercentLinearLayout flowerLeftLayout, flowerRightLayout;
    private TextView flowerCountLeft, flowerCountRight;

    private ImageView zoomImgDef;
    private CheckBox mirrorBoxDef;
    private ImageView zoomImg;
    private CheckBox mirrorBox;

    private TextView flowCountView;

    /**
     * Callback for taps on the whole tile and on either flower area; both receive the user held at
     * tap time, which is null if none was bound.
     */
    public interface WrapperClickListener {
        //視圖被點擊
        void onWrapperClick(SUser holdUser);

        //獻花被點擊
        void onFlowerClick(SUser holdUser);
    }

    private SUser holdUser;

    public void setHoldUser(SUser holdUser) {
        this.holdUser = holdUser;
    }

    public SUser getHoldUser() {
        return holdUser;
    }

    private View progressView;

    /**
     * Pixel size taken from a dimension resource; initViews applies it with COMPLEX_UNIT_PX so it
     * is not scaled again.
     */
    private final int textSize = ViewUtils.getResourceSizePx(getContext(), R.dimen.normal_text_size);

    public LiveViewWrapper(Context context, @IdRes int id) {
        super(context);
        this.setId(id);
        initViews();
    }

    public LiveViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LiveViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Unlike the other constructors, this one requires an id from the XML attributes. Without
        // one it logs and returns before inflating, so every child view field stays null.
        if (getId() == -1) {
            Log.e("LiveViewWrapper", "LiveViewWrapper: 必须设置一个ID");
            return;
        }
        initViews();
    }

    public void reset() {

    }

    private void initViews() {
        // Inflates into this view itself, so the returned root is this wrapper and the layout's
        // children become its content.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.live_view_wrapper, this);

        micImg = rootView.findViewById(R.id.lite_rtc_mic_img);
        SkinFacade.setImageViewSrc(micImg, R.drawable.mic_n);

        timerLayout = (ViewGroup) rootView.findViewById(R.id.lite_rtc_time_layout);
        nameTv = (TextView) rootView.findViewById(R.id.lite_rtc_item_name);
        timeTv = (TextView) rootView.findViewById(R.id.lite_rtc_time_txt);
        timeFlagImg = (ImageView) rootView.findViewById(R.id.lite_rtc_time_img);
        bgImg = (ImageView) rootView.findViewById(R.id.lite_rtc_item_bg_img);

        giveFlowerBtn = (AutoRelativeLayout) rootView.findViewById(R.id.lite_rtc_flow_btn);

        rightBar = (PercentLinearLayout) rootView.findViewById(R.id.ll_function_right_bar);
        leftBar = (PercentLinearLayout) rootView.findViewById(R.id.ll_function_left_bar);

        flowerRightLayout = (PercentLinearLayout) rootView.findViewById(R.id.ll_function_flower_right);
        flowerLeftLayout = (PercentLinearLayout) rootView.findViewById(R.id.ll_function_flower_left);
        flowerCountRight = (TextView) rootView.findViewById(R.id.tv_flower_count_right);
        flowerCountLeft = (TextView) rootView.findViewById(R.id.tv_flower_count_left);

        flowCountView = rootView.findViewById(R.id.lite_rtc_flow_count);

        zoomImgDef = (ImageView) findViewById(R.id.lite_rtc_zoom_screen_img_def);
        zoomImg = (ImageView) findViewById(R.id.lite_rtc_zoom_screen_img);
        mirrorBox = (CheckBox) findViewById(R.id.lite_rtc_mirror_img);
        mirrorBoxDef = (CheckBox) findViewById(R.id.lite_rtc_mirror_img_def);

        // This first layout runs before the wrapper has a parent, so getReferViewId returns 0 and
        // both zoom icons get the 75-unit size. zoomImg is pinned left and zoomImgDef right.
        layoutVideoView(zoomImgDef, false, false);
        layoutVideoView(zoomImg, false, true);


        nameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        timeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        progressView = rootView.findViewById(R.id.lite_rtc_video_progress);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Passing null detaches all three click handlers; the flower button wired through
     * setGiveFlowerListener is separate and stays untouched.
     */
    public void setWrapperOnClickListener(@Nullable final WrapperClickListener listener) {
        if (listener == null) {
            setOnClickListener(null);
            flowerRightLayout.setOnClickListener(null);
            flowerLeftLayout.setOnClickListener(null);
            return;
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getHoldUser is read when the tap happens, so binding another user later needs no
                // new listener.
                listener.onWrapperClick(getHoldUser());
            }
        });

        flowerRightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFlowerClick(getHoldUser());
            }
        });

        flowerLeftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFlowerClick(getHoldUser());
            }
        });

    }

    /**
     * Changes only visibility; the icon image itself is set by showMicStatus, setMicStatus or
     * bindOnlineUser.
     */
    public void setMicShow(boolean fShow) {
        micImg.setVisibility(fShow ? VISIBLE : GONE);
        micVisible = fShow;
    }

    /**
     * bindUser, bindUserView and bindUserInfo leave the tile in the same state: user held, avatar
     * shown and loaded from photourl, name set, mic icon hidden.
     */
    public void bindUser(SUser user) {
        bgImg.setVisibility(VISIBLE);
        //当前用户信息
        setHoldUser(user);
        nameTv.setText(UserNameHelper.getDisplayName(user));
        AppGlobals.contentObserver.showOriginalPlain(user.photourl, bgImg);
        setMicShow(false);
    }

    public void bindUserView(SUser userInfo) {
        setHoldUser(userInfo);
        bgImg.setVisibility(VISIBLE);
        //当前用户信息
        nameTv.setText(UserNameHelper.getDisplayName(userInfo));
        AppGlobals.contentObserver.showOriginalPlain(userInfo.photourl, bgImg);
        setMicShow(false);
    }

    private int referViewId;

    public void setReferViewId(int referViewId) {
        this.referViewId = referViewId;
    }

    public int getReferViewId() {
        // The stored id counts only while the wrapper is attached to a parent; when it is detached
        // or the id was never set, callers and layoutVideoView see 0.
        return hasReferView() ? referViewId : 0;
    }

    public boolean hasReferView() {
        return getParent() != null && referViewId != 0;
    }

    private ViewGroup timerLayout;

    public void showTimer(String timerText) {
        timerLayout.setVisibility(VISIBLE);
        timeTv.setText(timerText);
    }

    public void hideTimer() {
        timerLayout.setVisibility(GONE);
    }

    /**
     * 绑定在线用户
     *
     * @param user    在线用户信息
     */
    public void bindOnlineUser(SLiveOnlineUser user) {
        setHoldUser(user);
        bgImg.setVisibility(VISIBLE);
        nameTv.setText(UserNameHelper.getDisplayName(user));
        AppGlobals.contentObserver.showOriginalPlain(user.photourl, bgImg);
        setMicShow(true);
        // Forces the mic icon visible and picks mic_p when the user is muted, mic_n otherwise.
        micImg.setImageDrawable(SkinFacade.getSkinDrawable(user.isMute ? R.drawable.mic_p : R.drawable.mic_n));
    }


    /**
     * 绘制自己的信息
     *
     * @param user      用户信息
     * @param micStatus 该用户麦克风状态
     */
    public void setMyLiveWrapper(SUser user, boolean micStatus) {
        setHoldUser(user);
        bgImg.setVisibility(VISIBLE);
        // Here micStatus decides whether the mic icon is visible at all, not which image it shows.
        setMicShow(micStatus);
        AppGlobals.contentObserver.showOriginalPlain(user.photourl, bgImg);
        nameTv.setText(UserNameHelper.getDisplayName(user));
    }

    /**
     * 绑定用户本来的信息
     *
     * @param user    用户信息
     */
    public void bindUserInfo(SUser user) {
        setHoldUser(user);
        bgImg.setVisibility(VISIBLE);
        nameTv.setText(UserNameHelper.getDisplayName(user));
        AppGlobals.contentObserver.showOriginalPlain(user.photourl, bgImg);
        setMicShow(false);
    }

    public void showMicStatus(boolean status) {
        // Unlike setMicStatus, this also makes the icon visible and records that in micVisible for
        // the full-screen restore.
        setMicShow(true);
        micImg.setImageDrawable(SkinFacade.getSkinDrawable(status ? R.drawable.mic_p : R.drawable.mic_n));
    }

    /**
     * TextView.setTextSize(float) takes scaled sp, unlike the pixel size applied in initViews, so
     * the same number gives a different size here.
     */
    public void setTextSize(int size) {
        nameTv.setTextSize(size);
        timeTv.setTextSize(size);
    }

    public void setTextPadding(int horizontalPadding) {
        // Only outer edges are padded: the name gets left, top and bottom, the timer right, top
        // and bottom, so the gap between the two stays unpadded.
        nameTv.setPadding(horizontalPadding, horizontalPadding, 0, horizontalPadding);
        timeTv.setPadding(0, horizontalPadding, horizontalPadding, horizontalPadding);
    }

    public TextView getTimerTv() {
        return timeTv;
    }

    public ImageView getTimeFlagView() {
        return timeFlagImg;
    }

    public void setMicStatus(boolean status) {
        micImg.setImageDrawable(SkinFacade.getSkinDrawable(status ? R.drawable.mic_p : R.drawable.mic_n));
    }

    public void setName(String name) {
        nameTv.setText(name);
    }

    public void setTime(String time) {
        timeTv.setText(time);
    }

    public void setZoomScreenClickListener(View.OnClickListener listener) {
        zoomImgDef.setOnClickListener(listener);
        zoomImg.setOnClickListener(listener);
    }

    public void setMirrorListner(View.OnClickListener listener){
        mirrorBoxDef.setOnClickListener(listener);
        mirrorBox.setOnClickListener(listener);
    }

    /**
     * true shows the left-pinned mirrorBox and hides the right-pinned mirrorBoxDef; false does the
     * reverse. bringToFront keeps the shown box above its siblings. Both boxes are then laid out
     * for normal mode, so calling this in full screen undoes the full-screen sizing.
     */
    public void setMirrorEnabled(boolean showCloable){
        if(showCloable){
            mirrorBoxDef.setVisibility(GONE);
            mirrorBox.setVisibility(VISIBLE);
            mirrorBox.bringToFront();
        }else{
            mirrorBox.setVisibility(GONE);
            mirrorBoxDef.setVisibility(VISIBLE);
            mirrorBoxDef.bringToFront();
        }

        layoutVideoView(mirrorBoxDef, false, false);
        layoutVideoView(mirrorBox, false, true);
    }

    public void hideMirror(){
        mirrorBox.setVisibility(GONE);
        mirrorBoxDef.setVisibility(GONE);
    }

    /**
     * Same pattern as setMirrorEnabled for the zoom icons: true shows the left-pinned zoomImg,
     * false the right-pinned zoomImgDef, and both revert to normal-mode layout.
     */
    public void setZoomMode(boolean isZoomMode) {
        if (isZoomMode) {
            zoomImgDef.setVisibility(GONE);
            zoomImg.setVisibility(VISIBLE);
            zoomImg.bringToFront();
        } else {
            zoomImg.setVisibility(GONE);
            zoomImgDef.setVisibility(VISIBLE);
            zoomImgDef.bringToFront();
        }
        layoutVideoView(zoomImgDef, false, false);
        layoutVideoView(zoomImg, false, true);
    }

    public void hideZoom(){
        zoomImgDef.setVisibility(GONE);
        zoomImg.setVisibility(GONE);
    }

    /**
     * Returns the tile to its avatar state by hiding the mirror controls and the progress view;
     * the zoom controls are left as they are.
     */
    public void showBackground() {
        hideMirror();
        progressView.setVisibility(GONE);
        bgImg.setVisibility(VISIBLE);
    }

    public void showPhoto(String photoUrl) {
        showBackground();
        AppGlobals.contentObserver.showOriginalPlain(photoUrl, bgImg);
    }

    public void hideAvatar() {
        // INVISIBLE keeps the avatar's space in the layout, unlike GONE.
        bgImg.setVisibility(INVISIBLE);
        LSLogUtils.d("隐藏头像");
    }

    private OnClickListener giveFlowerListener;

    public void setGiveFlowerListener(View.OnClickListener listener) {
        this.giveFlowerListener = listener;
        // findViewById yields null when the layout lacks the button, and then the listener is only
        // stored.
        if (giveFlowerBtn != null) {
            giveFlowerBtn.setOnClickListener(listener);
        }
    }

    public void showGiveFlowerBtn() {
        if (giveFlowerBtn == null) {
            return;
        }
        // The button is shown only when the subject config reports achievements; otherwise its
        // visibility is left unchanged.
        if (AppGlobals.subjectConfig.isHasAchievement()) {
            giveFlowerBtn.setVisibility(VISIBLE);
            setGiveFlowerAble(true);
        }
    }

    public void setGiveFlowerAble(boolean ableClick) {
        if (giveFlowerBtn != null) {
            giveFlowerBtn.setClickable(ableClick);
        }
    }

    private View fullView;

    public void setFullView(View fullView) {
        this.fullView = fullView;
    }


    public boolean isFullScreen;

    /**
     * Full screen hides the mic icon regardless of micVisible, switches both zoom icons to the
     * small-screen drawable and enlarges all four zoom and mirror controls. Leaving restores the
     * mic icon from micVisible and the normal layout. Entering requires setFullView to have been
     * called with a measured view.
     */
    public void setFullScreenState(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        if (isFullScreen) {

             micImg.setVisibility(GONE);

            SkinFacade.setImageViewSrc(zoomImgDef, R.drawable.lite_screen_mode_small);
            SkinFacade.setImageViewSrc(zoomImg, R.drawable.lite_screen_mode_small);

            layoutVideoView(zoomImgDef, true, false);
            layoutVideoView(zoomImg, true, true);
            layoutVideoView(mirrorBoxDef, true, false);
            layoutVideoView(mirrorBox, true, true);
        } else {
             micImg.setVisibility(micVisible ? VISIBLE : GONE);

            SkinFacade.setImageViewSrc(zoomImgDef, R.drawable.lite_screen_mode_large);
            SkinFacade.setImageViewSrc(zoomImg, R.drawable.lite_screen_mode_large);

            layoutVideoView(zoomImgDef, false, false);
            layoutVideoView(zoomImg, false, true);
            layoutVideoView(mirrorBoxDef, false, false);
            layoutVideoView(mirrorBox, false, true);
        }
    }

    public void hideBottomContainer() {
        findViewById(R.id.lite_rtc_wrapper_bottom_container).setVisibility(INVISIBLE);
    }

    @SuppressLint("RestrictedApi")
    private void layoutVideoView(View view, boolean isFull, boolean isLeftLayout) {
        final int parentId = R.id.lite_rtc_wrapper_container;
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
        if (isFull) {
            layoutParams.width = AutoUtils.getPercentWidthSize(95);
            layoutParams.height = AutoUtils.getPercentWidthSize(95);
            if (isLeftLayout) {
                layoutParams.leftToLeft = parentId;
                // Pushes the control inward from the container edge. For a 1920 by 1080 full view
                // the margin is 960 - 720 = 240 px. A view narrower than 4/3 of its height gives a
                // negative margin, and an unmeasured view gives 0.
                layoutParams.leftMargin = fullView.getMeasuredWidth() / 2 - fullView.getMeasuredHeight() * 2 / 3;
            } else {
                layoutParams.rightToRight = parentId;
                layoutParams.rightMargin = fullView.getMeasuredWidth() / 2 - fullView.getMeasuredHeight() * 2 / 3;
            }
            layoutParams.topToTop = parentId;
        } else {
            if (getReferViewId() == R.id.lite_rtc_big_bg || getReferViewId() == 0) {
                layoutParams.width = AutoUtils.getPercentWidthSize(75);
                layoutParams.height = AutoUtils.getPercentWidthSize(75);
            } else {
                layoutParams.width = AutoUtils.getPercentWidthSize(55);
                layoutParams.height = AutoUtils.getPercentWidthSize(55);
            }
            if (isLeftLayout) {
                layoutParams.leftToLeft = parentId;
            } else {
                layoutParams.rightToRight = parentId;
            }
            layoutParams.topToTop = parentId;
        }
        view.setLayoutParams(layoutParams);
    }

    public void setGiveFlowerBtnState(boolean isFull) {
        layoutGiveFlowerBtn(giveFlowerBtn, isFull);
    }

    @SuppressLint("RestrictedApi")
    private void layoutGiveFlowerBtn(View view, boolean isFull) {
        final int parentId = R.id.lite_rtc_wrapper_container;
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
        if (isFull) {
            layoutParams.width = AutoUtils.getPercentWidthSize(162);
            layoutParams.height = AutoUtils.getPercentWidthSize(75);
            layoutParams.rightToRight = parentId;
            layoutParams.rightMargin = fullView.getMeasuredWidth() / 2 - fullView.getMeasuredHeight() * 2 / 3;
            layoutParams.topToTop = parentId;
        } else {
            layoutParams.width = AutoUtils.getPercentWidthSize(108);
            layoutParams.height = AutoUtils.getPercentWidthSize(50);
            layoutParams.rightToRight = parentId;
            layoutParams.topToTop = parentId;
        }
        view.setLayoutParams(layoutParams);
    }

    public void showProgress() {
        progressView.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        progressView.setVisibility(GONE);
    }


    private boolean functionBarOnLeft;

    /**
     * onLeft is stored even when hiding, and at most one of the two bars is ever visible.
     */
    public void setShowFunctionBar(boolean show, boolean onLeft) {
        functionBarOnLeft = onLeft;
        if (show) {
            if (onLeft) {
                rightBar.setVisibility(View.GONE);
                leftBar.setVisibility(View.VISIBLE);
            } else {
                rightBar.setVisibility(View.VISIBLE);
                leftBar.setVisibility(View.GONE);
            }
        } else {
            rightBar.setVisibility(View.GONE);
            leftBar.setVisibility(View.GONE);
        }
    }

    public void setFlowerCount(String count) {
        // flowCountView is null if the inflated layout lacks that id, and the count is then
        // dropped.
        if (flowCountView != null) {
            flowCountView.setText(count);
        }
    }

    /**
     * Null until a user has been bound.
     */
    public String getTxUserId() {
        return holdUser != null ? holdUser.txImUserId : null ;
    }
}
