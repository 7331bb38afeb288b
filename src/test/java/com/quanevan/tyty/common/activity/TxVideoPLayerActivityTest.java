package com.quanevan.tyty.common.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import backend.StandIn;
import backend.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.inst.activity.AppRun;

import com.quanevan.tyty.inst.ui.PeopleSeed;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's live lesson that has ended shows its replay button in the teacher's timetable (the course
 * screen's timetable tab); the button plays the lesson's recording in the replay screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TxVideoPLayerActivityTest {

    @Before
    public void setUp() throws Exception {
        // Members are passed as "id:role" strings: 10002 as the class teacher, 10003 as a member.
        AppRun.startBackend(seed -> PeopleSeed.addClass(seed, "501", "Class A", "10002:groupTeacher", "10003:groupMember"));
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void replayUrlIsLoadedIntoThePlayer() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        Store store = StandIn.store();
        // The date uses the device's default zone; the start and end times carry today's date so
        // the lecture falls in today's timetable.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // The test compares this exact string with the player's URI, so it must reach the
        // VideoView unchanged.
        String url = "http://127.0.0.1:18080/replay/lesson-7.mp4";
        // The lecture given this morning, with the recording the live service kept of it.
        JsonObject lecture = new JsonObject();
        lecture.addProperty("id", 9007);
        lecture.addProperty("title", "Lesson 7");
        lecture.addProperty("courseTitle", "Phonics Live");
        lecture.addProperty("lectureType", "one_to_many_live");
        lecture.addProperty("lectureStatus", "done");
        lecture.addProperty("groupId", "501");
        lecture.addProperty("groupName", "Class A");
        lecture.addProperty("startTime", today + " 00:00:00");
        lecture.addProperty("endTime", today + " 00:45:00");
        // The teacher field is the store's public view of the logged-in teacher, so the lecture is
        // his own.
        lecture.add("teacher", store.publicUser(store.findUser("teacher01")));
        JsonObject record = new JsonObject();
        record.addProperty("videoUrl", url);
        JsonArray records = new JsonArray();
        records.add(record);
        lecture.add("records", records);
        // The key matches the lecture's id 9007.
        store.collection("lectures").put("9007", lecture);

        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Timetable"));
        Activity courses = AppRun.start(AppRun.waitForNext(main));
        View root = courses.getWindow().getDecorView();
        // The tab label is read from the inst module's string resource, so it matches whatever the
        // screen displays.
        AppRun.tap(AppRun.find(root, courses.getString(com.quanevan.tyty.inst.R.string.button_kcb)));
        AppRun.settle(() -> AppRun.shows(root, "Lesson 7"), 100);
        // findInRow climbs from "Lesson 7" to its list or recycler row and searches only there, so
        // another lesson's replay button cannot match.
        AppRun.findInRow(root, "Lesson 7", courses.getString(com.quanevan.tyty.inst.R.string.button_gkhf)).performClick();
        Intent open = AppRun.waitForNext(courses);
        assertEquals(TxVideoPLayerActivity.class.getName(), open.getComponent().getClassName());

        Activity player = AppRun.start(open);
        ViewGroup view = player.findViewById(R.id.videoplayer_view);
        // The player's container is expected to hold the VideoView as its first child; anything
        // else fails the cast.
        VideoView video = (VideoView) view.getChildAt(0);
        assertEquals(url, shadowOf(video).getVideoURIString());
    }
}
