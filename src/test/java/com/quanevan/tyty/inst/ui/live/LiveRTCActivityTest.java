package com.quanevan.tyty.inst.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SV2Room;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.activity.ShadowTIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Job 25: a teacher enters today's one-to-many live lesson from the week timetable (the course screen's timetable
 * button): its room is looked up by the lecture, then IM is logged in to; the room screen too logs in to IM before
 * it builds the room. With no IM service here (no IM signature or app id) the login fails: the entry says so and
 * the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTIMManager.class)
public class LiveRTCActivityTest {

    @Before
    public void setUp() throws Exception {
        // The IM identity the account service issues to the teacher.
        AppRun.startBackend(seed -> {
            seed.getAsJsonArray("users").get(1).getAsJsonObject().addProperty("txImUserId", "im_teacher01");
            com.quanevan.tyty.inst.ui.PeopleSeed.addClass(seed, "501", "Class A", "10002:groupTeacher", "10003:groupMember");
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void roomClosesWhenTheImLoginFails() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        // The lecture as the school arranged it, late today.
        backend.Store store = backend.StandIn.store();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        JsonObject stored = new JsonObject();
        stored.addProperty("id", 9003);
        stored.addProperty("title", "Live Lesson 1");
        stored.addProperty("courseTitle", "Phonics Live");
        stored.addProperty("lectureType", "one_to_many_live");
        stored.addProperty("lectureStatus", "not_start");
        stored.addProperty("groupId", "501");
        stored.addProperty("groupName", "Class A");
        stored.addProperty("startTime", today + " 23:58:00");
        stored.addProperty("endTime", today + " 23:59:00");
        stored.add("teacher", store.publicUser(store.findUser("teacher01")));
        store.collection("lectures").put("9003", stored);

        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Timetable"));
        Activity courses = AppRun.start(AppRun.waitForNext(main));
        View coursesRoot = courses.getWindow().getDecorView();
        AppRun.tap(AppRun.find(coursesRoot, courses.getString(R.string.button_kcb)));
        AppRun.settle(() -> AppRun.shows(coursesRoot, "Live Lesson 1"), 50);
        AppRun.find(coursesRoot, courses.getString(R.string.button_k_biao)).performClick();
        Activity week = AppRun.start(AppRun.waitForNext(courses));
        View root = week.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.shows(root, "Live Lesson 1"), 50);
        // The teacher lets the app use the camera, the microphone and the phone state when asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
        int toasts = ShadowToast.shownToastCount();
        AppRun.findInRow(root, "Live Lesson 1", week.getString(R.string.button_gotoclass)).performClick();
        // Not on Wi-Fi (the phone's mobile network): the teacher goes on.
        AppRun.settle(() -> AppRun.shownDialog() != null, 20);
        AppRun.find(AppRun.shownDialog().getWindow().getDecorView(), week.getString(R.string.button_j_xu)).performClick();
        AppRun.settle(() -> ShadowToast.shownToastCount() > toasts, 100);
        String failure = solid.ren.skinlibrary.b.g.c(R.string.description_jrjs) + solid.ren.skinlibrary.b.g.c(R.string.description_s_bai);
        assertTrue("the room was found and the IM login failed: " + ShadowToast.getTextOfLatestToast(),
                ShadowToast.getTextOfLatestToast().startsWith(failure));
        assertNull("no room is opened", shadowOf(week).getNextStartedActivity());

        // The room screen as the entry starts it once the IM login succeeds (the room the stand-in gives the lecture).
        SLecture lecture = new com.google.gson.Gson().fromJson(stored, SLecture.class);
        SV2Room room = new SV2Room();
        room.id = "9003";
        room.lectureId = "9003";
        room.cloudRoomId = "305";
        room.teacherId = lecture.teacher.userId;
        room.txGroupId = "g305";
        LiveRTCActivity.start((BaseActivity) week, room, lecture, (code, data) -> {
        });
        AppRun.settle(() -> shadowOf(week).peekNextStartedActivity() != null, 50);
        Intent open = shadowOf(week).getNextStartedActivity();
        assertEquals(LiveRTCActivity.class.getName(), open.getComponent().getClassName());
        Activity live = AppRun.start(open);
        // The room is built only after the IM login; the account service issues no IM signature and
        // the IM app id comes only from the start-up answer's encoded keys, so the login fails.
        assertTrue("the screen closes when the IM login fails", live.isFinishing());
        assertNull("no room layout is built", live.findViewById(R.id.live_o2o_tea_container));
    }
}
