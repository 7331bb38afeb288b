package com.quanevan.tyty.inst.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import backend.StandIn;
import backend.Store;
import com.google.gson.JsonObject;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.activity.ShadowTIMManager;

import com.quanevan.tyty.inst.ui.PeopleSeed;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A teacher enters today's one-to-many live lesson from the week timetable (the course screen's timetable
 * button), a learner his one-to-one lesson from his own timetable (the school shows learners the Timetable card).
 * The room is looked up by the lecture; the app logs in to IM with the signature the account service issued (the
 * SDK's native part is the test's shadow, which checks it as the IM host does) and joins the room's IM group; the
 * room screen is built, sets up the whiteboard and enters the RTC room. With no RTC service here (the stand-in fails
 * the entry) the screen then closes, as its code does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowTIMManager.class, ShadowTIMManager.Group.class, ShadowTIMManager.Conversation.class, ShadowTIMManager.Handle.class})
public class LiveRTCActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
            PeopleSeed.addClass(seed, "501", "Class A", "10002:groupTeacher", "10003:groupMember");
            JsonObject card = new JsonObject();
            card.addProperty("id", "studentPage_course");
            card.addProperty("index", 0);
            card.addProperty("itemName", "Timetable");
            card.addProperty("itemActionType", "course");
            card.addProperty("itemLocation", "middle");
            card.addProperty("pageType", "studentPage");
            AppRun.institution(seed).getAsJsonObject("appPages").getAsJsonArray("items").add(card);
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void teacherOpensTheOneToManyRoom() throws Exception {
        lecture("9003", "Live Lesson 1", "one_to_many_live");
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Timetable"));
        Activity courses = AppRun.start(AppRun.waitForNext(main));
        View coursesRoot = courses.getWindow().getDecorView();
        AppRun.tap(AppRun.find(coursesRoot, courses.getString(R.string.button_kcb)));
        AppRun.settle(() -> AppRun.shows(coursesRoot, "Live Lesson 1"), 50);
        AppRun.find(coursesRoot, courses.getString(R.string.button_k_biao)).performClick();
        Activity week = AppRun.start(AppRun.waitForNext(courses));

        Activity live = enter(week, "Live Lesson 1");
        View room = live.getWindow().getDecorView();
        assertTrue("the teacher's room with its class controls: " + AppRun.texts(room),
                AppRun.shows(room, "Teacher Zhao") && AppRun.find(room, live.getString(R.string.button_jskc)) != null);
        assertReachedRtcAndWhiteboard(live);
    }

    @Test
    public void learnerOpensTheOneToOneRoom() throws Exception {
        // Before the login: the learner's profile then says he has a timetable, and the school's card shows.
        lecture("9004", "Live Lesson 2", "one_to_one_live");
        Activity main = AppRun.mainScreen("student01", "student123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Timetable"));
        Activity courses = AppRun.start(AppRun.waitForNext(main));
        View coursesRoot = courses.getWindow().getDecorView();
        AppRun.tap(AppRun.find(coursesRoot, courses.getString(R.string.button_kcb)));
        AppRun.settle(() -> AppRun.find(coursesRoot, courses.getString(R.string.button_wdkb)) != null, 50);
        AppRun.tap(AppRun.find(coursesRoot, courses.getString(R.string.button_wdkb)));
        Activity mine = AppRun.start(AppRun.waitForNext(courses));

        Activity live = enter(mine, "Live Lesson 2");
        View room = live.getWindow().getDecorView();
        assertTrue("the teacher's and the learner's tiles: " + AppRun.texts(room),
                AppRun.shows(room, "Teacher Zhao") && AppRun.shows(room, "Tom"));
        assertReachedRtcAndWhiteboard(live);
    }

    /** The school's live lecture of class 501 that teacher01 gives, begun a minute ago. */
    private static void lecture(String id, String title, String type) {
        Store store = StandIn.store();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        JsonObject stored = new JsonObject();
        stored.addProperty("id", Integer.parseInt(id));
        stored.addProperty("title", title);
        stored.addProperty("courseTitle", "Phonics Live");
        stored.addProperty("lectureType", type);
        stored.addProperty("lectureStatus", "not_start");
        stored.addProperty("groupId", "501");
        stored.addProperty("groupName", "Class A");
        stored.addProperty("startTime", format.format(new Date(System.currentTimeMillis() - 60000)));
        stored.addProperty("endTime", format.format(new Date(System.currentTimeMillis() + 45 * 60000)));
        stored.add("teacher", store.publicUser(store.findUser("teacher01")));
        store.collection("lectures").put(id, stored);
    }

    /**
     * Taps "enter the class" in the timetable's row of the lecture, lets the app use the camera, microphone and phone
     * state, goes on on the mobile network when asked; the room screen that opens, started.
     */
    private static Activity enter(Activity timetable, String title) throws Exception {
        View root = timetable.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.shows(root, title), 50);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
        AppRun.findInRow(root, title, timetable.getString(R.string.button_gotoclass)).performClick();
        AppRun.settle(() -> AppRun.dialogShowing(timetable.getString(R.string.button_j_xu)) != null, 20);
        AppRun.find(AppRun.dialogShowing(timetable.getString(R.string.button_j_xu)).getWindow().getDecorView(), timetable.getString(R.string.button_j_xu)).performClick();
        Intent open = AppRun.waitForNext(timetable);
        assertNotNull("no room opened: " + ShadowToast.getTextOfLatestToast(), open);
        assertEquals(LiveRTCActivity.class.getName(), open.getComponent().getClassName());
        return AppRun.start(open);
    }

    /** The room set up the whiteboard for the live app of the start-up keys and tried the RTC room, then closed. */
    private static void assertReachedRtcAndWhiteboard(Activity live) {
        assertTrue("the whiteboard was set up", logged("白板初始化,sdkAppId:1400001001"));
        assertTrue("the RTC room was entered and failed", logged("直播异常：TRTC进入房间失败"));
        assertTrue("the room closes without an RTC service", live.isFinishing());
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg != null && item.msg.contains(text));
    }
}
