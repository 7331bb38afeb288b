package com.quanevan.tyty.inst.ui.LearnWord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.ChineseWord;
import com.quanevan.tyty.common.activity.RewardActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.Rows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 38: Chinese dictation - a word book opened as the content centre's dictation entry does, then a finished dictation kept. */
@RunWith(RobolectricTestRunner.class)
public class DictationTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
        });
        // The dictionary (made outside the app): one book with one lesson of two words, its word element.
        backend.Store store = backend.StandIn.store();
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

    private static void put(backend.Store store, String collection, String id, String... fields) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        for (int i = 0; i < fields.length; i += 2) {
            o.addProperty(fields[i], fields[i + 1]);
        }
        store.collection(collection).put(id, o);
    }

    @Test
    public void opensTheBooksWordsAndKeepsTheFinishedDictationWithItsStar() throws Exception {
        BaseActivity main = (BaseActivity) AppRun.mainScreen("student01", "student123");
        LWordMainActivity.start(main, "7");
        Activity words = AppRun.start(shadowOf(main).getNextStartedActivity());
        AppRun.settle(() -> false, 10);

        assertEquals("Grade 1", ((TextView) words.findViewById(R.id.grade_tv)).getText().toString());
        assertEquals("Volume A", ((TextView) words.findViewById(R.id.volume_tv)).getText().toString());
        View root = words.getWindow().getDecorView();
        assertTrue("the lesson's words are listed", Rows.listed(root, "mountain") && Rows.listed(root, "water"));

        // The listening screen hands the words it read out to the achievement screen when the last one is done.
        List<ChineseWord> read = new Gson().fromJson("[{\"id\":701,\"word\":\"mountain\",\"parentId\":\"71\"},"
                + "{\"id\":702,\"word\":\"water\",\"parentId\":\"71\"}]", new TypeToken<List<ChineseWord>>() {
        }.getType());
        DictationAchievementActivity.startAchievement((BaseActivity) words, read);
        Activity achievement = AppRun.start(shadowOf(words).getNextStartedActivity());
        Intent next = AppRun.waitForNext(achievement);

        List<JsonObject> records = new ArrayList<>(backend.StandIn.store().collection("dictationRecords").values());
        assertEquals(1, records.size());
        assertEquals("[701,702]", records.get(0).get("wordIds").toString());
        assertEquals("[\"Lesson 1\"]", records.get(0).get("lessonNames").toString());
        assertNotNull("the reward screen follows", next);
        assertEquals(RewardActivity.class.getName(), next.getComponent().getClassName());

        // Back from the reward screen the record gets the learner's star.
        shadowOf(achievement).receiveResult(next, Activity.RESULT_OK, null);
        JsonObject record = records.get(0);
        AppRun.settle(() -> record.has("stars"), 50);
        assertEquals(1, record.get("stars").getAsInt());
    }
}
