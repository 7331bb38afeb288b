/*
 * Two Robolectric tests run against a backend that AppRun starts before each test and stops after
 * it. The first test puts one book and one lesson into the store and has a logged-in learner open
 * the book and read the lesson, so its files are fetched from the ContentFiles server. It then
 * removes the active network and relaunches the app from its launcher intent, walking from the
 * first screen to the home, the downloads list and the book view. Last, it restores the saved
 * network and quits offline mode through a chain of started screens. The second test places a
 * truncated ".filepart" beside a target path and checks that DownloadManager still reports success
 * and writes the whole served file.
 */
package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.view.View;

import backend.StandIn;
import backend.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.downloader.DownloadManager;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.ContentFiles;
import com.quanevan.tyty.inst.ui.photoshow.PhotoShowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * A book read online is downloaded; without a network the app opens in offline mode, its content card lists
 * the downloaded book and opens it. Its quit-offline control, with the network back, brings the home online.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadedOffLineActivityTest {

    @Before
    public void setUp() throws Exception {
        // The seed callback adds nothing; the book and lesson are put into the store directly once
        // the backend is running.
        AppRun.startBackend(seed -> { });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void offlineHomeListsAndOpensTheBookReadOnline() throws Exception {
        // Online, the learner opens a book and reads its lesson, which downloads its pages.
        ContentFiles files = new ContentFiles();
        // Records are keyed by id, and the lesson's mediaId "M1" matches the key the book is
        // stored under.
        Store store = StandIn.store();
        JsonObject book = new JsonObject();
        book.addProperty("id", "M1");
        book.addProperty("title", "Fun English 1");
        book.addProperty("bookType", "book");
        book.addProperty("bookVersion", "1");
        book.addProperty("contentType", "EduBook");
        store.collection("books").put("M1", book);
        JsonObject lesson = new JsonObject();
        lesson.addProperty("id", "L1");
        lesson.addProperty("mediaId", "M1");
        lesson.addProperty("number", "1");
        lesson.addProperty("title", "Hello");
        lesson.addProperty("lessonVersion", "1");
        // The cover and page URLs point at the ContentFiles server. That server is stopped right
        // after the lesson is read, so the offline half can only show what was saved then.
        lesson.addProperty("snapshotUrl", files.url("L1/cover.png"));
        JsonArray photos = new JsonArray();
        photos.add(files.url("L1/p1.png"));
        lesson.add("photoUrls", photos);
        JsonArray texts = new JsonArray();
        texts.add("Hello!");
        lesson.add("texts", texts);
        store.collection("lessons").put("L1", lesson);
        BaseActivity online = (BaseActivity) AppRun.mainScreen("student01", "student123");
        // Robolectric only records started activities, so the book view is taken from the home's
        // shadow and started by hand. The wait allows up to 150 settle rounds.
        BookOpener.openBook(online, "M1", 2, eLoadStoryType.storyRecord, eBVShowType.Play, eOpenType.play, null);
        AppRun.settle(() -> shadowOf(online).peekNextStartedActivity() != null, 150);
        Activity bookView = AppRun.start(shadowOf(online).getNextStartedActivity());
        // A condition that never holds makes settle run all 10 of its rounds, which gives the book
        // view time to load its lessons before the read button is clicked.
        AppRun.settle(() -> false, 10);
        bookView.findViewById(R.id.lesson_read_btn).performClick();
        AppRun.settle(() -> shadowOf(bookView).peekNextStartedActivity() != null, 150);
        // getNextStartedActivity consumes the intent, so it is not seen by later peeks. Only its
        // target class is checked; the photo screen is never started.
        assertEquals(PhotoShowActivity.class.getName(), shadowOf(bookView).getNextStartedActivity().getComponent().getClassName());
        files.stop();

        // The device loses its network; the app is started again.
        Application app = RuntimeEnvironment.getApplication();
        // The current network info is kept here so it can be restored before offline mode is quit.
        // Setting it to null is how the device is made to look offline.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The package manager's launch intent starts the app the way the launcher would, so
        // start-up runs again with no network.
        Activity splash = AppRun.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent next = AppRun.waitForNext(splash);
        assertNotNull("the splash opened nothing", next);
        assertEquals(AppGlobals.sessionHelper.mainActivity.getName(), next.getComponent().getClassName());
        Activity main = AppRun.start(next);
        AppRun.settle(() -> false, 20);
        // appState.isStarted() being false is what this test treats as offline mode.
        assertFalse("the app is in offline mode", AppGlobals.appState.isStarted());

        View card = AppRun.find(main.getWindow().getDecorView(), "Learn");
        assertNotNull("the home keeps its cards offline: " + AppRun.texts(main.getWindow().getDecorView()), card);
        AppRun.tap(card);
        // The intent is read right after the tap, with no settle, so the card must start its
        // screen within the tap itself.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(DownloadedOffLineActivity.class.getName(), open.getComponent().getClassName());
        Activity downloads = AppRun.start(open);
        AppRun.settle(() -> AppRun.find(downloads.getWindow().getDecorView(), "Fun English 1") != null, 100);
        // The expected title comes from SkinFacade, so it matches whatever skin strings are
        // loaded.
        assertTrue(AppRun.shows(downloads.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.title_yxznr)));

        // The downloaded book is listed and opens without the network.
        AppRun.tapRow(downloads.getWindow().getDecorView(), "Fun English 1");
        // Peek waits without consuming the intent; the get on the next line takes it.
        AppRun.settle(() -> shadowOf(downloads).peekNextStartedActivity() != null, 100);
        Intent opened = shadowOf(downloads).getNextStartedActivity();
        assertNotNull("the book opened nothing", opened);
        assertEquals(BookViewActivity.class.getName(), opened.getComponent().getClassName());
        Activity reopened = AppRun.start(opened);
        // The book view is polled until "Hello" shows. The assertion after it also needs the book
        // title, which proves that both book and lesson came from the download.
        AppRun.settle(() -> AppRun.shows(reopened.getWindow().getDecorView(), "Hello"), 100);
        assertTrue("the book's lessons are shown offline: " + AppRun.texts(reopened.getWindow().getDecorView()),
                AppRun.shows(reopened.getWindow().getDecorView(), "Fun English 1") && AppRun.shows(reopened.getWindow().getDecorView(), "Hello"));

        // The offline home offers to quit offline mode; with the network back, that brings the home online.
        String quit = SkinFacade.getSkinString(R.string.button_main_quit_offline_mode);
        // This checks the first offline home, which is still alive after the other screens were
        // opened from it.
        assertTrue("the offline home offers to quit offline mode: " + AppRun.texts(main.getWindow().getDecorView()),
                AppRun.shows(main.getWindow().getDecorView(), quit));
        // The network comes back before the click, so the restart that follows finds it and can
        // come up online.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        main.findViewById(R.id.main_quit_offline).performClick();
        // Quitting takes two hops: the click starts one screen, and that screen starts the home
        // that is checked below.
        Intent restart = AppRun.waitForNext(main);
        assertNotNull("quitting offline mode opened nothing", restart);
        Intent again = AppRun.waitForNext(AppRun.start(restart));
        assertNotNull("the restarted app opened nothing", again);
        Activity home = AppRun.start(again);
        // Going online may finish after the home starts, so the flag is polled for up to 100
        // rounds before it is asserted.
        AppRun.settle(() -> AppGlobals.appState.isStarted(), 100);
        assertTrue("the app is online again", AppGlobals.appState.isStarted());
        assertFalse("the online home offers no quit: " + AppRun.texts(home.getWindow().getDecorView()),
                AppRun.shows(home.getWindow().getDecorView(), quit));
    }

    @Test
    public void aPageWhoseDownloadBrokeOffIsFetchedWhole() throws Exception {
        // A page's download broke off after a few bytes; the content server sends the whole file again.
        ContentFiles files = new ContentFiles();
        // The whole file is read straight from the server first; it is the expected content for
        // the final comparison.
        byte[] whole;
        try (InputStream in = new URL(files.url("L1/p1.png")).openStream()) {
            whole = in.readAllBytes();
        }
        // The page goes under the app's cache directory. mkdirs creates the "pages" folder so the
        // partial file can be written.
        File page = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pages/p1.png");
        page.getParentFile().mkdirs();
        // The partial file holds the first 16 bytes of the page. The assertion at the end requires
        // that the finished file equals all the served bytes, not the partial file plus the rest.
        Files.write(new File(page.getPath() + ".filepart").toPath(), Arrays.copyOf(whole, 16));
        // The reference stays null until the download callback runs, so the settle below can tell
        // "not finished" apart from "finished with false".
        AtomicReference<Boolean> done = new AtomicReference<>();
        new DownloadManager(RuntimeEnvironment.getApplication(), "downloadfile").download(files.url("L1/p1.png"), page.getPath(),
                eDownloadQuene.priority, (ok, result) -> done.set(ok));
        AppRun.settle(() -> done.get() != null, 100);
        // The server is stopped only after the callback has fired, because the download needs it
        // up until then.
        files.stop();
        assertEquals(Boolean.TRUE, done.get());
        assertArrayEquals("the page is the served file", whole, Files.readAllBytes(page.toPath()));
    }
}
