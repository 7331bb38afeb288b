package com.quanevan.tyty.inst.ui.warn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.PeopleSeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import solid.ren.skinlibrary.b.g;

/** Job 61: with a 30-day threshold the renewal warnings list the student whose account ends in 10 days, not the teacher's in 60. */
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

    @Test
    public void listsOnlyTheAccountEndingWithinTheThreshold() throws Exception {
        Activity main = AppRun.mainScreen("admin01", "admin123");
        WarningListActivity.start((BaseActivity) main);
        Activity warnings = AppRun.start(shadowOf(main).getNextStartedActivity());
        AppRun.settle(() -> PeopleSeed.listWith(warnings.getWindow().getDecorView(), "Tom") != null, 100);

        assertNotNull("the student is warned about", PeopleSeed.listWith(warnings.getWindow().getDecorView(), "Tom"));
        assertNull(PeopleSeed.listWith(warnings.getWindow().getDecorView(), "Teacher Zhao"));
    }

    /** The list must load again with a threshold the manager lowers (it kept the old rows before). */
    @Test
    public void loweringTheThresholdDropsTheStudent() throws Exception {
        Activity main = AppRun.mainScreen("admin01", "admin123");
        WarningListActivity.start((BaseActivity) main);
        Activity warnings = AppRun.start(shadowOf(main).getNextStartedActivity());
        AppRun.settle(() -> PeopleSeed.listWith(warnings.getWindow().getDecorView(), "Tom") != null, 100);

        warnings.findViewById(R.id.edit_warning_threshold).performClick();
        android.app.Dialog dialog = AppRun.shownDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.et_course_num)).setText("5");
        AppRun.find(dialog.getWindow().getDecorView(), g.c(R.string.button_q_ding)).performClick();
        AppRun.settle(() -> PeopleSeed.listWith(warnings.getWindow().getDecorView(), "Tom") == null, 100);

        assertEquals("5", backend.StandIn.store().collection("warnSettings").get("1001").get("validWarn").getAsString());
        assertNull("a student 10 days from the end is no longer warned about", PeopleSeed.listWith(warnings.getWindow().getDecorView(), "Tom"));
    }
}
