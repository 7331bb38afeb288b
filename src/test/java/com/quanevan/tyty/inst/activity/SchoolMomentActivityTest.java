/*
 * Robolectric tests of the school moments screen, each run against a backend started in setUp and
 * stopped in tearDown. publish logs in as teacher01, opens the moments list from the home screen's
 * Moments card, opens the create screen, enters the given text and presses send. It leaves the
 * list in the moments field and the create screen's intent in publishIntent, so a test can hand
 * the result back. The tests then check that a post is listed and opens its detail page, that
 * empty text stores nothing, and that a learner sees no delete control but can like a teacher's
 * post.
 */
package com.quanevan.tyty.inst.activity;

import static com.quanevan.service.common.ServiceRunnableTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solid.ren.skinlibrary.apply.SkinFacade.getSkinString;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import backend.StandIn;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.community.model.PublishContentResponse;
import com.quanevan.service.community.model.eMomentType;
import com.quanevan.service.community.model.eTargetType;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.DynamicDetailActivity;
import com.quanevan.tyty.inst.ui.group.PublishContentActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A teacher posts a school moment; it is listed in the school moments and opens its detail
 * page, which shows it. A learner may like a teacher's post but not delete it; an empty post is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolMomentActivityTest {
    /**
     * The moments list most recently opened by moments(); publish and the tests read it after that
     * call returns.
     */
    private Activity moments;
    /**
     * Intent that started the create screen; receiveResult needs it to route the create screen's
     * result back to the list.
     */
    private Intent publishIntent;

    @Before
    public void setUp() throws Exception {
        // The seed callback changes nothing, so these tests use the default data.
        AppRun.startBackend(seed -> { });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    /** The school moments, as the home screen's moments card opens them. */
    private static Activity openMoments(Activity main) throws Exception {
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Moments"));
        // getNextStartedActivity takes the intent the tap started, and the assertion checks that
        // it targets SchoolMomentActivity before it is started.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SchoolMomentActivity.class.getName(), open.getComponent().getClassName());
        return AppRun.start(open);
    }

    private Activity moments(String account, String password) throws Exception {
        moments = openMoments(AppRun.mainScreen(account, password));
        // The condition never holds, so only the bound of 10 ends this wait, which gives the list
        // time to load.
        AppRun.settle(() -> false, 10);
        return moments;
    }

    private Activity publish(String text) throws Exception {
        moments("teacher01", "teacher123");
        // The create button is found by its skin string rather than by fixed text.
        AppRun.find(moments.getWindow().getDecorView(), getSkinString(R.string.button_create_moment)).performClick();
        publishIntent = shadowOf(moments).getNextStartedActivity();
        assertNotNull("the create button opened a screen", publishIntent);
        assertEquals(PublishContentActivity.class.getName(), publishIntent.getComponent().getClassName());
        Activity publish = AppRun.start(publishIntent);
        ((EditText) publish.findViewById(R.id.publish_et)).setText(text);
        AppRun.find(publish.getWindow().getDecorView(), getSkinString(R.string.button_f_bu)).performClick();
        // Waits up to a bound of 100 for the create screen to finish; an empty post never finishes
        // it, so callers check isFinishing themselves.
        AppRun.settle(publish::isFinishing, 100);
        return publish;
    }

    @Test
    public void postedMomentIsListedAndOpens() throws Exception {
        Activity publish = publish("Concert on Friday");
        assertTrue("the publish screen closes once the post is accepted", publish.isFinishing());

        // Robolectric does not pass the finished screen's result back on its own, so it is
        // delivered to the list with the create screen's result code and no data.
        shadowOf(moments).receiveResult(publishIntent, shadowOf(publish).getResultCode(), null);
        AppRun.settle(() -> AppRun.find(moments.getWindow().getDecorView(), "Concert on Friday") != null, 100);
        AppRun.tapRow(moments.getWindow().getDecorView(), "Concert on Friday");
        Intent detail = shadowOf(moments).getNextStartedActivity();
        assertNotNull("the row opened the detail page", detail);
        assertEquals(DynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Only one moment has been posted, so the first key in the moments collection is its id.
        String id = StandIn.store().collection("moments").keySet().iterator().next();
        Activity page = AppRun.start(detail);
        String url = MallActivityTest.loadedUrl(page.findViewById(R.id.dynamic_detail_webview));
        // The detail web view must load the moment detail URL, with this id as the cmid parameter
        // and an ampersand on both sides.
        assertTrue(url, url.startsWith(ServiceLocator.urls.MomentDetailUrl) && url.contains("&cmid=" + id + "&"));
        // What the web view shows at that address.
        String shown;
        // The URL is fetched directly, so the check covers what is served at that address and not
        // how the web view renders it.
        try (InputStream in = new URL(url).openStream()) {
            shown = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The page must show both the post's text and Teacher Zhao, the author name expected for
        // teacher01.
        assertTrue(shown, shown.contains("Concert on Friday") && shown.contains("Teacher Zhao"));
    }

    @Test
    public void emptyPostIsNotSent() throws Exception {
        Activity publish = publish("");
        // The create screen stays open on empty text, and the empty store shows that nothing was
        // sent.
        assertFalse(publish.isFinishing());
        assertTrue(StandIn.store().collection("moments").isEmpty());
    }

    @Test
    public void learnerLikesButCannotDeleteATeachersPost() throws Exception {
        Activity main = AppRun.mainScreen("student01", "student123");
        // The learner's token is kept so the session can be restored after posting as the teacher.
        String learnerToken = ServiceLocator.appContext.userConfig.token;
        AuthResponse teacher = call(cb -> Services.userService.login(true, "teacher01", "teacher123", cb));
        // The config's token is switched to the teacher's for the post and switched back
        // afterwards, so the teacher is the author while the app stays logged in as the learner.
        ServiceLocator.appContext.userConfig.token = teacher.token;
        PublishContentResponse posted = call(cb -> Services.communityService.publishMoment("1001", eTargetType.institution,
                eMomentType.inst_moment, "Open day", "Open day", "", null, null, null, true, cb));
        ServiceLocator.appContext.userConfig.token = learnerToken;
        // Code 0 means the post was accepted.
        assertEquals(0, posted.code);

        Activity list = openMoments(main);
        // For a learner, find returns null for the create button.
        assertNull("no create button for a learner", AppRun.find(list.getWindow().getDecorView(), getSkinString(R.string.button_create_moment)));
        AppRun.settle(() -> AppRun.rowShowing(list.getWindow().getDecorView(), "Open day") != null, 100);
        View row = AppRun.rowShowing(list.getWindow().getDecorView(), "Open day");
        assertEquals("a learner may not delete it", View.GONE, row.findViewById(R.id.item_delete_container).getVisibility());
        row.findViewById(R.id.item_like_container).performClick();
        // The like counts once the moment's likes array in the store holds exactly one entry.
        AppRun.settle(() -> StandIn.store().collection("moments").get(posted.moment.id).getAsJsonArray("likes").size() == 1, 100);
        assertEquals(1, StandIn.store().collection("moments").get(posted.moment.id).getAsJsonArray("likes").size());
    }
}
