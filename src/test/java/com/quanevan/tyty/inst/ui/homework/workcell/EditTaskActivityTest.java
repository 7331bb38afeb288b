package com.quanevan.tyty.inst.ui.homework.workcell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.StandIn;
import backend.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.inst.InstTestSession;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.homework.CreateCardPracticeActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectLessonsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Building a homework's tasks, from the home screen's homework card and "edit" on a homework: its task
 * editor lists its two tasks; deleting the first, once confirmed, leaves the second only. "Add", "custom" opens the
 * custom task's editor with the title field and the record button; the task saved there is shown in the homework's
 * tasks. "Add", "quiz": the teacher picks a school book and ticks its lesson, and the homework keeps and shows that
 * lesson's quiz as its task. The homework card's practice tab lists the teacher's series; a task he adds by hand
 * to a day of one is kept in the series and shown again when he comes back to that day, and the series can then be assigned.
 * A day's lesson task of a series made by hand, changed with 修改 to another lesson, is kept so and shown so again.
 * A series made by card practice from a book's lessons lasts the days its card tells, and so again when its task's
 * lessons a day are edited.
 */
@Config(qualifiers = "w1280dp-h800dp-land")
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

    /** A homework of the teacher's with these custom tasks, as the stand-in keeps one. */
    private static void homework(String title, String... tasks) {
        JsonObject cell = new JsonObject();
        cell.addProperty("id", "7001");
        cell.addProperty("workcellId", "7001");
        cell.addProperty("ownerId", "10002");
        cell.addProperty("instId", "1001");
        cell.addProperty("title", title);
        cell.addProperty("workcellType", "plan");
        JsonArray settings = new JsonArray();
        for (int i = 0; i < tasks.length; i++) {
            JsonObject task = new JsonObject();
            task.addProperty("id", "710" + i);
            task.addProperty("taskType", "custom");
            task.addProperty("taskTitle", tasks[i]);
            settings.add(task);
        }
        cell.add("taskSettings", settings);
        cell.addProperty("taskSettingsCount", tasks.length);
        StandIn.store().collection("workcells").put("7001", cell);
    }

    /** The teacher logs in and taps the home screen's homework card: the homework screen. */
    private static Activity homeworkCard() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Daily tasks"));
        return AppRun.start(AppRun.waitForNext(main));
    }

    /** On the homework screen, the item of the homework's 操作 menu: the screen it opens. */
    public static Activity fromMenu(Activity assign, String title, String item) throws Exception {
        View homework = assign.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(homework, title) != null, 100);
        AppRun.tap(AppRun.findInRow(homework, title, SkinFacade.getSkinString(R.string.button_c_zuo)));
        AppRun.settle(() -> false, 3);
        AppRun.touch(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item);
        return AppRun.start(AppRun.waitForNext(assign));
    }

    /** On the homework screen, "edit" in the homework's menu: its task editor. */
    private static Activity taskEditor(String title) throws Exception {
        Activity editor = fromMenu(homeworkCard(), title, SkinFacade.getSkinString(R.string.button_b_ji_bian));
        assertEquals(EditTaskActivity.class, editor.getClass());
        AppRun.settle(() -> AppRun.find(editor.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_t_jia)) != null, 100);
        return editor;
    }

    @Test
    public void aCustomTaskIsAddedInItsEditor() throws Exception {
        homework("Reading week");
        Activity editor = taskEditor("Reading week");
        View shown = editor.getWindow().getDecorView();
        AppRun.tap(AppRun.find(shown, SkinFacade.getSkinString(R.string.button_t_jia)));
        AppRun.tap(AppRun.find(AppRun.shownDialog().getWindow().getDecorView(), SkinFacade.getSkinString(R.string.enum_etasktype_custom)));
        Intent opened = AppRun.waitForNext(editor);
        Activity task = AppRun.start(opened);
        View decor = task.getWindow().getDecorView();
        assertTrue(decor.findViewById(R.id.custom_task_title_editv).isShown());
        assertNotNull("the audio part has no record button", AppRun.find(decor, SkinFacade.getSkinString(R.string.description_caly)));
        assertTrue(decor.findViewById(R.id.custom_task_record_btn).isShown());

        ((EditText) task.findViewById(R.id.custom_task_title_editv)).setText("Read aloud");
        AppRun.tap(AppRun.find(decor, SkinFacade.getSkinString(R.string.button_b_cun)));
        AppRun.settle(task::isFinishing, 100);
        AppRun.returnResult(task, editor, opened);
        AppRun.settle(() -> AppRun.find(shown, "Read aloud") != null, 100);
        assertNotNull("the editor shows no added task: " + AppRun.texts(shown), AppRun.find(shown, "Read aloud"));
    }

    @Test
    public void aDeletedTaskLeavesTheHomework() throws Exception {
        homework("Reading week", "Read page 1", "Read page 2");
        View shown = taskEditor("Reading week").getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(shown, "Read page 1") != null, 100);
        View first = AppRun.find(shown, "Read page 1");
        assertNotNull("the first task isn't shown: " + AppRun.texts(shown), first);
        while (!(first.getParent() instanceof RecyclerView)) {
            first = (View) first.getParent();
        }

        AppRun.tap(first.findViewById(R.id.item_task_edit_delete_btn));
        AppRun.settle(() -> AppRun.dialogShowing(SkinFacade.getSkinString(R.string.button_q_ding)) != null, 100);
        AppRun.tap(AppRun.find(AppRun.dialogShowing(SkinFacade.getSkinString(R.string.button_q_ding)).getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_q_ding)));
        AppRun.settle(() -> AppRun.find(shown, "Read page 1") == null, 100);
        AppRun.settleRequests();
        assertNull("the deleted task is still shown", AppRun.find(shown, "Read page 1"));
        assertNotNull("the other task is gone: " + AppRun.texts(shown), AppRun.find(shown, "Read page 2"));
        JsonArray kept = StandIn.store().collection("workcells").get("7001").getAsJsonArray("taskSettings");
        assertEquals(1, kept.size());
        assertEquals("Read page 2", kept.get(0).getAsJsonObject().get("taskTitle").getAsString());
    }

    /** The homework screen's card practice tab: 创建 offers the two ways; by hand, a picked type opens the card editor. */
    @Test
    public void cardPracticeOffersItsTwoWays() throws Exception {
        Activity assign = homeworkCard();
        View homework = assign.getWindow().getDecorView();
        AppRun.touch(AppRun.find(homework, SkinFacade.getSkinString(R.string.description_dklx)));
        AppRun.tap(AppRun.find(homework, SkinFacade.getSkinString(R.string.button_c_jian)));
        AppRun.settle(() -> false, 5);
        View ways = AppRun.dialogShowing(SkinFacade.getSkinString(R.string.card_practice_hand_label)).getWindow().getDecorView();
        assertNotNull(AppRun.texts(ways), AppRun.find(ways, SkinFacade.getSkinString(R.string.card_practice_system_label)));

        AppRun.tap(AppRun.find(ways, SkinFacade.getSkinString(R.string.card_practice_hand_label)));
        AppRun.settle(() -> false, 5);
        AppRun.touch(ShadowDialog.getLatestDialog().getWindow().getDecorView(), SkinFacade.getSkinString(R.string.enum_etasktype_exam));
        assertEquals(CreateCardPracticeActivity.class.getName(), InstTestSession.nextStarted(assign).getComponent().getClassName());
    }

    @Test
    public void aQuizTaskIsPickedFromTheSchoolsBooks() throws Exception {
        Store store = StandIn.store();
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
        homework("Reading week");

        Activity editor = taskEditor("Reading week");
        AppRun.tap(AppRun.find(editor.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_t_jia)));
        AppRun.tap(AppRun.find(AppRun.shownDialog().getWindow().getDecorView(), SkinFacade.getSkinString(R.string.enum_etasktype_exam)));
        Intent opened = InstTestSession.nextStarted(editor);
        assertEquals(SelectBookActivity.class.getName(), opened.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(SelectBookActivity.class, opened).setup().visible().get();

        AppRun.settle(() -> InstTestSession.findText(picker.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_ydq)) != null, 100);
        View readingArea = InstTestSession.findText(picker.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_ydq));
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
        AppRun.tap(AppRun.find(shown, SkinFacade.getSkinString(R.string.button_w_cheng)));
        AppRun.returnResult(lessonPicker, picker, lessons);
        AppRun.settle(picker::isFinishing, 100);
        AppRun.returnResult(picker, editor, opened);
        View tasks = editor.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(tasks, "Colours") != null, 100);
        AppRun.settleRequests();
        JsonObject stored = store.collection("workcells").get("7001");
        assertEquals(1, stored.get("taskSettingsCount").getAsInt());
        JsonObject task = stored.getAsJsonArray("taskSettings").get(0).getAsJsonObject();
        assertEquals("exam", task.get("taskType").getAsString());
        assertEquals("Q1", task.get("lessonId").getAsString());
        assertNotNull("the editor shows no quiz task: " + AppRun.texts(tasks), AppRun.find(tasks, "Colours"));
    }

    /**
     * A one-lesson video book in two units, picked for a quiz: the picker asks for the book's units, opens its lessons,
     * and its loading spinner goes away.
     */
    @Test
    public void aOneLessonVideoBookInTwoUnitsLeavesNoSpinner() throws Exception {
        Store store = StandIn.store();
        store.collection("books").put("b9", new JsonParser().parse("{id:'b9', title:'Quiz Film', contentType:'EduBook', bookType:'video', lessonCount:1, instId:'1001', categoryId:'201', hasExam:true}").getAsJsonObject());
        store.collection("chapters").put("C1", new JsonParser().parse("{id:'C1', mediaId:'b9', index:'1', title:'Unit 1'}").getAsJsonObject());
        store.collection("chapters").put("C2", new JsonParser().parse("{id:'C2', mediaId:'b9', index:'2', title:'Unit 2'}").getAsJsonObject());
        store.collection("lessons").put("Q1", new JsonParser().parse("{id:'Q1', mediaId:'b9', chapterId:'C1', number:'1', title:'Colours', hasExam:true}").getAsJsonObject());
        homework("Reading week");

        Activity editor = taskEditor("Reading week");
        AppRun.tap(AppRun.find(editor.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_t_jia)));
        AppRun.tap(AppRun.find(AppRun.shownDialog().getWindow().getDecorView(), SkinFacade.getSkinString(R.string.enum_etasktype_exam)));
        Intent opened = InstTestSession.nextStarted(editor);
        Activity picker = Robolectric.buildActivity(SelectBookActivity.class, opened).setup().visible().get();
        AppRun.settle(() -> InstTestSession.findText(picker.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_ydq)) != null, 100);
        InstTestSession.findText(picker.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_ydq)).performClick();
        AppRun.settle(() -> AppRun.scrollTo(picker.getWindow().getDecorView(), "Quiz Film") != null, 100);
        AppRun.tapRow(picker.getWindow().getDecorView(), "Quiz Film");
        Intent lessons = InstTestSession.nextStarted(picker);
        assertEquals(SelectLessonsActivity.class.getName(), lessons == null ? null : lessons.getComponent().getClassName());
        AppRun.settleRequests();
        AppRun.settle(() -> AppRun.shownDialog(SpinnerLoadingDialog.class) == null, 100);
        assertNull("the picker's loading spinner stays", AppRun.shownDialog(SpinnerLoadingDialog.class));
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
        // Made with no days set: its days are those its tasks reach.
        StandIn.store().collection("workcells").put("6001", series);
        Activity assign = homeworkCard();
        View homework = assign.getWindow().getDecorView();
        AppRun.touch(AppRun.find(homework, SkinFacade.getSkinString(R.string.description_dklx)));
        Activity days = seriesDays(assign, "Morning reading");
        View shown = days.getWindow().getDecorView();
        AppRun.tap(AppRun.find(shown, SkinFacade.getSkinString(R.string.button_t_jia)));
        AppRun.tap(AppRun.find(AppRun.shownDialog().getWindow().getDecorView(), SkinFacade.getSkinString(R.string.enum_etasktype_custom)));
        Intent custom = AppRun.waitForNext(days);
        Activity task = AppRun.start(custom);
        ((EditText) task.findViewById(R.id.custom_task_title_editv)).setText("Read aloud");
        AppRun.tap(AppRun.find(task.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_b_cun)));
        AppRun.settle(task::isFinishing, 100);
        AppRun.returnResult(task, days, custom);
        AppRun.settle(() -> AppRun.find(shown, "Read aloud") != null, 100);

        // Back on the homework screen, the series' day 1 opened again shows the task kept.
        AppRun.tap(days.findViewById(R.id.lessonlist_back_btn));
        Activity reopened = seriesDays(assign, "Morning reading");
        View again = reopened.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(again, "Read aloud") != null, 100);
        assertNotNull("the day shows the task kept: " + AppRun.texts(again), AppRun.find(again, "Read aloud"));

        // The series can then be assigned: its 布置 turns from grey and, its one day set, offers the classes at once.
        // The homework list's first page asks for the next one too; its reload on the way back would find it locked.
        AppRun.settleRequests();
        AppRun.tap(reopened.findViewById(R.id.lessonlist_back_btn));
        int grey = assign.getColor(R.color.text_button_disable_color);
        AppRun.settle(() -> ((TextView) AppRun.findInRow(homework, "Morning reading", SkinFacade.getSkinString(R.string.button_b_zhi))).getCurrentTextColor() != grey, 100);
        AppRun.tap(AppRun.findInRow(homework, "Morning reading", SkinFacade.getSkinString(R.string.button_b_zhi)));
        AppRun.settle(() -> AppRun.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), SkinFacade.getSkinString(R.string.button_bzdbj)) != null, 100);
        assertNotNull("布置 offers no class: " + (AppRun.shownDialog() == null ? "" : AppRun.texts(AppRun.shownDialog().getWindow().getDecorView())),
                AppRun.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), SkinFacade.getSkinString(R.string.button_bzdbj)));
    }

    @Test
    public void aDaysTaskChangedByHandIsKeptInTheSeries() throws Exception {
        Store store = StandIn.store();
        store.collection("books").put("b9", new JsonParser().parse("{id:'b9', title:'Two Lessons', contentType:'EduBook', instId:'1001', categoryId:'201'}").getAsJsonObject());
        store.collection("chapters").put("C1", new JsonParser().parse("{id:'C1', mediaId:'b9', index:'1', title:'Unit 1'}").getAsJsonObject());
        for (int i = 1; i <= 2; i++) {
            store.collection("lessons").put("L" + i, new JsonParser().parse("{id:'L" + i + "', mediaId:'b9', chapterId:'C1', number:'" + i + "', title:'Lesson " + i + "', hasPhoto:true}").getAsJsonObject());
        }
        // A series made by hand whose day 1 reads Lesson 1.
        store.collection("workcells").put("6001", new JsonParser().parse("{id:'6001', workcellId:'6001', ownerId:'10002', instId:'1001', title:'Morning reading',"
                + " workcellType:'serial', workcellModel:'custom', taskType:'read', days:1, taskSettingsCount:1,"
                + " taskSettings:[{id:'6101', taskType:'read', contentId:'b9', contentType:'EduBook', lessonId:'L1', days:'1'}]}").getAsJsonObject());
        Activity assign = homeworkCard();
        AppRun.touch(AppRun.find(assign.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.description_dklx)));
        Activity days = seriesDays(assign, "Morning reading");
        View shown = days.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(shown, "Lesson 1") != null, 100);
        // 修改 on the day's task opens the book's lessons; the teacher picks Lesson 2.
        AppRun.tap(AppRun.findInRow(shown, "Lesson 1", SkinFacade.getSkinString(R.string.button_x_gai)));
        Intent opened = AppRun.waitForNext(days);
        Activity lessons = AppRun.start(opened);
        AppRun.settle(() -> AppRun.find(lessons.getWindow().getDecorView(), "Lesson 2") != null, 100);
        AppRun.tapRow(lessons.getWindow().getDecorView(), "Lesson 2");
        AppRun.settle(lessons::isFinishing, 100);
        AppRun.returnResult(lessons, days, opened);
        AppRun.settle(() -> AppRun.find(shown, "Lesson 2") != null, 100);
        AppRun.settleRequests();
        JsonArray kept = store.collection("workcells").get("6001").getAsJsonArray("taskSettings");
        assertEquals(kept.toString(), 1, kept.size());
        assertEquals("L2", kept.get(0).getAsJsonObject().get("lessonId").getAsString());

        // Opened again, the day shows the task changed.
        AppRun.tap(days.findViewById(R.id.lessonlist_back_btn));
        View again = seriesDays(assign, "Morning reading").getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(again, "Lesson 2") != null, 100);
        assertNotNull("the day shows the task changed: " + AppRun.texts(again), AppRun.find(again, "Lesson 2"));
        assertNull(AppRun.find(again, "Lesson 1"));
    }

    /**
     * 系统生成 on the card practice tab: read, a book's two lessons, one a day; the series kept lasts the 2 days the card
     * tells, and its task, edited from the series' 操作 -> 编辑任务, opens the card again on the book's lessons; saved there
     * with 2 lessons a day and then again with 1, it is kept so and the series lasts 1 day, then 2.
     */
    @Test
    public void aSeriesByCardPracticeLastsItsLessons() throws Exception {
        Store store = StandIn.store();
        store.collection("books").put("b9", new JsonParser().parse("{id:'b9', title:'Two Lessons', contentType:'EduBook', instId:'1001', categoryId:'201'}").getAsJsonObject());
        store.collection("chapters").put("C1", new JsonParser().parse("{id:'C1', mediaId:'b9', index:'1', title:'Unit 1'}").getAsJsonObject());
        for (int i = 1; i <= 2; i++) {
            store.collection("lessons").put("L" + i, new JsonParser().parse("{id:'L" + i + "', mediaId:'b9', chapterId:'C1', number:'" + i + "', title:'Lesson " + i + "'}").getAsJsonObject());
        }
        Activity assign = homeworkCard();
        Activity card = systemCard(assign, R.string.enum_etasktype_read, "Two Lessons", "Lesson 1", "Lesson 2");
        AppRun.settle(() -> AppRun.find(card.getWindow().getDecorView(), "共需要连续2天完成") != null, 100);
        AppRun.tap(AppRun.find(card.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_xyb)));
        AppRun.settle(card::isFinishing, 100);
        // 下一步 opens the new series' task editor; the teacher goes back to the homework screen instead.
        Intent days = shadowOf(card).getNextStartedActivity();
        assertEquals(EditTaskActivity.class.getName(), days == null ? null : days.getComponent().getClassName());
        JsonObject series = store.collection("workcells").values().iterator().next();
        assertEquals(2, series.get("days").getAsInt());

        // 操作 -> 编辑任务, and its task: the card opens again with the book's lessons, the range's 2 days.
        Activity editor = fromMenu(assign, series.get("title").getAsString(), SkinFacade.getSkinString(R.string.button_edit_task));
        View tasks = editor.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(tasks, "Lesson 1") != null, 100);
        View task = AppRun.find(tasks, "Lesson 1");
        while (!(task.getParent() instanceof RecyclerView)) {
            task = (View) task.getParent();
        }
        assertNull("编辑任务 opened a second screen", shadowOf(editor).getNextStartedActivity());
        AppRun.tap(task.findViewById(R.id.item_task_edit_modify_btn));
        Intent edit = AppRun.waitForNext(editor);
        assertEquals(CreateCardPracticeActivity.class.getName(), edit == null ? AppRun.texts(tasks) : edit.getComponent().getClassName());
        View again = AppRun.start(edit).getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(again, "共需要连续2天完成") != null, 100);
        assertNotNull(AppRun.texts(again), AppRun.find(again, "共需要连续2天完成"));

        // The teacher makes it 2 lessons a day and saves it with 下一步: the task is kept and shown so, and the series lasts 1 day.
        saveLessonsADay(editor, edit, again, 2, "共需要连续1天完成");
        JsonObject saved = store.collection("workcells").get(series.get("id").getAsString());
        assertEquals(2, saved.getAsJsonArray("taskSettings").get(0).getAsJsonObject().get("taskCount").getAsInt());
        assertEquals(1, saved.get("days").getAsInt());
        AppRun.settle(() -> AppRun.find(tasks, "Lesson 1") != null, 100);
        assertNotNull(AppRun.texts(tasks), AppRun.findInRow(tasks, "Lesson 1", "2"));
        // Edited again, from 2 a day back to 1: the card opens on its 1 day, and the series then lasts its 2 days.
        View row = AppRun.find(tasks, "Lesson 1");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        AppRun.tap(row.findViewById(R.id.item_task_edit_modify_btn));
        Intent reedit = AppRun.waitForNext(editor);
        View card2 = AppRun.start(reedit).getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(card2, "共需要连续1天完成") != null, 100);
        assertNotNull(AppRun.texts(card2), AppRun.find(card2, "共需要连续1天完成"));
        saveLessonsADay(editor, reedit, card2, 1, "共需要连续2天完成");
        assertEquals(1, saved.getAsJsonArray("taskSettings").get(0).getAsJsonObject().get("taskCount").getAsInt());
        assertEquals(2, saved.get("days").getAsInt());
        assertNotNull(AppRun.texts(tasks), AppRun.findInRow(tasks, "Lesson 1", "1"));
    }

    /**
     * 系统生成, 测验, over a book's lessons: 下一步 on the card tells that a range of lessons with no quiz has none to give
     * (and keeps no series), and goes on for a range with a lesson's quiz.
     */
    @Test
    public void aQuizCardOverLessonsWithNoQuizSaysSo() throws Exception {
        Store store = StandIn.store();
        store.collection("books").put("b9", new JsonParser().parse("{id:'b9', title:'Quiz Reader', contentType:'EduBook', instId:'1001', categoryId:'201', hasExam:true}").getAsJsonObject());
        store.collection("chapters").put("C1", new JsonParser().parse("{id:'C1', mediaId:'b9', index:'1', title:'Unit 1'}").getAsJsonObject());
        for (int i = 1; i <= 3; i++) {
            store.collection("lessons").put("90" + i, new JsonParser().parse("{id:'90" + i + "', mediaId:'b9', chapterId:'C1', number:'" + i + "', title:'Lesson " + i + "', hasExam:" + (i == 3) + "}").getAsJsonObject());
        }
        Activity assign = homeworkCard();
        Activity card = systemCard(assign, R.string.enum_etasktype_exam, "Quiz Reader", "Lesson 1", "Lesson 2");
        AppRun.settle(() -> AppRun.find(card.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_xyb)) != null, 100);
        AppRun.tap(AppRun.find(card.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_xyb)));
        AppRun.settle(() -> AppRun.dialogShowing(SkinFacade.getSkinString(R.string.message_dig_task_no_exam)) != null, 100);
        assertNotNull("下一步 over lessons with no quiz: " + AppRun.texts(card.getWindow().getDecorView()), AppRun.dialogShowing(SkinFacade.getSkinString(R.string.message_dig_task_no_exam)));
        assertTrue(store.collection("workcells").isEmpty());

        Activity withQuiz = systemCard(assign, R.string.enum_etasktype_exam, "Quiz Reader", "Lesson 2", "Lesson 3");
        AppRun.settle(() -> AppRun.find(withQuiz.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_xyb)) != null, 100);
        AppRun.tap(AppRun.find(withQuiz.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_xyb)));
        AppRun.settle(withQuiz::isFinishing, 100);
        assertTrue("下一步 over a lesson with a quiz did not go on", withQuiz.isFinishing());
        assertEquals(1, store.collection("workcells").size());
    }

    /**
     * On the card shown, the teacher picks this many lessons a day on its count wheel (a finger's drag from its first
     * choice, 1) and, the card telling these days, taps 下一步: the card saves the task and hands the editor its answer.
     */
    private static void saveLessonsADay(Activity editor, Intent opened, View shown, int count, String days) throws Exception {
        View lessonsADay = shown.findViewById(R.id.card_day_lessonnun_edit);
        Activity card = (Activity) lessonsADay.getContext();
        AppRun.tap(lessonsADay);
        AppRun.settle(() -> false, 3);
        AlertDialog picker = (AlertDialog) AppRun.shownDialog();
        // The picker's first wheel, in the view it shows.
        View wheel = ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0);
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        // Five choices show on the wheel, one a fifth of its height.
        float drag = (count - 1) * wheel.getHeight() / 5f;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y - drag, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y - drag, 0));
        AppRun.settle(() -> false, 3);
        AppRun.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        AppRun.settle(() -> AppRun.find(shown, days) != null, 100);
        assertNotNull(AppRun.texts(shown), AppRun.find(shown, days));
        AppRun.tap(AppRun.find(shown, SkinFacade.getSkinString(R.string.button_xyb)));
        AppRun.settle(card::isFinishing, 100);
        AppRun.returnResult(card, editor, opened);
        AppRun.settle(() -> false, 5);
        AppRun.settleRequests();
    }

    /**
     * 系统生成 on the homework screen's card practice tab, this task type, the book on the reading area's shelf and its
     * lessons first to last (the range, taken at once): the card opened on them.
     */
    private static Activity systemCard(Activity assign, int type, String book, String first, String last) throws Exception {
        View homework = assign.getWindow().getDecorView();
        AppRun.touch(AppRun.find(homework, SkinFacade.getSkinString(R.string.description_dklx)));
        AppRun.tap(AppRun.find(homework, SkinFacade.getSkinString(R.string.button_c_jian)));
        AppRun.settle(() -> false, 5);
        AppRun.tap(AppRun.find(AppRun.dialogShowing(SkinFacade.getSkinString(R.string.card_practice_system_label)).getWindow().getDecorView(), SkinFacade.getSkinString(R.string.card_practice_system_label)));
        AppRun.settle(() -> false, 5);
        AppRun.touch(ShadowDialog.getLatestDialog().getWindow().getDecorView(), SkinFacade.getSkinString(type));
        Intent opened = InstTestSession.nextStarted(assign);
        Activity picker = Robolectric.buildActivity(SelectBookActivity.class, opened).setup().visible().get();
        AppRun.settle(() -> InstTestSession.findText(picker.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_ydq)) != null, 100);
        InstTestSession.findText(picker.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_ydq)).performClick();
        AppRun.settle(() -> AppRun.scrollTo(picker.getWindow().getDecorView(), book) != null, 100);
        AppRun.tapRow(picker.getWindow().getDecorView(), book);
        Intent lessons = InstTestSession.nextStarted(picker);
        Activity lessonPicker = AppRun.start(lessons);
        View shown = lessonPicker.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(shown, last) != null, 100);
        AppRun.tapRow(shown, first);
        AppRun.tapRow(shown, last);
        AppRun.settle(lessonPicker::isFinishing, 100);
        AppRun.returnResult(lessonPicker, picker, lessons);
        AppRun.settle(picker::isFinishing, 100);
        AppRun.returnResult(picker, assign, opened);
        return AppRun.start(AppRun.waitForNext(assign));
    }

    /** On the homework screen's card practice tab, "edit tasks" in the series' menu: its days' editor, shown. */
    private static Activity seriesDays(Activity assign, String title) throws Exception {
        Activity days = fromMenu(assign, title, SkinFacade.getSkinString(R.string.button_edit_task));
        AppRun.settle(() -> AppRun.find(days.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_t_jia)) != null, 100);
        return days;
    }
}
