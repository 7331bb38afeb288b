/*
 * Logs a user in to the chat service, builds the splash screen under Robolectric, lets it run
 * until it queues another screen, and checks that the queued screen is MainActivity and that the
 * splash finishes itself. The logout after each test clears the login from the shared
 * EMChatManager singleton.
 */
package com.easemob.chatui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.quanevan.tyty.inst.activity.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat kit's splash: a user who is still logged in to chat goes on to the chat home.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void tearDown() {
        // The chat manager is a singleton, so logging out here keeps this test's login from
        // reaching any test that runs after it.
        EMChatManager.getInstance().logout();
    }

    @Test
    public void loggedInUserGoesOnToTheChatHome() throws Exception {
        // The callbacks are empty, so the test does not wait on them; it only checks what the
        // splash does once it is built.
        EMChatManager.getInstance().login("student01", "student123", new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash may start the next screen after a delay, so the main thread runs for up to 50
        // turns until an intent is queued. Peeking leaves that intent in place for
        // getNextStartedActivity below.
        AppRun.settle(() -> shadowOf(splash).peekNextStartedActivity() != null, 50);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash goes on", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("the splash is closed", splash.isFinishing());
    }
}
