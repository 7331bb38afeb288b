package com.quanevan.tyty.inst;

import static com.quanevan.service.common.ServiceRunnableTest.call;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.StandIn;
import com.quanevan.common.Utils.permission.PermissionConstants;
import com.quanevan.inst.kids.app.TestKidsApplication;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.StartupReader;
import com.quanevan.service.user.model.StartupResponse;
import com.quanevan.tyty.common.app.AppGlobals;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * For tests of ti screens under the manifest's application: the backend stand-in on a free port, the network check the splash makes, and a log-in as the login screen completes it
 * (startup answer loaded, AppGlobals.applyAuthResponse and onLogin).
 */
public final class InstTestSession {

    private InstTestSession() {
    }

    public static void startBackend() throws Exception {
        // A free loopback port (other test runs may hold the configured one); the services go there.
        StandIn stand = StandIn.start(0, new File("stubs/backend/seed.json"));
        ServiceLocator.reset("http://127.0.0.1:" + stand.port() + "/");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.storagePermissions);
        boolean[] checked = new boolean[1];
        AppGlobals.appState.checkEnvironment(online -> {
            AppGlobals.kidsSetting.isOnlineMode = online;
            checked[0] = true;
        });
        waitUntil(() -> checked[0]);
    }

    /**
     * Stops the stand-in and, as a new app process would start, drops the app's static cache of
     * preference files (which holds the session), so the next test starts logged out.
     */
    public static void stopBackend() throws Exception {
        StandIn.stop();
        TestKidsApplication.clearPreferenceCache();
    }

    /** Logs the user in; returns the user id. */
    public static String login(String username, String password) throws Exception {
        StartupResponse startup = call(Services.userService::getStartup);
        ServiceLocator.loadStartup(new StartupReader(startup));
        AuthResponse auth = call(cb -> Services.userService.login(true, username, password, cb));
        AppGlobals.applyAuthResponse(auth);
        AppGlobals.onLogin(auth);
        return auth.user.userId;
    }

    /** Lets the main thread and the backend's threads run until the condition holds (at most 15 s). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the activity started next, once it has started one (null after 15 s). */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The view under root (shown or not) whose text is the given text, or null. */
    public static TextView findTextIn(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = findTextIn(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first shown view under root whose text is the given text, or null. */
    public static View findText(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
