package com.quanevan.tyty.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quanevan.service.common.global.ServiceLocator;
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

/** Job 1: the splash loads the start-up answer from the server and then opens the main screen. */
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class SplashActivityBaseTest {

    /** The launcher's splash (kids INSTInitActivity) with its layout. */
    public static class Splash extends InitActivity {
        public Splash() {
            super(R.layout.splash, R.id.splash_iv, R.id.splash_iv_bg);
        }
    }

    @After
    public void tearDown() {
        backend.StandIn.stop();
    }

    @Test
    public void startupAnswerIsLoadedAndTheMainScreenOpens() throws Exception {
        TcTestApp.setupWithBackend();
        // The app's bootstrap (ti) registers the screens after each start-up answer; here the main screen is a tc one.
        AppGlobals.currentUserHolder = () -> AppGlobals.sessionHelper.mainActivity = RewardActivity.class;

        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            next = shadowOf(splash).peekNextStartedActivity();
        }

        assertNotNull("the splash moves on", next);
        assertEquals(RewardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(ServiceLocator.urls.UserServiceBaseUrl.startsWith("http://127.0.0.1:"));
    }
}
