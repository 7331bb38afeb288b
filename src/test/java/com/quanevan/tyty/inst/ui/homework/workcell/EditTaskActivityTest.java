package com.quanevan.tyty.inst.ui.homework.workcell;

import static com.quanevan.service.common.ServiceRunnableTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.inst.InstTestSession;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.homework.CreateCardPracticeActivity;
import com.quanevan.tyty.inst.ui.homework.HomeworkWorkcellMenu;
import com.quanevan.tyty.inst.ui.homework.custom.CustomTaskActivity;
import com.quanevan.tyty.inst.ui.homework.workcell.creation.CustomTaskHandler;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectLessonsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import solid.ren.skinlibrary.b.g;

/**
 * Job 49 (building a homework's tasks): the task editor opened on a homework with two tasks lists
 * them; deleting the first, once confirmed, leaves the homework with the second only. Choosing a
 * custom task opens its editor with the title field and the record button. From the home screen's homework card,
 * "edit" on a homework, "add", "quiz": the teacher picks a school book and ticks its lesson, and the homework keeps
 * that lesson's quiz as its task. The homework card's practice tab lists the teacher's series; a task he adds by hand
 * to a day of one is kept in the series and shown again when he comes back to that day.
 */
@Config(qualifiers = "w1280dp-h800dp-land", shadows = com.quanevan.tyty.inst.activity.ShadowTIMManager.class)
@RunWith(RobolectricTestRunner.class)
public class EditTaskActivityTest {

    @Before
    public void setUp() throws Exception {
        InstTestSession.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    private static void addTask(String workcellId, String title) throws Exception {
        STaskSetting setting = new STaskSetting();
        setting.taskType = eTaskType.custom;
        setting.taskTitle = title;
        WorkcellResponse added = call(cb -> Services.socialNoticeService.addTaskSetting(workcellId, setting, cb));
        assertEquals(0, added.code);
    }

    @Test
    public void aCustomTaskOpensItsEditor() throws Exception {
        InstTestSession.login("teacher01", "teacher123");
        BaseActivity cards = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // As the task cards hand a chosen custom task to its handler.
        new CustomTaskHandler(cards, null).onTaskTypeChanged(eTaskType.custom);
        CustomTaskActivity editor = Robolectric.buildActivity(CustomTaskActivity.class, shadowOf(cards).getNextStartedActivity()).setup().visible().get();
        View decor = editor.getWindow().getDecorView();
        assertTrue(decor.findViewById(R.id.custom_task_title_editv).isShown());
        assertNotNull("the audio part has no record button", InstTestSession.findText(decor, g.c(R.string.description_caly)));
        assertTrue(decor.findViewById(R.id.custom_task_record_btn).isShown());
    }

    @Test
    public void aDeletedTaskLeavesTheHomework() throws Exception {
        InstTestSession.login("teacher01", "teacher123");
        SWorkcellArgu argu = new SWorkcellArgu();
        argu.title = "Reading week";
        argu.workcellType = eWorkcellType.plan;
        WorkcellResponse cell = call(cb -> Services.socialNoticeService.createWorkcell(argu, cb));
        String workcellId = cell.workcell.workcellId;
        addTask(workcellId, "Read page 1");
        addTask(workcellId, "Read page 2");

        // As the homework list opens a homework's tasks.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        EditTaskActivity.start(list, HomeworkWorkcellMenu.create(), eWorkcellType.plan, workcellId, argu.title, false);
        EditTaskActivity editor = Robolectric.buildActivity(EditTaskActivity.class, shadowOf(list).getNextStartedActivity()).setup().visible().get();
        View decor = editor.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(decor, "Read page 1") != null, 50);
        View first = AppRun.find(decor, "Read page 1");
        assertNotNull("the first task isn't shown: " + AppRun.texts(decor), first);
        while (!(first.getParent() instanceof RecyclerView)) {
            first = (View) first.getParent();
        }

        AppRun.tap(first.findViewById(R.id.item_task_edit_delete_btn));
        AppRun.settle(() -> AppRun.dialogShowing(g.c(R.string.button_q_ding)) != null, 10);
        AppRun.tap(AppRun.find(AppRun.dialogShowing(g.c(R.string.button_q_ding)).getWindow().getDecorView(), g.c(R.string.button_q_ding)));
        JsonObject stored = backend.StandIn.store().collection("workcells").get(workcellId);
        InstTestSession.waitUntil(() -> stored.get("taskSettingsCount").getAsInt() == 1);
        assertEquals(1, stored.get("taskSettingsCount").getAsInt());
        assertEquals("Read page 2", stored.getAsJsonArray("taskSettings").get(0).getAsJsonObject().get("taskTitle").getAsString());
    }

