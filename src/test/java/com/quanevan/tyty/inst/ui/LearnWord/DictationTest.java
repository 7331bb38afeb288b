package com.quanevan.tyty.inst.ui.LearnWord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import backend.StandIn;
import backend.Store;
import com.google.gson.JsonObject;
import com.quanevan.tyty.common.activity.RewardActivity;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Chinese dictation - a learner of a Chinese school opens dictation from the content centre, picks a lesson's
 * words and starts listening; a finished dictation is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class DictationTest {

    @Before
    public void setUp() throws Exception {
        // A Chinese school whose learners have the dictation module (set on the school's console).
        AppRun.startBackend(seed -> {
            AppRun.institution(seed).addProperty("subject", "chinese");
            AppRun.addModule(seed, "student", "dictation", "Dictation");
        });
        // The prompts and words play on the device's media player; here every sound is a 2 s clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The dictionary (made outside the app): one book with one lesson of two words, its word element.
        Store store = StandIn.store();
        put(store, "chineseBooks", "7", "grade", "Grade 1", "volume", "Volume A");
        put(store, "chineseElements", "7", "element", "7", "elementName", "Lesson words");
        put(store, "chineseLessons", "71", "bookId", "7", "title", "Lesson 1");
        put(store, "chineseWords", "701", "word", "mountain", "parentId", "71");
        put(store, "chineseWords", "702", "word", "water", "parentId", "71");
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    private static void put(Store store, String collection, String id, String... fields) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        for (int i = 0; i < fields.length; i += 2) {
            o.addProperty(fields[i], fields[i + 1]);
        }
        store.collection(collection).put(id, o);
    }

    @Test
    public void opensTheBooksWordsAndKeepsTheFinishedDictationWithItsStar() throws Exception {
        Activity main = AppRun.mainScreen("student01", "student123");
        Activity words = AppRun.openModule(main, "Learn", "Dictation");
        assertEquals(LWordMainActivity.class, words.getClass());
        View root = words.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(root, "water") != null && AppRun.shows(root, "Volume A"), 100);

        // The first grade's volume (the learner has bound none) and its lesson's words are shown.
        assertTrue(AppRun.texts(root), AppRun.shows(root, "Grade 1") && AppRun.shows(root, "Volume A"));
        assertTrue(AppRun.texts(root), AppRun.find(root, "mountain") != null && AppRun.find(root, "water") != null);
        TextView count = words.findViewById(R.id.choose_text_num);
        assertFalse(words.findViewById(R.id.to_listen_text).isEnabled());

        // Choosing the whole lesson counts its words and lets the dictation start.
        AppRun.tap(AppRun.find(root, words.getString(R.string.button_all_selected)));
        AppRun.settle(() -> words.findViewById(R.id.to_listen_text).isEnabled(), 100);
        assertEquals(String.format(words.getString(R.string.button_select_word_count_s), 2), count.getText().toString());
        words.findViewById(R.id.to_listen_text).performClick();
        Dialog tip = AppRun.shownDialog();
        assertNotNull("the dictation tip is shown", tip);
        tip.findViewById(R.id.slip).performClick();
        Intent listen = shadowOf(words).getNextStartedActivity();
        assertEquals(LwordListenActivity.class.getName(), listen.getComponent().getClassName());

        // The words are read out one by one; after the last the achievement screen follows.
        Activity listening = AppRun.start(listen);
        AppRun.settle(() -> shadowOf(listening).peekNextStartedActivity() != null, 600);
        Intent done = shadowOf(listening).getNextStartedActivity();
        assertNotNull("the dictation never ended", done);
        assertEquals(DictationAchievementActivity.class.getName(), done.getComponent().getClassName());
        Activity achievement = AppRun.start(done);
        Intent next = AppRun.waitForNext(achievement);

        List<JsonObject> records = new ArrayList<>(StandIn.store().collection("dictationRecords").values());
        assertEquals(1, records.size());
        assertEquals("[701,702]", records.get(0).get("wordIds").toString());
        assertEquals("[\"Lesson 1\"]", records.get(0).get("lessonNames").toString());
        assertNotNull("the reward screen follows", next);
        assertEquals(RewardActivity.class.getName(), next.getComponent().getClassName());

        // Back from the reward screen the record gets the learner's star.
        shadowOf(achievement).receiveResult(next, Activity.RESULT_OK, null);
        JsonObject record = records.get(0);
        AppRun.settle(() -> record.has("stars"), 100);
        assertEquals(1, record.get("stars").getAsInt());

        // A picture from the album, put to the record, is kept with it.
        achievement.findViewById(R.id.upload_pic).performClick();
        View source = AppRun.shownDialog().getWindow().getDecorView();
        String album = achievement.getString(com.quanevan.tyty.common.R.string.button_bdtp);
        AppRun.settle(() -> AppRun.find(source, album) != null, 100);
        AppRun.find(source, album).performClick();
        Intent pick = AppRun.waitForNext(achievement);
        shadowOf(achievement).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        AppRun.settle(() -> record.has("pictureUrl"), 100);
        assertTrue("the record keeps its picture", record.has("hasPicture") && record.get("hasPicture").getAsBoolean());

        // The dictation history lists it; opened, it shows its picture.
        words.findViewById(R.id.dictation_history_btn).performClick();
        Activity history = AppRun.start(shadowOf(words).getNextStartedActivity());
        AppRun.settle(() -> AppRun.shows(history.getWindow().getDecorView(), "Lesson 1"), 100);
        assertTrue(AppRun.texts(history.getWindow().getDecorView()), AppRun.shows(history.getWindow().getDecorView(), "Lesson 1"));
        AppRun.find(history.getWindow().getDecorView(), history.getString(R.string.button_c_kan)).performClick();
        Intent opened = AppRun.waitForNext(history);
        assertTrue("the record's details give its picture back", opened.getBooleanExtra("HasPicture", false));
        assertEquals(record.get("pictureUrl").getAsString(), opened.getStringExtra("PictureUrl"));
    }

    @Test
    public void aFinishedDictationWhoseRecordFailsToSaveLeavesTheScreenUsable() throws Exception {
        Activity main = AppRun.mainScreen("student01", "student123");
        Activity words = AppRun.openModule(main, "Learn", "Dictation");
        View root = words.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(root, "water") != null, 100);
        AppRun.tap(AppRun.find(root, words.getString(R.string.button_all_selected)));
        AppRun.settle(() -> words.findViewById(R.id.to_listen_text).isEnabled(), 100);
        words.findViewById(R.id.to_listen_text).performClick();
        AppRun.shownDialog().findViewById(R.id.slip).performClick();
        Activity listening = AppRun.start(shadowOf(words).getNextStartedActivity());
        AppRun.settle(() -> shadowOf(listening).peekNextStartedActivity() != null, 600);
        Intent done = shadowOf(listening).getNextStartedActivity();
        assertNotNull("the dictation never ended", done);

        // The network goes down as the dictation ends: its record cannot be saved.
        StandIn.stop();
        AppRun.start(done);
        AppRun.settleRequests();
        AppRun.settle(() -> AppRun.shownDialog(SpinnerLoadingDialog.class) == null, 100);
        assertNull("the loading spinner stays over the screen", AppRun.shownDialog(SpinnerLoadingDialog.class));
    }

    @Test
    public void aTapOnNextWhileTheWordsLoadLeavesTheDictationToStart() throws Exception {
        Activity main = AppRun.mainScreen("student01", "student123");
        Activity words = AppRun.openModule(main, "Learn", "Dictation");
        View root = words.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(root, "water") != null, 100);
        AppRun.tap(AppRun.find(root, words.getString(R.string.button_all_selected)));
        AppRun.settle(() -> words.findViewById(R.id.to_listen_text).isEnabled(), 100);
        words.findViewById(R.id.to_listen_text).performClick();
        AppRun.shownDialog().findViewById(R.id.slip).performClick();

        // The next arrow is tapped before the words' sounds are loaded; the dictation still starts and runs to its end.
        Activity listening = AppRun.start(shadowOf(words).getNextStartedActivity());
        listening.findViewById(R.id.next_im).performClick();
        AppRun.settle(() -> shadowOf(listening).peekNextStartedActivity() != null, 600);
        Intent done = shadowOf(listening).getNextStartedActivity();
        assertNotNull("the dictation never ended", done);
        assertEquals(DictationAchievementActivity.class.getName(), done.getComponent().getClassName());
    }

    @Test
    public void aSecondStartAfterTheTipsPromptEndedStartsTheDictationOnce() throws Exception {
        Activity main = AppRun.mainScreen("student01", "student123");
        Activity words = AppRun.openModule(main, "Learn", "Dictation");
        View root = words.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(root, "water") != null, 100);
        AppRun.tap(AppRun.find(root, words.getString(R.string.button_all_selected)));
        AppRun.settle(() -> words.findViewById(R.id.to_listen_text).isEnabled(), 100);

        // The first dictation starts when the tip's prompt has played to its end.
        words.findViewById(R.id.to_listen_text).performClick();
        AppRun.settle(() -> shadowOf(words).peekNextStartedActivity() != null, 100);
        assertNotNull("the prompt's end starts the dictation", shadowOf(words).getNextStartedActivity());

        // Started again, the new tip's prompt ends the same way: that tip closes and one dictation starts.
        words.findViewById(R.id.to_listen_text).performClick();
        Dialog tip = AppRun.shownDialog();
        assertNotNull("the dictation tip is shown", tip);
        AppRun.settle(() -> shadowOf(words).peekNextStartedActivity() != null, 100);
        assertNotNull("the prompt's end starts the dictation", shadowOf(words).getNextStartedActivity());
        assertFalse("the tip closes as its dictation starts", tip.isShowing());
        AppRun.settle(() -> shadowOf(words).peekNextStartedActivity() != null, 100);
        assertEquals("the dictation starts once", null, shadowOf(words).getNextStartedActivity());
    }
}
