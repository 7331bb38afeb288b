package com.quanevan.service.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.MessageApi;
import backend.StandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.PeopleSeed;
import com.quanevan.tyty.inst.ui.msgcenter.MessageCenterActivity;

import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * The red dots that MessageService fetches for the home screen. A school notice the student
 * has not seen puts a dot on the home screen's Messages entry until the message centre shows it, and so does one posted
 * while the app is open; a task to check puts a dot on the class card, and so does a post to the class circle on
 * either home's class entry.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    /** The Messages entry's red dot on the home screen. */
    private static View messagesDot(Activity main) {
        View entry = AppRun.find(main.getWindow().getDecorView(), "Messages");
        assertNotNull("the home screen shows the Messages entry: " + AppRun.texts(main.getWindow().getDecorView()), entry);
        return ((View) entry.getParent()).findViewById(R.id.main_menu_item_rdt);
    }

    @Test
    public void schoolNoticeDotStaysOnTheMessagesEntryUntilTheNoticeIsShown() throws Exception {
        AppRun.startBackend(seed -> {
            JsonObject notice = new JsonObject();
            notice.addProperty("id", "601");
            notice.addProperty("momentType", "inst_notice");
            notice.addProperty("targetType", "institution");
            notice.addProperty("instId", "1001");
            notice.addProperty("authorId", "10001");
            notice.addProperty("title", "School opens on Monday");
            notice.addProperty("date", "2026-09-01 08:00:00");
            notice.add("likes", new JsonArray());
            PeopleSeed.collection(seed, "moments").add(notice);
            // The dot the notice raised for student01 (10003).
            JsonObject dot = new JsonObject();
            dot.addProperty("id", "602");
            dot.addProperty("userId", "10003");
            dot.addProperty("dotType", "inst_notice");
            PeopleSeed.collection(seed, "dots").add(dot);
        });
        Activity main = AppRun.mainScreen("student01", "student123");
        assertTrue("the unseen notice shows a dot", messagesDot(main).isShown());

        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Messages"));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), open.getComponent().getClassName());
        Activity centre = AppRun.start(open);
        AppRun.settle(() -> AppRun.shows(centre.getWindow().getDecorView(), "School opens on Monday"), 100);
        assertTrue(AppRun.shows(centre.getWindow().getDecorView(), "School opens on Monday"));
        centre.onBackPressed();
        AppRun.settle(() -> !messagesDot(main).isShown() && StandIn.store().collection("dots").isEmpty(), 100);

        assertFalse("the notice was seen: no dot", messagesDot(main).isShown());
        assertTrue("the server was told", StandIn.store().collection("dots").isEmpty());
        // The list's next page, still loading as he left, is answered first: each page it loads clears the notice dots.
        AppRun.settleRequests();

        // The school posts another notice while the app is open; the home screen looks for dots again within the hour.
        JsonObject later = StandIn.store().collection("moments").get("601").deepCopy();
        later.addProperty("id", "603");
        later.addProperty("title", "Sports day on Friday");
        StandIn.store().collection("moments").put("603", later);
        MessageApi.post(StandIn.store(), "10003", "inst_notice", null, null, null, null);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(60));
        shadowOf(Looper.getMainLooper()).idle();
        AppRun.settle(() -> messagesDot(main).isShown(), 100);
        assertTrue("the new notice shows a dot again", messagesDot(main).isShown());
    }

    @Test
    public void taskToCheckPutsADotOnTheClassCard() throws Exception {
        AppRun.startBackend(seed -> {
            PeopleSeed.addClass(seed, "g1", "Class 1A", "10002:groupTeacher", "10003:groupMember");
            // The dot the teacher's check of a hand-in raised for student01 (10003).
            JsonObject dot = new JsonObject();
            dot.addProperty("id", "603");
            dot.addProperty("userId", "10003");
            dot.addProperty("dotType", "check_task");
            PeopleSeed.collection(seed, "dots").add(dot);
        });
        Activity main = AppRun.mainScreen("student01", "student123");
        // The push library the app starts has nothing to tell the learner.
        assertEquals("toasted at start: " + ShadowToast.getTextOfLatestToast(), 0, ShadowToast.shownToastCount());
        View card = AppRun.find(main.getWindow().getDecorView(), "My class");
        assertNotNull("the home screen shows the class card: " + AppRun.texts(main.getWindow().getDecorView()), card);
        TextView count = ((View) card.getParent()).findViewById(R.id.main_big_item_rdt);
        AppRun.settle(() -> count.isShown(), 100);

        assertTrue("the class card shows the dot", count.isShown());
        assertEquals("a plain dot, no number", "", count.getText().toString());
    }

    @Test
    public void classCirclePostPutsADotOnTheOldHomesClassEntry() throws Exception {
        assertTrue("the old home's class entry shows the class circle's dot", classCircleDotShown(false));
    }

    @Test
    public void classCirclePostPutsADotOnTheNewHomesClassCard() throws Exception {
        assertTrue("the new home's class card shows the class circle's dot", classCircleDotShown(true));
    }

    /** A teacher's post to the class circle raised a dot for student01, who then opens the school's home. */
    private static boolean classCircleDotShown(boolean newHome) throws Exception {
        AppRun.startBackend(seed -> {
            AppRun.institution(seed).addProperty("useNewHomepage", newHome);
            PeopleSeed.addClass(seed, "g1", "Class 1A", "10002:groupTeacher", "10003:groupMember");
            JsonObject dot = new JsonObject();
            dot.addProperty("id", "604");
            dot.addProperty("userId", "10003");
            dot.addProperty("dotType", "class_cycle");
            dot.addProperty("groupId", "g1");
            PeopleSeed.collection(seed, "dots").add(dot);
        });
        Activity main = AppRun.mainScreen("student01", "student123");
        View classDot = newHome
                ? ((View) AppRun.find(main.getWindow().getDecorView(), "My class").getParent()).findViewById(R.id.main_big_item_rdt)
                : main.findViewById(R.id.class_message_reminder_red_view);
        AppRun.settle(() -> classDot.isShown(), 100);
        return classDot.isShown();
    }
}
