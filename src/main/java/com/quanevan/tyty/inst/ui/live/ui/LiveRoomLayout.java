/*
 * Holds direct references to the live room's views, found once through the activity when the
 * object is built, and wraps them in listener setters and small state changes. Click listeners go
 * onto single images. Settings, leave, switch-gate and document listeners are handed to the
 * settings view and the document control view. The fields are public, so callers can also change
 * the views directly. The binding pass runs in the constructor because every setter after it uses
 * these fields.
 */
package com.quanevan.tyty.inst.ui.live.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.AutoConstraintLayout;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LiveSwitchButtonView;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinHelper;

public class LiveRoomLayout {
    // 顶层 直播背景层
    public AutoConstraintLayout mainContainer;
    public ViewGroup rtcBigContainer;
    public ViewGroup rtcContainer; // 与 rtcBigContainer 为同一视图
    // 直播间重要按钮 菜单层
    public ImageView onlineImage;
    public View     onlinePoint;
    public View onlineChatContainer;

    public ImageView chatImage;
    public View     chatPoint;

    public ColorFiltImageView quesButton;

    public ImageView docImage;
    // rtc 最右侧的 自定义板+ 讲师设置列表层
    public ViewGroup    rtcRightContainer;   // 自定义板和 列表层的 父级目录
    public LiveSettingView      settingView; // 设置层
    public ViewGroup                pushWhiteboardFuncContainer; // 推流白板层
    public LiveWhiteboardDocControlView docControlView;  // 文档控制器

    // 顶层activity
    public BaseActivity activity;

    // 白板布局
    public ViewGroup whiteboardArea;
    public ViewGroup whiteboardAttacher;

    public ImageView closeBoardImage;
    public ImageView refreshBoardImage;

    public ViewGroup    fullScreenContainer;
    public ViewGroup     fullScreenRoom;

    public ImageView settingImage;
    public View bottomToolbar;      // 底部工具栏
    public View linkMicView;        // 连麦状态
    public View micStatusLayout;    // 麦状态区
    public View videoContainer;     // 视频区


    /**
     * The activity is stored before binding because findView goes through it; binding first would
     * dereference a null activity.
     */
    public LiveRoomLayout(final BaseActivity activity) {
        this.activity = activity;
        bindViews();
    }

    /**
     * The generic return type lets each field take the result with no cast at the call site. A
     * view whose type does not match the field fails with ClassCastException at the assignment in
     * bindViews.
     */
    public <T extends View> T findView(int id) {
        return activity.findView(id);
    }

    // ***************************************** 布局绑定 **************************************************
    public void bindViews() {
        mainContainer            = findView(R.id.live_main_contain);
        rtcBigContainer          = findView(R.id.live_rtc_big_contain);
        // This field is an alias, so code using either name acts on the same container. Rebinding
        // one field without the other would split them.
        rtcContainer             = rtcBigContainer;
        docImage                 = findView(R.id.live_online_board_doc_image);
        chatImage                = findView(R.id.live_chat_image);
        settingImage             = findView(R.id.live_setting_image);

        onlineImage              = findView(R.id.live_online_image);
        onlinePoint              = findView(R.id.live_online_point) ;
        onlineChatContainer      = findView(R.id.live_online_chat_contain);
        chatPoint = findView(R.id.live_online_chat_point);

        rtcRightContainer        = findView(R.id.live_rtc_right_contain);
        settingView              = findView(R.id.live_rtc_setting);
        docControlView           = findView(R.id.live_custom_whiteboard_doc_view);
        pushWhiteboardFuncContainer = findView(R.id.ls_push_white_board_func_container);

        whiteboardArea           = findView(R.id.live_whiteboard_area);
        whiteboardAttacher       = findView(R.id.lite_rtc_white_board_attacher);

        closeBoardImage          = findView(R.id.live_rtc_close_board_img);
        refreshBoardImage          = findView(R.id.live_rtc_refresh_board_img);

        fullScreenContainer      = findView(R.id.live_fullScreen_container);
        fullScreenRoom           = findView(R.id.live_fullScreen_room);

        quesButton = findView(R.id.live_ques_button);
        bottomToolbar            = findView(R.id.live_tool_view);
        linkMicView              = findView(R.id.live_rtc_link_teacher);
        micStatusLayout          = findView(R.id.mic_status);
        videoContainer           = findView(R.id.live_video_constraint);
    }
    // ************************************** 事件监听 监听 *******************************************
    public void setSettingClickListener(View.OnClickListener listener) {
        settingImage.setOnClickListener(listener);
    }

