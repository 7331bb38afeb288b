package com.quanevan.tyty.inst.ui.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.activity.UserCenterActivity;
import com.quanevan.tyty.inst.ui.PeopleSeed;
import com.quanevan.tyty.inst.ui.user.info.ShowUserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solid.ren.skinlibrary.b.g;

/** Job 19: the friends tab of the user centre lists the user's friends; a tap opens the friend's page. */
@RunWith(RobolectricTestRunner.class)
public class FriendPagerFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
            seed.getAsJsonArray("institutions").get(0).getAsJsonObject().addProperty("hasFriend", true);
            JsonObject pair = new JsonObject();
            pair.addProperty("id", "10002|10003");
            pair.addProperty("a", "10002");
            pair.addProperty("b", "10003");
            PeopleSeed.collection(seed, "friends").add(pair);
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void friendsTabListsTheFriendAndOpensHisPage() throws Exception {
        Activity main = AppRun.mainScreen("student01", "student123");
        // As the home screen's user centre entry opens it for users with social entries.
        UserCenterActivity.start(main, true);
        Activity centre = AppRun.start(shadowOf(main).getNextStartedActivity());
        View tab = AppRun.find(centre.getWindow().getDecorView(), g.c(R.string.button_wdpy));
        assertNotNull("the user centre has a friends tab", tab);
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        AppRun.settle(() -> PeopleSeed.listWith(centre.getWindow().getDecorView(), "Teacher Zhao") != null, 100);

        PeopleSeed.tap(centre.getWindow().getDecorView(), "Teacher Zhao");
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertNotNull("tapping the friend opened nothing", open);
        assertEquals(ShowUserInfoActivity.class.getName(), open.getComponent().getClassName());
    }
}
