package com.quanevan.tyty.inst.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;

import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;
import backend.StandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.ContentFiles;
import com.quanevan.tyty.inst.ui.PeopleSeed;

import java.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * A user who has works sees them listed when the works tab of the user centre and its creation tab open;
 * the study records tab counts today, when the learner's app reported study, as a study day of the month; his exam
 * result is listed in his papers and his exercises; a work's page plays his recording, which its play button pauses and
 * resumes and leaving the screen pauses; paused, the pages he swipes to stay shown and silent, and play their own sound.
 * His head teacher, reviewing a work by voice, stops a take with one tap after cancelling another. A teacher deletes
 * his explained work from his works tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MyWorksPageTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
            // His class and its head teacher (10004).
            seed.getAsJsonArray("users").add(new JsonParser().parse("{username:'head01', password:'head123', nickname:'Head Li',"
                    + " role:'groupHeadTeacher', instId:'1001'}"));
            PeopleSeed.addClass(seed, "501", "Class 1A", "10004:groupHeadTeacher", "10003:groupMember");
            JsonObject work = new JsonObject();
            work.addProperty("id", "901");
            work.addProperty("title", "My Spring Story");
            work.addProperty("contentType", "EduStory");
            work.addProperty("ownerId", "10003");
            work.addProperty("date", "2026-03-01 10:00:00");
            PeopleSeed.collection(seed, "contents").add(work);
            JsonObject made = new JsonObject();
            made.addProperty("id", "902");
            made.addProperty("title", "My Farm Courseware");
            made.addProperty("contentType", "Agc");
            made.addProperty("ownerId", "10003");
            made.addProperty("date", "2026-03-01 11:00:00");
            PeopleSeed.collection(seed, "contents").add(made);
            JsonObject usage = new JsonObject();
            usage.addProperty("id", "10003|today|b1");
            usage.addProperty("userId", "10003");
            usage.addProperty("date", LocalDate.now().toString());
            usage.addProperty("contentId", "b1");
            usage.addProperty("readDur", 600);
            PeopleSeed.collection(seed, "usages").add(usage);
            // A result the exam pages recorded for him.
            JsonObject result = new JsonObject();
            result.addProperty("id", "e1");
            result.addProperty("userId", "10003");
            result.addProperty("title", "Unit 1 Test");
            result.addProperty("lessonTitle", "Colours");
            result.addProperty("contentType", "ExaminationPaper");
            result.addProperty("channel", "exercises");
            result.addProperty("rightAnswerCounts", 8);
            result.addProperty("questionCounts", 10);
            result.addProperty("score", 80);
            result.addProperty("date", "2026-03-02 10:00:00");
            PeopleSeed.collection(seed, "examResults").add(result);
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void theUsersWorkIsListedWhenTheTabOpens() throws Exception {
        Activity main = AppRun.mainScreen("student01", "student123");
        // The user's name on the home screen opens his centre; its works tab loads the first page when it opens.
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Tom"));
        Activity centre = AppRun.start(shadowOf(main).getNextStartedActivity());
        View root = centre.getWindow().getDecorView();
        View tab = AppRun.find(root, SkinFacade.getSkinString(R.string.button_wdzp_work));
        assertNotNull("the user centre has a works tab", tab);
        AppRun.tap(tab);
        AppRun.settle(() -> AppRun.find(root, "My Spring Story") != null, 100);
        assertNotNull("the work is listed: " + AppRun.texts(root), AppRun.find(root, "My Spring Story"));

        // Recording works come first; the creation works tab lists what the user made.
        AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.title_czzp)));
        AppRun.settle(() -> AppRun.find(root, "My Farm Courseware") != null, 100);
        assertNotNull("the made work is listed: " + AppRun.texts(root), AppRun.find(root, "My Farm Courseware"));

        View records = AppRun.find(centre.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_xxcj));
        assertNotNull("the user centre has a study records tab", records);
        AppRun.tap(records);
        AppRun.settle(() -> centre.findViewById(R.id.study_days_tv) != null
                && "1".equals(((TextView) centre.findViewById(R.id.study_days_tv)).getText().toString()), 100);
        assertEquals("one study day this month", "1", ((TextView) centre.findViewById(R.id.study_days_tv)).getText().toString());

        AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.title_my_paper)));
        AppRun.settle(() -> AppRun.find(root, "Unit 1 Test") != null, 100);
        assertNotNull("the paper's result is listed: " + AppRun.texts(root), AppRun.findInRow(root, "Unit 1 Test", "8/10"));
        assertNotNull(AppRun.findInRow(root, "Unit 1 Test", "80"));
        AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.button_to_my_exercises)));
        AppRun.settle(() -> AppRun.find(root, "Colours") != null, 100);
        assertNotNull("the exercises list it by its lesson: " + AppRun.texts(root), AppRun.findInRow(root, "Colours", "8/10"));
    }

    /** A teacher's 删除 in his works tab shows each explained work's delete button; confirmed, the work is gone. */
    @Test
    public void aTeacherDeletesHisExplainedWork() throws Exception {
        StandIn.store().collection("contents").put("903", new JsonParser().parse("{id:'903', title:'Zhao Explains Scales',"
                + " contentType:'EduShow', ownerId:'10002', date:'2026-03-01 10:00:00'}").getAsJsonObject());
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Teacher Zhao"));
        Activity centre = AppRun.start(AppRun.waitForNext(main));
        View root = centre.getWindow().getDecorView();
        AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.button_wdzp_work)));
        AppRun.settle(() -> AppRun.find(root, "Zhao Explains Scales") != null, 100);
        AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.button_s_chu)));
        View delete = centre.findViewById(R.id.delete_btn);
        AppRun.settle(() -> delete.isShown() && delete.getWidth() > 0, 100);
        assertTrue("the work's delete button shows", delete.isShown() && delete.getWidth() > 0);
        AppRun.tap(delete);
        View confirm = AppRun.shownDialog().getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(confirm, SkinFacade.getSkinString(R.string.button_q_ding)) != null, 100);
        AppRun.tap(AppRun.find(confirm, SkinFacade.getSkinString(R.string.button_q_ding)));
        AppRun.settle(() -> AppRun.find(root, "Zhao Explains Scales") == null, 100);
        assertNull("the work is gone from the list", AppRun.find(root, "Zhao Explains Scales"));
    }

    /** His work, a recording of a two-page lesson, opens on its page and plays; its play button pauses and resumes it; leaving the screen pauses it. */
    @Test
    public void theWorksPagePlaysPausesAndResumesItsSoundAndLeavingPausesIt() throws Exception {
        ContentFiles files = new ContentFiles();
        try {
            Activity page = worksPage(files, 1, 2);
            View play = page.findViewById(R.id.user_record_play_record);
            AppRun.tap(play);
            assertFalse("the play button pauses it", playing());
            AppRun.tap(play);
            assertTrue("and resumes it", playing());
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
            assertFalse("leaving the screen pauses it", playing());
        } finally {
            files.stop();
        }
    }

    /**
     * Paused on his work's third page, he swipes back to the first and forth to the second: each shows, silent, and stays;
     * played again, the sound is the second page's.
     */
    @Test
    public void pausedSwipesKeepPictureAndSoundOnOnePage() throws Exception {
        ContentFiles files = new ContentFiles();
        try {
            Activity page = worksPage(files, 2, 3);
            ViewPager pager = page.findViewById(R.id.user_record_pager);
            AppRun.settle(() -> pager.getCurrentItem() == 2, 100);
            AppRun.tap(page.findViewById(R.id.user_record_play_record));
            assertFalse("the play button pauses it", playing());
            for (int to : new int[]{1, 0, 1}) {
                AppRun.swipe(pager, to < pager.getCurrentItem() ? 1 : -1);
                AppRun.settle(() -> false, 5);
                assertEquals("the page swiped to stays", to, pager.getCurrentItem());
                assertFalse("and is silent", playing());
            }
            AppRun.tap(page.findViewById(R.id.user_record_play_record));
            assertTrue("the play button plays it", playing());
            int at = position();
            assertTrue("the second page's sound plays: " + at, at >= 1000 && at < 2000);
            assertEquals(1, pager.getCurrentItem());
        } finally {
            files.stop();
        }
    }

    /**
     * His head teacher opens his two-page work from the works on his page (his class's members, his name) and speaks a
     * voice review over its two pages; he listens to it and cancels it, speaks another, finishes it and listens: one tap
     * on the stop button stops it.
     */
    @Test
    public void afterACancelledTakeOneTapStopsTheNextTakesPlayback() throws Exception {
        ContentFiles files = new ContentFiles();
        try {
            String title = work(files, 3, 2);
            AppRun.microphone();
            Activity main = AppRun.mainScreen("head01", "head123");
            AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Classes"));
            Activity home = AppRun.start(AppRun.waitForNext(main));
            AppRun.tap(home.findViewById(R.id.class_manage_btn));
            Activity members = AppRun.start(AppRun.waitForNext(home));
            View root = members.getWindow().getDecorView();
            AppRun.settle(() -> AppRun.find(root, "Tom") != null, 100);
            AppRun.tapRow(root, "Tom");
            Activity profile = AppRun.start(AppRun.waitForNext(members));
            View his = profile.getWindow().getDecorView();
            AppRun.settle(() -> AppRun.find(his, SkinFacade.getSkinString(R.string.button_xyzp)) != null, 100);
            AppRun.tap(AppRun.find(his, SkinFacade.getSkinString(R.string.button_xyzp)));
            Activity page = played(profile, title);

            ViewPager pager = page.findViewById(R.id.user_record_pager);
            View stop = page.findViewById(R.id.stop_speak_review);
            View controls = page.findViewById(R.id.review_record_controller_container);
            for (int take = 1; take <= 2; take++) {
                // Each take speaks on the first page and on the second, swiped to while speaking.
                AppRun.tap(page.findViewById(R.id.teacher_speak_review_btn));
                AppRun.settle(() -> false, 10);
                AppRun.swipe(pager, -1);
                AppRun.settle(() -> false, 10);
                assertEquals(1, pager.getCurrentItem());
                assertTrue("the recording's controls show", controls.isShown());
                AppRun.tap(page.findViewById(R.id.review_audio_comment_finish_btn));
                // The take is ready to listen to when the recording's controls go.
                AppRun.settle(() -> !controls.isShown(), 100);
                AppRun.tap(stop);
                AppRun.settle(MyWorksPageTest::playing, 100);
                assertTrue("take " + take + " plays", playing());
                if (take == 1) {
                    AppRun.tap(page.findViewById(R.id.cancel_submit_reviewing_btn));
                    AppRun.settle(() -> false, 5);
                }
            }
            AppRun.tap(stop);
            AppRun.settle(() -> false, 5);
            assertFalse("one tap stops it", playing());
        } finally {
            files.stop();
        }
    }

    /** The learner opens his work of these pages from the works tab of his centre, and its page plays it. */
    private static Activity worksPage(ContentFiles files, int number, int pages) throws Exception {
        String title = work(files, number, pages);
        Activity main = AppRun.mainScreen("student01", "student123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Tom"));
        Activity centre = AppRun.start(shadowOf(main).getNextStartedActivity());
        AppRun.tap(AppRun.find(centre.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_wdzp_work)));
        return played(centre, title);
    }

    /**
     * His work of this number, a recording of a lesson of these pages, a second a page (the player takes any file for
     * that long a sound); its title. Each number has a lesson and a work of its own, as the app keeps a work and its
     * lesson that it loaded.
     */
    private static String work(ContentFiles files, int number, int pages) {
        String id = "70" + number;
        JsonObject lesson = new JsonObject();
        lesson.addProperty("id", id);
        lesson.addProperty("mediaId", "b1");
        lesson.addProperty("number", "1");
        lesson.addProperty("title", "Spring");
        lesson.addProperty("lessonVersion", "1");
        lesson.addProperty("snapshotUrl", files.url(id + "/cover.png"));
        JsonArray photos = new JsonArray();
        JsonArray ends = new JsonArray();
        for (int i = 1; i <= pages; i++) {
            photos.add(files.url(id + "/p" + i + ".png"));
            // Where each page's sound ends, in seconds.
            ends.add(i);
        }
        lesson.add("photoUrls", photos);
        StandIn.store().collection("lessons").put(id, lesson);
        JsonObject work = StandIn.store().collection("contents").get("901").deepCopy();
        work.addProperty("id", "91" + number);
        work.addProperty("title", "My Story " + number);
        work.addProperty("sourceContentId", id);
        work.addProperty("recordUrl", files.url("91" + number + "/record.mp3"));
        work.addProperty("configs", ends.toString());
        StandIn.store().collection("contents").put("91" + number, work);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(pages * 1000, 0));
        return work.get("title").getAsString();
    }

    /** The list of works on the screen shows the work: its row opens its page, which plays it. */
    private static Activity played(Activity screen, String title) throws Exception {
        View root = screen.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(root, title) != null, 100);
        AppRun.tapRow(root, title);
        Activity page = AppRun.start(AppRun.waitForNext(screen));
        assertEquals(UserRecordActivity.class, page.getClass());
        AppRun.settle(MyWorksPageTest::playing, 100);
        assertTrue("the work's sound plays", playing());
        return page;
    }

    /** Where in its file the app's sound is, in ms. */
    private static int position() {
        Object wrapper = ReflectionHelpers.getField(AppGlobals.audioPlayer, "mediaPlayer");
        return ReflectionHelpers.<MediaPlayer>getField(wrapper, "player").getCurrentPosition();
    }

    /** Whether the app's sound is playing (the one media player it plays through). */
    private static boolean playing() {
        Object wrapper = ReflectionHelpers.getField(AppGlobals.audioPlayer, "mediaPlayer");
        return wrapper != null && ReflectionHelpers.<MediaPlayer>getField(wrapper, "player").isPlaying();
    }
}
