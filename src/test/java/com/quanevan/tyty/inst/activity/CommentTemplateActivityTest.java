package com.quanevan.tyty.inst.activity;

import static com.quanevan.service.common.ServiceRunnableTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SScoreTip;
import com.quanevan.service.social.model.ScoreTipResponse;
import com.quanevan.service.social.model.eScoreTipType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.InstTestSession;
import com.quanevan.tyty.inst.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.Collections;

/**
 * Job 51 (reviewing a learner's work): a comment the teacher saved as a template from the review
 * dialog is offered on the template screen, decoded, and picking it hands it back to the review.
 */
@Config(qualifiers = "w1280dp-h800dp-land")
@RunWith(RobolectricTestRunner.class)
public class CommentTemplateActivityTest {

    @Before
    public void setUp() throws Exception {
        InstTestSession.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        InstTestSession.stopBackend();
    }

    @Test
    public void aSavedCommentIsOfferedAndPickedBack() throws Exception {
        InstTestSession.login("teacher01", "teacher123");
        // As the review dialog's "save as template" sends it: URL-encoded, the user's own.
        SScoreTip tip = new SScoreTip();
        tip.content = URLEncoder.encode("Well read, mind the vowels", "UTF-8");
        ScoreTipResponse saved = call(cb -> Services.socialPostService.postScoreTip(AppGlobals.userSession.profile.userId,
                Collections.singletonList(tip), eScoreTipType.userContent, cb));
        assertEquals(0, saved.code);

        // As CommentTemplateActivity.start builds it for the review dialog.
        Bundle extras = new Bundle();
        extras.putSerializable("commentType", eScoreTipType.userContent);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentTemplateActivity.class).putExtras(extras);
        CommentTemplateActivity activity = Robolectric.buildActivity(CommentTemplateActivity.class, intent).setup().visible().get();
        View[] row = new View[1];
        InstTestSession.waitUntil(() -> (row[0] = InstTestSession.listRow(activity.getWindow().getDecorView(), "Well read, mind the vowels")) != null);
        assertNotNull("the saved comment isn't offered", row[0]);

        InstTestSession.findTextIn(row[0], "Well read, mind the vowels").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(tip.content, shadowOf(activity).getResultIntent().getStringExtra("kCommentContent"));
    }
}
