/*
 * Renders one participant's tile in a live room: a base layout with an avatar, a Tencent
 * TXCloudVideoView, and overlays for name, microphone, lecture time and flower count. Binding
 * stores a light copy of an SLiveOnlineUser, whose txImUserId becomes the tile's key and is handed
 * to the video view; until showVideoView runs, the avatar covers the stream, and resetViews or
 * clearWrapper return the tile to an empty state. Time and flower overlays each have a top and a
 * bottom variant, chosen by whether the lecture is one_to_many_live. A ConstraintSet cloned once
 * from the root layout is reused by setRatio and setMath to switch between a fixed aspect and
 * filling the parent.
 */
package com.quanevan.tyty.inst.ui.live.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.quanevan.common.Utils.SystemUtils;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.AutoConstraintLayout;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.UserVideoChecker;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import solid.ren.skinlibrary.apply.SkinFacade;

public class LiveViewWrapper extends AutoConstraintLayout {

    private ViewGroup timeLayout;
    private ViewGroup timeTopLayout;
    private ImageView micImage;
    public String photoUrl;
    private TextView nameText;
    private TextView timeText;
    private ImageView headImage;
    private ImageView stateBgImage;
    private ViewGroup itemContainer;
    private ConstraintLayout rootLayout;
    private TextView timeTopText;
    private AutoLinearLayout flowTopLayout;
    private TextView topFlowerText;
    private AutoLinearLayout flowBottomLayout;
    private TextView bottomFlowerText;
    private ViewGroup trtcContainer;

    /**
     * Optional; setUserLeave consults it so a tile whose user still has video is not covered by
     * the leave image.
     */
    private UserVideoChecker liveViewStatus;

    private int referViewId;

    /**
     * Initialised after the superclass constructor has run, so getContext is already valid; the
     * same pixel size is applied to all four overlay texts.
     */
    private final int fontSize = ViewUtils.getResourceSizePx(getContext(), R.dimen.font_text_t10);
    private LiveRoomState shareData;
    /**
     * When true, setInvalid returns at once and leaves the video view untouched.
     */
    private boolean justPlaceHolder;
    /**
     * Last value passed to setMicShow, used to restore the icon after full screen ends.
     */
    private boolean micShow;
    private AutoRelativeLayout sendFlowLayout;
    private boolean startStream;

    /**
     * Returns null until a user is held.
     */
    public Object getKey() {
        return getKeyString();
    }

    public String getKeyString() {
        return holdUser != null ? holdUser.txImUserId : null;
    }

    /**
     * ratio: 4:3
     */
    private String ratio = "4:3";

    public boolean fullScreen;

    private View firstParent;

    private OnClickListener giveFlowerListener;

    private View progressView;

    public void setFirstParent(View firstParent) {
        this.firstParent = firstParent;
    }

    public View getFirstParent() {
        return firstParent;
    }

    public interface WrapperClickListener {
        void onSingleTap(SLiveOnlineUser holdUser);

        void onDoubleTap2(SLiveOnlineUser holdUser);
    }

    public interface FlowerSendListener {
        void onFlowerSend(SLiveOnlineUser holdUser);
    }

    public void setILiveViewStatus(UserVideoChecker liveViewStatus) {
        this.liveViewStatus = liveViewStatus;
    }

    //是否仅为占位符
    public void setJustPlaceHolder(boolean justPlaceHolder) {
        this.justPlaceHolder = justPlaceHolder;
    }

