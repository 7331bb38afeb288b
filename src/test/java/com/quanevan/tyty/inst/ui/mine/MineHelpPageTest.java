/*
 * Seeds a backend with help media, chapters, lessons, reading records, a collected copy and a
 * lecture with its attendance, then drives the user centre under Robolectric, once as a student
 * and once as a teacher. setUp runs before each test and tearDown after it, so each test starts
 * from the same seed. The student test walks one user-centre activity through its tabs in order:
 * bookmarks (delete one, clear the rest), favourites (delete, then checked again in a fresh
 * activity) and help (filtered by helpType, then opening HelpLessonsActivity). The teacher test
 * reads the HTML file its bill web view loaded and checks this month's heading, row and total.
 */
package com.quanevan.tyty.inst.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.quanevan.tyty.common.tools.X5WebView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.activity.UserCenterActivity;
import com.quanevan.tyty.inst.ui.PeopleSeed;

import java.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * The user centre's bookmarks tab lists the books a learner read, latest first, deletes one bookmark and clears the rest; its favourites tab lists the book
 * he collected and takes it out; its help tab lists the students' help lessons (not the teachers') and opens one, which
 * shows its chapters and a chapter's lessons. A teacher's user centre opens this month's bill.
 */
@RunWith(RobolectricTestRunner.class)
public class MineHelpPageTest {

    @Before
    public void setUp() throws Exception {
        // The lambda fills the seed's named collections; records refer to each other only through
        // string ids (mediaId, chapterId, lessonId), so an id changed in one record must be
        // changed wherever it is referenced.
        AppRun.startBackend(seed -> {
            // The two help media differ only in helpType; the help tab is expected to list the
            // help_student one and not the help_teacher one.
            PeopleSeed.collection(seed, "helpMedias").add(help("701", "How to record a lesson", "help_student"));
            PeopleSeed.collection(seed, "helpMedias").add(help("702", "How to check homework", "help_teacher"));
            JsonObject chapter = new JsonObject();
            chapter.addProperty("id", "ch1");
            // "m701" is the mediaId that help("701", ...) gives, so this chapter and the lesson
            // below belong to the first help medium.
            chapter.addProperty("mediaId", "m701");
            chapter.addProperty("index", "1");
            chapter.addProperty("title", "Getting started");
            PeopleSeed.collection(seed, "chapters").add(chapter);
            JsonObject lesson = new JsonObject();
            lesson.addProperty("id", "l1");
            lesson.addProperty("mediaId", "m701");
            // chapterId "ch1" places this lesson under the chapter above, which is how the lessons
            // screen can show both "Getting started" and "Your first recording".
            lesson.addProperty("chapterId", "ch1");
            lesson.addProperty("number", "1");
            lesson.addProperty("title", "Your first recording");
            PeopleSeed.collection(seed, "lessons").add(lesson);
            // He read the lesson "Hello" of the school book "Little Red Hen" (seed) last time, and one of "The Big Carrot" before.
            JsonObject read = new JsonObject();
            read.addProperty("id", "r1");
            read.addProperty("mediaId", "b1");
            read.addProperty("number", "1");
            read.addProperty("title", "Hello");
            PeopleSeed.collection(seed, "lessons").add(read);
            JsonObject record = new JsonObject();
            // The record's id joins userId and mediaId with "|", so each user has one record per
            // book.
            record.addProperty("id", "10003|b1");
            record.addProperty("userId", "10003");
            record.addProperty("mediaId", "b1");
            record.addProperty("lessonId", "r1");
            record.addProperty("seq", 1);
            record.addProperty("modifyDate", "2026-01-05 18:30:00");
            PeopleSeed.collection(seed, "usageRecords").add(record);
            // deepCopy gives a separate object, so changing it leaves the record already added
            // untouched; it keeps userId and modifyDate and differs in id, mediaId, lessonId and
            // seq (0 here, 1 there).
            JsonObject earlier = record.deepCopy();
            earlier.addProperty("id", "10003|b2");
            earlier.addProperty("mediaId", "b2");
            earlier.addProperty("lessonId", "r2");
            earlier.addProperty("seq", 0);
            PeopleSeed.collection(seed, "usageRecords").add(earlier);
            // The copy keeps number "1" and title "Hello", so both books have a lesson named
            // "Hello"; the deletes below are therefore checked by book title, because a lesson
            // title cannot tell the two bookmarks apart.
            JsonObject carrot = read.deepCopy();
            carrot.addProperty("id", "r2");
            carrot.addProperty("mediaId", "b2");
            PeopleSeed.collection(seed, "lessons").add(carrot);
            // He collected the public book "Ocean Friends" (his copy of it).
            JsonObject copy = new JsonObject();
            copy.addProperty("id", "20001");
            copy.addProperty("title", "Ocean Friends");
            copy.addProperty("contentType", "EduBook");
            copy.addProperty("ownerId", "10003");
            // The copy is owned by user 10003 and points back to book b4 through collectedFrom.
            copy.addProperty("collectedFrom", "b4");
            PeopleSeed.collection(seed, "contents").add(copy);
            // This month the teacher (10002) gave a lecture, for which the school counted him 1.5 periods.
            JsonObject lecture = new JsonObject();
            lecture.addProperty("id", "901");
            lecture.addProperty("title", "Phonics 1");
            lecture.addProperty("groupName", "Class 1A");
            // LocalDate prints as yyyy-MM-dd, so the start is always the first of the current
            // month at 10:00 and the lecture falls in whatever month the test runs, the same month
            // the bill heading checks.
            lecture.addProperty("startTime", LocalDate.now().withDayOfMonth(1) + " 10:00:00");
            JsonObject teacher = new JsonObject();
            teacher.addProperty("userId", "10002");
            lecture.add("teacher", teacher);
            PeopleSeed.collection(seed, "lectures").add(lecture);
            JsonObject attended = new JsonObject();
            // The attendance id joins lectureId and userId with "/", linking lecture 901 to user
            // 10003.
            attended.addProperty("id", "901/10003");
            attended.addProperty("lectureId", "901");
            attended.addProperty("userId", "10003");
            attended.addProperty("lectureStatus", "done");
            // Stored as the string "1.5", which the bill assertions expect verbatim in both its
            // row and its total.
            attended.addProperty("consumedPeriod", "1.5");
            PeopleSeed.collection(seed, "lectureAttendance").add(attended);
        });
    }

