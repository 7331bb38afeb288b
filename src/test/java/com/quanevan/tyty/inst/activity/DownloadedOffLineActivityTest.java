package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.common.app.AppGlobals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 12: without a network the app opens in offline mode and its content card lists the downloads. */
@RunWith(RobolectricTestRunner.class)
public class DownloadedOffLineActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> { });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void offlineHomeOpensTheDownloadedContent() throws Exception {
        AppRun.mainScreen("student01", "student123");
        // The device loses its network; the app is started again.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity splash = AppRun.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent next = AppRun.waitForNext(splash);
        assertNotNull("the splash opened nothing", next);
        assertEquals(AppGlobals.sessionHelper.mainActivity.getName(), next.getComponent().getClassName());
        Activity main = AppRun.start(next);
        AppRun.settle(() -> false, 20);
        assertFalse("the app is in offline mode", AppGlobals.appState.isStarted());

        View card = AppRun.find(main.getWindow().getDecorView(), "Learn");
        assertNotNull("the home keeps its cards offline: " + AppRun.texts(main.getWindow().getDecorView()), card);
        AppRun.tap(card);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(DownloadedOffLineActivity.class.getName(), open.getComponent().getClassName());
        Activity downloads = AppRun.start(open);
        assertTrue(AppRun.shows(downloads.getWindow().getDecorView(), solid.ren.skinlibrary.b.g.c(com.quanevan.tyty.inst.R.string.title_yxznr)));
    }
}
