/*
 * Builds the floating online-user list panel of a live room. Construction looks up the activity's
 * views, sets header texts and font sizes, and hooks up the close buttons. setupList then attaches
 * a LiveOnlineUsers source, which fills the pull-to-refresh list through this class's CellFactory
 * methods (createView2, bindView) and reports count, hand and mic events back to the header. A
 * shared compact flag switches between the full and compact layouts. It drives both the header
 * views and the per-row column visibility in bindView, and it moves and resizes the drag
 * container. Subclasses provide bindUserView and updatePlatformUser, and they can hook row
 * listeners through onTagBound; controller must be set via setController before actions use it.
 */
package com.quanevan.tyty.inst.ui.live.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.app.eLan;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.AutoConstraintLayout;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.LiveRoomState;
import com.quanevan.tyty.inst.ui.live.OnlineUserCell;
import com.quanevan.tyty.inst.ui.live.controller.LiveUserControl;
import com.quanevan.tyty.inst.ui.live_v2.LiveOnlineUsers;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;
import solid.ren.skinlibrary.apply.SkinHelper;

public abstract class OnlineListPanel<V extends LiveUserControl> implements CellFactory<SLiveOnlineUser>{

    protected VisibilityListener visibilityListener;



    /**
     * Lookups go through the activity, so every view this panel uses must sit in the activity's
     * current layout.
     */
    public <T extends View> T findView(int id) {
        return activity.findView(id);
    }

    /**
     * Receives the drag container's new visibility after toggleVisibility or hide.
     */
    public interface VisibilityListener{
        void onVisibilityChanged(int visibility);
    }

    public BaseActivity activity;

    LiveRoomState liveContext;

    private View headView;

    private AutoConstraintLayout titleLayout;

    private AutoConstraintLayout titleCompactLayout;

    private AutoLinearLayout containerLayout;

    private ImageView arrowIv;

    private ImageView arrowCompactIv;

    private TextView closeIv;

    private TextView closeCompactIv;

    private TextView onlineCountText;

    private DragLayout dragLayout;

    AutoLinearLayout hostSpeakerLayout;

    private TextView hostSpeakerName;

    AutoLinearLayout assSpeakerLayout;

    AutoLinearLayout assSpeakerStatusLayout;

    TextView assSpeakerName;

    View bannerView;

    ImageView chatEnableIv;

    ImageView chatEnableCompactIv;

    ImageView handEnableIv;

    ImageView handEnableCompactIv;

    ImageView micEnableIv;

    ImageView micEnableCompactIv;

    ImageView   assHandIv;

    ImageView   assUpPlatformIv;

    /**
     * Last user reported by onMicToggled with permitted true; never cleared here.
     */
    public SLiveOnlineUser enabledUser;

    /**
     * Last user reported by onMicToggled with permitted false, after updatePlatformUser has run
     * for it.
     */
    public SLiveOnlineUser disabledUser;

    /**
     * Package-visible and typed as the bound, so subclasses call it directly; getController casts
     * it back to V.
     */
    LiveUserControl controller;

    TextView   bannerSettingBtn;

    TextView bannerOnBtn;

    TextView bannerOffBtn;

    /**
     * True until the first switch into compact mode, whose Y position is applied one extra post
     * later.
     */
    private boolean firstPlacement = true;

    /**
     * Starts false, meaning the full layout. bindView reads it, so rows bound after a toggle match
     * the header mode.
     */
    boolean compact;

    private PullToRefreshListView onlineListView;

    private TextView userNameText;

    AutoRelativeLayout micStatusLayout;

    AutoRelativeLayout videoWindowStatusLayout;

    private TextView handCountText;

    private TextView toastTipText;

    /**
     * Fields are assigned before initViews because it reads liveContext and activity. Subclass
     * overrides run here, before the subclass constructor body.
     */
    public OnlineListPanel(BaseActivity activity,LiveRoomState liveContext,VisibilityListener
            visibilityListener){
        this.activity = activity;
        this.liveContext = liveContext;
        this.visibilityListener = visibilityListener;
        initViews();
    }

