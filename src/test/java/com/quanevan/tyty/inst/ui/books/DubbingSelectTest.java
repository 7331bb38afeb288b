package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.books.dub.VideoDubbingActivity;
import com.quanevan.tyty.inst.ui.ContentFiles;
import com.quanevan.tyty.inst.ui.Rows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 36: video dubbing - the school's dubbing categories (the content centre's dubbing entry), and a dubbing book opened into the dubbing screen. */
@RunWith(RobolectricTestRunner.class)
public class DubbingSelectTest {

    @Before
    public void setUp() throws Exception {
        // The institution has dubbing and dubbing categories switched on (institution console).
        AppRun.startBackend(seed -> {
            JsonObject inst = seed.getAsJsonArray("institutions").get(0).getAsJsonObject();
            inst.addProperty("hasDubbing", true);
            inst.addProperty("hasDubbingCategory", true);
        });
        backend.Store store = backend.StandIn.store();
        put(store, "bookCategories", "c1", "title", "Cartoon dubbing", "instId", "1001", "isDubbing", "true", "index", "1");
        put(store, "bookCategories", "c2", "title", "Movie lines", "instId", "1001", "isDubbing", "true", "index", "2", "categoryType", "dubbing_inst");
        put(store, "bookCategories", "c3", "title", "Plain books", "instId", "1001", "index", "3");
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
        if (files != null) {
            files.stop();
        }
    }

    private ContentFiles files;

    private static void put(backend.Store store, String collection, String id, String... fields) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        for (int i = 0; i < fields.length; i += 2) {
            if ("true".equals(fields[i + 1])) {
                o.addProperty(fields[i], true);
            } else {
                o.addProperty(fields[i], fields[i + 1]);
            }
        }
        store.collection(collection).put(id, o);
    }

    @Test
    public void showsTheDubbingCategories() throws Exception {
        BaseActivity main = (BaseActivity) AppRun.mainScreen("student01", "student123");
        Activity dubbing = AppRun.start(new Intent(main, VideoDebbingSelectActivity.class));
        AppRun.settle(() -> false, 10);
        View root = dubbing.getWindow().getDecorView();

        assertTrue("the dubbing categories are the tabs", Rows.has(root, "Cartoon dubbing"));
        assertTrue("the institution's dubbing-type categories follow", Rows.has(root, "Movie lines"));
        assertFalse("no book categories", Rows.has(root, "Plain books"));
    }

    @Test
    public void aDubbingBookOpensTheDubbingScreen() throws Exception {
        files = new ContentFiles();
        // A dubbing book of one video lesson with its lines (content console).
        JsonObject lesson = new JsonObject();
        lesson.addProperty("id", "DL1");
        lesson.addProperty("mediaId", "D1");
        lesson.addProperty("number", "1");
        lesson.addProperty("title", "Lion King scene");
        lesson.addProperty("lessonVersion", "1");
        lesson.addProperty("snapshotUrl", files.url("DL1/cover.png"));
        lesson.addProperty("hasDubbing", true);
        lesson.addProperty("hasVideo", true);
        JsonArray videos = new JsonArray();
        videos.add(files.url("DL1/video.mp4"));
        lesson.add("videoUrls", videos);
        JsonObject line = new JsonObject();
        line.addProperty("timelineIn", "00:00:01.000");
        line.addProperty("timelineOut", "00:00:03.000");
        line.addProperty("orgText", "Remember who you are.");
        line.addProperty("duration", "2000");
        JsonArray lines = new JsonArray();
        lines.add(line);
        JsonObject timeline = new JsonObject();
        timeline.addProperty("counts", 1);
        timeline.addProperty("duration", 5000);
        timeline.add("items", lines);
        lesson.add("ugcTimeline", timeline);
        backend.StandIn.store().collection("lessons").put("DL1", lesson);
        put(backend.StandIn.store(), "books", "D1", "title", "Movie dubbing", "bookType", "dubbing_video", "bookVersion", "1", "contentType", "EduBook");

        BaseActivity main = (BaseActivity) AppRun.mainScreen("student01", "student123");
        // The learner allows recording (dubbing asks for it first).
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        BookOpener.openBook(main, "D1", 1,
                eLoadStoryType.storyRecord, eBVShowType.VideoDubbing,
                null, null);
        AppRun.settle(() -> shadowOf(main).peekNextStartedActivity() != null, 150);
        Intent next = shadowOf(main).getNextStartedActivity();

        assertNotNull("opening the dubbing book started nothing", next);
        assertEquals(VideoDubbingActivity.class.getName(), next.getComponent().getClassName());
        Activity dubbing = AppRun.start(next);
        AppRun.settle(() -> false, 10);
        assertFalse("the dubbing screen stays open with the lesson's lines", dubbing.isFinishing());
    }
}
