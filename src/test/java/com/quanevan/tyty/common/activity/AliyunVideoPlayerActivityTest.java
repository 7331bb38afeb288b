package com.quanevan.tyty.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;

import android.widget.TextView;
import backend.StandIn;
import backend.Store;
import com.google.gson.JsonObject;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.dialog.NoDeviceDialog;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.activity.main.MainActivity;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.UDAServiceType;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The lesson video a learner plays from a school book is cast to a TV (a stand-in DLNA renderer found on the
 * network);
 * with no TV answering, the search gives up and offers the casting help.
 */
@RunWith(RobolectricTestRunner.class)
public class AliyunVideoPlayerActivityTest {
    private static final String VIDEO = "http://127.0.0.1:" + StandIn.configuredPort() + "/media/lesson1.mp4";

    /** A TV on the network: a MediaRenderer with its AVTransport and ConnectionManager. */
    static final class Tv extends RemoteDevice {
        /**
         * The player's control calls act on these two services, and the cast test reads the
         * transport URI, metadata and state back from avTransport.
         */
        final Service avTransport = new Service("AVTransport");
        final Service connectionManager = new Service("ConnectionManager");

        @Override
        public DeviceType getType() {
            return new DeviceType("schemas-upnp-org", "MediaRenderer");
        }

        @Override
        public DeviceDetails getDetails() {
            return new DeviceDetails("Living-room TV");
        }

