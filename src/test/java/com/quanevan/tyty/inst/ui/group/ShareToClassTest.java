package com.quanevan.tyty.inst.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.PeopleSeed;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solid.ren.skinlibrary.b.g;

/**
 * Job 68: a teacher shares his book to his class (as the share dialog's class option starts it): he picks the class,
 * confirms, and the class has the share; sharing the app offers the platforms.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToClassTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
            PeopleSeed.addClass(seed, "501", "Class 1A", "10002:groupTeacher", "10003:groupMember");
            JsonObject book = new JsonObject();
            book.addProperty("id", "801");
            book.addProperty("title", "Spring Song");
            book.addProperty("contentType", "EduBook");
            book.addProperty("ownerId", "10002");
            PeopleSeed.collection(seed, "contents").add(book);
            seed.getAsJsonArray("institutions").get(0).getAsJsonObject().addProperty("hasShareQq", true);
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void sharedBookReachesTheChosenClass() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        // What the share menu's class option does (ClassShareOption).
        AppGlobals.sessionHelper.shareClassStarter.share(main, eContentType.EduBook, "801", "Spring Song", null, null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectMyClassActivity.class.getName(), open.getComponent().getClassName());
        Activity select = AppRun.start(open);
        AppRun.settle(() -> AppRun.find(select.getWindow().getDecorView(), "Class 1A") != null, 100);
        AppRun.tapRow(select.getWindow().getDecorView(), "Class 1A");
        Dialog confirm = AppRun.shownDialog();
        assertNotNull("choosing the class asks for confirmation", confirm);
        // The dialog's frame slides in before its buttons can be tapped.
        AppRun.settle(() -> AppRun.find(confirm.getWindow().getDecorView(), g.c(R.string.button_q_ding)) != null, 20);
        AppRun.find(confirm.getWindow().getDecorView(), g.c(R.string.button_q_ding)).performClick();
        AppRun.settle(() -> !backend.StandIn.store().collection("contentShares").isEmpty(), 100);

        JsonObject share = backend.StandIn.store().collection("contentShares").values().iterator().next();
        assertEquals("801", share.get("mediaId").getAsString());
        assertEquals("501", share.get("destId").getAsString());
    }

    /** Sharing the app from the user centre offers the WeChat platforms, and QQ where the institution allows it. */
    @Test
    public void shareAppOffersWechatAndQq() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Teacher Zhao"));
        Activity centre = AppRun.start(shadowOf(main).getNextStartedActivity());
        AppRun.settle(() -> AppRun.find(centre.getWindow().getDecorView(), g.c(R.string.button_fxapp)) != null, 20);
        AppRun.tap(AppRun.find(centre.getWindow().getDecorView(), g.c(R.string.button_fxapp)));
        Dialog dialog = AppRun.shownDialog();
        assertNotNull("the share dialog opens", dialog);
        View shown = dialog.getWindow().getDecorView();
        assertTrue(AppRun.texts(shown), AppRun.find(shown, "微信") != null && AppRun.find(shown, "微信朋友圈") != null);
        assertTrue(AppRun.texts(shown), AppRun.find(shown, "QQ") != null);
    }
}
