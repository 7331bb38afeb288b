package com.quanevan.tyty.common.ui.group.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.PeopleSeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * A learner taps his class's series on the class's homework tab; the series screen opens on today under the
 * series title with the task of the series' first day under its own title (not the second day's); a week forward and back returns to today.
 */
// A tablet in landscape, the screen the app is made for.
@Config(qualifiers = "w1280dp-h800dp-land")
@RunWith(RobolectricTestRunner.class)
public class SerialDetailActivityTest {

    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
            PeopleSeed.addClass(seed, "501", "Class 1A", "10002:groupTeacher", "10003:groupMember");
            // The teacher's two-day series (a task a day) assigned to the class from today; the first day's task, added
            // to its day in the series' editor, is titled by its content.
            PeopleSeed.collection(seed, "agcs").add(new JsonParser().parse("{'id':'a1','title':'Read page 1','contentType':'CustomTask'}"));
            PeopleSeed.collection(seed, "workcells").add(new JsonParser().parse("{'id':'801','workcellId':'801','ownerId':'10002',"
                    + "'title':'Reading every day','workcellType':'serial','taskSettings':["
                    + "{'id':'s1','taskType':'custom','contentId':'a1','contentType':'CustomTask','days':'1'},"
                    + "{'id':'s2','taskType':'custom','taskTitle':'Read page 2','days':'2'}]}").getAsJsonObject());
            JsonObject share = new JsonParser().parse("{'id':'802','workcellId':'801','groupId':'501','fromUserId':'10002',"
                    + "'title':'Reading every day'}").getAsJsonObject();
            share.addProperty("startDate", today);
            PeopleSeed.collection(seed, "shares").add(share);
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void opensOnTodayAndComesBackToIt() throws Exception {
        Activity main = AppRun.mainScreen("student01", "student123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "My class"));
        Activity home = AppRun.start(AppRun.waitForNext(main));
        if (!home.getClass().getSimpleName().equals("GroupMainActivity")) {
            // his class list: he taps his class
            Activity list = home;
            AppRun.settle(() -> AppRun.find(list.getWindow().getDecorView(), "Class 1A") != null, 100);
            AppRun.tapRow(list.getWindow().getDecorView(), "Class 1A");
            home = AppRun.start(AppRun.waitForNext(list));
        }
        View tabs = home.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(tabs, SkinFacade.getSkinString(R.string.button_z_ye)) != null, 100);
        AppRun.tap(AppRun.find(tabs, SkinFacade.getSkinString(R.string.button_z_ye)));
        AppRun.settle(() -> AppRun.find(tabs, "Reading every day") != null, 100);
        AppRun.tapRow(tabs, "Reading every day");
        Activity activity = AppRun.start(AppRun.waitForNext(home));
        assertEquals(SerialDetailActivity.class, activity.getClass());
        View screen = activity.getWindow().getDecorView();

        assertEquals("Reading every day", ((TextView) activity.findViewById(R.id.calendar_detail_title)).getText().toString());
        assertEquals(today, ((TextView) activity.findViewById(R.id.calendar_detail_date)).getText().toString());
        AppRun.settle(() -> AppRun.find(screen, "Read page 1") != null, 100);
        assertNotNull("today's task isn't shown: " + AppRun.texts(screen), AppRun.find(screen, "Read page 1"));
        assertNull("the second day's task is shown today", AppRun.find(screen, "Read page 2"));

        AppRun.tap(activity.findViewById(R.id.calendar_next_btn));
        AppRun.tap(activity.findViewById(R.id.calendar_pre_btn));
        AppRun.settle(() -> today.equals(((TextView) activity.findViewById(R.id.calendar_detail_date)).getText().toString()), 100);
        assertEquals(today, ((TextView) activity.findViewById(R.id.calendar_detail_date)).getText().toString());
    }
}
