/*
 * Checks how the app reacts to account states the server reports: a password that must be changed
 * at first login, an end date passed, near or moved, a start date still ahead, and a session the
 * server has dropped. Each test starts the backend with its default seed, edits the stored user
 * record through user, and then either logs in or relaunches through restart so that the app reads
 * the changed record. The tests wait on a condition with AppRun.settle before asserting, since the
 * app's reactions come after the edit, not at once.
 */
package com.quanevan.tyty.inst.activity.main;

import static com.quanevan.service.common.ServiceRunnableTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backend.StandIn;
import com.google.gson.JsonObject;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExpiryDialogUtils;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.customView.dialog.ChangePasswordDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.function.Predicate;
import solid.ren.skinlibrary.apply.SkinFacade;

/** A password someone else set, an account past its end date or ending soon, a session the server no longer knows. */
@RunWith(RobolectricTestRunner.class)
public class AccountStateTest {

    @Before
    public void setUp() throws Exception {
        // The seed is left as it is; every change a test needs is made on the stored user after
        // the backend is up.
        AppRun.startBackend(seed -> { });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    /**
     * Returns the record the store holds for this name; the tests change it in place and expect
     * the app's next request to see the change.
     */
    private static JsonObject user(String name) {
        return StandIn.store().findUser(name);
    }

    /** The app started again from the launcher with the kept session: the screen the splash opens, once it shows what is waited for. */
    private static Activity restart(Predicate<Activity> shown) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent is the one the launcher uses, so the splash runs while the session
        // kept from the earlier mainScreen call is still in place.
        Activity splash = AppRun.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The splash decides the next screen itself; the test only starts whatever intent it
        // issued.
        Intent next = AppRun.waitForNext(splash);
        assertNotNull("the splash opened nothing", next);
        Activity screen = AppRun.start(next);
        // The screen is returned even if the predicate never held within the count, so callers
        // assert afterwards on what they waited for.
        AppRun.settle(() -> shown.test(screen), 100);
        return screen;
    }

    @Test
    public void passwordSetByTheManagerMustBeChangedAtFirstLogin() throws Exception {
        // Set before logging in, so the login answer already carries the flag.
        user("student01").addProperty("needChangepwd", true);
        AppRun.mainScreen("student01", "student123");
        AppRun.settle(() -> AppRun.shownDialog() instanceof ChangePasswordDialog, 100);

        Dialog dialog = AppRun.shownDialog();
        assertTrue("the change password dialog is shown", dialog instanceof ChangePasswordDialog);
        // Without a close button, the only way out of the dialog is to submit a new password.
        assertFalse("it has no close button", dialog.findViewById(com.quanevan.tyty.common.R.id.common_dialog_close).isShown());
        ((EditText) dialog.findViewById(R.id.user_change_pwd_oldpwd)).setText("student123");
        ((EditText) dialog.findViewById(R.id.user_change_pwd_newpwd)).setText("newpass99");
        ((EditText) dialog.findViewById(R.id.user_confirm_newpwd)).setText("newpass99");
        AppRun.tap(AppRun.find(dialog.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_q_ding)));
        AppRun.settle(() -> !dialog.isShowing(), 100);

