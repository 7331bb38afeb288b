/*
 * Robolectric test of the role picker that the login screen opens for a super manager. pick starts
 * the picker from an intent, taps a role card and the confirm label, then starts the main activity
 * that the picker opens and waits for its requests. The test logs in as admin01, picks the teacher
 * role and checks the session role and a teacher's card. It then goes through the user centre's
 * system settings back to the picker and picks the manager role.
 */
package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.tyty.common.app.AppGlobals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The institution's super manager logs in, picks to enter the app as a teacher, and later
 * switches back to the manager from the user centre's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectRoleBySuperManagerActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> { });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    /** Taps the role's card and the confirm button of the picker; the screen it opens. */
    private static Activity pick(Intent open, String role) throws Exception {
        Activity picker = AppRun.start(open);
        AppRun.tap(AppRun.find(picker.getWindow().getDecorView(), role));
        AppRun.tap(AppRun.find(picker.getWindow().getDecorView(), "确定"));
        // The main screen may open after a delay, so the test waits for the next started intent
        // instead of reading it at once.
        Intent next = AppRun.waitForNext(picker);
        assertNotNull("the picker opened nothing", next);
        // The expected target is whatever main activity class the session helper names.
        assertEquals(AppGlobals.sessionHelper.mainActivity.getName(), next.getComponent().getClassName());
        Activity main = AppRun.start(next);
        AppRun.settle(() -> false, 20);
        // Outstanding requests finish here, so the home cards match the picked role.
        AppRun.settleRequests();
        return main;
    }

    @Test
    public void managerLogsInAsTeacherAndSwitchesBack() throws Exception {
        Intent next = AppRun.logIn(AppRun.loginScreen(), "admin01", "admin123");
        assertNotNull("the login screen opened nothing", next);
        assertEquals(SelectRoleBySuperManagerActivity.class.getName(), next.getComponent().getClassName());
        // The login does not complete until a role is picked, so isUserLoggedIn is still false at
        // this point.
        assertFalse("not logged in before a role is picked", AppGlobals.isUserLoggedIn());

        Activity main = pick(next, "老师");
        assertEquals(eGroupRole.groupTeacher, AppGlobals.userSession.profile.role);
        // The failure message lists the home screen's texts, so a failure shows which cards did
        // appear.
        assertTrue("a teacher's cards: " + AppRun.texts(main.getWindow().getDecorView()), AppRun.shows(main.getWindow().getDecorView(), "Timetable"));

        // Manager Wang is admin01's name on the home screen, and tapping it opens the user centre.
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Manager Wang"));
        Activity centre = AppRun.start(shadowOf(main).getNextStartedActivity());
        AppRun.settle(() -> false, 10);
        View root = centre.getWindow().getDecorView();
        AppRun.tap(AppRun.find(root, "系统设置"));
        AppRun.settle(() -> false, 10);
        // The switch row sits in the settings list that the tap above opened, so the same root is
        // searched again.
        AppRun.tapRow(root, "切换角色");
        next = shadowOf(centre).getNextStartedActivity();
        assertEquals(SelectRoleBySuperManagerActivity.class.getName(), next.getComponent().getClassName());

        Activity home = pick(next, "校长");
        // Picking the manager's card sets the role to groupAdmin, and the home screen then shows
        // the Class management card.
        assertEquals(eGroupRole.groupAdmin, AppGlobals.userSession.profile.role);
        assertTrue("the manager's cards: " + AppRun.texts(home.getWindow().getDecorView()), AppRun.shows(home.getWindow().getDecorView(), "Class management"));
    }
}
