package com.quanevan.tyty.inst.ui.intention;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.PeopleSeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solid.ren.skinlibrary.b.g;

/** Job 60: the manager adds a prospective student and finds her in the prospective students list. */
@RunWith(RobolectricTestRunner.class)
public class IntentionStudentsActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> { });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void addedProspectIsListed() throws Exception {
        Activity main = AppRun.mainScreen("admin01", "admin123");
        AddIntentionStudentsActivity.start((BaseActivity) main);
        Activity add = AppRun.start(shadowOf(main).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.etStudentAccount)).setText("Lily Chen");
        ((EditText) add.findViewById(R.id.etPhoneNum)).setText("13800138000");
        ((EditText) add.findViewById(R.id.etAge)).setText("7");
        AppRun.find(add.getWindow().getDecorView(), g.c(R.string.button_q_ding)).performClick();
        AppRun.settle(add::isFinishing, 100);
        assertTrue("the form closes once the school has the prospect", add.isFinishing());

        IntentionStudentsActivity.start((BaseActivity) main);
        Activity list = AppRun.start(shadowOf(main).getNextStartedActivity());
        AppRun.settle(() -> PeopleSeed.listWith(list.getWindow().getDecorView(), "Lily Chen") != null, 100);
        assertNotNull("the prospect is listed", PeopleSeed.listWith(list.getWindow().getDecorView(), "Lily Chen"));
    }
}