    /** The homework screen's card practice tab: 创建 offers the two ways; by hand, a picked type opens the card editor. */
    @Test
    public void cardPracticeOffersItsTwoWays() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Daily tasks"));
        Activity assign = AppRun.start(AppRun.waitForNext(main));
        View homework = assign.getWindow().getDecorView();
        AppRun.touch(AppRun.find(homework, g.c(R.string.description_dklx)));
        AppRun.tap(AppRun.find(homework, g.c(R.string.button_c_jian)));
        AppRun.settle(() -> false, 5);
        View ways = AppRun.dialogShowing(g.c(R.string.card_practice_hand_label)).getWindow().getDecorView();
        assertNotNull(AppRun.texts(ways), AppRun.find(ways, g.c(R.string.card_practice_system_label)));

        AppRun.tap(AppRun.find(ways, g.c(R.string.card_practice_hand_label)));
        AppRun.settle(() -> false, 5);
        AppRun.touch(ShadowDialog.getLatestDialog().getWindow().getDecorView(), g.c(R.string.enum_etasktype_exam));
        assertEquals(CreateCardPracticeActivity.class.getName(), InstTestSession.nextStarted(assign).getComponent().getClassName());
    }

    @Test
    public void aQuizTaskIsPickedFromTheSchoolsBooks() throws Exception {
        backend.Store store = backend.StandIn.store();
        JsonObject book = new JsonObject();
        book.addProperty("id", "b9");
        book.addProperty("title", "Quiz Reader");
        book.addProperty("contentType", "EduBook");
        book.addProperty("instId", "1001");
        // On the school's picture-book shelf, the reading area's first category.
        book.addProperty("categoryId", "201");
        book.addProperty("hasExam", true);
        store.collection("books").put("b9", book);
        JsonObject unit = new JsonObject();
        unit.addProperty("id", "C1");
        unit.addProperty("mediaId", "b9");
        unit.addProperty("index", "1");
        unit.addProperty("title", "Unit 1");
        store.collection("chapters").put("C1", unit);
        JsonObject lesson = new JsonObject();
        lesson.addProperty("id", "Q1");
        lesson.addProperty("mediaId", "b9");
        lesson.addProperty("chapterId", "C1");
        lesson.addProperty("number", "1");
        lesson.addProperty("title", "Colours");
        lesson.addProperty("hasExam", true);
        store.collection("lessons").put("Q1", lesson);
        InstTestSession.login("teacher01", "teacher123");
        SWorkcellArgu argu = new SWorkcellArgu();
        argu.title = "Reading week";
        argu.workcellType = eWorkcellType.plan;
        WorkcellResponse cell = call(cb -> Services.socialNoticeService.createWorkcell(argu, cb));

        // The teacher logs in, taps the home screen's homework card, and "edit" in the homework's menu.
        com.quanevan.tyty.common.app.AppGlobals.logout();
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Daily tasks"));
        Activity assign = AppRun.start(AppRun.waitForNext(main));
        View homework = assign.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(homework, "Reading week") != null, 50);
        AppRun.tap(AppRun.findInRow(homework, "Reading week", g.c(R.string.button_c_zuo)));
        AppRun.settle(() -> false, 3);
        AppRun.touch(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), g.c(R.string.button_b_ji_bian));
        Activity editor = AppRun.start(AppRun.waitForNext(assign));
        assertEquals(EditTaskActivity.class, editor.getClass());
        AppRun.settle(() -> AppRun.find(editor.getWindow().getDecorView(), g.c(R.string.button_t_jia)) != null, 50);
        InstTestSession.findText(editor.getWindow().getDecorView(), g.c(R.string.button_t_jia)).performClick();
        View quiz = InstTestSession.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), g.c(R.string.enum_etasktype_exam));
        while (!quiz.hasOnClickListeners()) {
            quiz = (View) quiz.getParent();
        }
        quiz.performClick();
        Intent opened = InstTestSession.nextStarted(editor);
        assertEquals(SelectBookActivity.class.getName(), opened.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(SelectBookActivity.class, opened).setup().visible().get();

        View readingArea = InstTestSession.findText(picker.getWindow().getDecorView(), g.c(R.string.button_ydq));
        assertNotNull("the picker offers the reading area", readingArea);
        readingArea.performClick();
        AppRun.settle(() -> AppRun.scrollTo(picker.getWindow().getDecorView(), "Quiz Reader") != null, 100);
        AppRun.tapRow(picker.getWindow().getDecorView(), "Quiz Reader");
        Intent lessons = InstTestSession.nextStarted(picker);
        assertEquals(SelectLessonsActivity.class.getName(), lessons.getComponent().getClassName());
        Activity lessonPicker = AppRun.start(lessons);
        View shown = lessonPicker.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(shown, "Colours") != null, 100);
        // The teacher ticks the lesson and taps "done": the lesson's quiz joins the homework as its task.
        AppRun.tapRow(shown, "Colours");
        AppRun.tap(AppRun.find(shown, g.c(R.string.button_w_cheng)));
        AppRun.returnResult(lessonPicker, picker, lessons);
        AppRun.settle(picker::isFinishing, 50);
        AppRun.returnResult(picker, editor, opened);
        JsonObject stored = store.collection("workcells").get(cell.workcell.workcellId);
        AppRun.settle(() -> stored.get("taskSettingsCount").getAsInt() == 1, 100);
        assertEquals(1, stored.get("taskSettingsCount").getAsInt());
        JsonObject task = stored.getAsJsonArray("taskSettings").get(0).getAsJsonObject();
        assertEquals("exam", task.get("taskType").getAsString());
        assertEquals("Q1", task.get("lessonId").getAsString());
    }

    @Test
    public void aTaskAddedByHandToADayIsKeptInTheSeries() throws Exception {
        JsonObject series = new JsonObject();
        series.addProperty("id", "6001");
        series.addProperty("workcellId", "6001");
        series.addProperty("ownerId", "10002");
        series.addProperty("instId", "1001");
        series.addProperty("title", "Morning reading");
        series.addProperty("workcellType", "serial");
        series.addProperty("workcellModel", "custom");
        series.addProperty("taskType", "custom");
        series.addProperty("duration", 7);
        backend.StandIn.store().collection("workcells").put("6001", series);
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Daily tasks"));
        Activity assign = AppRun.start(AppRun.waitForNext(main));
        View homework = assign.getWindow().getDecorView();
        AppRun.touch(AppRun.find(homework, g.c(R.string.description_dklx)));
        AppRun.settle(() -> AppRun.find(homework, "Morning reading") != null, 50);
        AppRun.tap(AppRun.findInRow(homework, "Morning reading", g.c(R.string.button_c_zuo)));
        AppRun.settle(() -> false, 3);
        AppRun.touch(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), g.c(R.string.button_edit_task));
        Activity days = AppRun.start(AppRun.waitForNext(assign));
        View shown = days.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(shown, g.c(R.string.button_t_jia)) != null, 20);
        AppRun.tap(AppRun.find(shown, g.c(R.string.button_t_jia)));
        AppRun.tap(AppRun.find(AppRun.shownDialog().getWindow().getDecorView(), g.c(R.string.enum_etasktype_custom)));
        Intent custom = AppRun.waitForNext(days);
        Activity task = AppRun.start(custom);
        ((android.widget.EditText) task.findViewById(R.id.custom_task_title_editv)).setText("Read aloud");
        AppRun.tap(AppRun.find(task.getWindow().getDecorView(), g.c(R.string.button_b_cun)));
        AppRun.settle(task::isFinishing, 50);
        AppRun.returnResult(task, days, custom);
        AppRun.settle(() -> AppRun.find(shown, "Read aloud") != null, 30);

        // Day 2, then day 1 again, read from the series.
        AppRun.tap(AppRun.find(shown, "第2天"));
        AppRun.settle(() -> AppRun.find(shown, "Read aloud") == null, 30);
        AppRun.tap(AppRun.find(shown, "第1天"));
        AppRun.settle(() -> AppRun.find(shown, "Read aloud") != null, 30);
        assertNotNull("the day shows the task kept: " + AppRun.texts(shown), AppRun.find(shown, "Read aloud"));
    }
}
