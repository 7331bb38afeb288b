package com.quanevan.tyty.common.ui.group.homework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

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

/** Job 52: a learner's series screen opens on today under the series title; a week forward and back returns to today. */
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
        Intent intent = new Intent(app, SerialDetailActivity.class).putExtra("shareId", "1").putExtra("nameId", "Reading every day");
        SerialDetailActivity activity = Robolectric.buildActivity(SerialDetailActivity.class, intent).setup().get();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());

        assertEquals("Reading every day", ((TextView) activity.findViewById(R.id.calendar_detail_title)).getText().toString());
        assertEquals(today, ((TextView) activity.findViewById(R.id.calendar_detail_date)).getText().toString());

        activity.findViewById(R.id.calendar_next_btn).performClick();
        activity.findViewById(R.id.calendar_pre_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(today, ((TextView) activity.findViewById(R.id.calendar_detail_date)).getText().toString());
    }
}