    public LiveViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LiveViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // getId returns -1 (View.NO_ID) when no id was given; then initViews is skipped and every
        // child view field stays null, so such an instance cannot be configured.
        if (getId() == -1) { // 必须设置一个ID
            Log.e("LiveViewWrapper", "LiveViewWrapper: 必须设置一个ID");
        } else {
            initViews();
        }
    }

    public LiveViewWrapper(@NonNull Context context, String ratio) {
        super(context);
        this.ratio = ratio;
        initViews();
    }

    /**
     * Same as passing the default 4:3 ratio.
     */
    public LiveViewWrapper(@NonNull Context context) {
        this(context, "4:3");
    }

    private void initViews() {
        // Inflated with this as root, so the lookups below search the freshly attached children.
        LayoutInflater.from(getContext()).inflate(R.layout.live_view_base_wrapper, this);
        micImage = (ImageView) findViewById(R.id.live_rtc_mic_img);
        SkinFacade.setImageViewSrc(micImage, R.drawable.ic_live_video_microphone_off);
        timeLayout = (ViewGroup) findViewById(R.id.live_rtc_time_layout);
        timeTopLayout = (ViewGroup) findViewById(R.id.live_rtc_time_top_layout);
        nameText = (TextView) findViewById(R.id.live_rtc_item_name);
        timeText = (TextView) findViewById(R.id.live_rtc_time_txt);
        timeTopText = (TextView) findViewById(R.id.live_rtc_time_top_txt);
        headImage = (ImageView) findViewById(R.id.live_rtc_item_bg_img);
        stateBgImage = (ImageView) findViewById(R.id.live_rtc_change_state_bg_img);
        sendFlowLayout = (AutoRelativeLayout) findViewById(R.id.live_rtc_send_flow_layout);
        flowTopLayout = (AutoLinearLayout) findViewById(R.id.live_rtc_flow_top_layout);
        topFlowerText = (TextView) findViewById(R.id.live_rtc_flow_top_count);
        flowBottomLayout = (AutoLinearLayout) findViewById(R.id.live_rtc_flow_bottom_layout);
        bottomFlowerText = (TextView) findViewById(R.id.live_rtc_flow_bottom_count);
        txVideoView = findViewById(R.id.live_trtcview_txview);

        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        topFlowerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        bottomFlowerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

        progressView = findViewById(R.id.live_rtc_video_progress);

        trtcContainer = (ViewGroup) findViewById(R.id.live_trtcview_container);
        setBackgroundColor(Color.TRANSPARENT);

        itemContainer = (ViewGroup) findViewById(R.id.live_rtc_item_container);
        stateBgImage.setVisibility(GONE);

        rootLayout = findViewById(R.id.live_view_wrapper);
        // Cloned after inflation so it starts from the XML constraints; setRatio and setMath then
        // edit this one set, so their changes build on each other.
        constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
    }

    private ConstraintSet constraintSet;

    public void setRatio(String ratio) {
        // The root's layout params must be LinearLayout.LayoutParams, otherwise this cast throws
        // ClassCastException; WRAP_CONTENT lets the root take the container's derived height.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rootLayout.setLayoutParams(layoutParams);

        constraintSet.constrainWidth(itemContainer.getId(), ConstraintSet.MATCH_CONSTRAINT);
        constraintSet.constrainHeight(itemContainer.getId(), ConstraintSet.MATCH_CONSTRAINT);
        constraintSet.connect(itemContainer.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        constraintSet.connect(itemContainer.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        constraintSet.connect(itemContainer.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(itemContainer.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        // ConstraintLayout reads the ratio as width:height with the width spanning the parent, so
        // a 400 px wide container with 4:3 gets 300 px of height.
        constraintSet.setDimensionRatio(itemContainer.getId(), ratio);
        constraintSet.applyTo(rootLayout);
    }

    /**
     * Counterpart of setRatio. The height is MATCH_PARENT, and a null dimension ratio clears
     * the aspect, so the container fills its parent.
     */
    public void setMath() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        rootLayout.setLayoutParams(layoutParams);

        // Sets the same size and edge constraints as setRatio, so switching back only needs the
        // ratio restored.
        constraintSet.constrainWidth(itemContainer.getId(), ConstraintSet.MATCH_CONSTRAINT);
        constraintSet.constrainHeight(itemContainer.getId(), ConstraintSet.MATCH_CONSTRAINT);
        constraintSet.connect(itemContainer.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        constraintSet.connect(itemContainer.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        constraintSet.connect(itemContainer.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(itemContainer.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        constraintSet.setDimensionRatio(itemContainer.getId(), null);
        constraintSet.applyTo(rootLayout);
    }

    /**
     * The container that receives tap gestures and the ratio constraints.
     */
    public ViewGroup getmContainer() {
        return itemContainer;
    }

    public ConstraintLayout getmRootView() {
        return rootLayout;
    }

    /**
     * Skips all work for placeholder tiles. For calls from setHoldUser the user is already stored,
     * so whenever the video view exists the first branch runs and only the view's user id changes.
     */
    public void setInvalid(String txImUserId) {
        if (justPlaceHolder) {
            return;
        }
        // 已经用过一回，保留之，即使txid 不一样，但还是同一个View，不需要reset
        if (isVideoReady()) {
            txVideoView.setUserId(txImUserId);
            return;
        }
        if (txImUserId == null) {
            LSLogUtils.dAli("用户直播ID为空");
            return;
        }

        // A fresh binding gets a black background and stays INVISIBLE until showVideoView reveals
        // it.
        txVideoView.setBackgroundColor(Color.BLACK);
        txVideoView.setUserId(txImUserId);
        txVideoView.setVisibility(INVISIBLE);
    }

    private TXCloudVideoView txVideoView;

    public TXCloudVideoView getTxVideoView() {
        return txVideoView;
    }

    /**
     * Only checks that a user is held and the video view was found; it says nothing about whether
     * a stream is playing.
     */
    public boolean isVideoReady() {
        return getHoldUser() != null && getTxVideoView() != null;
    }

    /**
     * A null listener is ignored, leaving any earlier touch listener in place.
     */
    public void setWrapperOnClickListener(WrapperClickListener listener) {
        if (listener == null) {
            return;
        }
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener());
        // onSingleTapConfirmed fires only after the double-tap timeout passes without a second
        // tap, so a double tap never also reports a single tap.
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The user is read at tap time, so the listener receives whoever the tile holds
                // then, possibly null.
                listener.onSingleTap(getHoldUser());
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                listener.onDoubleTap2(getHoldUser());
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

        OnTouchListener videoOnTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true claims ACTION_DOWN so the rest of the gesture reaches the
                // detector; it also keeps the container's own touch handling from seeing these
                // events.
                return true;
            }
        };

        getmContainer().setOnTouchListener(videoOnTouchListener);
    }

    public void setMicShow(boolean micOn) {
        micImage.setVisibility(micOn ? VISIBLE : GONE);
        micShow = micOn;
    }

    public void setReferViewId(int referViewId) {
        this.referViewId = referViewId;
    }

    /**
     * Returns 0 when no refer id was set or this view has no parent, so callers can treat 0 as no
     * reference.
     */
    public int getReferViewId() {
        if (isReferViewAttached()) {
            return referViewId;
        } else {
            return 0;
        }
    }

    public boolean isReferViewAttached() {
        return getParent() != null && referViewId != 0;
    }

    /**
     * one_to_many_live uses the top time row and every other type the bottom one; the other row is
     * hidden so only one shows.
     */
    public void setLectureTime(String lectureTime, eLectureType lectureType) {
        if (lectureType == eLectureType.one_to_many_live) {
            timeLayout.setVisibility(GONE);
            timeTopLayout.setVisibility(View.VISIBLE);
            timeTopText.setText(lectureTime);
        } else {
            timeTopLayout.setVisibility(GONE);
            timeLayout.setVisibility(View.VISIBLE);
            timeText.setText(lectureTime);
        }
    }

    public void setLectureFlower(String lectureFlower, eLectureType lectureType) {

        if (lectureType == eLectureType.one_to_many_live) {
            flowBottomLayout.setVisibility(GONE);
            flowTopLayout.setVisibility(View.VISIBLE);
            // The top variant drops its background drawable.
            flowTopLayout.setBackground(null);
            topFlowerText.setText(lectureFlower);
        } else {
            flowTopLayout.setVisibility(GONE);
            flowBottomLayout.setVisibility(VISIBLE);
            bottomFlowerText.setText(lectureFlower);
        }
        // Writes the count back to the held user so a later read of lectureFlower returns what is
        // displayed.
        if (getHoldUser() != null) {
            getHoldUser().lectureFlower = lectureFlower;
        }
    }

    /**
     * Unlike setLectureFlower this only updates text and leaves row visibility as it is.
     */
    public void setFlowerCount(String flowerCount, eLectureType lectureType) {
        if (lectureType == eLectureType.one_to_many_live) {
            topFlowerText.setText(flowerCount);
        } else {
            bottomFlowerText.setText(flowerCount);
        }
    }

    public void setSendFlowVisibility(int visibility) {
        sendFlowLayout.setVisibility(visibility);
    }

    /**
     * Shares sendFlowLayout's click slot with setGiveFlowerListener; whichever is called last
     * wins.
     */
    public void setOnClickSendFlowerlistener(final FlowerSendListener flowerSendListener) {
        sendFlowLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be non-null; it receives the user held at click time.
                flowerSendListener.onFlowerSend(getHoldUser());
            }
        });
    }

    public void hideTimeLayouts() {
        timeLayout.setVisibility(GONE);
        timeTopLayout.setVisibility(GONE);
    }

    /**
     * A null user is ignored. Name and photo come from the full user while the held user is its
     * light copy; hasFlower false hides both flower rows.
     */
    private void bindUser(SLiveOnlineUser onlineUser, boolean micOn, boolean hasFlower, eLectureType lectureType) {
        SystemUtils.logCallStack(6);
        if (onlineUser == null) {
            return;
        }
        SLiveOnlineUser lightOnlineUser = SLiveOnlineUser.transformToLightOnlineUser(onlineUser);
        // setHoldUser also binds the user id to the video view through setInvalid.
        setHoldUser(lightOnlineUser);

        nameText.setVisibility(VISIBLE);
        nameText.setText(UserNameHelper.getDisplayName(onlineUser));
        nameText.setVisibility(VISIBLE);

        photoUrl = onlineUser.photourl;
        loadPhoto();
        setMicShow(micOn);

        stateBgImage.setVisibility(INVISIBLE);
        if (hasFlower) {
            setLectureFlower(onlineUser.lectureFlower, lectureType);
        } else {
            flowBottomLayout.setVisibility(GONE);
            flowTopLayout.setVisibility(GONE);
        }
    }

    //学生上台
    public void showStudentOnPlatform(SLiveOnlineUser student) {
        if (student == null || student == null) {
            return;
        }
        SLiveOnlineUser lightOnlineUser = SLiveOnlineUser.transformToLightOnlineUser(student);
        setHoldUser(lightOnlineUser);
        nameText.setVisibility(VISIBLE);
        nameText.setText(UserNameHelper.getDisplayName(student));
        nameText.setVisibility(VISIBLE);

        // Unlike bindUser, the on-platform image is shown over the tile and the mic icon is forced
        // on.
        stateBgImage.setVisibility(VISIBLE);
        SkinFacade.setImageViewSrc(stateBgImage, R.drawable.img_default_student_on_platfrom);

        photoUrl = lightOnlineUser.photourl;
        loadPhoto();
        setMicShow(true);
    }

    /**
     * Falls back to the default head drawable when photoUrl is null or empty.
     */
    private void loadPhoto() {
        if (!TextUtils.isEmpty(photoUrl)) {
            AppGlobals.contentObserver.showOriginalPlain(photoUrl, headImage);
        } else {
            SkinFacade.setImageViewSrc(headImage, R.drawable.ls_head);
        }
    }

    public void bindOneToOneUser(SLiveOnlineUser student, boolean micOn) {
        bindUser(student, micOn, false, eLectureType.one_to_one_live);
    }

    /**
     * Mic icon on, no flower rows, one-to-many layout.
     */
    public void bindLiveUser(SLiveOnlineUser user) {
        bindOneToManyUser(user, true, false);
    }

    public void bindLiveUserWithFlower(SLiveOnlineUser user) {
        bindOneToManyUser(user, true, true);
    }

    public void bindOneToManyUser(SLiveOnlineUser user, boolean micOn, boolean hasFlower) {
        bindUser(user, micOn, hasFlower, eLectureType.one_to_many_live);
    }

    //设置上台占位图
    public void setOnPlatFormEmptyWrapper() {
        SkinFacade.setImageViewSrc(headImage, R.drawable.img_default_head_student);
    }

    /**
     * Does nothing while the checker reports video for this tile's user. Without shareData the
     * default teacher or student leave image is used; with it, useLeaveImage false shows the
     * user's photo instead.
     */
    public void setUserLeave(boolean isTeacher) {
        if (liveViewStatus != null && liveViewStatus.hasVideo(getTxUserId())) {
            return;
        }
        SystemUtils.init();
        if (shareData != null && !shareData.useLeaveImage()) {
            // 用户提过头像
            if (!TextUtils.isEmpty(photoUrl)) {
                AppGlobals.contentObserver.showOriginalPlain(photoUrl, stateBgImage);
            } else {
                SkinFacade.setImageViewSrc(stateBgImage, R.drawable.ls_head);
            }
        } else {
            SkinFacade.setImageViewSrc(stateBgImage, isTeacher ? R.drawable.img_default_live_teacher_leave : R.drawable.img_default_live_student_leave);
        }
        // The state image stays over the tile until a later bind changes it; bindUser sets it
        // INVISIBLE.
        stateBgImage.setVisibility(VISIBLE);
    }

    public void clearWrapper() {
        resetViews();
        nameText.setVisibility(GONE);
        micImage.setVisibility(GONE);
        // Runs last so its placeholder replaces whatever resetViews drew from the retained
        // photoUrl.
        setOnPlatFormEmptyWrapper();
    }

    /**
     * Only the bottom flower row is toggled; the top row is left unchanged. No-op without a held
     * user.
     */
    public void setNameAndFlowVisible(boolean visible, boolean withFlower) {
        if (getHoldUser() == null) {
            return;
        }
        nameText.setVisibility(visible ? VISIBLE : GONE);
        if (withFlower) {
            setSendFlowVisibility(visible ? VISIBLE : GONE);
            flowBottomLayout.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void resetViews() {
        // The held user and its video binding are cleared, but photoUrl is kept, so loadPhoto
        // below redraws the last photo.
        holdUser = null;
        txVideoView.setUserId(null);
        micImage.setImageDrawable(SkinFacade.getSkinDrawable(R.drawable.ic_live_video_microphone_on));
        loadPhoto();
        headImage.setVisibility(VISIBLE);
        if (txVideoView != null) txVideoView.setVisibility(INVISIBLE);
        nameText.setVisibility(INVISIBLE);
        flowTopLayout.setVisibility(INVISIBLE);
        flowBottomLayout.setVisibility(INVISIBLE);
        timeLayout.setVisibility(INVISIBLE);
        timeTopLayout.setVisibility(INVISIBLE);
    }

    private SLiveOnlineUser holdUser;

    /**
     * The argument must be non-null, since its txImUserId is read right away.
     */
    public void setHoldUser(SLiveOnlineUser holdUser) {
        this.holdUser = holdUser;
        setInvalid(holdUser.txImUserId);
    }

    public SLiveOnlineUser getHoldUser() {
        return holdUser;
    }

    public String getTxUserId() {
        return holdUser != null ? holdUser.txImUserId : null;
    }

    /**
     * Padding goes on every side except the name's right edge and the other texts' left edge.
     */
    public void setTextPadding(int padding) {
        nameText.setPadding(padding, padding, 0, padding);
        timeText.setPadding(0, padding, padding, padding);
        topFlowerText.setPadding(0, padding, padding, padding);
        bottomFlowerText.setPadding(0, padding, padding, padding);
    }

    public TextView getTimerTv() {
        return timeText;
    }

    public void setMicStatus(boolean micOpen) {
        micImage.setImageDrawable(SkinFacade.getSkinDrawable(micOpen ? R.drawable.ic_live_video_microphone_off : R.drawable.ic_live_video_microphone_on));
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    public void setTime(String time) {
        timeText.setText(time);
    }

    public void setTopFlower(String topFlower) {
        topFlowerText.setText(topFlower);
    }

    public void setBottomFlower(String bottomFlower) {
        bottomFlowerText.setText(bottomFlower);
    }

    public void showPlaceholder() {
        loadPhoto();
        headImage.setVisibility(VISIBLE);
        if (getTxVideoView() != null) getTxVideoView().setVisibility(INVISIBLE);
        LSLogUtils.d("显示占位图");
    }

    public void hideHeadImage() {
        headImage.setVisibility(GONE);
        LSLogUtils.d("隐藏头像");
    }

    /**
     * Counterpart of showPlaceholder: the head image becomes GONE, not INVISIBLE, so it frees its
     * space.
     */
    public void showVideoView() {
        hideHeadImage();
        if (getTxVideoView() != null) getTxVideoView().setVisibility(VISIBLE);
    }

    /**
     * Only stored for callers; nothing else in this class acts on it.
     */
    public void setStartStream(boolean startStream) {
        this.startStream = startStream;
    }

    //流是否调用成功
    public boolean isStartStream() {
        return startStream;
    }


    public void setGiveFlowerBtnState(boolean enable) {
    }

    public void setGiveFlowerListener(OnClickListener giveFlowerListener) {
        this.giveFlowerListener = giveFlowerListener;
        if(sendFlowLayout!=null){
            sendFlowLayout.setOnClickListener(this.giveFlowerListener);
        }
    }

    public void setGiveFlowerAble(boolean giveFlowerAble) {
        // Only enables or disables the click area; its visibility is set separately through
        // setSendFlowVisibility.
        if(sendFlowLayout!=null) {
            sendFlowLayout.setEnabled(giveFlowerAble);
        }
    }


    private View fullView;

    public void setFullView(View fullView) {
        this.fullView = fullView;
    }

    /**
     * Entering full screen always hides the mic; leaving restores it from the value last passed to
     * setMicShow.
     */
    public void setFullScreenState(boolean fullScreen) {
        this.fullScreen =fullScreen;
        if(fullScreen){
            //全屏时隐藏mic
            micImage.setVisibility(View.GONE);
        }else {
            micImage.setVisibility(micShow?View.VISIBLE:View.GONE);
        }
    }
    public void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Read by setUserLeave to choose between the user's photo and the default leave image.
     */
    public void setShareData(LiveRoomState shareData) {
        this.shareData = shareData;
    }
}
