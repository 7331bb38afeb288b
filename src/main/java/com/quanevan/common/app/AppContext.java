/*
 * Holds one shared set of app-wide services and state, reached through the static instance. The
 * constructor builds only the log sender and the app info. init must run before the other members
 * are used, because it creates the user config, device info, dispatcher, schedulers and handlers.
 * It also sets the JVM default time zone from the stored user config before it creates the server
 * clock. The started flag holds the result of the network check and drives the online-mode
 * queries, while the login queries read the token in the user config.
 */
package com.quanevan.common.app;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.quanevan.common.UI.ActivityStack;
import com.quanevan.common.UI.ViewStateListener;
import com.quanevan.common.UI.loading.LoadingControllerAdapter;
import com.quanevan.common.UI.loading.LoadingDialogFactory;
import com.quanevan.common.Utils.ObjectCollector;
import com.quanevan.common.Utils.SystemUtils;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.Utils.scheduler.TaskScheduler;
import com.quanevan.common.ali.oss.AliOssUploaderPool;
import com.quanevan.common.message.MessageDispatcher;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.d.ObjectGuard;
import com.quanevan.common.downloader.DownloadManager2;
import com.quanevan.common.log.alilog.AliLogSender;

import java.util.List;
import java.util.TimeZone;

public class AppContext {

    public AppInfo appInfo;

    public UserConfig userConfig;

    public ServerClock serverClock;

    public Context context;

    public ViewStateListener loadingIndicator;

    public ActivityStack uiManager;

    public LoadingDialogFactory popupManager;

    public TaskScheduler taskRunner;

    public AliOssUploaderPool ossClient;

    public DownloadManager2 downloadManager;

    public MessageDispatcher messageDispatcher;

    public ObjectGuard dataStore;

    public ObjectCollector utils;

    public AliLogSender aliLogger;

    public UmengEventLogger utilsHelper;

    public DeviceInfo deviceInfo;

    public Handler mainHandler;

    public boolean mainProcess;

    /**
     * Set by checkEnvironment or setStarted, and false until a network check reports success.
     */
    private boolean started = false;

    public AppContext() {
        this.aliLogger = new AliLogSender();
        this.appInfo = new AppInfo();
    }

    /**
     * Built when the class loads, so most fields stay null until init runs.
     */
    public static AppContext instance = new AppContext();

    public void init(Context context, Handler handler) {
        this.context = context;
        this.deviceInfo = new DeviceInfo(context);
        // Decided once here, and a secondary process of the same package gets false.
        this.mainProcess = isMainProcess(context);
        this.utils = new ObjectCollector();
        userConfig = new UserConfig(this.context);
        this.uiManager = new ActivityStack();
        this.messageDispatcher = new MessageDispatcher();
        this.dataStore = new ObjectGuard();
        // Handler() with no looper argument binds to the calling thread's looper, so init must run
        // on a thread that has a looper, such as the main thread.
        this.taskRunner = new TaskScheduler(new Handler());
        this.ossClient = new AliOssUploaderPool(context, handler);
        this.mainHandler = new Handler();
        this.loadingIndicator = new LoadingControllerAdapter(this.uiManager);

        //时区设置
        setupTimeZone();

        // Created after setupTimeZone so its date formatter picks up the zone chosen there. Until
        // setServerTime is called, both its bases are zero and it returns plain local time.
        serverClock = new ServerClock();
        downloadManager = new DownloadManager2();
    }

    /**
     * Replaces the process-wide default TimeZone. A stored ID such as "Asia/Tokyo" is used as
     * given, and a null or empty ID falls back to GMT+08.
     */
    private void setupTimeZone() {
        if (!TextUtils.isEmpty(userConfig.timeZone)) {
            TimeZone timeZone = TimeZone.getTimeZone(userConfig.timeZone);
            TimeZone.setDefault(timeZone);
        } else {
            TimeZone timeZone = TimeZone.getTimeZone("GMT+08");
            TimeZone.setDefault(timeZone);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    /**
     * Stores the result in started before forwarding it, so isNormalMode and isShareEnabled
     * already reflect it when the listener runs.
     */
    public void checkEnvironment(BooleanFinishListener listener) {
        SystemUtils.checkNetworkAvailable(context, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                started = success;
                listener.onFinish(success);
            }
        });

    }

    /**
     * Clears ID, mobile and token, resets the institution code to appInfo's, and saves. userName
     * is kept.
     */
    public void logoutUser() {
        this.userConfig.logout(appInfo.institutionCode);
    }

    /**
     * Both a null and an empty token count as logged out.
     */
    public boolean isLogined() {
        return !TextUtils.isEmpty(this.userConfig.token);
    }

    /**
     * A user with an account (token), as opposed to someone looking around the app without one.
     */
    public boolean isRegularUser() {
        return isLogined();
    }

    /** Normal mode is online: the network check found the server reachable (offline mode otherwise). */
    public boolean isNormalMode() {
        return isStarted();
    }

    /** The teachers' share list comes from the server: only in online mode. */
    public boolean isShareEnabled() {
        return isStarted();
    }

    /** Recordings are kept and uploaded under the user's account. */
    public boolean isRecordEnabled() {
        return isLogined();
    }

    /** Without an account a recording is not kept past the screen that made it. */
    public boolean shouldClearRecordOnExit() {
        return !isLogined();
    }

    /**
     * True while this process is the one the user sees (a screen of the app is in front).
     */
    public boolean isForeground() {
        // Finds this process by pid. A null list or no match gives false, and only
        // IMPORTANCE_FOREGROUND counts as true.
        ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
        if (processInfos != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == pid) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * Returns the name of the entry whose pid matches this process, or "" when none matches.
     */
    private String getProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) cxt.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo process : processInfos) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    /**
     * True only on an exact match, so a process named as the package plus ":suffix" is not the
     * main one.
     */
    private boolean isMainProcess(Context ctx) {
        String processName = getProcessName(ctx);
        String pkgName = ctx.getApplicationContext().getPackageName();

        if (pkgName.equals(processName)) {
            return true;
        }
        return false;
    }

}