    void initViews() {
        // Runs first because it sets up the hand-count and name header views that the rest of the
        // setup and the list listener rely on.
        initHeaderTexts();
        headView = findView( R.id.head_online_list);
        titleLayout = (AutoConstraintLayout) findView( R.id.online_list_title);
        titleCompactLayout = (AutoConstraintLayout)findView(R.id.online_list_title_compact);
        containerLayout = (AutoLinearLayout) findView( R.id.live_rtc_online_list_container);
        onlineCountText = (TextView) findView( R.id.live_online_count_tv);
        dragLayout = (DragLayout) findView( R.id.live_online_list_layout);
        hostSpeakerLayout = (AutoLinearLayout) findView( R.id.host_speaker);
        hostSpeakerName = (TextView) findView( R.id.host_speaker_tv_name);
        assSpeakerLayout = (AutoLinearLayout) findView( R.id.ass_speaker);
        assSpeakerStatusLayout = (AutoLinearLayout) findView( R.id.ass_speaker_status);
        assSpeakerName = (TextView) findView( R.id.ass_speakerr_tv_name);
        bannerView = findView( R.id.banner);
        bannerSettingBtn = (TextView) findView( R.id.btn_banner_setting);
        bannerOnBtn = (TextView) findView( R.id.btn_banner_on);
        bannerOffBtn = (TextView) findView( R.id.btn_banner_off);
        chatEnableIv = (ImageView) findView( R.id.chat_enable_iv);
        handEnableIv = (ImageView) findView( R.id.hand_enable_iv);
        micEnableIv = (ImageView) findView( R.id.mic_enable_iv);
        arrowIv = (ImageView) findView( R.id.iv_list_arrow);
        arrowCompactIv = (ImageView) findView( R.id.iv_list_arrow_compact);
        chatEnableCompactIv = (ImageView) findView( R.id.chat_enable_compact_iv);
        handEnableCompactIv = (ImageView) findView( R.id.hand_enable_compact_iv);
        micEnableCompactIv = (ImageView) findView( R.id.mic_enable_compact_iv);
        assHandIv = (ImageView) findView( R.id.ass_hand_iv);
        assUpPlatformIv = (ImageView) findView( R.id.ass_up_platform_iv);
        onlineListView = (PullToRefreshListView) findView( R.id.recycle_online_list);
        toastTipText = (TextView) findView( R.id.tv_toast_tip);
        // The lecture's teacher must be non-null here, since its nickname is read without a check.
        hostSpeakerName.setText(liveContext.getLecture().teacher.nickname);
        // The online-count view may be missing from the layout, so it is null-checked here and in
        // updateOnlineCount.
        if (null!= onlineCountText) {
            onlineCountText.setText(String.format(SkinHelper.getSkinString(R.string.description_online_person_num_s), SkinHelper.getSkinString(R.string.description_live_default)));
        }
        // Passes 4f to DragLayout's out-of-space setting; how it is used lives in DragLayout.
        dragLayout.setOutSpaceScale(4f);
        closeIv = (TextView) findView( R.id.online_close_iv);
        closeCompactIv = (TextView) findView( R.id.online_close_compact_iv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
        closeCompactIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });

        // The assistant row is only made visible when the lecture has an assistant; otherwise it
        // keeps its layout visibility.
        if (liveContext.getLecture().assistant != null) {
            assSpeakerLayout.setVisibility(View.VISIBLE);
            assSpeakerName.setText(liveContext.getLecture().assistant.nickname);
        }

        // Only the live or assistant role sees the full-header arrow that switches layouts.
        if (liveContext.isAssistant() || liveContext.isLive()) {
            arrowIv.setVisibility(View.VISIBLE);
        }

