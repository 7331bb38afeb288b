package com.quanevan.tyty.inst.activity;

import static com.quanevan.service.common.ServiceRunnableTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static solid.ren.skinlibrary.b.g.c;

import android.app.Activity;
import android.app.Dialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quanevan.service.apppages.model.CustomConfigResponse;
import com.quanevan.service.common.Services;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 63: the manager puts the first middle card of the teachers' home back to its default cover. */
@RunWith(RobolectricTestRunner.class)
public class ChangeCoverActivityTest {
    private static final String COURSE_COVER = "http://127.0.0.1/covers/course.png";

    @Before
    public void setUp() throws Exception {
        // The institution's own copy of two middle cards of the teachers' home (the ids the app's
        // bundled home configuration gives them), each with a custom cover.
        AppRun.startBackend(seed -> {
            JsonObject inst = seed.getAsJsonArray("institutions").get(0).getAsJsonObject();
            if (!inst.has("appPages")) {
                inst.add("appPages", new JsonObject());
            }
            if (!inst.getAsJsonObject("appPages").has("items")) {
                inst.getAsJsonObject("appPages").add("items", new JsonArray());
            }
            JsonArray items = inst.getAsJsonObject("appPages").getAsJsonArray("items");
            for (int i = items.size() - 1; i >= 0; i--) {
                String id = items.get(i).getAsJsonObject().get("id").getAsString();
                if (id.equals("teacherPage_course") || id.equals("teacherPage_classes")) {
                    items.remove(i);
                }
            }
            items.add(card("teacherPage_course", "Timetable", 2, "course", COURSE_COVER));
            items.add(card("teacherPage_classes", "Classes", 1, "classes", "http://127.0.0.1/covers/classes.png"));
        });
    }

    private static JsonObject card(String id, String name, int index, String action, String cover) {
        JsonObject card = new JsonObject();
        card.addProperty("id", id);
        card.addProperty("instId", "1001");
        card.addProperty("itemName", name);
        card.addProperty("index", index);
        card.addProperty("itemActionType", action);
        card.addProperty("itemLocation", "middle");
        card.addProperty("pageType", "teacherPage");
        card.addProperty("itemCardPhoneUrl", cover);
        card.addProperty("itemCardPadUrl", cover);
        card.addProperty("defaultCardId", "3");
        return card;
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void firstCardGoesBackToTheDefaultCover() throws Exception {
        MainActivity main = (MainActivity) AppRun.mainScreen("admin01", "admin123");
        main.changeMiddleCard();
        Activity covers = AppRun.start(shadowOf(main).getNextStartedActivity());
        AppRun.settle(() -> false, 5);

        covers.findViewById(R.id.use_old).performClick();
        Dialog confirm = AppRun.shownDialog();
        assertNotNull("the reset is confirmed first", confirm);
        // The dialog's frame slides in before its buttons can be tapped.
        AppRun.settle(() -> AppRun.find(confirm.getWindow().getDecorView(), c(R.string.button_q_ding)) != null, 20);
        AppRun.find(confirm.getWindow().getDecorView(), c(R.string.button_q_ding)).performClick();
        AppRun.settle(() -> false, 30);

        CustomConfigResponse pages = call(Services.appPagesService::fetchAllPages);
        assertEquals("the first card (index 1) lost its custom cover", "", cover(pages, "teacherPage_classes"));
        assertEquals("the other card keeps its cover", COURSE_COVER, cover(pages, "teacherPage_course"));
    }

    private static String cover(CustomConfigResponse pages, String id) {
        for (CustomConfigResponse.ItemsBean item : pages.items) {
            if (id.equals(item.id)) {
                return item.itemCardPhoneUrl;
            }
        }
        return null;
    }
}
