package com.quanevan.inst.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.StandIn;
import com.quanevan.common.Utils.permission.PermissionConstants;
import com.quanevan.inst.kids.activity.UserLoginRegistActivity;
import com.quanevan.inst.kids.app.TestKidsApplication;
import com.quanevan.tyty.common.app.AppGlobals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The program's start: launcher, splash, login screen and log-in, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void startBackend() throws Exception {
        StandIn.start(StandIn.configuredPort(), new File("stubs/backend/seed.json"));
        // The user allows the storage access that the splash asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.storagePermissions);
    }

    @After
    public void stopBackend() throws Exception {
        StandIn.stop();
        // The next test starts as a new app process would: the app's static cache of preference
        // files (which holds the session) goes with the process.
        TestKidsApplication.clearPreferenceCache();
    }

    @Test
    public void launcherReachesLoginScreenWhenNobodyIsLoggedIn() throws Exception {
        Activity login = reachLoginScreen();
        // The preference cache is cleared after every test, so no session is left and the splash
        // goes to the login screen.
        assertFalse(AppGlobals.isUserLoggedIn());
        assertTrue(login.findViewById(R.id.account_login).isShown());
    }

    @Test
    public void loginWithSeededUserReachesMainScreenWithTheUsersName() throws Exception {
        Activity login = reachLoginScreen();
        Intent next = logIn(login, "student01", "student123");

        assertNotNull("the login screen opened nothing", next);
        // The expected main screen is read from the session helper rather than named in the test.
        assertEquals(AppGlobals.sessionHelper.mainActivity.getName(), next.getComponent().getClassName());
        assertTrue(AppGlobals.isUserLoggedIn());
        Activity main = start(next);
        // The seeded user's display name must appear somewhere in the main screen's visible view
        // tree.
        assertTrue("the main screen doesn't show the user's name", shows(main.getWindow().getDecorView(), "Tom"));
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStaysOnTheLoginScreen() throws Exception {
        Activity login = reachLoginScreen();
        Intent next = logIn(login, "student01", "wrong-password");

        // A refused log-in starts no screen, so waitForNext ends on the error toast and returns
        // null.
        assertNull(next);
        assertFalse(login.isFinishing());
        assertFalse(AppGlobals.isUserLoggedIn());
        assertEquals("wrong username or password", ShadowToast.getTextOfLatestToast());

        // An empty account is wrong too: the toast doesn't show the typed password.
        assertNull(logIn(login, "", "secret-typed"));
        // There are two toasts in all, one for each failed log-in, so the empty account got its
        // own message.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("wrong username or password", ShadowToast.getTextOfLatestToast());
    }

    /** Starts the manifest's launcher as a launcher would and follows it to the screen it opens. */
    private Activity reachLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the MAIN/LAUNCHER activity from the manifest, as a
        // home screen would; null means the manifest declares none.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names no launcher", launch);
        Activity splash = start(launch);
        Intent next = waitForNext(splash);
        assertNotNull("the splash opened nothing", next);
        assertEquals(UserLoginRegistActivity.class.getName(), next.getComponent().getClassName());
        return start(next);
    }

    private Intent logIn(Activity login, String account, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.account_input)).setText(account);
        ((EditText) login.findViewById(R.id.password_input)).setText(password);
        // The click sends the request, and the answer comes back on another thread, so the result
        // is read through the wait.
        login.findViewById(R.id.login_button_icon).performClick();
        return waitForNext(login);
    }

    private static Activity start(Intent intent) throws Exception {
        // The class is loaded by its name from the intent, so whichever screen the app chose is
        // built, with that intent as its starting intent.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /**
     * Lets the main thread run until the screen starts another one or shows a toast (the backend
     * answers on other threads, so real time passes too); at most 15 s.
     */
    private static Intent waitForNext(Activity activity) throws InterruptedException {
        // The toast count before waiting is the baseline, so any toast shown afterwards ends the
        // wait, even one whose text matches an earlier toast.
        int toasts = ShadowToast.shownToastCount();
        // Each turn advances the looper by 100 ms and sleeps 50 ms of real time, so 300 turns
        // bound the wait at about 15 s of real time.
        for (int i = 0; i < 300 && shadowOf(activity).peekNextStartedActivity() == null && ShadowToast.shownToastCount() == toasts; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // One more idle after the loop lets work posted by the last answer finish before the
        // queued intent is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // getNextStartedActivity removes the intent it returns, so a later call on the same screen
        // sees only screens started after this one.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static boolean shows(View view, String text) {
        // isShown needs the view and all its ancestors to be visible, so text in hidden parts does
        // not count. contains lets the text match inside a longer label.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
