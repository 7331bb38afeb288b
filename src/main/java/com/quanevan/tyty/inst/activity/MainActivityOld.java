/*
 * Builds and runs the institution home screen. onCreate looks up the views, subscribes to app-wide
 * messages, then branches on whether the app is started. When it is, a combined refresh of config,
 * institution and profile runs; once it succeeds, badges are attached, groups and message dots
 * load and role-specific icons are applied. Otherwise most buttons are made unclickable and an
 * offline layout is shown. An hourly scheduler repeats smaller refreshes and reruns the full one
 * after twelve hours. Most shared state lives in AppGlobals (user session, badges, image loader
 * counters), which the callbacks read and change.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.TaskScheduler;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.service.message.model.MessageDotsResponse;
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
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.model.audioplayer.offline.OfflineAudioList;
import com.quanevan.tyty.common.model.chat.ChatHistoryItem;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.CommonUtils2;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.common.ui.ThemeManager;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExpiryDialogUtils;
import com.quanevan.tyty.inst.app.InstAppBootstrap;
import com.quanevan.tyty.inst.activity.gesture.MultiTouchTracker;
import com.quanevan.tyty.inst.customView.LogoView;
import com.quanevan.tyty.inst.customView.MusicPlayer.MusicPlayerSubview;
import com.quanevan.tyty.inst.customView.MusicPlayer.PlaybackStatusHelper;
import com.quanevan.tyty.inst.fragment.MainPanelFragment;
import com.quanevan.tyty.inst.ui.books.ContentManagerActivity;
import com.quanevan.tyty.inst.ui.course.CourseActivity;
import com.quanevan.tyty.inst.ui.course.timetable.MyTimetableActivity;
import com.quanevan.tyty.inst.ui.friends.FriendPagerFragment;
import com.quanevan.tyty.inst.ui.homework.AssignHomeworkActivity;
import com.quanevan.tyty.inst.ui.homework.HomeworkNavigator;
import com.quanevan.tyty.inst.ui.live_v2.LiveAward;
import com.quanevan.tyty.inst.ui.manage.UserManageActivity;
import com.quanevan.tyty.inst.ui.msgcenter.MessageCenterActivity;
import com.quanevan.tyty.inst.ui.prize.PrizeActivity;
import com.quanevan.tyty.inst.ui.recordshow.RecordShowActivity;
import com.quanevan.tyty.inst.ui.user.ChatToTeacherActivity;
import com.tencent.smtt.sdk.QbSdk;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * View references are looked up once by initViews and the role setup methods. The flags below
 * guard one-shot dialogs and overlapping refreshes. Profile, institution and achievement data are
 * read from and written to AppGlobals.userSession rather than kept in fields.
 */
