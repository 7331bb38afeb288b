/*
 * Settings panel for a live session with microphone, camera-side and mirror switches and refresh,
 * leave and quit buttons. User actions are forwarded to a SettingListener and a LeaveListener.
 * Which rows and buttons appear depends on the teacher, assistant and lecture type stored by
 * setLectureInfo, compared with the current session user. setLectureInfo therefore needs to run
 * before showStatus. Until showStatus, the constructor's setShowStatus(false) leaves only the quit
 * button. A stored end time makes the panel hide the leave button for the teacher whenever it is
 * shown after that time. Tapping the back button or the setting container hides the panel.
 */
package com.quanevan.tyty.inst.ui.live.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.app.eLan;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.LiveSwitchButtonView;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;
import solid.ren.skinlibrary.apply.SkinHelper;

public class LiveSettingView extends AutoLinearLayout {

    /**
     * Passed to DateTimeUtils.millisUntil; null means no end time, so the leave button is never
     * hidden for it.
     */
    private String endTime;

    public interface LeaveListener {
        void onLeaveClick();

        void onQuitClick();
    }

    public interface SettingListener {
        void onRefreshClick();

        void onMicSwitch(boolean enable);

        void onVideoSwitch(boolean enable);

        void onMirrorSwitch(boolean enable);
    }

    private SettingListener settingListener;
    private LeaveListener leaveListener;
    public AutoLinearLayout micContainer;
    public AutoLinearLayout videoContainer;
    public AutoLinearLayout mirrorContainer;
    private AutoLinearLayout settingContainer;
    public ColorFilterTextView refreshButton;
    public ColorFilterTextView quitButton;
    public ColorFilterTextView leaveButton;
    private ColorFiltImageView backButton;
    public LiveSwitchButtonView micSwitch;
    public LiveSwitchButtonView videoSwitch;
    public LiveSwitchButtonView mirrorSwitch;
    private SUser teacher;
    private SUser assistant;
    private eLectureType lectureType;


    public LiveSettingView(Context context) {
        this(context, null);
    }

    public LiveSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With this view as the root, inflate attaches the layout's children here and returns this
        // view, so later lookups search this panel.
        View layout = View.inflate(context, R.layout.live_main_setting_layout, this);
        settingContainer = (AutoLinearLayout) layout.findViewById(R.id.live_rtc_setting_container);
        micContainer = (AutoLinearLayout) layout.findViewById(R.id.live_mic_container);
        videoContainer = (AutoLinearLayout) layout.findViewById(R.id.live_video_container);
        mirrorContainer = (AutoLinearLayout) layout.findViewById(R.id.live_mirror_container);
        micSwitch = (LiveSwitchButtonView) layout.findViewById(R.id.live_mic_switch_button);
        videoSwitch = (LiveSwitchButtonView) layout.findViewById(R.id.live_video_switch_button);
        mirrorSwitch = (LiveSwitchButtonView) layout.findViewById(R.id.live_mirror_switch_button);
        leaveButton = (ColorFilterTextView) layout.findViewById(R.id.live_leave_button);
        quitButton = (ColorFilterTextView) layout.findViewById(R.id.live_quit_button);
        refreshButton = (ColorFilterTextView) layout.findViewById(R.id.live_refresh_button);
        backButton = (ColorFiltImageView) layout.findViewById(R.id.live_setting_back);

        refreshButton.setText(SkinHelper.getSkinString(R.string.button_sxjs));
        leaveButton.setText(SkinHelper.getSkinString(R.string.button_zslk));

        // Starts in the restricted state: all three switch rows invisible, no leave button, only
        // quit.
        setShowStatus(false);
        initButtons();

