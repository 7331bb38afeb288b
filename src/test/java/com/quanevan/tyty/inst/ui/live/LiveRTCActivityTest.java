package com.quanevan.tyty.inst.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SV2Room;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.activity.ShadowTIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 25: a teacher enters a one-to-one live lesson: its room is looked up by the lecture, then IM is logged in to;
 * the room screen too logs in to IM before it builds the room. With no IM service here (no IM signature or app id)
 * the login fails: the entry says so and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTIMManager.class)
public class LiveRTCActivityTest {

    @Before
    public void setUp() throws Exception {
        // The IM identity the account service issues to the teacher.
        AppRun.startBackend(seed -> seed.getAsJsonArray("users").get(1).getAsJsonObject().addProperty("txImUserId", "im_teacher01"));
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void roomClosesWhenTheImLoginFails() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        SLecture lecture = new SLecture();
        lecture.id = 9003;
        lecture.title = "Lesson 1";
        lecture.lectureType = eLectureType.one_to_one_live;
        lecture.classColorType = eClassColorType.standard;
        lecture.teacher = AppGlobals.userSession.profile.toSUser();
        lecture.startTime = "2026-01-05 09:00:00";
        lecture.endTime = "2026-01-05 09:45:00";
        // The lecture as the school arranged it; entering it (as the timetable's live button does) finds its room.
        backend.Store store = backend.StandIn.store();
        com.google.gson.JsonObject stored = new com.google.gson.Gson().toJsonTree(lecture).getAsJsonObject();
        store.collection("lectures").put("9003", stored);
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        com.quanevan.tyty.inst.ui.live_v2.LiveJoinHelper.enterLiveRoom((BaseActivity) main, lecture, (code, data) -> {
        });
        AppRun.settle(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > toasts, 100);
        String failure = solid.ren.skinlibrary.b.g.c(R.string.description_jrjs) + solid.ren.skinlibrary.b.g.c(R.string.description_s_bai);
        assertTrue("the room was found and the IM login failed: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith(failure));

        SV2Room room = new SV2Room();
        room.id = "r1";
        room.lectureId = "9003";
        room.cloudRoomId = "305";
        room.teacherId = lecture.teacher.userId;
        room.txGroupId = "g305";

        shadowOf(main).clearNextStartedActivities();
        LiveRTCActivity.start((BaseActivity) main, room, lecture, (code, data) -> {
        });
        AppRun.settle(() -> shadowOf(main).peekNextStartedActivity() != null, 50);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveRTCActivity.class.getName(), open.getComponent().getClassName());
        Activity live = AppRun.start(open);
        // The room is built only after the IM login; the account service issues no IM signature and
        // the IM app id comes only from the start-up answer's encoded keys, so the login fails.
        assertTrue("the screen closes when the IM login fails", live.isFinishing());
        assertNull("no room layout is built", live.findViewById(R.id.live_o2o_tea_container));
    }
}
