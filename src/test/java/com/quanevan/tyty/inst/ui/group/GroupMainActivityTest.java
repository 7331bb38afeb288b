package com.quanevan.tyty.inst.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.PeopleSeed;
import com.quanevan.tyty.inst.ui.group.list.GroupListActivityNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solid.ren.skinlibrary.b.g;

/** Job 14: a student taps his class in the class list and its home opens with the class tabs. */
@RunWith(RobolectricTestRunner.class)
public class GroupMainActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
            PeopleSeed.addClass(seed, "501", "Class 1A", "10002:groupTeacher", "10003:groupMember");
            PeopleSeed.addClass(seed, "502", "Class 2B", "10003:groupMember");
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void tappingAClassOpensItsHomeWithTheClassTabs() throws Exception {
        Activity main = AppRun.mainScreen("student01", "student123");
        Activity list = AppRun.start(new Intent(main, GroupListActivityNew.class));
        AppRun.settle(() -> PeopleSeed.listWith(list.getWindow().getDecorView(), "Class 1A") != null, 100);
        PeopleSeed.tap(list.getWindow().getDecorView(), "Class 1A");
        Intent open = shadowOf(list).getNextStartedActivity();
        assertNotNull("tapping the class opened nothing", open);
        assertEquals(GroupMainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("501", ((SGroupInfo) open.getSerializableExtra(GroupMainActivity.groupInfoKey)).id);

        Activity home = AppRun.start(open);
        AppRun.settle(() -> false, 20);
        View root = home.getWindow().getDecorView();
        assertTrue(AppRun.shows(root, g.c(R.string.button_z_ye)));
        assertTrue(AppRun.shows(root, g.c(R.string.button_phb)));
        assertTrue(AppRun.shows(root, g.c(R.string.button_class_moment)));
    }
}
