package com.quanevan.tyty.common;

import static com.quanevan.service.common.ServiceRunnableTest.call;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import backend.StandIn;
import com.quanevan.common.app.AppContext;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.StartupReader;
import com.quanevan.service.user.model.StartupResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.CrashHandler;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Sets the app core up as the app's start does (AppGlobals.setup, institution 1001, storage
 * allowed), for tests that start tc screens under the plain Application, optionally against the
 * backend stand-in.
 */
public final class TcTestApp {

    private TcTestApp() {
    }

    public static Application setup() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The push set-up reads these three from the manifest (there is no push server here).
        Bundle meta = new Bundle();
        for (String key : new String[]{"UMENG_APPKEY", "UMENG_CHANNEL", "UMENG_MESSAGE_SECRET"}) {
            meta.putString(key, "test");
        }
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        String root = Environment.getExternalStorageDirectory() + "/tyty_inst/";
        // As the app's bootstrap does before setup: the crash log keeper the splash reads.
        CrashHandler.init(app, root, AppContext.instance.aliLogger);
        AppGlobals.setup(app, root, "1001", null, "4");
        return app;
    }

    /** A fresh stand-in on a free loopback port, setup(), the services pointed at the stand-in. */
    public static Application setupWithBackend() throws Exception {
        StandIn stand = StandIn.start(0, new File("stubs/backend/seed.json"));
        Application app = setup();
        ServiceLocator.reset("http://127.0.0.1:" + stand.port() + "/");
        // As the splash does: the network check puts the app online (services answer offline before).
        boolean[] checked = new boolean[1];
        AppGlobals.appState.checkEnvironment(online -> {
            AppGlobals.kidsSetting.isOnlineMode = online;
            checked[0] = true;
        });
        for (int i = 0; i < 200 && !checked[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return app;
    }

    /** setupWithBackend() and the start-up answer (the service addresses) loaded. */
    public static Application setupWithStartup() throws Exception {
        Application app = setupWithBackend();
        StartupResponse startup = call(Services.userService::getStartup);
        ServiceLocator.loadStartup(new StartupReader(startup));
        return app;
    }

    /** Logs in through the user service and keeps the token, as the login screen does. */
    public static void login(String username, String password) throws InterruptedException {
        AuthResponse auth = call(cb -> Services.userService.login(true, username, password, cb));
        ServiceLocator.appContext.userConfig.token = auth.token;
    }
}
