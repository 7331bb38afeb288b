/*
 * Robolectric tests that drive a learner from the home screen's Learn card into the content
 * centre's Dubbing module, open a dubbing book and press its dub button, which is expected to
 * start VideoDubbingActivity. setUp switches dubbing on for the first seeded institution and
 * stores three categories, and each test then calls addDubbingBook to store one lesson, its book
 * and the share that files the book under category 301. The files field is the one piece of state
 * the tests share with tearDown: addDubbingBook creates it to serve the lesson's cover and video,
 * and tearDown stops it. Navigation reuses the fromHomeCard and module helpers of
 * ContentManagerActivityTest.
 */
package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import backend.StandIn;
import backend.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.books.dub.VideoDubbingActivity;
import com.quanevan.tyty.inst.ui.ContentFiles;
import com.yanzhenjie.permission.bridge.BridgeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Video dubbing - the content centre's dubbing module: the school's dubbing categories, and a dubbing book opened into the dubbing screen. */
@RunWith(RobolectricTestRunner.class)
public class DubbingSelectTest {

    /**
     * Categories 301 and 302 get isDubbing as a JSON boolean and 303 gets none, so the tests
     * expect only the first two to appear as tabs; 302 also carries categoryType dubbing_inst.
     */
    @Before
    public void setUp() throws Exception {
        // The institution has dubbing and dubbing categories switched on (institution console).
        AppRun.startBackend(seed -> {
            // The first institution in the seed's institutions array is the one whose dubbing
            // flags are switched on.
            JsonObject inst = seed.getAsJsonArray("institutions").get(0).getAsJsonObject();
            inst.addProperty("hasDubbing", true);
            inst.addProperty("hasDubbingCategory", true);
        });
        Store store = StandIn.store();
        // The category rows are written into the store after startBackend has returned, not inside
        // the seed callback.
        put(store, "bookCategories", "301", "title", "Cartoon dubbing", "instId", "1001", "isDubbing", "true", "index", "1");
        put(store, "bookCategories", "302", "title", "Movie lines", "instId", "1001", "isDubbing", "true", "index", "2", "categoryType", "dubbing_inst");
        put(store, "bookCategories", "303", "title", "Plain books", "instId", "1001", "index", "3");
    }

    /**
     * The finally block stops the file server even when stopBackend throws; the null check covers
     * a run where setUp failed before addDubbingBook was reached.
     */
    @After
    public void tearDown() throws Exception {
        try {
            AppRun.stopBackend();
        } finally {
            if (files != null) {
                files.stop();
            }
        }
    }

    /**
     * Created by addDubbingBook; every URL of the lesson (cover and video) comes from this server,
     * so it must stay running until tearDown.
     */
    private ContentFiles files;

