package com.quanevan.service.social;

import static com.quanevan.service.common.ServiceRunnableTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import backend.StandIn;
import com.quanevan.common.app.AppContext;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.social.model.InstOrderListResponse;
import com.quanevan.service.social.model.InstOrderResponse;
import com.quanevan.service.social.model.MdseResponse;
import com.quanevan.service.social.model.SMdseArgu;
import com.quanevan.service.social.model.SSkuArgu;
import com.quanevan.service.social.model.eOrderStatus;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.StartupReader;
import com.quanevan.service.user.model.StartupResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** A learner's prize exchange cancelled and a prize deleted, through SocialService, against the stand-in. */
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class PrizeOrderTest {

    @Before
    public void setUp() throws Exception {
        StandIn stand = StandIn.start(0, new File("stubs/backend/seed.json"));
        Context context = RuntimeEnvironment.getApplication();
        Handler handler = new Handler(Looper.getMainLooper());
        AppContext.instance.init(context, handler);
        AppContext.instance.setStarted(true);
        Services.init(context, handler);
        ServiceLocator.reset("http://127.0.0.1:" + stand.port() + "/");
        StartupResponse startup = call(Services.userService::getStartup);
        ServiceLocator.loadStartup(new StartupReader(startup));
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /**
     * Overwrites any earlier token, and returns the user's id for calls that need it.
     */
    private String logIn(String user, String password) throws Exception {
        AuthResponse auth = call(cb -> Services.userService.login(true, user, password, cb));
        ServiceLocator.appContext.userConfig.token = auth.token;
        return auth.user.userId;
    }

    /**
     * Reads the inventory quantity from the prize's current answer.
     */
    private int stock(String mdseId) throws Exception {
        MdseResponse mdse = call(cb -> Services.socialPostService.getMdse(mdseId, cb));
        return mdse.data.invt.quantity;
    }

    @Test
    public void aCancelledExchangePutsThePrizeBackAndADeletedPrizeIsGone() throws Exception {
        logIn("admin01", "admin123");
        MdseResponse created = call(cb -> Services.socialPostService.postMdse(new SMdseArgu("Pencil", "", true), cb));
        String mdseId = created.data.id;
        MdseResponse priced = call(cb -> Services.socialPostService.postMdseSku(mdseId, new SSkuArgu(10, 1, "pcs"), cb));
        assertTrue(priced.isSucess());
        // Its stock, as the prize editor sets it after the price.
        MdseResponse stocked = call(cb -> Services.socialPostService.updateMdseInventory(mdseId, 1, cb));
        assertTrue(stocked.isSucess());

        String learner = logIn("student01", "student123");
        // The learner's order takes the only unit: stock goes from 1 to 0.
        InstOrderResponse ordered = call(cb -> Services.socialPostService.postUserOrder(mdseId, learner, eOrderStatus.created, "", cb));
        assertTrue(ordered.isSucess());
        assertEquals(0, stock(mdseId));
        InstOrderListResponse mine = call(cb -> Services.socialPostService.getMineOrders(eOrderStatus.all, 0, 10, cb));
        // The test takes the first listed order as the one just placed, and expects getOrder on it
        // to cancel that order, putting the unit back.
        BaseResponse cancelled = call(cb -> Services.socialPostService.getOrder(mine.orders.get(0).orderId, cb));
        assertTrue(cancelled.isSucess());
        assertEquals(1, stock(mdseId));

        // Deleting the prize needs the admin's token again.
        logIn("admin01", "admin123");
        // fetchMdseResult is the call that deletes the prize here, and getMdse on it fails
        // afterwards.
        assertTrue(call(cb -> Services.socialPostService.fetchMdseResult(mdseId, cb)).isSucess());
        MdseResponse gone = call(cb -> Services.socialPostService.getMdse(mdseId, cb));
        assertFalse(gone.isSucess());
    }

    @Test
    public void anAwardedPrizeKeepsTheDayTheTeacherChose() throws Exception {
        // The learner logs in only to obtain his id; the admin's login on the next line replaces
        // his token.
        String learner = logIn("student01", "student123");
        logIn("admin01", "admin123");
        MdseResponse created = call(cb -> Services.socialPostService.postMdse(new SMdseArgu("Eraser", "", true), cb));
        String mdseId = created.data.id;
        // PrizeAwardDialog passes the chosen day and the time as the order's comment.
        InstOrderResponse awarded = call(cb -> Services.socialPostService.postUserOrder(mdseId, learner, eOrderStatus.created, "2024-05-06 10:20:30", cb));
        assertTrue(awarded.isSucess());
        InstOrderListResponse his = call(cb -> Services.socialPostService.getUserOrders(learner, eOrderStatus.all, 0, 10, cb));
        // The date passed as the comment comes back unchanged as the order's requestDate.
        assertEquals("2024-05-06 10:20:30", his.orders.get(0).requestDate);
    }
}
