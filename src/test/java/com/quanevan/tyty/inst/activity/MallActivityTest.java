package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.tyty.common.tools.X5WebView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.main.MainActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The mall card of the home screen opens the store page for the logged-in user (loopback store address from the start-up answer);
 * the page names him and the points he has to spend.
 */
@RunWith(RobolectricTestRunner.class)
public class MallActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
            // The school's student page offers the mall card.
            JsonObject card = new JsonObject();
            card.addProperty("id", "studentPage_mall");
            card.addProperty("index", 5);
            card.addProperty("itemName", "Mall");
            card.addProperty("itemActionType", "mall");
            card.addProperty("itemLocation", "top");
            card.addProperty("pageType", "studentPage");
            seed.getAsJsonArray("institutions").get(0).getAsJsonObject().getAsJsonObject("appPages").getAsJsonArray("items").add(card);
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void mallLoadsTheStoreForTheUser() throws Exception {
        MainActivity main = (MainActivity) AppRun.mainScreen("student01", "student123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Mall"));
        Activity mall = AppRun.start(shadowOf(main).getNextStartedActivity());
        assertEquals(MallActivity.class, mall.getClass());

        String url = loadedUrl(mall.findViewById(R.id.mall_webview));
        assertTrue(url, url.startsWith(ServiceLocator.urls.StoreServiceUrl + "?username=student01&"));
        assertTrue(url, url.contains("&token=" + ServiceLocator.appContext.userConfig.token + "&origin=android"));
        assertTrue(url, url.startsWith("http://127.0.0.1:"));
        // What the web view shows at that address.
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("Tom: 0 points to spend"));

        mall.findViewById(R.id.back_btn).performClick();
        assertTrue(mall.isFinishing());
    }

    /** The address the page's system web view was last told to load. */
    static String loadedUrl(X5WebView web) {
        return shadowOf((WebView) web.getView()).getLastLoadedUrl();
    }
}