    /**
     * fields holds name/value pairs; the value "true" becomes a JSON boolean and every other value
     * stays a string, so put(store, "bookCategories", "301", "title", "Cartoon dubbing",
     * "isDubbing", "true") stores {id:"301", title:"Cartoon dubbing", isDubbing:true} under key
     * "301", and "index", "1" is stored as the string "1". An odd count of fields makes fields[i +
     * 1] throw.
     */
    private static void put(Store store, String collection, String id, String... fields) {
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

    /** A dubbing book of one video lesson with its lines, put into the first category (content console). */
    private void addDubbingBook() throws Exception {
        // The server must exist before the lesson is built, because the lesson's snapshotUrl and
        // videoUrl are taken from it.
        files = new ContentFiles();
        JsonObject lesson = new JsonObject();
        lesson.addProperty("id", "DL1");
        lesson.addProperty("mediaId", "D1");
        lesson.addProperty("number", "1");
        lesson.addProperty("title", "Lion King scene");
        lesson.addProperty("lessonVersion", "1");
        lesson.addProperty("snapshotUrl", files.url("DL1/cover.png"));
        lesson.addProperty("hasDubbing", true);
        lesson.addProperty("hasVideo", true);
        lesson.addProperty("videoUrl", files.url("DL1/video.mp4"));
        // One dubbing line from 1.0 s to 3.0 s, 2000 ms long; its text is what the dubbing screen
        // is expected to show.
        JsonObject line = new JsonObject();
        line.addProperty("timelineIn", "1.0");
        line.addProperty("timelineOut", "3.0");
        line.addProperty("orgText", "Remember who you are.");
        line.addProperty("duration", "2000");
        JsonArray lines = new JsonArray();
        lines.add(line);
        JsonObject timeline = new JsonObject();
        // counts is 1 to match the single item in items.
        timeline.addProperty("counts", 1);
        timeline.addProperty("duration", 5000);
        timeline.add("items", lines);
        lesson.add("ugcTimeline", timeline);
        Store store = StandIn.store();
        store.collection("lessons").put("DL1", lesson);
        // The book's id D1 is the lesson's mediaId, which ties the lesson to this book.
        put(store, "books", "D1", "title", "Movie dubbing", "bookType", "dubbing_video", "bookVersion", "1", "contentType", "EduBook", "instId", "1001");
        // Share 401 files book D1 under category 301, so the book appears under the first dubbing
        // tab.
        put(store, "contentShares", "401", "shareId", "401", "mediaId", "D1", "contentType", "EduBook", "title", "Movie dubbing",
                "userId", "10001", "instId", "1001", "categoryId", "301", "date", "2026-09-01 08:00:00");
    }

    /**
     * The learner's dubbing module lists the school's dubbing categories; the first one's dubbing book opens its
     * lesson, and dubbing it opens the dubbing screen with the lesson's line.
     */
    @Test
    public void theDubbingModuleOpensABookIntoTheDubbingScreen() throws Exception {
        // The dubbing data is stored before the learner logs in.
        addDubbingBook();
        Activity main = AppRun.mainScreen("student01", "student123");
        // The learner allows recording (dubbing asks for it first).
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity dubbing = ContentManagerActivityTest.module(ContentManagerActivityTest.fromHomeCard(main, "Learn"), "Dubbing");
        View root = dubbing.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(root, "Movie dubbing") != null, 100);
        assertTrue("the dubbing categories are the tabs", AppRun.shows(root, "Cartoon dubbing"));
        assertTrue("the institution's dubbing-type categories follow", AppRun.shows(root, "Movie lines"));
        // Counts occurrences by splitting: text "A Movie lines B" splits into 2 pieces, and 2 - 1
        // = 1 tab.
        assertEquals("each tab shows once: " + AppRun.texts(root), 1, AppRun.texts(root).split("Movie lines").length - 1);
        assertFalse("no book categories", AppRun.shows(root, "Plain books"));

        AppRun.touch(root, "Movie dubbing");
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity on the
        // next line still receives it.
        AppRun.settle(() -> shadowOf(dubbing).peekNextStartedActivity() != null, 150);
        Activity book = AppRun.start(shadowOf(dubbing).getNextStartedActivity());
        AppRun.settle(() -> AppRun.find(book.getWindow().getDecorView(), main.getString(R.string.button_dub)) != null, 100);
        AppRun.touch(book.getWindow().getDecorView(), main.getString(R.string.button_dub));
        AppRun.settle(() -> shadowOf(book).peekNextStartedActivity() != null, 150);
        Intent next = shadowOf(book).getNextStartedActivity();
        assertNotNull("dubbing the lesson started nothing", next);
        assertEquals(VideoDubbingActivity.class.getName(), next.getComponent().getClassName());
        Activity dub = AppRun.start(next);
        AppRun.settle(() -> AppRun.shows(dub.getWindow().getDecorView(), "Remember who you are."), 100);
        assertTrue(AppRun.texts(dub.getWindow().getDecorView()), AppRun.shows(dub.getWindow().getDecorView(), "Remember who you are."));
        assertFalse("the dubbing screen stays open", dub.isFinishing());
        // Back on the book, 配音 opens the lesson again.
        dub.finish();
        // The first intent was already taken off the queue, so whatever the settle below finds
        // comes from this second touch.
        AppRun.touch(book.getWindow().getDecorView(), main.getString(R.string.button_dub));
        AppRun.settle(() -> shadowOf(book).peekNextStartedActivity() != null, 150);
        Intent again = shadowOf(book).getNextStartedActivity();
        assertNotNull("dubbing the lesson again started nothing", again);
        assertEquals(VideoDubbingActivity.class.getName(), again.getComponent().getClassName());
    }