        // Taps on the menu area are consumed by it rather than passing to whatever lies behind it.
        this.findViewById(R.id.live_rtc_setting_menu_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        TextView micTv = (TextView)layout.findViewById(R.id.live_mic_tv);
        // English uses the font_text_t5 size and every other language font_text_t4. The same
        // choice is applied to this label and the three text buttons below.
        micTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,ViewUtils.getResourceSizePx(context,AppGlobals.kidsSetting.language==eLan.en?R.dimen.font_text_t5:R.dimen.font_text_t4));
        leaveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,ViewUtils.getResourceSizePx(context,AppGlobals.kidsSetting.language==eLan.en?R.dimen.font_text_t5:R.dimen.font_text_t4));
        quitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,ViewUtils.getResourceSizePx(context,AppGlobals.kidsSetting.language==eLan.en?R.dimen.font_text_t5:R.dimen.font_text_t4));
        refreshButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,ViewUtils.getResourceSizePx(context,AppGlobals.kidsSetting.language==eLan.en?R.dimen.font_text_t5:R.dimen.font_text_t4));
    }

    public void setChooseSwtichButton(SettingListener settingListener) {
        this.settingListener = settingListener;
    }

    public void setLeaveListener(LeaveListener leaveListener) {
        this.leaveListener = leaveListener;
    }

    public void initButtons() {
        // Each switch reports status 0 for its first option (on or front) and 1 for the second.
        // The listeners below turn 0 into true.
        micSwitch.initButtons(0);
        micSwitch.getmOpen().setText(SkinHelper.getSkinString(R.string.button_on));
        micSwitch.getmOff().setText(SkinHelper.getSkinString(R.string.button_off));
        micSwitch.setTextColorsAndBold(Color.WHITE, SkinHelper.getSkinColorId(R.color.ls_live_setting_normal_btn_color), false);
        micSwitch.setBackgrounds(SkinHelper.getSkinDrawable(R.drawable.btn_live_on_bg)
                , SkinHelper.getSkinDrawable(R.drawable.btn_live_off_setting_bg));

        videoSwitch.initButtons(0);
        videoSwitch.getmOpen().setText(SkinHelper.getSkinString(R.string.button_front));
        videoSwitch.getmOff().setText(SkinHelper.getSkinString(R.string.button_behind));
        videoSwitch.setTextColorsAndBold(Color.WHITE, SkinHelper.getSkinColorId(R.color.ls_live_setting_normal_btn_color), false);
        videoSwitch.setBackgrounds(SkinHelper.getSkinDrawable(R.drawable.btn_live_on_bg)
                , SkinHelper.getSkinDrawable(R.drawable.btn_live_off_setting_bg));

        mirrorSwitch.initButtons(0);
        mirrorSwitch.getmOpen().setText(SkinHelper.getSkinString(R.string.button_on));
        mirrorSwitch.getmOff().setText(SkinHelper.getSkinString(R.string.button_off));
        mirrorSwitch.setTextColorsAndBold(Color.WHITE, SkinHelper.getSkinColorId(R.color.ls_live_setting_normal_btn_color), false);
        mirrorSwitch.setBackgrounds(SkinHelper.getSkinDrawable(R.drawable.btn_live_on_bg)
                , SkinHelper.getSkinDrawable(R.drawable.btn_live_off_setting_bg));

        // Microphone and camera start on their first option and mirror on its second.
        micSwitch.setStatus(0);
        videoSwitch.setStatus(0);
        mirrorSwitch.setStatus(1);

        micSwitch.setOnSwitchListener(new LiveSwitchButtonView.SwitchListener() {
            @Override
            public void onSwitched(int status) {

                if (settingListener != null) {
                    if (status == 0) {
                        //开启麦克风
                        settingListener.onMicSwitch(true);
                    } else {
                        settingListener.onMicSwitch(false);
                    }
                }
            }
        });

        // Installs an empty gate on the microphone switch; setMicEnsureListener replaces it.
        micSwitch.setOnClickEnSureListener(new LiveSwitchButtonView.SwitchGate() {
            @Override
            public void requestSwitch(int status, LiveSwitchButtonView.SwitchAction action) {
            }
        });

        videoSwitch.setOnSwitchListener(new LiveSwitchButtonView.SwitchListener() {
            @Override
            public void onSwitched(int status) {
                if (settingListener != null) {
                    if (status == 0) {
                        //打开摄像头
                        settingListener.onVideoSwitch(true);
                    } else {
                        settingListener.onVideoSwitch(false);
                    }
                }
            }
        });

        mirrorSwitch.setOnSwitchListener(new LiveSwitchButtonView.SwitchListener() {
            @Override
            public void onSwitched(int status) {
                if (settingListener != null) {
                    if (status == 0) {
                        //镜像摄像头
                        settingListener.onMirrorSwitch(true);
                    } else {
                        settingListener.onMirrorSwitch(false);
                    }
                }
            }
        });

        leaveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leaveListener != null) {
                    leaveListener.onLeaveClick();
                }
            }
        });

        quitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leaveListener != null) {
                    leaveListener.onQuitClick();
                }
            }
        });

        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingListener != null) {
                    settingListener.onRefreshClick();
                }
            }
        });

        // Both this and the container handler go through the overridden setVisibility below.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });

        settingContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
    }

    public void setMicEnsureListener(LiveSwitchButtonView.SwitchGate ensureListener) {
        micSwitch.setOnClickEnSureListener(ensureListener);
    }

    /**
     * true selects status 0, matching the mirror listener, which reports status 0 as enabled.
     */
    public void setMirrorSwtichButton(boolean enable) {
        mirrorSwitch.setStatus(enable ? 0 : 1);
    }

    public void showStatus() {
        setShowStatus(true);
    }

    private boolean isEndTimePassed(){
        if(this.endTime==null)
            return false;
        // A time at or before now counts as passed.
        return DateTimeUtils.millisUntil(endTime) <= 0;
    }

    public void setEndTime(String endTime){
        this.endTime = endTime;
    }

    public void hideLeaveButton(){
        this.leaveButton.setVisibility(GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Checked on every show, so a teacher who opens the panel after the end time no longer
        // sees the leave button.
        if(visibility==VISIBLE && isTeacher() && isEndTimePassed()){
            hideLeaveButton();
        }
    }


    public void setShowStatus(boolean ShowStatus) {
        // Hidden rows use INVISIBLE here, so they keep their space.
        if (!ShowStatus) {
            setButtonsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
            leaveButton.setVisibility(View.GONE);
            quitButton.setText(SkinHelper.getSkinString(R.string.button_t_chu));
            quitButton.setVisibility(View.VISIBLE);
        } else {
            // One-to-one: microphone only for the teacher, and camera and mirror hidden only for a
            // student who is neither teacher nor assistant. Public course: all three rows only for
            // the teacher. Any other type, including a null type before setLectureInfo, shows them
            // to the teacher or the assistant.
            if(lectureType == eLectureType.one_to_one_live){
                setButtonsVisibility(isTeacher() ? View.VISIBLE:View.GONE,isStudentInLive() ? View.GONE:View.VISIBLE,isStudentInLive() ? View.GONE:View.VISIBLE);
            }else if(lectureType == eLectureType.public_course){
                setButtonsVisibility(isTeacher() ? View.VISIBLE:View.GONE,isTeacher() ? View.VISIBLE:View.GONE,isTeacher() ? View.VISIBLE:View.GONE);
            }else {
                setButtonsVisibility((isTeacher() || isAssistant()) ? View.VISIBLE:View.GONE,(isTeacher() || isAssistant()) ? View.VISIBLE:View.GONE,(isTeacher() || isAssistant()) ? View.VISIBLE:View.GONE);
            }
            leaveButton.setVisibility(isTeacher() ? View.VISIBLE : View.GONE);
            // The teacher's quit button uses a different string resource from everyone else's.
            quitButton.setText(SkinHelper.getSkinString(isTeacher() ? R.string.button_jskc : R.string.button_t_chu));
            quitButton.setVisibility(View.VISIBLE);
        }

        if (AppGlobals.isModeCode17()) {
            setMirrorVisibility(View.GONE);
            setVideoVisibility(View.GONE);
        }

    }


    public void applyRoleVisibility(boolean isTeacher) {
        // The microphone row is always hidden, the other two follow the flag, and the leave and
        // quit buttons are left untouched.
        setButtonsVisibility(View.GONE, isTeacher ? View.VISIBLE : View.GONE, isTeacher ? View.VISIBLE : View.GONE);
    }

    public void setLectureInfo(SLecture info){
        // Dereferences info, so a null lecture throws NullPointerException.
        teacher = info.teacher;
        assistant = info.assistant;
        lectureType = info.lectureType;
    }

    private boolean isStudentInLive(){
        // A session student who holds neither role in this lecture.
        return AppGlobals.userSession.isStudent() && !isTeacher() && !isAssistant();
    }

    private boolean isTeacher(){
        return AppGlobals.userSession.isCurrentUser(teacher);
    }

    private boolean isAssistant(){
        return AppGlobals.userSession.isCurrentUser(assistant);
    }

    private void setMicVisibility(int vi) {
        micContainer.setVisibility(vi);
    }

    private void setVideoVisibility(int vi) {
        videoContainer.setVisibility(vi);
    }

    private void setMirrorVisibility(int vi) {
        mirrorContainer.setVisibility(vi);
    }

    //-1代表不操作该按钮 其他正常
    public void setButtonsVisibility(int micVi, int videoVi, int mirrorVi) {
        // The microphone is applied before the mode check. In that mode, camera and mirror are
        // always forced GONE and their arguments are ignored.
        if (micVi != -1) {
            setMicVisibility(micVi);
        }
        if (AppGlobals.isModeCode17()) {
            setVideoVisibility(View.GONE);
            setMirrorVisibility(View.GONE);
            return;
        }
        if (videoVi != -1) {
            setVideoVisibility(videoVi);
        }
        if (mirrorVi != -1) {
            setMirrorVisibility(mirrorVi);
        }
    }

    public void setVideoSwitchEnabled(boolean enabled) {
        // Same convention as the other switches: enabled maps to status 0.
        videoSwitch.setStatus(enabled ? 0 : 1);
    }

    public void setMicSwitchEnabled(boolean enabled) {
        micSwitch.setStatus(enabled ? 0 : 1);
    }
}