        @Override
        public Service findService(UDAServiceType type) {
            // Only the two service types matched by name are answered; any other type gets null,
            // as from a device without that service.
            return "AVTransport".equals(type.getType()) ? avTransport : "ConnectionManager".equals(type.getType()) ? connectionManager : null;
        }
    }

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> { });
        // Binding the UPnP service hands over the stand-in service's binder, as the system would.
        Application app = RuntimeEnvironment.getApplication();
        AndroidUpnpServiceImpl upnp = Robolectric.setupService(AndroidUpnpServiceImpl.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AndroidUpnpServiceImpl.class), upnp.onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        // AppGlobals.upnpService is static and outlives a test; clearing it keeps the next test's
        // wait for a newly bound service from passing on this test's value.
        AppGlobals.upnpService = null;
        AppRun.stopBackend();
    }

    /**
     * The learner opens the school book's video lesson from the public books (content centre) and taps the player's TV
     * button: the UPnP service is bound and the search runs.
     */
    private Activity searchingPlayer() throws Exception {
        Store store = StandIn.store();
        store.collection("books").get("b1").addProperty("bookType", "book");
        // A version and lesson id of their own: the app keeps the books and lessons it loaded (other tests' "L1") in its
        // storage.
        store.collection("books").get("b1").addProperty("bookVersion", "71");
        // The lesson is tied to book b1 through mediaId; its title gives the "Lesson 1" row tapped
        // below, and videoUrl is what the player casts.
        JsonObject lesson = new JsonObject();
        lesson.addProperty("id", "V71");
        lesson.addProperty("mediaId", "b1");
        lesson.addProperty("number", "1");
        lesson.addProperty("title", "Lesson 1");
        lesson.addProperty("lessonVersion", "1");
        lesson.addProperty("videoUrl", VIDEO);
        store.collection("lessons").put("V71", lesson);

        MainActivity main = (MainActivity) AppRun.mainScreen("student01", "student123");
        // Drains every start the home screen queued by itself, so the intent taken after tapping
        // Learn is the one that tap caused.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the home screen opened by itself
        }
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Learn"));
        Activity centre = AppRun.start(AppRun.waitForNext(main));
        AppRun.settle(() -> AppRun.find(centre.getWindow().getDecorView(), "Public books") != null, 100);
        AppRun.tap(AppRun.find(centre.getWindow().getDecorView(), "Public books"));
        Activity books = AppRun.start(AppRun.waitForNext(centre));
        AppRun.settle(() -> AppRun.find(books.getWindow().getDecorView(), "Little Red Hen") != null, 100);
        AppRun.tapRow(books.getWindow().getDecorView(), "Little Red Hen");
        // Peeking waits for the next started activity without taking it, leaving the intent for
        // the line below.
        AppRun.settle(() -> shadowOf(books).peekNextStartedActivity() != null, 150);
        Activity book = AppRun.start(shadowOf(books).getNextStartedActivity());
        AppRun.settle(() -> AppRun.find(book.getWindow().getDecorView(), "Lesson 1") != null, 100);
        AppRun.tap(AppRun.find(book.getWindow().getDecorView(), "Lesson 1"));
        Intent open = AppRun.waitForNext(book);
        assertNotNull("the video lesson opened nothing", open);
        assertEquals(AliyunVideoPlayerActivity.class.getName(), open.getComponent().getClassName());
        Activity player = AppRun.start(open);
        View tvButton = AppRun.findImage(player.getWindow().getDecorView(), com.aliyun.vodplayerview.widget.R.drawable.ls_dance_projection_screen_p);
        assertNotNull("the player offers casting", tvButton);
        tvButton.performClick();
        // The UPnP service is bound asynchronously after the tap; tearDown's reset makes a
        // non-null value here a fresh signal for this test.
        AppRun.settle(() -> AppGlobals.upnpService != null, 100);
        assertNotNull("the UPnP service is bound", AppGlobals.upnpService);
        return player;
    }

    @Test
    public void videoIsCastToTheChosenTv() throws Exception {
        searchingPlayer();
        Tv tv = new Tv();
        AppGlobals.upnpService.getRegistry().addDevice(tv);
        // The always-false condition makes settle use all 5 of its rounds, giving the registry's
        // device-added notice time to reach the player before the device dialog is awaited.
        AppRun.settle(() -> false, 5);
        AppRun.settle(() -> AppRun.dialogShowing("Living-room TV") != null, 100);
        Dialog devices = AppRun.dialogShowing("Living-room TV");
        assertNotNull("the device list is shown", devices);
        AppRun.tapRow(devices.getWindow().getDecorView(), "Living-room TV");
        // The wait ends when the fake TV's transport reports PLAYING; only then are the URI and
        // the metadata holding the lesson title checked.
        AppRun.settle(() -> "PLAYING".equals(tv.avTransport.getTransportState()), 100);

        assertEquals(VIDEO, tv.avTransport.getAVTransportURI());
        assertTrue(tv.avTransport.getAVTransportURIMetaData().contains("<dc:title>Lesson 1</dc:title>"));
        assertEquals("PLAYING", tv.avTransport.getTransportState());
    }

    /** No TV answering within 10 s: the search gives up (service unbound) and offers the casting help. */
    @Test
    public void noTvAnsweringOffersTheHelp() throws Exception {
        Activity player = searchingPlayer();
        // Eleven seconds of main-looper time passes the 10 s search limit in one step, firing the
        // timeout without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        Dialog none = ShadowDialog.getLatestDialog();
        // getLatestDialog returns whatever dialog was shown last, so the type check confirms it is
        // the no-device dialog.
        assertTrue(none instanceof NoDeviceDialog && none.isShowing());
        assertNull("the search is over", AppGlobals.upnpService);
        none.findViewById(R.id.btn_help).performClick();
        Intent help = shadowOf(player).getNextStartedActivity();
        assertNotNull("help opened", help);
        assertEquals(TVHelpActivity.class.getName(), help.getComponent().getClassName());
        Activity helpPage = AppRun.start(help);
        CharSequence howTo = ((TextView) helpPage.findViewById(R.id.text_d2b_content)).getText();
        // Exactly one ImageSpan means the TV icon was put into the help text once.
        assertEquals("the TV icon is shown in the help text", 1,
                ((Spanned) howTo).getSpans(0, howTo.length(), ImageSpan.class).length);
    }
}
