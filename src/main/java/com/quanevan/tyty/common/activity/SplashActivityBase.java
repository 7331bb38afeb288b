/*
 * Runs the splash sequence for subclasses, which pass in the layout and the ids of the logo and
 * animation views. onCreate fixes the orientation and plays a frame animation; once its summed
 * frame time has passed, the flow goes through an optional privacy dialog and a storage permission
 * check to startUp. startUp launches cache clean-up, online-mode and startup-config loading, and a
 * data upgrade, each given a waiter from startupWaiter. The callback set on startupWaiter uploads
 * crash logs, may refresh web and background-music modules, optionally loads the institution's
 * custom config and passes the outcome to showSplashImage. That method may show a cached start
 * image for two seconds before goNext opens the main screen or just closes.
 */
package com.quanevan.tyty.common.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.permission.PermissionConstants;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.Services;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.update.DataUpdateManager;
import com.quanevan.tyty.common.tools.ActivityWrapper;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.CrashHandler;
import com.quanevan.tyty.common.tools.PermissionRationale;
import com.quanevan.tyty.common.tools.UploadLiveLog;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.quanevan.tyty.common.ui.TextUtil;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.bgm.BgmModuleManager;
import com.quanevan.tyty.common.ui.webview.main.ModuleManager;
import com.mob.tools.utils.ResHelper;
import solid.ren.skinlibrary.apply.SkinFacade;

public abstract class SplashActivityBase extends BaseActivity {

    /**
     * Groups the three startup tasks begun in startUp into one callback; set to null in onDestroy.
     */
    CompositeCallback startupWaiter = new CompositeCallback("WaitStartup");
    /**
     * Gates the rest of the flow on the splash animation; its one waiter comes from
     * setSkinCallback.
     */
    CompositeCallback animWaiter = new CompositeCallback("startActivityWithAnimation");

    DataUpdateManager dataUpdateManager = new DataUpdateManager();

    private View splashView;
    private ImageView logoView;
    private ImageView animView;

    private int layoutResId;
    private int logoResId;
    private int animResId;

    private AnimationDrawable splashAnimation;

    /**
     * Holds whichever Handler was created last, by setSkinCallback or showSplashImage; onDestroy
     * clears only that one.
     */
    private Handler handler;

    private ActivityWrapper startupHelper;

