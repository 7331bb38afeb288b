package com.quanevan.tyty.common.activity;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.TcTestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Job 43: a code the server does not confirm unlocks nothing; the exchange screen stays open. */
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class ExchangeCodeActivityTest {

    @After
    public void tearDown() {
        backend.StandIn.stop();
    }

    @Test
    public void unconfirmedCodeUnlocksNothing() throws Exception {
        Application app = TcTestApp.setupWithStartup();
        com.quanevan.service.social.model.Paper paper = new com.quanevan.service.social.model.Paper();
        paper.contentId = "book-1";
        paper.contentType = eContentType.EduBook;
        Intent intent = new Intent(app, ExchangeCodeActivity.class).putExtra("paper", paper);
        ExchangeCodeActivity activity = Robolectric.buildActivity(ExchangeCodeActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.redcode_edit)).setText("NOT-A-CODE");
        activity.findViewById(R.id.redcode_button).performClick();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        assertFalse(activity.isFinishing());
        System.out.println("DEBUG toasts " + org.robolectric.shadows.ShadowToast.shownToastCount() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