        initTextSizes();
    }

    private void initTextSizes() {
        ((TextView)findView(R.id.user_name_tv)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                                            ViewUtils.getResourceSizePx(activity,
                                                                                        AppGlobals.kidsSetting.language == eLan.en ? com.quanevan.tyty.common.R.dimen.font_text_t6
                                                                                                : com.quanevan.tyty.common.R.dimen.font_text_t7));
        ((TextView)findView(R.id.iv_video_window_status)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                                                      ViewUtils.getResourceSizePx(activity,
                                                                                                  AppGlobals.kidsSetting.language == eLan.en ? com.quanevan.tyty.common.R.dimen.font_text_t6
                                                                                                          : com.quanevan.tyty.common.R.dimen.font_text_t7));
        ((TextView)findView(R.id.iv_mic_status)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                                             ViewUtils.getResourceSizePx(activity,
                                                                                         AppGlobals.kidsSetting.language == eLan.en ? com.quanevan.tyty.common.R.dimen.font_text_t6
                                                                                                 : com.quanevan.tyty.common.R.dimen.font_text_t7));
        ((TextView)findView(R.id.iv_chat_status)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                                              ViewUtils.getResourceSizePx(activity,
                                                                                          AppGlobals.kidsSetting.language == eLan.en ? com.quanevan.tyty.common.R.dimen.font_text_t6
                                                                                                  : com.quanevan.tyty.common.R.dimen.font_text_t7));
        ((TextView)findView(R.id.flower_tv)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                                         ViewUtils.getResourceSizePx(activity,
                                                                                     AppGlobals.kidsSetting.language == eLan.en ? com.quanevan.tyty.common.R.dimen.font_text_t6
                                                                                             : com.quanevan.tyty.common.R.dimen.font_text_t7));
        ((TextView)findView(R.id.iv_hand_status)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                                        ViewUtils.getResourceSizePx(activity,
                                                                                    AppGlobals.kidsSetting.language == eLan.en ? com.quanevan.tyty.common.R.dimen.font_text_t6
                                                                                            : com.quanevan.tyty.common.R.dimen.font_text_t7));
        ((TextView)findView(R.id.iv_up_platform_status)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                                                     ViewUtils.getResourceSizePx(activity,
                                                                                                 AppGlobals.kidsSetting.language == eLan.en ? com.quanevan.tyty.common.R.dimen.font_text_t6
                                                                                                         : com.quanevan.tyty.common.R.dimen.font_text_t7));
        // The banner on and off buttons use a different pair: t9 for English and t6 otherwise.
        bannerOnBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,ViewUtils.getResourceSizePx(activity,
                                                                                       AppGlobals.kidsSetting.language == eLan.en ? com.quanevan.tyty.common.R.dimen.font_text_t9
                                                                                               : com.quanevan.tyty.common.R.dimen.font_text_t6));
        bannerOffBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,ViewUtils.getResourceSizePx(activity,
                                                                                        AppGlobals.kidsSetting.language == eLan.en ? com.quanevan.tyty.common.R.dimen.font_text_t9
                                                                                                : com.quanevan.tyty.common.R.dimen.font_text_t6));
    }

    /**
     * Mirrors the room flags onto both icon sets, full and compact, so whichever header is visible
     * shows the same state. The mic icon is inverted: mute true shows the ban image.
     */
    public void updateMemberIcons(){
        if(liveContext.getRoom().hasSpeak){
            SkinHelper.setImageViewSrc(chatEnableIv, R.drawable.btn_live_members_full_msg_open);
            SkinHelper.setImageViewSrc(chatEnableCompactIv, R.drawable.btn_live_members_full_msg_open);
        }else{
            SkinHelper.setImageViewSrc(chatEnableIv,R.drawable.btn_live_members_full_msg_ban);
            SkinHelper.setImageViewSrc(chatEnableCompactIv,R.drawable.btn_live_members_full_msg_ban);
        }

        if(liveContext.getRoom().hasHand){
            SkinHelper.setImageViewSrc(handEnableIv,R.drawable.btn_live_members_full_hand_open);
            SkinHelper.setImageViewSrc(handEnableCompactIv,R.drawable.btn_live_members_full_hand_open);
        }else{
            SkinHelper.setImageViewSrc(handEnableIv,R.drawable.btn_live_members_full_hand_ban);
            SkinHelper.setImageViewSrc(handEnableCompactIv,R.drawable.btn_live_members_full_hand_ban);
        }

        if(liveContext.getRoom().mute){
            SkinHelper.setImageViewSrc(micEnableIv,R.drawable.btn_live_members_full_mic_ban);
            SkinHelper.setImageViewSrc(micEnableCompactIv,R.drawable.btn_live_members_full_mic_ban);
        }else {
            SkinHelper.setImageViewSrc(micEnableIv,R.drawable.btn_live_members_full_mic_open);
            SkinHelper.setImageViewSrc(micEnableCompactIv,R.drawable.btn_live_members_full_mic_open);
        }
    }


    public void setupList(final LiveOnlineUsers users, final BooleanFinishListener finishListener) {

        // The LiveOnlineUsers source binds the list first; the item-click, selector and divider
        // settings below are applied after that call.
        users.setupListView(activity,this, onlineListView, finishListener);

        // 禁止列表item的默认点击事件
        onlineListView.setOnItemClickListener(null);

        //取消点击item后的默认背景色
        ListView actualListView = onlineListView.getRefreshableView();
        // A transparent selector and divider keep tapped rows and row gaps without visible color.
        actualListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        //item下划割线
        onlineListView.setDividerDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The header is made visible once the list is bound.
        showList();
        users.setListener(new LiveOnlineUsers.UserEventListener() {
            @Override
            public void onCountChanged(int totalCount) {
                // Slots for an active link-mic and an open room are not counted as students. For
                // example, 12 total with both active gives 10 students and 12 total.
                int validUserCount = users.isLinkMicActive() ? 1 : 0;
                validUserCount = users.isRoomOpen() ? 1 + validUserCount : validUserCount;
                updateOnlineCount(totalCount - validUserCount, totalCount);
            }

            @Override
            public void onStatusChanged(int handsCount) {
                // Counts 0 to 9 are shown as digits, and anything from 10 up shows "9+"; for
                // example, 12 becomes "9+".
                if (handsCount < 10) {
                    handCountText.setText(String.format(SkinHelper.getSkinString(R.string.description_hand_count_s), String.valueOf(handsCount)));
                }else{
                    handCountText.setText(String.format(SkinHelper.getSkinString(R.string.description_hand_count_s), "9+"));
                }
            }

            @Override
            public void onMicToggled(SLiveOnlineUser user, boolean permitted) {
                // A permitted user goes to the empty onMicEnabled hook and is remembered. A
                // revoked user is passed to the subclass's updatePlatformUser before being
                // remembered.
                if (permitted) {
                    onMicEnabled(user);

                    enabledUser = user;
                } else {
                    // disabled user on microphone
                    updatePlatformUser(user);
                    disabledUser = user;
                }
            }

            @Override
            public void onUserSelected(SLiveOnlineUser user) {
                showAssistantHand(user);
            }
        });

        // Both arrows capture this users source, so the layout toggle closes the same source each
        // time.
        arrowIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLayout(users);
            }
        });
        arrowCompactIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLayout(users);
            }
        });
    }
    /**
     * Flips compact and swaps the header views. It calls users.close in both directions, then
     * repositions the drag container in a posted runnable, once the visibility changes have been
     * queued.
     */
    private void toggleLayout(LiveOnlineUsers users) {
        if (compact) {
            /**
             * show full
             */
            compact = false;
            headView.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            titleCompactLayout.setVisibility(View.GONE);
            users.close();
        } else {
            /**
             * show compact
             */
            compact = true;
            headView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            titleCompactLayout.setVisibility(View.VISIBLE);
            users.close();
        }

        dragLayout.post(new Runnable() {
            @Override
            public void run() {
                // New parameters are copied from the current ones, so only the width changes
                // before they are reapplied.
                ConstraintLayout.LayoutParams dragLayoutParams = new ConstraintLayout.LayoutParams(dragLayout.getLayoutParams());
                if (compact) {
                    /**
                     * 836, 114
                     */
                    float x = dragLayout.getX() + AutoUtils.getPercentWidthSize(836);
                    float y = dragLayout.getY();
                    dragLayoutParams.width = AutoUtils.getPercentWidthSize(340);
                    dragLayout.setLayoutParams(dragLayoutParams);

                    if (x < 0) {
                        x = 0;
                    } else {
                        if (x + dragLayoutParams.width > ((View) dragLayout.getParent()).getWidth()) {
                            x = ((View) dragLayout.getParent()).getWidth() - dragLayoutParams.width;
                        }
                    }

                    if (y < 0) {
                        y = 0;
                    } else {
                        // Y is clamped between 0 and 114 scaled width units.
                        if (y > AutoUtils.getPercentWidthSize(114)) {
                            y = AutoUtils.getPercentWidthSize(114);
                        }
                    }
                    dragLayout.setX(x);

                    // The first compact placement sets Y in a further posted runnable; later ones
                    // set it at once.
                    if (firstPlacement) {
                        final float message = y;
                        dragLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                dragLayout.setY(message);
                            }
                        });

                        firstPlacement = false;
                    } else {
                        dragLayout.setY(y);
                    }
                } else {
                    // 104， 114
                    dragLayoutParams.width = AutoUtils.getPercentWidthSize(1176);
                    dragLayout.setLayoutParams(dragLayoutParams);
                    float x = AutoUtils.getPercentHeightSize(114);
                    float y = 0;
                    if (liveContext.isRoomLocked()) {
                        y = AutoUtils.getPercentHeightSize(104);
                    } else {
                        y = 0;
                    }

                    dragLayout.setX(y);
                    dragLayout.setY(x);
                }
            }
        });
    }

    /**
     * Shows the given user in the assistant row. "up_hand" lights the hand icon and "speaking"
     * lights the platform icon; any other handType, including null, shows both off.
     */
    void showAssistantHand(SLiveOnlineUser user) {
        assSpeakerName.setText(user.nickname);
        if ("up_hand".equals(user.handType)) {
            SkinHelper.setImageViewSrc(assHandIv, R.drawable.btn_live_members_hand_on);
        } else {
            SkinHelper.setImageViewSrc(assHandIv, R.drawable.btn_live_members_hand_off);
        }

        if ("speaking".equals(user.handType)) {
            SkinHelper.setImageViewSrc(assUpPlatformIv, R.drawable.btn_live_members_platform_on);
        } else {
            SkinHelper.setImageViewSrc(assUpPlatformIv, R.drawable.btn_live_members_platform_disabled);
        }
    }

    @Override
    public Class<?> getCellClass() {
        // Cells are OnlineUserCell instances; createView2 inflates them and bindView reads them
        // back from the view tag.
        return OnlineUserCell.class;
    }

    @Override
    public void updateSelection(View convertView, boolean isSelected) {

    }

    @Override
    public View createView2(ViewGroup parent) {
        // cell.inflate is expected to store the cell as the view's tag, since bindView skips views
        // without an OnlineUserCell tag.
        OnlineUserCell cell = new OnlineUserCell();
        LayoutInflater inflater = LayoutInflater.from(activity);
        return cell.inflate(inflater, parent);
    }

    @Override
    public void bindView(int position, View v, SLiveOnlineUser data) {
        // Views whose tag is not an OnlineUserCell are left unbound.
        if (v.getTag() instanceof OnlineUserCell) {
            OnlineUserCell tag = (OnlineUserCell) v.getTag();
            if (liveContext.isLive() || liveContext.isAssistant()) {
                onTagBound(tag);
            }
            // Public courses hide the video and mic columns in every mode. Otherwise video is
            // shown, and mic only in full mode.
            if (isPublicCourse()) {
                tag.videoWindowStatusLayout.setVisibility(View.GONE);
                tag.micStatusLayout.setVisibility(View.GONE);

            } else {
                tag.videoWindowStatusLayout.setVisibility(View.VISIBLE);
                if(compact){
                    tag.micStatusLayout.setVisibility(View.GONE);
                }else{
                    tag.micStatusLayout.setVisibility(View.VISIBLE);
                }
            }

            // Compact rows give the name column a weight of 1.25 and hide the chat and flower
            // columns. Full rows use a weight of 2 and show both.
            if(compact){
                ((LinearLayout.LayoutParams)tag.userNameLayout.getLayoutParams()).weight = 1.25f;
                tag.userNameLayout.setLayoutParams(tag.userNameLayout.getLayoutParams());
                tag.chatStatusLayout.setVisibility(View.GONE);
                tag.getFlowerButton.setVisibility(View.GONE);
            }else{
                ((LinearLayout.LayoutParams)tag.userNameLayout.getLayoutParams()).weight = 2f;
                tag.userNameLayout.setLayoutParams(tag.userNameLayout.getLayoutParams());
                tag.chatStatusLayout.setVisibility(View.VISIBLE);
                tag.getFlowerButton.setVisibility(View.VISIBLE);
            }
            // Subclass binding runs last, after the column visibility is set for the current mode.
            bindUserView(data, tag);
        }
    }

    /**
     * Fills one row's content from the user; called by bindView for each bound row.
     */
    abstract void bindUserView(SLiveOnlineUser user, OnlineUserCell cell);

    /**
     * Called by bindView only in live or assistant mode; this base version does nothing.
     */
    void onTagBound(OnlineUserCell tag) {

    }

    private void updateOnlineCount(int studentCount, int totalCount) {

        // The student count is shown against the lecture's enrolled number. The second view gets
        // the total including the non-student slots.
        userNameText.setText(String.format(SkinHelper.getSkinString(R.string.description_online_count_s), String.valueOf(studentCount), String.valueOf(liveContext.getLecture().sdutentNumber)));
        if(null!= onlineCountText){
            onlineCountText.setText(String.format(SkinHelper.getSkinString(R.string.description_online_person_num_s), String.valueOf(totalCount)));
        }
    }

    void showList() {
        headView.setVisibility(View.VISIBLE);
    }

    public void initHeaderTexts() {
        // Also called from initViews before the other lookups. Both counters start at "0", with
        // the lecture's enrolled number as the denominator.
        handCountText = (TextView) findView(  R.id.iv_hand_status);
        userNameText = (TextView) findView( R.id.user_name_tv);
        micStatusLayout = (AutoRelativeLayout) findView( R.id.mic_status);
        videoWindowStatusLayout = (AutoRelativeLayout) findView( R.id.video_window_status);
        handCountText.setText(String.format(SkinHelper.getSkinString(R.string.description_hand_count_s), "0"));
        userNameText.setText(String.format(SkinHelper.getSkinString(R.string.description_online_count_s), "0", String.valueOf(liveContext.getLecture().sdutentNumber)));
    }

    public void toggleVisibility() {
        // Flips between VISIBLE and GONE; an INVISIBLE container becomes VISIBLE. The listener
        // gets the resulting value.
        dragLayout.setVisibility(dragLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        visibilityListener.onVisibilityChanged(dragLayout.getVisibility());
    }

    public void hide() {
        // Always reports GONE, even when the container was already hidden.
        dragLayout.setVisibility(View.GONE);
        visibilityListener.onVisibilityChanged(View.GONE);
    }

    public View getDragLayout() {
        return dragLayout;
    }

    public void setController(V controller) {
        this.controller = controller;
    }

    public V getController() {
        // Unchecked cast; it holds as long as controller is only ever assigned through
        // setController.
        return (V) controller;
    }

    private boolean isPublicCourse() {
        return liveContext.getLecture().lectureType == eLectureType.public_course;
    }

    boolean hasPermission() {
        // Permission here means the live room reports video as enabled; the class subclass checks
        // it before hand toggles, flowers and platform changes.
        return liveContext.isVideoEnabled();
    }

    void showToast(String s){
        ToastUtils.showLongToast(activity, s);
    }

    private void onMicEnabled(SLiveOnlineUser user) {
    }

    /**
     * Called from the list listener when a user's mic permission is revoked.
     */
    abstract void updatePlatformUser(SLiveOnlineUser user);
}
