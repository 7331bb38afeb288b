package com.quanevan.tyty.inst.ui.warn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import android.widget.EditText;
import backend.StandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.PeopleSeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import solid.ren.skinlibrary.apply.SkinFacade;

/** With a 30-day threshold the renewal warnings list the student whose account ends in 10 days, not the teacher's in 60. */
@RunWith(RobolectricTestRunner.class)
public class WarningListActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
            JsonArray users = seed.getAsJsonArray("users");
            users.get(1).getAsJsonObject().addProperty("endDate", LocalDate.now().plusDays(60).toString());
            users.get(2).getAsJsonObject().addProperty("endDate", LocalDate.now().plusDays(10).toString());
            JsonObject setting = new JsonObject();
            setting.addProperty("id", "1001");
            setting.addProperty("validWarn", "30");
            PeopleSeed.collection(seed, "warnSettings").add(setting);
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    /** The manager's renewals card, with the list loaded. */
    private static Activity warnings() throws Exception {
        Activity main = AppRun.mainScreen("admin01", "admin123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Renewals"));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(WarningListActivity.class.getName(), open.getComponent().getClassName());
        Activity warnings = AppRun.start(open);
        AppRun.settle(() -> AppRun.find(warnings.getWindow().getDecorView(), "Tom") != null, 100);
        return warnings;
    }

    @Test
    public void listsOnlyTheAccountEndingWithinTheThreshold() throws Exception {
        Activity warnings = warnings();

        assertNotNull("the student is warned about", AppRun.find(warnings.getWindow().getDecorView(), "Tom"));
        assertNull(AppRun.find(warnings.getWindow().getDecorView(), "Teacher Zhao"));
    }

    /** The list must load again with a threshold the manager lowers (it kept the old rows before). */
    @Test
    public void loweringTheThresholdDropsTheStudent() throws Exception {
        Activity warnings = warnings();
        // The first page asks for the next one too; the reload for the new threshold, sent while that is out, would find the list locked.
        AppRun.settleRequests();

        AppRun.tap(warnings.findViewById(R.id.edit_warning_threshold));
        Dialog dialog = AppRun.shownDialog();
        ((EditText) dialog.findViewById(R.id.et_course_num)).setText("5");
        AppRun.find(dialog.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_q_ding)).performClick();
        AppRun.settle(() -> AppRun.find(warnings.getWindow().getDecorView(), "Tom") == null, 100);

        assertEquals("5", StandIn.store().collection("warnSettings").get("1001").get("validWarn").getAsString());
        assertNull("a student 10 days from the end is no longer warned about", AppRun.find(warnings.getWindow().getDecorView(), "Tom"));
    }
}
