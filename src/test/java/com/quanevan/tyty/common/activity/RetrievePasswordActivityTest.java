package com.quanevan.tyty.common.activity;

import static com.quanevan.service.common.ServiceRunnableTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import backend.StandIn;
import com.quanevan.service.common.Services;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.activity.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A learner who forgot the password taps "forgot password" on the login screen, gets an SMS
 * code, sets a new password and is logged in with it.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordActivityTest {
    private static final String PHONE = "13800000003";

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void smsCodeResetsThePasswordAndLogsIn() throws Exception {
        AppRun.startBackend(seed -> { });
        Activity login = AppRun.loginScreen();
        AppRun.tap(AppRun.find(login.getWindow().getDecorView(), "忘记密码?"));
        Intent open = shadowOf(login).getNextStartedActivity();
        assertEquals(RetrievePasswordActivity.class.getName(), open.getComponent().getClassName());
        Activity screen = AppRun.start(open);

        ((EditText) screen.findViewById(R.id.name_et)).setText(PHONE);
        AppRun.tap(AppRun.find(screen.getWindow().getDecorView(), "获取验证码"));
        // The code is requested asynchronously; lastSmsCode stays null until the backend has
        // recorded one for this phone and the "password" purpose.
        AppRun.settle(() -> StandIn.lastSmsCode(PHONE, "password") != null, 100);
        String code = StandIn.lastSmsCode(PHONE, "password");
        assertNotNull("the SMS code was asked for", code);

        ((EditText) screen.findViewById(R.id.code_et)).setText(code);
        ((EditText) screen.findViewById(R.id.pwd_et)).setText("newpass99");
        ((EditText) screen.findViewById(R.id.re_pwd_et)).setText("newpass99");
        screen.findViewById(R.id.conform_btn).performClick();
        Intent next = AppRun.waitForNext(screen);

        assertNotNull("the screen moves on to the main screen", next);
        assertEquals(AppGlobals.sessionHelper.mainActivity.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertTrue(AppGlobals.isUserLoggedIn());
        // Logging in again through the service layer, apart from the screens, shows the server
        // stored the new password; code 0 marks success.
        AuthResponse auth = call(cb -> Services.userService.login(true, "student01", "newpass99", cb));
        assertEquals(0, auth.code);
    }
}
