/*
 * Walks a logged-in teacher from the home screen's Teach card through the content centre's Series
 * courses module, CourseSeriesActivity, CourseListActivity and CourseOutlineActivity into
 * TeachFlowActivity. Course data is written straight into the backend store, and lesson files come
 * from a ContentFiles instance. setUp turns on the smart classroom and adds a seriesCourses module
 * to the seeded institution; tearDown stops the backend and then the file server. The first test
 * checks every hop explicitly. The doodle and audio tests reach the teaching flow through
 * seedOneLessonCourse and openLesson, and the last test checks that a series with no courses still
 * opens its list.
 */
package com.quanevan.tyty.inst.ui.opw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.StandIn;
import backend.Store;
import com.aliyun.vodplayerview.view.control.LSSeekBar;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanevan.tyty.common.customView.DoodleView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.ContentFiles;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The content centre's series module (the "/course/series" path) lists the school's course series; a
 * series lists all its courses, a course opens its outline ("/course/outline"), and a lesson of the outline opens
 * in the teaching flow with its pages, under the lesson's code.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseRoutesTest {

    /**
     * Each test gets a new ContentFiles from setUp, whose url() builds the snapshot, photo and
     * audio addresses the lessons point at; tearDown stops it.
     */
    private ContentFiles files;

    @Before
    public void setUp() throws Exception {
        files = new ContentFiles();
        // The school has the smart classroom, and its teachers' content centre holds the series module.
        AppRun.startBackend(seed -> {
            // The first institution in the seed is edited in place, before the backend starts with
            // it.
            JsonObject inst = seed.getAsJsonArray("institutions").get(0).getAsJsonObject();
            inst.getAsJsonObject("instExtendConfig").addProperty("hasSmartClassroom", true);
            // moduleType teacher with moduleActionType seriesCourses is what the Teach card's
            // content centre shows to teacher01; the moduleName is the text the tests later search
            // for.
            inst.getAsJsonObject("appPages").getAsJsonArray("modules").add(json("{moduleId:'m9', moduleName:'Series courses',"
                    + " moduleType:'teacher', moduleRangeType:'teach', moduleActionType:'seriesCourses', sourceType:'system', index:'9'}"));
        });
    }

    @After
    public void tearDown() throws Exception {
        try {
            AppRun.stopBackend();
        } finally {
            files.stop();
        }
    }

    private static JsonObject json(String text) {
        // Gson's JsonParser.parse reads leniently, which is why the literals here can use unquoted
        // keys and single-quoted values; getAsJsonObject throws if the text is not an object.
        return new JsonParser().parse(text).getAsJsonObject();
    }

    @Test
    public void seriesCourseLessonOpensInTheTeachingFlow() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        // The series as the content console made it: two courses, the first with an outline of one lesson, whose one
        // step reads a book lesson of two pages.
        Store store = StandIn.store();
        // courseNumber 2 matches the two seriesCourses records that follow.
        store.collection("series").put("s1", json("{seriesId:'s1', seriesTitle:'Phonics Series', courseNumber:2}"));
        store.collection("seriesCourses").put("c1", json("{id:'c1', seriesId:'s1', courseId:'c1', courseTitle:'Phonics Course'}"));
        store.collection("seriesCourses").put("c2", json("{id:'c2', seriesId:'s1', courseId:'c2', courseTitle:'Phonics Course 2'}"));
        store.collection("courses").put("c1", json("{id:'c1', title:'Phonics Course', number:1, instId:'1001'}"));
        // A course lesson is known by its class code.
        store.collection("courseBooks").put("c1", json("{units:[{title:'Unit 1', courseLessons:[{id:'PH1-U1-L1', title:'Hello', lessonIndex:'1'}]}]}"));
        store.collection("books").put("M1", json("{id:'M1', title:'Fun English 1', bookType:'book', bookVersion:'1', contentType:'EduBook'}"));
        JsonObject pages = json("{id:'L1', mediaId:'M1', number:'1', title:'Hello', lessonVersion:'1'}");
        pages.addProperty("snapshotUrl", files.url("L1/cover.png"));
        // The two photo URLs give the lesson two pages, which is where the expected 1/2 counter
        // comes from.
        pages.add("photoUrls", new JsonParser().parse("['" + files.url("L1/p1.png") + "', '" + files.url("L1/p2.png") + "']"));
        store.collection("lessons").put("L1", pages);
        // The procedure's sourceHelper names contentId L1, linking the outline lesson to the
        // lessons record L1 stored just above.
        store.collection("courseLessons").put("PH1-U1-L1", json("{id:'PH1-U1-L1', courseId:'c1', index:'1', title:'Hello', stepList:[{stepId:'st1',"
                + " stepIndex:'1', stepTitle:'Warm up', procedureList:[{procedureId:'p1', procedureIndex:'1', procedureTitle:'Read',"
                + " sourceHelper:{contentId:'L1', contentType:'EduLesson', openType:'photosAndRadio'}}]}]}"));

        // Home card, the content centre's series module.
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Teach"));
        // waitForNext returns the intent the tap on main started, which AppRun.start then
        // launches.
        Activity centre = AppRun.start(AppRun.waitForNext(main));
        View centreRoot = centre.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.shows(centreRoot, "Series courses"), 100);
        View module = AppRun.find(centreRoot, "Series courses");
        // find returns the label text view, while the click goes to the item view with id
        // content_manager_item_parent, so the loop climbs parents until one contains that id.
        while (module.findViewById(R.id.content_manager_item_parent) == null) {
            module = (View) module.getParent();
        }
        module.findViewById(R.id.content_manager_item_parent).performClick();
        Intent open = AppRun.waitForNext(centre);
        assertEquals(CourseSeriesActivity.class.getName(), open.getComponent().getClassName());
        Activity seriesScreen = AppRun.start(open);
        RecyclerView seriesList = seriesScreen.findViewById(R.id.rv_course_series);
        AppRun.settle(() -> seriesList.getChildCount() > 0, 100);
        // Exactly one series was stored, so exactly one row is expected.
        assertEquals("the series is shown", 1, seriesList.getChildCount());

        seriesList.getChildAt(0).performClick();
        Intent courses = AppRun.waitForNext(seriesScreen);
        assertEquals(CourseListActivity.class.getName(), courses.getComponent().getClassName());
        Activity courseList = AppRun.start(courses);
        RecyclerView courseCovers = courseList.findViewById(R.id.rv_course_list);
        // The wait requires more than one child, so both course covers are laid out before they
        // are counted.
        AppRun.settle(() -> courseCovers.getChildCount() > 1, 100);
        assertEquals("both courses of the series are shown", 2, courseCovers.getChildCount());

        courseCovers.getChildAt(0).performClick();
        Intent outline = AppRun.waitForNext(courseList);
        assertEquals(CourseOutlineActivity.class.getName(), outline.getComponent().getClassName());
        Activity outlineScreen = AppRun.start(outline);
        View outlineRoot = outlineScreen.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.shows(outlineRoot, "Phonics Course"), 100);
        assertTrue("the outline names the course", AppRun.shows(outlineRoot, "Phonics Course"));

        // The row label is the description_course_unit string formatted with lesson index 1 plus
        // the title; findInRow then picks that row's button_gotoclass view.
        String lesson = String.format(outlineScreen.getString(R.string.description_course_unit), "1") + " Hello";
        AppRun.findInRow(outlineRoot, lesson, outlineScreen.getString(R.string.button_gotoclass)).performClick();
        // peekNextStartedActivity waits without consuming the intent; the next line removes it.
        AppRun.settle(() -> shadowOf(outlineScreen).peekNextStartedActivity() != null, 100);
        Intent flow = shadowOf(outlineScreen).getNextStartedActivity();
        assertEquals(TeachFlowActivity.class.getName(), flow.getComponent().getClassName());
        Activity teaching = AppRun.start(flow);
        AppRun.settle(() -> AppRun.shows(teaching.getWindow().getDecorView(), "1/2"), 100);
        assertFalse("the teaching flow stays open with the lesson", teaching.isFinishing());
        assertTrue("it shows the first of the lesson's two pages", AppRun.shows(teaching.getWindow().getDecorView(), "1/2"));
        // The title shows the course lesson's id, not its title "Hello".
        assertEquals("its title is the lesson's code", "PH1-U1-L1", ((TextView) teaching.findViewById(R.id.teach_flow_title)).getText().toString());
        // The page's picture, which the download cache keeps encrypted, shows decoded.
        ImageView picture = teaching.findViewById(R.id.pic_imgv);
        AppRun.settle(() -> picture.getDrawable() instanceof BitmapDrawable, 100);
        assertTrue("the page shows its picture", picture.getDrawable() instanceof BitmapDrawable);
        // The bitmap width is compared with 8, so a decoded image of that width must have been
        // drawn, not a placeholder.
        assertEquals("the page shows its picture", 8, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    /**
     * In the teaching flow the page's doodle takes the board's colour; picking the brush in the tools keeps drawing in
     * that colour.
     */
    @Test
    public void theBrushToolDrawsInTheBoardColour() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        JsonObject pages = json("{id:'L1', mediaId:'M1', number:'1', title:'Hello', lessonVersion:'1'}");
        pages.addProperty("snapshotUrl", files.url("L1/cover.png"));
        pages.add("photoUrls", new JsonParser().parse("['" + files.url("L1/p1.png") + "', '" + files.url("L1/p2.png") + "']"));
        // The same two-page lesson as the first test, opened with openType photosAndRadio.
        seedOneLessonCourse(pages, "Read", "photosAndRadio");

        Activity teaching = openLesson(main);
        View root = teaching.getWindow().getDecorView();
        // shownDoodle returns null until a visible DoodleView exists, so the wait covers both the
        // counter and the doodle.
        AppRun.settle(() -> AppRun.shows(root, "1/2") && shownDoodle(root) != null, 100);
        DoodleView doodle = shownDoodle(root);
        assertNotNull("the page has its doodle", doodle);
        int colour = doodle.getPaintColor();
        // A zero alpha would mean a fully transparent paint colour, for example 0x00000000, so a
        // non-zero alpha shows that a board colour was applied.
        assertTrue("the doodle has the board's colour", Color.alpha(colour) != 0);

        AppRun.tap(teaching.findViewById(R.id.iv_tool_brush));
        AppRun.settle(() -> false, 3);
        // The doodle is searched for again after the tap, and its colour is compared with the one
        // read before the tap.
        assertEquals("the brush draws in the board's colour", colour, shownDoodle(root).getPaintColor());
        assertEquals("the brush draws", DoodleView.Mode.DRAW, shownDoodle(root).getMode());
    }

    /**
     * On a lesson's audio page a tap on the bar of the paused audio moves it there, and play goes on from the tapped
     * point.
     */
    @Test
    public void playAfterATapOnThePausedAudiosBarGoesOnFromThere() throws Exception {
        // Every media source reports a 60000 ms duration with no preparation delay, so the bar has
        // a full minute to move within.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        // A lesson of one minute of audio alone, played as the step's radio page.
        JsonObject lessonAudio = json("{id:'L1', mediaId:'M1', number:'1', title:'Hello', lessonVersion:'1'}");
        lessonAudio.addProperty("snapshotUrl", files.url("L1/cover.png"));
        lessonAudio.addProperty("audioUrl", files.url("L1/hello.mp3"));
        // With only an audioUrl and openType radio, the step opens as an audio page.
        seedOneLessonCourse(lessonAudio, "Listen", "radio");

        Activity teaching = openLesson(main);
        View root = teaching.getWindow().getDecorView();
        // The wait requires the seek bar both to exist and to be shown, because it may be in the
        // tree before its page is visible.
        AppRun.settle(() -> root.findViewById(R.id.bar_media_seekbar) != null && root.findViewById(R.id.bar_media_seekbar).isShown(), 100);
        LSSeekBar bar = root.findViewById(R.id.bar_media_seekbar);
        assertNotNull("the lesson shows its audio page: " + AppRun.texts(root), bar);
        TextView played = root.findViewById(R.id.bar_media_played_time);
        View play = root.findViewById(R.id.bar_play_media_btn);

        // The clock moves only as the test lets it: the cover turning while the audio plays asks for frames without end.
        ShadowChoreographer.setPaused(true);
        // Played a little, then paused.
        AppRun.tap(play);
        // The first tap starts play and the second, after a short wait, pauses it; the time text
        // is read once paused.
        AppRun.settle(() -> false, 5);
        AppRun.tap(play);
        AppRun.settle(() -> false, 2);
        String paused = played.getText().toString();
        // The bar as the screen draws it, tapped in its middle.
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        AppRun.touch(bar);
        AppRun.settle(() -> false, 2);
        String tapped = played.getText().toString();
        // The times are compared as text, which orders them correctly only while both have the
        // same format, for example "00:03" before "00:30".
        assertTrue("the tap moves the audio on from " + paused + ": " + tapped, tapped.compareTo(paused) > 0);

        AppRun.tap(play);
        AppRun.settle(() -> false, 10);
        // The check uses >= because play may not have advanced past the tapped point within the
        // wait.
        assertTrue("play goes on from the tapped point " + tapped + ": " + played.getText(), played.getText().toString().compareTo(tapped) >= 0);
    }

    /** One series of one course, Phonics Course, whose one lesson, Hello, has one step opening book lesson L1 as openType. */
    private static void seedOneLessonCourse(JsonObject lesson, String procedureTitle, String openType) {
        // Stores one series with courseNumber 1, its single course, the course outline, the book
        // M1, the given lesson as L1 and the course lesson whose one procedure opens L1.
        Store store = StandIn.store();
        store.collection("series").put("s1", json("{seriesId:'s1', seriesTitle:'Phonics Series', courseNumber:1}"));
        store.collection("seriesCourses").put("c1", json("{id:'c1', seriesId:'s1', courseId:'c1', courseTitle:'Phonics Course'}"));
        store.collection("courses").put("c1", json("{id:'c1', title:'Phonics Course', number:1, instId:'1001'}"));
        store.collection("courseBooks").put("c1", json("{units:[{title:'Unit 1', courseLessons:[{id:'PH1-U1-L1', title:'Hello', lessonIndex:'1'}]}]}"));
        store.collection("books").put("M1", json("{id:'M1', title:'Fun English 1', bookType:'book', bookVersion:'1', contentType:'EduBook'}"));
        store.collection("lessons").put("L1", lesson);
        // procedureTitle and openType are spliced into the JSON text, so they must not contain a
        // single quote.
        store.collection("courseLessons").put("PH1-U1-L1", json("{id:'PH1-U1-L1', courseId:'c1', index:'1', title:'Hello', stepList:[{stepId:'st1',"
                + " stepIndex:'1', stepTitle:'Warm up', procedureList:[{procedureId:'p1', procedureIndex:'1', procedureTitle:'" + procedureTitle + "',"
                + " sourceHelper:{contentId:'L1', contentType:'EduLesson', openType:'" + openType + "'}}]}]}"));
    }

    /** Home card, the series module, the series, its course and Hello's 上课 button: the teaching flow. */
    private static Activity openLesson(Activity main) throws Exception {
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Teach"));
        Activity centre = AppRun.start(AppRun.waitForNext(main));
        View centreRoot = centre.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.shows(centreRoot, "Series courses"), 100);
        View module = AppRun.find(centreRoot, "Series courses");
        // The same climb as in the first test, from the label to the clickable module item.
        while (module.findViewById(R.id.content_manager_item_parent) == null) {
            module = (View) module.getParent();
        }
        module.findViewById(R.id.content_manager_item_parent).performClick();
        Activity seriesScreen = AppRun.start(AppRun.waitForNext(centre));
        RecyclerView seriesList = seriesScreen.findViewById(R.id.rv_course_series);
        AppRun.settle(() -> seriesList.getChildCount() > 0, 100);
        seriesList.getChildAt(0).performClick();
        Activity courseList = AppRun.start(AppRun.waitForNext(seriesScreen));
        RecyclerView courseCovers = courseList.findViewById(R.id.rv_course_list);
        // The wait is for one child here, because seedOneLessonCourse stores a single course.
        AppRun.settle(() -> courseCovers.getChildCount() > 0, 100);
        courseCovers.getChildAt(0).performClick();
        Activity outlineScreen = AppRun.start(AppRun.waitForNext(courseList));
        View outlineRoot = outlineScreen.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.shows(outlineRoot, "Phonics Course"), 100);
        String lesson = String.format(outlineScreen.getString(R.string.description_course_unit), "1") + " Hello";
        AppRun.findInRow(outlineRoot, lesson, outlineScreen.getString(R.string.button_gotoclass)).performClick();
        AppRun.settle(() -> shadowOf(outlineScreen).peekNextStartedActivity() != null, 100);
        // The outline's started intent is consumed and launched, and the resulting teaching
        // activity is returned to the caller.
        Activity teaching = AppRun.start(shadowOf(outlineScreen).getNextStartedActivity());
        return teaching;
    }

    /**
     * Depth-first search that returns the first DoodleView which isShown, skipping hidden ones on
     * other pages, or null if there is none.
     */
    private static DoodleView shownDoodle(View view) {
        if (view instanceof DoodleView && view.isShown()) {
            return (DoodleView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DoodleView found = shownDoodle(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void seriesWithoutCoursesOpensItsEmptyCourseList() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        // A series the content console has made but not filled yet.
        StandIn.store().collection("series").put("s2", json("{seriesId:'s2', seriesTitle:'Grammar Series', courseNumber:0}"));

        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Teach"));
        Activity centre = AppRun.start(AppRun.waitForNext(main));
        View centreRoot = centre.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.shows(centreRoot, "Series courses"), 100);
        View module = AppRun.find(centreRoot, "Series courses");
        while (module.findViewById(R.id.content_manager_item_parent) == null) {
            module = (View) module.getParent();
        }
        module.findViewById(R.id.content_manager_item_parent).performClick();
        Activity seriesScreen = AppRun.start(AppRun.waitForNext(centre));
        RecyclerView seriesList = seriesScreen.findViewById(R.id.rv_course_series);
        AppRun.settle(() -> seriesList.getChildCount() > 0, 100);

        seriesList.getChildAt(0).performClick();
        Intent courses = AppRun.waitForNext(seriesScreen);
        // Even with no courses, tapping the series must start CourseListActivity.
        assertNotNull("the series' course list opens", courses);
        assertEquals(CourseListActivity.class.getName(), courses.getComponent().getClassName());
    }
}
