package com.sylanix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.brilator.abcreadingbook.GlideImageLoader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanevan.tyty.inst.activity.AppRun;
import com.sylanix.lib_common.utils.FileUtils;
import com.sylanix.api.commonapi.IApiCallback;
import com.sylanix.businesslib.data.ApiResponse;
import com.sylanix.businesslib.data.AppDataStore;
import com.sylanix.businesslib.data.UserEntity;
import com.sylanix.library.R;
import com.sylanix.library.mvp.bookactive.BookActiveActivity;
import com.sylanix.library.mvp.bookpreview.BookPreviewActivity;
import com.sylanix.library.mvp.bookreadfollow.BookReadFollowActivity;
import com.sylanix.library.mvp.libraryentrance.repository.EntranceModel;
import com.sylanix.library.mvp.libraryentrance.view.LibraryEntranceActivity;
import com.sylanix.library.mvp.quiz.result.view.QuizResultActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * The reading library: opened by a learner from the app's content centre (job 42), and as any host app uses it
 * (ABCLibraryApi), against the backend stand-in. The library reads the server from the app's settings, so the
 * stand-in runs on the configured port.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingLibraryTest {

    private boolean inApp;

    /** As a host app that is not the kids app sets the library up (a plain Application stands for it). */
    private static void hostSetUp() throws Exception {
        backend.StandIn.start(backend.StandIn.configuredPort(), new File("stubs/backend/seed.json"));
        ABCLibraryApi.init(RuntimeEnvironment.getApplication(), "app-id", "app-key");
        ABCLibraryApi.setImageStrategy(new GlideImageLoader());
    }

    @After
    public void tearDown() throws Exception {
        if (inApp) {
            AppRun.stopBackend();
        } else {
            backend.StandIn.stop();
        }
    }

    /**
     * Job 42: a learner of a school with the reading library opens it from the content centre; it loads the
     * settings and books, signs in and shows the shelf; a book opens its page, whose steps follow the learner's
     * progress (here the words were previewed before, on a device that holds the book), and its reading step shows
     * the book's details and starts the follow-reading; once read, its quiz takes an answer tapped on its text.
     */
    @Test
    public void theLearnerOpensTheLibraryAndABooksReadingStep() throws Exception {
        inApp = true;
        AppRun.startBackend(backend.StandIn.configuredPort(), seed -> {
            AppRun.institution(seed).addProperty("supportRaz", true);
            AppRun.addModule(seed, "student", "RAZ", "Reading Room");
        });
        // The learner (server 1, user 10003) previewed the words of "My Cat" (101) before, on this device.
        JsonObject reader = new JsonParser().parse("{\"readRecList\":[\"101\"],\"levelList\":[],\"done\":{\"101\":{\"previewStars\":3}}}").getAsJsonObject();
        backend.StandIn.store().collection("reader").put("1_10003", reader);
        File book = new File(FileUtils.getUnzipDir(RuntimeEnvironment.getApplication(), "101"), "book.json");
        book.getParentFile().mkdirs();
        Files.write(book.toPath(), "{}".getBytes(StandardCharsets.UTF_8));

        Activity library = AppRun.openModule(AppRun.mainScreen("student01", "student123"), "Learn", "Reading Room");
        assertEquals(LibraryEntranceActivity.class, library.getClass());
        View shelf = library.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(shelf, "My Cat") != null, 100);
        UserEntity user = AppDataStore.getUser();
        assertNotNull("signed in to the library", user);
        assertTrue(user.token != null && !user.token.isEmpty());
        assertNotNull("the shelf names a level: " + AppRun.texts(shelf), AppRun.find(shelf, "Level A"));

        AppRun.tap(AppRun.find(shelf, "My Cat"));
        Intent open = AppRun.waitForNext(library);
        assertEquals(BookActiveActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("101", open.getStringExtra("bookId"));
        Activity page = AppRun.start(open);
        AppRun.settle(() -> page.findViewById(R.id.layout_center).getVisibility() == View.VISIBLE, 100);
        assertEquals("My Cat", ((TextView) page.findViewById(R.id.tv_bookTitle)).getText().toString());
        // Words previewed, the reading is the step to do; the quiz waits for it.
        assertTrue(page.findViewById(R.id.iv_book_read).isEnabled());
        assertFalse(page.findViewById(R.id.iv_quiz).isEnabled());

        page.findViewById(R.id.iv_book_read).performClick();
        Intent read = shadowOf(page).getNextStartedActivity();
        assertEquals(BookPreviewActivity.class.getName(), read.getComponent().getClassName());
        Activity preview = AppRun.start(read);
        AppRun.settle(() -> AppRun.find(preview.getWindow().getDecorView(), "Theme: Home") != null, 100);
        assertNotNull(AppRun.find(preview.getWindow().getDecorView(), "Words: 42"));
        assertNotNull("the level as the library names it", AppRun.find(preview.getWindow().getDecorView(), "Level: A"));
        preview.findViewById(R.id.layout_download).performClick();
        assertEquals(BookReadFollowActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());

        // Read since (its stars kept), the book's quiz opens; a tap on an answer's text answers it.
        reader.getAsJsonObject("done").getAsJsonObject("101").addProperty("readStars", 2);
        // A second on: the shelf drops a tap within half a second of the last one.
        AppRun.settle(() -> false, 10);
        AppRun.tap(AppRun.find(shelf, "My Cat"));
        Activity again = AppRun.start(AppRun.waitForNext(library));
        AppRun.settle(() -> again.findViewById(R.id.layout_center).getVisibility() == View.VISIBLE, 100);
        assertTrue(again.findViewById(R.id.iv_quiz).isEnabled());
        again.findViewById(R.id.iv_quiz).performClick();
        Activity quiz = AppRun.start(shadowOf(again).getNextStartedActivity());
        View questions = quiz.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(questions, "Jump") != null, 100);
        AppRun.tap(AppRun.find(questions, "Jump"));
        assertEquals(QuizResultActivity.class.getName(), AppRun.waitForNext(quiz).getComponent().getClassName());
    }

    /** A card the server does not know is refused, so is a level's card on another level's screen; on its own it unlocks its level. */
    @Test
    @Config(application = Application.class)
    public void cardUnlocksOnlyItsOwnLevel() throws Exception {
        hostSetUp();
        assertTrue("signed in with no level", levelsOf("reader-43").isEmpty());
        for (String[] attempt : new String[][]{{"1", "NO-SUCH-CARD"}, {"1", "RAZ-B-0001"}}) {
            final Result result = new Result();
            ABCLibraryApi.getApiService().exchangeCode("reader-43", attempt[0], attempt[1], result);
            waitFor(result);
            assertNull("refused, not accepted", result.success);
            assertEquals("400", result.failCode);
        }
        assertTrue(levelsOf("reader-43").isEmpty());

        final Result result = new Result();
        ABCLibraryApi.getApiService().exchangeCode("reader-43", "2", "RAZ-B-0001", result);
        waitFor(result);
        assertEquals(Boolean.TRUE, result.success);
        assertEquals(2, levelsOf("reader-43").get(0).id);
    }

    /** An order is only recorded: no payment reaches the server, so its level stays locked. */
    @Test
    @Config(application = Application.class)
    public void addedOrderStaysUnpaid() throws Exception {
        hostSetUp();
        final Result result = new Result();
        ABCLibraryApi.getApiService().addOrder("reader-44", "2", "Level B", "1", "30", "ORDER-44", "2026-12-15", result);
        waitFor(result);
        assertEquals(Boolean.TRUE, result.success);
        assertTrue("the ordered level is not unlocked", levelsOf("reader-44").isEmpty());
    }

    /** The reader's levels as the library's sign-in reports them. */
    private static java.util.List<UserEntity.LevelListBean> levelsOf(String uid) throws Exception {
        AppDataStore.setUid(uid);
        final UserEntity[] user = new UserEntity[1];
        final boolean[] done = new boolean[1];
        new EntranceModel().login("7", "1", "android", "C", "A", "1", "P")
                .subscribe(new DisposableSubscriber<ApiResponse<UserEntity>>() {
                    @Override
                    public void onNext(ApiResponse<UserEntity> response) {
                        user[0] = response.data;
                    }

                    @Override
                    public void onError(Throwable t) {
                        done[0] = true;
                    }

                    @Override
                    public void onComplete() {
                        done[0] = true;
                    }
                });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
        assertNotNull(user[0]);
        return user[0].levelList;
    }

    private static final class Result implements IApiCallback, Callable<Boolean> {
        Boolean success;
        String failCode;

        @Override
        public void onApiSuccess() {
            success = true;
        }

        @Override
        public void onApiFail(String code, String msg) {
            failCode = code;
        }

        @Override
        public Boolean call() {
            return success != null || failCode != null;
        }
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
