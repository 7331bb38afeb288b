package com.quanevan.tyty.inst.model.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import backend.StandIn;
import backend.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.activity.BookViewActivity;
import com.quanevan.tyty.inst.ui.ContentFiles;
import com.quanevan.tyty.inst.ui.books.BookGuideDialog;
import com.quanevan.tyty.inst.ui.homework.dialog.SelectBgmDialog;
import com.quanevan.tyty.inst.ui.photoshow.PhotoShowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.io.File;

/**
 * A learner opens a book from the public books (the content centre's module): the book shows its lessons;
 * tapping one reads it in the photo show with its pages, where the player bar's read, follow, record and evaluate answer;
 * the reading record is stored and, opened again, the book marks that lesson to continue.
 */
@RunWith(RobolectricTestRunner.class)
public class BookOpenerTest {

    private ContentFiles files;

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
        });
        // The catalogue (content console): the school book "Little Red Hen" (seed) in two lessons of two pages.
        files = new ContentFiles();
        Store store = StandIn.store();
        store.collection("books").get("b1").addProperty("bookType", "book");
        store.collection("books").get("b1").addProperty("bookVersion", "1");
        lesson(store, "701", "1", "Hello");
        lesson(store, "702", "2", "My family");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The learner lets the app record, on a device that is full (a recording here would never stop: the test's
        // microphone never runs dry).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowStatFs.registerStats(new File(AppGlobals.runtimeConfig.rootPath), 100000, 0, 0);
    }

    @After
    public void tearDown() throws Exception {
        try {
            AppRun.stopBackend();
        } finally {
            files.stop();
        }
    }

    private void lesson(Store store, String id, String number, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("mediaId", "b1");
        o.addProperty("number", number);
        o.addProperty("title", title);
        o.addProperty("lessonVersion", "1");
        o.addProperty("snapshotUrl", files.url(id + "/cover.png"));
        JsonArray photos = new JsonArray();
        photos.add(files.url(id + "/p1.png"));
        photos.add(files.url(id + "/p2.png"));
        o.add("photoUrls", photos);
        JsonArray texts = new JsonArray();
        texts.add("Hello!");
        texts.add("Hi, I am Tom.");
        o.add("texts", texts);
        // The lesson's recording, a second a page (its player takes any file for two seconds of sound).
        o.addProperty("hasAudio", true);
        o.addProperty("audioUrl", files.url(id + "/audio.mp3"));
        o.addProperty("config", "[1000,2000]");
        store.collection("lessons").put(id, o);
    }

    @Test
    public void opensABookFromThePublicBooksAndReadsALessonInThePhotoShow() throws Exception {
        Activity main = AppRun.mainScreen("student01", "student123");
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the home screen opened by itself
        }
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Learn"));
        Activity centre = AppRun.start(AppRun.waitForNext(main));
        AppRun.settle(() -> AppRun.find(centre.getWindow().getDecorView(), "Public books") != null, 100);
        AppRun.tap(AppRun.find(centre.getWindow().getDecorView(), "Public books"));
        Activity books = AppRun.start(AppRun.waitForNext(centre));
        View shelf = books.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(shelf, "Little Red Hen") != null, 100);

        AppRun.tapRow(shelf, "Little Red Hen");
        AppRun.settle(() -> shadowOf(books).peekNextStartedActivity() != null, 150);
        Intent next = shadowOf(books).getNextStartedActivity();
        assertNotNull("opening the book started nothing", next);
        assertEquals(BookViewActivity.class.getName(), next.getComponent().getClassName());
        Activity book = AppRun.start(next);
        View lessons = book.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(lessons, "My family") != null, 100);
        assertTrue(AppRun.texts(lessons), AppRun.find(lessons, "Hello") != null && AppRun.find(lessons, "My family") != null);

        // Tapping the first lesson downloads its pages and opens the photo show; its sound ends within the first page.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        AppRun.tap(AppRun.find(lessons, "Hello"));
        AppRun.settle(() -> shadowOf(book).peekNextStartedActivity() != null, 150);
        Intent show = shadowOf(book).getNextStartedActivity();
        assertNotNull("reading the lesson opened nothing", show);
        assertEquals(PhotoShowActivity.class.getName(), show.getComponent().getClassName());
        Activity photoShow = AppRun.start(show);
        AppRun.settle(() -> false, 10);
        assertTrue("the photo show stays open", !photoShow.isFinishing());
        ViewPager pages = photoShow.findViewById(R.id.photoshow_imagesViewPager);
        assertEquals("the lesson's two pages", 2, pages.getAdapter().getCount());
        assertTrue(AppRun.texts(photoShow.getWindow().getDecorView()), AppRun.shows(photoShow.getWindow().getDecorView(), "1/2"));
        // The sound has ended; a finger turns to the second page, which shows with nothing playing, and back.
        AppRun.swipe(pages, -1);
        AppRun.settle(() -> AppRun.shows(photoShow.getWindow().getDecorView(), "2/2"), 100);
        assertTrue(AppRun.texts(photoShow.getWindow().getDecorView()), AppRun.shows(photoShow.getWindow().getDecorView(), "2/2") && !photoShow.isFinishing());
        AppRun.swipe(pages, 1);
        AppRun.settle(() -> AppRun.shows(photoShow.getWindow().getDecorView(), "1/2"), 100);

        // The player bar offers read and follow: read is chosen and offers this page's original, follow turns to follow reading.
        View read = photoShow.findViewById(R.id.player_radio_read);
        assertTrue("read and follow are offered", read.isShown() && read.getWidth() > 0 && photoShow.findViewById(R.id.player_radio_follow).isShown());
        AppRun.tap(read);
        assertTrue(read.isSelected() && photoShow.findViewById(R.id.photoshow_listen_original_cur_page).isShown());
        AppRun.tap(photoShow.findViewById(R.id.player_radio_follow));
        assertTrue("follow reading offers its finish", photoShow.findViewById(R.id.photoshow_finish_follow_read).isShown());
        // Record and evaluate show in the bar: record first asks for room on the full device; the page is evaluated.
        View record = photoShow.findViewById(R.id.photoshow_record_agcshow);
        View evaluate = photoShow.findViewById(R.id.photoshow_evaluate_btn);
        assertTrue(record.isShown() && record.getWidth() > 0 && evaluate.isShown() && evaluate.getWidth() > 0);
        AppRun.tap(record);
        String full = SkinFacade.getSkinString(R.string.message_dig_release_space_record_again);
        AppRun.settle(() -> AppRun.dialogShowing(full) != null, 100);
        assertNotNull("recording asks for room first", AppRun.dialogShowing(full));
        AppRun.tap(evaluate);
        assertFalse(photoShow.isFinishing());

        // Out of the book and in again: the lesson read last is marked to continue.
        photoShow.finish();
        book.onBackPressed();
        AppRun.settle(() -> false, 10);
        AppRun.tapRow(shelf, "Little Red Hen");
        AppRun.settle(() -> shadowOf(books).peekNextStartedActivity() != null, 150);
        View again = AppRun.start(shadowOf(books).getNextStartedActivity()).getWindow().getDecorView();
        AppRun.settle(() -> continued(again, "Hello"), 100);
        assertTrue("the lesson read last is marked to continue", continued(again, "Hello") && !continued(again, "My family"));
        AppRun.settleRequests();
        assertEquals("the reading record is stored", "701", StandIn.store().collection("usageRecords").get("10003|b1").get("lessonId").getAsString());
    }

    @Test
    public void theListenButtonPausesAndResumesTheSoundAndARecordingStopsIt() throws Exception {
        // The first lesson with a third page: a second of sound a page, the sound ending within the third.
        JsonObject hello = StandIn.store().collection("lessons").get("701");
        hello.getAsJsonArray("photoUrls").add(files.url("701/p3.png"));
        hello.getAsJsonArray("texts").add("Bye!");
        hello.addProperty("config", "[1,2,3]");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2500, 0));
        Activity photoShow = openLesson("Hello");
        View listen = photoShow.findViewById(R.id.player_radio_listen);
        AppRun.settle(BookOpenerTest::playing, 100);
        assertTrue("the lesson's sound plays", playing());
        AppRun.tap(listen);
        assertFalse("the listen button pauses", playing());
        AppRun.tap(listen);
        assertTrue("and resumes", playing());
        AppRun.settle(() -> !playing(), 100);
        AppRun.tap(listen);
        assertTrue("once the sound has ended it plays again", playing());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(photoShow);
        assertFalse("going to the background pauses", playing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(photoShow);
        AppRun.tap(listen);
        AppRun.tap(photoShow.findViewById(R.id.photoshow_record_agcshow));
        assertFalse("starting a recording stops the sound", playing());
        ViewPager pages = photoShow.findViewById(R.id.photoshow_imagesViewPager);
        // The pager's own smooth scroll to its page moves as frames draw, which the host doesn't: it is stepped to the end first.
        AppRun.settle(() -> {
            pages.computeScroll();
            return pages.getScrollX() == pages.getCurrentItem() * pages.getWidth();
        }, 20);
        int page = pages.getCurrentItem();
        AppRun.swipe(pages, page < 2 ? -1 : 1);
        AppRun.settle(() -> pages.getCurrentItem() != page, 100);
        assertTrue("pages still turn afterwards", pages.getCurrentItem() != page);
    }

    @Test
    public void afterACancelledTakeTheSoundStillTurnsThePagesToItsEnd() throws Exception {
        // The first lesson's two pages take a second of its two seconds of sound each.
        StandIn.store().collection("lessons").get("701").addProperty("config", "[1,2]");
        Activity photoShow = openLesson("Hello");
        View screen = photoShow.getWindow().getDecorView();
        AppRun.settle(() -> false, 3);
        // A take is started and given up at once (the full device asks for room; the learner closes that).
        AppRun.tap(photoShow.findViewById(R.id.photoshow_record_agcshow));
        String full = SkinFacade.getSkinString(R.string.message_dig_release_space_record_again);
        AppRun.settle(() -> AppRun.dialogShowing(full) != null, 100);
        AppRun.tap(AppRun.find(AppRun.dialogShowing(full).getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_wzdl_le)));
        AppRun.tap(photoShow.findViewById(R.id.player_radio_listen));
        assertTrue("the sound plays again", playing());
        AppRun.settle(() -> AppRun.shows(screen, "2/2"), 100);
        assertTrue("the sound turns the page", AppRun.shows(screen, "2/2"));
        AppRun.settle(() -> !playing(), 100);
        AppRun.swipe(photoShow.findViewById(R.id.photoshow_imagesViewPager), 1);
        AppRun.settle(() -> AppRun.shows(screen, "1/2"), 100);
        assertTrue("a finger turns it back", AppRun.shows(screen, "1/2") && !photoShow.isFinishing());
        // The bar now offers 听原音 in place of the listen button: it plays the lesson's sound and pauses it.
        View original = photoShow.findViewById(R.id.photoshow_player_original);
        assertTrue(AppRun.texts(screen), original.isShown() && !photoShow.findViewById(R.id.player_radio_listen).isShown());
        AppRun.tap(original);
        assertTrue("听原音 plays the sound", playing());
        AppRun.tap(original);
        assertFalse("and pauses it", playing());
    }

    /**
     * A teacher's 讲解 of a lesson offers 背景音乐 in the record bar, which lists the school's songs; a tapped one is
     * downloaded, decoded by ffmpeg for its preview and selected, and the bar names it. A take recorded with it, ended
     * by the bar's 完成, is kept and plays.
     */
    @Test
    public void aTappedBackgroundSongIsSelected() throws Exception {
        Activity photoShow = explainHello();
        View bgm = photoShow.findViewById(R.id.photoshow_player_show_select_bgm);
        AppRun.settle(bgm::isShown, 100);
        assertTrue("the 讲解 offers 背景音乐", bgm.isShown());
        AppRun.tap(bgm);
        View songs = AppRun.shownDialog(SelectBgmDialog.class).getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(songs, "优美") != null, 100);
        AppRun.tap(AppRun.find(songs, "优美"));
        // The song is downloaded first; then its cell is marked chosen.
        AppRun.settle(() -> ((View) AppRun.find(songs, "优美").getParent()).getBackground() != null, 100);
        AppRun.tap(AppRun.find(songs, SkinFacade.getSkinString(R.string.button_q_ding)));
        View bar = photoShow.findViewById(R.id.selected_bgm_layout);
        assertTrue(AppRun.texts(photoShow.getWindow().getDecorView()), AppRun.shows(bar, "优美"));
        File pcm = new File(AppGlobals.runtimeConfig.getBgmUrl() + ".pcm");
        assertTrue("ffmpeg decodes the song for its preview", pcm.length() > 0);

        // The teacher speaks for a second and ends the take with 完成; it is kept as the lesson's take (under its book
        // and lesson) and plays. (Mixing the song into it is left to ffmpeg, which can't read the take here: see README.)
        AppRun.tap(photoShow.findViewById(R.id.photoshow_record_agcshow));
        AppRun.settle(() -> false, 10);
        AppRun.tap(AppRun.find(photoShow.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_w_cheng)));
        File take = helloTake();
        View replay = photoShow.findViewById(R.id.photoshow_replay_record_btn);
        AppRun.settle(() -> take.exists() && replay.isShown(), 100);
        assertTrue("the take is kept", take.exists() && replay.isShown());
        AppRun.tap(replay);
        assertTrue("and plays", playing());
    }

    /** 保存并退出 during a take of a teacher's 讲解 keeps the take, then closes the screen. */
    @Test
    public void saveAndExitDuringATakeKeepsItAndLeaves() throws Exception {
        Activity photoShow = explainHello();
        AppRun.tap(photoShow.findViewById(R.id.photoshow_record_agcshow));
        AppRun.settle(() -> false, 10);
        AppRun.tap(photoShow.findViewById(R.id.photoshow_save_exit_btn));
        File take = helloTake();
        AppRun.settle(() -> take.exists() && photoShow.isFinishing(), 100);
        assertTrue("the take is kept", take.exists());
        assertTrue("and the screen closes", photoShow.isFinishing());
    }

    /**
     * 保存并退出 at once after 录 is refused (the take is too short) and the screen stays; nothing stays armed: 录 → 取消
     * leaves the screen open, and a new take ended with 完成 is kept while the screen stays.
     */
    @Test
    public void aRefusedSaveAndExitLeavesNothingArmed() throws Exception {
        Activity photoShow = explainHello();
        View screen = photoShow.getWindow().getDecorView();
        View record = photoShow.findViewById(R.id.photoshow_record_agcshow);
        AppRun.tap(record);
        AppRun.tap(photoShow.findViewById(R.id.photoshow_save_exit_btn));
        // The take is refused as empty or too short, as the microphone has given little or nothing yet.
        AppRun.settle(() -> AppRun.shownDialog(CommonDialog2.class) != null, 100);
        AppRun.tap(AppRun.find(AppRun.shownDialog(CommonDialog2.class).getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_q_ding)));
        assertFalse("the take is refused and the screen stays", photoShow.isFinishing());

        AppRun.tap(record);
        AppRun.settle(() -> false, 5);
        AppRun.tap(record);
        String finish = SkinFacade.getSkinString(R.string.title_myldzhyy);
        AppRun.settle(() -> AppRun.dialogShowing(finish) != null, 100);
        AppRun.tap(AppRun.find(AppRun.dialogShowing(finish).getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_q_xiao)));
        AppRun.settle(() -> false, 5);
        assertFalse("录 → 取消 leaves the screen open", photoShow.isFinishing());

        AppRun.tap(record);
        AppRun.settle(() -> false, 10);
        AppRun.tap(AppRun.find(screen, SkinFacade.getSkinString(R.string.button_w_cheng)));
        File take = helloTake();
        AppRun.settle(take::exists, 100);
        AppRun.settle(() -> false, 5);
        assertTrue("a take ended with 完成 is kept", take.exists());
        assertFalse("and the screen stays", photoShow.isFinishing());
    }

    /** Before the first 录 there is no take: 保存 leaves the screen as it is, and 保存并退出 closes it. */
    @Test
    public void saveBeforeAnyTakeSavesNothingAndSaveAndExitLeaves() throws Exception {
        Activity photoShow = explainHello();
        AppRun.tap(photoShow.findViewById(R.id.photoshow_save_btn));
        AppRun.settle(() -> false, 5);
        assertFalse("保存 leaves the screen open", photoShow.isFinishing());
        assertFalse("with no take", helloTake().exists());
        AppRun.tap(photoShow.findViewById(R.id.photoshow_save_exit_btn));
        AppRun.settle(photoShow::isFinishing, 20);
        assertTrue("保存并退出 closes the screen", photoShow.isFinishing());
    }

    /** A teacher (with a microphone) opens the 讲解 of the lesson "Hello", whose pictures the catalogue marks. */
    private Activity explainHello() throws Exception {
        StandIn.store().collection("lessons").get("701").addProperty("hasPhoto", true);
        AppRun.microphone();
        Activity book = openBook("teacher01", "teacher123", "Teach");
        View lessons = book.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(lessons, "Hello") != null, 100);
        AppRun.tap(AppRun.findInRow(lessons, "Hello", SkinFacade.getSkinString(R.string.button_jiang_jie)));
        AppRun.settle(() -> shadowOf(book).peekNextStartedActivity() != null, 150);
        return AppRun.start(shadowOf(book).getNextStartedActivity());
    }

    /** Where a take of Hello's 讲解 is kept. */
    private static File helloTake() {
        return new File(AppGlobals.runtimeConfig.localRecordPath, "b1/701.aac");
    }

    /** Logs in and opens the lesson so titled in the photo show, from the public books. */
    private static Activity openLesson(String title) throws Exception {
        Activity book = openBook("student01", "student123", "Learn");
        AppRun.settle(() -> AppRun.find(book.getWindow().getDecorView(), title) != null, 100);
        AppRun.tap(AppRun.find(book.getWindow().getDecorView(), title));
        AppRun.settle(() -> shadowOf(book).peekNextStartedActivity() != null, 150);
        return AppRun.start(shadowOf(book).getNextStartedActivity());
    }

    /** Logs in and opens "Little Red Hen" from the public books of the home card so named: the book's screen. */
    private static Activity openBook(String account, String password, String card) throws Exception {
        Activity main = AppRun.mainScreen(account, password);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the home screen opened by itself
        }
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), card));
        Activity centre = AppRun.start(AppRun.waitForNext(main));
        AppRun.settle(() -> AppRun.find(centre.getWindow().getDecorView(), "Public books") != null, 100);
        AppRun.tap(AppRun.find(centre.getWindow().getDecorView(), "Public books"));
        Activity books = AppRun.start(AppRun.waitForNext(centre));
        AppRun.settle(() -> AppRun.find(books.getWindow().getDecorView(), "Little Red Hen") != null, 100);
        AppRun.tapRow(books.getWindow().getDecorView(), "Little Red Hen");
        AppRun.settle(() -> shadowOf(books).peekNextStartedActivity() != null, 150);
        return AppRun.start(shadowOf(books).getNextStartedActivity());
    }

    /** Whether the app's sound is playing (the one media player it plays through). */
    private static boolean playing() {
        Object wrapper = ReflectionHelpers.getField(AppGlobals.audioPlayer, "mediaPlayer");
        return wrapper != null && ReflectionHelpers.<MediaPlayer>getField(wrapper, "player").isPlaying();
    }

    /** Whether the lesson row titled so shows its continue mark. */
    private static boolean continued(View screen, String title) {
        View row = AppRun.find(screen, title);
        while (row != null && row.findViewById(R.id.lesson_read_continue) == null) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        return row != null && row.findViewById(R.id.lesson_read_continue).isShown();
    }

    /** An English school's teacher opening a book first sees the book guide its console made, page by page, then the book. */
    @Test
    public void aTeacherOpeningABookFirstSeesTheGuide() throws Exception {
        StandIn.store().collection("promptPackages").put("g1", new JsonParser().parse("{id:'g1', key:'promptBook', version:1, coreVersion:1, pages:2}").getAsJsonObject());
        Activity book = openBook("teacher01", "teacher123", "Teach");

        AppRun.settle(() -> AppRun.shownDialog(BookGuideDialog.class) != null, 100);
        Dialog guide = AppRun.shownDialog(BookGuideDialog.class);
        assertNotNull("the guide is shown", guide);
        ImageView page = guide.findViewById(R.id.book_guide_iv);
        AppRun.settle(() -> page.getDrawable() instanceof BitmapDrawable, 100);
        assertEquals("its page shows the package's picture", 400, ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());
        View finish = guide.findViewById(R.id.book_guide_finish_btn);
        assertFalse("finishing waits for the last page", finish.isShown());
        page.performClick();
        AppRun.settle(finish::isShown, 100);
        finish.performClick();
        assertFalse(guide.isShowing());
        AppRun.settle(() -> AppRun.find(book.getWindow().getDecorView(), "My family") != null, 100);
        assertTrue(AppRun.texts(book.getWindow().getDecorView()), AppRun.find(book.getWindow().getDecorView(), "My family") != null);
    }
}