        assertFalse(dialog.isShowing());
        // A fresh login with the new password that returns code 0 and a normal token shows the
        // server took the change.
        AuthResponse auth = call(cb -> Services.userService.login(true, "student01", "newpass99", cb));
        assertEquals(0, auth.code);
        assertEquals("normal", auth.tokenType.toString());
    }

    @Test
    public void expiredAccountKeepsTheDialogUntilTheAccountIsRenewed() throws Exception {
        AppRun.mainScreen("student01", "student123");
        // Moved to yesterday only after the login, so the app meets the expired account on the
        // relaunch and not during this login.
        user("student01").addProperty("endDate", LocalDate.now().minusDays(1).toString());

        restart(screen -> AppRun.dialogShowing("account expired on") != null);
        Dialog dialog = AppRun.dialogShowing("account expired on");
        assertNotNull("the expiry dialog is shown", dialog);
        assertFalse("it can't be cancelled", shadowOf(dialog).isCancelable());
        // The check repeats every 5 s: while the account stays expired nothing changes.
        AppRun.settle(() -> false, 60);
        assertTrue(dialog.isShowing());
        // No activity was started while the account stayed expired: the user is held on this
        // screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // A month ahead makes the account valid again; the next periodic check should see it and
        // relaunch the app.
        user("student01").addProperty("endDate", LocalDate.now().plusMonths(1).toString());
        AppRun.settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 100);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the renewed account restarts the app", next);
        assertEquals(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()).getComponent(), next.getComponent());
        // The relaunch keeps the login; only the expiry dialog goes away.
        assertTrue(AppGlobals.isUserLoggedIn());
    }

    @Test
    public void accountEndingWithinFiveDaysShowsItsEndOnTheHome() throws Exception {
        // Valid for three days from first use, as the manager sets it: the days start at this login.
        user("student01").addProperty("timeDurType", "day");
        user("student01").addProperty("duration", 3);
        // The expected end is today plus the three days of the duration, shown in the notice as
        // year/month/day with slashes; three days falls inside the five-day window the test name
        // gives.
        LocalDate end = LocalDate.now().plusDays(3);
        Activity main = AppRun.mainScreen("student01", "student123");

        TextView notice = main.findViewById(R.id.main_surplusday_tv);
        assertTrue(notice.isShown());
        assertTrue(notice.getText().toString(), notice.getText().toString().contains(end.format(DateTimeFormatter.ofPattern("yyyy/MM/dd"))));
    }

    /** The manager sets a validity counted from first use (no end date) while the learner stays logged in: it starts at his next use. */
    @Test
    public void validitySetDuringAKeptSessionStartsAtTheNextUse() throws Exception {
        AppRun.mainScreen("student01", "student123");
        // The first start's answers are in before the manager's setting, so none read before it lands after the restart.
        AppRun.settleRequests();
        user("student01").addProperty("timeDurType", "day");
        user("student01").addProperty("duration", 3);
        // Computed before the restart with the same pattern the notice uses.
        String end = LocalDate.now().plusDays(3).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));

        // The wait covers both visibility and the end text, so the notice is read only once it
        // carries the new date.
        Activity main = restart(screen -> screen.findViewById(R.id.main_surplusday_tv).isShown()
                && ((TextView) screen.findViewById(R.id.main_surplusday_tv)).getText().toString().contains(end));
        TextView notice = main.findViewById(R.id.main_surplusday_tv);
        assertTrue(notice.isShown());
        assertTrue(notice.getText().toString(), notice.getText().toString().contains(end));
    }

    @Test
    public void accountNotStartedYetCountsAsExpired() throws Exception {
        AppRun.mainScreen("student01", "student123");
        user("student01").addProperty("startDate", LocalDate.now().plusDays(7).toString());

        // A one-element array lets the lambda store the answer; null means the callback has not
        // run yet.
        Boolean[] expired = new Boolean[1];
        ExpiryDialogUtils.checkAccountValidity(hasExpired -> expired[0] = hasExpired);
        AppRun.settle(() -> expired[0] != null, 100);
        // Boolean.TRUE and not just non-null: a start date seven days ahead is treated like a
        // passed end date.
        assertEquals(Boolean.TRUE, expired[0]);
    }

    @Test
    public void sessionTheServerDroppedAsksToLogInAgain() throws Exception {
        AppRun.mainScreen("student01", "student123");
        // Ends on the server the session that matches the app's token while the app keeps that
        // token, so only the app's next request finds it invalid.
        StandIn.store().logout(StandIn.store().session(ServiceLocator.appContext.userConfig.token));

        restart(screen -> AppRun.dialogShowing("invalid token") != null);
        Dialog dialog = AppRun.dialogShowing("invalid token");
        assertNotNull("the log-in-again dialog is shown", dialog);
        // Confirming the dialog is the only step taken before the checks below.
        AppRun.tap(AppRun.find(dialog.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_q_ding)));
        AppRun.settle(() -> false, 10);

        // The user is logged out locally, and the next activity started is the launcher's entry
        // screen again.
        assertFalse(AppGlobals.isUserLoggedIn());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()).getComponent(), next.getComponent());
    }
}
