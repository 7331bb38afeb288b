package com.quanevan.tyty.inst.ui.group.list;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.PeopleSeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 13: a teacher's class list shows the classes he teaches, and only those. */
@RunWith(RobolectricTestRunner.class)
public class GroupListActivityNewTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
            PeopleSeed.addClass(seed, "501", "Class 1A", "10002:groupTeacher", "10003:groupMember");
            PeopleSeed.addClass(seed, "502", "Class 2B", "10002:groupTeacher");
            PeopleSeed.addClass(seed, "503", "Class 3C", "10001:groupAdmin");
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void teacherSeesTheClassesHeTeaches() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        // As the home screen opens the list when the teacher has more than one class.
        Activity list = AppRun.start(new Intent(main, GroupListActivityNew.class).putExtra("kIsShowRedPoint", true));
        AppRun.settle(() -> PeopleSeed.listWith(list.getWindow().getDecorView(), "Class 2B") != null, 100);

        assertNotNull(PeopleSeed.listWith(list.getWindow().getDecorView(), "Class 1A"));
        assertNotNull(PeopleSeed.listWith(list.getWindow().getDecorView(), "Class 2B"));
        assertNull(PeopleSeed.listWith(list.getWindow().getDecorView(), "Class 3C"));
    }
}
