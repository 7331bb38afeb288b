/*
 * Checks the home screen that mainScreen opens for each role, built from the institution's page
 * items served by the backend. setUp renames the institution's "Staff" card to "Teachers", so
 * finding "Teachers" proves the cards come from the server's set-up. A learner gets learner cards
 * and no teach/manage switch; a manager starts on manage cards, and the switch changes both the
 * cards and the saved mode. Two tests also run a ContentFiles server for a logo or lesson audio
 * and stop it in finally, so a failed assertion does not leave it running.
 */
package com.quanevan.tyty.inst.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import android.view.ViewGroup;
import android.widget.ImageView;
import backend.StandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.service.user.model.eMainMode;
import com.quanevan.tyty.common.customView.SwitchButtonView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.activity.MainActivityOld;
import com.quanevan.tyty.inst.ui.ContentFiles;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * The home screen's cards by role (the institution's home set-up from the stand-in), the teach/manage
 * switch and the music player, which plays the lessons the user adds to it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainHomeTest {

    @Before
    public void setUp() throws Exception {
        // The institution names its staff card otherwise than the bundled set-up does.
        AppRun.startBackend(seed -> {
            // Walks every item of the first institution's appPages; only items whose itemName is
            // exactly "Staff" change, so a seed without one leaves the cards as they were.
            for (JsonElement item : seed.getAsJsonArray("institutions").get(0).getAsJsonObject()
                    .getAsJsonObject("appPages").getAsJsonArray("items")) {
                if ("Staff".equals(item.getAsJsonObject().get("itemName").getAsString())) {
                    item.getAsJsonObject().addProperty("itemName", "Teachers");
                }
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void learnerSeesTheLearnersCardsOnly() throws Exception {
        Activity main = AppRun.mainScreen("student01", "student123");
        View home = main.getWindow().getDecorView();

        assertTrue("the learner's name is shown", AppRun.shows(home, "Tom"));
        assertTrue(AppRun.texts(home), AppRun.shows(home, "My homework"));
        // "Daily tasks" is a teach-mode card and "Teachers" a manage-mode card, as the manager
        // test below shows; neither may appear for a learner.
        assertFalse(AppRun.shows(home, "Daily tasks"));
        assertFalse(AppRun.shows(home, "Teachers"));
        assertFalse("no teach/manage switch for a learner", main.findViewById(R.id.main_switch_view).isShown());
        // Nothing to check: the class card's dot stays hidden.
        View classDot = ((View) AppRun.find(home, "My class").getParent()).findViewById(R.id.main_big_item_rdt);
        // The dot is looked up in the card label's parent, the view that holds both the "My class"
        // label and its badge.
        assertFalse("the class card shows a dot with nothing to check", classDot.isShown());
    }

    @Test
    public void managerSwitchesBetweenManageAndTeachCards() throws Exception {
        Activity main = AppRun.mainScreen("admin01", "admin123");
        View home = main.getWindow().getDecorView();
        // The message lists every text on the screen, so a failure shows which cards came up
        // instead.
        assertTrue("a manager starts in manage mode: " + AppRun.texts(home), AppRun.shows(home, "Teachers"));
        assertTrue("the manager's name is shown", AppRun.shows(home, "Manager Wang"));

        SwitchButtonView modes = main.findViewById(R.id.main_switch_view);
        assertTrue("a manager has the teach/manage switch", modes.isShown());
        // The manage label must be on the switch before the teach label is tapped.
        assertTrue(AppRun.texts(modes), AppRun.find(modes, "教务") != null);
        AppRun.tap(AppRun.find(modes, "教学"));
        // With a condition that is never true, only the count limits this settle call, giving the
        // cards time to change.
        AppRun.settle(() -> false, 5);

        assertTrue(AppRun.texts(home), AppRun.shows(home, "Daily tasks"));
        assertFalse(AppRun.shows(home, "Teachers"));
        // The tap also changes the saved last mode, not only the cards shown.
        assertEquals(eMainMode.teach, AppGlobals.kidsSetting.lastMainMode);
    }

    @Test
    public void oldHomeShowsTheSchoolsLogoUngreyed() throws Exception {
        // Started before the backend so that its url can go into the seed.
        ContentFiles files = new ContentFiles();
        try {
            // The stand-in again, for a school that keeps the old home screen, its logo on the content server.
            AppRun.startBackend(seed -> {
                // useNewHomepage set to false is what sends the login to MainActivityOld, as
                // checked below.
                AppRun.institution(seed).addProperty("useNewHomepage", false);
                AppRun.institution(seed).addProperty("logoUrl", files.url("logo.png"));
            });
            Activity main = AppRun.mainScreen("student01", "student123");
            assertEquals(MainActivityOld.class, main.getClass());
            ImageView logo = main.findViewById(R.id.main_institution_homePage);
            // Waits until the image is a bitmap whose width is not 16, the placeholder's size, so
            // the loaded logo is the one checked.
            AppRun.settle(() -> logo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() != 16, 200);
            assertNotEquals("the logo shows the school's picture, not the 16x16 placeholder", 16, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
            // The institution's refresh after the start reloads the logo; it stays as the school made it.
            assertNull("the logo is greyed", logo.getDrawable().getColorFilter());
        } finally {
            // Stops the file server even when an assertion above fails.
            files.stop();
        }
    }

    @Test
    public void musicCardOpensThePlayerWhichPlaysALessonTheLearnerAdds() throws Exception {
        ContentFiles files = new ContentFiles();
        // A school book's chapter with two lessons whose audio the content server holds.
        JsonObject chapter = new JsonObject();
        chapter.addProperty("id", "ch1");
        chapter.addProperty("mediaId", "b1");
        chapter.addProperty("index", "1");
        chapter.addProperty("title", "Spring");
        // The chapter and the lessons go straight into the store's collections, keyed by id, after
        // setUp has started the backend.
        StandIn.store().collection("chapters").put("ch1", chapter);
        // Each entry is {id, number, title}; both lessons point at chapter ch1 and book b1, and
        // their audio is served by the content server.
        for (String[] l : new String[][]{{"L1", "1", "The hen finds seeds"}, {"L2", "2", "Who will help?"}}) {
            JsonObject lesson = new JsonObject();
            lesson.addProperty("id", l[0]);
            lesson.addProperty("mediaId", "b1");
            lesson.addProperty("chapterId", "ch1");
            lesson.addProperty("number", l[1]);
            lesson.addProperty("title", l[2]);
            lesson.addProperty("lessonVersion", "1");
            lesson.addProperty("hasAudio", true);
            lesson.addProperty("audioUrl", files.url("audio/" + l[0] + ".mp3"));
            StandIn.store().collection("lessons").put(l[0], lesson);
        }
        // Every source the media player opens reports 60000 ms, which the list shows as 01:00 in
        // the row tapped below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        try {
            Activity main = AppRun.mainScreen("student01", "student123");
            View home = main.getWindow().getDecorView();
            View card = AppRun.find(home, "Listen");
            assertNotNull("the music card is shown", card);
            View player = main.findViewById(R.id.music_player_subview);

            AppRun.tap(card);
            AppRun.settle(() -> player.getVisibility() == View.VISIBLE, 100);
            assertEquals(View.VISIBLE, player.getVisibility());
            assertTrue("the empty list asks for audio: " + AppRun.texts(player), AppRun.shows(player, SkinFacade.getSkinString(R.string.description_qxtjmedyp)));
            // A background on the player's first child covers the home cards beneath it.
            assertNotNull("the player hides the cards under it", ((ViewGroup) player).getChildAt(0).getBackground());

            // The learner adds a lesson of a school book through the picker.
            AppRun.find(player, SkinFacade.getSkinString(R.string.button_t_jia)).performClick();
            Intent pickBook = shadowOf(main).getNextStartedActivity();
            // Each picker is started from the intent its caller issued, and that same intent is
            // handed back to returnResult later.
            Activity books = AppRun.start(pickBook);
            AppRun.settle(() -> false, 10);
            // Tapping the button_ydq text leads to the list where "Little Red Hen" appears once
            // loaded.
            AppRun.tap(AppRun.find(books.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_ydq)));
            AppRun.settle(() -> AppRun.find(books.getWindow().getDecorView(), "Little Red Hen") != null, 100);
            AppRun.tapRow(books.getWindow().getDecorView(), "Little Red Hen");
            Intent pickLesson = shadowOf(books).getNextStartedActivity();
            Activity lessons = AppRun.start(pickLesson);
            AppRun.settle(() -> AppRun.find(lessons.getWindow().getDecorView(), "Who will help?") != null, 100);
            // The player's picker adds in batches: he ticks the lesson and taps "done".
            AppRun.tapRow(lessons.getWindow().getDecorView(), "Who will help?");
            AppRun.tap(AppRun.find(lessons.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_w_cheng)));
            AppRun.settle(() -> false, 5);
            // Results go back innermost first, each to the activity that started the picker and
            // with the intent it used: the lesson picker answers the book picker, then the book
            // picker answers the home screen.
            AppRun.returnResult(lessons, books, pickLesson);
            AppRun.settle(() -> false, 5);
            AppRun.returnResult(books, main, pickBook);
            AppRun.settle(() -> AppRun.shows(player, "Who will help?"), 100);

            // Its audio is fetched and the lesson is listed; a tap plays it.
            assertTrue("the lesson is on the list: " + AppRun.texts(player), AppRun.shows(player, "Who will help?"));
            // The row text is the list position, the book title, the lesson title and the 60000 ms
            // length as 01:00; the two spaces before the time are part of it.
            AppRun.tapRow(player, "1. Little Red Hen Who will help?  01:00");
            // The playing row gains a leading marker before the same text, so this waits until the
            // tap has started playback.
            AppRun.settle(() -> AppRun.shows(player, "\u25B6 1. Little Red Hen Who will help?"), 100);
            assertTrue("the row shows it playing: " + AppRun.texts(player), AppRun.shows(player, "\u25B6 1. Little Red Hen Who will help?"));

            AppRun.tap(card);
            // Tapping the same card again hides the player, and it ends GONE, not just invisible.
            AppRun.settle(() -> player.getVisibility() == View.GONE, 100);
            assertEquals(View.GONE, player.getVisibility());
        } finally {
            files.stop();
        }
    }
}
