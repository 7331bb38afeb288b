package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import backend.StandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ServiceRunnableTest;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.activity.main.MainActivity;
import com.quanevan.tyty.inst.ui.PeopleSeed;
import com.quanevan.tyty.inst.ui.manage.UserManageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * The content centre. A teacher's teaching card opens the school's teaching modules (each switched on by the
 * english subject file and the school), and a module opens its screen; the manager's contents card opens the manage
 * modules (all materials); the educational centre lists the centre modules. Seed: the school's modules, class 1A of teacher01.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentManagerActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
            PeopleSeed.addClass(seed, "g1", "Class 1A", "10002:groupTeacher", "10003:groupMember");
            // A trial class's teacher; the content centre gives trial accounts the manage modules.
            seed.getAsJsonArray("users").add(new JsonParser().parse("{username:'trial01', password:'trial123', nickname:'Teacher Sun',"
                    + " role:'groupTrial', instId:'1001'}"));
            AppRun.addModule(seed, "manage", "schoolCourseware", "School coursewares");
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    /** The home screen's card with this word opens the screen it starts. */
    static Activity fromHomeCard(Activity main, String card) throws Exception {
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the home screen opened by itself
        }
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), card));
        return AppRun.start(AppRun.waitForNext(main));
    }

    /** Taps the content centre's module with this name and starts the screen it opens. */
    static Activity module(Activity centre, String name) throws Exception {
        View root = centre.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(root, name) != null, 100);
        AppRun.tap(AppRun.find(root, name));
        Intent next = AppRun.waitForNext(centre);
        return next == null ? null : AppRun.start(next);
    }

    @Test
    public void teachersCardShowsTheTeachingModulesAndOpensClassMaterials() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        // The teacher shared a book with the class.
        BaseResponse shared = ServiceRunnableTest.call(cb ->
                Services.shareService.shareMedia(ShareOption.createShareOptionNotToReadingArea(
                        "b2", ShareOption.eShareType.group, eContentType.EduBook, "g1"), cb));
        assertTrue(shared.isSucess());

        Activity centre = fromHomeCard(main, "Teach");
        View root = centre.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(root, "Class materials") != null, 100);
        for (String name : new String[]{"Class materials", "Public books", "Dubbing", "Exam papers", "Coursewares"}) {
            assertTrue(name + " in " + AppRun.texts(root), AppRun.find(root, name) != null);
        }
        assertFalse("a manager's module is not a teacher's", AppRun.shows(root, "All materials"));

        // The teacher's one class opens its materials directly.
        Activity materials = module(centre, "Class materials");
        assertEquals(ClassMetrialActivity.class, materials.getClass());
        AppRun.settle(() -> AppRun.shows(materials.getWindow().getDecorView(), "The Big Carrot"), 100);
        assertTrue(AppRun.texts(materials.getWindow().getDecorView()), AppRun.shows(materials.getWindow().getDecorView(), "The Big Carrot"));
    }

    @Test
    public void managersCardShowsTheManageModulesAndOpensAllMaterials() throws Exception {
        Activity main = AppRun.mainScreen("admin01", "admin123");
        Activity centre = fromHomeCard(main, "Contents");
        View root = centre.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(root, "All materials") != null, 100);
        assertTrue("All materials in " + AppRun.texts(root), AppRun.find(root, "All materials") != null);
        assertFalse("a learner's module is not a manager's", AppRun.shows(root, "Dubbing"));
        Activity all = module(centre, "All materials");
        assertEquals(AllMetrialsActivity.class, all.getClass());
    }

    @Test
    public void trialTeachersCardOpensTheSchoolsCoursewares() throws Exception {
        Activity main = AppRun.mainScreen("trial01", "trial123");
        Activity centre = fromHomeCard(main, "Teach");
        Activity coursewares = module(centre, "School coursewares");
        assertEquals(AllCoursewareCollectionActivity.class, coursewares.getClass());
        assertFalse("the courseware screen stays open", coursewares.isFinishing());
    }

    @Test
    public void educationalCentreListsItsModulesAndOpensOne() throws Exception {
        Activity main = AppRun.mainScreen("admin01", "admin123");
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the home screen opened by itself
        }
        // What the home screen's educational-centre card does.
        ((MainActivity) main).openEducationalCentre();
        Activity centre = AppRun.start(shadowOf(main).getNextStartedActivity());
        View root = centre.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(root, "Students") != null, 100);

        assertTrue(AppRun.texts(root), AppRun.find(root, "Employees") != null);
        assertFalse("a teaching module is not a centre module", AppRun.shows(root, "All materials"));
        assertEquals(UserManageActivity.class, module(centre, "Students").getClass());
    }

    /** A head teacher (head01) opens the school's own teaching module "Phonics" with its categories Letters, Sounds and Words (601-603). */
    private static Activity phonicsModule() throws Exception {
        AppRun.stopBackend();
        AppRun.startBackend(seed -> {
            seed.getAsJsonArray("users").add(new JsonParser().parse("{username:'head01', password:'head123', nickname:'Head Li',"
                    + " role:'groupHeadTeacher', instId:'1001'}"));
            JsonObject module = new JsonObject();
            module.addProperty("moduleId", "701");
            module.addProperty("moduleName", "Phonics");
            module.addProperty("moduleType", "teacher");
            module.addProperty("moduleRangeType", "teach");
            module.addProperty("moduleApplyType", "teaching");
            module.addProperty("sourceType", "custom");
            AppRun.institution(seed).getAsJsonObject("appPages").getAsJsonArray("modules").add(module);
        });
        String[] titles = {"Letters", "Sounds", "Words"};
        for (int i = 0; i < titles.length; i++) {
            JsonObject category = new JsonObject();
            category.addProperty("id", String.valueOf(601 + i));
            category.addProperty("title", titles[i]);
            category.addProperty("instId", "1001");
            category.addProperty("moduleId", "701");
            category.addProperty("index", i);
            StandIn.store().collection("bookCategories").put(String.valueOf(601 + i), category);
        }
        Activity main = AppRun.mainScreen("head01", "head123");
        Activity module = module(fromHomeCard(main, "Teach"), "Phonics");
        assertEquals(CustomContentActivity.class, module.getClass());
        View root = module.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(root, "Words") != null, 100);
        return module;
    }

    /**
     * A school's own teaching module: its head teacher sorts its categories, typing a category's new place with a
     * space after the number, and the category moves to that place.
     */
    @Test
    public void aHeadTeacherMovesAnOwnModulesCategoryToTheTypedPlace() throws Exception {
        Activity module = phonicsModule();
        View root = module.getWindow().getDecorView();

        AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.button_flgl)));
        AppRun.settle(() -> AppRun.shownPopup() != null, 100);
        AppRun.tapRow(AppRun.shownPopup().getContentView(), SkinFacade.getSkinString(R.string.button_flpx));
        View words = AppRun.find(root, "Words");
        while (words.findViewById(R.id.index_btn) == null) {
            words = (View) words.getParent();
        }
        AppRun.tap(words.findViewById(R.id.index_btn));
        Dialog place = AppRun.shownDialog();
        assertNotNull("the sort asks for the place", place);
        ((EditText) place.findViewById(R.id.dialog_input_edit)).setText("1 ");
        AppRun.tap(place.findViewById(R.id.dialog_input_accept));
        AppRun.settle(() -> StandIn.store().collection("bookCategories").get("603").get("index").getAsInt() == 0, 100);
        assertEquals("Words is the first category", 0, StandIn.store().collection("bookCategories").get("603").get("index").getAsInt());
        assertFalse("the module stays open", module.isFinishing());
    }

    /** In the same module the head teacher renames a category (the manage menu's rename, then the tab's pen): the tab shows the new name. */
    @Test
    public void aHeadTeacherRenamesAnOwnModulesCategory() throws Exception {
        Activity module = phonicsModule();
        View root = module.getWindow().getDecorView();

        BooksAndMaterialsTest.manage(root, R.string.button_xglm);
        BooksAndMaterialsTest.tapTabButton(root, "Sounds", R.id.edit_title_btn);
        Dialog name = AppRun.shownDialog();
        assertNotNull("the rename asks for the name", name);
        ((EditText) name.findViewById(R.id.dialog_input_edit)).setText("Vowels");
        AppRun.tap(name.findViewById(R.id.dialog_input_accept));
        AppRun.settle(() -> AppRun.find(root, "Vowels") != null, 100);

        assertEquals("Vowels", StandIn.store().collection("bookCategories").get("602").get("title").getAsString());
        assertTrue(AppRun.texts(root), AppRun.find(root, "Vowels") != null);
        assertFalse("the module stays open", module.isFinishing());
    }
}
