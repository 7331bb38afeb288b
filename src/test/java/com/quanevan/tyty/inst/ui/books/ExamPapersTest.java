/*
 * Robolectric tests that drive the teacher's and learner's exam screens against a local backend
 * whose Store is filled with JSON records. setUp starts that backend with its default seed and
 * adds three book categories for school 1001, and tearDown stops it after every test. Each test
 * adds its own records, signs in through AppRun, and moves through the screens by tapping visible
 * text and picking up the intents they start. It then checks which activity class was launched,
 * the page a WebView loaded (through web and html), or what the Store ended up holding.
 */
package com.quanevan.tyty.inst.ui.books;

import static com.quanevan.service.common.ServiceRunnableTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import backend.StandIn;
import backend.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.AnserResponse;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.tyty.common.ui.common.ExamJsBridge;
import com.quanevan.tyty.inst.InstTestSession;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.ui.homework.HomeworkSeed;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Exam papers and exercises - the teacher's exam entry opens the school's exam page, whose paper opens in
 * the exercise screen; the paper picker shows the school's exam categories; a lesson's exercise opens its exam page;
 * the teacher reviews a learner's handed-in exam answer and gives it flowers.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamPapersTest {

    @Before
    public void setUp() throws Exception {
        // The empty lambda leaves the seed unchanged; every record these tests need is put into
        // the Store afterwards.
        AppRun.startBackend(seed -> {
        });
        Store store = StandIn.store();
        // Only e1 and e2 carry categoryType exam_inst, while b1 has none.
        // showsTheSchoolsExamCategories relies on that split when it expects "Story books" to be
        // left out.
        category(store, "e1", "Unit tests", "exam_inst", "1");
        category(store, "e2", "Mid-term papers", "exam_inst", "2");
        category(store, "b1", "Story books", null, "3");
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    /** The page a web view loaded, as the stand-in serves it to the web view. */
    private static String html(WebView view) throws Exception {
        // This fetches the page again from its URL, so each call makes a fresh request. The view
        // must already have loaded something, which is why the exercise checks first wait for
        // getLastLoadedUrl to become non-null.
        try (InputStream in = new URL(shadowOf(view).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The content centre's exam entry, tapped from the home screen's teaching card, opens the school's exam page. */
    @Test
    public void theExamEntryOpensTheSchoolsPapers() throws Exception {
        JsonObject paper = new JsonObject();
        paper.addProperty("id", "P1");
        paper.addProperty("title", "Unit 1 test");
        paper.addProperty("contentType", "ExaminationPaper");
        paper.addProperty("instId", "1001");
        JsonArray questions = new JsonArray();
        questions.add("What colour is the hen?");
        paper.add("questions", questions);
        StandIn.store().collection("books").put("P1", paper);

        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        // getNextStartedActivity removes each intent it returns, so this loop empties the queue.
        // The waitForNext after the tap then sees only the screen the tap opened.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the home screen opened by itself
        }
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Teach"));
        Activity centre = AppRun.start(AppRun.waitForNext(main));
        // The module list fills in after the centre starts, so the wait must come before the entry
        // can be tapped.
        AppRun.settle(() -> AppRun.find(centre.getWindow().getDecorView(), "Exam papers") != null, 100);
        AppRun.tap(AppRun.find(centre.getWindow().getDecorView(), "Exam papers"));
        Intent next = AppRun.waitForNext(centre);
        assertEquals(ExamPapersSelectH5Activity.class.getName(), next.getComponent().getClassName());
        Activity exams = AppRun.start(next);
        WebView list = web(exams.getWindow().getDecorView());
        // The assertion's message is the page itself, so a failure prints what was actually
        // served.
        assertTrue(html(list), html(list).contains("Unit 1 test") && html(list).contains("Assign to a class"));

        // The page's "Do it" calls the app's exercise bridge with the paper's page: the exercise screen shows it.
        String paperUrl = html(list).replaceAll("(?s).*examDoExercise\\('([^']*)'\\).*", "$1");
        ((ExamJsBridge) shadowOf(list).getJavascriptInterface("exercise")).examDoExercise(paperUrl);
        next = AppRun.waitForNext(exams);
        assertEquals(ExerciseActivity.class.getName(), next.getComponent().getClassName());
        Activity exercise = AppRun.start(next);
        AppRun.settle(() -> web(exercise.getWindow().getDecorView()) != null
                && shadowOf(web(exercise.getWindow().getDecorView())).getLastLoadedUrl() != null, 100);
        assertTrue(html(web(exercise.getWindow().getDecorView())).contains("What colour is the hen?"));
    }

    /**
     * With a null type the categoryType property is left out entirely rather than stored as JSON
     * null. All values are strings, including index.
     */
    private static void category(Store store, String id, String title, String type, String index) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", title);
        o.addProperty("instId", "1001");
        o.addProperty("index", index);
        if (type != null) {
            o.addProperty("categoryType", type);
        }
        store.collection("bookCategories").put(id, o);
    }

    @Test
    public void showsTheSchoolsExamCategories() throws Exception {
        BaseActivity main = (BaseActivity) AppRun.mainScreen("teacher01", "teacher123");
        // launch only starts an intent, so the screen has to be built from that intent with
        // AppRun.start.
        ExamPapersSelectActivity.launch(main, true, null, null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ExamPapersSelectActivity.class.getName(), intent.getComponent().getClassName());
        Activity papers = AppRun.start(intent);
        // The condition never holds, so nothing here marks the list as ready. The assertions read
        // whatever the screen shows once settle returns after its bound of 10.
        AppRun.settle(() -> false, 10);

        assertTrue(AppRun.shows(papers.getWindow().getDecorView(), "Unit tests"));
        assertTrue(AppRun.shows(papers.getWindow().getDecorView(), "Mid-term papers"));
        assertTrue("only exam categories", !AppRun.shows(papers.getWindow().getDecorView(), "Story books"));
    }

    /** The exam categories screen lists a category's shared papers; its search (the name, accepted) keeps the one named. */
    @Test
    public void theExamCategoriesSearchKeepsThePaperNamed() throws Exception {
        // Two shares in category e1, keyed by shareId, with mediaId built from it: share 901
        // points at "P901".
        for (String[] share : new String[][]{{"901", "Unit 1 test"}, {"902", "Unit 2 test"}}) {
            JsonObject o = new JsonObject();
            o.addProperty("shareId", share[0]);
            o.addProperty("mediaId", "P" + share[0]);
            o.addProperty("title", share[1]);
            o.addProperty("contentType", "ExaminationPaper");
            o.addProperty("categoryId", "e1");
            o.addProperty("instId", "1001");
            StandIn.store().collection("contentShares").put(share[0], o);
        }
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the home screen opened by itself
        }
        // The categories screen is started directly, not reached by tapping.
        main.startActivity(new Intent(main, ExamBooksActivity.class));
        Activity exams = AppRun.start(shadowOf(main).getNextStartedActivity());
        View root = exams.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(root, "Unit 2 test") != null, 100);
        // The first page asks for the next one too; a search sent while that is out would find the list locked.
        AppRun.settleRequests();
        assertTrue(AppRun.texts(root), AppRun.find(root, "Unit 1 test") != null);

        // The search button is found by its own string resource, so the test follows the app's
        // text for it.
        AppRun.tap(AppRun.find(root, exams.getString(R.string.button_s_suo)));
        Dialog search = AppRun.shownDialog();
        ((EditText) search.findViewById(R.id.dialog_input_edit)).setText("Unit 2");
        // Accepting sends the search; the wait below ends once "Unit 1 test" has left the list.
        search.findViewById(R.id.dialog_input_accept).performClick();
        AppRun.settle(() -> AppRun.find(root, "Unit 1 test") == null, 100);

        assertTrue(AppRun.texts(root), AppRun.find(root, "Unit 2 test") != null);
        // Both assertions pass AppRun.texts(root) as their message, so a failure shows the whole
        // screen's text.
        assertNull(AppRun.texts(root), AppRun.find(root, "Unit 1 test"));
    }

    /**
     * Depth-first over the view tree in child order, returning the first WebView found. It returns
     * null when there is none, which is why the settle conditions check for null before calling
     * shadowOf on the result.
     */
    private static WebView web(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = web(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A learner's book lesson with an exercise: its exercise button opens the lesson's exam page. */
    @Test
    public void aLessonsExerciseOpensItsExamPage() throws Exception {
        // A one-lesson school book whose lesson has an exercise page (content console).
        Store store = StandIn.store();
        // The book belongs to school 1001 so it appears under the learner's "Public books" module.
        JsonObject media = new JsonObject();
        media.addProperty("id", "X1");
        media.addProperty("title", "Grammar drills");
        media.addProperty("bookType", "slide");
        media.addProperty("bookVersion", "1");
        media.addProperty("contentType", "EduBook");
        media.addProperty("instId", "1001");
        media.addProperty("categoryId", "201");
        store.collection("books").put("X1", media);
        JsonObject lesson = new JsonObject();
        lesson.addProperty("id", "XL1");
        lesson.addProperty("mediaId", "X1");
        lesson.addProperty("number", "1");
        lesson.addProperty("title", "Past tense");
        lesson.addProperty("lessonVersion", "1");
        lesson.addProperty("snapshotUrl", "http://127.0.0.1/cover/XL1.png");
        // hasExam together with examUrl gives the lesson its exercise button. The final assertion
        // looks for the "exam/XL1" part of examUrl in the loaded page.
        lesson.addProperty("hasExam", true);
        lesson.addProperty("examUrl", "http://127.0.0.1/exam/XL1");
        store.collection("lessons").put("XL1", lesson);

        Activity main = AppRun.mainScreen("student01", "student123");
        // The two ContentManagerActivityTest helpers open the home card "Learn" and then its
        // "Public books" module.
        Activity books = ContentManagerActivityTest.module(ContentManagerActivityTest.fromHomeCard(main, "Learn"), "Public books");
        AppRun.settle(() -> AppRun.find(books.getWindow().getDecorView(), "Grammar drills") != null, 100);
        AppRun.touch(books.getWindow().getDecorView(), "Grammar drills");
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line still returns the book's intent.
        AppRun.settle(() -> shadowOf(books).peekNextStartedActivity() != null, 150);
        Activity book = AppRun.start(shadowOf(books).getNextStartedActivity());
        // The exercise button is found by the text of a string resource, read here from the main
        // screen.
        String exercise = main.getString(R.string.description_x_ti);
        AppRun.settle(() -> AppRun.find(book.getWindow().getDecorView(), exercise) != null, 100);
        AppRun.touch(book.getWindow().getDecorView(), exercise);
        Intent next = AppRun.waitForNext(book);

        assertNotNull("the exercise did not open", next);
        assertEquals(ExerciseActivity.class.getName(), next.getComponent().getClassName());
        Activity page = AppRun.start(next);
        AppRun.settle(() -> web(page.getWindow().getDecorView()) != null
                && shadowOf(web(page.getWindow().getDecorView())).getLastLoadedUrl() != null, 100);
        assertTrue("the lesson's exam page is loaded", shadowOf(web(page.getWindow().getDecorView())).getLastLoadedUrl().contains("exam/XL1"));
    }

    /**
     * A learner handed in his quiz answer (the id the exam page gave it): the teacher, from the class's homework
     * records, opens it (ExamTaskActivity): the learner, his score (his exam result's) and his answer's page; his 15
     * flowers are kept for the answer and counted on it.
     */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void theTeacherReviewsALearnersExamAnswer() throws Exception {
        // The homework seed signs in through the services: a stand-in started as the homework tests start it.
        AppRun.stopBackend();
        // This backend replaces the one setUp started; tearDown's stopBackend still runs after the
        // test.
        InstTestSession.startBackend();
        Store store = StandIn.store();
        // Gson's JsonParser reads leniently, which is why these unquoted keys and single-quoted
        // strings parse.
        store.collection("books").put("b9", new JsonParser().parse("{id:'b9', title:'Quiz Reader', contentType:'EduBook', instId:'1001', hasExam:true}").getAsJsonObject());
        store.collection("lessons").put("Q1", new JsonParser().parse("{id:'Q1', mediaId:'b9', number:'1', title:'Colours', hasExam:true}").getAsJsonObject());
        InstTestSession.login("teacher01", "teacher123");
        // An exam task on lesson Q1 of book b9, assigned for today by the teacher signed in above.
        STaskSetting quiz = new STaskSetting();
        quiz.taskType = eTaskType.exam;
        quiz.contentId = "b9";
        quiz.contentType = eContentType.EduBook;
        quiz.lessonId = "Q1";
        HomeworkSeed.assignTasksToday(quiz);
        InstTestSession.login("student01", "student123");
        // The learner's first assignment element carries the task's id. The result record and the
        // answer below both use this id, which ties them to the teacher's assignment.
        String taskId = call(Services.socialNoticeService::getTodayTask).assignment.elements.get(0).task.taskId;
        // The exam page recorded his result (80 points) under the id it gave the app for his answer.
        JsonObject result = new JsonParser().parse("{id:'EA1', title:'Colours', lessonTitle:'Colours', contentType:'Exam', channel:'task', rightAnswerCounts:8, questionCounts:10, score:80}").getAsJsonObject();
        // The userId is copied from the Store's own user record, so the result belongs to
        // student01.
        result.add("userId", store.findUser("student01").get("userId"));
        result.addProperty("taskId", taskId);
        store.collection("examResults").put("EA1", result);
        SElmAnswer answer = new SElmAnswer();
        answer.taskId = taskId;
        // contentId is the result's id "EA1". The flowers check at the end expects this same id as
        // their target.
        answer.contentId = "EA1";
        answer.contentType = eContentType.Exam;
        AnserResponse handed = call(cb -> Services.socialNoticeService.submitAnswer(answer, taskId, cb));
        // The submission must come back with code 0 before the teacher's side is opened.
        assertEquals(0, handed.code);

        // Opens the class's homework screen as the teacher and taps the header button named by
        // that string resource.
        Activity records = HomeworkSeed.tapHeader(HomeworkSeed.teachersClassHomework(), R.string.button_d_ping);
        AppRun.settle(() -> AppRun.rowShowing(records.getWindow().getDecorView(), "Colours") != null, 100);
        AppRun.tapRow(records.getWindow().getDecorView(), "Colours");
        Intent next = AppRun.waitForNext(records);
        assertEquals(ExamTaskActivity.class.getName(), next.getComponent().getClassName());
        Activity review = AppRun.start(next);
        View screen = review.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.shows(screen, "Tom"), 100);
        assertTrue(AppRun.texts(screen), AppRun.shows(screen, "Tom") && AppRun.shows(screen, "Colours"));
        // The shown score must equal the result's score, 80. That value is set only in the
        // examResults record, not in the answer.
        AppRun.settle(() -> "80".equals(((TextView) review.findViewById(R.id.system_give_score)).getText().toString()), 100);
        assertEquals("his exam result's score", "80", ((TextView) review.findViewById(R.id.system_give_score)).getText().toString());
        String page = shadowOf(web(review.findViewById(R.id.exam_webview_container))).getLastLoadedUrl();
        // The review page is the lesson's exam page (Q1, not the book b9) and carries the task's
        // id as taskId.
        assertTrue(page, page.contains("exam/paper/Q1") && page.contains("taskId=" + taskId));

        HomeworkSeed.giveFlowers(review);
        AppRun.settle(() -> "15".equals(((TextView) review.findViewById(R.id.homework_flower_count)).getText().toString()), 100);
        // This takes the first record in the flowers collection, so it checks only one record.
        JsonObject given = StandIn.store().collection("flowers").values().iterator().next();
        assertEquals("EA1", given.get("targetId").getAsString());
        assertEquals("15", ((TextView) review.findViewById(R.id.homework_flower_count)).getText().toString());
    }
}
