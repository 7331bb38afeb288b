/*
 * Robolectric tests of switching campus from the home screen. setUp adds a second institution,
 * 1002, copied from the first with the title Second Campus, the course Piano and parent 1001, and
 * gives the user at index 1 both ids. The first test taps the campus switch, picks Second Campus
 * and then its Piano subject, and hands the list's result back to the home screen. It then checks
 * the stored institution code and that the reopened home screen names the new campus. The second
 * test stops the backend before the campus is tapped, so the subject must be listed even though
 * its count request fails.
 */
package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import backend.StandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A teacher of two campuses switches the app to the other campus from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SwitchCampusActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
            // deepCopy keeps all other fields of the first institution, so the new campus differs
            // only in the fields set below.
            JsonObject second = seed.getAsJsonArray("institutions").get(0).getAsJsonObject().deepCopy();
            second.addProperty("id", "1002");
            second.addProperty("code", "1002");
            second.addProperty("title", "Second Campus");
            second.addProperty("courseName", "Piano");
            second.addProperty("parentId", "1001");
            seed.getAsJsonArray("institutions").add(second);
            JsonArray both = new JsonArray();
            both.add("1001");
            both.add("1002");
            // The user at index 1 must be teacher01, because both tests log in as teacher01 and
            // expect two campuses to be listed.
            seed.getAsJsonArray("users").get(1).getAsJsonObject().add("instIds", both);
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void teacherSwitchesToTheOtherCampus() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        main.findViewById(R.id.switch_school_tv).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertNotNull("the campus list opened", open);
        assertEquals(SwitchCampusActivity.class.getName(), open.getComponent().getClassName());

        Activity campuses = AppRun.start(open);
        // The campus list loads after the screen starts, so the test waits for the Second Campus
        // row before tapping it.
        AppRun.settle(() -> AppRun.find(campuses.getWindow().getDecorView(), "Second Campus") != null, 100);
        View second = AppRun.find(campuses.getWindow().getDecorView(), "Second Campus");
        assertNotNull("the second campus is listed: " + AppRun.texts(campuses.getWindow().getDecorView()), second);
        AppRun.tap(second);
        AppRun.settle(() -> AppRun.find(campuses.getWindow().getDecorView(), "Piano") != null, 100);
        View piano = AppRun.find(campuses.getWindow().getDecorView(), "Piano");
        assertNotNull("the second campus's subject is listed: " + AppRun.texts(campuses.getWindow().getDecorView()), piano);
        AppRun.tap(piano);
        // Tapping a subject finishes the campus list at once, without any wait.
        assertTrue(campuses.isFinishing());

        // The list's result code and result intent are delivered by hand, because Robolectric does
        // not pass them back on its own.
        shadowOf(main).receiveResult(open, shadowOf(campuses).getResultCode(), shadowOf(campuses).getResultIntent());
        // The home screen responds to the result by starting a new home screen for the chosen
        // campus.
        Intent again = AppRun.waitForNext(main);

        assertNotNull("the home screen is opened again for the new campus", again);
        // The new campus's code, 1002, is stored before the reopened home screen starts.
        assertEquals("1002", AppGlobals.appState.userConfig.institutionCode);
        Activity home = AppRun.start(again);
        AppRun.settle(() -> AppRun.shows(home.getWindow().getDecorView(), "Second Campus"), 100);
        assertTrue("the home screen names the new campus", AppRun.shows(home.getWindow().getDecorView(), "Second Campus"));
    }

    @Test
    public void otherCampusListsItsSubjectsWhenTheirCountsFail() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        main.findViewById(R.id.switch_school_tv).performClick();
        Activity campuses = AppRun.start(shadowOf(main).getNextStartedActivity());
        AppRun.settle(() -> AppRun.find(campuses.getWindow().getDecorView(), "Second Campus") != null, 100);
        // The network goes down: the second campus's count request fails.
        StandIn.stop();
        // This tap comes after the stop, while the rows loaded earlier are still on screen.
        AppRun.tap(AppRun.find(campuses.getWindow().getDecorView(), "Second Campus"));
        // Piano must still appear even though no count came back for the campus.
        AppRun.settle(() -> AppRun.find(campuses.getWindow().getDecorView(), "Piano") != null, 100);
        assertNotNull("the second campus's subject is listed: " + AppRun.texts(campuses.getWindow().getDecorView()),
                AppRun.find(campuses.getWindow().getDecorView(), "Piano"));
    }
}
