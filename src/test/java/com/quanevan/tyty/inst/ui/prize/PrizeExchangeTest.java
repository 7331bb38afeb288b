package com.quanevan.tyty.inst.ui.prize;

import static com.quanevan.service.common.ServiceRunnableTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.MdseResponse;
import com.quanevan.service.social.model.SMdseArgu;
import com.quanevan.service.social.model.SSkuArgu;
import com.quanevan.service.social.model.eRewardType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.InstTestSession;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.prize.admin.EditPrizeActivity;
import com.quanevan.service.common.Services;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import solid.ren.skinlibrary.b.g;

/**
 * Job 54: the manager publishes a prize on the prize editor; a learner with enough points exchanges
 * it there (stock 1 -> 0, the points spent); a second exchange of the sold-out prize is refused, and so is
 * one by a learner short of points. The manager's points ranking then shows what the learner has left of his points.
 */
@RunWith(RobolectricTestRunner.class)
public class PrizeExchangeTest {

    @Before
    public void setUp() throws Exception {
        InstTestSession.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        InstTestSession.stopBackend();
    }

    @Test
    public void aPublishedPrizeIsExchangedOnceThenRefused() throws Exception {
        InstTestSession.login("admin01", "admin123");
        PrizeActivity prizes = Robolectric.buildActivity(PrizeActivity.class).setup().get();
        EditPrizeActivity.startPublish(prizes, true, null);
        EditPrizeActivity editor = Robolectric.buildActivity(EditPrizeActivity.class, shadowOf(prizes).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.edit_prize_title_et)).setText("Pencil");
        ((EditText) editor.findViewById(R.id.edit_prize_points_et)).setText("5");
        ((EditText) editor.findViewById(R.id.edit_prize_stock_et)).setText("1");
        editor.findViewById(R.id.edit_prize_publish_btn).performClick();
        InstTestSession.waitUntil(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        JsonObject prize = backend.StandIn.store().collection("mdses").values().iterator().next();
        assertEquals("Pencil", prize.get("title").getAsString());
        assertEquals(1, prize.getAsJsonObject("invt").get("quantity").getAsInt());
        assertEquals(5, prize.getAsJsonObject("sku").get("points").getAsInt());

        String learner = InstTestSession.login("student01", "student123");
        GetAchievementResponse given = call(cb -> Services.socialPostService.postReward(eRewardType.points, learner, 8, "", cb));
        assertEquals(8, given.totalPoints);
        // As the main screen does on opening: the learner's points are loaded into the profile.
        GetAchievementResponse points = call(cb -> Services.socialPostService.getAchievement(learner, cb));
        AppGlobals.userSession.profile.userAchievement = points;
        Activity exchange = exchange(prizes, prize.get("id").getAsString());
        InstTestSession.waitUntil(exchange::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(exchange).getResultCode());
        assertEquals(0, prize.getAsJsonObject("invt").get("quantity").getAsInt());
        assertEquals(5, points.consumedPoints);

        int toasts = ShadowToast.shownToastCount();
        Activity again = exchange(prizes, prize.get("id").getAsString());
        InstTestSession.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertFalse(again.isFinishing());
        assertEquals(1, backend.StandIn.store().collection("orders").size());

        InstTestSession.login("admin01", "admin123");
        PrizeActivity ranking = Robolectric.buildActivity(PrizeActivity.class).setup().get();
        InstTestSession.waitUntil(() -> InstTestSession.listRow(ranking.getWindow().getDecorView(), "Tom") != null);
        android.view.View row = InstTestSession.listRow(ranking.getWindow().getDecorView(), "Tom");
        assertTrue("the learner is ranked with 3 of his 8 points left", row != null && InstTestSession.findTextIn(row, "3/8") != null);
    }

    @Test
    public void aLearnerShortOfPointsIsRefused() throws Exception {
        InstTestSession.login("admin01", "admin123");
        PrizeActivity prizes = Robolectric.buildActivity(PrizeActivity.class).setup().get();
        MdseResponse created = call(cb -> Services.socialPostService.postMdse(new SMdseArgu("Ruler", "", true), cb));
        MdseResponse priced = call(cb -> Services.socialPostService.postMdseSku(created.data.id, new SSkuArgu(20, 3, ""), cb));
        assertEquals(0, priced.code);

        InstTestSession.login("student01", "student123");
        AppGlobals.userSession.profile.userAchievement = call(cb -> Services.socialPostService.getAchievement(AppGlobals.userSession.profile.userId, cb));
        int toasts = ShadowToast.shownToastCount();
        Activity exchange = exchange(prizes, created.data.id);
        InstTestSession.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(g.c(R.string.message_tst_insufficient_points), ShadowToast.getTextOfLatestToast());
        assertFalse(exchange.isFinishing());
        assertEquals(0, backend.StandIn.store().collection("orders").size());
    }

    /** The learner's exchange, started as the exchangeable prize list starts it. */
    private static Activity exchange(PrizeActivity host, String mdseId) throws Exception {
        EditPrizeActivity.startExchange(host, true, mdseId, null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertTrue(intent.getStringExtra("status").equals("exchange"));
        EditPrizeActivity activity = Robolectric.buildActivity(EditPrizeActivity.class, intent).setup().get();
        InstTestSession.waitUntil(() -> !activity.isMdseMissing());
        activity.findViewById(R.id.edit_prize_publish_btn).performClick();
        return activity;
    }
}
