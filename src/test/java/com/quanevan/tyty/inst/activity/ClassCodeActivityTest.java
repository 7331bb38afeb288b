/*
 * Checks joining a class with its registration code, from the student's class list through to the
 * class home. setUp seeds class 501 "Class 1A" and a regCode row linking code 654321 to that
 * class. openJoinScreen logs in as student01, opens the class list and taps the invitation button.
 * The tests then type a code into ClassCodeActivity. The right code must open GroupMainActivity
 * and add a membership row. A wrong code must start nothing and leave the member rows as seeded.
 */
package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import backend.StandIn;
import com.google.gson.JsonObject;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.PeopleSeed;
import com.quanevan.tyty.inst.ui.group.GroupMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * A student, from his class list, types his class's registration code, joins the class and lands on its home.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassCodeActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
            // After this seed groupMembers holds one row, which the wrong code test's count of 1
            // relies on.
            PeopleSeed.addClass(seed, "501", "Class 1A", "10002:groupTeacher");
            // The code the teacher's class code dialog made for the class.
            JsonObject code = new JsonObject();
            code.addProperty("id", "9001");
            // The join test types exactly this code; its groupId ties it to the class added above.
            code.addProperty("code", "654321");
            code.addProperty("instId", "1001");
            code.addProperty("groupId", "501");
            PeopleSeed.collection(seed, "regCode").add(code);
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    /** The student's way to the code screen: the home screen's class card, then the class list's invitation code button. */
    private static Activity openJoinScreen() throws Exception {
        // The membership check below expects this login's user id to be 10003.
        Activity main = AppRun.mainScreen("student01", "student123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "My class"));
        Activity list = AppRun.start(shadowOf(main).getNextStartedActivity());
        ViewGroup headerButtons = list.findViewById(R.id.header_base_right_container);
        // The invitation button is taken as the last child of the header's right container, so
        // adding a button after it would change which view is clicked.
        View invitation = headerButtons.getChildAt(headerButtons.getChildCount() - 1);
        assertTrue("the list offers the invitation code button", invitation.isShown());
        invitation.performClick();
        // The recorded intent's target is checked before it is started, so a wrong screen fails
        // here.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ClassCodeActivity.class.getName(), open.getComponent().getClassName());
        return AppRun.start(open);
    }

    @Test
    public void joiningByCodeOpensTheClassHome() throws Exception {
        Activity join = openJoinScreen();
        ((EditText) join.findViewById(R.id.redcode_edit)).setText("654321");
        join.findViewById(R.id.redcode_button).performClick();
        // waitForNext gives the next started intent or null; the wrong code test relies on the
        // null.
        Intent open = AppRun.waitForNext(join);

        assertNotNull("joining opened nothing", open);
        assertEquals(GroupMainActivity.class.getName(), open.getComponent().getClassName());
        // The class home receives the joined class as an SGroupInfo extra under kGroupInfo.
        assertEquals("Class 1A", ((SGroupInfo) open.getSerializableExtra("kGroupInfo")).title);
        assertTrue(join.isFinishing());
        // A matching membership row must exist for class 501 and user 10003, not just a screen
        // change.
        boolean member = StandIn.store().collection("groupMembers").values().stream()
                .anyMatch(m -> "501".equals(m.get("groupId").getAsString()) && "10003".equals(m.get("userId").getAsString()));
        assertTrue("the student is a member of the class", member);
    }

    @Test
    public void wrongCodeJoinsNothingAndStays() throws Exception {
        Activity join = openJoinScreen();
        ((EditText) join.findViewById(R.id.redcode_edit)).setText("111111");
        join.findViewById(R.id.redcode_button).performClick();

        assertNull("a wrong code opened a screen", AppRun.waitForNext(join));
        assertFalse(join.isFinishing());
        // Still one row, so the wrong code added no membership.
        assertEquals(1, StandIn.store().collection("groupMembers").size());
    }
}
