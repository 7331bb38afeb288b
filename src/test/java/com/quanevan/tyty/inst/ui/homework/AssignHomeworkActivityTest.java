package com.quanevan.tyty.inst.ui.homework;

import static com.quanevan.service.common.ServiceRunnableTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import backend.StandIn;
import backend.Store;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.InstTestSession;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.homework.workcell.EditTaskActivityTest;

import solid.ren.skinlibrary.apply.SkinFacade;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * From his class's homework tab (home screen, class card) the teacher opens the assign screen; the homework with a
 * task is listed, "assign" - first menu item - confirm dates assigns it to that class, and the
 * class's learner is told; the homework he assigned, checked, lists that learner.
 */
// A tablet in landscape, the screen the app is made for.
@Config(qualifiers = "w1280dp-h800dp-land")
@RunWith(RobolectricTestRunner.class)
public class AssignHomeworkActivityTest {

    @Before
    public void setUp() throws Exception {
        InstTestSession.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void assigningAHomeworkToTheClassTellsItsLearner() throws Exception {
        InstTestSession.login("teacher01", "teacher123");
        String learner = StandIn.store().findUser("student01").get("userId").getAsString();
        String groupId = HomeworkSeed.classA(learner);
        WorkcellResponse cell = readingWeek();

        // The teacher opens his class's homework tab from the home screen and taps "assign" there.
        Activity activity = HomeworkSeed.tapHeader(HomeworkSeed.teachersClassHomework(), R.string.button_b_zhi);
        assertEquals(AssignHomeworkActivity.class, activity.getClass());
        View screen = activity.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(screen, "Reading week") != null, 100);
        View assign = AppRun.findInRow(screen, "Reading week", SkinFacade.getSkinString(R.string.button_b_zhi));
        assertNotNull("the homework isn't listed with its assign button: " + AppRun.texts(screen), assign);
        AppRun.tap(assign);
        AppRun.settle(() -> AppRun.shownPopup() != null, 100);
        // Its menu: "assign to a class", then the dates' confirm.
        AppRun.tapRow(AppRun.shownPopup().getContentView(), SkinFacade.getSkinString(R.string.button_bzdbj));
        AppRun.settle(() -> AppRun.shownDialog() != null, 100);
        AppRun.tap(AppRun.shownDialog().findViewById(R.id.confirm));
        InstTestSession.waitUntil(() -> !StandIn.store().collection("shares").isEmpty());

        JsonObject share = StandIn.store().collection("shares").values().iterator().next();
        assertEquals(groupId, share.get("groupId").getAsString());
        assertEquals(cell.workcell.workcellId, share.get("workcellId").getAsString());
        long told = StandIn.store().collection("messages").values().stream()
                .filter(m -> learner.equals(m.get("userId").getAsString())).count();
        assertEquals(1, told);

        // His home screen's daily tasks: the homework he assigned (已布置作业) lists it, given to the class.
        AppGlobals.logout();
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the home screen opened by itself
        }
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Daily tasks"));
        Activity homework = AppRun.start(AppRun.waitForNext(main));
        View assigned = homework.getWindow().getDecorView();
        AppRun.tap(AppRun.find(assigned, SkinFacade.getSkinString(R.string.button_ybzzy)));
        AppRun.settle(() -> AppRun.rowShowing(assigned, "Reading week") != null, 100);
        assertNotNull(AppRun.texts(assigned), AppRun.findInRow(assigned, "Reading week", "Class A"));