    /** The learner refuses recording when dubbing asks for it: the app tells him which permission to turn on, and the lesson stays. */
    @Test
    public void aRefusedMicrophoneGetsTheAppsMessage() throws Exception {
        addDubbingBook();
        Activity main = AppRun.mainScreen("student01", "student123");
        // Denied here, so pressing dub has to go through the permission library's request flow.
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // The permission library binds its bridge service: the one the manifest declares for the bridge's action hands
        // over its binder, as the system would.
        Intent bridge = new Intent(main.getPackageName() + ".andpermission.bridge").setPackage(main.getPackageName());
        // Resolving against the manifest makes the test fail clearly if the bridge service is not
        // declared.
        ResolveInfo declared = main.getPackageManager().resolveService(bridge, 0);
        assertNotNull("the manifest declares the permission library's bridge service", declared);
        // Robolectric has no real service binding; this makes a bind with this intent connect to
        // the binder from a real BridgeService's onBind, and without it the library would never
        // get its bridge.
        shadowOf(main.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bridge,
                new ComponentName(main, declared.serviceInfo.name), Robolectric.setupService(BridgeService.class).onBind(bridge));
        Activity dubbing = ContentManagerActivityTest.module(ContentManagerActivityTest.fromHomeCard(main, "Learn"), "Dubbing");
        AppRun.settle(() -> AppRun.find(dubbing.getWindow().getDecorView(), "Movie dubbing") != null, 100);
        AppRun.touch(dubbing.getWindow().getDecorView(), "Movie dubbing");
        AppRun.settle(() -> shadowOf(dubbing).peekNextStartedActivity() != null, 150);
        Activity book = AppRun.start(shadowOf(dubbing).getNextStartedActivity());
        AppRun.settle(() -> AppRun.find(book.getWindow().getDecorView(), main.getString(R.string.button_dub)) != null, 100);
        AppRun.touch(book.getWindow().getDecorView(), main.getString(R.string.button_dub));
        AppRun.settle(() -> shadowOf(book).peekNextStartedActivity() != null, 100);

        // The bridge's screen asks the system, and the learner refuses.
        Intent opened = shadowOf(book).getNextStartedActivity();
        // The activity the library starts for the request must also be declared in the manifest.
        assertNotNull("the manifest declares the bridge's screen", main.getPackageManager().resolveActivity(opened, 0));
        Activity ask = AppRun.start(opened);
        // Robolectric records the requestPermissions call instead of showing a system prompt, so
        // the test reads the request and delivers a denied result itself with the same request
        // code.
        ShadowActivity.PermissionsRequest asked = shadowOf(ask).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        ask.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Built the same way the app formats it, with the microphone's name taken from the
        // permission library's resources, so the dialog can be found by its exact text.
        String message = main.getString(R.string.message_permission_always_failed, main.getString(com.yanzhenjie.permission.R.string.permission_name_microphone));
        AppRun.settle(() -> AppRun.dialogShowing(message) != null, 100);
        Dialog told = AppRun.dialogShowing(message);
        assertNotNull("the app names the refused permission", told);
        // Tapping the cancel button should close the dialog and leave the book screen showing the
        // lesson.
        AppRun.tap(AppRun.find(told.getWindow().getDecorView(), main.getString(R.string.button_q_xiao)));
        AppRun.settle(() -> !told.isShowing(), 100);
        assertFalse(told.isShowing());
        assertTrue("the lesson stays", AppRun.shows(book.getWindow().getDecorView(), "Lion King scene"));
    }

    /**
     * The dubbing screen shows the school's dubbing guide first. The learner leaves the app while it shows and comes
     * back: the screen and its guide are still there.
     */
    @Test
    public void leavingTheAppWhileTheDubbingGuideShowsKeepsTheScreen() throws Exception {
        // A prompt package keyed promptDubbing with one page; the test expects the dubbing screen
        // to show it as a BookGuideDialog.
        StandIn.store().collection("promptPackages").put("g1", new JsonParser().parse("{id:'g1', key:'promptDubbing', version:1, coreVersion:1, pages:1}").getAsJsonObject());
        addDubbingBook();
        Activity main = AppRun.mainScreen("student01", "student123");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity dubbing = ContentManagerActivityTest.module(ContentManagerActivityTest.fromHomeCard(main, "Learn"), "Dubbing");
        AppRun.settle(() -> AppRun.find(dubbing.getWindow().getDecorView(), "Movie dubbing") != null, 100);
        AppRun.touch(dubbing.getWindow().getDecorView(), "Movie dubbing");
        AppRun.settle(() -> shadowOf(dubbing).peekNextStartedActivity() != null, 150);
        Activity book = AppRun.start(shadowOf(dubbing).getNextStartedActivity());
        AppRun.settle(() -> AppRun.find(book.getWindow().getDecorView(), main.getString(R.string.button_dub)) != null, 100);
        AppRun.touch(book.getWindow().getDecorView(), main.getString(R.string.button_dub));
        AppRun.settle(() -> shadowOf(book).peekNextStartedActivity() != null, 150);
        Intent next = shadowOf(book).getNextStartedActivity();
        assertEquals(VideoDubbingActivity.class.getName(), next.getComponent().getClassName());
        // Driven here rather than through AppRun.start, so that the learner can leave it and come back.
        ActivityController<VideoDubbingActivity> screen = Robolectric.buildActivity(VideoDubbingActivity.class, next);
        try {
            Activity dub = screen.setup().visible().get();
            AppRun.settle(() -> AppRun.shownDialog(BookGuideDialog.class) != null, 100);
            assertNotNull("the dubbing guide is shown", AppRun.shownDialog(BookGuideDialog.class));

            // The learner goes to the home screen and back.
            screen.pause().stop();
            screen.restart().resume();
            // The condition is never true, so this simply lets pending work run for the full
            // allowance of 10 before the checks.
            AppRun.settle(() -> false, 10);
            assertNotNull("the guide is still shown", AppRun.shownDialog(BookGuideDialog.class));
            assertFalse("the dubbing screen stays open", dub.isFinishing());
        } finally {
            // Closing the controller tears the activity down even when an assertion above has
            // failed.
            screen.close();
        }
    }
}
