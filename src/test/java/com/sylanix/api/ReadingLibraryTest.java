package com.sylanix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import backend.StandIn;
import com.google.gson.JsonArray;
import com.quanevan.tyty.inst.activity.AppRun;
import com.sylanix.lib_common.utils.FileUtils;
import com.sylanix.businesslib.data.AppDataStore;
import com.sylanix.businesslib.data.UserEntity;
import com.sylanix.library.R;
import com.sylanix.library.mvp.bookactive.BookActiveActivity;
import com.sylanix.library.mvp.bookpreview.BookPreviewActivity;
import com.sylanix.library.mvp.bookreadfollow.BookReadFollowActivity;
import com.sylanix.library.mvp.libraryentrance.view.LibraryEntranceActivity;
import com.sylanix.library.mvp.quiz.result.view.QuizResultActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

/**
 * The reading library: opened by a learner from the app's content centre, against the backend stand-in. The
 * library reads the server from the app's settings, so the stand-in runs on the configured port.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingLibraryTest {

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    /**
     * A learner of a school with the reading library opens it from the content centre; it loads the
     * settings and books, signs in and shows the shelf; a book opens its page, which downloads and unpacks the book;
     * its steps follow the learner's progress: looking at the word cards earns their step a star and opens the
     * reading, whose step shows the book's details and starts the follow-reading, which shows the book's pages; once
     * read, its quiz takes an answer tapped on its text.
     */
    @Test
    public void theLearnerOpensTheLibraryAndABooksReadingStep() throws Exception {
        AppRun.startBackend(StandIn.configuredPort(), seed -> {
            AppRun.institution(seed).addProperty("supportRaz", true);
            AppRun.addModule(seed, "student", "RAZ", "Reading Room");
        });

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
        // The book isn't on the device yet: its download button fetches and unpacks it.
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_download).getVisibility());
        page.findViewById(R.id.btn_download).performClick();
        AppRun.settle(() -> FileUtils.isUnzipped(page, "101") && page.findViewById(R.id.btn_download).getVisibility() == View.GONE, 100);
        assertTrue("the book is unpacked", new File(FileUtils.getUnzipDir(page, "101"), "1.jpg").isFile());
        // The words come first: the reading waits for them.
        assertFalse(page.findViewById(R.id.iv_book_read).isEnabled());
        page.findViewById(R.id.iv_preview).performClick();
        Intent words = shadowOf(page).getNextStartedActivity();
        // Each card plays its word as it comes up.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity cards = AppRun.start(words);
        AppRun.settle(() -> "1/2".equals(((TextView) cards.findViewById(R.id.tv_card_num)).getText().toString()), 100);
        cards.findViewById(R.id.iv_next_card).performClick();
        AppRun.settle(() -> "2/2".equals(((TextView) cards.findViewById(R.id.tv_card_num)).getText().toString()), 100);
        // Leaving after looking at both cards (nothing recorded) earns the step one star. (The back key ends in the
        // screen's finish(), which asks first.)
        cards.finish();
        AppRun.settle(() -> AppRun.dialogShowing("退出") != null, 100);
        AppRun.tap(AppRun.find(AppRun.dialogShowing("退出").getWindow().getDecorView(), "退出"));
        AppRun.settle(cards::isFinishing, 100);
        AppRun.returnResult(cards, page, words);
        assertEquals(1, coins(page.findViewById(R.id.layout_star_group1)));
        // The reading is the step to do now; the quiz waits for it.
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
        Intent follow = shadowOf(preview).getNextStartedActivity();
        assertEquals(BookReadFollowActivity.class.getName(), follow.getComponent().getClassName());
        Activity reading = AppRun.start(follow);
        // The page shows its text word by word.
        AppRun.settle(() -> AppRun.texts(reading.getWindow().getDecorView()).startsWith("This | is | my | cat. | "), 100);
        assertTrue("the book's first page: " + AppRun.texts(reading.getWindow().getDecorView()),
                AppRun.texts(reading.getWindow().getDecorView()).startsWith("This | is | my | cat. | "));
        assertEquals("its reading is recorded and scored", View.VISIBLE, reading.findViewById(R.id.iv_rec_audio).getVisibility());

        // Read since (its stars kept), the book's quiz opens; a tap on an answer's text answers it.
        StandIn.store().collection("reader").get("1_10003").getAsJsonObject("done").getAsJsonObject("101").addProperty("readStars", 2);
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
        // Until the answer's score comes back, the newest start is the microphone request the cards made as they opened.
        AppRun.settle(() -> shadowOf(quiz).peekNextStartedActivity() != null && QuizResultActivity.class.getName()
                .equals(shadowOf(quiz).peekNextStartedActivity().getComponent().getClassName()), 150);
        assertEquals(QuizResultActivity.class.getName(), shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A word whose translation names its part of speech but no meanings: its card shows the part of speech whole.
     */
    @Test
    public void aWordCardWithoutMeaningsShowsItsPartOfSpeech() throws Exception {
        AppRun.startBackend(StandIn.configuredPort(), seed -> {
            AppRun.institution(seed).addProperty("supportRaz", true);
            AppRun.addModule(seed, "student", "RAZ", "Reading Room");
            seed.getAsJsonObject("library").getAsJsonArray("book").get(0).getAsJsonObject().getAsJsonArray("rows").get(0)
                    .getAsJsonObject().getAsJsonArray("words").get(0).getAsJsonObject().getAsJsonArray("translate").get(0)
                    .getAsJsonObject().add("means", new JsonArray());
        });

        Activity library = AppRun.openModule(AppRun.mainScreen("student01", "student123"), "Learn", "Reading Room");
        View shelf = library.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(shelf, "My Cat") != null, 100);
        AppRun.tap(AppRun.find(shelf, "My Cat"));
        Activity page = AppRun.start(AppRun.waitForNext(library));
        AppRun.settle(() -> page.findViewById(R.id.layout_center).getVisibility() == View.VISIBLE, 100);
        page.findViewById(R.id.btn_download).performClick();
        AppRun.settle(() -> FileUtils.isUnzipped(page, "101") && page.findViewById(R.id.btn_download).getVisibility() == View.GONE, 100);
        page.findViewById(R.id.iv_preview).performClick();
        Intent words = shadowOf(page).getNextStartedActivity();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity cards = AppRun.start(words);
        AppRun.settle(() -> "1/2".equals(((TextView) cards.findViewById(R.id.tv_card_num)).getText().toString()), 100);
        String shown = AppRun.texts(cards.getWindow().getDecorView());
        assertTrue("the card of \"cat\" names its part of speech: " + shown, shown.matches("(?s)(.*\\| )?!?n\\. \\| .*"));
    }

    /** How many of a step's coins show a star. */
    private static int coins(View group) {
        int n = 0;
        for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
            ImageView coin = (ImageView) ((ViewGroup) group).getChildAt(i);
            n += shadowOf(coin.getDrawable()).getCreatedFromResId() == R.mipmap.abc_reading_ic_coin_star ? 1 : 0;
        }
        return n;
    }
}
