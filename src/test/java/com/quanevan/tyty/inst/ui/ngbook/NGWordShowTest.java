/*
 * Opens NGWordShowActivity for a lesson id through its static start method from a logged-in
 * student's main screen, with word and score records written directly into the backend store. The
 * first test seeds lesson L9 with two words and an earlier score of 88 for apple. It waits for the
 * counter to read 1/2 and the score strip to show 88, then taps the list button and checks that
 * NGWordListActivity receives both words in its kWords extra. The second test opens lesson L0,
 * which has a wordBooks entry but no words, and checks that a touch on the voice button leaves the
 * screen open.
 */
package com.quanevan.tyty.inst.ui.ngbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import backend.StandIn;
import backend.Store;
import com.google.gson.JsonObject;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

/** An NG lesson's words, opened as the lesson screen's word button does, with the learner's earlier scores. */
@RunWith(RobolectricTestRunner.class)
public class NGWordShowTest {

    @Before
    public void setUp() throws Exception {
        // The seed callback adds nothing, so the backend starts with its default data and each
        // test writes its own records into the store afterwards.
        AppRun.startBackend(seed -> {
        });
        Store store = StandIn.store();
        // The lesson's words (catalogue) and the score the learner got for one of them before.
        put(store, "words", "901", "lessonId", "L9", "word", "apple");
        put(store, "words", "902", "lessonId", "L9", "word", "river");
        // The score's id joins userId, lessonId and word with @, here 10003@L9@apple; only apple
        // has a score, so the strip is expected to show just 88.
        put(store, "wordScores", "10003@L9@apple", "userId", "10003", "lessonId", "L9", "word", "apple", "score", "88");
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    private static void put(Store store, String collection, String id, String... fields) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        // Fields alternate key and value, so i steps by two: put(store, "words", "901",
        // "lessonId", "L9") yields {id:901, lessonId:L9}. An odd number of fields makes fields[i +
        // 1] overrun the array.
        for (int i = 0; i < fields.length; i += 2) {
            o.addProperty(fields[i], fields[i + 1]);
        }
        // A record with the same id in the collection is replaced.
        store.collection(collection).put(id, o);
    }

    @Test
    public void showsTheLessonsWordsWithEarlierScoresAndListsThem() throws Exception {
        BaseActivity main = (BaseActivity) AppRun.mainScreen("student01", "student123");
        // start only records the intent on main; the next line takes that intent and launches the
        // activity from it.
        NGWordShowActivity.start(main, "L9");
        Activity words = AppRun.start(shadowOf(main).getNextStartedActivity());
        AppRun.settle(() -> "1/2".equals(((TextView) words.findViewById(R.id.words_counts)).getText().toString())
                && AppRun.shows(words.findViewById(R.id.word_score_list), "88"), 100);

        assertEquals("1/2", ((TextView) words.findViewById(R.id.words_counts)).getText().toString());
        assertTrue("the earlier score is on the score strip", AppRun.shows(words.findViewById(R.id.word_score_list), "88"));

        words.findViewById(R.id.word_list_btn).performClick();
        Intent next = shadowOf(words).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(NGWordListActivity.class.getName(), next.getComponent().getClassName());
        // The extra is read as a List, and its size must match the two words seeded for L9.
        assertEquals(2, ((List<?>) next.getSerializableExtra("kWords")).size());
    }

    @Test
    public void pressingTheVoiceButtonOfALessonWithoutWordsRecordsNothing() throws Exception {
        // A lesson whose word list is there but empty.
        put(StandIn.store(), "wordBooks", "L0", "title", "No words yet");
        AppRun.microphone();
        // External storage is made to report as mounted and the microphone is prepared, so the
        // empty word list is the condition this test varies.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BaseActivity main = (BaseActivity) AppRun.mainScreen("student01", "student123");
        NGWordShowActivity.start(main, "L0");
        Activity words = AppRun.start(shadowOf(main).getNextStartedActivity());
        // Pending requests are drained first, then a wait whose condition is never true gives the
        // screen time to finish loading.
        AppRun.settleRequests();
        AppRun.settle(() -> false, 30);

        AppRun.touch(words.findViewById(R.id.voice_btn));
        AppRun.settle(() -> false, 10);
        // isFinishing stays false only if the press did not make the activity close itself.
        assertFalse("the screen stays open", words.isFinishing());
    }
}
