package com.quanevan.tyty.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.TcTestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Job 43: a code the server rejects unlocks nothing; the exchange screen stays open (the licence check holds). */
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class ExchangeCodeActivityTest {

    @After
    public void tearDown() {
        backend.StandIn.stop();
    }

    @Test
    public void rejectedCodeUnlocksNothing() throws Exception {
        Application app = TcTestApp.setupWithStartup();
        // A paid book and the learner's (student01, 10003) one code for it, as the school side issues them.
        JsonObject book = new JsonObject();
        book.addProperty("id", "book-1");
        book.addProperty("contentTitle", "Explorer Level A");
        book.addProperty("paidBookType", "NationalGeographic");
        backend.StandIn.store().collection("paidContents").put("book-1", book);
        JsonObject code = new JsonObject();
        code.addProperty("id", "GOOD-CODE-1");
        code.addProperty("contentId", "book-1");
        code.addProperty("userId", "10003");
        backend.StandIn.store().collection("activeCodes").put("GOOD-CODE-1", code);
        TcTestApp.login("student01", "student123");

        Paper paper = new Paper();
        paper.contentId = "book-1";
        paper.contentType = eContentType.EduBook;
        Intent intent = new Intent(app, ExchangeCodeActivity.class).putExtra("paper", paper);
        ExchangeCodeActivity activity = Robolectric.buildActivity(ExchangeCodeActivity.class, intent).setup().get();
        settle();

        ((EditText) activity.findViewById(R.id.redcode_edit)).setText("WRONG-CODE");
        activity.findViewById(R.id.redcode_button).performClick();
        settle();

        assertFalse(activity.isFinishing());
        assertTrue(backend.StandIn.store().collection("activations").isEmpty());
        assertEquals("invalid exchange code", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
