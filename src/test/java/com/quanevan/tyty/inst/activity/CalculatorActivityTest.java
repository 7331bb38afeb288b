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

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;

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
 * The user turns eye care on in the user centre's settings (15 minutes; the setting itself
 * sits behind the sum; the open settings then show it) and, with Wi-Fi in use, the rest lock (the
 * calculator) comes up once the time is over; only the right answer lifts it, and that restarts the
 * count. Off Wi-Fi the count restarts and no lock comes.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorActivityTest {
    private static final int[] OPTIONS = {R.id.calculator_body_option_one, R.id.calculator_body_option_two,
            R.id.calculator_body_option_three, R.id.calculator_body_option_foue};

    /** The screen the user is on when the rest lock comes (the user centre). */
    private Activity screen;
    private Intent lockIntent;
    private ActivityController<CalculatorActivity> lock;

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> { });
        Activity main = AppRun.mainScreen("student01", "student123");
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        // The user centre's settings: the eye-care row opens the sum first, then the setting.
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Tom"));
        screen = AppRun.start(shadowOf(main).getNextStartedActivity());
        AppRun.settle(() -> false, 10);
        View root = screen.getWindow().getDecorView();
        AppRun.tap(AppRun.find(root, "系统设置"));
        AppRun.settle(() -> false, 10);
        AppRun.tapRow(root, "护眼模式");
        Intent sum = shadowOf(screen).getNextStartedActivity();
        assertEquals(CalculatorActivity.class.getName(), sum.getComponent().getClassName());
        ActivityController<CalculatorActivity> first = Robolectric.buildActivity(CalculatorActivity.class, sum).setup().visible();
        answer(first.get());
        first.pause().stop().destroy();
        shadowOf(screen).receiveResult(sum, shadowOf(first.get()).getResultCode(), null);
        AppRun.settle(() -> AppRun.dialogShowing("十五分钟") != null, 100);
        AppRun.settle(() -> false, 6);
        View dialog = AppRun.dialogShowing("十五分钟").getWindow().getDecorView();
        AppRun.find(dialog, "十五分钟").performClick();
        AppRun.tap(AppRun.find(dialog, "确定"));
        assertEquals("eye care is on: 15 minutes", 1, AppGlobals.kidsSetting.eyeCareMode);
        AppRun.settle(() -> AppRun.findInRow(root, "护眼模式", "十五分钟") != null, 100);
        assertNotNull("the open settings show the mode chosen: " + AppRun.texts(root), AppRun.findInRow(root, "护眼模式", "十五分钟"));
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
     * answer).
     */
    private Activity restLock() throws Exception {
        AppRun.settle(() -> AppGlobals.kidsSetting.eyeCareModeTime > 0, 100);
        assertTrue("the monitor stamped the start", AppGlobals.kidsSetting.eyeCareModeTime > 0);
        AppRun.settle(() -> {
            long now = AppGlobals.appState.serverClock.getServerTime();
            if (AppGlobals.kidsSetting.eyeCareModeTime > now - 15 * 60 * 1000L) {
                AppGlobals.kidsSetting.eyeCareModeTime = now - 16 * 60 * 1000L;
            }
            return shadowOf(screen).peekNextStartedActivity() != null;
        }, 150);
        lockIntent = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the rest lock opened", lockIntent);
        assertEquals(CalculatorActivity.class.getName(), lockIntent.getComponent().getClassName());
        lock = Robolectric.buildActivity(CalculatorActivity.class, lockIntent).setup().visible();
        return lock.get();
    }

    @Test
    public void rightAnswerLiftsTheLockAndRestartsTheCount() throws Exception {
        Activity lock = restLock();
        answer(lock);

        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        shadowOf(screen).receiveResult(lockIntent, Activity.RESULT_OK, null);
        assertEquals("the count starts again", 0, AppGlobals.kidsSetting.eyeCareModeTime);
    }

    /** Taps the two digits of the sum's answer. */
    private static void answer(Activity lock) {
        int answer = Integer.parseInt(text(lock, R.id.calculator_body_topic_dividend))
                / Integer.parseInt(text(lock, R.id.calculator_body_topic_divisor));
        tap(lock, answer / 10);
        tap(lock, answer % 10);
    }

    @Test
    public void wrongAnswerOrBackKeepsTheLock() throws Exception {
        Activity lock = restLock();
        int answer = Integer.parseInt(text(lock, R.id.calculator_body_topic_dividend))
                / Integer.parseInt(text(lock, R.id.calculator_body_topic_divisor));
        tapOtherThan(lock, answer / 10);
        tap(lock, answer % 10);

        assertFalse(lock.isFinishing());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.calculator_body_topic_error).getVisibility());
        assertEquals("?", text(lock, R.id.calculator_body_topic_quotient));
        assertTrue("the lock takes the back key", lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse("back does not lift the lock", lock.isFinishing());
    }

    @Test
    public void offWifiTheCountRestartsAndNoLockComes() throws Exception {
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(mobile);
        AppGlobals.kidsSetting.eyeCareModeTime = AppGlobals.appState.serverClock.getServerTime() - 16 * 60 * 1000L;
        AppRun.settle(() -> AppGlobals.kidsSetting.eyeCareModeTime == 0, 100);
        AppRun.settle(() -> shadowOf(screen).peekNextStartedActivity() != null, 30);

        assertEquals("the count restarts", 0, AppGlobals.kidsSetting.eyeCareModeTime);
        assertNull("no lock off Wi-Fi", shadowOf(screen).peekNextStartedActivity());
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
