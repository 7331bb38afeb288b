package com.quanevan.tyty.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import backend.StandIn;
import backend.Store;
import com.google.gson.JsonObject;
import com.quanevan.common.message.MessageListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.LearnWord.DictationAchievementActivity;
import com.quanevan.tyty.inst.ui.homework.HomeworkSeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The reward screen, as the app opens it when a learner ends a dictation (the achievement screen): flowers
 * fall over it; a tap on the screen closes it and tells the app (message 93), and the achievement then gets its star.
 * A learner's hand-in of a task is rewarded so too, and its score screen stores and shows the learner's stars.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest {
    private MessageListener listener;

    @Before
    public void setUp() throws Exception {
        // A Chinese school whose learners have the dictation module, and one lesson of two words in its dictionary.
        AppRun.startBackend(seed -> {
            AppRun.institution(seed).addProperty("subject", "chinese");
            AppRun.addModule(seed, "student", "dictation", "Dictation");
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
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
    public void rewardAfterADictationClosesOnATapAndTheStarFollows() throws Exception {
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
        assertEquals(DictationAchievementActivity.class.getName(), done.getComponent().getClassName());
        Activity achievement = AppRun.start(done);
        Intent open = AppRun.waitForNext(achievement);
        assertNotNull("the reward screen follows the achievement", open);
        assertEquals(RewardActivity.class.getName(), open.getComponent().getClassName());

        List<Object> told = new ArrayList<>();
        // The dispatcher holds listeners weakly: the test keeps this one.
        listener = (id, value) -> told.add(value);
        AppGlobals.runtimeConfig.httpClient.register(93, listener);
        // Started as the system starts it; the flowers are counted from its first frame.
        ActivityController<RewardActivity> controller = Robolectric.buildActivity(RewardActivity.class, open).create();
        Activity reward = controller.get();
        ViewGroup flowers = reward.findViewById(R.id.reward_view_main);
        // Each flower falls (an animation that Robolectric ends at once) and goes: count the ones that came.
        int[] fallen = new int[1];
        flowers.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                fallen[0]++;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        controller.start().postCreate(null).resume().visible();
        AppRun.settle(() -> fallen[0] > 0, 100);
        assertTrue("flowers fall over the whole screen: " + fallen[0] + " " + flowers.getHeight(),
                fallen[0] > 0 && flowers.getHeight() > reward.getWindow().getDecorView().getHeight() / 2);

        // A tap on the screen closes it (as its own end does after 5 s, which a slow machine may reach first).
        if (!reward.isFinishing()) {
            AppRun.tap(flowers);
        }
        AppRun.settle(reward::isFinishing, 100);
        assertTrue("the reward screen closes", reward.isFinishing());
        assertEquals(List.of(true), told);

        AppRun.returnResult(reward, achievement, open);
        JsonObject record = StandIn.store().collection("dictationRecords").values().iterator().next();
        AppRun.settle(() -> record.has("stars"), 100);
        assertEquals(1, record.get("stars").getAsInt());
    }

    @Test
    public void learnersHandInIsRewardedAndItsStarStored() throws Exception {
        // The teacher's homework, given on this device once the app has started.
        AppRun.loginScreen();
        HomeworkSeed.assignToday("Read page 1");
        // the teacher's session ends before the learner logs in on this device
        AppGlobals.userSession.profile.clear();
        Activity doing = HomeworkSeed.handInFromHome("Read page 1");

        Intent open = AppRun.waitForNext(doing);
        assertNotNull("the hand-in opened nothing", open);
        assertEquals(RewardActivity.class.getName(), open.getComponent().getClassName());
        Activity reward = AppRun.start(open);
        if (!reward.isFinishing()) {
            AppRun.tap(reward.findViewById(R.id.reward_view_main));
        }
        AppRun.settle(reward::isFinishing, 100);
        AppRun.returnResult(reward, doing, open);
        Intent score = AppRun.waitForNext(doing);
        assertNotNull("the score screen follows the reward", score);
        Activity shown = AppRun.start(score);
        AppRun.settle(() -> !StandIn.store().collection("stars").isEmpty(), 100);
        AppRun.settle(() -> AppRun.shows(shown.getWindow().getDecorView(), "本次作业获得30颗星星"), 100);

        assertEquals("the learner's star is stored", 1, StandIn.store().collection("stars").size());
        assertTrue(AppRun.texts(shown.getWindow().getDecorView()), AppRun.shows(shown.getWindow().getDecorView(), "本次作业获得30颗星星"));
    }
}
