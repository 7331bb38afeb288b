/*
 * Holds the app's process-wide runtime state in public fields: versions, data directory paths,
 * screen metrics and the image sizes derived from them, caches, badge helpers, the main-thread
 * handler and values filled in later from the server. The constructor applies only the field
 * defaults. initialize(context, rootPath, props) sets almost everything else, and must run before
 * deleteAppDirs, the version checks or any code that reads the paths or sizes. initialize reads
 * AppGlobals.runtimeConfig for the third-party setup and the log path, so that global must be set
 * up by then. needsUpdate and isForceUpdate compare appVersion with latestVersion and with the
 * revision parsed from clientVersion, and both return false in mode code 17.
 */
package com.quanevan.tyty.common.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.alvanex.core.FileLogFormat;
import com.alvanex.core.LogcatFormat;
import com.zhy.autolayout.utils.ScreenUtils;
import com.quanevan.chat.ImageLoader2;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.Version;
import com.quanevan.common.message.MessageDispatcher;
import com.quanevan.service.social.model.EnrollSourceResponse;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SIntendTracers;
import com.quanevan.service.social.model.SIntroducers;
import com.quanevan.service.user.model.BgmJsonModel;
import com.quanevan.service.user.model.GetInstitutionResponse;
import com.quanevan.service.user.model.MyProfileResponse;
import com.quanevan.service.user.model.BgmModel;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.thread.DcpApiThreadPool;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.model.DialogLauncher;
import com.quanevan.tyty.common.model.IndexPair;
import com.quanevan.tyty.common.model.PagedDataList;
import com.quanevan.tyty.common.model.VideoPlayerHelper;
import com.quanevan.tyty.common.model.audioplayer.MediaConfig;
import com.quanevan.tyty.common.model.badge.BadgeHub;
import com.quanevan.tyty.common.model.badge.BadgeManager;
import com.quanevan.tyty.common.model.badge.Badges;
import com.quanevan.tyty.common.model.badge.RedDots;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapMemoryCache;
import com.quanevan.tyty.common.model.cache.store.GroupInfoCache;
import com.quanevan.tyty.common.model.cache.store.UserCache;
import com.quanevan.tyty.common.model.chat.ChatUserDisplay;
import com.quanevan.tyty.common.model.devUtil.TimeLogger;
import com.quanevan.tyty.common.model.ffmpeg.FfmpegCommands;
import com.quanevan.tyty.common.model.scale.DualScaler;
import com.quanevan.tyty.common.model.photoshow.OrientationHelper;
import com.quanevan.tyty.common.model.thirdpart.ThirdPartConfigs;
import com.quanevan.tyty.common.model.thirdpart.ThirdPartManager;
import com.quanevan.tyty.common.model.user.AppCustomConfig;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.CommonUtils2;
import com.umeng.analytics.AnalyticsConfig;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppEnvironment {

    public boolean isDebugMode = false;
    /**
     * 60 × 60 × 1000 = 3,600,000 ms, which is one hour.
     */
    public int cacheExpireMs = 60 * 60 * 1000;
    public int maxConnections = 2;

    public MessageDispatcher httpClient;
    public AppCustomConfig currentUser;
    public MyProfileResponse cachedProfile;
    public GetInstitutionResponse cachedInstitution;
    public Activity mainActivity;

    public ApiLevelChecker sessionHelper;
    public BadgeHub imageLoader;
    public RedDots redDots;
    public Badges badges;
    public UserCache diskCache;

    public boolean isDebugFromConfig = false;
    public boolean debuggable = false;

    //显示屏幕的宽度和高度
    private int displayWidth = 0;
    private int displayHeight = 0;
    public double screenDiagonalInches;

    public DualScaler screenLayout; //scaled layout support

    public String channelName;

    public Handler mainHandler;
    public long mainThreadId;

    public GroupInfoCache lessonCache;

    /** The user's story opuses, page by page as the screens load them. */
    public PagedDataList<SOpus> opusList = new PagedDataList<>();
    /** The user's product and solvent works and dubbing works, and papers, page by page as their lists load. */
    public PagedDataList<SOpus> opusCache = new PagedDataList<>();
    public PagedDataList<SOpus> dubbingOpuses = new PagedDataList<>();
    public PagedDataList<com.quanevan.service.social.model.Paper> paperList = new PagedDataList<>();

    /** Sent as ?reason= when a member leaves a class / is removed from one, and as validatePeriod when
     * users are deleted from the institution; nothing sets them. */
    public String exitReason;
    public String removeSource;
    public String removeUserAction;
    /** Ends the birthday step of GetSMSCodeActivity without asking for a mobile; nothing sets it. */
    public boolean skipMobileBinding;

    public String rootPath;   //apppath

    public String rootDirPath;    //app所在目录。尾部带“/”符号。

    public String dbPath;

    public String lessonsPath;
    public String booksPath;

    public String localRecordPath;
    public String storyPath;
    public String lessonPlayerPath;
    public String downloadPath;
    public String cameraPath; //相机拍摄路径
    public String tempPath;     //临时目录
    public String logPath;      //日志路径

    public String lessonAudioPath;  //课程音频

    public String agcContentPath;   //agc录音路径

    public String chatFilePath;     //聊天文件存储路径

    public String evaluationsPath;

    public String deviceId = "";//设备号
    public String clientVersion = "";//服务器此时最新版本号

    public Version appVersion;
    public Version latestVersion;
    public Version cachedVersion;
    public AppVersionInfo packageInfo;

    public boolean needsScaling = false;

    public ThirdPartManager thirdPartyHelper;
    public ThirdPartConfigs thirdPartyManager;

    private Context appContext;
    public boolean isWifiOnly = true;
    public boolean isNetworkAvailable = true;
    public boolean isEmulator = false;
    public SIntendTracers intendTracers;
    public SIntroducers introducers;
    public EnrollSourceResponse enrollSource;

    public OrientationHelper photoShowManager;
    public Object pendingPhotoShow;
    public Object photoShowListener;
    public com.quanevan.tyty.common.model.recorder.PageRecordChecker pageRecordChecker = new com.quanevan.tyty.common.model.recorder.PageRecordChecker();

    public DialogLauncher settings;
    public String appTag;

    public String logoPath;


    public ImageLoader2 chatManager;
    public DcpApiThreadPool threadPool;

    public List<SAssignment> assignments;

    public int pendingId;

    public SGroupInfo groupInfo;

    //record info
    public FfmpegCommands recordManager;

    public Map<String, Integer> tagCounts;          //标签
    public Bitmap scaledDefaultBitmap;
    public Bitmap defaultBitmap;

    public IndexPair screenSize;
    public boolean isTallScreen;

    public IndexPair thumbSize;
    public IndexPair mediumSize;
    public IndexPair defaultSize;
    public IndexPair largeSize;
    public IndexPair avatarSize;

    /** The share link with app code (and group) and a %s for the institution id; appHomeDir is it filled in at login. */
    public String dbDir;
    public String appHomeDir;

    public String extraInfo;
    public String extraTag;

    public BgmModel backgroundMusic;
    public BgmJsonModel bgmJson;

    public TimeLogger devUtils = new TimeLogger();
    public MediaConfig mediaConfig = new MediaConfig();
    public boolean showCacheSize = true;

    public BitmapMemoryCache bitmapCache;

    public String defaultLang = "1";
    public String defaultMode = "0";

    //splash
    public String splashUrlPrefix = "https://res.app-cdn.example/downloads/splash/common/splash_";
    public String splashFileName = "";

    public int maxRetryCount;
    public int retryDelay;

    public boolean isOffline;
    /** Live-room input hides its cursor and list cells use static hand icons; off unless set. */
    public boolean hideCursor;
    public boolean useStaticIcons;

    // from the startup response (AppHelper.loadStartupConfig)
    public boolean gotoSchoolEnabled;
    public int liveTaskMaxUserId;
    public int assessType;
    public String courseTypes;
    public String downloadUrl;
    /** Format of the update download url with the version in it; null uses the response's url. */
    public String downloadUrlFormat;
    public Version appVersionOption;
    public String latestVersionDesc;

    public String appName;
    /** Number of classes the user is in (the home screens read it). */
    public int groupCount;
    /** Audio durations by file path (AppHelper.loadAudioDuration). */
    public Map<String, Integer> durationCache = new HashMap<>();

    public Version getLatestVersion() {
        if(latestVersion.compare(appVersion) > 0) {
            if (AppHelper.parseRevisionFromUrl(clientVersion) > latestVersion.build ) {
                return new Version(latestVersion.getMajor(), latestVersion.getMinor(), latestVersion.getPatch(), AppHelper.parseRevisionFromUrl(clientVersion));
            }else {
                return latestVersion;
            }
        }else {
            return new Version(appVersion.getMajor(), appVersion.getMinor(), appVersion.getPatch(), AppHelper.parseRevisionFromUrl(clientVersion));
        }
    }

    /**
     * Never true in mode code 17. latestVersion starts equal to appVersion in initialize(), so
     * this stays false until the startup answer (AppHelper.loadStartupConfig) names a newer version.
     */
    public boolean needsUpdate() {
        if (AppGlobals.isModeCode17()){
            return false;
        }
        return latestVersion.compare(appVersion) > 0;
    }

    public boolean isForceUpdate() {
        if (AppGlobals.isModeCode17()){
            return false;
        }
        if(needsUpdate() || AppHelper.parseRevisionFromUrl(clientVersion) > appVersion.build ) {
            return true;
        }
        return false;
    }

    /**
     * Applies only the field initialisers, so paths, versions, sizes and helpers stay null until
     * initialize runs.
     */
    public AppEnvironment() {

    }

    /**
     * Runs FileUtils.ensureDir on each data directory. The paths are only set in initialize(), so
     * call this afterwards. evaluationsPath and logPath are not in the list.
     */
    public void deleteAppDirs(Context context) {
        FileUtils.ensureDir(dbPath);
        FileUtils.ensureDir(lessonsPath);
        FileUtils.ensureDir(booksPath);
        FileUtils.ensureDir(localRecordPath);
        FileUtils.ensureDir(storyPath);
        FileUtils.ensureDir(lessonPlayerPath);
        FileUtils.ensureDir(downloadPath);
        FileUtils.ensureDir(cameraPath);
        FileUtils.ensureDir(chatFilePath);
        FileUtils.ensureDir(autoUpdatePath);
        FileUtils.ensureDir(tempPath);

        FileUtils.ensureDir(lessonAudioPath);

        //AGC
        FileUtils.ensureDir(agcContentPath);

    }

    /**
     * Returns an empty string rather than null when no background music is set.
     */
    public String getBgmUrl() {
        if (backgroundMusic != null) {
            return backgroundMusic.getUrl();
        }
        return "";
    }

    public String autoUpdatePath;

    /**
     * Run this on a thread that has a Looper: new Handler() needs one, and mainHandler and
     * mainThreadId both record the calling thread. rootPath must end with a separator because
     * folder names are appended straight to it, so "/data/app/" gives dbPath "/data/app/db/". The
     * order of steps matters. initLogger reads rootPath from AppGlobals.runtimeConfig rather than
     * from this object. diskCache must exist before ChatUserDisplay is built, and the BadgeHub
     * before RedDots and Badges, which take its messages.
     */
    public void initialize(Context context, String rootPath, AppConfigProps props) {
        this.appContext = context;

        //获取当前版本号
        this.packageInfo = new AppVersionInfo(context);
        // With packageOrder 0 the manifest version name is used unchanged; any other value is
        // added as a fourth part. latestVersion and cachedVersion share this same Version object
        // until one of them is replaced.
        this.appVersion = new Version(this.packageInfo.formatVersion(props.packageOrder));
        this.latestVersion = this.appVersion;
        this.cachedVersion = this.appVersion;
        this.thirdPartyManager = new ThirdPartConfigs(context);

        this.thirdPartyHelper = new ThirdPartManager(thirdPartyManager);
        // The call goes through AppGlobals.runtimeConfig rather than through this object, so it
        // relies on that global's thirdPartyHelper already being set at this point.
        AppGlobals.runtimeConfig.thirdPartyHelper.initAll(context, true);

        //渠道号
        channelName = AnalyticsConfig.getChannel(context);

        this.rootPath = rootPath;

        this.dbPath = this.rootPath + "db" + File.separator;

        this.lessonsPath = this.rootPath + "lessons" + File.separator;
        this.booksPath = this.rootPath + "books" + File.separator;

        this.localRecordPath = this.rootPath + "localrecord" + File.separator;
        this.storyPath = this.rootPath + "story" + File.separator;
        this.lessonPlayerPath = this.rootPath + "lessonplayer" + File.separator;
        this.downloadPath = this.rootPath + "downloadfile" + File.separator;
        this.rootDirPath = this.rootPath;
        this.tempPath = this.rootPath + "temp" + File.separator;
        this.cameraPath = this.rootPath + "camera" + File.separator;

        this.autoUpdatePath = this.rootPath + "autoupdate" + File.separator;


        this.lessonAudioPath = this.rootPath + "lessonAudios" + File.separator;

        this.agcContentPath = this.rootPath + "agcContent" + File.separator;

        this.chatFilePath = this.rootPath + "txChatFile" + File.separator;
        this.evaluationsPath = this.rootPath + "evaluations" + File.separator;
        this.bitmapCache = new BitmapMemoryCache();
        this.bitmapCache.attach(context);

        initLogger();

        int[] screenWidthHigh = ScreenUtils.getScreenSize(context, true);

        DisplayMetrics currentDisplayMetrics = context.getResources().getDisplayMetrics();

        // getScreenSize may report either orientation. Taking the larger side as width and the
        // smaller as height gives the same landscape pair every time, so 1080 × 1920 becomes 1920
        // × 1080. The design size below is normalised the same way.
        int screenWidth = screenWidthHigh[0] > screenWidthHigh[1] ? screenWidthHigh[0] : screenWidthHigh[1];
        int screenHeight = screenWidthHigh[0] > screenWidthHigh[1] ? screenWidthHigh[1] : screenWidthHigh[0];

        screenSize = new IndexPair(screenWidth, screenHeight);

        int[] screenWidthHighScaled = ScreenUtils.getDesignSize(context);

        int screenWidthScaled = screenWidthHighScaled[0] > screenWidthHighScaled[1] ? screenWidthHighScaled[0] : screenWidthHighScaled[1];
        int screenHeightScaled = screenWidthHighScaled[0] > screenWidthHighScaled[1] ? screenWidthHighScaled[1] : screenWidthHighScaled[0];

        //需要数字精确运算，采用BigDecimal转换
        BigDecimal screenRatioBigDecimal = new BigDecimal(screenWidth/ (float) screenHeight);
        BigDecimal screenRatioBigDecimalScaled = new BigDecimal(screenWidthScaled/ (float) screenHeightScaled);

        double screenRatio = screenWidth / (screenHeight * 1.0);
        double screenRatioScaled = screenWidthScaled / (screenHeightScaled * 1.0);

        // This compares the double ratios. A real 2340 × 1080 (about 2.167) against a design 1920
        // × 1080 (about 1.778) differs by about 0.389, so scaling is needed. Ratios of 1.78 and
        // 1.75 differ by 0.03 and leave needsScaling false. The check uses the design width before
        // the adjustment below.
        if (Math.abs(screenRatio - screenRatioScaled) * 100 >= 10) {
            //屏幕真实宽高比跟设计缩放宽高比相差超过0.1，需要缩放进行计算
            needsScaling = true;
        }

        // Any difference in the float ratios, even one under the 0.1 threshold above, recomputes
        // the design width as design height × real ratio, truncated by intValue. For example, 1080
        // × 2.1666667 gives about 2340. The design height is kept, so the scaled size takes on the
        // real screen's shape.
        if (screenRatioBigDecimal.compareTo(screenRatioBigDecimalScaled) != 0){
            screenWidthScaled = new BigDecimal(((float)screenHeightScaled) * screenRatioBigDecimal.floatValue()).intValue();
        }

        // Pixels are divided by dots per inch on each axis, then combined by Pythagoras. For
        // example, 1920 / 480 = 4 and 1080 / 480 = 2.25 give sqrt(16 + 5.0625), about 4.59 inches.
        screenDiagonalInches = Math.sqrt(Math.pow(screenWidth / currentDisplayMetrics.xdpi, 2) + Math.pow(screenHeight / currentDisplayMetrics.ydpi, 2));

        int defaultWidthHeight = 360;
        // Below 400 dpi, thumbnails are 360 × 360. At 400 dpi or more they scale by dpi / 400
        // using integer division, so 480 dpi gives 432 and 640 dpi gives 576.
        if (400 > currentDisplayMetrics.densityDpi) {
            this.thumbSize = new IndexPair(defaultWidthHeight, defaultWidthHeight);
        } else {
            this.thumbSize = new IndexPair(currentDisplayMetrics.densityDpi * defaultWidthHeight / 400, currentDisplayMetrics.densityDpi * defaultWidthHeight / 400);
        }

        this.largeSize = new IndexPair(2048, 2048);
        // mediumSize and defaultSize refer to the same IndexPair object as thumbSize.
        this.mediumSize = this.defaultSize = this.thumbSize;
        this.avatarSize = new IndexPair(400, 400);

        // Mode code 17 replaces every size with a fixed value, so its thumbnails do not depend on
        // screen density.
        if (AppGlobals.isModeCode17()) {
            this.thumbSize = new IndexPair(180, 180);
            this.mediumSize = new IndexPair(300, 300);
            this.defaultSize = this.thumbSize;
            this.largeSize = new IndexPair(1024, 1024);
            this.avatarSize = new IndexPair(400, 400);
        }

        // Uses the real size, not the design size. 4:3 (1.33) and 1280 × 800 (exactly 1.6) count
        // as tall; 1920 × 1080 (1.78) does not.
        isTallScreen = screenWidth / (float) screenHeight <= 1.6f;

        // The first pair is the design size, possibly widened above; the second is the real size.
        this.screenLayout = new DualScaler(new IndexPair(screenWidthScaled, screenHeightScaled), new IndexPair(screenWidth, screenHeight));

        Runtime.getRuntime().availableProcessors();
        threadPool = DcpApiThreadPool.getInstance();

        this.settings = new VideoPlayerHelper();
        this.diskCache = new UserCache();

        this.mainThreadId = Thread.currentThread().getId();

        this.defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.imgloader_def_img);
        // Built after the mode-17 override, with row as width and column as height, so it is 180 ×
        // 180 in that mode.
        this.scaledDefaultBitmap = Bitmap.createScaledBitmap(defaultBitmap, thumbSize.row, thumbSize.column, false);
        // One BadgeManager is shared by the BadgeHub, RedDots and Badges.
        BadgeManager badgeManager = new BadgeManager();
        this.imageLoader = new BadgeHub(badgeManager, context);
        this.redDots = new RedDots(badgeManager, imageLoader.messages);
        this.badges = new Badges(badgeManager, imageLoader.messages);
        this.lessonCache = new GroupInfoCache();
        this.mainHandler = new Handler();
        this.chatManager = new ChatUserDisplay(diskCache);
        // debuggable comes from the installed package's manifest flag and isDebugFromConfig from
        // config.properties, and the two are stored separately.
        this.debuggable = isDebuggable(context);
        this.isDebugFromConfig = props.isDebug;
        // pendingId and groupInfo are reset to these values each time initialize runs.
        this.pendingId = -1;
        this.groupInfo = null;
        this.photoShowManager = new OrientationHelper();
        this.photoShowManager.start(context);
        this.tagCounts = new HashMap<String, Integer>();

        this.sessionHelper = new ApiLevelChecker();

        this.logoPath = rootPath + "logo.png";

        // These overwrite the field defaults (true, true, false) with the values CommonUtils2
        // reports.
        isWifiOnly = CommonUtils2.hasArmAbi();
        isNetworkAvailable = CommonUtils2.isArmDevice();
        isEmulator = CommonUtils2.isSimulator(context);

        this.recordManager = new FfmpegCommands();
    }

    public LogcatFormat loggerConfig;
    /**
     * Adds two printers to Logger2. The first is a logcat printer tagged "DEBUG_ONLY", built with
     * methodCount 3, which prints only when the package is debuggable. The second is a file
     * printer that accepts every entry. The debuggable flag is read once here and captured, so
     * later changes to it have no effect.
     */
    private void initLogger() {

        loggerConfig = LogcatFormat.newBuilder().methodCount(3).tag("DEBUG_ONLY").build();
        final boolean isDebuggable = isDebuggable(appContext);
        com.alvanex.core.Logger2.addPrinter(new com.alvanex.core.SystemLogAdapter(loggerConfig) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return isDebuggable;
            }
        });

        // Read through AppGlobals.runtimeConfig, so that global's rootPath must already be set.
        // Unlike the other paths, this one has no trailing separator, as in
        // "/data/app/thirdparty/logger".
        logPath = AppGlobals.runtimeConfig.rootPath + "thirdparty" + File.separatorChar + "logger";

        // The value passed to maxMegabytes is 3 in mode code 17 and 15 otherwise.
        int thrdParties = AppGlobals.isModeCode17() ? 3 : 15;

        FileLogFormat fileFormat = FileLogFormat.newBuilder().
                folder(logPath).
                tag("").
                maxMegabytes(thrdParties).
                build();
        com.alvanex.core.Logger2.addPrinter(new com.alvanex.core.DefaultLogAdapter(fileFormat) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return true;
            }
        });
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the application flags. Any exception, including one from a
     * null context, results in false.
     */
    private static boolean isDebuggable(Context context) {
        boolean debuggable = false;
        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception ex) {
        }
        return debuggable;
    }

    /**
     * Both display values stay 0 until setDisplaySize is called; initialize does not set them.
     */
    public int getDisplayWidth() {
        return displayWidth;
    }

    public void setDisplaySize(int width , int height) {
        displayWidth = width;
        displayHeight = height;
    }

    /** The app's start-page images (phone, pad). */
    public int startPagePhoneRes;
    public int startPagePadRes;

    public void setStartPage(int phoneRes, int padRes) {
        startPagePhoneRes = phoneRes;
        startPagePadRes = padRes;
    }

    /**
     * The background shown where no brand background is set.
     */
    public int defaultPlaceholder() {
        return R.drawable.ls_homepage_bg_phone;
    }
}
