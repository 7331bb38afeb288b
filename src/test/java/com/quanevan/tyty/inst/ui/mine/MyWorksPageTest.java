package com.quanevan.tyty.inst.ui.mine;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.activity.UserCenterActivity;
import com.quanevan.tyty.inst.ui.PeopleSeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solid.ren.skinlibrary.b.g;

/** Job 66: a user who has works sees them listed when the works tab of the user centre and its creation tab open. */
@RunWith(RobolectricTestRunner.class)
public class MyWorksPageTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
            JsonObject work = new JsonObject();
            work.addProperty("id", "901");
            work.addProperty("title", "My Spring Story");
            work.addProperty("contentType", "EduStory");
            work.addProperty("ownerId", "10003");
            PeopleSeed.collection(seed, "contents").add(work);
            JsonObject made = new JsonObject();
            made.addProperty("id", "902");
            made.addProperty("title", "My Farm Courseware");
            made.addProperty("contentType", "Agc");
            made.addProperty("ownerId", "10003");
            PeopleSeed.collection(seed, "contents").add(made);
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void theUsersWorkIsListedWhenTheTabOpens() throws Exception {
        Activity main = AppRun.mainScreen("student01", "student123");
        UserCenterActivity.start(main, false);
        Activity centre = AppRun.start(shadowOf(main).getNextStartedActivity());
        View tab = AppRun.find(centre.getWindow().getDecorView(), g.c(R.string.button_wdzp_work));
        assertNotNull("the user centre has a works tab", tab);
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        AppRun.settle(() -> PeopleSeed.listWith(centre.getWindow().getDecorView(), "My Spring Story") != null, 100);
        assertNotNull("the work is listed", PeopleSeed.listWith(centre.getWindow().getDecorView(), "My Spring Story"));

        // Recording works come first; the creation works tab lists what the user made.
        AppRun.tap(AppRun.find(centre.getWindow().getDecorView(), g.c(R.string.title_czzp)));
        AppRun.settle(() -> PeopleSeed.listWith(centre.getWindow().getDecorView(), "My Farm Courseware") != null, 100);
        assertNotNull("the made work is listed", PeopleSeed.listWith(centre.getWindow().getDecorView(), "My Farm Courseware"));
    }
}
