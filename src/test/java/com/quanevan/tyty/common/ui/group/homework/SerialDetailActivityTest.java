package com.quanevan.tyty.common.ui.group.homework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.TcTestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Job 52: a learner's series screen opens on today under the series title with the task of the series' first day
 * (not the second day's); a week forward and back returns to today.
 */
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class SerialDetailActivityTest {

    @After
    public void tearDown() {
        backend.StandIn.stop();
    }

    @Test
    public void opensOnTodayAndComesBackToIt() throws Exception {
        Application app = TcTestApp.setupWithStartup();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        // The teacher's two-day series (a task a day) assigned from today to the class of student01 (10003).
        JsonObject cell = new JsonParser().parse("{'id':'w1','workcellType':'serial','taskSettings':["
                + "{'id':'s1','taskType':'custom','taskTitle':'Read page 1','days':'1'},"
                + "{'id':'s2','taskType':'custom','taskTitle':'Read page 2','days':'2'}]}").getAsJsonObject();
        backend.StandIn.store().collection("workcells").put("w1", cell);
        JsonObject share = new JsonParser().parse("{'id':'1','workcellId':'w1','groupId':'g1','title':'Reading every day'}").getAsJsonObject();
        share.addProperty("startDate", today);
        backend.StandIn.store().collection("shares").put("1", share);
        backend.StandIn.store().collection("groupMembers").put("g1:10003", new JsonParser().parse("{'id':'g1:10003','groupId':'g1','userId':'10003'}").getAsJsonObject());
        TcTestApp.login("student01", "student123");
        Intent intent = new Intent(app, SerialDetailActivity.class).putExtra("shareId", "1").putExtra("nameId", "Reading every day");
        SerialDetailActivity activity = Robolectric.buildActivity(SerialDetailActivity.class, intent).setup().get();

        assertEquals("Reading every day", ((TextView) activity.findViewById(R.id.calendar_detail_title)).getText().toString());
        assertEquals(today, ((TextView) activity.findViewById(R.id.calendar_detail_date)).getText().toString());
        ListView day = activity.findViewById(R.id.calendar_detail_list);
        for (int i = 0; i < 100 && day.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, day.getAdapter().getCount());
        assertEquals("Read page 1", day.getAdapter().getItem(0));

        activity.findViewById(R.id.calendar_next_btn).performClick();
        activity.findViewById(R.id.calendar_pre_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(today, ((TextView) activity.findViewById(R.id.calendar_detail_date)).getText().toString());
    }
}