@Deprecated
public class MainActivityOld extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * 机构首页布局
     */
    private View institutionHomePageLayout;
    /**
     * Filled only by updateTrialStatus, which runs only for users who are not admin, educator or
     * head teacher. The remaining-day count is shown in the stress colour.
     */
    private TextView surplusDayText;
    /**
     * For admins, educators and head teachers the refresh gives this view a zero width with weight
     * 1, so it takes an equal share of its LinearLayout row. Offline mode hides it.
     */
    private View paymentMenu;
    /**
     * Made visible by updateTrialStatus only when one of its branches also set a label on
     * payTipButton.
     */
    private View payTipLayout;
    /**
     * Its label is set per case in updateTrialStatus. A tap opens HomePageActivity on the
     * institution's tytyPaymentAdUrl.
     */
    private Button payTipButton;
    /**
     * Hidden during setup. A tap opens a chat with the institution admin, but only when
     * institution.admin is non-null.
     */
    private View contactTeacherButton;
    private ColorFiltImageView assignHomeworkButton;
    private ImageView courseButton;
    private ImageView userNameIcon;
    /**
     * Bound to the lectures counter in initCourseButton. setupOfflineMenu hides it when offline.
     */
    private TextView courseRedDot;
    private TextView userNameText;

    /**
     * 用户 鲜花 的数量
     */
    private TextView flowerCountText;
    /**
     * 用户 星星 的数量
     */
    private TextView starCountText;
    /**
     * 用户 赞 的数量
     */
    private TextView thumbCountText;
    /**
     * 用户 奖品兑换分 的数量
     */
    private TextView prizePointText;

    private ColorFiltImageView prizeButton;
    private ColorFiltImageView userManageButton;
    private ColorFiltImageView messageCenterButton;
    /**
     * Shared target of the inst_notice dot and the workcell, friend-request and other-notice
     * counters set in refreshUnreadMessages.
     */
    private TextView messageCenterRedDot;
    /**
     * Created fresh in initFriendsPanel. loadProfile asks it to reload groups after each
     * successful profile fetch.
     */
    private MainPanelFragment friendsPanelFragment;
    private TextView instNameText;
    private ViewGroup musicPlayerContainer;
    private MusicPlayerSubview musicPlayer;
    private ImageView musicDiscImage;
    /**
     * Runs the hourly refresh task set up in onCreate. Cancelled in onDestroy.
     */
    private TaskScheduler periodicTimer;
    /**
     * Enabled in onResume, disabled in onPause and released in onDestroy, so it only works while
     * the screen is in the foreground.
     */
    private ThemeCheckHelper messagePoller;
    private ColorFiltImageView annualButton;
    /**
     * Frame animation taken from annualButton's background. It is set to null when the button is
     * hidden, so it is fetched again and restarted the next time the button is shown.
     */
    private AnimationDrawable annualAnimation;
    /**
     * Server time of the last back press that showed the exit toast. onKeyDown compares against it
     * with a two-second window.
     */
    private long lastBackPressTime;
    View bottomBar;
    View topBar;
    /**
     * Created lazily the first time the music player is shown, then kept for the activity's
     * lifetime.
     */
    OfflineAudioList audioPlayer;
    /**
     * Reused across refreshes. setSkinCallback clears it instead of building a new one when it
     * already exists.
     */
    CompositeCallback infoUpdater;

    /**
     * Assigned by setupContentManagerButton after the profile loads when online, or by
     * setupRoleMenus when offline. setupRoleMenus applies skins to it, so one of those lookups
     * must run before its role switch.
     */
    private ColorFiltImageView discoverMenuButton;

    /**
     * 作品秀
     */
    private ColorFiltImageView recordShowsButton;
    /**
     * 班级
     */
    private ColorFiltImageView myClassButton;
    /**
     * 内容管理
     */
    private ColorFiltImageView contentManagerButton;

    /**
     * 自动学习的提醒
     */
    private TextView autoLearnRedDot;

    private RoundImageView userHeadImage;
    /**
     * Aggregate reminder view. Many badges and chat counters attach to it once the first refresh
     * succeeds.
     */
    private TextView userRemindText;
    /**
     * Handed to friendsPanelFragment as its red-point view, so initClassViews must run before
     * initFriendsPanel.
     */
    private TextView classMessageRedDot;
    /**
     * Shows the unfinished element count from updateHomeworkBadge, capped as "9+".
     */
    private TextView homeworkRedDot;
    /**
     * Bound to check_task dots for staff and hidden for everyone else after each successful
     * refresh.
     */
    private TextView homeworkSettingRedDot;

    /**
     * logo图标
     */
    private LogoView institutionLogo;
    private ColorFiltImageView quitOfflineButton;
    private View quitOfflineLayout;
    private AutoRelativeLayout offlineTitleContainer;

    /**
     * Starts at 0 and is set only when the combined refresh succeeds. If the first refresh fails,
     * the first hourly tick sees an elapsed time far above twelve hours and reruns it.
     */
    private long lastRefreshTime = 0L;
    /**
     * True while loadStartupConfig is in flight, so an hourly tick does not start a second one.
     */
    private boolean refreshing = false;
    /**
     * Set the first time the message-1001 dialog is shown and never cleared in this class, so
     * later messages of that type are ignored.
     */
    private boolean loginOvertimeShown = false;
    /**
     * Same once-only guard for the message-5104 account dialog.
     */
    private boolean contactTeacherNotified = false;
    /**
     * Written by updateSocialVisibility after a successful refresh. Read by initContent's callback
     * and openUserCenter.
     */
    private boolean hasSocialEntries = false;

    private MultiTouchTracker touchTracker = new MultiTouchTracker();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Inflation stays off except for the brief window in showMusicPlayer where the player view
        // is inflated.
        setInflateEnabled(false);

        // Android requires window features to be requested before setContentView. Both this call
        // and the fullscreen flag therefore come before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Passing null instead of savedInstanceState means no fragment state is restored, so
        // initFriendsPanel always installs a new panel.
        super.onCreate(null);
        InstAppBootstrap.mediaHelper.applyMediaSetting(self, true);
        setContentView(R.layout.activity_main_old);

        bottomBar = findViewById(R.id.main_bottom_bar);
        applyBackgroundSkin(bottomBar, R.drawable.ls_homepage_background);
        topBar = findViewById(R.id.main_top_bar);

        // Tall screens get a right padding of 10 layout units, scaled through the screen layout,
        // on the top bar.
        if (AppGlobals.runtimeConfig.isTallScreen) {
            topBar.setPadding(0, 0, AppGlobals.runtimeConfig.screenLayout.scaleX(10), 0);
        }

        // Must run before the listeners and initContent below, because they all use the view
        // fields it fills.
        initViews();

        addCancelable(ActionTypes.ACHIEVEMENT_CHANGED, new MessageListener() {

            @Override
            public void onNotifyMessage(int messageType, Object data) {
                refreshAchievements();
            }

        });
        // For message type 1001, a dialog that cannot be cancelled is shown once. Its only button
        // logs the user out and resets the app state.
        addCancelable(1001, new MessageListener() {

            @Override
            public void onNotifyMessage(int messageType, Object data) {
                // The dialog is attached to whatever activity is on top, not to this one. If there
                // is none, the method returns before setting the flag, so a later message can
                // still show it.
                BaseActivity holdingActivity = AppGlobals.appState.uiManager.getTopActivity();
                if (holdingActivity == null) return;

                if (loginOvertimeShown) return;
                loginOvertimeShown = true;

                // data must be a String or null. Null falls back to the skin's default
                // login-overtime text.
                String message = data != null ? (String) data : SkinFacade.getSkinString(R.string.message_dia_login_overtime_again);

                CommonDialog2 dlg = new CommonDialog2(holdingActivity);
                dlg.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
                dlg.setCancelable(false);
                dlg.setMessageText(message);
                dlg.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppGlobals.appState.logoutUser();
                        AppHelper.resetAppState(MainActivityOld.this);
                    }
                });
                dlg.show();
            }
        });
        // For message type 5104, the account message is shown once. It uses the String payload or
        // the default contact-teacher text.
        addCancelable(5104, new MessageListener() {

            @Override
            public void onNotifyMessage(int messageType, Object messageData) {
                if (contactTeacherNotified) return;

                String msg = messageData != null ? (String) messageData : SkinFacade.getSkinString(R.string.message_dia_contact_teacher);
                ExpiryDialogUtils.showAccountMessage(msg);
                contactTeacherNotified = true;
            }
        });
        addCancelable(ActionTypes.HOMEWORK_CHANGED, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageType, Object messageData) {
                refreshHomeworkBadge();
            }
        });
        // Message type 26 only re-evaluates whether the prize button is shown.
        addCancelable(26, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageType, Object messageData) {
                updatePrizeButton();
            }
        });
        // Message type 42 refreshes the course area only when its payload is Boolean true. Null or
        // any other type is ignored.
        addCancelable(42, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageType, Object messageData) {
                boolean bExpired = messageData != null && messageData instanceof Boolean && (boolean) messageData;
                if (bExpired) {
                    refreshCourseContainer();
                }
            }
        });
        // A LiveAward payload is added to the session's running totals. For example, 12 flowers
        // plus an award of 3 becomes 15, and that sum is shown. Each total is updated only if its
        // text view exists.
        addCancelable(52, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageType, Object messageData) {
                if (messageData != null && messageData instanceof LiveAward) {
                    if (flowerCountText != null) {
                        AppGlobals.userSession.profile.userAchievement.flower += ((LiveAward) messageData).flower;
                        flowerCountText.setText(String.valueOf(AppGlobals.userSession.profile.userAchievement.flower));
                    }
                    if (starCountText != null) {
                        AppGlobals.userSession.profile.userAchievement.star += ((LiveAward) messageData).star;
                        starCountText.setText(String.valueOf(AppGlobals.userSession.profile.userAchievement.star));
                    }
                }
            }
        });

        ImageUtils.setChildBackground(self, R.id.main_background);

        // First logo load uses false for the last flag. updateInstitutionLogo reloads it with true
        // after the institution refresh when a custom skin is active.
        AppGlobals.contentObserver.loadLogo(AppGlobals.userSession.institution.logoUrl, institutionLogo, false);

        // Chooses between the online refresh path and the offline menu, based on
        // AppGlobals.appState.isStarted().
        initContent();

        applyTextStyles();

        helper.start();

        // 每小时刷新一次信息
        this.periodicTimer = new TaskScheduler();
        // Period is 1000 * 60 * 60 = 3,600,000 ms.
        this.periodicTimer.scheduleTask(new Runnable() {

            @Override
            public void run() {
                // 距上次刷新超过 12 小时
                if (AppGlobals.appState.serverClock.getServerTime() - lastRefreshTime > 43200000L) {
                    refreshInfoAfterTimeout();
                }
                // Only one startup-config load can be in flight. The flag is cleared in its
                // callback whether or not it succeeded.
                if (!refreshing) {
                    refreshing = true;
                    AppHelper.loadStartupConfig(self, true, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            refreshing = false;
                        }
                    });
                }

                // These three refreshes run on every tick, independent of the twelve-hour check.
                refreshRedDots();
                refreshCourseContainer();
                refreshAchievements();
            }

        }, 1000 * 60 * 60);

        this.messagePoller = new ThemeCheckHelper(this);
        this.messagePoller.scheduleCheck();

        CommonUtils2.deleteTencentLogs(self);

        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // Both pre-init callbacks are empty, so the result of the environment setup is not used
        // here.
        QbSdk.initX5Environment(self.getApplicationContext(), cb);
    }

    /**
     * Posts a check after 300 ms. While ThemeManager is still loading, it reposts itself, polling
     * every 300 ms until loading ends or the activity is no longer alive. It is called from
     * refreshRoleViews, so each successful profile load can show the dialog again.
     */
    private void schedulePasswordCheck() {
        // 需要修改密码时提示用户
        AppGlobals.runtimeConfig.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isActivityAlive()) return;

                if (ThemeManager.isLoading()) {
                    schedulePasswordCheck();
                    return;
                }

                AppGlobals.runtimeConfig.badges.securityBadge.refresh();

                // Shown only for a logged-in user whose profile reports that the password must be
                // updated. One button only dismisses; the other opens UserChangePwdActivity.
                if (AppGlobals.userSession.isLoggedIn() && AppGlobals.userSession.profile.needUpdatepwd()) {
                    CommonDialog2 dlg = new CommonDialog2(self);
                    dlg.setTitle(R.string.title_t_shi);
                    dlg.setMessageRes(R.string.description_please_change_the_password_for_safe);
                    dlg.setMessageGravity(Gravity.CENTER);
                    dlg.addButtonByRes(R.string.button_zdl);
                    dlg.addButtonRes(R.string.button_go_to_change, new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(MainActivityOld.this, UserChangePwdActivity.class));
                        }
                    });
                    dlg.show();
                }
            }
        }, 300);

    }

    /**
     * Reruns the combined refresh with no caller callback, so only its built-in success steps take
     * effect.
     */
    private void refreshInfoAfterTimeout() {
        setSkinCallback((BooleanFinishListener) null);
    }

    /**
     * Clears any pending waiters, then registers one waiter per step: config (mode 7 only),
     * institution and profile. The callback is attached after all waiters exist. loadConfig always
     * reports true, while loadInstitution and loadProfile report their own success, and the
     * composite's bOK drives everything below.
     */
    public void setSkinCallback(final BooleanFinishListener callback) {
        if (infoUpdater == null) {
            infoUpdater = new CompositeCallback("updateInfo");
        } else {
            infoUpdater.clear();
        }

        if (AppGlobals.isModeCode7()) {
            loadConfig(infoUpdater.newWaiter("checkConfig"));
        }
        loadInstitution(infoUpdater.newWaiter("updateMyInstituion"));

        loadProfile(infoUpdater.newWaiter("updateMyProfile"));

        infoUpdater.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean bOK) {
                // Runs only on success: unread counts, achievements, the use restriction check and
                // the institution badge. It also records lastRefreshTime, updates the social and
                // prize visibility, and sets the homework-setting dot.
                if (bOK) {
                    refreshUnreadMessages();
                    refreshAchievements();

                    checkAppRestriction();

                    AppGlobals.runtimeConfig.badges.institutionBadge.refresh();

                    // 更新试用到期提醒信息
                    if (!AppGlobals.userSession.isAdmin() && !AppGlobals.userSession.isEducator() && !AppGlobals.userSession.isHeadTeacher()) {
                        updateTrialStatus();
                    } else {
                        // The cast requires paymentMenu's parent to be a LinearLayout.
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) paymentMenu.getLayoutParams();
                        lp.width = 0;
                        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                        lp.weight = 1;
                        paymentMenu.setLayoutParams(lp);
                    }

                    lastRefreshTime = AppGlobals.appState.serverClock.getServerTime();

                    updateSocialVisibility();
                    updatePrizeButton();

                    if (AppGlobals.userSession.isStaff()) {
                        AppGlobals.runtimeConfig.imageLoader.messages.bindDotView(eDotType.check_task, homeworkSettingRedDot);
                    } else {
                        homeworkSettingRedDot.setVisibility(View.GONE);
                    }
                }

                // The caller's callback runs after the built-in steps, on both success and
                // failure, with the same flag.
                if (callback != null) {
                    callback.onFinish(bOK);
                }
            }
        });
    }

    /**
     * 不允许使用本应用时，提示并返回登录。
     */
    private void checkAppRestriction() {
        // Applies only in mode 7. Use is allowed only when kidsSetting.allowUseApp (saved by
        // loadConfig) and the institution's hasUseTytyLive are both true.
        if (AppGlobals.isModeCode7()) {
            boolean bAllow = AppGlobals.kidsSetting.allowUseApp && AppGlobals.userSession.institution.hasUseTytyLive;
            if (!bAllow) {
                boolean isInstApp = AppGlobals.userSession.institution.hasApp;
                showAppRestrictionDialog(isInstApp);
            }
        }
    }

    /**
     * The dialog cannot be cancelled, and closing it resets the app state. When the institution
     * has its own app, the message names the institution's shortTitle through the format string.
     */
    private void showAppRestrictionDialog(boolean isInstApp) {
        ConfirmDialog dlg = new ConfirmDialog(getSelf());
        dlg.setCancelable(false);
        if (isInstApp) {
            String msg = String.format(SkinFacade.getSkinString(R.string.description_u_can_only_sign_in_inst_app), AppGlobals.userSession.institution.shortTitle);
            dlg.setMessage(msg);
        } else {
            dlg.setMessage(SkinFacade.getSkinString(R.string.description_u_can_only_sign_in_yxt_app));
        }
        dlg.setButtonText(SkinFacade.getSkinString(R.string.button_zdl));
        dlg.setDismissListener(new ConfirmDialog.OnCloseListener() {
            @Override
            public void onAction() {
                AppHelper.resetAppState(getSelf());
            }
        });
        dlg.show();
    }

    public void applyTextStyles() {
        ViewUtils.applyTypeface(this, surplusDayText, instNameText, classMessageRedDot, homeworkRedDot, userNameText, flowerCountText, starCountText, thumbCountText);
    }

    /**
     * 当处于离线模式中,部分控件需要隐藏,部分按钮不可点击
     *
     * @param enabled
     * @see #initContent()
     */
    private void setMenuEnabled(boolean enabled) {
        // The same seven views are switched on or off together. userManageButton is handled
        // separately in setupOfflineMenu.
        assignHomeworkButton.setClickable(enabled);
        prizeButton.setClickable(enabled);
        courseButton.setClickable(enabled);
        messageCenterButton.setClickable(enabled);
        recordShowsButton.setClickable(enabled);
        myClassButton.setClickable(enabled);
        userHeadImage.setClickable(enabled);

        if (enabled) {
            institutionHomePageLayout.setVisibility(View.VISIBLE);
            quitOfflineLayout.setVisibility(View.GONE);

        } else {
            // Offline hides the institution block and payment menu and shows the quit-offline
            // button and offline title. The enabled branch changes only the two layouts.
            institutionHomePageLayout.setVisibility(View.GONE);
            paymentMenu.setVisibility(View.GONE);
            quitOfflineLayout.setVisibility(View.VISIBLE);
            offlineTitleContainer.setVisibility(View.VISIBLE);
        }
    }

    private void initContent() {
        if (AppGlobals.appState.isStarted()) {
            // Chat users are loaded before the combined refresh starts. It does nothing unless the
            // session has class chat.
            actionM();

            this.setSkinCallback(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean bOK) {
                    if (bOK) {
                        // Badges attach only after the first refresh succeeds, so they point at
                        // userRemindText with the freshly loaded profile and role.
                        AppGlobals.runtimeConfig.badges.profileBadge.attach(userRemindText);
                        AppGlobals.runtimeConfig.badges.institutionBadge.attach(userRemindText);
                        AppGlobals.runtimeConfig.badges.classResourceBadge.attach(userRemindText);

                        AppGlobals.runtimeConfig.badges.classResourceBadge.refresh();

                        // Study, auto-learn and speak badges apply only to students. The
                        // auto-learn badge also drives its own dot next to the discover button.
                        if (AppGlobals.userSession.isStudent()) {
                            AppGlobals.runtimeConfig.badges.studyBadge.attach(userRemindText);
                            AppGlobals.runtimeConfig.badges.autoLearnBadge.attach(userRemindText);
                            AppGlobals.runtimeConfig.badges.autoLearnBadge.attach(autoLearnRedDot);
                            AppGlobals.runtimeConfig.badges.speakBadge.attach(userRemindText);
                        }

                        if (hasSocialEntries) {
                            // lessonCache is read here before loadGroups below refreshes it, so
                            // these bindings use whatever groups were cached so far.
                            if (FriendPagerFragment.canShowGroups()) {
                                for (SGroupInfo group : AppGlobals.runtimeConfig.lessonCache.getGroups()) {
                                    AppGlobals.runtimeConfig.imageLoader.chats.bindView(userRemindText, group.hxGroupId, false, true);
                                }
                            }

                            if (AppGlobals.userSession.hasClassChat()) {
                                AppGlobals.runtimeConfig.imageLoader.chats.registerView(userRemindText);
                            }
                        }

                        AppGlobals.runtimeConfig.badges.generalBadge.attach(userRemindText);
                        AppGlobals.runtimeConfig.badges.userBadge.attach(userRemindText);

                        // Loads groups in pages of 40, starting at index 0.
                        loadGroups(0, 40);
                        refreshMessageDots();

                        syncSocialStatus();
                    }
                }
            });

            // Runs right away, before the refresh completes, so the online layout shows while data
            // is still loading.
            setMenuEnabled(true);

        } else {
            setMenuEnabled(false);

            // Offline, role menus are set up first; they look up discoverMenuButton and
            // contentManagerButton. The offline menu then disables the admin buttons.
            setupRoleMenus();
            setupOfflineMenu();
        }
    }

    private void setupOfflineMenu() {

        View adminLayout = findView(R.id.admin_manager_section_container);
        // The admin section shows for admins, head teachers and educators, but its user-management
        // button stays unclickable offline.
        adminLayout.setVisibility(isAdminUser() ? View.VISIBLE : View.GONE);

        userManageButton = (ColorFiltImageView) findView(R.id.admin_user_manage_btn);
        applySrcSkin(userManageButton, R.drawable.ls_user_management);
        userManageButton.setClickable(false);

        updateCourseIcon();

        // INVISIBLE keeps the course area's space in the layout for non-staff, while GONE would
        // collapse it.
        findView(R.id.main_course_container).setVisibility(AppGlobals.userSession.isStaff() ? View.VISIBLE : View.INVISIBLE);
        courseButton.setClickable(false);

        if (courseRedDot != null) courseRedDot.setVisibility(View.GONE);
    }

    private void syncSocialStatus() {

        // Downloads the prompt packages. The completion flag is ignored.
        InstAppBootstrap.toolsHelper.downloadPackages(InstAppBootstrap.promptConfig.getPromptEntries(), new BooleanFinishListener() {
            @Override
            public void onFinish(boolean bOK) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the global reference to the main activity, stops the hourly task and poller, and
        // unbinds the shared media player. The music view is released only if it was ever created.
        AppGlobals.runtimeConfig.mainActivity = null;
        periodicTimer.cancel2();
        messagePoller.release();

        InstAppBootstrap.mediaHelper.player.unbind();

        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    private void initClassViews() {
        myClassButton = (ColorFiltImageView) findViewById(R.id.main_class_btn);
        classMessageRedDot = (TextView) findViewById(R.id.class_message_reminder_red_view);
    }

    private void initMusicPlayerViews() {

        RelativeLayout notAdminContainer = (RelativeLayout) findView(R.id.main_listen_bg_not_admin_container);
        // The listening area is shown only when the subject config has listen music. A tap toggles
        // the player container.
        notAdminContainer.setVisibility(AppGlobals.subjectConfig.hasListenMusic ? View.VISIBLE : View.GONE);
        ImageView discoverBg = (ImageView) findView(R.id.main_listen_bg);
        musicPlayerContainer = (ViewGroup) findViewById(R.id.music_player_subview);
        applySrcSkin(discoverBg, R.drawable.ls_listen_area);
        musicDiscImage = (ImageView) findView(R.id.music_disc);
        applySrcSkin(musicDiscImage, R.drawable.ls_music_disc_home);

        discoverBg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (musicPlayerContainer.getVisibility() != View.VISIBLE) {
                    showMusicPlayer();
                } else {
                    hideMusicPlayer();
                }
            }
        });
    }

    private void showMusicPlayer() {

        // The player view is built and inflated only once. Later calls just make the container
        // visible again.
        if (musicPlayer == null) {
            musicPlayer = new MusicPlayerSubview(getSelf(), musicDiscImage, false, new MusicPlayerSubview.HidePlayerListener() {

                @Override
                public void hidePlayer() {
                    hideMusicPlayer();
                }
            });

            // Inflation is enabled just for this inflate and disabled right after, keeping the
            // rest of the activity in the mode set in onCreate.
            setInflateEnabled(true);
            musicPlayer.inflateInto(musicPlayerContainer);
            setInflateEnabled(false);

            // The offline audio list is created and loaded with the current user's id once. The
            // shared media player is bound to it each time the view is built.
            if (audioPlayer == null) {
                audioPlayer = new OfflineAudioList(self);
                audioPlayer.loadUserAudio(AppGlobals.userSession.profile.userId);
            }
            InstAppBootstrap.mediaHelper.player.bind(audioPlayer, self);
            musicPlayer.setSettingVisible(true);
            musicPlayer.setPlaybackStatusHelper(new PlaybackStatusHelper());
            musicPlayer.setPlaylist(audioPlayer);

            musicPlayer.setActivity(self);
        }

        musicPlayerContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Only hides the container. The player and its playlist stay alive until onDestroy or finish.
     */
    private void hideMusicPlayer() {
        musicPlayerContainer.setVisibility(View.GONE);
    }

    private void initInstitutionViews() {

        // region 机构Logo
        institutionLogo = (LogoView) findViewById(R.id.main_institution_homePage);
        institutionHomePageLayout = findViewById(R.id.layout_institution_homePage);
        institutionLogo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logo taps do nothing offline, or when the institution or its homeUrl is null.
                // Otherwise HomePageActivity opens with sharing allowed and the event is logged.
                if (!AppGlobals.appState.isStarted()) {
                    return;
                }
                if (AppGlobals.userSession.institution != null && AppGlobals.userSession.institution.homeUrl != null) {
                    Intent intent = new Intent(MainActivityOld.this, HomePageActivity.class);
                    intent.putExtra("canShare", true);
                    intent.putExtra("url", AppGlobals.userSession.institution.homeUrl);
                    startActivity(intent);

                    helper.logEvent(UiStrings.logo);
                }
            }
        });
        // endregion

        // region 机构名称
        instNameText = (TextView) findViewById(R.id.inst_name);
        // endregion

        // region 剩余时间
        surplusDayText = (TextView) findViewById(R.id.main_surplusday_tv);
        // endregion

        // region 联系老师按钮
        contactTeacherButton = findViewById(R.id.main_contact_teacher_btn);
        // The pay-tip dot and contact-teacher button both start hidden.
        findView(R.id.main_pay_tip_red_dot).setVisibility(View.GONE);
        contactTeacherButton.setVisibility(View.GONE);
        contactTeacherButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppGlobals.userSession.institution.admin != null) {
                    Intent intent = new Intent(self, ChatToTeacherActivity.class);
                    intent.putExtra("USER_INFO", AppGlobals.userSession.institution.admin);
                    startActivity(intent);
                }
            }
        });
        // endregion

        // region 推广按钮
        payTipButton = (Button) findViewById(R.id.main_pay_tip_btn);
        payTipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivityOld.this.self, HomePageActivity.class);
                intent.putExtra("url", AppGlobals.userSession.institution.tytyPaymentAdUrl);
                startActivity(intent);
            }
        });

        paymentMenu = findViewById(R.id.main_payment_menu);
        payTipLayout = findViewById(R.id.main_pay_tip_layout);
        //endregion

        // region 退出按钮
        quitOfflineButton = (ColorFiltImageView) findViewById(R.id.main_quit_offline);
        applySrcSkin(quitOfflineButton, R.drawable.ls_quit_offline_mode);
        quitOfflineLayout = findViewById(R.id.layout_quit_offline);
        offlineTitleContainer = (AutoRelativeLayout) findViewById(R.id.main_offline_title_container);
        ViewUtils.applyTypeface(this, findViewById(R.id.main_offline_title));
        quitOfflineButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only acts while offline. It shows a spinner, checks the environment, then
                // restarts the app on success or shows a network toast on failure.
                if (!AppGlobals.appState.isStarted()) {

                    final SpinnerLoadingDialog dlg = new SpinnerLoadingDialog(self);
                    dlg.show();
                    AppGlobals.appState.checkEnvironment(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean bOK) {
                            dlg.dismiss();

                            if (bOK) {
                                AppHelper.restartApp(self);
                            } else {
                                showLongToast(SkinFacade.getSkinString(R.string.message_tst_current_network_not_available));
                            }
                        }
                    });
                }
            }
        });
        // endregion

        annualButton = (ColorFiltImageView) findView(R.id.annualbt);
        // This background must be an animation drawable, because refreshCourseContainer casts it
        // to AnimationDrawable to start it.
        applyBackgroundSkin(annualButton, R.drawable.animate_nb);
        annualButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePageActivity.start(getSelf(), AppGlobals.userSession.prefs.annualReportUrl, AppGlobals.userSession.profile.userId);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // A missing or invalid session sends the user back through resetAppState every time the
        // screen resumes.
        if (AppGlobals.userSession == null || !AppGlobals.userSession.isValid()) {
            AppHelper.resetAppState(getSelf());
        }

        // The poller is re-enabled and asked to apply any update that arrived while paused.
        if (messagePoller != null) {
            messagePoller.setEnabled(true);
            messagePoller.applyUpdate();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        messagePoller.setEnabled(false);
    }

    private void initViews() {
        // Order matters: initClassViews must precede initFriendsPanel, which hands its views to
        // the fragment. The achievement, course and institution views must also exist before the
        // refresh callbacks touch them.
        initMessageCenterButton();
        initAssignHomeworkButton();
        initCourseButton();
        initUserProfileViews();
        initRecordShows();

        initAchievementViews();
        initClassViews();
        initInstitutionViews();
        initFriendsPanel();

        initMusicPlayerViews();
        AppHelper.loadLocalCustomConfig(this);
    }

    /**
     * Called from loadProfile after each successful profile fetch, once the user's role is known.
     */
    private void initAdminViews() {

        initUserManageButton();
        setupContentManagerButton();
    }

    /**
     * Runs after every successful profile load. setupRoleMenus relies on the discover and
     * content-manager buttons that initAdminViews has just looked up.
     */
    private void refreshRoleViews() {
        setupRoleMenus();
        updateCourseIcon();
        updateUserProfile();
        refreshHomeworkBadge();

        refreshCourses();

        schedulePasswordCheck();
    }

    private void setupRoleMenus() {
        // Offline, the same views that setupContentManagerButton finds online are looked up here.
        // Both the discover and content-manager buttons open DownloadedOffLineActivity instead.
        if (!AppGlobals.appState.isStarted()) {
            discoverMenuButton = (ColorFiltImageView) findViewById(R.id.mian_discover_menu);
            autoLearnRedDot = (TextView) findView(R.id.main_auto_learn_redot);
            contentManagerButton = (ColorFiltImageView) findView(R.id.admin_content_manager_btn);
            findView(R.id.admin_content_manager_container).setVisibility((AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isEducator()) ? View.VISIBLE : View.GONE);
            findView(R.id.mian_discover_menu_not_admin_container).setVisibility((AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isEducator()) ? View.GONE : View.VISIBLE);
            discoverMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadedOffLineActivity.start(getSelf());
                }
            });
            contentManagerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadedOffLineActivity.start(getSelf());
                }
            });
        }

        // Admins and educators get the admin icons on the homework, content and class buttons.
        // Teachers and head teachers get teaching icons and differ only in the class icon. Every
        // other role gets the student set.
        switch (AppGlobals.userSession.profile.role) {
            case groupAdmin:
            case groupEducator:
                applySrcSkin(assignHomeworkButton, R.drawable.ls_homework_admin);
                applySrcSkin(contentManagerButton, R.drawable.ls_books_area_admin);
                applySrcSkin(myClassButton, R.drawable.ls_my_class_admin);
                break;
            case groupTeacher:
                applySrcSkin(assignHomeworkButton, R.drawable.ls_work);
                applySrcSkin(discoverMenuButton, R.drawable.ls_teaching);
                applySrcSkin(myClassButton, R.drawable.ls_my_class);
                break;
            case groupHeadTeacher:
                applySrcSkin(assignHomeworkButton, R.drawable.ls_work);
                applySrcSkin(discoverMenuButton, R.drawable.ls_teaching);
                applySrcSkin(myClassButton, R.drawable.ls_my_class_admin);
                break;
            default:
                applySrcSkin(assignHomeworkButton, R.drawable.ls_homework_student);
                applySrcSkin(discoverMenuButton, R.drawable.ls_auto_learn);
                applySrcSkin(myClassButton, R.drawable.ls_my_class);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Admins and educators see the content-manager container, and tapping it opens
     * ContentManagerActivity. Everyone else sees the discover container instead, whose button
     * opens the same screen. Both log the reading-zone event.
     */
    private void setupContentManagerButton() {
        discoverMenuButton = (ColorFiltImageView) findViewById(R.id.mian_discover_menu);
        autoLearnRedDot = (TextView) findView(R.id.main_auto_learn_redot);
        contentManagerButton = (ColorFiltImageView) findView(R.id.admin_content_manager_btn);
        findView(R.id.admin_content_manager_container).setVisibility((AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isEducator()) ? View.VISIBLE : View.GONE);
        findView(R.id.mian_discover_menu_not_admin_container).setVisibility((AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isEducator()) ? View.GONE : View.VISIBLE);

        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isEducator()) {
            applySrcSkin(contentManagerButton, R.drawable.ls_books_area_admin);

            contentManagerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContentManagerActivity.start(getSelf());

                    helper.logEvent(UiStrings.readingZone);
                }
            });
        } else {
            discoverMenuButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ContentManagerActivity.start(getSelf());

                    helper.logEvent(UiStrings.readingZone);
                }
            });
        }
    }

    /**
     * Admin, head teacher or educator. Several checks elsewhere use only admin or educator, so
     * head teachers fall on different sides depending on the check.
     */
    private boolean isAdminUser() {
        return AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isHeadTeacher() || AppGlobals.userSession.isEducator();
    }

    private void initAssignHomeworkButton() {
        assignHomeworkButton = (ColorFiltImageView) findViewById(R.id.main_assign_homework);
        homeworkRedDot = (TextView) findViewById(R.id.homework_reminder_red_view);
        homeworkSettingRedDot = (TextView) findViewById(R.id.homework_setting_reminder_red_view);

        addCancelable(ActionTypes.ASSIGNMENT_CHANGED, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageType, Object messageData) {
                refreshHomeworkBadge();
            }
        });

        assignHomeworkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null role makes the tap a no-op.
                if (AppGlobals.userSession.profile.role == null) return;

                switch (AppGlobals.userSession.profile.role) {
                    // Admins, educators and teachers open homework assignment and reset the dot
                    // badge. Head teachers open it without the reset.
                    case groupAdmin:
                    case groupEducator:
                    case groupTeacher: {
                        Intent intent = new Intent(MainActivityOld.this, AssignHomeworkActivity.class);
                        startActivity(intent);
                        helper.logEvent(UiStrings.assignWork);

                        AppGlobals.runtimeConfig.badges.dotBadge.reset();
                    }
                    break;

                    case groupHeadTeacher: {
                        Intent intent = new Intent(MainActivityOld.this, AssignHomeworkActivity.class);
                        startActivity(intent);
                        helper.logEvent(UiStrings.assignWork);
                    }
                    break;

                    // UGC, member and trial users fetch and preview today's task through actionN.
                    // Any other role does nothing.
                    case groupUGC:
                    case groupMember:
                    case groupTrial: {
                        actionN();
                        helper.logEvent(UiStrings.doHomework);
                    }
                    break;

                    default:
                        break;
                }
            }
        });
    }

    private void initCourseButton() {
        courseButton = (ImageView) findView(R.id.main_course_btn);
        courseRedDot = (TextView) findView(R.id.main_course_red_view);
        // Binds the course dot to the lectures counter and seeds the "kUnFinishCourseNumber" key
        // with an empty SLecture.
        AppGlobals.runtimeConfig.imageLoader.lectures.bindWithFlag(courseRedDot, false);
        AppGlobals.runtimeConfig.imageLoader.lectures.addLecture("kUnFinishCourseNumber", new SLecture());

        courseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppGlobals.userSession == null) return;

                // Admins, head teachers and educators open course management. Everyone else opens
                // their own timetable.
                if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isHeadTeacher() || AppGlobals.userSession.isEducator()) {
                    startActivity(new Intent(getSelf(), CourseActivity.class));
                } else {
                    startActivity(new Intent(getSelf(), MyTimetableActivity.class));
                }
            }
        });
    }

    private void updateCourseIcon() {
        if (isAdminUser()) {
            applySrcSkin(courseButton, R.drawable.ls_course_management_icon);
        } else {
            applySrcSkin(courseButton, R.drawable.ls_today_course_icon);
        }
    }

    /**
     * Only non-staff users fetch today's task. A failed fetch hides the homework dot instead of
     * showing a stale count.
     */
    private void refreshHomeworkBadge() {
        if (!AppGlobals.userSession.isStaff()) {
            Services.socialNoticeService.getTodayTask(new ResponseCallback<AssignmentResponse>() {
                @Override
                public void onFinish(AssignmentResponse r, Exception error) {
                    if (ErrorToaster.handleResult(self, r, error, SkinFacade.getSkinString(R.string.description_jzzy))) {
                        updateHomeworkBadge(r.assignment);
                    } else {
                        homeworkRedDot.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    private void updateUserProfile() {
        if (AppGlobals.userSession != null && AppGlobals.userSession.isValid()) {

            String photoUrl = AppGlobals.userSession.profile.photourl;

            // A null or empty photo URL falls back to the bundled default head image. The name
            // view shows a fixed personal-center label, not the user's name.
            if (photoUrl == null || TextUtils.isEmpty(photoUrl)) {
                applySrcSkin(userHeadImage, R.drawable.user_head);
            } else {
                AppGlobals.contentObserver.loadAvatar(photoUrl, userHeadImage);
            }

            applyTextSkin(userNameText, R.string.description_personal_center);
        }
    }

    private void initUserProfileViews() {
        userHeadImage = (RoundImageView) findViewById(R.id.mian_user_head);
        // Both the head image and the name label open the user center, which only happens while
        // the app is started.
        userHeadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserCenter();
            }
        });

        userRemindText = (TextView) findViewById(R.id.remind_user_tv);

        userNameText = (TextView) findViewById(R.id.user_name);
        userNameIcon = (ImageView) findView(R.id.user_name_iv);
        applySrcSkin(userNameIcon, R.drawable.icon_personal_center);

        updateUserProfile();
        addCancelable(ActionTypes.USER_INFO_CHANGED, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageType, Object messageData) {
                updateUserProfile();
            }
        });

        userNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserCenter();
            }
        });
    }

    private void initAchievementViews() {
        flowerCountText = (TextView) findViewById(R.id.flower_counts);
        starCountText = (TextView) findViewById(R.id.star_counts);
        thumbCountText = (TextView) findViewById(R.id.thumb_counts);

        flowerCountText.setTextColor(SkinFacade.getSkinColorId(R.color.white));
        starCountText.setTextColor(SkinFacade.getSkinColorId(R.color.white));
        thumbCountText.setTextColor(SkinFacade.getSkinColorId(R.color.white));

        prizePointText = (TextView) findViewById(R.id.student_prize_point);
        prizeButton = (ColorFiltImageView) findViewById(R.id.prize_btn);
        // Stays disabled until refreshAchievements succeeds, since PrizeActivity reads the
        // achievement stored in the session.
        prizeButton.setEnabled(false);
        prizeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivityOld.this, PrizeActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initFriendsPanel() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        friendsPanelFragment = new MainPanelFragment();
        friendsPanelFragment.setRedPointView(classMessageRedDot);
        friendsPanelFragment.setEntryImageView(myClassButton);

        // replace removes any fragment already in the container. show and commit then make the new
        // panel visible.
        transaction.replace(R.id.main_friends_list, friendsPanelFragment);
        transaction.show(friendsPanelFragment);
        transaction.commit();
    }

    private void updateSocialVisibility() {

        // showFriends implies hasFriend, and hasGroups already includes hasFriend, so the result
        // reduces to admin or educator, or friends enabled, or class chat, or online users in mode
        // 7. For example, a student in an institution with hasFriend false and no class chat,
        // outside mode 7, gets false.
        final boolean byAdmin = AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isEducator();
        final boolean hasFriend = AppGlobals.userSession.institution.hasFriend;
        final boolean showFriends = hasFriend && AppGlobals.userSession.canShowFriends();
        final boolean hasGroups = hasFriend || AppGlobals.userSession.hasClassChat();
        final boolean hasOnlineUsers = AppGlobals.isModeCode7() && AppGlobals.userSession.institution.hasOnlineUsers;
        hasSocialEntries = byAdmin || hasFriend || showFriends || hasGroups || hasOnlineUsers;
    }

    private void initUserManageButton() {
        View adminLayout = findView(R.id.admin_manager_section_container);
        adminLayout.setVisibility(isAdminUser() ? View.VISIBLE : View.GONE);

        userManageButton = (ColorFiltImageView) findView(R.id.admin_user_manage_btn);
        applySrcSkin(userManageButton, R.drawable.ls_user_management);

        // Only this online path gives the user-management button a click action. The offline menu
        // leaves it unclickable.
        userManageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivityOld.this, UserManageActivity.class));

                helper.logEvent(UiStrings.management);
            }
        });
    }

    private void initMessageCenterButton() {
        messageCenterButton = (ColorFiltImageView) findViewById(R.id.msg_center_btn);
        messageCenterRedDot = (TextView) findView(R.id.message_center_reminder_red_view);
        applySrcSkin(messageCenterButton, R.drawable.ls_message_btn_admin);

        // The message-center dot is first driven by inst_notice dots. refreshUnreadMessages later
        // binds three more counters to the same view.
        AppGlobals.runtimeConfig.imageLoader.messages.bindDotView(eDotType.inst_notice, messageCenterRedDot);
    }

    private void refreshUnreadMessages() {
        Services.messageService.getUnreadCounts(new ResponseCallback<UnReadMsgResponse>() {
            @Override
            public void onFinish(UnReadMsgResponse r, Exception error) {
                if (ErrorToaster.handleResultInActivity(r, error, "")) {
                    int qunMessageCount = r.friendsCount;
                    int auDirectMessageCount = r.workcellCount;
                    int othersCount = r.otherInfoCount;

                    // The three counters are reset and rebound each time, then given the new
                    // counts: friendsCount to friend requests, workcellCount to workcell notices
                    // and otherInfoCount to other notices.
                    AppGlobals.runtimeConfig.imageLoader.workcellNotices.reset();
                    AppGlobals.runtimeConfig.imageLoader.friendRequests.reset();
                    AppGlobals.runtimeConfig.imageLoader.otherNotices.reset();

                    AppGlobals.runtimeConfig.imageLoader.workcellNotices.bindView(messageCenterRedDot);
                    AppGlobals.runtimeConfig.imageLoader.otherNotices.bindView(messageCenterRedDot);
                    AppGlobals.runtimeConfig.imageLoader.friendRequests.bindView(messageCenterRedDot);

                    AppGlobals.runtimeConfig.imageLoader.workcellNotices.setCount(auDirectMessageCount);
                    AppGlobals.runtimeConfig.imageLoader.friendRequests.setCount(qunMessageCount);
                    AppGlobals.runtimeConfig.imageLoader.otherNotices.setCount(othersCount);
                }

                // The message-center button has no click action until this callback runs, whether
                // or not the request succeeded.
                messageCenterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageCenterActivity.launch(self);
                    }
                });
            }
        });
    }

    private void initRecordShows() {
        recordShowsButton = (ColorFiltImageView) findViewById(R.id.main_record_shows);
        applySrcSkin(recordShowsButton, R.drawable.ls_record_show);
        recordShowsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivityOld.this, RecordShowActivity.class);
                startActivity(intent);

                helper.logEvent(UiStrings.workShow);
            }
        });
    }

    private void openUserCenter() {
        if (AppGlobals.appState.isStarted()) {
            UserCenterActivity.start(this, hasSocialEntries);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back twice within 2000 ms of server time releases resources; otherwise a toast is
            // shown and the time is recorded. For example, presses at T and T+1500 release; at T
            // and T+2500 the second shows the toast again. Returning true stops the default back
            // handling.
            if (AppGlobals.appState.serverClock.getServerTime() - lastBackPressTime > 2000) {
                ToastUtils.makeToast(this, SkinFacade.getSkinString(R.string.message_tst_one_more_exit), Toast.LENGTH_SHORT).show();
                lastBackPressTime = AppGlobals.appState.serverClock.getServerTime();
            } else {
                AppHelper.releaseResources();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key is consumed so it has no effect.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        touchTracker.onPointerUp(getSelf(), event);

        return super.onTouchEvent(event);
    }

    private void refreshAchievements() {

        Services.socialPostService.getAchievement(AppGlobals.userSession.profile.userId, new ResponseCallback<GetAchievementResponse>() {
            @Override
            public void onFinish(GetAchievementResponse r, Exception error) {
                // On failure the session's achievement becomes an empty response object and the
                // views keep their old text. The live-award handler adds to whichever object is
                // stored here.
                if (r == null || error != null) {
                    AppGlobals.userSession.profile.userAchievement = new GetAchievementResponse();
                } else {
                    flowerCountText.setText(String.valueOf(r.flower));
                    starCountText.setText(String.valueOf(r.star));
                    thumbCountText.setText(String.valueOf(r.thumb));
                    prizePointText.setText(String.valueOf(r.totalPoints));

                    AppGlobals.userSession.profile.userAchievement = r;
                    // On success the button is enabled, and stays enabled through later failed
                    // refreshes.
                    prizeButton.setEnabled(true);
                }
            }
        });
    }

    private void loadConfig(final BooleanFinishListener callback) {
        Services.socialGroupInfoService.getTytyConfig(new ResponseCallback<ConfigResponse>() {
            @Override
            public void onFinish(ConfigResponse r, Exception error) {

                // On success the server's allowUseApp is saved. The waiter always receives true,
                // so a failed config fetch never fails the combined refresh.
                if (ErrorToaster.handleResult(getSelf(), r, error, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                    AppGlobals.kidsSetting.allowUseApp = r.allowUseApp;
                    AppGlobals.kidsSetting.save();  // 保存设置
                }

                callback.onFinish(true);
            }
        });
    }

    private void loadProfile(final BooleanFinishListener callback) {

        AppGlobals.userSession.updateMyProfile(new ResponseCallback<MyProfileResponse>() {
            @Override
            public void onFinish(MyProfileResponse r, Exception error) {
                // A successful profile fetch reloads the friends panel's groups and rebuilds the
                // admin buttons. It also refreshes and resets the profile badges and registers the
                // user with the push manager. It then reapplies the role-dependent views before
                // reporting success.
                if (ErrorToaster.handleResult(MainActivityOld.this, r, error, SkinFacade.getSkinString(R.string.message_tst_get_person_info), false, false)) {
                    friendsPanelFragment.reloadGroups();

                    initAdminViews();

                    AppGlobals.runtimeConfig.badges.profileBadge.refresh();

                    AppGlobals.pushManager.login3(AppGlobals.userSession.profile.toSUser());

                    AppGlobals.runtimeConfig.badges.userBadge.reset();
                    AppGlobals.runtimeConfig.badges.studyBadge.reset();
                    AppGlobals.runtimeConfig.badges.autoLearnBadge.reset();
                    AppGlobals.runtimeConfig.badges.speakBadge.reset();

                    refreshRoleViews();

                    callback.onFinish(true);
                } else {
                    callback.onFinish(false);
                }
            }
        });
    }

    private void loadInstitution(final BooleanFinishListener callback) {

        AppGlobals.userSession.updateMyInstitution(new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse r, Exception error) {
                if (ErrorToaster.handleResult(MainActivityOld.this, r, error, SkinFacade.getSkinString(R.string.description_hqjgxx))) {
                    // The institution name is shown only when a title exists. Otherwise the view
                    // keeps its layout visibility.
                    if (AppGlobals.userSession.institution.title != null) {
                        instNameText.setVisibility(View.VISIBLE);
                        instNameText.setText(AppGlobals.userSession.institution.title);
                    }

                    if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isEducator()) {
                        AppGlobals.runtimeConfig.badges.institutionBadge.refresh();
                    }

                    updateInstitutionLogo(true);

                    // The institution background URL is saved to kidsSetting on every successful
                    // fetch.
                    AppGlobals.kidsSetting.lastBgImgUrl = AppGlobals.userSession.institution.bgImgUrl;
                    AppGlobals.kidsSetting.save();

                    callback.onFinish(true);
                } else {
                    callback.onFinish(false);
                }
            }
        });
    }

    private void updatePrizeButton() {
        // The prize button shows only for institutions with a store, reskinned each time it is
        // shown.
        if (AppGlobals.userSession.institution.hasStore) {
            prizeButton.setVisibility(View.VISIBLE);
            applyBackgroundSkin(prizeButton, R.drawable.ls_admin_integral_btn);
        } else {
            prizeButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are forwarded to resultDispatcher after the base class has handled them.
        this.resultDispatcher.dispatchResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Re-delivering an intent to this activity plays no transition animation.
        overridePendingTransition(0, 0);
    }

    /**
     * 有班级聊天时，加载聊天记录对应的用户
     */
    public void actionM() {

        // Only sessions with class chat load the chat cache. A non-null history list then triggers
        // paged user loading from index 0 in pages of 40.
        if (AppGlobals.userSession.hasClassChat()) {
            AppGlobals.runtimeConfig.imageLoader.chats.chatCache.load(new FinishListener() {
                @Override
                public void onFinish(Object iResult) {
                    ArrayList<ChatHistoryItem> items = (ArrayList<ChatHistoryItem>) iResult;
                    if (items != null) {
                        loadUsers(0, 40);
                    }
                }
            });
        }
    }

    private void loadUsers(int start, final int count) {
        // The range end is inclusive: start 0 and count 40 ask for 0..39, the next page asks for
        // 40..79. Paging stops on an error or on a page shorter than count.
        Services.socialTopicService.listFriends(start, start + count - 1, new ResponseCallback<UserListResponse>() {
            @Override
            public void onFinish(UserListResponse r, Exception error) {
                if (error == null && r.isSucess() && r.users != null) {
                    AppGlobals.runtimeConfig.diskCache.cacheUsers(r.users);
                    // Every returned user is cached, but only users with a positive chat count
                    // from the chats counter are added to it.
                    for (SUser user : r.users) {
                        int cnt = AppGlobals.runtimeConfig.imageLoader.chats.getCount(user.hxUsername);
                        if (cnt > 0) {
                            AppGlobals.runtimeConfig.imageLoader.chats.addUser(user);
                        }
                    }

                    if (r.users.size() == count) {
                        loadUsers(start + count, count);
                    }
                }
            }
        });
    }

    private void refreshMessageDots() {
        Services.messageService.getMessageDots(new ResponseCallback<MessageDotsResponse>() {
            @Override
            public void onFinish(MessageDotsResponse r, Exception error) {
                // The same dots feed both the message counter and the class-chat counter.
                if (r != null && r.isSucess() && r.dots != null) {
                    AppGlobals.runtimeConfig.imageLoader.messages.addDots(r.dots);
                    AppGlobals.runtimeConfig.imageLoader.classChats.addDots(r.dots);
                }
            }
        });
    }

    private void loadGroups(int start, final int count) {

        // Nothing loads when groups cannot be shown.
        if (!FriendPagerFragment.canShowGroups()) return;

        Services.socialMemberService.getMyGroups(eGroupType.group, start, start + count - 1, new ResponseCallback<GroupsResponse>() {
            @Override
            public void onFinish(GroupsResponse r, Exception error) {
                if (ErrorToaster.handleResult(MainActivityOld.this, r, error, SkinFacade.getSkinString(R.string.description_hqqz))) {
                    if (r.groups != null) {

                        // The next page is requested before this page is stored, using the same
                        // inclusive range as loadUsers. A short page stops paging, and every page
                        // received is added to lessonCache.
                        if (r.groups.size() == count) {
                            loadGroups(start + count, count);
                        }

                        AppGlobals.runtimeConfig.lessonCache.putAll(r.groups);
                    }
                }
            }
        });
    }

    @Override
    public void finish() {

        // Playback stops before the activity finishes, since the shared media player may still be
        // playing.
        if (musicPlayer != null) {
            musicPlayer.stopPlayback();
        }

        super.finish();
    }

    public void actionN() {

        // tryAcquireLock keeps repeated taps from starting overlapping fetches. The lock is
        // released first thing in the callback, so failures release it too.
        if (!tryAcquireLock()) {
            return;
        }

        Services.socialNoticeService.getTodayTask(new ResponseCallback<AssignmentResponse>() {
            @Override
            public void onFinish(AssignmentResponse r, Exception error) {
                releaseLock();

                // The preview opens even when the fetch fails, then with an empty task. On success
                // the assignment's elements are added and the homework dot is recounted.
                final DailyTask task = new DailyTask();
                if (ErrorToaster.handleResult(self, r, error, SkinFacade.getSkinString(R.string.description_jzzy))) {

                    if (r.assignment != null) {
                        task.addElements(r.assignment);
                    }
                    updateHomeworkBadge(r.assignment);
                }

                HomeworkNavigator.previewTask(self, task, SkinFacade.getSkinString(TaskViewActivity.titleRes), false, true, true);
            }
        });
    }

    private void updateInstitutionLogo(boolean bForce) {
        // Only custom-skin sessions reload the logo with the true flag and reset the main
        // background.
        if (AppGlobals.userSession.hasCustomSkin()) {
            AppGlobals.contentObserver.loadLogo(AppGlobals.userSession.institution.logoUrl, institutionLogo, true);
            ImageUtils.resetChildBackground(self, R.id.main_background);
        }
    }

    private void updateTrialStatus() {
        String msg = null;
        String prefixText = null;
        String dayText = null;
        String suffixText = null;
        int textVisible = View.GONE;
        int tipVisible = View.GONE;

        // Trial users with an end date get the trial text. total is the day count between
        // trialStart and trialEnd, and surplusDay is the days left.
        if (AppGlobals.userSession.isTrial() && AppGlobals.userSession.profile.trialEnd != null) {
            int total = DateTimeUtils.dayFormatter.daysBetween(AppGlobals.userSession.profile.trialStart, AppGlobals.userSession.profile.trialEnd);
            int surplusDay = AppGlobals.userSession.profile.surplusDay();
            msg = String.format(SkinFacade.getSkinString(R.string.description_syqt_enq_d), total);

            if (surplusDay >= 0) {
                prefixText = msg + SkinFacade.getSkinString(R.string.description_sheng);

            } else {
                prefixText = msg + SkinFacade.getSkinString(R.string.description_ygq_dou);
                surplusDay = -surplusDay;
            }
            dayText = String.format("%d", surplusDay);
            suffixText = SkinFacade.getSkinString(R.string.description_tian);
            // With tytyPayment the pay button gets the trial-payment label. Otherwise the suffix
            // gains the contact-teacher text and the tip stays hidden.
            if (AppGlobals.userSession.institution.isTytyPayment) {
                payTipButton.setText(SkinFacade.getSkinString(R.string.description_cwzsxy));
                tipVisible = View.VISIBLE;
            } else {

                suffixText += SkinFacade.getSkinString(R.string.description_qlxls);
            }
            textVisible = View.VISIBLE;
        } else if (AppGlobals.userSession.isStudent() && AppGlobals.userSession.profile.needShowValidOnMain()) {
            long surplusDay = AppGlobals.userSession.profile.surplusDay();
            msg = String.format(SkinFacade.getSkinString(R.string.description_yxqd_enq_s), DateTimeUtils.dayFormatter.convertPattern(AppGlobals.userSession.profile.endDate, "yyyy/MM/dd"));

            if (surplusDay < 0) {
                prefixText = msg + SkinFacade.getSkinString(R.string.description_ygq_dou);
                surplusDay = -surplusDay;

            } else {
                prefixText = msg + SkinFacade.getSkinString(R.string.description_sheng);
            }
            dayText = String.format("%d", surplusDay);
            suffixText = SkinFacade.getSkinString(R.string.description_tian);
            if (AppGlobals.userSession.institution.hasPaymentUrl()) {
                payTipButton.setText(SkinFacade.getSkinString(R.string.button_czxf));
                tipVisible = View.VISIBLE;
            } else {
                suffixText += SkinFacade.getSkinString(R.string.description_qlxls);
            }
            textVisible = View.VISIBLE;
        }

        if (textVisible == View.VISIBLE) {
            // 高亮剩余天数
            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(SkinFacade.getSkinColorId(R.color.text_stress_color));
            SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder();
            spannableStringBuilder1.append(prefixText);
            spannableStringBuilder1.append(dayText);
            spannableStringBuilder1.append(suffixText);
            // The span covers only the day digits. With a 10-character prefix and dayText "5", it
            // runs from 10 to 11.
            spannableStringBuilder1.setSpan(colorSpan1, prefixText.length(), prefixText.length() + dayText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            surplusDayText.setText(spannableStringBuilder1);

            ViewUtils.applyTypefaceToViews(this, surplusDayText, payTipButton);
        }

        // 需要时弹出续费提醒
        if (AppGlobals.userSession.profile.needPopRenewDialog()) {
            ExpiryDialogUtils.showExpiredDialog(self);
        }

        // If neither case matched, both the countdown text and the pay tip are hidden.
        surplusDayText.setVisibility(textVisible);
        payTipLayout.setVisibility(tipVisible);
    }

    private void updateHomeworkBadge(SAssignment assignment) {
        int unfinishedTaskCnt = 0;
        if (assignment != null) {
            // Elements are counted only when the assignment itself is doing or not started, and
            // then only elements in those two states. assignment.elements must be non-null in that
            // case.
            if (assignment.taskStatus == eTaskStatus.doing || assignment.taskStatus == eTaskStatus.no_start) {
                for (SElement element : assignment.elements) {
                    if (element.taskStatus == eTaskStatus.doing || element.taskStatus == eTaskStatus.no_start) {
                        unfinishedTaskCnt++;
                    }
                }
            }
        }

        // For example, 12 unfinished elements show "9+", 4 show "4", and 0 hides the dot while
        // keeping its space.
        if (unfinishedTaskCnt > 9) {
            homeworkRedDot.setText("9+");
        } else {
            homeworkRedDot.setText(String.valueOf(unfinishedTaskCnt));
        }

        homeworkRedDot.setVisibility(unfinishedTaskCnt == 0 ? View.INVISIBLE : View.VISIBLE);
    }


    private void refreshRedDots() {
        // Friend requests are fetched again, while the dot and notice badges are reset.
        AppGlobals.runtimeConfig.imageLoader.friendRequests.refresh();
        AppGlobals.runtimeConfig.badges.dotBadge.reset();
        AppGlobals.runtimeConfig.badges.noticeBadge.reset();
    }

    public void refreshCourses() {
        refreshCourseContainer();
    }


    private void refreshCourseContainer() {

        final View courseLayout = findView(R.id.main_course_container);
        // The course area is visible for users with a timetable or for staff. Otherwise it is made
        // invisible while keeping its space.
        if (AppGlobals.userSession.profile.hasTimeTable || AppGlobals.userSession.isStaff()) {
            courseLayout.setVisibility(View.VISIBLE);
        } else {
            courseLayout.setVisibility(View.INVISIBLE);
        }

        Services.userSettingService.initSocial(new ResponseCallback<InitSocialResponse>() {
            @Override
            public void onFinish(InitSocialResponse r, Exception error) {
                // Preferences and today's lectures update only on success. The annual-report check
                // below runs either way, using the preferences already stored.
                if (ErrorToaster.handleResult(getSelf(), r, error, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                    AppGlobals.userSession.prefs.applyResponse(r);

                    updateTodayLectures(r.todayLectures);
                }

                if (AppGlobals.userSession.prefs.hasAnnualReport && !AppGlobals.userSession.isStaff()) {
                    annualButton.setVisibility(View.VISIBLE);
                    // The animation starts only if it is not already running, so repeated
                    // refreshes do not restart it.
                    if (annualAnimation==null ||!annualAnimation.isRunning()) {
                        annualAnimation = (AnimationDrawable) annualButton.getBackground();
                        annualAnimation.start();
                    }

                } else {
                    annualButton.setVisibility(View.GONE);
                    annualAnimation=null;
                }
            }
        });
    }

    private void updateTodayLectures(TodayLectureResponse r) {
        // All lecture counters are cleared before today's list is applied. An empty or missing
        // list therefore leaves nothing counted.
        AppGlobals.runtimeConfig.imageLoader.lectures.clearAll();
        if (r != null && r.lectures != null && r.lectures.size() != 0) {

            String nowDate = DateTimeUtils.dateTimeFormatter.formatNow();
            for (SLecture lecture : r.lectures) {
                // Online lectures in progress count until their end time passes. Finished online
                // lectures never count. Every other lecture counts only while its end time is
                // after now. For example, a lecture ending exactly now is kept if online and in
                // progress (not before now), but dropped otherwise (not after now).
                if (lecture.isOnline() && lecture.lectureStatus == eLectureStatus.doing) {
                    if (DateTimeUtils.dateTimeFormatter.isBefore(lecture.endTime, nowDate)) {
                        AppGlobals.runtimeConfig.imageLoader.lectures.removeLecture("kUnFinishCourseNumber", lecture);
                    } else {
                        AppGlobals.runtimeConfig.imageLoader.lectures.addLecture("kUnFinishCourseNumber", lecture);
                    }
                } else if (lecture.isOnline() && lecture.lectureStatus == eLectureStatus.done) {
                    AppGlobals.runtimeConfig.imageLoader.lectures.removeLecture("kUnFinishCourseNumber", lecture);
                } else {
                    if (DateTimeUtils.dateTimeFormatter.isNotAfter(lecture.endTime, nowDate)) {
                        AppGlobals.runtimeConfig.imageLoader.lectures.removeLecture("kUnFinishCourseNumber", lecture);
                    } else {
                        AppGlobals.runtimeConfig.imageLoader.lectures.addLecture("kUnFinishCourseNumber", lecture);
                    }
                }
            }
        }
    }
}
