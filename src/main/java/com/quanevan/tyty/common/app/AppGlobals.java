/*
 * Holds the app's process-wide state in static fields and builds it in two stages. setup first
 * runs configure, which creates the config objects and cache managers, starts the shared app
 * context and services and, in the main process only, picks the server base URL and fills appInfo.
 * Then, only when storage permissions are granted, it runs initialize, which opens the database,
 * restores the saved user, initializes every manager against cacheManager and starts push
 * registration and eye-care monitoring. onLogin and logout later rewrite the session, settings and
 * caches. The mode checks read appMode, so they need configure to have run first.
 */
package com.quanevan.tyty.common.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.cloud.SpeechUtility;
import com.alvanex.core.Logger2;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.Utils.SystemUtils;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.Utils.permission.PermissionConstants;
import com.quanevan.common.app.AppContext;
import com.quanevan.common.app.eLan;
import com.quanevan.ilive.LiveImManager;
import com.quanevan.ilive.ResultCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.eMainMode;
import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelConfig;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelFactory;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialogFactory;
import com.quanevan.tyty.common.manager.BookCacheManager;
import com.quanevan.tyty.common.manager.CacheManager;
import com.quanevan.tyty.common.manager.ChatManager;
import com.quanevan.tyty.common.manager.FileCacheClearer;
import com.quanevan.tyty.common.manager.LessonCacheManager;
import com.quanevan.tyty.common.manager.LocalRecordCache;
import com.quanevan.tyty.common.manager.ProgressCache;
import com.quanevan.tyty.common.manager.StoryCache;
import com.quanevan.tyty.common.manager.content.ContentCache;
import com.quanevan.tyty.common.manager.download.DownloadFileCache;
import com.quanevan.tyty.common.model.UserSession;
import com.quanevan.tyty.common.model.audioplayer.AudioController;
import com.quanevan.tyty.common.model.audioplayer.MediaPlayerController;
import com.quanevan.tyty.common.model.imageloader.ImageManager;
import com.quanevan.tyty.common.provider.KidsDatabase;
import com.quanevan.tyty.common.tools.EyeCareManager;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.manager.LessonAudioCache;
import com.quanevan.tyty.common.tools.SettingsLoader;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.common.ui.SoundEffectPlayer;
import com.quanevan.tyty.common.ui.bgm.BgmLocalVar;
import com.quanevan.tyty.common.ui.webview.main.WebLocalVar;
import com.netease.nim.chatroom.demo.lingshi.NimGlobal;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.io.File;
import java.util.TimeZone;

import org.fourthline.cling.android.AndroidUpnpService;
import solid.ren.skinlibrary.apply.SkinFacade;

public class AppGlobals {

    /**
     * 常用的服务类
     */
    public static AppContext appState = AppContext.instance;

    public static AppExtras extras;

    /**
     * 自定义的UI样式变量
     */
    public static ThemeLocalVar theme;

    public static AndroidUpnpService upnpService;
    /**
     * 要显示的网页的本地配置变量
     */
    public static WebLocalVar webVar;

    /**
     * 背景音乐的本地变量
     */
    public static BgmLocalVar bgmVar;

    /**
     * All four are created at the start of configure: apiConfig is passed into
     * runtimeConfig.initialize, storageConfig supplies the Nim and iFlytek app ids, and
     * serverConfig supplies the share URL, website and server id.
     */
    public static AppConfigProps apiConfig;
    public static LocalMapConfig localMapConfig;
    public static ServerConfig serverConfig;
    public static ThirdPartyKeys storageConfig;

    /**
     * Null until initialize runs, so it is unset in non-main processes and when storage permission
     * is missing.
     */
    public static SoundEffectPlayer uiManager;

    /**
     * 本地设置
     */
    public static KidsSetting kidsSetting;

    /**
     * 实际加载过程中的全局变量
     */
    public static AppEnvironment runtimeConfig;

    /**
     * 当前的用户会话
     */
    public static UserSession userSession = null;

    public static ActivityClasses sessionHelper;

    /**
     * The app's bootstrap; execute registers its screens, again after each startup response.
     */
    public static Callback currentUserHolder;

