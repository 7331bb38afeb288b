package com.quanevan.inst.kids.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import backend.StandIn;
import com.quanevan.inst.kids.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.activity.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/**
 * Logging in and signing up on the login screen beyond StartTest's phone + password log-in: the sign-up side of
 * the screen, WeChat and QQ sign-ins that are refused, and an account past its end date. (Guest log-in is hidden in this build: the
 * institution build's config names an institution.)
 */
@RunWith(RobolectricTestRunner.class)
public class UserLoginRegistActivityTest {
    /**
     * This phone number is used only for sign-up, and the first test expects no user under it
     * until the right code is sent.
     */
    private static final String PHONE = "13900000033";

    @Before
    public void setUp() throws Exception {
        // The seed change does nothing, so the default seed is used as it is.
        AppRun.startBackend(seed -> { });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void signUpWithPhoneThenLogIn() throws Exception {
        Activity login = AppRun.loginScreen();
        login.findViewById(R.id.switch_button).performClick();
        // The switch button turns the screen to its sign-up side, and the wait ends once that part
        // is shown.
        AppRun.settle(() -> login.findViewById(R.id.register_input).isShown(), 100);
        ((EditText) login.findViewById(R.id.register_phone_input)).setText(PHONE);
        login.findViewById(R.id.get_verification_button).performClick();
        AppRun.settle(() -> StandIn.lastSmsCode(PHONE, "register") != null, 100);
        assertNotNull("the SMS code was sent", StandIn.lastSmsCode(PHONE, "register"));
        ((EditText) login.findViewById(R.id.register_password_input)).setText("sun12345");
        ((EditText) login.findViewById(R.id.register_password_again_input)).setText("sun12345");
        // A mistyped code is refused: no account, the sign-up side stays.
        String code = StandIn.lastSmsCode(PHONE, "register");
        ((EditText) login.findViewById(R.id.verification_code_input)).setText((code.charAt(0) == '0' ? "1" : "0") + code.substring(1));
        // The typed code differs from the real one only in its first digit: a leading 0 becomes 1
        // and any other digit becomes 0. For example, a real code of 482913 is typed as 082913.
        login.findViewById(R.id.register_button).performClick();
        AppRun.settle(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("wrong verification code"), 100);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("wrong verification code"));
        // No user exists under the phone after the refused code, which shows the server created
        // nothing.
        assertNull("no account was made", StandIn.store().findUser(PHONE));
        assertTrue("the sign-up side stays", login.findViewById(R.id.register_input).isShown());
        ((EditText) login.findViewById(R.id.verification_code_input)).setText(code);
        // The form is the same except for the now correct code, so the code is the only thing that
        // changed between the two attempts.
        login.findViewById(R.id.register_button).performClick();
        // A successful sign-up turns the screen back to its log-in side, and that ends the wait.
        AppRun.settle(() -> login.findViewById(R.id.account_login).isShown(), 100);

        assertNotNull("the account was made", StandIn.store().findUser(PHONE));
        assertTrue("the screen turns back to log-in", login.findViewById(R.id.account_login).isShown());
        Intent next = AppRun.logIn(login, PHONE, "sun12345");
        assertNotNull(next);
        assertEquals(AppGlobals.sessionHelper.mainActivity.getName(), next.getComponent().getClassName());
    }

    /**
     * WeChat and QQ sign-in can't be authorized here (the ShareSDK stand-in refuses): WeChat's refused user request is
     * reported (QQ's refused authorization is not: the screen reports only the user request); nobody is in.
     */
    @Test
    public void refusedWeChatOrQqSignInStaysOnTheLoginScreen() throws Exception {
        Activity login = AppRun.loginScreen();
        View root = login.getWindow().getDecorView();
        // The guest entry is looked up by its label and must be missing from the view tree.
        assertNull("no guest log-in in the institution's build", AppRun.find(root, "游客登录"));
        AppRun.touch(root, "微信登录");
        // The WeChat attempt is judged finished once its authorization error toast appears.
        AppRun.settle(() -> "授权操作遇到错误".equals(ShadowToast.getTextOfLatestToast()), 100);

        assertEquals("授权操作遇到错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(AppGlobals.isUserLoggedIn());

        AppRun.touch(root, "QQ登录");
        // The QQ refusal shows nothing to wait for, so the test runs a fixed 10 turns before it
        // checks.
        AppRun.settle(() -> false, 10);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(AppGlobals.isUserLoggedIn());
        // The log-in label is still found in the view tree, which shows the screen did not move
        // on.
        assertTrue("the log-in form is still there", AppRun.find(root, "登录") != null);
    }

    @Test
    public void accountPastItsEndDateCantLogIn() throws Exception {
        // The seeded user's endDate is set to yesterday as a LocalDate string such as 2020-01-01,
        // so the account has already expired when the screen opens.
        StandIn.store().findUser("student01").addProperty("endDate", LocalDate.now().minusDays(1).toString());
        Activity login = AppRun.loginScreen();

        // logIn returns null because no screen starts, and the toast text begins with the expiry
        // message.
        assertNull(AppRun.logIn(login, "student01", "student123"));
        assertFalse(AppGlobals.isUserLoggedIn());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("account expired on"));
    }
}
