/*
 * Runs the institution app's home screen. onCreate finds and wires each section's views, registers
 * event listeners, then loadMainData fetches configuration, institution and profile through one
 * TaskQueue while online, or switches to the offline layout. Once that refresh succeeds, the
 * red-dot managers in AppConfig.services.managers are bound to the shared reminder view, and
 * groups and chat users are preloaded in pages. Nearly every method reads the shared
 * AppConfig.session and writes views held in fields, so the init methods must run before any
 * response callback touches those views. An hourly RepeatTimer, a heartbeat paused and resumed
 * with the lifecycle, and a lazily built music player stay alive until onDestroy.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.base.UiActivity;
import com.quanevan.common.Utils.RepeatTimer;
import com.quanevan.common.Utils.TaskQueue;
import com.quanevan.common.Utils.ToastHelper;
import com.quanevan.common.event.EventCallback;
import com.quanevan.common.cominterface.BoolCallback;
import com.quanevan.common.cominterface.ListResultCallback;
import com.quanevan.service.common.InstitutionInfo;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.service.message.model.UnReadMsgResponse;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.social.model.AssignmentResponse;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.TodayLectureResponse;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.service.user.model.ConfigResponse;
import com.quanevan.service.user.model.InitSocialResponse;
import com.quanevan.service.user.model.MyProfileResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppConfig;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.common.UI.loading.LoadingDialog;
import com.quanevan.tyty.common.customView.TipDialog;
import com.quanevan.tyty.common.model.event.EventConstants;
import com.quanevan.tyty.common.model.audioplayer.player.AudioPlayerModel;
import com.quanevan.tyty.common.model.item.MusicItem;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.common.tools.AppInitUtil;
import com.quanevan.tyty.common.tools.BackgroundUtil;
import com.quanevan.tyty.common.tools.ClickEvents;
import com.quanevan.tyty.common.tools.IntentUtil;
import com.quanevan.tyty.common.tools.TimeUtil;
import com.quanevan.tyty.common.ui.DialogTracker;
import com.quanevan.tyty.common.ui.UiUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.InstUtils;
import com.quanevan.tyty.inst.fragment.FriendsListFragment;
import com.quanevan.tyty.inst.app.InstAppService;
import com.quanevan.tyty.inst.customView.LogoView;
import com.quanevan.tyty.inst.customView.MusicPlayer.MusicPlayerView;
import com.quanevan.tyty.inst.customView.MusicPlayer.PlayerStyle;
import com.quanevan.tyty.inst.ui.books.ContentManagerActivity;
import com.quanevan.tyty.inst.ui.course.CourseActivity;
import com.quanevan.tyty.inst.ui.course.timetable.MyTimetableActivity;
import com.quanevan.tyty.inst.ui.friends.FriendsHelper;
import com.quanevan.tyty.inst.ui.homework.AssignHomeworkActivity;
import com.quanevan.tyty.inst.ui.homework.HomeworkLauncher;
import com.quanevan.tyty.inst.ui.manage.UserManageActivity;
import com.quanevan.tyty.inst.ui.msgcenter.MessageCenterActivity;
import com.quanevan.tyty.inst.ui.prize.PrizeActivity;
import com.quanevan.tyty.inst.ui.recordshow.RecordShowActivity;
import com.quanevan.tyty.inst.ui.user.UserInfoActivity;
import com.tencent.smtt.sdk.QbSdk;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * View fields stay null until the init* methods fill them. contentManagerBtn, discoverMenuBtn and
 * userManageBtn are only looked up after a successful profile load, through initAdminViews.
 */
public class MainActivity extends UiActivity implements android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback {

    //教师、管理员 与 学生 共有的菜单
    private LogoView logoView;

    private ImageView courseBtn;
    private TextView courseRedDot;

    private RoundImageView userHeadView;
    private FriendsListFragment friendsFragment;//UI左边拦：班级信息

    private TextView userNameView;
    private ImageView userNameIcon;
    private TextView instNameView;
    private ColorFiltImageView homeworkBtn;
    private ColorFiltImageView recordShowBtn;
    private ColorFiltImageView msgCenterBtn;
    private TextView msgRedDot;

    private TextView flowerCount;
    private TextView starCount;
    private TextView thumbCount;

    private TextView classRedDot;
    private ColorFiltImageView classBtn;
    private TextView homeworkRedDot;
    private TextView homeworkSettingRedDot;
    private TextView remindUserTv;
    private TextView surplusDayTv;

    private View contactTeacherBtn;

    private Button payTipBtn;

    //管理菜单
    private ColorFiltImageView userManageBtn;
    private ColorFiltImageView contentManagerBtn;

    private ColorFiltImageView discoverMenuBtn;
    private TextView autoLearnRedDot;
    private ColorFiltImageView prizeBtn;
    private TextView prizePointView;

    /**
     * Clock time of the last back press that showed the exit toast. It starts at 0, and onKeyDown
     * compares the current time against it for the two-second double-press exit.
     */
    private long lastBackTime;

    /**
     * Started in onCreate with a one-hour period and cancelled in onDestroy.
     */
    private RepeatTimer repeatTimer;

    /**
     * Created and started in onCreate. It is deactivated in onPause, reactivated and refreshed in
     * onResume, and released in onDestroy.
     */
    private HeartbeatManager heartbeat;//心跳

    View bottomBar;
    View topBar;

    private View layoutQuitOffline;
    private AutoRelativeLayout offlineTitleContainer;
    private ColorFiltImageView quitOfflineBtn;
    private View institutionHomePageLayout;
    private View paymentMenu;
    private View payTipLayout;

    /**
     * Counts two-finger pointer-down events inside the three-second window opened by touchTimer.
     * It goes back to 0 when that window ends or when the count reaches 7.
     */
    private int touchCount = 0;

    private ViewGroup musicPlayerContainer;
    /**
     * Built on the first showMusicPlayer call and null before that, which is why finish and
     * onDestroy check it first.
     */
    private MusicPlayerView musicPlayer;
    /**
     * Created once, the first time the player is built, and then shared by the playback service
     * and the player view.
     */
    AudioPlayerModel audioPlayerModel;

    /**
     * Created by the first refreshData call and reset by later calls, so each refresh reuses the
     * same queue with fresh steps.
     */
    TaskQueue taskQueue; // 主页动作队列


    /**
     * Only set after a successful refresh. While it is still 0, the hourly tick sees more than 12
     * hours elapsed and calls refreshAll.
     */
    private long lastRefreshTime = 0;//最后刷新时间

    /**
     * Ensures only one syncData call from the hourly timer is in flight. It is set before the call
     * and cleared in the call's completion callback.
     */
    private boolean isSyncing = false;

    /**
     * Set the first time the event 1001 dialog is shown and never cleared here. The dialog
     * therefore appears at most once per activity instance.
     */
    private boolean isLoginOvertimeShown = false;
    /**
     * Same once-only guard, used for the event 5104 prompt.
     */
    private boolean contactTeacherPromptShown = false;

    /**
     * Recomputed by updateChatEntries after each successful refresh. It stays false before the
     * first one, so a user centre opened early gets false.
     */
    private boolean hasChatEntries = false;

