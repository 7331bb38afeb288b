package com.quanevan.tyty.inst.ui.homework;

import static com.quanevan.service.common.ServiceRunnableTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;

import backend.StandIn;
import backend.Store;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.SGroupWorkcellArgu;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.inst.InstTestSession;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.activity.PageTurningPointActivty;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelectorBuilderTest;
import com.quanevan.tyty.inst.ui.ContentFiles;

import java.io.File;
import java.net.URL;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * The teacher has assigned the class a custom task for today. The learner opens it from the home screen
 * (my homework, all homework, the task's "to do", the task), does it (a drawing on the board) and hands it in; the
 * drawing is in the object storage, and the teacher, from the class's homework records, reviews the learner's answer.
 * A quiz task opens its lesson's quiz; today's tasks of each of his homeworks are listed. A card practice series gives
 * each day that day's lessons, each opening its own. A music school's learner sets the page-turn points of his task's
 * drawn pages on a song of the device, and sees those pages there; a line he writes on a drawn page is placed over it.
 * A series' punch card counts the days he handed in. A listen task's lesson plays again in his task list's player.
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
        // His task list shows the task handed in.
        AppRun.settle(() -> HomeworkSeed.taskView.findViewById(R.id.task_done_finish).getVisibility() == View.VISIBLE, 100);
        assertEquals(View.VISIBLE, HomeworkSeed.taskView.findViewById(R.id.task_done_finish).getVisibility());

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
        AppRun.settle(() -> AppRun.find(group.getWindow().getDecorView(), "作业") != null, 100);
        AppRun.tap(AppRun.find(group.getWindow().getDecorView(), "作业"));
        AppRun.settle(() -> AppRun.find(group.getWindow().getDecorView(), "点评") != null, 100);
        AppRun.tap(AppRun.find(group.getWindow().getDecorView(), "点评"));
        Activity records = AppRun.start(AppRun.waitForNext(group));
        View rows = records.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.rowShowing(rows, "Read page 1") != null, 100);
        AppRun.tapRow(rows, "Read page 1");
        Activity review = AppRun.start(AppRun.waitForNext(records));
        View shown = review.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.shows(shown, "Tom"), 100);
        assertTrue(AppRun.texts(shown), AppRun.shows(shown, "Tom") && AppRun.shows(shown, "1/1"));
        assertNotNull(AppRun.find(shown, "Read page 1"));
    }

    /**
     * The teacher's homework is for tomorrow (another is for today): the learner's all-homework screen has no task of it
     * today, and tapping tomorrow in its calendar lists the task.
     */
    @Test
    public void tomorrowsTaskIsListedOnTomorrow() throws Exception {
        HomeworkSeed.assignToday("Read page 1");
        String tomorrow = LocalDate.now().plusDays(1).toString();
        StandIn.store().collection("shares").values().forEach(s -> {
            s.addProperty("startDate", tomorrow);
            s.addProperty("endDate", tomorrow);
        });
        // Another homework is for today: once its task is listed, today's list is loaded; scrolled through, it has no row of tomorrow's.
        HomeworkSeed.assignToday("Read page 2");
        AppGlobals.userSession.profile.clear();

        Activity all = HomeworkSeed.allHomework();
        View tasks = all.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.rowShowing(tasks, "Read page 2") != null, 100);
        assertNull(AppRun.scrollTo(tasks, "Read page 1"));
        tapDay(all, tomorrow, R.id.homeworklist_next_week_btn);
        AppRun.settle(() -> AppRun.rowShowing(tasks, "Read page 1") != null, 100);
        assertNotNull("tomorrow's tasks: " + AppRun.texts(tasks), AppRun.rowShowing(tasks, "Read page 1"));
    }

    /**
     * A music school's learner gives his custom task a song of the device as its sound: with two pages drawn on the
     * board, he picks the song and goes on to set its page-turn points (设置翻页点). The page-turn screen shows his drawn
     * pages, still files on the device, and so does its preview once the point is set.
     */
    @Test
    public void theLearnerSetsPageTurnPointsOnHisDrawnPages() throws Exception {
        InstTestSession.stopBackend();
        AppRun.startBackend(seed -> AppRun.institution(seed).addProperty("subject", "music"));
        MediaSelectorBuilderTest.DeviceMedia.song("song.mp3", "Song", 6000);
        HomeworkSeed.assignToday("Sing page 1");
        AppGlobals.userSession.profile.clear();

        Activity doing = HomeworkSeed.doFromHome("Sing page 1");
        View screen = doing.getWindow().getDecorView();
        HomeworkSeed.drawPage(doing);
        HomeworkSeed.drawPage(doing);
        AppRun.settle(() -> AppRun.shows(screen, "2/2"), 100);
        // The header's select-audio button (its picture only).
        AppRun.tap(AppRun.findImage(screen, R.drawable.ls_select_audio));
        AppRun.settle(() -> AppRun.dialogShowing("Song") != null, 100);
        Dialog songs = AppRun.dialogShowing("Song");
        assertNotNull("the device's songs are listed", songs);
        AppRun.tapRow(songs.getWindow().getDecorView(), "Song");
        AppRun.tap(AppRun.find(songs.getWindow().getDecorView(), "确定"));
        AppRun.settle(() -> AppRun.dialogShowing("设置翻页点") != null, 100);
        AppRun.tap(AppRun.find(AppRun.dialogShowing("设置翻页点").getWindow().getDecorView(), "设置翻页点"));
        Intent opened = AppRun.waitForNext(doing);
        assertNotNull("设置翻页点 opened nothing", opened);
        assertEquals(PageTurningPointActivty.class.getName(), opened.getComponent().getClassName());
        String drawn = new Gson().fromJson(opened.getStringExtra("KImagePathList"), String[].class)[0];
        assertTrue(drawn + " is a file on the device", new File(drawn).isFile());
        Bitmap page = BitmapFactory.decodeFile(drawn);

        Activity turning = AppRun.start(opened);
        ImageView shown = turning.findViewById(R.id.view_pager).findViewById(R.id.page_turning_iv);
        AppRun.settle(() -> showsPicture(shown, page), 100);
        assertTrue("the page-turn screen shows the drawn page", showsPicture(shown, page));

        // The song plays: a point is set on it, and the preview shows the pages too.
        View setPoint = turning.findViewById(R.id.set_point);
        AppRun.settle(setPoint::isEnabled, 100);
        AppRun.tap(setPoint);
        // The one point of the two pages is set: 设置 is off.
        AppRun.settle(() -> !setPoint.isEnabled(), 100);
        AppRun.tap(turning.findViewById(R.id.preview));
        AppRun.settle(() -> shadowOf(turning).peekNextStartedActivity() != null, 100);
        Intent preview = shadowOf(turning).getNextStartedActivity();
        assertNotNull("the preview opened", preview);
        Activity previewing = AppRun.start(preview);
        ImageView previewed = previewing.findViewById(R.id.view_pager).findViewById(R.id.page_turning_iv);
        AppRun.settle(() -> showsPicture(previewed, page), 100);
        assertTrue("the preview shows the drawn page", showsPicture(previewed, page));
    }

    /**
     * The learner writes a line on his drawn page with the task screen's text button: the text's screen shows the page
     * under it, its background and its drawing (files on the device), not the 16x16 placeholder.
     */
    @Test
    public void theLearnersTextIsPlacedOnHisDrawnPage() throws Exception {
        HomeworkSeed.assignToday("Read page 1");
        AppGlobals.userSession.profile.clear();
        Activity doing = HomeworkSeed.doFromHome("Read page 1");
        HomeworkSeed.drawPage(doing);
        AppRun.settle(() -> AppRun.shows(doing.getWindow().getDecorView(), "1/1"), 100);
        AppRun.tap(doing.findViewById(R.id.edit_content_add_text));
        AppRun.settle(() -> AppRun.shownDialog() != null, 100);
        Dialog input = AppRun.shownDialog();
        ((EditText) input.findViewById(R.id.input_text_tv)).setText("Page one");
        AppRun.tap(AppRun.find(input.getWindow().getDecorView(), "确定"));
        AppRun.settle(() -> AppRun.dialogShowing("Page one") != null, 100);
        Dialog text = AppRun.dialogShowing("Page one");
        ImageView background = text.findViewById(R.id.edit_text_bg_imgv);
        ImageView drawing = text.findViewById(R.id.edit_text_layer_imgv);
        AppRun.settle(() -> showsPicture(background) && showsPicture(drawing), 100);
        assertTrue("the page's background is shown", showsPicture(background));
        assertTrue("the page's drawing is shown", showsPicture(drawing));
    }

    /** The view shows a picture, not the 16x16 placeholder. */
    private static boolean showsPicture(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() > 16;
    }

    /** The view shows a picture of the picture's size (the placeholder is 16x16). */
    private static boolean showsPicture(ImageView view, Bitmap picture) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return shown.getWidth() == picture.getWidth() && shown.getHeight() == picture.getHeight();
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

        Activity all = HomeworkSeed.allHomework();
        View tasks = all.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.rowShowing(tasks, "Read page 1") != null, 100);
        AppRun.scrollToEnd(tasks, "Read page 1");
        AppRun.settle(() -> AppRun.rowShowing(tasks, "Colours") != null, 100);
        AppRun.tap(AppRun.findInRow(tasks, "Colours", "去做"));
        Activity task = AppRun.start(AppRun.waitForNext(all));
        AppRun.tap(task.findViewById(R.id.my_practice));
        Activity practiced = AppRun.start(AppRun.waitForNext(task));
        View practice = practiced.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(practice, "Reading week") != null, 100);
        assertNotNull(AppRun.texts(practice), AppRun.find(practice, "Reading week"));
        assertNotNull("given to his class", AppRun.find(practice, "Class A"));
        // 查看: his own progress in it, none of its one task done.
        AppRun.tap(AppRun.findInRow(practice, "Reading week", "查看"));
        View status = AppRun.start(AppRun.waitForNext(practiced)).getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(status, "Tom") != null, 100);
        assertNotNull("his progress: " + AppRun.texts(status), AppRun.findInRow(status, "Tom", "0/1"));
        AppRun.settle(() -> AppRun.find(task.getWindow().getDecorView(), "Colours") != null, 100);
        AppRun.tapRow(task.getWindow().getDecorView(), "Colours");
        AppRun.settle(() -> shadowOf(task).peekNextStartedActivity() != null, 100);
        Intent quizOpened = shadowOf(task).getNextStartedActivity();
        assertNotNull("the quiz opened nothing: " + AppRun.texts(task.getWindow().getDecorView()), quizOpened);
        assertEquals(ExerciseActivity.class.getName(), quizOpened.getComponent().getClassName());
    }

    /**
     * The teacher's card practice series of a book's five lessons (lesson n of n pages), two a day, as 系统生成 makes it,
     * given to the class: on each of its days the learner's tasks are that day's lessons (day 1: lessons 1-2, day 2: 3-4,
     * day 3: 5), and each opens its own lesson's pages.
     */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void aCardPracticeSeriesGivesEachDayItsLessons() throws Exception {
        ContentFiles files = new ContentFiles();
        try {
            Store store = StandIn.store();
            store.collection("books").put("b9", new JsonParser().parse("{id:'b9', title:'Five Lessons', contentType:'EduBook', instId:'1001'}").getAsJsonObject());
            for (int i = 1; i <= 5; i++) {
                JsonObject lesson = new JsonParser().parse("{id:'L" + i + "', mediaId:'b9', number:'" + i + "', title:'Lesson " + i + "', photoUrls:[]}").getAsJsonObject();
                for (int page = 1; page <= i; page++) {
                    lesson.getAsJsonArray("photoUrls").add(files.url("L" + i + "/p" + page + ".png"));
                }
                store.collection("lessons").put("L" + i, lesson);
            }
            InstTestSession.login("teacher01", "teacher123");
            SWorkcellArgu argu = new SWorkcellArgu();
            argu.title = "Five days";
            argu.workcellType = eWorkcellType.serial;
            argu.taskType = eTaskType.read;
            WorkcellResponse cell = call(cb -> Services.socialNoticeService.createWorkcell(argu, cb));
            // The card's setting: the book's lessons 1 to 5, two a day, once over.
            STaskSetting card = STaskSetting.initTaskSetting(eTaskType.read, true);
            card.contentId = "b9";
            card.lessonId = "L1";
            card.endLessonId = "L5";
            card.taskTitle = "Lesson 1";
            card.mStartLessonIndex = 0;
            card.mEndLessonIndex = 4;
            card.taskCount = 2;
            card.period = 1;
            WorkcellResponse added = call(cb -> Services.socialNoticeService.addTaskSetting(cell.workcell.workcellId, card, cb));
            SGroupWorkcellArgu share = new SGroupWorkcellArgu();
            share.groupId = HomeworkSeed.classA(store.findUser("student01").get("userId").getAsString());
            share.workcellId = cell.workcell.workcellId;
            share.startDate = DateTimeUtils.dayFormatter.formatNow();
            share.endDate = LocalDate.parse(share.startDate).plusDays(2).toString();
            BaseResponse assigned = call(cb -> Services.socialNoticeService.createGroupWorkcell(share, cb));
            assertEquals(0, added.code + assigned.code);
            AppGlobals.userSession.profile.clear();

            Activity main = AppRun.mainScreen("student01", "student123");
            AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "My homework"));
            Activity today = AppRun.start(AppRun.waitForNext(main));
            // Today's lesson not done yet shows its red dot, drawn.
            AppRun.settle(() -> AppRun.find(today.getWindow().getDecorView(), "Lesson 1") != null, 100);
            View dot = AppRun.find(today.getWindow().getDecorView(), "Lesson 1");
            while (dot.findViewById(R.id.task_finish_red_dot) == null) {
                dot = (View) dot.getParent();
            }
            dot = dot.findViewById(R.id.task_finish_red_dot);
            assertTrue("the undone lesson's dot is drawn", dot.isShown() && dot.getBackground() != null
                    && dot.getWidth() >= 8 * dot.getResources().getDisplayMetrics().density);
            String[][] days = {{"Lesson 1", "Lesson 2"}, {"Lesson 3", "Lesson 4"}, {"Lesson 5"}};
            for (int day = 0; day < days.length; day++) {
                // Day by day: the series began that many days ago.
                store.collection("shares").values().iterator().next().addProperty("startDate", LocalDate.parse(share.startDate).minusDays(day).toString());
                AppRun.tap(AppRun.find(today.getWindow().getDecorView(), "全部作业"));
                Activity all = AppRun.start(AppRun.waitForNext(today));
                View tasks = all.getWindow().getDecorView();
                String first = days[day][0];
                AppRun.settle(() -> AppRun.rowShowing(tasks, first) != null, 100);
                for (int i = 1; i <= 5; i++) {
                    assertEquals("day " + (day + 1) + ": " + AppRun.texts(tasks), Arrays.asList(days[day]).contains("Lesson " + i), AppRun.find(tasks, "Lesson " + i) != null);
                }
                for (String lesson : days[day]) {
                    AppRun.tap(AppRun.findInRow(tasks, lesson, "去做"));
                    AppRun.settle(() -> shadowOf(all).peekNextStartedActivity() != null, 100);
                    Activity task = AppRun.start(shadowOf(all).getNextStartedActivity());
                    AppRun.settle(() -> AppRun.find(task.getWindow().getDecorView(), lesson) != null, 100);
                    // The list's click guard reads the server clock, which runs apart from Robolectric's: a tap may be taken
                    // for a double tap, and the learner taps again.
                    for (int i = 0; i < 5 && shadowOf(task).peekNextStartedActivity() == null; i++) {
                        AppRun.tapRow(task.getWindow().getDecorView(), lesson);
                        AppRun.settle(() -> shadowOf(task).peekNextStartedActivity() != null, 100);
                    }
                    View show = AppRun.start(shadowOf(task).getNextStartedActivity()).getWindow().getDecorView();
                    // Its own lesson's pages: lesson n has n.
                    String pages = "1/" + lesson.substring(7);
                    AppRun.settle(() -> AppRun.find(show, pages) != null, 100);
                    assertNotNull(lesson + " opens its pages: " + AppRun.texts(show), AppRun.find(show, pages));
                    task.finish();
                }
            }
        } finally {
            files.stop();
        }
    }

    /**
     * His homework is a series (打卡) of 3 days: on his homework screen, 打卡指南 shows its rule (title, description), and
     * 分享打卡 of the task he handed in his punch card: his name, 1 day done of 3.
     */
    @Test
    public void theLearnersPunchCardCountsHisDays() throws Exception {
        HomeworkSeed.assignToday("Read page 1");
        Store store = StandIn.store();
        store.collection("workcells").values().forEach(cell -> {
            cell.addProperty("workcellType", "serial");
            cell.addProperty("days", 3);
        });
        store.collection("shares").values().forEach(share -> share.addProperty("desc", "A page each evening"));
        InstTestSession.login("student01", "student123");
        HomeworkSeed.answerWithText("Hello teacher");
        AppGlobals.logout();
        Activity main = AppRun.mainScreen("student01", "student123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "My homework"));
        Activity tasks = AppRun.start(AppRun.waitForNext(main));
        AppRun.settle(() -> tasks.findViewById(R.id.punch_card_share_btn) != null && tasks.findViewById(R.id.punch_card_share_btn).isShown(), 100);

        AppRun.tap(tasks.findViewById(R.id.punch_card_instruction_btn));
        AppRun.settle(() -> AppRun.dialogShowing("A page each evening") != null, 100);
        assertTrue("the rule: " + AppRun.texts(tasks.getWindow().getDecorView()), AppRun.shows(AppRun.dialogShowing("A page each evening").getWindow().getDecorView(), "Reading week"));
        AppRun.dialogShowing("A page each evening").dismiss();
        AppRun.tap(tasks.findViewById(R.id.punch_card_share_btn));
        AppRun.settle(() -> AppRun.shownPopup() != null, 100);
        AppRun.touch(AppRun.shownPopup().getContentView(), SkinFacade.getSkinString(R.string.button_share_punch_card));
        AppRun.settle(() -> card() != null, 100);
        assertNotNull("no punch card", card());
        assertTrue(AppRun.texts(card()), AppRun.texts(card()).replace("!", "").matches("Tom \\| Reading week \\| 1 \\| 1 \\| /3 \\| .*"));
    }

    /** The punch card dialog last shown, its window. */
    private static View card() {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.getClass().getSimpleName().equals("PunchCardShareDialog")) {
                return shown.getWindow().getDecorView();
            }
        }
        return null;
    }

    /**
     * Two of the teacher's homeworks were for yesterday, and the learner handed in the first's task then: tapping yesterday
     * in his all-homework calendar lists the tasks of both, the handed-in one as done that day.
     */
    @Test
    public void yesterdaysTasksAreListedOnYesterday() throws Exception {
        HomeworkSeed.assignToday("Read page 1");
        InstTestSession.login("student01", "student123");
        HomeworkSeed.answerWithText("Hello teacher");
        HomeworkSeed.assignToday("Read page 2");
        String yesterday = LocalDate.now().minusDays(1).toString();
        StandIn.store().collection("shares").values().forEach(s -> {
            s.addProperty("startDate", yesterday);
            s.addProperty("endDate", yesterday);
        });
        StandIn.store().collection("answers").values().forEach(a -> a.addProperty("date", yesterday + " 18:00:00"));
        AppGlobals.logout();

        Activity all = HomeworkSeed.allHomework();
        View tasks = all.getWindow().getDecorView();
        // A day tapped while today's list still loads is dropped (the list's load lock): today's load ends first.
        AppRun.settleRequests();
        tapDay(all, yesterday, R.id.homeworklist_lastweek_btn);
        AppRun.settle(() -> AppRun.rowShowing(tasks, "Read page 1") != null && AppRun.rowShowing(tasks, "Read page 2") != null, 100);
        assertNotNull("yesterday's tasks: " + AppRun.texts(tasks), AppRun.rowShowing(tasks, "Read page 2"));
        assertNotNull("the handed-in task's state: " + AppRun.texts(tasks), AppRun.findInRow(tasks, "Read page 1", SkinFacade.getSkinString(R.string.description_this_day_work_done)));
    }

    /** The manager's 学员管理 (Students), the learner's page: 学员作业, 历史作业, 详情 lists the learner's tasks of today. */
    @Test
    public void theStaffSeeALearnersTasksOfToday() throws Exception {
        HomeworkSeed.assignToday("Read page 1");
        AppGlobals.logout();
        Activity main = AppRun.mainScreen("admin01", "admin123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Students"));
        Activity students = AppRun.start(AppRun.waitForNext(main));
        AppRun.settle(() -> AppRun.find(students.getWindow().getDecorView(), "Tom") != null, 100);
        AppRun.tapRow(students.getWindow().getDecorView(), "Tom");
        Activity learner = AppRun.start(AppRun.waitForNext(students));
        View page = learner.getWindow().getDecorView();
        for (int label : new int[]{R.string.button_xyzy, R.string.title_lszy, R.string.button_x_qing}) {
            AppRun.settle(() -> AppRun.find(page, SkinFacade.getSkinString(label)) != null, 100);
            AppRun.tap(AppRun.find(page, SkinFacade.getSkinString(label)));
        }
        View tasks = AppRun.start(AppRun.waitForNext(learner)).getWindow().getDecorView();
        AppRun.settle(() -> AppRun.rowShowing(tasks, "Read page 1") != null, 100);
        assertNotNull("his tasks of today: " + AppRun.texts(tasks), AppRun.rowShowing(tasks, "Read page 1"));
    }

    /**
     * Two listen tasks of a book's lessons with sound (磨耳朵): on his task list the learner taps the first lesson, the
     * second, and the first again; each tap plays that lesson's sound in the list's player.
     */
    @Test
    public void aListenTasksLessonPlaysAgainInTheTaskPlayer() throws Exception {
        ContentFiles files = new ContentFiles();
        try {
            Store store = StandIn.store();
            for (String[] l : new String[][]{{"L1", "1", "Hello"}, {"L2", "2", "My family"}}) {
                store.collection("lessons").put(l[0], new JsonParser().parse("{id:'" + l[0] + "', mediaId:'b1', number:'" + l[1] + "', title:'" + l[2]
                        + "', lessonVersion:'1', hasAudio:true, audioUrl:'" + files.url(l[0] + "/audio.mp3") + "'}").getAsJsonObject());
            }
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
            InstTestSession.login("teacher01", "teacher123");
            STaskSetting first = STaskSetting.createTask("b1", eTaskType.listen, "L1");
            first.taskTitle = "Hello";
            STaskSetting second = STaskSetting.createTask("b1", eTaskType.listen, "L2");
            second.taskTitle = "My family";
            HomeworkSeed.assignTasksToday(first, second);
            AppGlobals.userSession.profile.clear();

            Activity all = HomeworkSeed.allHomework();
            View tasks = all.getWindow().getDecorView();
            AppRun.settle(() -> AppRun.rowShowing(tasks, "Hello") != null, 100);
            AppRun.tap(AppRun.findInRow(tasks, "Hello", "去做"));
            Activity task = AppRun.start(AppRun.waitForNext(all));
            RecyclerView lessons = task.findViewById(R.id.lessonlist_lessons_view);
            AppRun.settle(() -> AppRun.find(lessons, "Hello") != null, 100);
            // The player's cover turns while it plays; with frames that move the clock, the sound would end at once.
            ShadowChoreographer.setPaused(true);
            tapLesson(lessons, 0, "Hello", () -> playing() != null);
            String hello = playing();
            assertNotNull("Hello plays", hello);
            tapLesson(lessons, 1, "My family", () -> playing() != null && !hello.equals(playing()));
            assertTrue("My family plays", playing() != null && !hello.equals(playing()));
            tapLesson(lessons, 0, "Hello", () -> hello.equals(playing()));
            assertEquals("Hello plays again", hello, playing());
        } finally {
            files.stop();
        }
    }

    /**
     * Scrolls the task list to the lesson's row (one row fills the list) and taps it until the condition holds: the list's
     * click guard reads the server clock, which runs apart from Robolectric's, and may take a tap for a double tap.
     */
    private static void tapLesson(RecyclerView lessons, int position, String lesson, BooleanSupplier until) throws InterruptedException {
        for (int i = 0; i < 5 && !until.getAsBoolean(); i++) {
            lessons.scrollToPosition(position);
            AppRun.settle(() -> AppRun.find(lessons, lesson) != null, 20);
            AppRun.tapRow(lessons, lesson);
            AppRun.settle(until, 100);
        }
    }

    /** The file the app's sound plays from, while it plays. */
    private static String playing() {
        Object wrapper = ReflectionHelpers.getField(AppGlobals.audioPlayer, "mediaPlayer");
        if (wrapper == null) {
            return null;
        }
        MediaPlayer player = ReflectionHelpers.getField(wrapper, "player");
        return player.isPlaying() ? ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource") : null;
    }

    /** A finger on the day's column (yyyy-MM-dd) of the all-homework calendar, after the week button if the day isn't shown. */
    private static void tapDay(Activity all, String date, int weekButton) throws InterruptedException {
        View calendar = all.findViewById(R.id.homeworklist_calendar_view);
        if (AppRun.find(calendar, date.substring(5)) == null) {
            AppRun.tap(all.findViewById(weekButton));
            // The week slides in for 300 ms: its day is tapped where it stops, once the old week is gone.
            AppRun.settle(() -> AppRun.find(calendar, date.substring(5)) != null && ((ViewGroup) calendar).getChildCount() == 1, 100);
        }
        View day = AppRun.find(calendar, date.substring(5));
        int[] at = new int[2];
        int[] origin = new int[2];
        day.getLocationInWindow(at);
        calendar.getLocationInWindow(origin);
        float x = at[0] - origin[0] + day.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
    }
}
