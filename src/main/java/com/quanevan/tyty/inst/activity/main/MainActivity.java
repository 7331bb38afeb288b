/*
 * Drives the home screen: it builds MainHomeView, feeds it data from several services, and handles
 * the menu actions that view reports back through the WebViewActions callbacks by opening the
 * matching screen. On creation it starts an hourly refresh, registers message listeners and loads
 * background-music settings. In normal mode it also runs a composite load of institution info and
 * profile, plus a config check in mode code 7; that load's completion binds red dots and loads
 * assignments, class groups and unread counts. Most results go into shared AppGlobals state, and
 * the view is refreshed from that state. Switching to another institution's subject goes through a
 * server course switch, a re-login and a profile/config reload, and then this activity restarts.
 */
package com.quanevan.tyty.inst.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.EntranceConfigUtils;
import com.quanevan.common.Utils.JsonUtils;
import com.quanevan.common.Utils.TaskScheduler;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.message.model.MessageDotsResponse;
import com.quanevan.service.message.model.UnReadMsgResponse;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.social.model.AssignmentResponse;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.TodayLectureResponse;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.BgmJsonModel;
import com.quanevan.service.user.model.ConfigResponse;
import com.quanevan.service.user.model.InitSocialResponse;
import com.quanevan.service.user.model.MyProfileResponse;
import com.quanevan.service.user.model.SCampus;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.eMainMode;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.model.badge.AnnualReportBadge;
import com.quanevan.tyty.common.model.audioplayer.offline.OfflineAudioList;
import com.quanevan.tyty.common.model.chat.ChatHistoryItem;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.CommonUtils2;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.ActivityUiHelper;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.ThemeManager;
import com.quanevan.tyty.common.ui.bgm.BgmUpdateChecker;
import com.quanevan.tyty.common.ui.common.X5WebViewHelper;
import com.quanevan.tyty.common.ui.webview.main.WebViewActions;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ChangeCoverActivity;
import com.quanevan.tyty.inst.activity.ClassCodeActivity;
import com.quanevan.tyty.inst.activity.ContourActivity;
import com.quanevan.tyty.inst.activity.DownloadedOffLineActivity;
import com.quanevan.tyty.inst.activity.HomePageActivity;
import com.quanevan.tyty.inst.activity.MallActivity;
import com.quanevan.tyty.inst.activity.MetronomeActivty;
import com.quanevan.tyty.inst.activity.SchoolMomentActivity;
import com.quanevan.tyty.inst.activity.SelectSubjectActivity;
import com.quanevan.tyty.inst.activity.SwitchCampusActivity;
import com.quanevan.tyty.inst.activity.TaskViewActivity;
import com.quanevan.tyty.inst.activity.ThemeCheckHelper;
import com.quanevan.tyty.inst.activity.UserCenterActivity;
import com.quanevan.tyty.inst.activity.data.DataStatisticsActivity;
import com.quanevan.tyty.inst.activity.gesture.MultiTouchTracker;
import com.quanevan.tyty.inst.app.InstAppBootstrap;
import com.quanevan.tyty.inst.customView.MusicPlayer.MusicPlayerSubview;
import com.quanevan.tyty.inst.customView.MusicPlayer.PlaybackStatusHelper;
import com.quanevan.tyty.inst.customView.dialog.ChangePasswordDialog;
import com.quanevan.tyty.inst.ui.books.ContentManagerActivity;
import com.quanevan.tyty.inst.ui.books.MusicCourseActivity;
import com.quanevan.tyty.inst.ui.course.CourseActivity;
import com.quanevan.tyty.inst.ui.course.timetable.MyTimetableActivity;
import com.quanevan.tyty.inst.ui.friends.FriendPagerFragment;
import com.quanevan.tyty.inst.ui.group.GroupMainActivity;
import com.quanevan.tyty.inst.ui.group.list.GroupListActivityNew;
import com.quanevan.tyty.inst.ui.homework.AssignHomeworkActivity;
import com.quanevan.tyty.inst.ui.homework.HomeworkNavigator;
import com.quanevan.tyty.inst.ui.intention.IntentionStudentsActivity;
import com.quanevan.tyty.inst.ui.live_v2.LiveAward;
import com.quanevan.tyty.inst.ui.manage.UserManageActivity;
import com.quanevan.tyty.inst.ui.manage.eManageType;
import com.quanevan.tyty.inst.ui.msgcenter.MessageCenterActivity;
import com.quanevan.tyty.inst.ui.prize.PrizeActivity;
import com.quanevan.tyty.inst.ui.realdialogue.RealDialoguectivity;
import com.quanevan.tyty.inst.ui.recordshow.RecordShowActivity;
import com.quanevan.tyty.inst.ui.warn.WarningListActivity;
import com.quanevan.tyty.inst.Utils.AppDataStore;
import com.quanevan.tyty.inst.Utils.ExpiryDialogUtils;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Implements WebViewActions so MainHomeView can call the open* and other action methods below. It
 * holds the mutable session flags that the hourly task, the message listeners and the dialogs
 * share.
 */
public class MainActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, WebViewActions {
    /**
     * Offline audio playlist. It is created lazily the first time the music player is shown and
     * then reused for the life of the activity.
     */
    OfflineAudioList audioPlayer;
    /**
     * Composite that waits for the institution, profile and, in mode code 7, config loads started
     * in setSkinCallback. The same instance serves the first load and the 12-hour reloads, and it
     * is cleared before new waiters are added.
     */
    CompositeCallback updateInfoTask;
    /**
     * Same pattern as updateInfoTask, used for the profile and custom-config reload in
     * enterSwitchedSubject.
     */
    CompositeCallback switchSubjectTask;
    /**
     * Latest class groups written by fetchClassGroups, or null when no response came back.
     * openClassGroup reads it to choose between the group page, the group list and the class-code
     * screen.
     */
    public List<SGroupInfo> classGroups;

    private TaskScheduler refreshHandler;
    private MusicPlayerSubview musicPlayer;
    private ThemeCheckHelper tipManager;
    /**
     * Server time of the last successful info load, set in onInfoUpdated. The hourly task compares
     * it with the server clock. While it is still 0, any hourly check counts as older than 12
     * hours.
     */
    private long lastSyncTime = 0;
    /**
     * Stops the hourly startup-config reload from starting again while the previous one has not
     * called back. The load's callback clears it whatever the outcome.
     */
    private boolean isSyncing = false;
    private X5WebViewHelper webViewContainer;
    /**
     * Set when the login-expired dialog is shown and never cleared here, so that dialog appears at
     * most once per activity instance.
     */
    private boolean isLoginDialogShown = false;
    /**
     * Set after the contact-teacher message is shown and never cleared here, so repeats of that
     * message are ignored.
     */
    private boolean isContactTeacherShown = false;
    /**
     * Recomputed by computeSocialEntries after each successful info load. It gates the chat-dot
     * binding in bindChatDots and is passed to the user center.
     */
    private boolean hasSocialEntries = false;
    /**
     * Server time of the back press that last showed the exit toast. It stays 0 until the first
     * press.
     */
    private long lastBackPressTime;
    private MainHomeView mainView;
    private BgmUpdateChecker bgmPlayer;
    private MultiTouchTracker gestureHelper = new MultiTouchTracker();
    private boolean isWebViewRefreshing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Inflation is switched off before the base class is created. showMusicPlayer turns it
        // back on only around its own inflate call.
        setInflateEnabled(false);
        // Passing null means the base class does not receive any saved instance state.
        super.onCreate(null);
        InstAppBootstrap.mediaHelper.applyMediaSetting(self, true);
        ActivityUiHelper.setup(this);
        setContentView(R.layout.activity_main);

        setBackgroundSkinById(R.id.main_root, R.color.ls_color_theme);

        // Initialize all view components
        mainView = new MainHomeView(getSelf(), this, this);
        mainView.initViews();

