package com.quanevan.service.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import backend.StandIn;
import com.quanevan.common.app.AppContext;
import com.quanevan.service.apppages.model.WebViewPackageResponse;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.model.eModuleType;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.MyProfileResponse;
import com.quanevan.service.user.model.StartupReader;
import com.quanevan.service.user.model.StartupResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.Consumer;

/** A service call through ServiceRunnable against the backend stand-in: parsed answers, and a refused token. */
// The plain Application: these tests exercise the service/common layer, not the app's start.
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class ServiceRunnableTest {

    @Before
    public void setUp() throws Exception {
        // Port 0 asks for a free port, which stand.port() reads back below.
        StandIn stand = StandIn.start(0, new File("stubs/backend/seed.json"));
        Context context = RuntimeEnvironment.getApplication();
        Handler handler = new Handler(Looper.getMainLooper());
        AppContext.instance.init(context, handler);
        AppContext.instance.setStarted(true);
        Services.init(context, handler);
        // This must come before the first request, or getStartup would go to the default address.
        ServiceLocator.reset("http://127.0.0.1:" + stand.port() + "/");
        StartupResponse startup = call(Services.userService::getStartup);
        assertTrue(startup.isSucess());
        // The start-up answer carries the service addresses that the later calls use.
        ServiceLocator.loadStartup(new StartupReader(startup));
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /** Runs one request and waits, running the main looper, for the callback it posts. */
    public static <T extends BaseResponse> T call(Consumer<ResponseCallback<T>> request) throws InterruptedException {
        // Slot 0 holds the response; slot 1 stays null until the callback runs, then holds TRUE or
        // the exception.
        final Object[] result = new Object[2];
        request.accept((response, e) -> {
            result[0] = response;
            result[1] = e == null ? Boolean.TRUE : e;
        });
        // The loop runs the main looper because the callback is posted there, and sleeps 10 ms
        // between passes so the request's own thread can progress, giving roughly 1000 passes at
        // most before the 10 s limit.
        long end = System.currentTimeMillis() + 10000;
        while (result[1] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A timeout leaves slot 1 null and a failure leaves the exception there; either one fails
        // this assertion with the value shown.
        assertEquals("request finished without an exception", Boolean.TRUE, result[1]);
        @SuppressWarnings("unchecked") T response = (T) result[0];
        return response;
    }

    @Test
    public void loginAnswerIsParsedWithCodeZeroAndTheUser() throws Exception {
        AuthResponse auth = call(cb -> Services.userService.login(true, "student01", "student123", cb));
        assertEquals(0, auth.code);
        assertTrue(auth.isSucess());
        assertFalse(auth.token == null || auth.token.isEmpty());
        assertNotNull(auth.user);
    }

    @Test
    public void unknownTokenIsReportedAsInvalidToken() throws Exception {
        ServiceLocator.appContext.userConfig.token = "no-such-token";
        MyProfileResponse profile = call(Services.userService::getMyProfile);
        assertEquals(-1001, profile.code);
        assertTrue(profile.isInvalidToken());
        assertFalse(profile.isSucess());
    }

    @Test
    public void aPackageListWithTextualModuleIdsIsParsed() throws Exception {
        // The module ids the server sends are texts ("670236bf-0a8b-...", as Module's sample shows).
        WebViewPackageResponse packages = call(cb -> Services.appPagesService.fetchPackages(0, eModuleType.appBgmJson, cb));
        assertTrue(packages.isSucess());
        // The first module of the seed's appBgmJson list, whose id is text rather than a number.
        assertEquals("json-bgm-000001-appBgmJson", packages.modules.get(0).id);
        assertTrue(packages.modules.get(0).isBgmModule());
    }
}