    public void setDocClickListener(View.OnClickListener listener) {
        docImage.setOnClickListener(listener);
    }


    public void setCloseBoardClickListener(View.OnClickListener listener) {
        closeBoardImage.setOnClickListener(listener);
    }
    public void setRefreshBoardClickListener(View.OnClickListener listener) {
        refreshBoardImage.setOnClickListener(listener);
    }

    public void setOnlineClickListener(View.OnClickListener listener) {
        onlineImage.setOnClickListener(listener);
    }

    public void setChatClickListener(View.OnClickListener listener) {
        chatImage.setOnClickListener(listener);
    }


    // ****************************************** 状态修改 *****************************************************
    public void resetSettingView() {
        // Asks the settings view to show its status again.
        settingView.showStatus();
    }

    public void setEndTime(String time) {
        settingView.setEndTime(time);
    }

    public void setChooseSwitchListener(LiveSettingView.SettingListener listener) {
        settingView.setChooseSwtichButton(listener);
    }

    public void setSwitchGate(LiveSwitchButtonView.SwitchGate gate) {
        settingView.setMicEnsureListener(gate);
    }

    public void setLeaveListener(LiveSettingView.LeaveListener leaveListener) {
        settingView.setLeaveListener(leaveListener);
    }

    public void setWhiteboardDocListener(LiveWhiteboardDocControlView.WhiteboardDocListener listener) {
        docControlView.setWhiteboardDocListener(listener);
    }

    /**
     * Both arguments are sentinels: a visibility of -1 leaves the current visibility alone, and a
     * resource of 0 keeps the current image. For example, setDocIcon(View.VISIBLE, 0) only shows
     * the icon. Unlike most setters here, this one tolerates an unbound docImage.
     */
    public void setDocIcon(int visible, int res) {
        if (docImage != null) {
            if(visible != -1)
                docImage.setVisibility(visible);
            if(res != 0)
                SkinHelper.setImageViewSrc(docImage, res);
        }
    }

    /**
     * A resource of 0 leaves the current image as it is.
     */
    public void setOnlineIcon(int res) {
        if(res != 0)
            SkinHelper.setImageViewSrc(onlineImage, res);
    }

    /**
     * The enabled flag and the icon change together. For example, true restores btn_live_msg_n,
     * and false shows btn_live_msg_disabled and stops clicks.
     */
    public void setChatEnabled(boolean isEnable) {
        chatImage.setEnabled(isEnable);
        SkinHelper.setImageViewSrc(chatImage, isEnable ? R.drawable.btn_live_msg_n : R.drawable.btn_live_msg_disabled);
    }

    /**
     * The push-whiteboard tools and the right-hand panel are shown or hidden together.
     */
    public void setToolsVisibility(int toolsVisibility, int panelVisibility) {
        // The two visibilities are applied independently. Passing the same value for both keeps
        // the tools and the panel in step.
        pushWhiteboardFuncContainer.setVisibility(toolsVisibility);
        rtcRightContainer.setVisibility(panelVisibility);
    }

    public void setSettingVisibility(int visibility) {
        settingView.setVisibility(visibility);
    }

    // 设置直播显示状态下的 doc更换图标
    public void setAnswerState(boolean isAnswerMode, boolean isAnswer) {

        if (isAnswerMode) {
            setDocIcon(View.VISIBLE, 0);
            docControlView.setAnswerItemVisible(isAnswer);
        } else if (isAnswer) {
            setDocIcon(View.VISIBLE, R.drawable.btn_live_sheet_n);
        } else {
            setDocIcon(View.INVISIBLE, R.drawable.btn_live_sheet_n);
        }

    }
}
