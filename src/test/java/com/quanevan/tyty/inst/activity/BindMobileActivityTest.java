/*
 * Runs the bind-mobile flow under Robolectric for an added learner whose seeded account has no
 * mobile property. setUp seeds the backend, logs in through the main screen and opens
 * BindMobileActivity. Each test types into the screen's fields, clicks, and waits with
 * AppRun.settle. It then checks both the screen's state and what StandIn's store holds. askForCode
 * is the shared first step of the SMS tests, and tearDown stops the backend after every test.
 */
package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import backend.StandIn;
import com.google.gson.JsonObject;
import com.quanevan.tyty.inst.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A learner whose account has no mobile number binds one with an SMS code, and binds an account name. */
@RunWith(RobolectricTestRunner.class)
public class BindMobileActivityTest {
    /**
     * The SMS code is later looked up by this same number together with the "bind" purpose.
     */
    private static final String PHONE = "13900000022";

    private Activity screen;

    @Before
    public void setUp() throws Exception {
        // The callback edits the seed JSON before the backend serves it, appending student02 to
        // the users array.
        AppRun.startBackend(seed -> {
            JsonObject user = new JsonObject();
            user.addProperty("username", "student02");
            user.addProperty("password", "student234");
            user.addProperty("nickname", "Amy");
            user.addProperty("role", "groupMember");
            user.addProperty("instId", "1001");
            user.addProperty("registerType", "username");
            seed.getAsJsonArray("users").add(user);
        });
        // Logging in with these credentials makes the bind screen run in student02's session.
        Activity main = AppRun.mainScreen("student02", "student234");
        screen = AppRun.start(new Intent(main, BindMobileActivity.class));
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    private void askForCode(String phone) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.mobile_et)).setText(phone);
        // Counting toasts before the click lets the wait end on any new toast, whatever its text:
        // from 2 before the click, the wait ends once there are 3.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.get_code_btn).performClick();
        AppRun.settle(() -> ShadowToast.shownToastCount() != toasts, 100);
    }

    @Test
    public void bindsTheNumberWithTheSmsCode() throws Exception {
        askForCode(PHONE);
        ((EditText) screen.findViewById(R.id.sms_et)).setText(StandIn.lastSmsCode(PHONE, "bind"));
        screen.findViewById(R.id.bind_btn).performClick();
        // The wait is bounded, so a screen that never finishes fails the next assertion instead of
        // hanging.
        AppRun.settle(screen::isFinishing, 100);

        assertTrue("the screen closes after binding", screen.isFinishing());
        // The number must be saved on student02's stored account, not only accepted by the screen.
        assertEquals(PHONE, StandIn.store().findUser("student02").get("mobile").getAsString());
    }

    @Test
    public void bindsAnAccountNameWithAValidPassword() throws Exception {
        // The account-name screen is started on its own with the bind screen as context, apart
        // from the SMS steps.
        Activity account = AppRun.start(new Intent(screen, UserBandAccountActivity.class));
        ((EditText) account.findViewById(R.id.user_band_account_username)).setText("amy2020");
        ((EditText) account.findViewById(R.id.user_band_account_pwd)).setText("abc12345");
        ((EditText) account.findViewById(R.id.user_band_account_repwd)).setText("abc12345");
        account.findViewById(R.id.user_band_account_confirm).performClick();
        AppRun.settle(account::isFinishing, 100);

        // A null error on the password field means the password and its repeat passed the screen's
        // checks.
        assertNull("the password is taken", ((EditText) account.findViewById(R.id.user_band_account_pwd)).getError());
        assertTrue("the screen closes after binding", account.isFinishing());
        // The new name must find the account, and the stored password must be the one typed.
        assertEquals("abc12345", StandIn.store().findUser("amy2020").get("password").getAsString());
    }

    @Test
    public void numberOfAnotherAccountIsRefused() throws Exception {
        askForCode("13800000003");

        // No code is recorded for a refused number, so no SMS was sent.
        assertNull(StandIn.lastSmsCode("13800000003", "bind"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("bound to another account"));
        // After a refusal, back must not finish the screen.
        screen.onBackPressed();
        assertFalse("back doesn't leave the screen unbound", screen.isFinishing());
    }
}
