package com.quanevan.tyty.inst.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.service.user.model.eMainMode;
import com.quanevan.tyty.common.customView.SwitchButtonView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 9, 10 and 11: the home screen's cards by role (the institution's home set-up from the stand-in), the teach/manage switch and the music player. */
@RunWith(RobolectricTestRunner.class)
public class MainHomeTest {

    @Before
    public void setUp() throws Exception {
        // The institution names its staff card otherwise than the bundled set-up does.
        AppRun.startBackend(seed -> {
            for (com.google.gson.JsonElement item : seed.getAsJsonArray("institutions").get(0).getAsJsonObject()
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

        assertTrue(AppRun.texts(home), AppRun.shows(home, "My homework"));
        assertFalse(AppRun.shows(home, "Daily tasks"));
        assertFalse(AppRun.shows(home, "Teachers"));
        assertFalse("no teach/manage switch for a learner", main.findViewById(R.id.main_switch_view).isShown());
    }

    @Test
    public void managerSwitchesBetweenManageAndTeachCards() throws Exception {
        Activity main = AppRun.mainScreen("admin01", "admin123");
        View home = main.getWindow().getDecorView();
        assertTrue("a manager starts in manage mode: " + AppRun.texts(home), AppRun.shows(home, "Teachers"));

        SwitchButtonView modes = main.findViewById(R.id.main_switch_view);
        assertTrue("a manager has the teach/manage switch", modes.isShown());
        modes.getTeachTx().performClick();
        AppRun.settle(() -> false, 5);

        assertTrue(AppRun.texts(home), AppRun.shows(home, "Daily tasks"));
        assertFalse(AppRun.shows(home, "Teachers"));
        assertEquals(eMainMode.teach, AppGlobals.kidsSetting.lastMainMode);
    }

    @Test
    public void musicCardOpensAndClosesThePlayer() throws Exception {
        Activity main = AppRun.mainScreen("student01", "student123");
        View card = AppRun.find(main.getWindow().getDecorView(), "Listen");
        assertNotNull("the music card is shown", card);
        View player = main.findViewById(R.id.music_player_subview);

        AppRun.tap(card);
        AppRun.settle(() -> false, 5);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertTrue("the player is in its container", ((android.view.ViewGroup) player).getChildCount() > 0);

        AppRun.tap(card);
        AppRun.settle(() -> false, 5);
        assertEquals(View.GONE, player.getVisibility());
    }
}
