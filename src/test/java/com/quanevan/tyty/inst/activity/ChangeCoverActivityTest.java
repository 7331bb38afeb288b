/*
 * Checks that resetting one custom cover reaches the backend and leaves the others alone. setUp
 * gives two teacher-home cards distinct phone and pad cover URLs. The test logs in as admin01,
 * switches the main screen to teach mode and opens the cover picker from the first middle card. It
 * picks Timetable, resets it and confirms. It then reads all pages back through appPagesService
 * and checks the picked card's cover is now empty while the other card keeps its URL.
 */
package com.quanevan.tyty.inst.activity;

import static com.quanevan.service.common.ServiceRunnableTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solid.ren.skinlibrary.apply.SkinFacade.getSkinString;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quanevan.service.apppages.model.CustomConfigResponse;
import com.quanevan.service.common.Services;
import com.quanevan.tyty.common.customView.SwitchButtonView;
import com.quanevan.tyty.inst.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The manager, in teach mode, taps the change-cover button on the home screen's first middle card, picks the
 * second card of the teachers' home and puts it back to its default cover.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeCoverActivityTest {
    /**
     * After the reset this value shows that the card that was not picked keeps its cover.
     */
    private static final String CLASSES_COVER = "http://127.0.0.1/covers/classes.png";

    @Before
    public void setUp() throws Exception {
        // Two middle cards of the institution's teachers' home have custom covers.
        AppRun.startBackend(seed -> {
            // Walks the items of the first institution's appPages; ids other than the two below
            // keep their seeded values.
            for (JsonElement e : seed.getAsJsonArray("institutions").get(0).getAsJsonObject()
                    .getAsJsonObject("appPages").getAsJsonArray("items")) {
                JsonObject card = e.getAsJsonObject();
                String id = card.get("id").getAsString();
                if (id.equals("teacherPage_classes") || id.equals("teacherPage_course")) {
                    // Each card gets its own URL so the two can be told apart after the reset.
                    String cover = id.equals("teacherPage_classes") ? CLASSES_COVER : "http://127.0.0.1/covers/course.png";
                    card.addProperty("itemCardPhoneUrl", cover);
                    card.addProperty("itemCardPadUrl", cover);
                    card.addProperty("defaultCardId", "0");
                }
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void pickedCardGoesBackToTheDefaultCover() throws Exception {
        Activity main = AppRun.mainScreen("admin01", "admin123");
        ((SwitchButtonView) main.findViewById(R.id.main_switch_view)).getTeachTx().performClick();
        // The condition never holds, so this only lets five settle rounds pass while the mode
        // switch takes effect.
        AppRun.settle(() -> false, 5);
        // The button is looked up inside the first big item, not across the whole screen.
        View changeCover = main.findViewById(R.id.main_big_item0).findViewById(R.id.change_middle_card_btn);
        assertTrue("a principal may change the covers in teach mode", changeCover.isShown());
        changeCover.performClick();
        // The click only records the started intent under Robolectric; starting it here brings up
        // the picker.
        Activity covers = AppRun.start(shadowOf(main).getNextStartedActivity());
        AppRun.settle(() -> false, 5);
        View screen = covers.getWindow().getDecorView();
        for (String card : new String[]{"Classes", "Timetable", "Teach"}) {
            assertNotNull("the teachers' middle cards are listed: " + AppRun.texts(screen), AppRun.find(screen, card));
        }

        // The assertions below expect this row to be the card with id teacherPage_course.
        AppRun.tapRow(screen, "Timetable");
        covers.findViewById(R.id.use_old).performClick();
        Dialog confirm = AppRun.shownDialog();
        assertNotNull("the reset is confirmed first", confirm);
        // The dialog's frame slides in before its buttons can be tapped.
        AppRun.settle(() -> AppRun.find(confirm.getWindow().getDecorView(), getSkinString(R.string.button_q_ding)) != null, 100);
        AppRun.find(confirm.getWindow().getDecorView(), getSkinString(R.string.button_q_ding)).performClick();
        AppRun.settle(() -> false, 30);
        // Letting rounds pass and then settling requests ensures the reset request reached the
        // backend before it is read back.
        AppRun.settleRequests();

        // The covers are read from the backend, not from the screen, so the check covers what was
        // saved.
        CustomConfigResponse pages = call(Services.appPagesService::fetchAllPages);
        // The reset leaves an empty string, not null; null would instead mean the card was
        // missing.
        assertEquals("the picked card lost its custom cover", "", cover(pages, "teacherPage_course"));
        assertEquals("the other card keeps its cover", CLASSES_COVER, cover(pages, "teacherPage_classes"));
    }

    /**
     * Returns the phone cover URL of the item with this id, or null when no item has it; id.equals
     * tolerates items whose id is null.
     */
    private static String cover(CustomConfigResponse pages, String id) {
        for (CustomConfigResponse.ItemsBean item : pages.items) {
            if (id.equals(item.id)) {
                return item.itemCardPhoneUrl;
            }
        }
        return null;
    }
}
