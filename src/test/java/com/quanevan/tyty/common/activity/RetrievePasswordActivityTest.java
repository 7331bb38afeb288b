package com.quanevan.tyty.common.activity;

import static com.quanevan.service.common.ServiceRunnableTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.quanevan.service.common.Services;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.TcTestApp;
import com.quanevan.tyty.common.app.AppGlobals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Job 5: a learner who forgot the password gets an SMS code, sets a new password and is logged in with it. */
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordActivityTest {
    private static final String PHONE = "13800000003";

    @After
    public void tearDown() {
        backend.StandIn.stop();
    }

    @Test
    public void smsCodeResetsThePasswordAndLogsIn() throws Exception {
        TcTestApp.setupWithStartup();
        // The app's bootstrap (ti) registers the screens after each start-up answer; here the main screen is a tc one.
        AppGlobals.currentUserHolder = () -> AppGlobals.sessionHelper.mainActivity = RewardActivity.class;
        RetrievePasswordActivity activity = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.name_et)).setText(PHONE);
        activity.findViewById(R.id.verification_btn).performClick();
        String code = null;
        for (int i = 0; i < 100 && code == null; i++) {
            settle();
            code = backend.StandIn.lastSmsCode(PHONE, "password");
        }
        assertNotNull("the SMS code was asked for", code);

        ((EditText) activity.findViewById(R.id.code_et)).setText(code);
        ((EditText) activity.findViewById(R.id.pwd_et)).setText("newpass99");
        ((EditText) activity.findViewById(R.id.re_pwd_et)).setText("newpass99");
        activity.findViewById(R.id.conform_btn).performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            settle();
            next = shadowOf(activity).peekNextStartedActivity();
        }

        assertNotNull("the screen moves on to the main screen", next);
        assertEquals(RewardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        AuthResponse auth = call(cb -> Services.userService.login(true, "student01", "newpass99", cb));
        assertEquals(0, auth.code);
    }

    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(30);
    }
}
