package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import backend.StandIn;
import backend.Store;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.InstTestSession;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.activity.ExerciseActivity;

import java.net.URL;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The teacher has assigned the class a custom task for today. The learner opens it from the home screen
 * (my homework, all homework, the task's "to do", the task), does it (a drawing on the board) and hands it in; the
 * drawing is in the object storage, and the teacher, from the class's homework records, reviews the learner's answer.
 * A quiz task opens its lesson's quiz; today's tasks of each of his homeworks are listed.
 */
@RunWith(RobolectricTestRunner.class)
public class AllTasksActivityTest {

    @Before
    public void setUp() throws Exception {
        InstTestSession.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        InstTestSession.stopBackend();
    }

    @Test
    public void learnerDoesTodaysTaskAndTheTeacherSeesItDone() throws Exception {
        HomeworkSeed.assignToday("Read page 1");
        // the teacher's session ends before the learner logs in on this device
        AppGlobals.userSession.profile.clear();

        Activity doing = HomeworkSeed.handInFromHome("Read page 1");
        AppRun.settle(() -> !StandIn.store().collection("answers").isEmpty(), 150);

        JsonObject answer = StandIn.store().collection("answers").values().iterator().next().getAsJsonObject("answer");
        assertEquals("done", answer.get("taskStatus").getAsString());
        JsonObject content = StandIn.store().collection("agcs").get(answer.get("contentId").getAsString());
        String drawing = content.getAsJsonArray("pages").get(0).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().get("contentUrl").getAsString();
        String path = new URL(drawing).getPath();
        assertTrue(drawing, StandIn.store().objects.keySet().stream().anyMatch(k -> k.endsWith(path)));

        // The teacher opens the class's homework records: the classes card, the homework tab, review.
        while (shadowOf(doing).getNextStartedActivity() != null) {
            // the learner's score screen the hand-in opened
        }
        AppGlobals.userSession.profile.clear();
        Activity home = AppRun.mainScreen("teacher01", "teacher123");
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens the home screen opened by itself
        }
        AppRun.tap(AppRun.find(home.getWindow().getDecorView(), "Classes"));
        Activity group = AppRun.start(AppRun.waitForNext(home));
        AppRun.settle(() -> AppRun.find(group.getWindow().getDecorView(), "作业") != null, 30);
        AppRun.tap(AppRun.find(group.getWindow().getDecorView(), "作业"));
        AppRun.settle(() -> AppRun.find(group.getWindow().getDecorView(), "点评") != null, 30);
        AppRun.tap(AppRun.find(group.getWindow().getDecorView(), "点评"));
        Activity records = AppRun.start(AppRun.waitForNext(group));
        View rows = records.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.rowShowing(rows, "Read page 1") != null, 50);
        AppRun.tapRow(rows, "Read page 1");
        Activity review = AppRun.start(AppRun.waitForNext(records));
        View shown = review.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.shows(shown, "Tom"), 50);
        assertTrue(AppRun.texts(shown), AppRun.shows(shown, "Tom") && AppRun.shows(shown, "1/1"));
        assertNotNull(AppRun.find(shown, "Read page 1"));
    }

    /**
     * The teacher's quiz task of a school book's lesson, assigned for today with another homework: the learner's tasks list
     * both, the quiz opens that lesson's quiz, and his practice (我的练习) lists the homework given to his class and shows
     * his progress in it.
     */
    @Test
    public void aQuizTaskOpensItsLessonAndThePracticeListsItsHomework() throws Exception {
        Store store = StandIn.store();
        store.collection("books").put("b9", new JsonParser().parse("{id:'b9', title:'Quiz Reader', contentType:'EduBook', instId:'1001', hasExam:true}").getAsJsonObject());
        store.collection("lessons").put("Q1", new JsonParser().parse("{id:'Q1', mediaId:'b9', number:'1', title:'Colours', hasExam:true}").getAsJsonObject());
        InstTestSession.login("teacher01", "teacher123");
        STaskSetting quiz = new STaskSetting();
        quiz.taskType = eTaskType.exam;
        quiz.contentId = "b9";
        quiz.contentType = eContentType.EduBook;
        quiz.lessonId = "Q1";
        HomeworkSeed.assignTasksToday(quiz);
        // A second homework of today, given to his other class: its task is listed with the quiz.
        HomeworkSeed.assignToday("Read page 1");
        AppGlobals.userSession.profile.clear();

        Activity main = AppRun.mainScreen("student01", "student123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "My homework"));
        Activity today = AppRun.start(AppRun.waitForNext(main));
        AppRun.tap(AppRun.find(today.getWindow().getDecorView(), "全部作业"));
        Activity all = AppRun.start(AppRun.waitForNext(today));
        View tasks = all.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.rowShowing(tasks, "Read page 1") != null, 50);
        AppRun.scrollToEnd(tasks, "Read page 1");
        AppRun.settle(() -> AppRun.rowShowing(tasks, "Colours") != null, 50);
        AppRun.tap(AppRun.findInRow(tasks, "Colours", "去做"));
        Activity task = AppRun.start(AppRun.waitForNext(all));
        AppRun.tap(task.findViewById(R.id.my_practice));
        Activity practiced = AppRun.start(AppRun.waitForNext(task));
        View practice = practiced.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(practice, "Reading week") != null, 50);
        assertNotNull(AppRun.texts(practice), AppRun.find(practice, "Reading week"));
        assertNotNull("given to his class", AppRun.find(practice, "Class A"));
        // 查看: his own progress in it, none of its one task done.
        AppRun.tap(AppRun.findInRow(practice, "Reading week", "查看"));
        View status = AppRun.start(AppRun.waitForNext(practiced)).getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(status, "Tom") != null, 50);
        assertNotNull("his progress: " + AppRun.texts(status), AppRun.findInRow(status, "Tom", "0/1"));
        AppRun.settle(() -> AppRun.find(task.getWindow().getDecorView(), "Colours") != null, 50);
        AppRun.tapRow(task.getWindow().getDecorView(), "Colours");
        AppRun.settle(() -> shadowOf(task).peekNextStartedActivity() != null, 100);
        Intent quizOpened = shadowOf(task).getNextStartedActivity();
        assertNotNull("the quiz opened nothing: " + AppRun.texts(task.getWindow().getDecorView()), quizOpened);
        assertEquals(ExerciseActivity.class.getName(), quizOpened.getComponent().getClassName());
    }
}
