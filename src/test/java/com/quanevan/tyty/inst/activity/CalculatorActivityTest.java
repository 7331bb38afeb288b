package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.activity.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Job 69: with eye care on (15 minutes) and Wi-Fi in use, the rest lock (the calculator) comes up
 * once the time is over; only the right answer lifts it, and that restarts the count. Off Wi-Fi
 * the count restarts and no lock comes.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorActivityTest {
    private static final int[] OPTIONS = {com.quanevan.tyty.common.R.id.calculator_body_option_one, com.quanevan.tyty.common.R.id.calculator_body_option_two,
            com.quanevan.tyty.common.R.id.calculator_body_option_three, com.quanevan.tyty.common.R.id.calculator_body_option_foue};

    private MainActivity main;
    private Intent lockIntent;
    private ActivityController<CalculatorActivity> lock;

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> { });
        main = (MainActivity) AppRun.mainScreen("student01", "student123");
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        // What the eye-care setting dialog stores for "15 minutes".
        AppGlobals.kidsSetting.eyeCareMode = 1;
    }

    @After
    public void tearDown() throws Exception {
        // The lock screen's own watch timer stops only with the screen.
        if (lock != null) {
            lock.pause().stop().destroy();
        }
        // The setting is kept on the device (the monitor saves it with each stamp): off again.
        AppGlobals.kidsSetting.eyeCareMode = 0;
        AppGlobals.kidsSetting.save();
        AppRun.stopBackend();
    }

    /**
     * Lets the monitor stamp the start of use, lets 16 minutes pass and returns the lock screen it
     * opens. The start is moved back rather than the clock forward (the clock follows each server
     * answer), and moved again after any later stamp: monitors of the earlier tests' app starts
     * still run in this JVM and stamp once each.
     */
    private Activity restLock() throws Exception {
        AppRun.settle(() -> AppGlobals.kidsSetting.eyeCareModeTime > 0, 100);
        assertTrue("the monitor stamped the start", AppGlobals.kidsSetting.eyeCareModeTime > 0);
        AppRun.settle(() -> {
            long now = AppGlobals.appState.serverClock.getServerTime();
            if (AppGlobals.kidsSetting.eyeCareModeTime > now - 15 * 60 * 1000L) {
                AppGlobals.kidsSetting.eyeCareModeTime = now - 16 * 60 * 1000L;
            }
            return shadowOf(main).peekNextStartedActivity() != null;
        }, 150);
        lockIntent = shadowOf(main).getNextStartedActivity();
        assertNotNull("the rest lock opened", lockIntent);
        assertEquals(CalculatorActivity.class.getName(), lockIntent.getComponent().getClassName());
        lock = Robolectric.buildActivity(CalculatorActivity.class, lockIntent).setup().visible();
        return lock.get();
    }

    @Test
    public void rightAnswerLiftsTheLockAndRestartsTheCount() throws Exception {
        Activity lock = restLock();
        int dividend = Integer.parseInt(text(lock, com.quanevan.tyty.common.R.id.calculator_body_topic_dividend));
        int divisor = Integer.parseInt(text(lock, com.quanevan.tyty.common.R.id.calculator_body_topic_divisor));
        int answer = dividend / divisor;
        tap(lock, answer / 10);
        tap(lock, answer % 10);

        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        shadowOf(main).receiveResult(lockIntent, Activity.RESULT_OK, null);
        assertEquals("the count starts again", 0, AppGlobals.kidsSetting.eyeCareModeTime);
    }

    @Test
    public void wrongAnswerOrBackKeepsTheLock() throws Exception {
        Activity lock = restLock();
        int answer = Integer.parseInt(text(lock, com.quanevan.tyty.common.R.id.calculator_body_topic_dividend))
                / Integer.parseInt(text(lock, com.quanevan.tyty.common.R.id.calculator_body_topic_divisor));
        tapOtherThan(lock, answer / 10);
        tap(lock, answer % 10);

        assertFalse(lock.isFinishing());
        assertEquals(View.VISIBLE, lock.findViewById(com.quanevan.tyty.common.R.id.calculator_body_topic_error).getVisibility());
        assertEquals("?", text(lock, com.quanevan.tyty.common.R.id.calculator_body_topic_quotient));
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse("back does not lift the lock", lock.isFinishing());
    }

    @Test
    public void offWifiTheCountRestartsAndNoLockComes() throws Exception {
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(mobile);
        AppGlobals.kidsSetting.eyeCareModeTime = AppGlobals.appState.serverClock.getServerTime() - 16 * 60 * 1000L;
        AppRun.settle(() -> AppGlobals.kidsSetting.eyeCareModeTime == 0, 100);
        AppRun.settle(() -> shadowOf(main).peekNextStartedActivity() != null, 30);

        assertEquals("the count restarts", 0, AppGlobals.kidsSetting.eyeCareModeTime);
        assertNull("no lock off Wi-Fi", shadowOf(main).peekNextStartedActivity());
    }

    private static void tapOtherThan(Activity a, int digit) {
        for (int id : OPTIONS) {
            if (!text(a, id).equals(String.valueOf(digit))) {
                a.findViewById(id).performClick();
                return;
            }
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps an option showing the digit (the question always offers both digits of its answer). */
    private static void tap(Activity a, int digit) {
        for (int id : OPTIONS) {
            if (text(a, id).equals(String.valueOf(digit))) {
                a.findViewById(id).performClick();
                return;
            }
        }
    }
}