        // 操作 -> 检查: the class's learner, none of the homework's one task done.
        View check = EditTaskActivityTest.fromMenu(homework, "Reading week", SkinFacade.getSkinString(R.string.button_j_cha)).getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(check, "Tom") != null, 100);
        assertNotNull("the check: " + AppRun.texts(check), AppRun.findInRow(check, "Tom", "0/1"));
    }

    /**
     * "Assign to learners" (the second menu item) picks Tom of the two learners: the homework is his alone; his class's
     * homework tab lists it, Amy's says the class has none.
     */
    @Test
    public void assigningToPickedLearnersGivesItToThemAlone() throws Exception {
        InstTestSession.login("teacher01", "teacher123");
        Store store = StandIn.store();
        JsonObject amy = new JsonParser().parse("{username:'student02', password:'student234', nickname:'Amy',"
                + " role:'groupMember', instId:'1001'}").getAsJsonObject();
        store.addUser(amy);
        HomeworkSeed.classA(store.findUser("student01").get("userId").getAsString(), amy.get("userId").getAsString());
        readingWeek();

        Activity activity = HomeworkSeed.tapHeader(HomeworkSeed.teachersClassHomework(), R.string.button_b_zhi);
        View screen = activity.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(screen, "Reading week") != null, 100);
        AppRun.tap(AppRun.findInRow(screen, "Reading week", SkinFacade.getSkinString(R.string.button_b_zhi)));
        AppRun.settle(() -> AppRun.shownPopup() != null, 100);
        AppRun.tapRow(AppRun.shownPopup().getContentView(), SkinFacade.getSkinString(R.string.button_bzgxy));
        Activity picker = AppRun.start(AppRun.waitForNext(activity));
        AppRun.settle(() -> AppRun.find(picker.getWindow().getDecorView(), "Amy") != null, 100);
        AppRun.tapRow(picker.getWindow().getDecorView(), "Tom");
        AppRun.tap(AppRun.find(picker.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_q_ding)));
        AppRun.settle(() -> AppRun.shownDialog() != null, 100);
        AppRun.tap(AppRun.shownDialog().findViewById(R.id.confirm));
        InstTestSession.waitUntil(() -> !store.collection("shares").isEmpty());

        for (String[] learner : new String[][]{{"student01", "student123", "Tom"}, {"student02", "student234", "Amy"}}) {
            AppGlobals.logout();
            Activity main = AppRun.mainScreen(learner[0], learner[1]);
            AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "My class"));
            Activity classes = AppRun.start(AppRun.waitForNext(main));
            AppRun.settle(() -> AppRun.find(classes.getWindow().getDecorView(), "Class A") != null, 100);
            AppRun.tapRow(classes.getWindow().getDecorView(), "Class A");
            Activity home = AppRun.start(AppRun.waitForNext(classes));
            View tabs = home.getWindow().getDecorView();
            AppRun.settle(() -> AppRun.find(tabs, SkinFacade.getSkinString(R.string.button_z_ye)) != null, 100);
            AppRun.tap(AppRun.find(tabs, SkinFacade.getSkinString(R.string.button_z_ye)));
            String none = SkinFacade.getSkinString(R.string.nodata_message_header_no_homework_in_class_yet);
            AppRun.settle(() -> AppRun.find(tabs, "Reading week") != null || AppRun.find(tabs, none) != null, 100);
            assertEquals(learner[2] + "'s homework tab: " + AppRun.texts(tabs), learner[2].equals("Tom"), AppRun.find(tabs, "Reading week") != null);
            assertEquals(!learner[2].equals("Tom"), AppRun.find(tabs, none) != null);
        }
        assertEquals("only the picked learner is told", 1, store.collection("messages").size());
    }

    /** The manager's homework, published as a template, is in the school's homework library (学校作业库) of the teacher's assign screen. */
    @Test
    public void theSchoolsPublishedHomeworkIsInItsLibrary() throws Exception {
        InstTestSession.login("admin01", "admin123");
        SWorkcellArgu argu = new SWorkcellArgu();
        argu.title = "School reading";
        argu.workcellType = eWorkcellType.plan;
        WorkcellResponse cell = call(cb -> Services.socialNoticeService.createWorkcell(argu, cb));
        assertEquals(0, call(cb -> Services.socialNoticeService.publishAsTemplate(cell.workcell.workcellId, cb)).code);
        InstTestSession.login("teacher01", "teacher123");
        HomeworkSeed.classA(StandIn.store().findUser("student01").get("userId").getAsString());

        Activity activity = HomeworkSeed.tapHeader(HomeworkSeed.teachersClassHomework(), R.string.button_b_zhi);
        View screen = activity.getWindow().getDecorView();
        // His own homework library holds none: its empty view shows once it is loaded.
        AppRun.settle(() -> AppRun.find(screen, SkinFacade.getSkinString(R.string.nodata_message_header_no_homework_module_yet)) != null, 100);
        assertNull(AppRun.find(screen, "School reading"));
        AppRun.tap(AppRun.find(screen, SkinFacade.getSkinString(R.string.button_xxzyk)));
        AppRun.settle(() -> AppRun.find(screen, "School reading") != null, 100);
        assertNotNull(AppRun.texts(screen), AppRun.find(screen, "School reading"));
    }

    /**
     * His review list (点评作业) shows each handed-in answer under its own task; the one he opened to check is the one
     * the 已检查 filter lists, marked so.
     */
    @Test
    public void theReviewListShowsEachAnswerAndItsState() throws Exception {
        HomeworkSeed.assignToday("Read page 1", "Read page 2");
        InstTestSession.login("student01", "student123");
        HomeworkSeed.answerWithText("Hello teacher");
        HomeworkSeed.answerWithText("Hello again");
        AppGlobals.logout();
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the home screen opened by itself
        }
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Daily tasks"));
        Activity homework = AppRun.start(AppRun.waitForNext(main));
        View list = homework.getWindow().getDecorView();
        AppRun.tap(AppRun.find(list, SkinFacade.getSkinString(R.string.button_dpzy)));
        AppRun.settle(() -> AppRun.find(list, "Read page 2") != null, 100);
        assertNotNull(AppRun.texts(list), AppRun.findInRow(list, "Read page 1", "Tom"));

        AppRun.tap(AppRun.findInRow(list, "Read page 2", SkinFacade.getSkinString(R.string.button_j_cha)));
        AppRun.start(AppRun.waitForNext(homework)).finish();
        InstTestSession.waitUntil(() -> StandIn.store().collection("answers").values().stream().anyMatch(a -> a.has("checked")));
        // The first page asks for the next one too; a filter sent while that is out would find the list locked.
        AppRun.settleRequests();
        AppRun.tap(AppRun.find(list, SkinFacade.getSkinString(R.string.description_z_tai)));
        AppRun.settle(() -> AppRun.shownPopup() != null, 100);
        AppRun.touch(AppRun.shownPopup().getContentView(), SkinFacade.getSkinString(R.string.description_yjc));
        AppRun.settle(() -> AppRun.find(list, "Read page 1") == null && AppRun.findInRow(list, "Read page 2", SkinFacade.getSkinString(R.string.description_yjc)) != null, 100);
        assertNotNull(AppRun.texts(list), AppRun.findInRow(list, "Read page 2", SkinFacade.getSkinString(R.string.description_yjc)));
    }

    /** The teacher's homework "Reading week" with one custom task. */
    private static WorkcellResponse readingWeek() throws Exception {
        SWorkcellArgu argu = new SWorkcellArgu();
        argu.title = "Reading week";
        argu.workcellType = eWorkcellType.plan;
        WorkcellResponse cell = call(cb -> Services.socialNoticeService.createWorkcell(argu, cb));
        STaskSetting setting = new STaskSetting();
        setting.taskType = eTaskType.custom;
        WorkcellResponse withTask = call(cb -> Services.socialNoticeService.addTaskSetting(cell.workcell.workcellId, setting, cb));
        assertEquals(1, withTask.workcell.taskSettingsCount);
        return cell;
    }
}