    /**
     * Admins get the content manager button in its own container. Everyone else gets the discover
     * menu. Both buttons open ContentManagerActivity and log the same click event. Because this
     * runs after every successful profile load, the listener is set again each time, replacing the
     * previous one.
     */
    private void initContentManager()
    {

        //mian_discover_menu 在管理员登录时是不显示的
        discoverMenuBtn = (ColorFiltImageView) findViewById(R.id.mian_discover_menu);
        autoLearnRedDot = (TextView) findView(R.id.main_auto_learn_redot);

        contentManagerBtn = (ColorFiltImageView) findView(R.id.admin_content_manager_btn);

        // The two containers are driven by the same isAdmin test, so exactly one of them is
        // visible.
        findView(R.id.admin_content_manager_container).setVisibility(AppConfig.session.isAdmin() ? View.VISIBLE: View.GONE);
        findView(R.id.mian_discover_menu_not_admin_container).setVisibility(AppConfig.session.isAdmin() ? View.GONE: View.VISIBLE);


        if (AppConfig.session.isAdmin()) {
            applyResource(contentManagerBtn, R.drawable.ls_books_area_admin);

            contentManagerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, ContentManagerActivity.class);
                    startActivity(intent);
                    logger.log(ClickEvents.CONTENT_MANAGER);
                }
            });

        }
        else {
            discoverMenuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, ContentManagerActivity.class);
                    startActivity(intent);
                    logger.log(ClickEvents.CONTENT_MANAGER);
                }
            });
        }
    }


    private boolean isAdminOrTeacher()
    {
        return AppConfig.session.isAdmin() || AppConfig.session.isTeacher();
    }

    // 作业区初始化
    private void initHomework() {
        homeworkBtn = (ColorFiltImageView) findViewById(R.id.main_assign_homework);
        homeworkRedDot = (TextView) findViewById(R.id.homework_reminder_red_view);
        homeworkSettingRedDot = (TextView) findViewById(R.id.homework_setting_reminder_red_view);
        // 学生作业情况信息变化时，更新图标：
        addEventListener(EventConstants.ASSIGNMENT_UPDATED, new EventCallback() {
            @Override
            public void onEvent(int event, Object obj) {
                loadHomeworkStatus();
            }
        });

        homeworkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Head teachers, admins and teachers all open the assign page. Only admins and
                // teachers also reset homeworkDot at once. Members and trial users open today's
                // task instead. Roles not listed here do nothing on click.
                switch (AppConfig.session.user.role) {
                    case groupHeadTeacher:
                        {
                            Intent intent = new Intent(MainActivity.this, AssignHomeworkActivity.class);
                            startActivity(intent);
                            logger.log(ClickEvents.HOMEWORK_ASSIGN);
                        }
                        break;

                    // No body and no break, so admins fall through into the teacher case.
                    case groupAdmin:

                    case groupTeacher:
                        {
                            Intent intent = new Intent(MainActivity.this, AssignHomeworkActivity.class);
                            startActivity(intent);
                            logger.log(ClickEvents.HOMEWORK_ASSIGN);
                            // 点击作业区立即清除未完成作业圈点
                            AppConfig.services.managers.homeworkDot.reset();
                        }
                        break;

                    case groupMember:
                    case groupTrial:
                        openHomeworkTask();
                        logger.log(ClickEvents.HOMEWORK_VIEW);
                        break;
                }
            }
        });
    }

    // 课程区初始化
    private void initCourse() {
        courseBtn = (ImageView) findView(R.id.main_course_btn);
        courseRedDot = (TextView) findView(R.id.main_course_red_view);
        AppConfig.services.managers.courseDot.bind(courseRedDot, false);
        AppConfig.services.managers.courseDot.addLecture("kUnFinishCourseNumber", new SLecture());
        courseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Admins and teachers open the course list, and every other role opens its own
                // timetable. If there is no session, the click does nothing.
                if (AppConfig.session != null) {
                    //管理员、老师看课程表，学生看我的课表
                    if (AppConfig.session.isAdmin() || AppConfig.session.isTeacher()) {
                        MainActivity.this.startActivity(new Intent(getActivityContext(), CourseActivity.class));
                    } else {
                        MainActivity.this.startActivity(new Intent(getActivityContext(), MyTimetableActivity.class));
                    }
                }
            }
        });
    }

    /**
     * Chooses the course icon from the same role test that decides which activity a course click
     * opens.
     */
    private void updateCourseIcon()
    {
        //管理员、老师显示课程管理图标，学生显示今日课程图标
        if(isAdminOrTeacher()) {
            applyResource(courseBtn, R.drawable.ls_course_management_icon);
        }
        else
        {
            applyResource(courseBtn, R.drawable.ls_today_course_icon);
        }
    }

    // 获取学生作业情况。
    private void loadHomeworkStatus() {
        if (!AppConfig.session.isStudent()) {
            Services.socialNoticeService.getTodayTask(new ResponseCallback<AssignmentResponse>() {
                @Override
                public void onResponse(AssignmentResponse response, Exception ex) {
                    if (ErrorToaster.handleResult(context, response, ex, SkinResourcesUtils.getString(R.string.description_jzzy))) {
                        updateHomeworkBadge(response.assignment);
                    } else {
                        homeworkRedDot.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Does nothing unless there is a logged-in session. A null or empty photo URL falls back to
     * the bundled head image. The name view is given the personal-centre string resource, not the
     * user's name.
     */
    private void updateUserInfo() {
        if (AppConfig.session != null) {
            if (AppConfig.session.isLoggedIn()) {
                String url = AppConfig.session.user.photourl;
                if (url != null && !TextUtils.isEmpty(url)) {
                    AppConfig.imageLoader.displayImage(url, userHeadView);
                } else {
                    applyResource(userHeadView, R.drawable.user_head);
                }

                applyResource(userNameView, R.string.description_personal_center);
            }
        }
    }

    /**
     * The head image and the name label both open the user centre. PROFILE_UPDATED re-runs
     * updateUserInfo so the head image follows profile changes.
     */
    private void initUserHead() {
        userHeadView = (RoundImageView) findViewById(R.id.mian_user_head);
        userHeadView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                openUserCenter();
            }
        });

        remindUserTv = (TextView) findViewById(R.id.remind_user_tv);
        userNameView = (TextView) findViewById(R.id.user_name);
        userNameIcon = (ImageView) findView(R.id.user_name_iv);
        applyResource(userNameIcon, R.drawable.icon_personal_center);
        updateUserInfo();

        addEventListener(EventConstants.PROFILE_UPDATED, new EventCallback() {
            @Override
            public void onEvent(int event, Object obj) {
                updateUserInfo();
            }
        });

        userNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserCenter();
            }
        });
    }


    /**
     * The prize button starts disabled and is only enabled by a successful loadAchievement. A
     * failed first load leaves it unclickable.
     */
    private void initCounters() {
        flowerCount = (TextView) findViewById(R.id.flower_counts);
        starCount = (TextView) findViewById(R.id.star_counts);
        thumbCount = (TextView) findViewById(R.id.thumb_counts);
        flowerCount.setTextColor(SkinResourcesUtils.getColor(R.color.white));
        starCount.setTextColor(SkinResourcesUtils.getColor(R.color.white));
        thumbCount.setTextColor(SkinResourcesUtils.getColor(R.color.white));

        prizePointView = (TextView) findViewById(R.id.student_prize_point);
        prizeBtn = (ColorFiltImageView) findViewById(R.id.prize_btn);
        prizeBtn.setEnabled(false);
        prizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //启动奖品兑换界面
                Intent intent = new Intent(MainActivity.this, PrizeActivity.class);
                startActivity(intent);
            }
        });

        loadAchievement();
    }


    /**
     * classRedDot and classBtn are handed to the fragment here. bindClassViews must therefore run
     * first, and initViews keeps that order. The fragment replaces anything already in the
     * main_friends_list container.
     */
    private void initFriendsFragment(){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        friendsFragment = new FriendsListFragment();
        friendsFragment.setRedDotView(classRedDot);
        friendsFragment.setClassButton(classBtn);

        transaction.replace(R.id.main_friends_list, friendsFragment);

        transaction.show(friendsFragment);
        transaction.commit();
    }


    /**
     * hasClassmates and hasFriendsModule both fold in hasFriend. The result is therefore true for
     * an admin, when hasFriend is set, when session.hasFriendsModule() is true, or in the
     * institution app when it has online users. For example, hasOnlineUsers true outside the
     * institution app adds nothing.
     */
    private void updateChatEntries()
    {
        //管理员、有好友权限、有同班同学、有好友模块或机构版有在线用户时，显示聊天入口

        boolean isAdmin =AppConfig.session.isAdmin();
        boolean hasFriend = AppConfig.session.institution.hasFriend;
        boolean hasClassmates = (AppConfig.session.institution.hasFriend && AppConfig.session.hasClassmates());
        boolean hasFriendsModule = (AppConfig.session.institution.hasFriend || AppConfig.session.hasFriendsModule());
        boolean hasOnlineUsers = (AppConfig.isInstApp() && AppConfig.session.institution.hasOnlineUsers);

        hasChatEntries = isAdmin || hasFriend || hasClassmates || hasFriendsModule || hasOnlineUsers;


    }
    /**
     * The whole section is shown only to admins and teachers. The icon and click listener are
     * applied regardless of role.
     */
    private void initAdminManage()
    {
        findView(R.id.admin_manager_section_container).setVisibility(isAdminOrTeacher() ? View.VISIBLE: View.GONE);
        //管理界面用户管理模块
        userManageBtn = (ColorFiltImageView) findView(R.id.admin_user_manage_btn);



        applyResource(userManageBtn, R.drawable.ls_user_management);

        userManageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启动用户管理界面
                Intent intent = new Intent(MainActivity.this, UserManageActivity.class);
                startActivity(intent);
                logger.log(ClickEvents.USER_MANAGE);
            }
        });



    }


    // 消息中心
    private void initMessageCenter() {
        msgCenterBtn = (ColorFiltImageView) findViewById(R.id.msg_center_btn);
        msgRedDot = (TextView) findView(R.id.message_center_reminder_red_view);

        applyResource(msgCenterBtn, R.drawable.ls_message_btn_admin);


        // 未读消息统计
        AppConfig.services.managers.msgCenterDot.bind(msgRedDot);
        AppConfig.services.managers.msgCenterDot.load();


        Services.messageService.getUnreadCounts(new ResponseCallback<UnReadMsgResponse>() {
            @Override
            public void onResponse(UnReadMsgResponse UnReadMsgResponse, Exception ex) {



                if (ErrorToaster.handleResultInActivity(UnReadMsgResponse, ex, "")) {

                    int friendsUnReadCount = UnReadMsgResponse.friendsCount;
                    int workcellUnReadCount = UnReadMsgResponse.workcellCount;
                    int otherUnReadCount = UnReadMsgResponse.otherInfoCount;

                    AppConfig.services.managers.workcellDot.clear();
                    AppConfig.services.managers.friendsDot.clear();
                    AppConfig.services.managers.otherDot.clear();

                    AppConfig.services.managers.workcellDot.bind(msgRedDot);

                    AppConfig.services.managers.otherDot.bind(msgRedDot);
                    AppConfig.services.managers.friendsDot.bind(msgRedDot);


                    AppConfig.services.managers.workcellDot.setCount(workcellUnReadCount);
                    AppConfig.services.managers.friendsDot.setCount(friendsUnReadCount);
                    AppConfig.services.managers.otherDot.setCount(otherUnReadCount);


                }
                if(AppConfig.connection.isOnline()) {
                    msgCenterBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //启动消息中心界面

                            MessageCenterActivity.open(context);

                        }
                    });
                }
            }
        });
    }

    // 秀出你风采区初始化
    private void initRecordShow() {
        recordShowBtn = (ColorFiltImageView) findViewById(R.id.main_record_shows);
        applyResource(recordShowBtn, R.drawable.ls_record_show);

        recordShowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, RecordShowActivity.class);
                startActivity(intent);
                logger.log(ClickEvents.RECORD_SHOW);
            }
        });
    }

    //启动用户设置
    private void openUserCenter() {
        UserCenterActivity.open(this, hasChatEntries);
    }

    // 获取并显示学生成就。
    private void loadAchievement()
    {
        Services.socialPostService.getAchievement(AppConfig.session.user.userId, new ResponseCallback<GetAchievementResponse>() {
            @Override
            public void onResponse(GetAchievementResponse userAchievement, Exception ex) {
                if (userAchievement == null || ex != null) {
                    AppConfig.session.user.userAchievement = new GetAchievementResponse();
                } else {
                    flowerCount.setText(String.valueOf(userAchievement.flower));
                    starCount.setText(String.valueOf(userAchievement.star));
                    thumbCount.setText(String.valueOf(userAchievement.thumb));
                    prizePointView.setText(String.valueOf(userAchievement.totalPoints));

                    AppConfig.session.user.userAchievement = userAchievement;
                    prizeBtn.setEnabled(true);
                }
            }
        });
    }

    /**
     * Runs after each successful refresh and on event 26. Visibility follows institution.hasStore
     * alone.
     */
    private void updatePrizeButton() {
        if (AppConfig.session.institution.hasStore ) {
            prizeBtn.setVisibility(View.VISIBLE);
            applyResource((View) prizeBtn, R.drawable.ls_admin_integral_btn);
        }
        else{
            prizeBtn.setVisibility(View.GONE);
        }
    }


    //获取并显示机构试用信息、有效期信息、立即续费信息等
    private void updateTrialInfo(){
        int surplusDayTvVisibility = View.GONE;
        int payTipContainerVisivility = View.GONE;
        String prefixStr = null;
        String midStr =  null;
        String suffixStr = null;

        if (AppConfig.session.isTrial() && AppConfig.session.user.trialEnd != null) {

            int allDays = TimeUtil.TimeUtils.daysBetween(AppConfig.session.user.trialStart, AppConfig.session.user.trialEnd);
            int surplusDays = AppConfig.session.user.surplusDay();

            prefixStr = String.format(SkinResourcesUtils.getString(R.string.description_syqt_enq_d), allDays);
            // Zero days counts as remaining here. The formal branch below agrees, since it only
            // treats values below zero as expired.
            if (surplusDays >= 0) {
                prefixStr += SkinResourcesUtils.getString(R.string.description_sheng);
            } else {
                prefixStr += SkinResourcesUtils.getString(R.string.description_ygq_dou);
                surplusDays = -surplusDays;
            }
            midStr = String.format("%d", surplusDays);
            suffixStr = SkinResourcesUtils.getString(R.string.description_tian);

            if (AppConfig.session.institution.isTytyPayment) {
                payTipBtn.setText(SkinResourcesUtils.getString(R.string.description_cwzsxy));
                payTipContainerVisivility = View.VISIBLE;
            } else {
                suffixStr += SkinResourcesUtils.getString(R.string.description_qlxls);
            }
            surplusDayTvVisibility = View.VISIBLE;

        } else if (AppConfig.session.isFormal() && AppConfig.session.user.needShowValidOnMain()) {
            long surplusDays = AppConfig.session.user.surplusDay();
            // The formal prefix carries the end date formatted as yyyy/MM/dd instead of the
            // trial's total length in days.
            prefixStr = String.format(SkinResourcesUtils.getString(R.string.description_yxqd_enq_s),
                    TimeUtil.TimeUtils.format(AppConfig.session.user.endDate, "yyyy/MM/dd"));
            if (surplusDays < 0) {
                prefixStr += SkinResourcesUtils.getString(R.string.description_ygq_dou);
                surplusDays = -surplusDays;
            } else {
                prefixStr += SkinResourcesUtils.getString(R.string.description_sheng);
            }
            midStr = String.format("%d", surplusDays);
            suffixStr = SkinResourcesUtils.getString(R.string.description_tian);


            if (AppConfig.session.institution.hasPaymentUrl()) {
                if (AppConfig.session.institution.isTytyPayment)
                    payTipBtn.setText(SkinResourcesUtils.getString(R.string.description_czxf));
                else
                    payTipBtn.setText(SkinResourcesUtils.getString(R.string.button_lxls));
                payTipContainerVisivility = View.VISIBLE;
            }
            else
            {
                suffixStr += SkinResourcesUtils.getString(R.string.description_qlxls);
            }
            surplusDayTvVisibility = View.VISIBLE;

        }
        // Both branches set all three strings whenever they set VISIBLE, so the strings are
        // non-null inside this block.
        if (surplusDayTvVisibility == View.VISIBLE) {
            ForegroundColorSpan span = new ForegroundColorSpan(SkinResourcesUtils.getColor(R.color.text_stress_color));
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(prefixStr);
            ssb.append(midStr);
            ssb.append(suffixStr);
            // The span starts right after the prefix. For example, a 10-character prefix with mid
            // "3" colours characters 10 to 11 only.
            ssb.setSpan(span, prefixStr.length(), prefixStr.length() + midStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            surplusDayTv.setText(ssb);
            UiUtils.applyPayTipStyle(this, surplusDayTv, payTipBtn);
        }
        // The renew dialog check does not depend on which branch ran, or on whether any text is
        // shown.
        if (AppConfig.session.user.needPopRenewDialog()) {
            InstUtils.showRenewDialog(context);
        }
        surplusDayTv.setVisibility(surplusDayTvVisibility);

        payTipLayout.setVisibility(payTipContainerVisivility);
    }






    /**
     * Called from the hourly timer. It reloads the message-centre and friends dots and resets the
     * homework dot.
     */
    private void refreshDots() {
        AppConfig.services.managers.msgCenterDot.load();
        AppConfig.services.managers.friendsDot.load();
        AppConfig.services.managers.homeworkDot.reset();
    }
    /**
     * On success, the session lectures are updated and today's lectures are cached into courseDot.
     * The visibility step runs even after a failure. The course area is hidden, keeping its space,
     * only for non-students with no lectures, so students always see it.
     */
    private void loadTodayLectures() {
        final View courseContainer = (View) findView(R.id.main_course_container);
        Services.userSettingService.initSocial(new ResponseCallback<InitSocialResponse>() {
            @Override
            public void onResponse(InitSocialResponse resp, Exception ex) {

                if (ErrorToaster.handleResult(getActivityContext(),resp, ex, SkinResourcesUtils.getString(R.string.tst_q_qiu))) {

                    AppConfig.session.lectures.update(resp);

                    // 缓存未完成课程
                    cacheLectures(resp.todayLectures);
                }
                if(!AppConfig.session.lectures.hasLectures && !AppConfig.session.isStudent()){
                    courseContainer.setVisibility(View.INVISIBLE);
                }
                else{
                    courseContainer.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    // 支持分页
    private void loadUsersPage(final int begin, final int pageSize) {
        Services.userService.listUsers(begin, begin + pageSize - 1, new ResponseCallback<UserListResponse>() {
            @Override
            public void onResponse(UserListResponse resp, Exception ex) {
                if (ex == null && resp.isSucess()) {

                    // 保存到内存
                    if (resp.users != null) {
                        AppConfig.services.userCache.setUsers(resp.users);

                        // 有未读消息的用户加入聊天管理
                        for (SUser user : resp.users) {
                            if (AppConfig.services.managers.chatManager.countUnread(user.hxUsername) > 0) {
                                AppConfig.services.managers.chatManager.addUser(user);
                            }
                        }

                        // 整页读满时继续加载
                        if (resp.users.size() == pageSize) {
                            loadUsersPage(begin + pageSize, pageSize);
                        }
                    }
                }
            }
        });
    }


    // 作业圈点标示为当前作业中未完成的数量
    private void updateHomeworkBadge(SAssignment assignment) {
        int n = 0;
        if (assignment != null && (assignment.taskStatus == eTaskStatus.doing || assignment.taskStatus == eTaskStatus.no_start)) {
            // 有作业在做，未做完，或未开始做
            for (SElement task : assignment.elements) {
                if (task.taskStatus == eTaskStatus.doing || task.taskStatus == eTaskStatus.no_start) {
                    // 此任务未做完，或未开始做
                    ++n;
                }
            }
        }
        if (n > 9) {
            homeworkRedDot.setText("9+");
        } else {
            homeworkRedDot.setText(String.valueOf(n));
        }
        homeworkRedDot.setVisibility(n == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    // 缓存未完成课程
    private void cacheLectures(final TodayLectureResponse resp) {
        AppConfig.services.managers.courseDot.reset();

        if(resp == null || resp.lectures == null || resp.lectures.size() == 0) return;


        String currentTime = TimeUtil.Clock.currentTime();

        for (SLecture lecture : resp.lectures) {
            // 正在上课的课则加入圈点管理
            if (lecture.room != null && lecture.room.lectureStatus == eLectureStatus.doing) {
                if(TimeUtil.Clock.isBefore(lecture.room.endTime,currentTime)) {
                    // 如果当前课程的下课时间与当前时间相比，为以前的时间，则应该将它从课程表中删除
                    AppConfig.services.managers.courseDot.removeLecture("kUnFinishCourseNumber", lecture);
                }
                else
                {
                    AppConfig.services.managers.courseDot.addLecture("kUnFinishCourseNumber", lecture);
                }

            } else  {

                if(lecture.room != null && lecture.room.lectureStatus == eLectureStatus.done)
                {
                    AppConfig.services.managers.courseDot.removeLecture("kUnFinishCourseNumber", lecture);
                }
                else if (TimeUtil.Clock.isEarlier(lecture.endTime, currentTime)) {
                    // 如果当前课程的下课时间与当前时间相比，为以前的时间，则应该将它从课程表中删除
                    AppConfig.services.managers.courseDot.removeLecture("kUnFinishCourseNumber", lecture);
                } else {
                    AppConfig.services.managers.courseDot.addLecture("kUnFinishCourseNumber", lecture);
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled, and its only button logs out. Users cannot dismiss it and
     * keep using the app. With hasApp, the message includes the institution's short title.
     */
    private void showSignInTip(boolean hasApp) {
        TipDialog dialog = new TipDialog(getActivityContext());
        dialog.setCancelable(false);
        if (hasApp)
            dialog.setMessage(String.format(SkinResourcesUtils.getString(R.string.description_u_can_only_sign_in_inst_app), AppConfig.session.institution.shortTitle));
        else
            dialog.setMessage(SkinResourcesUtils.getString(R.string.description_u_can_only_sign_in_yxt_app));
        dialog.setButtonText(SkinResourcesUtils.getString(R.string.button_zdl));
        dialog.setOnButtonClickListener(new TipDialog.OnButtonClickListener() {
            @Override
            public void onClick() {
                IntentUtil.logout(getActivityContext());
            }
        });
        dialog.show();
    }

    /**
     * Only runs when groups are enabled, using the same inclusive range scheme as loadUsersPage.
     * The next page is requested before this page is cached. The request is asynchronous, so this
     * page's setGroups still runs first. Loading stops on any page whose size differs from
     * pageSize.
     */
    private void loadGroupsPage(final int begin, final int pageSize) {

        if( FriendsHelper.isGroupEnabled()) {
            Services.socialMemberService.getMyGroups(eGroupType.group, begin, begin + pageSize - 1, new ResponseCallback<GroupsResponse>() {
                @Override
                public void onResponse(GroupsResponse resp, Exception ex) {
                    if (ErrorToaster.handleResult(MainActivity.this, resp, ex, SkinResourcesUtils.getString(R.string.description_hqqz)) && resp.groups != null) {

                        // 是否全部读取完？
                        boolean finished = resp.groups.size() != pageSize;
                        if (!finished) {
                            // 继续加载
                            loadGroupsPage(begin + pageSize, pageSize);
                        }

                        AppConfig.services.groupCache.setGroups(resp.groups);
                    }
                }
            });
        }
    }

    /**
     * The callback always gets true, even when the request fails. A config failure never fails the
     * refresh queue, and allowUseApp keeps its last saved value.
     */
    private void checkConfig(final BoolCallback callback) {
        Services.socialGroupInfoService.getTytyConfig(new ResponseCallback<ConfigResponse>() {
            @Override
            public void onResponse(ConfigResponse configResponse, Exception ex) {
                if (ErrorToaster.handleResult(getActivityContext(),configResponse, ex, SkinResourcesUtils.getString(R.string.tst_q_qiu))) {
                    AppConfig.config.allowUseApp = configResponse.allowUseApp;
                    AppConfig.config.save();
                }
                callback.onFinish(true);
            }
        });
    }


    /**
     * Only these six buttons change clickability. The admin, content and discover buttons are
     * untouched. Disabling swaps the institution area for the quit-offline layout and hides the
     * payment menu. Enabling swaps the two layouts back.
     */
    private void setMainEnabled(boolean enabled) {
        homeworkBtn.setClickable(enabled);
        prizeBtn.setClickable(enabled);
        courseBtn.setClickable(enabled);
        msgCenterBtn.setClickable(enabled);

        recordShowBtn.setClickable(enabled);
        classBtn.setClickable(enabled);

        if (enabled) {
            institutionHomePageLayout.setVisibility(View.VISIBLE);
            layoutQuitOffline.setVisibility(View.GONE);
        } else {
            institutionHomePageLayout.setVisibility(View.GONE);
            paymentMenu.setVisibility(View.GONE);
            layoutQuitOffline.setVisibility(View.VISIBLE);
            offlineTitleContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On success, the friends list is refreshed, the admin views are set up, the profile is saved
     * to the user store, four dot managers are reset, and the role-dependent sections are redrawn,
     * all before the step reports true. Any failure reports false, which fails the refresh queue.
     */
    private void loadProfile(final BoolCallback callback) {
        AppConfig.session.updateProfile(new ResponseCallback<MyProfileResponse>() {
            @Override
            public void onResponse(MyProfileResponse myProfileResponse, Exception ex) {

                if (ErrorToaster.handleResult(MainActivity.this,myProfileResponse, ex, SkinResourcesUtils.getString(R.string.message_tst_get_person_info), false, false)) {
                    friendsFragment.refresh();
                    initAdminViews();

                    AppConfig.services.managers.profileDot.load();
                    AppConfig.userStore.saveUser(AppConfig.session.user.toSUser());


                    AppConfig.services.managers.friendsListDot.reset();
                    AppConfig.services.managers.teachingDot.reset();
                    AppConfig.services.managers.classDot.reset();
                    AppConfig.services.managers.lectureDot.reset();

                    refreshMainSections();



                    callback.onFinish(true);

                } else {
                    callback.onFinish(false);
                }
            }
        });
    }

    /**
     * Does nothing when the session has no institution. Otherwise it shows the institution logo
     * and reloads the background image into main_background.
     */
    private void loadBackground(boolean showLoading) {
        if (AppConfig.session.hasInstitution()) {
            AppConfig.imageLoader.displayLogo(AppConfig.session.institution.logoUrl, logoView, true);
            BackgroundUtil.refreshBackground(context,R.id.main_background);
        }
    }

    /**
     * The institution name is shown only when a title is present. Admins also load the institution
     * dot. The background URL is stored in config and saved after the background reloads.
     */
    private void loadInstitution(final BoolCallback callback) {
        AppConfig.session.updateInstitution(new ResponseCallback<InstitutionInfo>() {
            @Override
            public void onResponse(InstitutionInfo info, Exception ex) {

                if (ErrorToaster.handleResult(MainActivity.this,info, ex,SkinResourcesUtils.getString(R.string.description_hqjgxx))) {
                    if (AppConfig.session.institution.title != null) {
                        instNameView.setVisibility(View.VISIBLE);
                        instNameView.setText(AppConfig.session.institution.title);
                    }

                    if (AppConfig.session.isAdmin()) {
                        AppConfig.services.managers.institutionDot.load();
                    }
                    loadBackground(true);
                    AppConfig.config.lastBgImgUrl = AppConfig.session.institution.bgImgUrl;
                    AppConfig.config.save();
                    callback.onFinish(true);
                } else {
                    callback.onFinish(false);
                }
            }
        });
    }

    // 需要修改密码时提示用户
    private void checkPasswordPrompt(){
        AppConfig.services.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //页面已关闭时不再处理
                if (isAlive()) {
                    if (DialogTracker.isShowing()) {
                        checkPasswordPrompt();
                    } else {
                        AppConfig.services.managers.settingDot.load();
                        if (AppConfig.session.isRegularUser() && AppConfig.session.user.needUpdatepwd()) {
                            ConfirmDialog confirmDlg = new ConfirmDialog(context);
                            confirmDlg.setTitle(R.string.title_t_shi);
                            confirmDlg.setMessageRes(R.string.description_please_change_the_password_for_safe);
                            confirmDlg.setMessageGravity(Gravity.CENTER);
                            confirmDlg.setNegativeButton(R.string.button_zdl);
                            confirmDlg.setPositiveButton(R.string.button_go_to_change, new ConfirmDialog.DialogButtonListener() {
                                @Override
                                public void onClick(View btn) {

                                    startActivity(new Intent(MainActivity.this, UserChangePwdActivity.class));
                                }
                            });
                            confirmDlg.show();
                        }
                    }
                }
            }
        }, 300);
    }

    /**
     * Passes no callback, so the dot binding in loadMainData's callback is not repeated on these
     * timed refreshes.
     */
    private void refreshAll() {
        refreshData(null);
    }

    /**
     * Only applies to the institution app. Either a config that disallows use or an institution
     * without hasUseTytyLive leads to the blocking sign-in tip.
     */
    private void checkAppAccess() {
        if (AppConfig.isInstApp()) {
            if (!AppConfig.config.allowUseApp || !AppConfig.session.institution.hasUseTytyLive) {
                showSignInTip(AppConfig.session.institution.hasApp);
            }
        }
    }

    // 加载主页数据：网络连接正常时才执行
    private void loadMainData() {
        if(AppConfig.connection.isOnline()) {
            loadChatUsers();
            refreshData(new BoolCallback() {
                @Override
                public void onFinish(boolean succeed) {
                    if (succeed) {
                        // 绑定圈点
                        AppConfig.services.managers.profileDot.bind(remindUserTv);
                        AppConfig.services.managers.institutionDot.bind(remindUserTv);

                        AppConfig.services.managers.noticeDot.bind(remindUserTv);
                        AppConfig.services.managers.noticeDot.load();

                        if (AppConfig.session.isFormal()) {
                            AppConfig.services.managers.teachingDot.bind(remindUserTv);
                            AppConfig.services.managers.classDot.bind(remindUserTv);
                            AppConfig.services.managers.classDot.bind(autoLearnRedDot);
                            AppConfig.services.managers.lectureDot.bind(remindUserTv);
                        }

                        // Group counts are bound only for groups already in groupCache. The
                        // preload below then fetches groups in pages of 40.
                        if (hasChatEntries) {
                            if(FriendsHelper.isGroupEnabled()){
                                for (SGroupInfo groupInfo : AppConfig.services.groupCache.getGroups()) {
                                    AppConfig.services.managers.chatManager.bindGroup(remindUserTv, groupInfo.hxGroupId, false, true);
                                }
                            }

                            if (AppConfig.session.hasFriendsModule()) {
                                AppConfig.services.managers.chatManager.bindView(remindUserTv);
                            }
                        }
                        AppConfig.services.managers.prizeDot.bind(remindUserTv);
                        AppConfig.services.managers.friendsListDot.bind(remindUserTv);

                        // 预加载我的群组
                        loadGroupsPage(0, 40);
                    }
                }
            });

            setMainEnabled(true);
        }
        else{
            setMainEnabled(false);
            updateRoleIcons();
        }
    }

    /**
     * The same button toggles the player: shown when the container is not visible, hidden
     * otherwise.
     */
    private void initMusicButton() {
        ImageView musicButton = (ImageView) findView(R.id.main_listen_bg);
        musicPlayerContainer = (ViewGroup) findViewById(R.id.music_player_subview);
        applyResource(musicButton, R.drawable.ls_listen_area);
        musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(musicPlayerContainer.getVisibility() != View.VISIBLE) {
                    showMusicPlayer();
                }
                else
                {
                    hideMusicPlayer();
                }


            }
        });

    }

    /**
     * The first call builds the player view, attaches it, creates the shared AudioPlayerModel for
     * the current user if needed, and loads it into the playback service. Later calls only make
     * the container visible again, so player state survives hide and show.
     */
    private void showMusicPlayer() {

        if (musicPlayer == null) {
          musicPlayer = new MusicPlayerView(getActivityContext(), findViewById(R.id.music_disc), new MusicPlayerView.OnCloseListener() {
                @Override
                public void onClose() {
                    hideMusicPlayer();
                }
            });
            setLoadingVisible(true);
            musicPlayer.attach(musicPlayerContainer);
            setLoadingVisible(false);
            if(audioPlayerModel == null) {
                audioPlayerModel = new AudioPlayerModel(context);
                audioPlayerModel.setUserId(AppConfig.session.user.userId);
            }
            InstAppService.musicService.playback.load(audioPlayerModel, context);
            musicPlayer.setActive(true);
            musicPlayer.setStyle(new PlayerStyle());
            musicPlayer.setPlayerModel(audioPlayerModel);
            musicPlayer.bindContext(context);
        }
        musicPlayerContainer.setVisibility(View.VISIBLE);




    }
    private void hideMusicPlayer() {

        musicPlayerContainer.setVisibility(View.GONE);
    }

    /**
     * The logo opens the institution home page only when online and a home URL exists. The
     * contact-teacher button is hidden, though its listener is still set. The pay-tip button opens
     * the payment ad URL. The quit-offline button only acts while offline. It reconnects behind a
     * loading dialog, then goes online or shows a network toast.
     */
    private void initHomePageViews() {
        logoView = (LogoView) findViewById(R.id.main_institution_homePage);
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppConfig.connection.isOnline()) {
                    if (AppConfig.session.institution != null && AppConfig.session.institution.homeUrl != null) {


                        Intent intent = new Intent(MainActivity.this, HomePageActivity.class);
                        intent.putExtra("canShare", true);
                        intent.putExtra("url", AppConfig.session.institution.homeUrl);
                        startActivity(intent);
                        logger.log(ClickEvents.HOME_PAGE);

                    }
                }
            }
        });

        instNameView = (TextView) findViewById(R.id.inst_name);


        surplusDayTv = (TextView) findViewById(R.id.main_surplusday_tv);

        contactTeacherBtn = findViewById(R.id.main_contact_teacher_btn);
        findView(R.id.main_pay_tip_red_dot).setVisibility(View.GONE);

        //不显示 联系教师
        contactTeacherBtn.setVisibility(View.GONE);
        contactTeacherBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppConfig.session.institution.admin != null) {
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    intent.putExtra("USER_INFO", AppConfig.session.institution.admin);
                    startActivity(intent);
                }
            }
        });

        payTipBtn = (Button) findViewById(R.id.main_pay_tip_btn);
        payTipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this.context, HomePageActivity.class);
                intent.putExtra("url", AppConfig.session.institution.tytyPaymentAdUrl);
                startActivity(intent);
            }
        });


        paymentMenu = findViewById(R.id.main_payment_menu);


        payTipLayout = findViewById(R.id.main_pay_tip_layout);

        institutionHomePageLayout = (View) findViewById(R.id.layout_institution_homePage);


         quitOfflineBtn = (ColorFiltImageView) findViewById(R.id.main_quit_offline);
        applyResource(quitOfflineBtn, R.drawable.ls_quit_offline_mode);
        layoutQuitOffline = findViewById(R.id.layout_quit_offline);
        offlineTitleContainer = (AutoRelativeLayout) findViewById(R.id.main_offline_title_container);
        UiUtils.applyTextStyle(this, findViewById(R.id.main_offline_title));


        quitOfflineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(!AppConfig.connection.isOnline()) {
                    LoadingDialog loadingDialog = new LoadingDialog(context);
                    loadingDialog.show();
                    AppConfig.connection.reconnect(new BoolCallback() {
                        @Override
                        public void onFinish(boolean bSucess) {
                            loadingDialog.dismiss();
                            if (bSucess) {

                                IntentUtil.goOnline(context);

                            }
                            else
                            {
                                showToast(SkinResourcesUtils.getString(R.string.message_tst_current_network_not_available));
                            }
                        }
                    }) ;


                }




            }
        });

    }

    // 获取所有界面元素
    private void initViews() {
        initMessageCenter();
        initHomework();
        initCourse();

        initUserHead();
        initRecordShow();
        initCounters();
        bindClassViews();
        initHomePageViews();

        initFriendsFragment();
        initMusicButton();
        IntentUtil.checkUpdate(this);
    }

    private void bindClassViews() {
        classBtn = (ColorFiltImageView) findViewById(R.id.main_class_btn);
        classRedDot = (TextView) findViewById(R.id.class_message_reminder_red_view);
    }

    /**
     * Rebuilds the management sections from the current role. It runs on every successful profile
     * load, so a role change is picked up.
     */
    private void initAdminViews()
    {
        // 管理员、老师的用户管理按钮；管理员的图书管理菜单
        initAdminManage();
        initContentManager();
    }

    //教师、管理员	student family
    private void refreshMainSections(){
        updateRoleIcons();
        updateCourseIcon();
        updateUserInfo();
        loadHomeworkStatus();
        loadLectures();
        checkPasswordPrompt();
    }


    /**
     * The admin case sets contentManagerBtn, and the other cases set discoverMenuBtn. Each role
     * touches only the button that initContentManager makes visible for it. Admins and head
     * teachers share the admin class icon.
     */
    private void updateRoleIcons() {
        // 按角色设置作业、教学/自主学习、班级等按钮的图标

        switch (AppConfig.session.user.role) {
            case groupAdmin:
                applyResource(homeworkBtn, R.drawable.ls_homework_admin);
                applyResource(contentManagerBtn, R.drawable.ls_books_area_admin);
                applyResource(classBtn, R.drawable.ls_my_class_admin);
                break;


            case groupTeacher:
                applyResource(homeworkBtn, R.drawable.ls_work);
                applyResource(discoverMenuBtn, R.drawable.ls_teaching);
                applyResource(classBtn, R.drawable.ls_my_class);
                break;


            case groupHeadTeacher:
                applyResource(homeworkBtn, R.drawable.ls_work);
                applyResource(discoverMenuBtn, R.drawable.ls_teaching);
                applyResource(classBtn, R.drawable.ls_my_class_admin);
                break;

            default:
                applyResource(homeworkBtn, R.drawable.ls_homework_student);
                applyResource(discoverMenuBtn, R.drawable.ls_auto_learn);
                applyResource(classBtn, R.drawable.ls_my_class);
                break;
        }
    }


    //刷新数据: 配置、机构、个人信息，获取后显示在主页
    public void refreshData(final BoolCallback callback) {
        if (taskQueue == null) taskQueue = new TaskQueue("updateInfo");
        else taskQueue.reset();
        if (AppConfig.isInstApp()) {
            checkConfig(taskQueue.step("checkConfig"));
        }
        loadInstitution(taskQueue.step("updateMyInstituion"));
        loadProfile(taskQueue.step("updateMyProfile"));


        taskQueue.run(new BoolCallback() {
            @Override
            public void onFinish(boolean succeed) {
                if (succeed) {
                    checkAppAccess();
                    AppConfig.services.managers.institutionDot.load();


                    if (AppConfig.session.isAdmin() || AppConfig.session.isTeacher()) {  //管理员和老师不显示剩余天数，支付菜单占满

                        // Admins and teachers get no remaining-days text, so the payment menu is
                        // stretched with width 0 and weight 1. This relies on its parent being a
                        // LinearLayout, since the params are cast to that type.
                        ViewGroup.LayoutParams layoutParams = paymentMenu.getLayoutParams();
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutParams;
                        lp.width = 0;
                        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        lp.weight = 1;
                        paymentMenu.setLayoutParams(lp);
                    } else {
                        //设置学生的到期信息显示
                        updateTrialInfo();
                    }

                    // 更新刷新时间。
                    lastRefreshTime = AppConfig.connection.clock.now();

                    updateChatEntries();
                    updatePrizeButton();
                    // Only students get the check-task dot on the homework settings badge.
                    // Everyone else has that badge removed from layout.
                    if (AppConfig.session.isStudent()) {
                        AppConfig.services.managers.homeworkDot.bind(eDotType.check_task, homeworkSettingRedDot);
                        AppConfig.services.managers.homeworkDot.reset();
                    } else {
                        homeworkSettingRedDot.setVisibility(View.GONE);
                    }
                }
                if (callback != null) callback.onFinish(succeed);
            }
        });
    }


    /**
     * The music is stopped before finishing. onDestroy later stops the playback service and
     * releases the player.
     */
    @Override
    public void finish() {
        if (musicPlayer != null) musicPlayer.stop();
        super.finish();
    }

    /**
     * Applies the current text style to the text views on the home screen.
     */
    public void refreshTextStyle() {
        UiUtils.applyTextStyle(this
                , surplusDayTv
                , instNameView
                , classRedDot
                , homeworkRedDot
                , userNameView
                , flowerCount
                , starCount
                , thumbCount);
    }


    // 获取环信聊天用户信息。
    public void loadChatUsers() {

        if(AppConfig.session.hasFriendsModule()) {
            AppConfig.services.managers.chatManager.callbacks.register(new ListResultCallback() {
                public void onUserNames(ArrayList<MusicItem> usernames) {
                    if (usernames != null) {
                        loadUsersPage(0, 40);
                    }
                }

                @Override
                public void onResult(Object obj) {
                    onUserNames((ArrayList) obj);
                }

            });
        }
    }

    /**
     * Only proceeds when ensureOnline passes. The task screen always opens. After a failed request
     * it opens with an empty DailyTask. A successful reply also refreshes the homework badge.
     */
    public void openHomeworkTask() {
        if(ensureOnline()) {
            Services.socialNoticeService.getTodayTask(new ResponseCallback<AssignmentResponse>() {
                @Override
                public void onResponse(AssignmentResponse response, Exception ex) {
                    hideLoading();
                    DailyTask task = new DailyTask();
                    if (ErrorToaster.handleResult(MainActivity.this.context, response, ex, SkinResourcesUtils.getString(R.string.description_jzzy))) {
                        if (response.assignment != null) {
                            task.setAssignment(response.assignment);
                        }
                        updateHomeworkBadge(response.assignment);
                    }
                    HomeworkLauncher.launch(MainActivity.this.context, task, SkinResourcesUtils.getString(TaskViewActivity.titleRes), false, true, true);
                }
            });
        }
    }

    public void loadLectures() {
        loadTodayLectures();
    }

    /**
     * After the base handling, the result is forwarded to activityResults.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        activityResults.dispatch(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }


    /**
     * The title feature and fullscreen flags are set before super.onCreate and setContentView,
     * because the window features must be requested before content is added. Passing null to
     * super.onCreate drops any saved state, so the friends fragment is always created fresh in
     * initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setLoadingVisible(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(null);

        AppConfig.services.statusBar.setImmersive(context, true);

        setContentView(R.layout.activity_main);

        bottomBar = findViewById(R.id.main_bottom_bar);
        applyResource(bottomBar, R.drawable.ls_homepage_background);
        topBar = findViewById(R.id.main_top_bar);

        // On tablets, the top bar gets 10 dp of right padding.
        if(AppConfig.services.isTablet)
        {
            topBar.setPadding(0,0,AppConfig.services.screen.dp(10),0);
        }


        // Views must exist before the listeners below and loadMainData, because their callbacks
        // write into these fields.
        initViews();
        // 注册事件（成就信息变化）。
        addEventListener(EventConstants.ACHIEVEMENT_UPDATED, new EventCallback() {
            @Override
            public void onEvent(int event, Object obj) {
                loadAchievement();
            }
        });
        // 登录失效事件
        addEventListener(1001, new EventCallback() {
            @Override
            public void onEvent(int event, Object obj) {
                UiActivity activity = AppConfig.connection.activityStack.top();
                if (activity != null && !isLoginOvertimeShown) {
                    isLoginOvertimeShown = true;
                    String content = obj != null ? (String) obj : SkinResourcesUtils.getString(R.string.message_dia_login_overtime_again);
                    ConfirmDialog dialog = new ConfirmDialog(activity);
                    dialog.setTitleText(SkinResourcesUtils.getString(R.string.title_t_shi));
                    dialog.setCancelable(false);
                    dialog.setMessage(content);
                    dialog.setPositiveButton(SkinResourcesUtils.getString(R.string.button_q_ding), new ConfirmDialog.DialogButtonListener() {

                        @Override
                        public void onClick(View button) {
                            AppConfig.connection.logout();
                            IntentUtil.logout(MainActivity.this);
                        }
                    });
                    dialog.show();
                }
            }
        });

        //联系老师提示，只提示一次
        addEventListener(5104, new EventCallback() {
            @Override
            public void onEvent(int event, Object obj) {
                if (!contactTeacherPromptShown) {
                    String content = obj != null ? (String) obj : SkinResourcesUtils.getString(R.string.message_dia_contact_teacher);
                    InstUtils.showContactTeacherDialog(content);
                    contactTeacherPromptShown = true;
                }
            }
        });


        // 注册事件（作业信息变化），
        addEventListener(EventConstants.HOMEWORK_UPDATED, new EventCallback() {
            @Override
            public void onEvent(int event, Object obj) {
                loadHomeworkStatus();
            }
        });
        // Re-applies the prize button's visibility from institution.hasStore.
        addEventListener(26, new EventCallback() {
            @Override
            public void onEvent(int event, Object obj) {
                 updatePrizeButton();
            }
        });
        // Lectures reload only when the payload is Boolean true. A null or false payload is
        // ignored.
        addEventListener(42, new EventCallback() {
            @Override
            public void onEvent(int event, Object data) {
                if (data != null && (boolean) data) {
                    loadTodayLectures();
                }
            }
        });
        // 修改背景
        BackgroundUtil.setBackground(context,R.id.main_background);

        // 加载logo
        AppConfig.imageLoader.displayLogo(AppConfig.session.institution.logoUrl, logoView, false);

        // 加载数据
        loadMainData();

        // 刷新字体样式
        refreshTextStyle();

        // 事件统计
        logger.start();

        // 开启重复定时器（1小时刷新一次）
        repeatTimer = new RepeatTimer();
        // Runs every 3,600,000 ms, or one hour. Each tick refreshes dots, today's lectures and
        // achievements. It starts a data sync only if none is running.
        repeatTimer.start(new Runnable() {

            @Override
            public void run() {
                // 12小时以上未刷新时重新刷新主页
                if(AppConfig.connection.clock.now() - lastRefreshTime > 12 * 3600000){
                    refreshAll();
                }
                if (!isSyncing) {
                    isSyncing = true;
                    IntentUtil.syncData(context, true, new BoolCallback() {
                        @Override
                        public void onFinish(boolean succeed) {
                            isSyncing = false;
                        }
                    });
                }
                refreshDots();
                loadTodayLectures();
                loadAchievement();
            }
        }, 60 * 60 * 1000);
        // 开启心跳
        heartbeat = new HeartbeatManager(this);
        heartbeat.start();

        AppInitUtil.init(context);

        // Sets up the QbSdk web environment with the application context and no callback.
        QbSdk.initX5Environment(context.getApplicationContext(), null);
    }

    /**
     * Releases everything onCreate and showMusicPlayer started: the repeat timer, the heartbeat,
     * the shared playback service and the player view. It also clears the current-activity
     * reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppConfig.services.currentActivity = null;

        repeatTimer.cancel();
        heartbeat.release();
        InstAppService.musicService.playback.stop();
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    /**
     * The first back press, or one more than 2,000 ms after the last recorded toast, shows the
     * exit toast. A second press within the window exits. For example, toast at 10,000, press at
     * 11,500 (1,500 ms later) exits, but a press at 12,100 shows the toast again. The menu key is
     * consumed without action.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 2秒内再按一次返回键退出
            if (AppConfig.connection.clock.now() - lastBackTime > 2 * 1000) {
                ToastHelper.makeText(this, SkinResourcesUtils.getString(R.string.message_tst_one_more_exit), Toast.LENGTH_SHORT).show();
                lastBackTime = AppConfig.connection.clock.now();
            } else {
                IntentUtil.exitApp();
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // 不处理
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Suppresses the transition animation when the activity is brought back with a new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Pauses the heartbeat while the activity is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause(); // Always call the superclass method first

        // 停止心跳
        heartbeat.setActive(false);
    }


    /**
     * With no logged-in session, the login screen is started and this activity finishes. The
     * heartbeat is then reactivated and refreshed.
     */
    @Override
    public void onResume() {
        super.onResume(); // Always call the superclass method first

        // 重新检查登录状态
        if (AppConfig.session == null || !AppConfig.session.isLoggedIn()) {
            Intent intent = new Intent(this, AppConfig.navigation.loginActivity);
            startActivity(intent);
            finish();
        }

        // 恢复心跳
        if(heartbeat != null){
            heartbeat.setActive(true);
            heartbeat.refresh();
        }
    }

    /**
     * Counts pointer-down events made while exactly two pointers are down. The first counted touch
     * starts a three-second timer that resets the count. The seventh touch inside that window
     * resets the count and enters debug mode. The event is always passed on to the base class.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 判断是否监测到两点触摸执行操作
        if (event.getPointerCount() == 2 && (event.getAction() & MotionEvent.ACTION_POINTER_DOWN) == MotionEvent.ACTION_POINTER_DOWN) {
            touchCount++;
            if (touchCount < 7) {
                if (touchTimer == null) {
                    // 开始计数,在规定时间内连续触摸屏幕7次进入debug状态
                    touchTimer = new Timer();
                    touchTimer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                touchCount = 0;
                                                touchTimer = null;
                                            }
                                        }
                            , 3 * 1000);
                }
            } else {
                // 重置计数，执行进入debug状态
                touchCount = 0;
                IntentUtil.enterDebug(context);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Null whenever no counting window is open. It is set by onTouchEvent and cleared by its own
     * task after three seconds.
     */
    Timer touchTimer = null;
}
