/*
 * Static entry point a host app calls to use the picture-book library. init passes the Application
 * and app credentials to AppContext, then sets up vibration, screen metrics and lifecycle tracking
 * from the same Application. startLibrary opens LibraryEntranceActivity with the caller's UserData
 * attached. The setup methods store shared state that other classes read later: page class names
 * go into PaymentJump's statics, and the speech engine goes into the VoiceEvalEngineManager
 * singleton. onTerminate releases the vibration manager and the resource cleaner.
 */
package com.sylanix.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.sylanix.api.commonapi.CommonApi;
import com.sylanix.businesslib.config.ResourceConfig;
import com.sylanix.businesslib.data.AppDataStore;
import com.sylanix.businesslib.navigation.ActivityNavigator;
import com.sylanix.lib.image.ImageLoadStrategy;
import com.sylanix.lib.image.ImageLoader2;
import com.sylanix.lib_common.AppConfig;
import com.sylanix.lib_common.log.RecordLog;
import com.sylanix.lib_common.utils.AppContext;
import com.sylanix.lib_common.utils.LifecycleHelper;
import com.sylanix.lib_common.utils.ResourceCleaner;
import com.sylanix.lib_common.utils.VibrateManager;
import com.sylanix.lib_common.utils.display.ScreenUtils;
import com.sylanix.library.mvp.libraryentrance.view.LibraryEntranceActivity;

public class ABCLibraryApi {
    /**
     * Request code the Activity overload of startLibrary passes to startForResult; match it when
     * handling the result in the host Activity.
     */
    public static final int REQ_LIBRARY_CODE = 19121;

    /**
     * The id and key go unchanged to AppContext. The other three calls reuse the same Application
     * instance.
     */
    public static void init(Application app, String id_app, String key_app) {
        AppContext.init(app, id_app, key_app);
        VibrateManager.getInstance().init(app);
        ScreenUtils.updateMetrics(app);
        LifecycleHelper.init(app);
    }

    public static void setupSpeechEngine(VoiceEvalEngine engine) {
        VoiceEvalEngineManager.getInstance().setupVoiceEvalEngine(engine);
    }

    public static void onTerminate() {
        VibrateManager.getInstance().release();
        ResourceCleaner.getInstance().release();
    }

    /**
     * startActivity方式进入绘本库
     * @param context
     * @param userData
     */
    public static void startLibrary(Context context, UserData userData) {
        // Runs the image loader's strategy check before the entrance screen is built; both
        // startLibrary overloads do this first.
        ImageLoader2.getInstance().checkStrategy();
        // UserData travels as a Parcelable extra under the key "userData", so its writeToParcel
        // order decides what the screen receives.
        ActivityNavigator.builder(LibraryEntranceActivity.class)
                .putParcelable("userData", userData)
                .start(context);
    }

    /**
     * startActivityForResult方式进入绘本库
     * @param act
     * @param userData
     */
    public static void startLibrary(Activity act, UserData userData) {
        ImageLoader2.getInstance().checkStrategy();
        ActivityNavigator.builder(LibraryEntranceActivity.class)
                .putParcelable("userData", userData)
                .startForResult(act, REQ_LIBRARY_CODE);
    }

    /**
     * 重置绘本库版本
     */
    public static void resetlibraryVersion() {
        // Stores the string "0" as the library version, then logs the reset through RecordLog.
        AppDataStore.setLibraryVersion("0");
        new RecordLog("ABCLibraryApi resetLibraryVersion").flush();
    }

    /**
     * 注册支付页面，传入支付Activity.class
     * @param clazz
     */
    public static void setupPaymentView(Class<? extends Activity> clazz) {
        // A null class returns early and keeps any earlier registration.
        if (clazz == null) {
            return;
        }
        // Only the fully qualified name is kept. PaymentJump later passes it to
        // Intent.setClassName together with the fragment's Context, so the Activity must live in
        // that Context's package.
        PaymentJump.PAYMENT_URI = clazz.getName();
    }

    /**
     * 注册兑换码页面，传入兑换码Activity.class
     * @param clazz
     */
    public static void setupExchangeCodeView(Class<? extends Activity> clazz) {
        if (clazz == null) {
            return;
        }
        PaymentJump.EXCHANGE_URI = clazz.getName();
    }

    /**
     * 创建一个Api服务
     * @return
     */
    public static CommonApi getApiService() {
        // Returns a new instance on every call, each with its own subscriptions, so call cancel or
        // destroy on the same instance that started the requests.
        return new CommonApi();
    }

    /**
     * 用户自定义业务逻辑配置
     * @param key
     * @param value
     */
    public static void setResConfig(String key,int value){
        ResourceConfig.getInstance().setConfig(key,value);
    }

    /**
     * 设置绘本库图片加载策略
     * @param im
     */
    public static void setImageStrategy(ImageLoadStrategy im) {
        ImageLoader2.getInstance().setStrategy(im);
    }

    /**
     * Debug开关
     */
    public static void debug(boolean value) {
        AppConfig.setDebug(value);
    }
}