        helper.start();
        // Refresh every 60 minutes; reload all info when the last sync is older than 12 hours
        refreshHandler = new TaskScheduler();
        // The 12-hour test uses the server clock. For example, a last sync at 08:00 and a tick at
        // 20:30 give 12.5 h, so setSkinCallback runs with no callback. The dots, social init and
        // achievement refreshes at the end run on every tick, whatever the test says.
        refreshHandler.scheduleTask(new Runnable() {
            @Override
            public void run() {
                if (AppGlobals.appState.serverClock.getServerTime() - lastSyncTime > TimeUnit.HOURS.toMillis(12)) {
                    setSkinCallback((BooleanFinishListener) null);
                }
                // The startup-config reload is skipped while the previous one has not finished.
                // isSyncing is reset in its callback whether it succeeded or not.
                if (!isSyncing) {
                    isSyncing = true;
                    AppHelper.loadStartupConfig(self, true, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            isSyncing = false;
                        }
                    });
                }
                refreshMessageDots();
                loadSocialInit(false);
                loadAchievement();
            }
        }, TimeUnit.MINUTES.toMillis(60));

        // Enabled in onResume, disabled in onPause and released in onDestroy.
        tipManager = new ThemeCheckHelper(this);
        tipManager.scheduleCheck();

        CommonUtils2.deleteTencentLogs(self);

        // Both QbSdk init callbacks are empty, so nothing here waits for or reacts to the web core
        // being ready.
        QbSdk.initX5Environment(self.getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean loaded) {

            }
        });

        AppHelper.loadLocalCustomConfig(this);

        // 订阅消息处理
        registerMessageHandlers();

        // Must run after mainView.initViews, because both branches call into the view (dot views,
        // campus reset, interactivity).
        initSessionState();

        // Released and nulled in onDestroy.
        bgmPlayer = new BgmUpdateChecker(this);
        bgmPlayer.scheduleRefresh();

        // 加载bgm配置文件
        loadBgmConfig();

        // 下载bgm音乐
        downloadBgmSongs();
    }

    /**
     * Called only in manage mode. If an earlier entry already succeeded, it only resets the campus
     * view. Otherwise it fetches the profile and picks the subject: exactly one school holding
     * exactly one course is selected directly, more choices open the campus picker, which reports
     * to onSubjectSelected, and no data only logs.
     */
    private void fetchProfileAndEnter() {
        if (!AppGlobals.kidsSetting.enterMainSuccess) {
            showLoadingImmediately();
            AppGlobals.userSession.fetchProfile(new ResponseCallback<MyProfileResponse>() {

                @Override
                public void onFinish(MyProfileResponse result, Exception e) {
                    dismissLoading();
                    // A null result, a null list and an empty list all end here. Only a log entry
                    // is written, the loading dialog is already dismissed, and no subject is
                    // chosen.
                    if (result == null || result.schoolsAndCourses == null || result.schoolsAndCourses.size() == 0) {
                        LSLogUtils.dAli("schoolsAndCourses = null");
                    } else if (result.schoolsAndCourses.size() == 1 && result.schoolsAndCourses.get(0).courses.size() == 1) {
                        onSubjectSelected(result.schoolsAndCourses.get(0), result.schoolsAndCourses.get(0).courses.get(0));
                    } else {
                        SwitchCampusActivity.launchForResult(MainActivity.this, MainActivity.this::onSubjectSelected);
                    }
                }
            });
        } else {
            // 进入成功, 刷新页面
            mainView.resetCampus();
        }

    }

    /**
     * 加载bgm配置文件
     */
    private void loadBgmConfig() {
        Gson gson = new Gson();
        String json;
        // A configured unzip path is used only if it names an existing file ending in .json. In
        // every other case the fixed default path is read, passing true as the last readTextFile
        // argument instead of false.
        if (AppGlobals.bgmVar.bgmlocalVar.unzipPath == null) {
            json = JsonUtils.readTextFile(getApplicationContext(), "appBgm/main/appBgmJson/appBgmJson.json", true);
        } else {
            File file = new File(AppGlobals.bgmVar.bgmlocalVar.unzipPath);
            if (file.exists() && file.getName().endsWith(".json")) {
                json = JsonUtils.readTextFile(getApplicationContext(), file.getPath(), false);
            } else {
                json = JsonUtils.readTextFile(getApplicationContext(), "appBgm/main/appBgmJson/appBgmJson.json", true);
            }
        }

        Log.d("zxBgmJson", json);

        // If parsing throws, bgmJson keeps whatever value it had before. The default is forced
        // only when no unzip path is configured, so a failed parse of a configured file does not
        // reach the default here.
        try {
            AppGlobals.runtimeConfig.bgmJson = gson.fromJson(json, BgmJsonModel.class);
            ensureBgmConfig();
        } catch (Exception e) {
            e.printStackTrace();
            // 没有本地配置时使用默认的
            if (AppGlobals.bgmVar.bgmlocalVar.unzipPath == null) {
                ensureBgmConfig();
            }
        }

    }

    /**
     * 配置无效时回退到默认的bgm配置文件
     */
    private void ensureBgmConfig() {
        // Falls back when parsing gave null (for example, from empty text) or a model without
        // songList. The default path is read with the same flag as the default read in
        // loadBgmConfig.
        if (AppGlobals.runtimeConfig.bgmJson == null || AppGlobals.runtimeConfig.bgmJson.songList == null) {
            String json = JsonUtils.readTextFile(getApplicationContext(), "appBgm/main/appBgmJson/appBgmJson.json", true);
            AppGlobals.runtimeConfig.bgmJson = new Gson().fromJson(json, BgmJsonModel.class);
        }
    }

    /**
     * 下载bgm音乐
     */
    private void downloadBgmSongs() {

        // Queues each song URL on the priority queue with an empty completion callback, so nothing
        // here tracks whether a download succeeded. A null config or a null songList queues
        // nothing.
        if (AppGlobals.runtimeConfig.bgmJson != null && AppGlobals.runtimeConfig.bgmJson.songList != null) {
            for (int i = 0; i < AppGlobals.runtimeConfig.bgmJson.songList.size(); i++) {
                String url = AppGlobals.runtimeConfig.bgmJson.songList.get(i).getUrl();
                AppGlobals.loaderManager.downloadIfAbsent(url, eDownloadQuene.priority, null, null, new DownloadCallback2<CachedFile>() {

                    @Override
                    public void onFinish(boolean finish, CachedFile cachedFile) {
                    }

                });

            }
        }
    }

    /**
     * Registered once from onCreate via addCancelable, keyed by message type; refreshHomeContent
     * adds further listeners on each call. The listeners read and write shared AppGlobals state,
     * and several check mainView for null before touching the view.
     */
    private void registerMessageHandlers() {
        // Handle custom config update
        addCancelable(56, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageType, Object msgObj) {
                // Menus are reloaded after the custom config finishes, whether or not it
                // succeeded.
                AppHelper.loadCustomConfig((Activity) getSelf(), new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        mainView.loadMenuItems();
                    }
                });
            }
        });
        // Handle user info update
        addCancelable(ActionTypes.USER_INFO_CHANGED, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageType, Object msgObj) {
                if (mainView != null) {
                    mainView.refreshUserInfo();
                }
            }
        });
        // Handle achievement update
        addCancelable(ActionTypes.ACHIEVEMENT_CHANGED, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageType, Object msgObj) {
                loadAchievement();
            }
        });
        // Handle login expired prompt
        addCancelable(1001, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageType, Object msgObj) {
                // The dialog is built on whatever activity is on top, so it can appear while this
                // activity is in the background. With no top activity nothing is shown and the
                // flag stays unset, so a later message can still show it.
                BaseActivity currentActivity = AppGlobals.appState.uiManager.getTopActivity();
                if (currentActivity != null && !isLoginDialogShown) {
                    isLoginDialogShown = true;
                    // A non-null payload is cast to String and replaces the default text.
                    String message =
                            (msgObj != null) ? (String) msgObj : SkinFacade.getSkinString(R.string.message_dia_login_overtime_again);

                    CommonDialog2 dialog = new CommonDialog2(currentActivity);
                    dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
                    // The dialog is not cancelable, so its single button, which logs out and
                    // resets the app state, is the only way out.
                    dialog.setCancelable(false);
                    dialog.setMessageText(message);
                    dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {

                        @Override
                        public void onClick(View button) {
                            AppGlobals.appState.logoutUser();
                            AppHelper.resetAppState((Context) MainActivity.this);
                        }
                    });

                    dialog.show();
                }
            }
        });
        // Handle contact teacher notification
        addCancelable(5104, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageType, Object msgObj) {
                if (!isContactTeacherShown) {
                    String message =
                            (msgObj != null) ? (String) msgObj : SkinFacade.getSkinString(R.string.message_dia_contact_teacher);
                    ExpiryDialogUtils.showAccountMessage(message);
                    isContactTeacherShown = true;
                }
            }
        });
        // Handle store visibility update
        addCancelable(26, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageType, Object msgObj) {
                if (mainView != null) {
                    mainView.refreshStoreVisibility();
                }
            }
        });

        // Reload social info
        addCancelable(42, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageType, Object resultObj) {
                // Only a Boolean true payload triggers the reload. false, null and other payload
                // types are ignored.
                if (resultObj instanceof Boolean) {
                    if ((Boolean) resultObj) {
                        loadSocialInit(false);
                    }
                }
            }
        });
        // Handle achievement update after live
        addCancelable(52, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageType, Object msgObj) {
                // Adds the award onto the stored achievement; for example, 12 flowers plus an
                // award of 3 gives 15. It then pushes star and flower to the view, with -1 for the
                // other two score slots. It relies on userAchievement being set, which
                // loadAchievement does on both success and failure.
                if (msgObj instanceof LiveAward) {
                    GetAchievementResponse achievement = AppGlobals.userSession.profile.userAchievement;
                    achievement.flower += ((LiveAward) msgObj).flower;
                    AppGlobals.userSession.profile.userAchievement.star += ((LiveAward) msgObj).star;

                    if (mainView != null) {
                        mainView.setScores(AppGlobals.userSession.profile.userAchievement.star,
                                AppGlobals.userSession.profile.userAchievement.flower, -1, -1);
                    }
                }
            }
        });

        addCancelable(47, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageType, Object msgObj) {
                if (mainView != null) {
                    mainView.refreshValidity();
                    mainView.refreshModeSwitch();
                }
            }
        });
        addCancelable(58, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageType, Object msgObj) {
                // Students are skipped. For other roles the profile is fetched again only to
                // update the level text, and a null result changes nothing.
                if (!AppGlobals.userSession.isStudent()) {

                    AppGlobals.userSession.fetchProfile(new ResponseCallback<MyProfileResponse>() {
                        @Override
                        public void onFinish(MyProfileResponse result, Exception e) {
                            if (result != null) {
                                mainView.setLevelTestText(result.userProfile.level);
                            }
                        }
                    });
                }
            }
        });
        // Handle WebView refresh with new content
        addCancelable(78, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageType, Object msgObj) {
                if (msgObj instanceof String) {
                    String filePath = (String) msgObj;

                    if (webViewContainer != null && webViewContainer.getWebView() != null && webViewContainer.isPageFinished()) {
                        Log.i("MainActivity", "refresh webview");
                        isWebViewRefreshing = true;
                        webViewContainer.getWebView().loadUrl("file://" + filePath);
                    }
                }
            }
        });
        // Handle Bgm config update
        addCancelable(84, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageType, Object msgObj) {

                // The payload is a file path. It is read with the false flag, like a configured
                // file in loadBgmConfig, and follows the same fallback rules on failure.
                if (msgObj instanceof String) {
                    String json = (String) msgObj;
                    Gson gson = new Gson();
                    String str = JsonUtils.readTextFile(getApplicationContext(), json, false);
                    try {
                        AppGlobals.runtimeConfig.bgmJson = gson.fromJson(str, BgmJsonModel.class);
                        ensureBgmConfig();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // 没有本地配置时使用默认的
                        if (AppGlobals.bgmVar.bgmlocalVar.unzipPath == null) {
                            ensureBgmConfig();
                        }
                    }
                }
            }
        });
        // Reload the profile
        addCancelable(39, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageType, Object msgObj) {
                // Shows the blocking loading dialog until the profile returns.
                refreshProfile();
            }
        });
    }

    /**
     * Runs after every info load and after each mode switch in actionWithCode. It loads today's
     * assignments and class groups and subscribes to their change messages. It then binds dots for
     * the moment, course, teaching and message-center entries and fetches unread counts. Each call
     * registers the three listeners again.
     */
    private void refreshHomeContent() {
        loadAssignments();
        loadClassGroups();

        addCancelable(ActionTypes.ASSIGNMENT_CHANGED, new MessageListener() {
            @Override
            public void onNotifyMessage(int i, Object item) {
                loadAssignments();
            }
        });
        addCancelable(ActionTypes.HOMEWORK_CHANGED, new MessageListener() {
            @Override
            public void onNotifyMessage(int i, Object item) {
                loadAssignments();
            }
        });
        addCancelable(69, new MessageListener() {
            @Override
            public void onNotifyMessage(int i, Object item) {
                loadClassGroups();
            }
        });

        // Initialize red dot notifications for various features
        if (mainView.getInstMomentRdt() != null) {
            AppGlobals.runtimeConfig.imageLoader.messages.bindDotView(eDotType.inst_moment, mainView.getInstMomentRdt());
        }
        if (mainView.getCourseRdt() != null) {
            AppGlobals.runtimeConfig.imageLoader.lectures.bindWithFlag(mainView.getCourseRdt(), false);
        }


        // For teachers, the teach dot follows the material library when one exists. Otherwise it
        // follows the library dots only when material sync is off; with sync on, nothing is bound.
        if (AppGlobals.userSession.isTeacherRole() && mainView.getTeachRdt() != null) {
            if (AppGlobals.subjectConfig.myMaterialLibrary != null) {  // 我的媒资库
                AppGlobals.runtimeConfig.redDots.materialLibrary.bindView(mainView.getTeachRdt());
            } else if (!AppGlobals.subjectConfig.isSyncMaterial) {
                AppGlobals.runtimeConfig.redDots.libraryDots.bindView(mainView.getTeachRdt());
            }
        }

        refreshUnreadCounts();
    }

    /**
     * Reloads the user profile and refreshes the view
     */
    private void refreshProfile() {
        // The subject name and menus are refreshed even if the fetch failed, using whatever
        // profile state is present.
        showLoadingImmediately();
        AppGlobals.userSession.fetchProfile(new ResponseCallback<MyProfileResponse>() {

            @Override
            public void onFinish(MyProfileResponse result, Exception e) {
                dismissLoading();
                mainView.refreshSubjectName();
                mainView.loadMenuItems();
            }

        });
    }

    /**
     * In normal mode it starts loading contacts and the full info load, and on success binds the
     * avatar dots and continues to entry. In any other mode it shows the current campus with the
     * view set non-interactive.
     */
    private void initSessionState() {
        if (AppGlobals.appState.isNormalMode()) {
            loadContacts();
            setSkinCallback(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        // Profile, expiry and campus dots all feed the same avatar view. Teacher
                        // roles add three more sources to that view.
                        AppGlobals.runtimeConfig.redDots.profileDots.bindView(mainView.getAvatorRdtTv());
                        AppGlobals.runtimeConfig.imageLoader.expireFlag.bindView(mainView.getAvatorRdtTv());
                        AppGlobals.runtimeConfig.redDots.campusDots.bindView(mainView.getAvatorRdtTv());
                        AppGlobals.runtimeConfig.redDots.campusDots.update();
                        if (AppGlobals.userSession.isTeacherRole()) {
                            AppGlobals.runtimeConfig.redDots.teacherDots.bindView(mainView.getAvatorRdtTv());
                            AppGlobals.runtimeConfig.redDots.libraryDots.bindView(mainView.getAvatorRdtTv());
                            AppGlobals.runtimeConfig.redDots.syncDots.bindView(mainView.getAvatorRdtTv());
                        }
                        // Friend groups are loaded in pages of 40, starting at index 0.
                        loadFriendGroups(0, 40);
                        loadMessageDots();
                        syncAppConfig();
                        // Manage mode goes through subject selection. Other modes mark entry as
                        // succeeded and save that flag before resetting the campus view, so a
                        // later fetchProfileAndEnter takes its quick path.
                        if (AppGlobals.userSession.isManageMode()) {
                            fetchProfileAndEnter();
                        } else {
                            AppGlobals.kidsSetting.enterMainSuccess = true;
                            AppGlobals.kidsSetting.save();
                            mainView.resetCampus();
                        }
                        // The current language/theme is applied except in standalone mode code 7,
                        // and its result is only logged.
                        if (!AppGlobals.isStandaloneModeCode7()) {
                            ThemeManager.getInstance()
                                    .setUseDefaultTheme(false)
                                    .applyCurrentLanguage(getApplicationContext(), new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean applied) {
                                            Log.i("ThemeApply", "onFinish: " + applied);
                                        }
                                    });
                        }
                    }
                }
            });
        } else {
            mainView.resetCampus();
            mainView.applyClickableState();
            mainView.setInteractive(false);

            // Outside normal mode the web view's touch listener returns true for every event, so
            // the page receives no touch input.
            if (webViewContainer != null) {
                webViewContainer.getWebView().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View arg0, MotionEvent arg1) {
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Loads friend groups page by page
     */
    private void loadFriendGroups(final int startIndex, final int pageSize) {
        // Fetches pages recursively until one comes back shorter than pageSize. With a size of 40
        // it requests 0..39, then 40..79, and so on, and a page of exactly 40 always triggers one
        // more request. Each page is added to lessonCache. It stops at once if groups cannot be
        // shown, and it stops on any failed page.
        if (!FriendPagerFragment.canShowGroups()) {
            return;
        }
        // The end index is inclusive: start 40 with size 40 gives 40..79.
        Services.socialMemberService.getMyGroups(eGroupType.group, startIndex, startIndex + pageSize - 1,
                new ResponseCallback<GroupsResponse>() {
                    @Override
                    public void onFinish(GroupsResponse response, Exception e) {
                        if (ErrorToaster.handleResult(getSelf(), response, e, SkinFacade.getSkinString(R.string.description_hqqz))
                                && response.groups != null) {
                            if (response.groups.size() == pageSize) {
                                loadFriendGroups(startIndex + pageSize, pageSize);
                            }
                            AppGlobals.runtimeConfig.lessonCache.putAll(response.groups);
                        }
                    }
                });
    }

    /**
     * Downloads the packages for the prompt entries. The completion callback is empty, so callers
     * neither wait for the result nor see it.
     */
    private void syncAppConfig() {
        InstAppBootstrap.toolsHelper.downloadPackages(InstAppBootstrap.promptConfig.getPromptEntries(), new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
            }
        });
    }

    /**
     * Feeds the same dot list into both the message and class-chat counters. A null, unsuccessful
     * or dot-less response changes nothing.
     */
    private void loadMessageDots() {
        Services.messageService.getMessageDots(new ResponseCallback<MessageDotsResponse>() {
            @Override
            public void onFinish(MessageDotsResponse messageDotsResponse, Exception e) {
                if (messageDotsResponse != null && messageDotsResponse.isSucess() && messageDotsResponse.dots != null) {
                    AppGlobals.runtimeConfig.imageLoader.messages.addDots(messageDotsResponse.dots);
                    AppGlobals.runtimeConfig.imageLoader.classChats.addDots(messageDotsResponse.dots);
                }
            }
        });
    }

    /**
     * Runs only for users with contacts. It loads the chat history cache first and then pages
     * through users, so chat counts exist before users are filtered by them.
     */
    public void loadContacts() {
        if (AppGlobals.userSession.hasContacts()) {
            AppGlobals.runtimeConfig.imageLoader.chats.chatCache.load(new FinishListener<ArrayList<ChatHistoryItem>>() {

                @Override
                public void onFinish(ArrayList<ChatHistoryItem> arrayList) {
                    if (arrayList != null) {
                        loadUserPage(0, 40);
                    }

                }
            });
        }
    }

    /**
     * Every returned user is cached, but only users with a chat count above 0 are added to the
     * chat list. Paging continues in steps of pageSize while full pages come back; for example, 40
     * users returned from 0..39 leads to a request for 40..79.
     */
    private void loadUserPage(final int startIndex, final int pageSize) {
        final int endIndex = startIndex + pageSize - 1;

        Services.userService.listUsers(startIndex, endIndex, new ResponseCallback<UserListResponse>() {

            @Override
            public void onFinish(UserListResponse response, Exception e) {
                if (e == null && response.isSucess() && response.users != null) {
                    AppGlobals.runtimeConfig.diskCache.cacheUsers(response.users);
                    for (SUser u : response.users) {
                        if (!(AppGlobals.runtimeConfig.imageLoader.chats.getCount(u.hxUsername) > 0))
                            continue;
                        // 只保存有聊天记录的用户
                        AppGlobals.runtimeConfig.imageLoader.chats.addUser(u);
                    }
                    if (response.users.size() == pageSize) {
                        loadUserPage(startIndex + pageSize, pageSize);
                    }
                }

            }

        });
    }

    /**
     * Starts the full info load. It shows the loading dialog, adds one waiter per request to the
     * shared composite, and sets the completion handler. If no institution is cached when the
     * composite finishes, the custom config is loaded and that load's result, not the composite's,
     * is passed on. The caller's callback, which may be null, is forwarded to onInfoUpdated.
     */
    private void setSkinCallback(final BooleanFinishListener callback) {
        if (updateInfoTask == null) {
            updateInfoTask = new CompositeCallback("updateInfo");
        } else {
            updateInfoTask.clear();
        }

        showLoadingImmediately();
        // The config waiter exists only in mode code 7. In other modes the composite waits on two
        // requests.
        if (AppGlobals.isModeCode7()) {
            loadConfig(updateInfoTask.newWaiter("checkConfig"));
        }

        loadInstitutionInfo(updateInfoTask.newWaiter("updateMyInstituion"));
        loadMyProfile(updateInfoTask.newWaiter("updateMyProfile"));


        updateInfoTask.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (AppGlobals.runtimeConfig.cachedInstitution == null) {
                    AppHelper.loadCustomConfig((Activity) self, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean loaded) {
                            onInfoUpdated(callback, loaded);
                        }
                    });
                } else {
                    onInfoUpdated(callback, success);
                }
            }
        });
    }

    /**
     * On success it refreshes menus, achievements, the app-use check, the expiry flag and the
     * social flag, and records lastSyncTime for the 12-hour test. The caller's callback, the
     * home-content refresh and the loading dismissal run on failure too.
     */
    private void onInfoUpdated(BooleanFinishListener callback, boolean success) {
        if (success) {
            mainView.loadMenuItems();
            loadAchievement();
            checkUseAppPermission();
            AppGlobals.runtimeConfig.imageLoader.expireFlag.refresh();

            lastSyncTime = AppGlobals.appState.serverClock.getServerTime();

            computeSocialEntries();
            // Students get the check-task dot on the classes entry. For every other role that dot
            // view is hidden.
            if (AppGlobals.userSession.isStudent() && mainView.getClassesRdt() != null) {
                AppGlobals.runtimeConfig.imageLoader.messages.bindDotView(eDotType.check_task, mainView.getClassesRdt());
            } else if (mainView.getClassesRdt() != null) {
                mainView.getClassesRdt().setVisibility(View.GONE);
            }
            AppGlobals.runtimeConfig.imageLoader.messages.refresh();
        }

        if (callback != null) {
            callback.onFinish(success);
        }

        refreshHomeContent();

        dismissLoading();
    }

    /**
     * In effect the result is true when the user is a school or campus admin, the institution has
     * friends, or the user has contacts, or when mode code 7 is on and the institution has online
     * users.
     */
    private void computeSocialEntries() {
        // Determine if social entry should be shown based on multiple criteria
        boolean hasContactGroup = AppGlobals.userSession.isSchoolAdmin() || AppGlobals.userSession.isCampusAdmin();
        boolean hasFriendEnabled = AppGlobals.userSession.institution.hasFriend;
        boolean socialEnabled = AppGlobals.userSession.institution.hasFriend && AppGlobals.userSession.isSocialEnabled();
        boolean contactsEnabled = AppGlobals.userSession.institution.hasFriend || AppGlobals.userSession.hasContacts();

        // Show social-related entries if any condition is met
        hasSocialEntries = hasContactGroup || hasFriendEnabled || socialEnabled
                || contactsEnabled || (AppGlobals.isModeCode7() && AppGlobals.userSession.institution.hasOnlineUsers);
    }

    /**
     * Checks if the user has permission to use the app
     */
    private void checkUseAppPermission() {
        // Only in mode code 7. Unless both the saved allowUseApp flag (written by loadConfig) and
        // the institution's live flag are set, the blocking sign-in dialog appears.
        if (AppGlobals.isModeCode7()) {
            if (!(AppGlobals.kidsSetting.allowUseApp && AppGlobals.userSession.institution.hasUseTytyLive)) {
                showSignInOnlyDialog(AppGlobals.userSession.institution.hasApp);
            }
        }
    }

    /**
     * Shows a dialog indicating sign-in is only allowed through specific apps
     *
     * @param isInstitutional Whether organization app is available
     */
    private void showSignInOnlyDialog(boolean isInstitutional) {
        // The dialog is not cancelable, and closing it resets the app state. When an institution
        // app exists, the message is formatted with the institution's short title; otherwise a
        // fixed message is used.
        ConfirmDialog confirmDialog = new ConfirmDialog(getSelf());
        confirmDialog.setCancelable(false);

        String message;
        if (isInstitutional) {
            message = String.format(SkinFacade.getSkinString(R.string.description_u_can_only_sign_in_inst_app),
                    AppGlobals.userSession.institution.shortTitle);
        } else {
            message = SkinFacade.getSkinString(R.string.description_u_can_only_sign_in_yxt_app);
        }
        confirmDialog.setMessage(message);
        confirmDialog.setButtonText(SkinFacade.getSkinString(R.string.button_zdl));
        confirmDialog.setDismissListener(new ConfirmDialog.OnCloseListener() {
            @Override
            public void onAction() {
                AppHelper.resetAppState((Context) getSelf());
            }
        });
        confirmDialog.show();
    }

    /**
     * Reports true or false to its waiter. On success it refreshes the school info, refreshes the
     * expiry flag for school or campus admins, and saves the institution's background image URL
     * into kidsSetting.
     */
    private void loadInstitutionInfo(final BooleanFinishListener callback) {
        AppGlobals.userSession.fetchInstitutionInfo(new ResponseCallback<BaseResponse>() {

            @Override
            public void onFinish(BaseResponse response, Exception e) {
                if (ErrorToaster.handleResult(MainActivity.this, response, e, SkinFacade.getSkinString(R.string.description_hqjgxx))) {
                    mainView.refreshSchoolInfo(); // 刷新校管理界面
                    if (AppGlobals.userSession.isSchoolAdmin() || AppGlobals.userSession.isCampusAdmin()) {
                        AppGlobals.runtimeConfig.imageLoader.expireFlag.refresh();
                    }

                    AppGlobals.kidsSetting.lastBgImgUrl = AppGlobals.userSession.institution.bgImgUrl;
                    AppGlobals.kidsSetting.save();

                    callback.onFinish(true);
                } else {
                    callback.onFinish(false);
                }
            }

        });
    }

    /**
     * Used by both the first info load and the subject switch. On success it refreshes the avatar,
     * validity (students and teachers only), user info and level, runs social init with a menu
     * refresh, and schedules the password check. It also resets the session, caches the user as an
     * SUser and refreshes five dot groups, then reports true.
     */
    private void loadMyProfile(final BooleanFinishListener callback) {
        AppGlobals.userSession.fetchProfile(new ResponseCallback<MyProfileResponse>() {

            @Override
            public void onFinish(MyProfileResponse response, Exception e) {
                if (ErrorToaster.handleResult(MainActivity.this, response, e, SkinFacade.getSkinString(R.string.message_tst_get_person_info), false, false)) {
                    EntranceConfigUtils.clearEntrance(MainActivity.this);

                    mainView.refreshAvator();
                    if (AppGlobals.userSession.isStudent() || AppGlobals.userSession.isTeacherRole()) {
                        mainView.refreshValidity();
                    }
                    mainView.refreshUserInfo();
                    loadSocialInit(true);
                    checkPasswordUpdate();

                    AppGlobals.userSession.resetSession(null);

                    AppGlobals.runtimeConfig.redDots.profileDots.update();

                    AppGlobals.runtimeConfig.diskCache.cacheUser(AppGlobals.userSession.profile.toSUser());

                    AppGlobals.runtimeConfig.redDots.assignDots.refresh();
                    AppGlobals.runtimeConfig.redDots.teacherDots.refresh();
                    AppGlobals.runtimeConfig.redDots.libraryDots.refresh();
                    AppGlobals.runtimeConfig.redDots.materialLibrary.refresh();
                    AppGlobals.runtimeConfig.redDots.syncDots.refresh();


                    // 设置级别
                    mainView.setLevelTestText(AppGlobals.userSession.profile.level);
                    callback.onFinish(true);
                } else {
                    callback.onFinish(false);
                }
            }
        });
    }

    /**
     * Wraps AppHelper.loadCustomConfig so it can be given a composite waiter.
     */
    private void loadCustomConfig(final BooleanFinishListener callback) {
        AppHelper.loadCustomConfig((Activity) this, callback);
    }

    /**
     * Loads today's assignments for non-student roles
     */
    private void loadAssignments() {
        // Only load for non-student roles
        if (!AppGlobals.userSession.isStudent()) {
            Services.socialNoticeService.getTodayTask(new ResponseCallback<AssignmentResponse>() {
                @Override
                public void onFinish(AssignmentResponse response, Exception e) {
                    if (ErrorToaster.handleResult(MainActivity.this.self, response, e, SkinFacade.getSkinString(R.string.description_jzzy))) {
                        // Display assignments in the UI
                        mainView.setHomeworkBadge(response.assignment);
                    }
                }
            });
        }
    }

    /**
     * Shows the change password dialog when required, waiting until no theme is being applied
     */
    private void checkPasswordUpdate() {
        // Posts itself again every 300 ms while a theme is loading, so the dialog never opens
        // during theme application. The chain ends once the activity is no longer alive.
        AppGlobals.runtimeConfig.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isActivityAlive()) {
                    return;
                }
                if (ThemeManager.isLoading()) {
                    checkPasswordUpdate();
                } else {
                    AppGlobals.runtimeConfig.imageLoader.updateFlag.refresh();
                    // Operator precedence makes this (manage mode and needUpdatepwd) or
                    // needChangepwd. In manage mode the dialog cannot be cancelled.
                    if (AppGlobals.userSession.isManageMode() && AppGlobals.userSession.profile.needUpdatepwd()
                            || AppGlobals.userSession.profile.needChangepwd()) {
                        ChangePasswordDialog dialog = new ChangePasswordDialog(getSelf());
                        if (AppGlobals.userSession.isManageMode()) {
                            dialog.setCancelable(false);
                        } else {
                            dialog.setCancelable(true);
                        }
                        dialog.show();
                    }
                }
            }
        }, 300L);
    }

    /**
     * Binds classGroups to the view whatever the fetch result, so null is bound when no response
     * came back.
     */
    private void loadClassGroups() {
        fetchClassGroups(true, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                mainView.bindGroupInfo(classGroups);
            }
        });
    }

    /**
     * Requests class groups with end index 100 when loadAll is true, and 19 otherwise. classGroups
     * and groupCount are written before the result is judged, so a failed call still overwrites
     * them. With exactly one group, that group is also stored as groupInfo; a count of 1 means
     * groups is non-null.
     */
    private void fetchClassGroups(boolean loadAll, final BooleanFinishListener callback) {
        Services.socialMemberService.getMyGroups(eGroupType.inst_class, 0, loadAll ? 100 : 19, new ResponseCallback<GroupsResponse>() {
            @Override
            public void onFinish(GroupsResponse response, Exception e) {
                classGroups = response != null ? response.groups : null;
                AppGlobals.runtimeConfig.groupCount = response != null && response.groups != null ? response.groups.size() : 0;
                if (AppGlobals.runtimeConfig.groupCount == 1) {
                    AppGlobals.runtimeConfig.groupInfo = response.groups.get(0);
                }
                callback.onFinish(ErrorToaster.handleResult(getSelf(), response, e, SkinFacade.getSkinString(R.string.tst_q_qiu)));
            }
        });
    }

    /**
     * Retries failed fetches of the shorter list: retries 2 means up to 3 attempts in total. The
     * callback fires once, with the last attempt's result.
     */
    private void fetchClassGroupsWithRetry(final int retries, final BooleanFinishListener callback) {
        fetchClassGroups(false, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (!success && retries > 0) {
                    fetchClassGroupsWithRetry(retries - 1, callback);
                    return;
                }
                callback.onFinish(success);
            }
        });
    }

    /**
     * Binds five dot types to the message-center view. On a successful unread response it resets
     * three counters, binds them to the same view and sets the new counts; for example,
     * friendsCount 2 sets the friend-request counter to 2.
     */
    private void refreshUnreadCounts() {
        if (mainView.getPrizeRdt() != null) {
            AppGlobals.runtimeConfig.imageLoader.messages.bindDotView(eDotType.points_redemption, mainView.getPrizeRdt());
        }

        if (mainView.getMsgCenterRdt() != null) {
            AppGlobals.runtimeConfig.imageLoader.messages.bindDotView(eDotType.class_notice, mainView.getMsgCenterRdt());
            AppGlobals.runtimeConfig.imageLoader.messages.bindDotView(eDotType.inst_notice, mainView.getMsgCenterRdt());
            AppGlobals.runtimeConfig.imageLoader.messages.bindDotView(eDotType.lecture_add, mainView.getMsgCenterRdt());
            AppGlobals.runtimeConfig.imageLoader.messages.bindDotView(eDotType.lecture_start, mainView.getMsgCenterRdt());
            AppGlobals.runtimeConfig.imageLoader.messages.bindDotView(eDotType.lecture_done, mainView.getMsgCenterRdt());
        }

        Services.messageService.getUnreadCounts(new ResponseCallback<UnReadMsgResponse>() {

            @Override
            public void onFinish(UnReadMsgResponse result, Exception e) {
                if (ErrorToaster.handleResultInActivity(result, e, "")) {
                    int friendsCount = result.friendsCount;
                    int workcellCount = result.workcellCount;
                    int otherInfoCount = result.otherInfoCount;

                    AppGlobals.runtimeConfig.imageLoader.workcellNotices.reset();
                    AppGlobals.runtimeConfig.imageLoader.friendRequests.reset();
                    AppGlobals.runtimeConfig.imageLoader.otherNotices.reset();

                    AppGlobals.runtimeConfig.imageLoader.workcellNotices.bindView(mainView.getMsgCenterRdt());
                    AppGlobals.runtimeConfig.imageLoader.friendRequests.bindView(mainView.getMsgCenterRdt());
                    AppGlobals.runtimeConfig.imageLoader.otherNotices.bindView(mainView.getMsgCenterRdt());

                    AppGlobals.runtimeConfig.imageLoader.workcellNotices.setCount(workcellCount);
                    AppGlobals.runtimeConfig.imageLoader.friendRequests.setCount(friendsCount);
                    AppGlobals.runtimeConfig.imageLoader.otherNotices.setCount(otherInfoCount);
                }

            }

        });
    }

    /**
     * Saves allowUseApp on success but always reports true, so a failed config request never fails
     * the composite in setSkinCallback. In that case checkUseAppPermission uses the previously
     * saved flag.
     */
    private void loadConfig(final BooleanFinishListener callback) {
        Services.socialGroupInfoService.getTytyConfig(new ResponseCallback<ConfigResponse>() {

            @Override
            public void onFinish(ConfigResponse result, Exception e) {
                if (ErrorToaster.handleResult(getSelf(), result, e, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                    AppGlobals.kidsSetting.allowUseApp = result.allowUseApp;
                    AppGlobals.kidsSetting.save();
                }

                callback.onFinish(true);
            }

        });
    }

    /**
     * Hourly counterpart of loadMessageDots that first refreshes the friend-request counter.
     */
    private void refreshMessageDots() {
        AppGlobals.runtimeConfig.imageLoader.friendRequests.refresh();

        // Fetch message notification counts from server
        Services.messageService.getMessageDots(new ResponseCallback<MessageDotsResponse>() {
            @Override
            public void onFinish(MessageDotsResponse messageDotsResponse, Exception e) {
                if (messageDotsResponse == null || !messageDotsResponse.isSucess() ||
                        messageDotsResponse.dots == null) {
                    return;
                }

                // Update notification counters with data from server
                AppGlobals.runtimeConfig.imageLoader.messages.addDots(messageDotsResponse.dots);
                AppGlobals.runtimeConfig.imageLoader.classChats.addDots(messageDotsResponse.dots);
            }
        });
    }

    /**
     * Integer division truncates to whole minutes: 1,799,000 ms is 29 minutes and counts as
     * within, while 1,800,000 ms is 30 and does not. Any negative difference also counts as
     * within.
     */
    private boolean isWithinHalfHour(String fromTime, String lectureTimeOfDay) {
        // Time difference converted to minutes, compared with a 30-minute window
        return (DateTimeUtils.diffMillis(fromTime, lectureTimeOfDay) / (60 * 1000)) < 30;
    }

    /**
     * Rebuilds the unfinished-lecture counter from scratch. It is cleared first, so a null or
     * empty result leaves it empty.
     */
    private void updateTodayLectures(TodayLectureResponse result) {
        // Clear counters before updating
        AppGlobals.runtimeConfig.imageLoader.lectures.clearAll();

        if (result == null || result.lectures == null || result.lectures.size() == 0) {
            return;
        }


        // Get current time
        String currentTimeOfDay = DateTimeUtils.dateTimeFormatter.formatNow();

        for (SLecture lecture : result.lectures) {
            // An online lecture in progress counts while its end is less than 30 minutes from now.
            // For example, now 10:00 and end 10:20 gives 20, so the lecture is added; end 11:00
            // gives 60, so it is removed.
            if (lecture.isOnline() && lecture.lectureStatus == eLectureStatus.doing) {
                if (!isWithinHalfHour(currentTimeOfDay, lecture.endTime)) {
                    AppGlobals.runtimeConfig.imageLoader.lectures.removeLecture("kUnFinishCourseNumber", lecture);
                } else {
                    AppGlobals.runtimeConfig.imageLoader.lectures.addLecture("kUnFinishCourseNumber", lecture);
                }
                continue;
            }

            // A finished online lecture is always removed, whatever its end time.
            if (lecture.isOnline() && lecture.lectureStatus == eLectureStatus.done) {
                AppGlobals.runtimeConfig.imageLoader.lectures.removeLecture("kUnFinishCourseNumber", lecture);
                continue;
            }

            // Offline lectures, and online ones in other states, count until their end time has
            // passed. A lecture ending at 10:00 is added when now is 09:30 and removed when now is
            // 10:15.
            if (DateTimeUtils.dateTimeFormatter.isBefore(lecture.endTime, currentTimeOfDay)) {
                AppGlobals.runtimeConfig.imageLoader.lectures.removeLecture("kUnFinishCourseNumber", lecture);
            } else {
                AppGlobals.runtimeConfig.imageLoader.lectures.addLecture("kUnFinishCourseNumber", lecture);
            }
        }
    }

    /**
     * Loads social configuration
     *
     * @param shouldUpdateUI Whether to update the social views afterwards
     */
    private void loadSocialInit(final boolean shouldUpdateUI) {
        // Applies the response to prefs. For teachers with an annual report URL it then sets up
        // the annual-report badge. It refreshes menus only when asked, and always rebuilds today's
        // lecture counter.
        Services.userSettingService.initSocial(new ResponseCallback<InitSocialResponse>() {

            @Override
            public void onFinish(InitSocialResponse result, Exception e) {
                if (ErrorToaster.handleResult(getSelf(), result, e, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                    AppGlobals.userSession.prefs.applyResponse(result);

                    if (AppGlobals.userSession.isTeacherRole() &&
                            AppGlobals.userSession.prefs.hasAnnualReport &&
                            !TextUtils.isEmpty(AppGlobals.userSession.prefs.annualReportUrl)) {
                        // The badge is set up as new when the stored value under the per-user key
                        // is 0.
                        final String key = AnnualReportBadge.buildKey(AppGlobals.userSession.profile.userId);
                        AppGlobals.runtimeConfig.redDots.classDots.initUser(AppGlobals.userSession.profile.userId,
                                AppGlobals.localMapConfig.geIntValueByKey(key) == 0);
                        AppGlobals.runtimeConfig.redDots.classDots.bindUserView(mainView.getAvatorRdtTv(),
                                AppGlobals.userSession.profile.userId, false);
                    }

                    if (shouldUpdateUI) {
                        mainView.refreshMenus();
                    }

                    updateTodayLectures(result.todayLectures);
                }
            }

        });
    }


    /**
     * A null result and any exception both count as failure. On failure userAchievement becomes an
     * empty response instead of null, so readers such as the live-award handler get an object.
     */
    private void loadAchievement() {
        // Fetch the user's achievement data from the server
        Services.socialPostService.getAchievement(AppGlobals.userSession.profile.userId, new ResponseCallback<GetAchievementResponse>() {
            @Override
            public void onFinish(GetAchievementResponse achievement, Exception e) {
                // Check for successful response with valid data
                if (achievement != null && e == null) {
                    // Update the UI with the achievement counts
                    mainView.setScores(achievement.star, achievement.flower, achievement.thumb, achievement.totalPoints);

                    // Save the user's achievement data
                    AppGlobals.userSession.profile.userAchievement = achievement;

                    // Update the level for non-student roles when no level test exists
                    if (!AppGlobals.subjectConfig.hasLevelTest && !AppGlobals.userSession.isStudent() && achievement.userLevel != null) {
                        mainView.setUserLevel(achievement.userLevel);
                    }
                } else {
                    // Initialize an empty achievement object on failure
                    AppGlobals.userSession.profile.userAchievement = new GetAchievementResponse();
                }
            }
        });
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pointer events are passed to the multi-touch tracker before normal handling; the event
        // is not consumed here.
        gestureHelper.onPointerUp(getSelf(), event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back needs two presses within 2000 ms of server time. The first press (elapsed time is
        // huge while lastBackPressTime is 0) shows the toast. A second press 1,500 ms later
        // releases resources. Back and Menu are always consumed, so the base class never sees
        // them.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long elapsedTime = AppGlobals.appState.serverClock.getServerTime() - lastBackPressTime;
            if (elapsedTime > 2000) {
                ToastUtils.makeToast((Context) this, (CharSequence) SkinFacade.getSkinString(R.string.message_tst_one_more_exit), Toast.LENGTH_SHORT).show();
                lastBackPressTime = AppGlobals.appState.serverClock.getServerTime();
            } else {
                AppHelper.releaseResources();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        tipManager.setEnabled(true);
        // On return, a missing or logged-out session resets the app state.
        if (AppGlobals.userSession == null || !AppGlobals.userSession.isLoggedIn()) {
            AppHelper.resetAppState((Context) getSelf());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        tipManager.setEnabled(false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the global reference so other code no longer reaches this destroyed instance.
        AppGlobals.runtimeConfig.mainActivity = null;
        // Stops the hourly refresh started in onCreate.
        refreshHandler.cancel();

        tipManager.release();

        // Unbinds the shared media player that showMusicPlayer binds.
        InstAppBootstrap.mediaHelper.player.unbind();

        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }

        if (webViewContainer != null) {
            webViewContainer.destroy();
            webViewContainer = null;
        }

        if (bgmPlayer != null) {
            bgmPlayer.release();
            bgmPlayer = null;
        }

        AppDataStore.getInstance().release();
    }


    @Override
    public void finish() {
        // Playback stops when the activity finishes, not only when it is destroyed.
        if (musicPlayer != null) {
            musicPlayer.stopPlayback();
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes results to callbacks registered through startActivityForResult, such as the
        // group list in openClassGroup.
        resultDispatcher.dispatchResult(requestCode, resultCode, data);
    }

    @Override
    public void openPaymentAd() {
        Intent intent = new Intent(self, HomePageActivity.class);
        intent.putExtra("url", AppGlobals.userSession.institution.tytyPaymentAdUrl);
        startActivity(intent);
    }

    @Override
    public void reconnectNetwork() { // 离线模式下检查网络, 可用时重启
        // Acts only outside normal mode. If the environment check passes, the app restarts;
        // otherwise a long toast is shown. The spinner is dismissed either way.
        if (!AppGlobals.appState.isNormalMode()) {
            final SpinnerLoadingDialog loading = new SpinnerLoadingDialog(self);
            loading.show();
            AppGlobals.appState.checkEnvironment(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    loading.dismiss();
                    if (success) {
                        AppHelper.restartApp((Context) self);
                    } else {
                        showLongToast(SkinFacade.getSkinString(R.string.message_tst_current_network_not_available));
                    }
                }
            });
        }
    }

    @Override
    public void openSocialHomePage() {
        // Passes the annual report URL from prefs, as set by loadSocialInit, along with the user
        // id.
        HomePageActivity.start(getSelf(), AppGlobals.userSession.prefs.annualReportUrl, AppGlobals.userSession.profile.userId);
    }

    @Override
    public void openPrize() {
        startActivity(new Intent(this, PrizeActivity.class));
    }

    @Override
    public void openRecordShow() {
        startActivity(new Intent(this, RecordShowActivity.class));
    }


    @Override
    public void openUserManage() {
        // Blocked only when all four hold: manage mode, last main mode manage, web-view main mode
        // enabled, and not normal mode. The same test guards openMessageCenter and openTimetable.
        if (AppGlobals.userSession.isManageMode() && AppGlobals.kidsSetting.lastMainMode == eMainMode.manage && AppGlobals.kidsSetting.isWebViewMainModeEnable &&
                !AppGlobals.appState.isNormalMode()) {
            return;
        }
        startActivity(new Intent(this, UserManageActivity.class));
    }

    @Override
    public void openContent() {
        if (!AppGlobals.appState.isNormalMode()) {
            // Outside normal mode the downloaded offline content opens; in normal mode the content
            // manager opens.
            DownloadedOffLineActivity.start(getSelf());
        } else {
            ContentManagerActivity.start(getSelf());
        }
    }

    @Override
    public void openMessageCenter() {
        if (AppGlobals.userSession.isManageMode() && AppGlobals.kidsSetting.lastMainMode == eMainMode.manage && AppGlobals.kidsSetting.isWebViewMainModeEnable &&
                !AppGlobals.appState.isNormalMode()) {
            return;
        }
        MessageCenterActivity.launch(self);
    }

    @Override
    public void openDailyTask() {
        showTodayTask();
    }

    public void showTodayTask() {
        // The lock blocks repeated taps while the request is in flight. It is released first thing
        // in the callback.
        if (!tryAcquireLock()) {
            return;
        }

        Services.socialNoticeService.getTodayTask(new ResponseCallback<AssignmentResponse>() {

            @Override
            public void onFinish(AssignmentResponse result, Exception e) {
                releaseLock();
                // The preview opens even when the request fails, with an empty task in that case.
                DailyTask task = new DailyTask();
                if (ErrorToaster.handleResult(MainActivity.this.self, result, e, SkinFacade.getSkinString(R.string.description_jzzy))) {
                    if (result.assignment != null) {
                        task.addElements(result.assignment);
                    }
                    mainView.setHomeworkBadge(result.assignment);
                }

                HomeworkNavigator.previewTask(MainActivity.this.self, task, SkinFacade.getSkinString(TaskViewActivity.titleRes), false, true, true);
            }

        });
    }


    @Override
    public void openAssignHomework() { // 作业布置
        startActivity(new Intent(this, AssignHomeworkActivity.class));

        // Dots are refreshed right after the launch for group teachers, group admins and campus
        // admins.
        if (AppGlobals.userSession.profile.role == eGroupRole.groupTeacher ||
                AppGlobals.userSession.profile.role == eGroupRole.groupAdmin ||
                AppGlobals.userSession.isCampusAdmin()) {
            AppGlobals.runtimeConfig.imageLoader.messages.refresh();
        }
    }

    @Override
    public void openTimetable() { // 课表入口
        if (AppGlobals.userSession.isManageMode() && AppGlobals.kidsSetting.lastMainMode == eMainMode.manage && AppGlobals.kidsSetting.isWebViewMainModeEnable &&
                !AppGlobals.appState.isNormalMode()) {
            return;
        }

        if (AppGlobals.userSession.hasCourseAccess()) {
            startActivity(new Intent(getSelf(), CourseActivity.class));
        } else {
            startActivity(new Intent(getSelf(), MyTimetableActivity.class));
        }
    }


    @Override
    public void openUserCenter() { // 个人中心入口
        if (AppGlobals.appState.isNormalMode()) {
            // Does nothing outside normal mode.
            UserCenterActivity.start(this, hasSocialEntries);
        }
    }


    @Override
    public void toggleMusicPlayer() { // 音频播放
        if (mainView.getMusicContainer().getVisibility() != View.VISIBLE) {
            showMusicPlayer();
        } else {
            hideMusicPlayer();
        }
    }


    @Override
    public void openContour() {
        startActivity(new Intent(this, ContourActivity.class));
    }

    @Override
    public void openClassGroup() { // 班级
        // Unlike the other gated entries, this test does not check the web-view main-mode flag.
        if (AppGlobals.userSession.isManageMode() && AppGlobals.kidsSetting.lastMainMode == eMainMode.manage &&
                !AppGlobals.appState.isNormalMode()) {
            return;
        }

        // Non-students with at most one group: one group opens directly. None or null fetches up
        // to 20 groups with 2 retries and then calls this method again. On that second call, 1
        // group opens directly and 3 groups reach the list, while an empty result opens the
        // class-code screen. A failed fetch only dismisses the loading dialog.
        if (!AppGlobals.userSession.isStudent()) {
            if (classGroups == null || classGroups.size() <= 1) {
                if (classGroups != null && classGroups.size() == 1) {
                    GroupMainActivity.start(getSelf(), classGroups.get(0));
                    return;
                }
                showLoadingImmediately();
                fetchClassGroupsWithRetry(2, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        dismissLoading();
                        if (success) {
                            if (classGroups != null && classGroups.size() != 0) {
                                openClassGroup();
                            } else {
                                ClassCodeActivity.start(self);
                            }
                        }
                    }
                });
                return;
            }
        }

        // School-admin-only users: null groups opens the class-code screen and a single group
        // opens directly. Larger lists fall through to the group list.
        if (AppGlobals.userSession.isSchoolAdminOnly()) {
            if (classGroups == null) {
                ClassCodeActivity.start(self);
                return;
            }
            if (classGroups.size() == 1) {
                GroupMainActivity.start(getSelf(), classGroups.get(0));
                return;
            }
        }

        Intent intent = new Intent(getSelf(), GroupListActivityNew.class);
        intent.putExtra("kIsShowRedPoint", true);
        // The result callback is empty; the request only goes through resultDispatcher.
        startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
            }
        });
    }

    @Override
    public void openSchoolMoment() { // 校园圈
        SchoolMomentActivity.start(getSelf());
    }


    @Override
    public void openMusic() {
        // Either library flag opens the music course screen; with neither flag set, the metronome
        // opens.
        if (AppGlobals.subjectConfig.hasSongLibrary || AppGlobals.subjectConfig.hasMaterial) {
            MusicCourseActivity.start(getSelf(), new String[]{SkinFacade.getSkinString(R.string.title_school_common_music)}, true);
        } else {
            MetronomeActivty.start(this);
        }
    }

    @Override
    public void openRealDialogue() {
        // Ignored when AppHelper.isRapidClick reports the tap as too soon after the previous one.
        if (!AppHelper.isRapidClick()) {
            RealDialoguectivity.start(getSelf());
        }
    }

    @Override
    public void actionWithCode(int code) {
        if (AppGlobals.uiManager != null) {
            AppGlobals.uiManager.playClick();
        }
        // Codes other than 0 and 1 leave the mode unchanged but still refresh menus and home
        // content and save settings.
        if (code == 0) {
            // 我是老师
            AppGlobals.kidsSetting.lastMainMode = eMainMode.teach;
        } else if (code == 1) {
            // 我是校管理员
            AppGlobals.kidsSetting.lastMainMode = eMainMode.manage;
        }
        mainView.refreshMenus();
        refreshHomeContent();
        AppGlobals.kidsSetting.save();

        // Outside normal mode, the non-interactive state is applied again after the menus are
        // rebuilt.
        if (!AppGlobals.appState.isNormalMode()) {
            mainView.applyClickableState();
            mainView.setInteractive(false);
        }
    }

    @Override
    public void openMall() { // 进入商城
        startActivity(new Intent(getSelf(), MallActivity.class));
    }


    @Override
    public void openSelectSubject() { // 进入换科目
        SelectSubjectActivity.start(getSelf(), null,
                new SelectSubjectActivity.SubjectListParam(AppGlobals.userSession.profile.courses, AppGlobals.userSession.profile.username),
                false, true);
    }

    @Override
    public void switchCampus() { // 切校园
        Log.i("MainActivity", "switchCampus");
        // With a single subject only a tip dialog appears, worded for campus mode or subject mode.
        if (AppGlobals.userSession.profile.isSingleSubject()) {
            ConfirmDialog.show4(getSelf(), SkinFacade.getSkinString(AppGlobals.userSession.isCampusMode() ? R.string.message_alt_campus_subject_tip
                    : R.string.message_alt_subject_tip), SkinFacade.getSkinString(R.string.button_zdl), null);
        } else {
            SwitchCampusActivity.launchForResult(MainActivity.this, MainActivity.this::onSubjectSelected);
        }
    }


    @Override
    public void openEmployeeManage() { // 员工管理
        Log.i("MainActivity", "gotoEmployeeManage");

        // Employees and members share UserManageActivity, selected by eManageType.
        UserManageActivity.start(getSelf(), eManageType.employee);
    }

    @Override
    public void openStudentManage() { // 学员查询
        Log.i("MainActivity", "gotoStudentManage");
        UserManageActivity.start(getSelf(), eManageType.member);
    }

    @Override
    public void changeMiddleCard() { // 切中间卡

        Log.i("MainActivity", "changeMiddleCard");
        ChangeCoverActivity.start(getSelf());
    }

    @Override
    public void openWarningList() { // 预警
        WarningListActivity.start(this);
    }

    @Override
    public void openIntentionStudents() { // 意向客户
        IntentionStudentsActivity.start(this);
    }

    @Override
    public void openEducationalCentre() {
        // Both centres open ContentManagerActivity, told apart by the source key.
        ContentManagerActivity.startFrom(getSelf(), "educationalCentre");
    }

    @Override
    public void openMarketCentre() {
        ContentManagerActivity.startFrom(getSelf(), "marketCentre");
    }

    @Override
    public void openDataStatistics() { // 数据统计
        DataStatisticsActivity.start(getSelf());
    }


    /**
     * Reached from the campus picker or from auto-selection. A subject of another institution
     * triggers a server course switch. After that it keeps the new admin token only if one was
     * already set, marks entry as succeeded, clears cached subject data and logs in with the new
     * auth. A subject of the current institution marks entry as succeeded and either resets the
     * campus view or, when no institution is cached, reloads.
     */
    public void onSubjectSelected(SCampus campus, SSubject subject) {
        // equals is called on subject.instId, so that id must be non-null.
        if (!subject.instId.equals(AppGlobals.appState.userConfig.institutionCode)) {
            showLoadingImmediately();
            Services.userService.switchCourse(subject.domain, subject.instId, subject.serverId,
                    new ResponseCallback<AuthResponse>() {
                        @Override
                        public void onFinish(AuthResponse data, Exception error) {
                            dismissLoading();

                            if (ErrorToaster.handleResult(getSelf(), data, error, SkinFacade.getSkinString(R.string.message_tst_get_data), false, true)) {
                                if (!TextUtils.isEmpty(AppGlobals.kidsSetting.adminToken)) {
                                    AppGlobals.kidsSetting.adminToken = data.token;
                                    AppGlobals.kidsSetting.save();
                                }
                                AppGlobals.kidsSetting.enterMainSuccess = true;
                                AppGlobals.kidsSetting.save();

                                clearSubjectCache();
                                confirmSwitchSubject(data);
                            }
                        }
                    });
        } else {
            AppGlobals.kidsSetting.enterMainSuccess = true;
            AppGlobals.kidsSetting.save();
            if (AppGlobals.runtimeConfig.cachedInstitution != null) {
                mainView.resetCampus();
            } else {
                enterSwitchedSubject();
            }
        }
    }

    /**
     * Clears cached data of the previous subject when switching between subjects.
     */
    private void clearSubjectCache() {
        // With cachedInstitution null, the same-institution path of onSubjectSelected reloads
        // instead of only resetting the view.
        AppGlobals.runtimeConfig.cachedProfile = null;
        AppGlobals.runtimeConfig.currentUser = null;
        AppGlobals.runtimeConfig.cachedInstitution = null;
    }

    @Override
    public void bindChatDots() {
        // With social entries, each cached group's chat and, for users with contacts, the chat
        // list feed the avatar dot. Social and assignment dots are bound in every case.
        if (hasSocialEntries) {
            if (FriendPagerFragment.canShowGroups()) {
                for (SGroupInfo info : AppGlobals.runtimeConfig.lessonCache.getGroups()) {
                    AppGlobals.runtimeConfig.imageLoader.chats.bindView(mainView.getAvatorRdtTv(), info.hxGroupId, false, true);
                }
            }
            if (AppGlobals.userSession.hasContacts()) {
                AppGlobals.runtimeConfig.imageLoader.chats.registerView(mainView.getAvatorRdtTv());
            }
        }
        AppGlobals.runtimeConfig.redDots.socialDots.bindView(mainView.getAvatorRdtTv());
        AppGlobals.runtimeConfig.redDots.assignDots.bindView(mainView.getAvatorRdtTv());
    }


    private void confirmSwitchSubject(AuthResponse data) {
        AppHelper.loginWithAuth(self, data, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    enterSwitchedSubject();
                } else {
                    // On a failed login the loading dialog is dismissed and nothing else happens.
                    dismissLoading();
                }
            }
        });
    }


    /**
     * Without an institution code it shows a failure dialog whose button resets the app. With one,
     * it fetches institution info and then, whatever that fetch returns, waits on the profile and
     * custom config. If the composite reports success, the theme is applied (except in standalone
     * mode code 7) and the activity restarts.
     */
    private void enterSwitchedSubject() {

        if (AppGlobals.hasInstitutionCode()) {
            showLoadingImmediately();
            AppGlobals.userSession.fetchInstitutionInfo(new ResponseCallback<BaseResponse>() {
                @Override
                public void onFinish(BaseResponse response, Exception e) {
                    if (switchSubjectTask == null) {
                        switchSubjectTask = new CompositeCallback("switchSubject");
                    } else {
                        switchSubjectTask.clear();
                    }

                    loadMyProfile(switchSubjectTask.newWaiter("updateMyProfile"));
                    loadCustomConfig(switchSubjectTask.newWaiter("updateCustomConfig"));

                    switchSubjectTask.setCallback(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                if (!AppGlobals.isStandaloneModeCode7()) {
                                    ThemeManager.getInstance()
                                            .setUseDefaultTheme(false)
                                            .applyCurrentLanguage(getApplicationContext(), new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean applied) {
                                            Log.i("ThemeApply", "onFinish: " + applied);
                                        }
                                    });
                                }
                                restartMainActivity();
                            }
                            dismissLoading();
                        }
                    });
                }
            });
        } else {
            showConfirmDialog(SkinFacade.getSkinString(R.string.title_dlsb),
                    SkinFacade.getSkinString(R.string.message_dia_no_organization),
                    SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View button) {
                    AppHelper.resetAppState((Context) self);
                }
            });
            dismissLoading();
        }

    }

    /**
     * Starts the configured main activity class without animation and finishes this one.
     * overridePendingTransition must follow finish to suppress the exit transition. Finally, every
     * activity tracked by the UI manager is finished.
     */
    private void restartMainActivity() {
        Intent intent = new Intent(getSelf(), AppGlobals.sessionHelper.mainActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
        AppGlobals.appState.uiManager.finishAll();
    }

    /**
     * 显示确认框
     *
     * @param title        标题
     * @param message      信息
     * @param confirmText  确认文本
     * @param callback     回调
     */
    public void showConfirmDialog(String title, String message, String confirmText,
                                  final CommonDialog2.ButtonClickListener callback) {
        // The dialog is attached to the activity while it is shown and detached on a button click
        // or a cancel, before the optional callback runs. Title and message are set only when
        // non-null.
        final CommonDialog2 dialog = new CommonDialog2(self);
        if (title != null) {
            dialog.setTitleText(title);
        }

        if (message != null) {
            dialog.setMessageText(message);
        }
        attachObject(dialog);
        dialog.addButton(confirmText, new CommonDialog2.ButtonClickListener() {

            @Override
            public void onClick(View button) {
                detachObject(dialog);

                if (callback != null) {
                    callback.onClick(button);
                }
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                detachObject(dialogInterface);
            }
        });
        dialog.show();
    }

    private void showMusicPlayer() {
        // The player view, playlist and media binding are built on the first show only. Later
        // calls just make the container visible.
        if (musicPlayer == null) {
            musicPlayer = new MusicPlayerSubview(getSelf(),
                    mainView.getListenMusicImg(), false, new MusicPlayerSubview.HidePlayerListener() {
                @Override
                public void hidePlayer() {
                    hideMusicPlayer();
                }
            });
            // Inflation is enabled only around this call, because onCreate turned it off.
            setInflateEnabled(true);
            musicPlayer.inflateInto(mainView.getMusicContainer());
            setInflateEnabled(false);

            // The playlist is loaded once for the current user and then reused.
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

        mainView.getMusicContainer().setVisibility(View.VISIBLE);
    }

    private void hideMusicPlayer() {
        // Hiding only changes visibility. The player view stays alive until onDestroy releases it.
        mainView.getMusicContainer().setVisibility(View.GONE);
    }


}
