/*
 * Checks contour drawing end to end for a learner of an art school. setUp makes the institution an
 * art school and gives learners the Contour module. The test opens the module, chooses the album
 * as the picture source and checks the album is asked to crop. A test picture of a black box on
 * white is listed through a media content provider and tapped, then the crop is confirmed. Results
 * are passed back from crop to album to contour, and the shown picture is checked. Tracing must
 * give the same width, a cleared inside and a kept left edge, and back returns to the picture
 * step.
 */
package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solid.ren.skinlibrary.apply.SkinFacade.getSkinString;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.crop.CropActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.ImageSelectorActivity;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelectorBuilderTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A learner of an art school opens contour drawing from the content centre; a picture from the album is
 * cropped and traced: the contour keeps the outline of a dark shape and clears its inside; going back shows the picture again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContourActivityTest {

    @Before
    public void setUp() throws Exception {
        // An art school whose learners have the contour module (set on the school's console).
        AppRun.startBackend(seed -> {
            // The institution's subject is set to art, and the contour module is given to the
            // student role under the title the test opens.
            AppRun.institution(seed).addProperty("subject", "art");
            AppRun.addModule(seed, "student", "contour", "Contour");
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    /** A 64x48 white picture with a black box from (16,12) to (48,36). */
    private static String picture() throws Exception {
        // The box fills x 16 to 47 and y 12 to 35, so the centre (32,24) lies inside it and its
        // left edge is at x 16.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint black = new Paint();
        black.setColor(Color.BLACK);
        canvas.drawRect(16, 12, 48, 36, black);
        // The PNG is written to the app's files folder, and its path becomes the DATA column of
        // the album row.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "box.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void albumPictureIsTraced() throws Exception {
        // openModule reaches the module from the main screen's Learn section by its title.
        Activity contour = AppRun.openModule(AppRun.mainScreen("student01", "student123"), "Learn", "Contour");
        assertEquals(ContourActivity.class, contour.getClass());

        View root = contour.getWindow().getDecorView();
        AppRun.tap(AppRun.find(root, contour.getString(R.string.title_xztp)));
        Dialog source = AppRun.shownDialog();
        assertNotNull("the picture source is asked", source);
        // The dialog's frame slides in before its buttons can be tapped.
        AppRun.settle(() -> AppRun.find(source.getWindow().getDecorView(), getSkinString(com.quanevan.tyty.common.R.string.button_bdtp)) != null, 100);
        AppRun.find(source.getWindow().getDecorView(), getSkinString(com.quanevan.tyty.common.R.string.button_bdtp)).performClick();
        // The source choice starts the album asynchronously, so the test waits for the recorded
        // intent.
        AppRun.settle(() -> shadowOf(contour).peekNextStartedActivity() != null, 100);
        Intent pick = shadowOf(contour).getNextStartedActivity();
        assertNotNull("the album opened", pick);
        assertEquals(ImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // The crop flag must be set, or the album would return without the crop step below.
        assertTrue("the album crops", pick.getBooleanExtra("canCrop", false));

        // The album lists the device's picture; the learner taps it and the crop's done.
        Map<String, Object> row = new HashMap<>();
        // The row holds the picture's path and PNG type, as the album reads them from the media
        // provider.
        row.put(MediaStore.MediaColumns.DATA, picture());
        row.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        MediaSelectorBuilderTest.DeviceMedia.ROWS.put("images", new ArrayList<>(List.of(row)));
        // Storage is marked mounted and the provider is registered under the media authority
        // before the album starts, so its grid can list the row.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaSelectorBuilderTest.DeviceMedia.class, "media");
        Activity album = AppRun.start(pick);
        GridView grid = album.findViewById(R.id.media_select_grid);
        AppRun.settle(() -> grid.getChildCount() > 0, 100);
        // Only one row is seeded, so the first grid child is the test picture.
        AppRun.tapRowOf(grid.getChildAt(0));
        Intent cropping = AppRun.waitForNext(album);
        assertEquals(CropActivity.class.getName(), cropping.getComponent().getClassName());
        Activity crop = AppRun.start(cropping);
        // Twenty rounds let the crop view lay itself out before done is pressed.
        AppRun.settle(() -> false, 20);
        crop.findViewById(R.id.crop_done).performClick();
        AppRun.settle(crop::isFinishing, 100);
        // Results go back in reverse order of starting: crop to album, then album to contour.
        AppRun.returnResult(crop, album, cropping);
        AppRun.returnResult(album, contour, pick);
        // list() gives null when the temp folder doesn't exist, so both null and empty pass.
        String[] cropped = new File(AppGlobals.runtimeConfig.tempPath).list();
        assertTrue("the original ratio gives the picture back as it is, no crop in the temp folder", cropped == null || cropped.length == 0);
        assertEquals(View.VISIBLE, contour.findViewById(R.id.step_two_layout).getVisibility());
        ImageView shown = contour.findViewById(R.id.single_iv);
        AppRun.settle(() -> shown.getDrawable() instanceof BitmapDrawable, 100);
        Bitmap picked = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // The centre of the shown bitmap must be black, as it lies inside the box; for the 64x48
        // picture that is (32,24).
        assertEquals("the picked picture is shown", Color.BLACK, picked.getPixel(picked.getWidth() / 2, picked.getHeight() / 2));

        AppRun.tap(AppRun.find(root, contour.getString(R.string.contour_trace)));
        // Tracing finishes asynchronously, shown by step three becoming visible.
        AppRun.settle(() -> contour.findViewById(R.id.step_three_layout).getVisibility() == View.VISIBLE, 100);
        assertEquals(View.VISIBLE, contour.findViewById(R.id.step_three_layout).getVisibility());
        Bitmap traced = ((BitmapDrawable) ((ImageView) contour.findViewById(R.id.single_iv)).getDrawable()).getBitmap();
        // The traced bitmap keeps the picture's 64 pixel width, so the pixel positions below match
        // the drawn box.
        assertEquals(64, traced.getWidth());
        // (32,24) lies inside the box, so the trace must have cleared it.
        assertEquals("the inside of the box is cleared", Color.TRANSPARENT, traced.getPixel(32, 24));
        boolean outline = false;
        // Pixels 13 to 18 on row 24 span the left edge at x 16 with three pixels' slack on each
        // side; any pixel there that is not transparent counts as the outline.
        for (int x = 13; x <= 18; x++) {
            outline |= traced.getPixel(x, 24) != Color.TRANSPARENT;
        }
        assertTrue("the box's left side is kept", outline);

        contour.findViewById(R.id.back_btn).performClick();
        // Back must show step two again and hide step three; the hidden step may be gone or
        // invisible.
        assertEquals("back returns to the picture", View.VISIBLE, contour.findViewById(R.id.step_two_layout).getVisibility());
        assertNotEquals(View.VISIBLE, contour.findViewById(R.id.step_three_layout).getVisibility());
    }
}