    /**
     * Builds one help medium whose mediaId is "m" plus its id, so "701" gives "m701".
     */
    private static JsonObject help(String id, String title, String type) {
        JsonObject media = new JsonObject();
        media.addProperty("id", id);
        media.addProperty("mediaId", "m" + id);
        media.addProperty("title", title);
        media.addProperty("helpType", type);
        return media;
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs this even when a test fails, so a failed test does not leave the backend
        // running for the next setUp.
        AppRun.stopBackend();
    }

    @Test
    public void helpTabListsTheStudentsLessonsAndOpensOne() throws Exception {
        Activity main = AppRun.mainScreen("student01", "student123");
        UserCenterActivity.start(main, false);
        // Robolectric records the intent but does not launch it; getNextStartedActivity returns
        // that intent and AppRun.start creates the activity from it.
        Activity centre = AppRun.start(shadowOf(main).getNextStartedActivity());
        // The bookmarks tab lists the books he read with their lessons; one bookmark is deleted, then the rest cleared.
        View marks = AppRun.find(centre.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_ydsq));
        // The text found is the tab's label; the click listener sits on one of its ancestors, so
        // the loop climbs parents until it reaches the view that has one.
        while (!marks.hasOnClickListeners()) {
            marks = (View) marks.getParent();
        }
        marks.performClick();
        AppRun.settle(() -> AppRun.find(centre.getWindow().getDecorView(), "Little Red Hen") != null, 100);
        assertNotNull("the book read is bookmarked with its lesson", AppRun.find(centre.getWindow().getDecorView(), "Hello"));
        // The first page asks for the next one too; the refresh after a delete sent while that is out would find the list locked.
        AppRun.settleRequests();
        AppRun.tap(AppRun.find(centre.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_s_chu)));
        // The condition is never true, so this settle cannot end early; it only gives the delete
        // mode that button_s_chu switched on time to apply.
        AppRun.settle(() -> false, 5);
        // Every bookmark row carries a detele_read_history button, so the lookup starts from the
        // row showing "Little Red Hen" to reach that book's button and not another's.
        AppRun.tap(AppRun.rowShowing(centre.getWindow().getDecorView(), "Little Red Hen").findViewById(R.id.detele_read_history));
        // Waiting for both conditions keeps the check from passing on a list that is momentarily
        // empty while it refreshes.
        AppRun.settle(() -> AppRun.find(centre.getWindow().getDecorView(), "Little Red Hen") == null && AppRun.find(centre.getWindow().getDecorView(), "The Big Carrot") != null, 100);
        assertNull("the bookmark is deleted", AppRun.find(centre.getWindow().getDecorView(), "Little Red Hen"));
        assertNotNull("the other one stays", AppRun.find(centre.getWindow().getDecorView(), "The Big Carrot"));
        AppRun.settleRequests();
        AppRun.tap(AppRun.find(centre.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_q_kong)));
        AppRun.settle(() -> AppRun.dialogShowing(SkinFacade.getSkinString(R.string.button_q_ding)) != null, 100);
        // The confirm button lives in the dialog's own window, not in the centre's decor view, so
        // the search starts from the dialog's decor view.
        AppRun.tap(AppRun.find(AppRun.dialogShowing(SkinFacade.getSkinString(R.string.button_q_ding)).getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_q_ding)));
        AppRun.settle(() -> AppRun.find(centre.getWindow().getDecorView(), "The Big Carrot") == null, 100);
        assertNull("clearing empties the bookmarks", AppRun.find(centre.getWindow().getDecorView(), "The Big Carrot"));

        // The favourites tab lists the book he collected; he takes it out (delete mode, the book's delete button, confirm).
        openFavourites(centre);
        assertNotNull("the collected book is a favourite", AppRun.find(centre.getWindow().getDecorView(), "Ocean Friends"));
        AppRun.tap(AppRun.find(centre.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_s_chu)));
        AppRun.settle(() -> false, 5);
        AppRun.tap(AppRun.rowShowing(centre.getWindow().getDecorView(), "Ocean Friends").findViewById(R.id.delete_btn));
        AppRun.settle(() -> AppRun.dialogShowing(SkinFacade.getSkinString(R.string.button_q_ding)) != null, 100);
        AppRun.tap(AppRun.find(AppRun.dialogShowing(SkinFacade.getSkinString(R.string.button_q_ding)).getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_q_ding)));
        AppRun.settle(() -> AppRun.find(centre.getWindow().getDecorView(), "Ocean Friends") == null, 100);
        // Requests are let finish before reopening, so the fresh activity below loads favourites
        // from the backend and the absence shows the removal was stored, not only dropped from the
        // old list.
        AppRun.settleRequests();
        UserCenterActivity.start(main, false);
        Activity again = AppRun.start(shadowOf(main).getNextStartedActivity());
        // Here "Ocean Friends" should not appear, so openFavourites's wait uses its whole budget
        // before the assertNull runs.
        openFavourites(again);
        assertNull("the favourite is gone", AppRun.find(again.getWindow().getDecorView(), "Ocean Friends"));
        again.finish();

        // The help tab is looked up on the first user-centre activity, which is still open after
        // the second one finished.
        View tab = AppRun.find(centre.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_sybz));
        assertNotNull("the user centre has a help tab", tab);
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        AppRun.settle(() -> AppRun.find(centre.getWindow().getDecorView(), "How to record a lesson") != null, 100);
        // Waiting first for the student lesson ensures the list has loaded, so a missing teacher
        // lesson means it was filtered out rather than not yet shown.
        assertNull(AppRun.find(centre.getWindow().getDecorView(), "How to check homework"));

        AppRun.tapRow(centre.getWindow().getDecorView(), "How to record a lesson");
        // The intent is checked before it is started, so a tap that launched nothing fails with
        // the message instead of a null error in AppRun.start.
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertNotNull("tapping the lesson opened nothing", open);
        assertEquals(HelpLessonsActivity.class.getName(), open.getComponent().getClassName());
        Activity lessons = AppRun.start(open);
        AppRun.settle(() -> AppRun.find(lessons.getWindow().getDecorView(), "Your first recording") != null, 100);
        assertNotNull("the chapter is offered", AppRun.find(lessons.getWindow().getDecorView(), "Getting started"));
        assertNotNull("its lesson is listed", AppRun.find(lessons.getWindow().getDecorView(), "Your first recording"));
    }

    /** Taps the user centre's favourites tab; its list, once loaded. */
    private static void openFavourites(Activity centre) throws InterruptedException {
        View tab = AppRun.find(centre.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_scnr_shou));
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        // The wait ends as soon as the book appears, or after a budget of 100 when the favourite
        // has been deleted.
        AppRun.settle(() -> AppRun.find(centre.getWindow().getDecorView(), "Ocean Friends") != null, 100);
    }

    /** The teacher's bill (his user centre's bill button) lists this month's lecture with the periods counted for it. */
    @Test
    public void teachersBillListsThisMonthsLectures() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        UserCenterActivity.start(main, false);
        Activity centre = AppRun.start(shadowOf(main).getNextStartedActivity());
        // The bill button is waited for before it is tapped, since it may not be on screen as soon
        // as the activity starts.
        AppRun.settle(() -> AppRun.find(centre.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_z_dan)) != null, 100);
        AppRun.tap(AppRun.find(centre.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_z_dan)));
        Activity bill = AppRun.start(shadowOf(centre).getNextStartedActivity());
        // getView is cast to the platform WebView so that Robolectric's shadow can report the URL
        // it last loaded.
        WebView web = (WebView) ((X5WebView) bill.findViewById(R.id.manage_bill_webview)).getView();
        AppRun.settle(() -> shadowOf(web).getLastLoadedUrl() != null, 100);
        // Paths.get(URI) resolves only schemes with an installed file system, so the loaded URL
        // must be a file URI; its bytes are decoded as UTF-8.
        String page = new String(Files.readAllBytes(Paths.get(URI.create(shadowOf(web).getLastLoadedUrl()))), StandardCharsets.UTF_8);
        // The first seven characters of an ISO date are yyyy-MM, the month the heading must name.
        assertTrue(page, page.contains("<h1>Bill " + LocalDate.now().toString().substring(0, 7) + "</h1>"));
        // The row's cells are the lecture's title and groupName, then "1", then the attendance
        // record's consumedPeriod.
        assertTrue(page, page.contains("<td>Phonics 1</td><td>Class 1A</td><td>1</td><td>1.5</td>"));
        assertTrue(page, page.contains("Periods consumed: 1.5"));
    }
}