    // start managers
    public static LessonCacheManager accountManager;
    public static ProgressCache resourceManager;
    public static BookCacheManager downloadManager;
    public static CacheManager cacheManager;
    public static StoryCache syncManager;
    public static ChatManager pushManager;
    public static DownloadFileCache loaderManager;
    public static LessonAudioCache imageManager;
    public static ContentCache dataManager;
    public static FileCacheClearer fileManager;
    // end managers

    // startup thread task
    public static EyeCareManager startupTask;
    /**
     * Assigned as the last step of configure, so it stays null in non-main processes, which return
     * earlier.
     */
    public static SettingsLoader settingsLoader;


    public static AudioController audioPlayer;
    public static ImageManager contentObserver;

    /**
     * Only opened in the main process, and only once storage permission allows initialize to run.
     */
    public static KidsDatabase database;

    /**
     * Set before any initialization step, so it stays true even if opening the database throws.
     */
    public static boolean initialized;

    public static boolean isFirstLaunch;

    public static Context appContext;

    /**
     * The product code passed to configure; every isModeCodeN check compares it against a fixed
     * string and throws a NullPointerException if configure has not set it yet.
     */
    private static String appMode;
    /**
     * Only assigned in the main-process branch of configure, so getInstitutionCode returns null
     * elsewhere.
     */
    private static String currentInstitution;

    public static SubjectModelConfig subjectConfig;

    /**
     * Fallback answer for isSpecialDevice when neither mode 17 nor a listed manufacturer matches.
     */
    public static boolean forceSpecialDevice;

    /**
     * Creates all globals in a fixed order: settings, environment, managers, app state, services,
     * and then the main-process-only URL and appInfo setup. The managers are only constructed
     * here; they are initialized later in initialize.
     */
    public static void configure(Context context, String configUrl, String institution, String group, String appCode) {
        {

            // pre-init
            serverConfig = new ServerConfig();
            localMapConfig = new LocalMapConfig(context);
            apiConfig = new AppConfigProps();
            storageConfig = new ThirdPartyKeys();
            theme = new ThemeLocalVar(context);
            webVar = new WebLocalVar(context);
            bgmVar = new BgmLocalVar(context);
            // init running env
            appMode = appCode;

            // apiConfig must already exist because its theme color seeds the settings.
            kidsSetting = new KidsSetting(context, apiConfig.themeColor);
            // A device id is generated only when none is stored; the later save in the
            // main-process branch persists it, so the id stays stable across launches.
            if (TextUtils.isEmpty(kidsSetting.deviceId)) {
                kidsSetting.deviceId = SystemUtils.getDeviceId(context);
            }
        }

        runtimeConfig = new AppEnvironment();
        // init managers
        {

            // Constructed without a context; each one gets its init call, mostly with
            // cacheManager, in initialize.
            loaderManager = new DownloadFileCache();
            imageManager = new LessonAudioCache();
            sessionHelper = new ActivityClasses();
            accountManager = new LessonCacheManager();
            resourceManager = new ProgressCache();
            downloadManager = new BookCacheManager();
            cacheManager = new CacheManager();
            syncManager = new StoryCache();
            pushManager = new ChatManager();
            dataManager = new ContentCache();
            fileManager = new FileCacheClearer();
        }

        // start config
        String lastTimeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);


        // getMetaData and saveResourceAsPng read resources through this context.
        appContext = context;
        appState.init(context, new Handler());
        // Copied here so appState carries the id even in processes that return before the appInfo
        // refresh below.
        appState.appInfo.deviceId = kidsSetting.deviceId;

        String currentTimeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        // The short zone name is read once before and once after appState.init; the flag is true
        // only if the name is non-empty and changed between the two reads, for example "GMT+08:00"
        // before and "GMT" after.
        kidsSetting.isDifTimezone = !TextUtils.isEmpty(currentTimeZone) && !currentTimeZone.equals(lastTimeZone);

        // 统计错误
        appState.utilsHelper = UmengEventLogger.create(context, UiStrings.error);


        // 语言为空，默认为ch
        if (kidsSetting.language == null) {
            // A stored language is kept; only a missing one falls back to eLan.ch.
            kidsSetting.language = eLan.ch;
        }
        // 是否开启webViewMainMode
        kidsSetting.isWebViewMainModeEnable = true;


