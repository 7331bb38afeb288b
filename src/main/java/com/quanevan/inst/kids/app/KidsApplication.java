/*
 * Application entry point. It installs multidex support while the base context is attached, then
 * runs ApplicationInit and sets up ARouter with the course routes in onCreate.
 */
package com.quanevan.inst.kids.app;

import android.app.Application;
import android.content.Context;

import com.sylanix.api.ABCLibraryApi;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.boost_multidex.BoostMultiDex;
import com.quanevan.tyty.common.app.AppGlobals;

public class KidsApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first, so the debug flag checked below is read only after app initialization.
        ApplicationInit.init(this);
        //初始化路由框架
        if (AppGlobals.runtimeConfig.isDebugFromConfig) {
            // ARouter's log and debug switches must be set before ARouter.init to take effect.
            ARouter.openLog();     // 打印日志
            ARouter.openDebug();   // 开启调试模式
        }
        // Routes are registered before ARouter.init.
        com.quanevan.tyty.inst.ui.opw.ui.CourseRoutes.register();
        ARouter.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so secondary dex files are loaded before any
        // initialization code needs their classes.
        BoostMultiDex.install(base);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android does not invoke onTerminate on production devices, so this cleanup cannot be
        // relied on there.
        ABCLibraryApi.onTerminate();
    }
}