    private PermissionRationale updateChecker;
    public SplashActivityBase(int layoutId, int logoImageId, int animImageId) {
        layoutResId = layoutId;
        logoResId = logoImageId;
        animResId = animImageId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and before any view is inflated: large screens and landscape
        // user sessions get sensor landscape, all others portrait.
        if (ViewUtils.isLargeScreen(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if(AppGlobals.userSession!=null&&AppGlobals.userSession.isLandscape()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);

        splashView = View.inflate(this, layoutResId, null);
        setContentView(splashView);

        logoView = splashView.findViewById(logoResId);
        animView = splashView.findViewById(animResId);

        setSkinCallback(animWaiter.newWaiter("mWaitAnim"));

        animWaiter.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                updateChecker = new PermissionRationale();
                startupHelper = new ActivityWrapper(getSelf());
                // Consent is asked only when isAppStore is true and privacy is not yet allowed;
                // otherwise storage permission is checked only while AppGlobals is uninitialised,
                // and a denial stops the flow here until onActivityResult retries.
                if(AppGlobals.isAppStore(getSelf())&&!AppGlobals.kidsSetting.isAllowPravicy){
                    showPrivacyDialog();
                }else {
                    if(!AppGlobals.initialized){
                        checkPermissions(true, PermissionConstants.storagePermissions, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if(success){
                                    AppGlobals.initialize(AppGlobals.appContext);
                                    startUp();
                                }
                            }
                        });
                    }else{
                        startUp();
                    }
                }
            }
        });
        UploadLiveLog.SingletonHolder.getInstance().uploadIfNeeded(this);
    }

    private void startUp(){
        // Empties the images cache directory on the calling thread, before the three startup tasks
        // start.
        FileUtils.clearDirectory(ResHelper.getCachePath(this, "images"));
        preloadCache(startupWaiter.newWaiter("delTempFile"));
        fetchOnlineMode(startupWaiter.newWaiter("startUp"));
        dataUpdateManager.upgrade(self,startupWaiter.newWaiter("checkUpdate"));

        // A false result skips the crash upload and module refreshes, but the flow still continues
        // to showSplashImage.
        startupWaiter.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    uploadCrashLog();
                    if (AppGlobals.kidsSetting.isWebViewMainModeEnable){
                        ModuleManager.getInstance().checkAndDownload(getApplicationContext(), new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean v) {
                                Log.i("WebViewApply","onFinish: " + v);
                            }
                        });
                    }
                    BgmModuleManager.getInstance().updateBgm(getApplicationContext(), new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean v) {
                            Log.i("BgmResApply","onFinish: " + v);
                        }
                    });
                }
                // 如果没有机构Code，不请求网络
                if (TextUtil.isEmpty(AppGlobals.appState.userConfig.institutionCode)) {
                    showSplashImage(success);
                } else {
                    // The custom config must also load for goNext to get true; a failed load still
                    // reaches showSplashImage.
                    AppHelper.loadCustomConfig(SplashActivityBase.this.self, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean loaded) {
                            showSplashImage(success && loaded);
                        }
                    });
                }
            }
        });
    }

    private void showPrivacyDialog(){
        // Non-cancelable with a single button, so the flow waits until the user accepts; the two
        // bracketed titles in the message go to linkSpans with the theme colour.
        final CommonDialog2 dialog = new CommonDialog2(true,getSelf());
        dialog.setCancelable(false);
        SpannableStringBuilder builder = SpanHelper.linkSpans(this,
                "\n我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，请您在使用我们的产品前，认真阅读并充分理解《隐私政策》和《服务使用协议》，以便我们更好地为您提供服务。",
                SkinFacade.getSkinColorId(R.color.ls_color_theme), new String[]{"《隐私政策》","《服务使用协议》"});
        dialog.addCancelButton("确定", new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the consent flag and then follows the same permission and initialisation
                // path as the animation callback in onCreate.
                AppGlobals.kidsSetting.isAllowPravicy = true;
                if(!AppGlobals.initialized){
                    checkPermissions(true, PermissionConstants.storagePermissions, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if(success){
                                AppGlobals.initialize(AppGlobals.appContext);
                                startUp();
                            }
                        }
                    });
                }else{
                    startUp();
                }
            }
        });
        dialog.setTitleText("温馨提示");
        dialog.setSpannableBuilderMessage(builder);
        dialog.show();
    }

    private void setSkinCallback(final BooleanFinishListener callback) {
        // Starts anim_splash and schedules callback after the first 27 frame durations, e.g. 27
        // frames of 80 ms give 2160 ms; the drawable needs at least 27 frames, and later frames
        // are not counted.
        animView.setBackgroundResource(R.drawable.bg_color);
        animView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        animView.setImageResource(R.drawable.anim_splash);
        splashAnimation = (AnimationDrawable) animView.getDrawable();
        splashAnimation.start();

        int animationTime = 0;
        for (int i = 0; i < 27; i++) {
            animationTime += splashAnimation.getDuration(i);
        }

        // Uses the handler field, which is cleared in onDestroy.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onFinish(true);
            }
        }, animationTime);
        animView.setVisibility(View.VISIBLE);
    }

    // MARK: === 获取联网模式 ===
    private void fetchOnlineMode(final BooleanFinishListener callback) {
        // Saves the detected online mode before loading the startup config; the caller's waiter
        // completes only through loadStartupConfig's callback.
        AppGlobals.appState.checkEnvironment(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isOnlineMode) {
                AppGlobals.kidsSetting.isOnlineMode = isOnlineMode;
                AppGlobals.kidsSetting.save();

                AppHelper.loadStartupConfig(self, true, callback);
            }
        });
    }

    // upload crash log
    private void uploadCrashLog() {
        // A null log means nothing was recorded, so nothing is sent.
        String crashLog = CrashHandler.getInstance().readCrashLog();
        if (crashLog == null)
            return;

        Services.aliLogService.logMessage(eLogTopic.crash, "crash", "crash_log", crashLog);
    }

    /**
     * With autoLogin false nothing is started and the splash just closes; otherwise the landscape
     * or portrait main activity is chosen by the same session check as the orientation in
     * onCreate.
     */
    protected void goNext(boolean autoLogin) {
        if (autoLogin) {
            if(AppGlobals.userSession!=null&&AppGlobals.userSession.isLandscape()){
                startActivity(new Intent(this, AppGlobals.sessionHelper.landscapeMainActivity));
            }else {
                startActivity(new Intent(this, AppGlobals.sessionHelper.mainActivity));
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        startupWaiter = null;
        if (splashAnimation != null) {
            splashAnimation.stop();
        }
        // Removing pending callbacks keeps a delayed animation callback or goNext from running
        // after destruction.
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


    /**
     * Deletes the temp directory on the shared thread pool and reports success even if deletion
     * throws, so a failed clean-up never holds up startup.
     */
    private void preloadCache(final BooleanFinishListener callback) {
        AppGlobals.runtimeConfig.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtils.deleteFile(FileUtils.getFile(AppGlobals.runtimeConfig.tempPath), true);
                    callback.onFinish(true);
                } catch (Throwable e) {
                    e.printStackTrace();
                    callback.onFinish(true);
                }
            }
        });
    }

    public void showSplashImage(final boolean next) {
        // 设置启动图
        if (!TextUtils.isEmpty(AppGlobals.kidsSetting.getStringValueByKey(AppHelper.startPageCacheKey)) && AppGlobals.kidsSetting.enterMainSuccess) {
            AppGlobals.contentObserver.showBigRes(AppGlobals.kidsSetting.getStringValueByKey(AppHelper.startPageCacheKey), logoView, 0);

            logoView.setVisibility(View.VISIBLE);
            logoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Replaces the handler from setSkinCallback, so onDestroy cancels this 2-second delay
            // if the screen closes first.
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goNext(next);
                }
            }, 2000L);
        } else {
            goNext(next);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return with the permission request code, re-runs the check with the permission state
        // kept by the base class, then initialises and calls startUp on success.
        if(requestCode==PermissionConstants.requestCode&&grantedPermissions!=null){
            checkPermissions(requestingPermissions, grantedPermissions.toArray(new String[grantedPermissions.size()]), new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if(success){
                        AppGlobals.initialize(AppGlobals.appContext);
                        startUp();
                    }
                }
            });
        }
    }
}