        // initialize by config var; the third-party initializers it runs log through the services
        Services.init(context, new Handler());
        runtimeConfig.initialize(context, configUrl, apiConfig);
        // Runs in every process, before the main-process check, using the Nim app id from
        // storageConfig.
        runtimeConfig.thirdPartyHelper.initNim(context, storageConfig.nimAppId);

        // Non-main processes stop here. popupManager, dbDir, the saved website
        // and the rest of appInfo stay unset there, so later code that needs them must run only in
        // the main process.
        if (!appState.mainProcess) {
            return;
        }

        // enhance app states
        appState.popupManager = new SpinnerLoadingDialogFactory();

        // Only the main process gets the HTTP client from appState.
        runtimeConfig.httpClient = appState.messageDispatcher;
        if (!TextUtils.isEmpty(group)) {
            // dbDir is a format template: the doubled %% leaves a literal %s that onLogin later
            // fills with the institution id. With appCode "4" and group "g1" it becomes
            // "<shareUrl>?a=4&IG=g1&ii=%s".
            runtimeConfig.dbDir = String.format("%s?a=%s&IG=%s&ii=%%s", serverConfig.shareUrl, appCode, group);
        }else{
            // With an empty or null group the IG parameter is left out entirely.
            runtimeConfig.dbDir = String.format("%s?a=%s&ii=%%s", serverConfig.shareUrl, appCode);
        }

        {
            currentInstitution = institution;

            // The base URL is reset when the configured website differs from the one saved on the
            // last run, or when it matches but the stored base URL is no longer valid; in both
            // cases the user's server id follows serverConfig.
            if (kidsSetting.lastConfigWebSite != null && kidsSetting.lastConfigWebSite.equals(serverConfig.website)) {
                if (!ServiceLocator.urls.isBaseUrlValid()){
                    ServiceLocator.reset(serverConfig.website);
                    appState.userConfig.serverIdUser = serverConfig.serverId;
                }
            } else {
                ServiceLocator.reset(serverConfig.website);
                appState.userConfig.serverIdUser = serverConfig.serverId;
            }

            // Saved so the next launch can tell whether the website changed.
            kidsSetting.lastConfigWebSite = serverConfig.website;
            kidsSetting.save();

            // An institution code already stored, for example from a login, takes priority over
            // the one passed in.
            if (appState.userConfig.institutionCode == null) {
                appState.userConfig.institutionCode = institution;
            }
        }

        // flush meta app info
        appState.appInfo.language = kidsSetting.language;
        appState.appInfo.deviceId = kidsSetting.deviceId;
        // appInfo is rebuilt from settings and runtimeConfig after the environment has been
        // initialized, because version and channel come from runtimeConfig.initialize.
        appState.appInfo.versionName = runtimeConfig.appVersion.versionString;
        appState.appInfo.channelCode = runtimeConfig.channelName;
        appState.appInfo.productCode = appCode;
        appState.appInfo.groupCode = group;
        appState.appInfo.institutionCode = institution;
        // load local settings
        settingsLoader = SettingsLoader.load();
    }

    /**
     * Entry point: configure always runs, while initialize needs storage read and write
     * permission, so without it database, userSession and the manager setup stay unset.
     */
    public static void setup(Context context, String configUrl, String institution, String group, String appCode) {
        /**
         * 配置文件
         */
        configure(context, configUrl, institution, group, appCode);

        /**
         *  App运行目录设置在存储卡，有存储卡读写权限时才初始化
         */
        if (PermissionHelper.instance.checkPermissions(context, PermissionConstants.storagePermissions)) {

            /**
             * 初始化本地缓存
             */
            initialize(context);
        }
    }

    /**
     * Returns "" only when the package lookup fails; a key that is absent from the manifest
     * meta-data gives null from Bundle.getString.
     */
    private static String getMetaData(String name) {
        String value = "";
        try {
            ApplicationInfo appInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Starts push in every process, then in the main process opens the database, restores the
     * saved user, initializes the managers and starts background services. It relies on configure
     * having created runtimeConfig, kidsSetting and the managers.
     */
    public static void initialize(Context context) {

        initialized = true;

        runtimeConfig.deleteAppDirs(context);
        // init umeng push sdk
        //push用的别名设置，
        //这里以deviceId作为别名
        if (!TextUtils.isEmpty(kidsSetting.deviceId)) {
            // The device id serves as the push alias, so push is skipped when no id exists.
            initUmengPush(kidsSetting.deviceId);
        }

        if (!appState.mainProcess) {
            return;
        }

        // A failure recorded on the previous launch clears the flag, saves it, and wipes the
        // download and database directories so the database is rebuilt from scratch.
        if (kidsSetting.lastInitDBFail) {
            kidsSetting.lastInitDBFail = false;
            kidsSetting.save();
            FileUtils.deleteRecursive(new File(runtimeConfig.downloadPath), true);
            FileUtils.deleteRecursive(new File(runtimeConfig.dbPath), true);
        }

        database = new KidsDatabase(context, runtimeConfig.dbPath);
        try {
            database.open();
        } catch (Throwable e) {
            // The flag is saved before rethrowing so the next launch takes the wipe path above.
            kidsSetting.lastInitDBFail = true;
            kidsSetting.save();
            throw e;
        }

        database.checkVersion("LessonVersion2");

        userSession = new UserSession(context);
        // The session object always exists after this point, but a profile is loaded only when a
        // user id was saved by onLogin.
        if (!TextUtils.isEmpty(kidsSetting.currentUser)) {
            userSession.profile.load();
            userSession.institution.load();
            if (userSession.isAvailable()) {
                userSession.refreshUserState();
            }

            // Per-user record cache keyed by the restored profile's user id.
            userSession.sessionManager = new LocalRecordCache(userSession.profile.userId, context);

            // A restored profile with a user id logs userConfig back in with its saved token, so
            // no new authentication is needed.
            if (!TextUtils.isEmpty(userSession.profile.userId)) {
                userSession.currentToken = userSession.profile.token;
                String instId = userSession.profile.instId;
                appState.userConfig.login(userSession.profile.userId, userSession.profile.mobile,
                        userSession.profile.username, userSession.profile.token, instId);
            }
        }
        {
            appState.userConfig.save();
            com.quanevan.chat.ChatPaths.init(context, runtimeConfig.channelName);
            // cacheManager is initialized first because most of the following managers receive it
            // in their init calls.
            cacheManager.init(context);
            downloadManager.init(context, cacheManager);

            accountManager.init(context, cacheManager);
            syncManager.init(context, cacheManager);
            loaderManager.init(context, cacheManager);
            pushManager.init(context);
            imageManager.init(context, cacheManager);
            dataManager.init(context, cacheManager);
            fileManager.register(context, cacheManager);

            uiManager = SoundEffectPlayer.getInstance(context);
            contentObserver = new ImageManager(new Handler(), context.getResources());
            audioPlayer = new MediaPlayerController(context);

            // Starts app state in online or offline mode according to the saved setting.
            appState.setStarted(kidsSetting.isOnlineMode);
        }
        // start thread
        {

            // Speech is initialized only when an iFlytek app id is configured.
            if (storageConfig.iflyAppId != null) {
                SpeechUtility.createUtility(context, "appid=" + storageConfig.iflyAppId);
            }
            startupTask = new EyeCareManager();
            startupTask.startEyeCareMonitor();
        }

        // String.valueOf turns a null subject model into the skin name "null".
        SkinFacade.setSkinName(String.valueOf(kidsSetting.subjectModel));

        // init subject model config
        subjectConfig = SubjectModelFactory.getSubjectModel(kidsSetting.subjectModel);

        // Mode 17 turns click sounds off, both in the player and in the saved settings.
        if (AppGlobals.isModeCode17()) {
            uiManager.setSoundEnabled(0);
            kidsSetting.click_voice = false;
            kidsSetting.save();
        }

    }

    /**
     * A null type leaves the saved setting unchanged, but is still passed to the skin as "null"
     * and to the factory.
     */
    public static void setSubjectModel(eSubjectType subjectType) {
        if (subjectType != null) {
            kidsSetting.subjectModel = subjectType;
            kidsSetting.save();
        }

        SkinFacade.setSkinName(String.valueOf(subjectType));
        // init subject model config
        subjectConfig = SubjectModelFactory.getSubjectModel(subjectType);
    }

    /**
     * Any existing file is deleted first, then the resource is decoded and written as PNG, and the
     * bitmap is recycled once it is written. Needs appContext, which configure sets.
     */
    public static void saveResourceAsPng(String filepath, int resId) {
        File file = new File(filepath);
        if (file.exists()) {
            file.delete();
        }

        Bitmap bmp = BitmapFactory.decodeResource(appContext.getResources(), resId);

        ImageUtils.saveBitmap(file, bmp, Bitmap.CompressFormat.PNG);
        bmp.recycle();
    }

    /**
     * The startup domain and server id change only when the response names a server domain; token,
     * user id and institution code are always overwritten.
     */
    public static void applyAuthResponse(AuthResponse authResp) {
        if (authResp.server != null && authResp.server.domain != null) {
            ServiceLocator.updateStartup(authResp.server.domain);
            appState.userConfig.serverIdUser = authResp.server.id;
        }

        appState.userConfig.token = authResp.token;
        appState.userConfig.userId = authResp.user.userId;
        appState.userConfig.institutionCode = authResp.user.instId;
    }

    /**
     * 是否不是模式6、11、17
     *
     * @return true 普通模式；false 模式6、11或17
     */
    public static boolean isNormalMode() {
        return !isModeCode6() && !isModeCode11() && !isModeCode17();
    }

    /**
     * Fills the dbDir template from configure with the user's institution id, so with instId "25"
     * the home dir ends in "ii=25". It also needs startupTask and the managers from initialize.
     */
    public static void onLogin(AuthResponse authResp) {

        runtimeConfig.appHomeDir = String.format(runtimeConfig.dbDir, authResp.user.instId);

        userSession = new UserSession(appContext, authResp);
        userSession.currentToken = authResp.token;
        userSession.sessionManager = new LocalRecordCache(authResp.user.userId, appContext);

        accountManager.reloadUserLessonExtras(authResp.user.userId);

        pushManager.login3(userSession.profile.toSUser());

        startupTask.resetEyeCare();

        // Saving the user id here lets the next initialize restore this session.
        kidsSetting.currentUser = authResp.user.userId;
        kidsSetting.save();
    }

    /**
     * Does nothing when no session exists; otherwise it clears the profile and settings, then
     * caches, app state, chat, live IM and finally the startup server set by applyAuthResponse.
     */
    public static void logout() {
        if (userSession == null) {
            return;
        }

        userSession.profile.clear();

        userSession.institution.clear();

        userSession.currentToken = null;

        kidsSetting.currentUser = "";

        // Mode 4 keeps the last background image across logouts.
        if (!isModeCode4()) {
            kidsSetting.lastBgImgUrl = "";
        }

        kidsSetting.adminToken = "";
        kidsSetting.enterMainSuccess = false;
        kidsSetting.campusPosition = 0;
        kidsSetting.lastMainMode = eMainMode.manage;
        // 清除用户后,需要保存下
        kidsSetting.save();

        runtimeConfig.currentUser = null;

        // The disk cache and the image loader's stored message records are cleared so nothing from
        // the previous user remains.
        runtimeConfig.diskCache.clear();
        runtimeConfig.imageLoader.messageStore.records.clear();
        runtimeConfig.imageLoader.reset();

        appState.logoutUser();
        accountManager.clearUserLessonExtras();

        pushManager.logout3();

        //  断开聊天室服务器
        if (NimGlobal.var.userManager != null) {
            NimGlobal.var.userManager.logout();
        }

        // 退出直播IM服务
        if (LiveImManager.getInstance().isLoggedIn()) {
            // Both callbacks are empty, so the result of the live IM logout is ignored.
            LiveImManager.getInstance().logout2(new ResultCallback() {
                @Override
                public void onError(int errCode, String msg) {
                }

                @Override
                public void onSuccess(Object... t) {
                }
            });
        }

        ServiceLocator.resetStartup();
    }

    public static boolean isModeCode11() {
        return appMode.equals("11");
    }

    public static boolean isModeCode17() {
        return appMode.equals("17");
    }

    public static boolean isModeCode6() {
        return appMode.equals("6");
    }

    public static boolean isModeCode7() {
        return appMode.equals("7");
    }

    /*
     * 模式7且用户没有机构
     */
    public static boolean isStandaloneModeCode7() {
        // True in mode 7 only when hasInstitution is false; it reads userSession, so it needs
        // initialize or onLogin to have created it.
        return appMode.equals("7") && !hasInstitution();
    }

    // user 是否有机构
    public static boolean hasInstitution() {

        // An empty id, "0" or "10" all count as having no institution.
        return !TextUtils.isEmpty(userSession.profile.instId) && !"0".equals(userSession.profile.instId) && !"10".equals(userSession.profile.instId);
    }

    public static boolean isModeCode4() {
        return appMode.equals("4");
    }

    // app 配置是否有校区代码
    public static boolean hasInstitutionCode() {

        // A null code or "0" counts as no institution code.
        return appState.userConfig.institutionCode != null &&
                !appState.userConfig.institutionCode.equals("0");
    }

    /**
     * @Purpose: 判断用户是否登录
     */
    public static boolean isUserLoggedIn() {
        // False before initialize or onLogin creates a session, and false when the session reports
        // it is not available.
        return (userSession != null && userSession.isAvailable());
    }

    public static String getInstitutionCode() {
        return currentInstitution;
    }

    public static String getAppMode() {
        return appMode;
    }


    // 测试账号始终可以进行测试
    public static boolean isTestAccount() {
        // The group code is checked first, so that group counts as a test account even with no
        // session; otherwise the profile's institution id must be "101".
        if (appState.appInfo.groupCode != null && appState.appInfo.groupCode.equals("abc123")) {
            return true;
        }
        return userSession != null && userSession.profile != null && userSession.profile.instId != null && userSession.profile.instId.equals("101");
    }

    /**
     * The Umeng key, channel and secret come from manifest meta-data; registration, the DeviceID
     * alias and the message handler are set on a new thread, so this method returns before they
     * finish.
     */
    private static void initUmengPush(final String userId) {
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(appContext, getMetaData("UMENG_APPKEY"), getMetaData("UMENG_CHANNEL"), UMConfigure.DEVICE_TYPE_PHONE, getMetaData("UMENG_MESSAGE_SECRET"));
        final PushAgent pushAgent = PushAgent.getInstance(appContext);
        pushAgent.setDisplayNotificationNumber(0);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //注册推送服务
                    pushAgent.register(new IUmengRegisterCallback() {
                        @Override
                        public void onSuccess(String s) {
                            Logger2.debugObject("PushAgent regist sucess:" + s);
                        }

                        @Override
                        public void onFailure(String code, String desc) {
                            Logger2.debug("PushAgent regist failed[var1:%s], [var2:%s]", code, desc);
                        }
                    });

                    // set alias
                    pushAgent.addAlias(userId, "DeviceID", new UTrack.ICallBack() {
                        @Override
                        public void onMessage(boolean b, String s) {
                            Log.d(this.getClass().getSimpleName(), "onMessage: " + s);
                        }
                    });

                    // Only the main process takes over push message handling from the image
                    // loader.
                    if (AppGlobals.appState.mainProcess) {
                        pushAgent.setMessageHandler(runtimeConfig.imageLoader.getMessageHandler());
                    }
                } catch (Exception e) {
                    // Any failure is printed and swallowed, so push registration failing never
                    // stops startup.
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Updates both the saved setting and the live appInfo so that later requests use the new
     * language.
     */
    public static void setLanguage(eLan language) {
        kidsSetting.language = language;
        kidsSetting.save();

        AppGlobals.appState.appInfo.language = language;
    }

    public static boolean isAppStoreChannel(Context context) {
        // Comparing from the constant side keeps a null channel from throwing.
        return "appstore".equals(AnalyticsConfig.getChannel(context));
    }

    /**
     * @Purpose: 判断当前渠道是否是appstore
     */
    public static boolean isAppStore(Context context) {
        return isAppStoreChannel(context);
    }

    /**
     * @Purpose: 是否为特殊的设备
     */
    public static boolean isSpecialDevice() {
        // Mode 17 always counts as special; otherwise the lower-cased manufacturer is matched by
        // substring, so any name containing one of these four words matches.
        if (isModeCode17()) {
            return true;
        }
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if ((manufacturer.contains("huawei") || manufacturer.contains("google") || manufacturer.contains("vivo") || manufacturer.contains("samsung"))) {
            return true;
        }

        return forceSpecialDevice;
    }

}
