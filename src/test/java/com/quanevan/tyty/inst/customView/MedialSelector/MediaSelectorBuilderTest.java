/*
 * Drives the image and video pickers through the app, with DeviceMedia answering MediaStore
 * queries from rows that the tests add through addMedia, each row pointing at a real file in app
 * storage. Two tests start from the school-moment editor through publishAndTapAdd and count the
 * items its list shows; the others call MediaSelectorBuilder directly on the home screen and read
 * its callback. openPickerFrom only peeks at the started intent, so tests that finish a pick later
 * take that same intent with getNextStartedActivity and pass it to returnResult, which delivers
 * the choice back. ROWS is static, so setUp clears it before every test.
 */
package com.quanevan.tyty.inst.customView.MedialSelector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.activity.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import solid.ren.skinlibrary.apply.SkinFacade;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The media pickers, opened from the school-moment editor's add button (shooting opens the camera), list the device's media (MediaStore)
 * and hand the chosen files back to the editor, with the pictures' thumbnails; the caller's count limit holds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaSelectorBuilderTest {

    /** The device's media store: rows of files that exist, by kind ("video" or "images"). */
    public static class DeviceMedia extends ContentProvider {
        /**
         * Rows are keyed by kind, the second segment of the queried URI path; LinkedHashMap and
         * ArrayList keep the order rows were added, which is the order query returns them in.
         * Being static, rows outlive a test unless cleared.
         */
        public static final Map<String, List<Map<String, Object>>> ROWS = new LinkedHashMap<>();

        /** The device holds one song, a file of this name, titled so and as long as the media player plays it. */
        public static void song(String name, String title, int durationMs) throws Exception {
            // The file is real but holds only three bytes; the song's length comes from the media
            // player info set at the end, not from the file.
            File song = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
            Files.write(song.toPath(), new byte[]{1, 2, 3});
            Map<String, Object> row = new LinkedHashMap<>();
            row.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
            row.put(MediaStore.Audio.Media.TITLE, title);
            row.put(MediaStore.Audio.Media.DURATION, durationMs);
            row.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
            row.put(MediaStore.Audio.Media.SIZE, 2000000);
            row.put(MediaStore.Audio.Media.DATA, song.getAbsolutePath());
            // Clears every kind first, so after this call the store holds this one song and no
            // pictures or videos.
            ROWS.clear();
            ROWS.computeIfAbsent("audio", k -> new ArrayList<>()).add(row);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // Registers the provider again after the reset, under the media authority that
            // MediaStore queries use.
            Robolectric.setupContentProvider(DeviceMedia.class, "media");
            // Every source the player opens reports durationMs, matching the row's DURATION
            // column.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded; there is nothing else to set up.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String kind = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";
            // An unknown kind answers with an empty cursor rather than null.
            List<Map<String, Object>> rows = ROWS.getOrDefault(kind, new ArrayList<>());
            // With no projection, the cursor has the three columns that addMedia fills.
            String[] columns = projection != null ? projection
                    : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.Video.Media.DURATION};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Map<String, Object> row : rows) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    // A column the row lacks, or holds as null, comes back as null in the cursor,
                    // like a store row without a path.
                    values[i] = row.get(columns[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * The provider only answers queries: getType, insert, delete and update change nothing and
         * return null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The teacher's home screen, set in setUp; every test opens its pickers from it or from the
     * editor it leads to.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> { });
        // Cleared before the provider and the screen start, so no rows from an earlier test reach
        // this test's queries.
        DeviceMedia.ROWS.clear();
        // Storage is set mounted and the provider registered before mainScreen, so both are in
        // place from the app's first query.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        main = (MainActivity) AppRun.mainScreen("teacher01", "teacher123");
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    /**
     * Writes a file with this name into the app's files directory, records it under kind and
     * returns its absolute path, which tests compare with what the picker hands back.
     */
    private static String addMedia(String kind, String name, String mime, long durationMs) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        if (mime.startsWith("image/")) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // A real 8x6 PNG, so the decoded thumbnail has the size isPicture looks for.
                Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } else {
            // Non-image files hold three bytes; what the app learns of them comes from the
            // metadata registered for their path.
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            // What the device's decoder reads of the video: its length, size and middle frame.
            ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
            ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "8");
            ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "6");
            // Frame times are in microseconds, so a 30_000 ms clip gets its frame at 30_000 * 1000
            // / 2 = 15_000_000, its middle.
            ShadowMediaMetadataRetriever.addFrame(file.getAbsolutePath(), durationMs * 1000 / 2, Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888));
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        // Pictures get a duration of 0.
        row.put(MediaStore.Video.Media.DURATION, durationMs);
        DeviceMedia.ROWS.computeIfAbsent(kind, k -> new ArrayList<>()).add(row);
        return file.getAbsolutePath();
    }

    private static GridView grid(Activity picker) {
        return picker.findViewById(R.id.media_select_grid);
    }

    /** The 8x6 picture of the device's media, not a placeholder. */
    private static boolean isPicture(ImageView view) {
        // Both sides must match: a bitmap of another size is a placeholder, and a drawable that is
        // not a bitmap is not yet a picture.
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 8
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight() == 6;
    }

    /** The teacher's school-moment editor, opened from the home screen's moments card; its add button tapped. */
    private Activity publishAndTapAdd() throws Exception {
        // Each activity in the chain is started by hand from the intent its caller recorded.
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Moments"));
        Activity moments = AppRun.start(shadowOf(main).getNextStartedActivity());
        AppRun.settle(() -> false, 10);
        AppRun.tap(AppRun.find(moments.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_create_moment)));
        Activity publish = AppRun.start(shadowOf(moments).getNextStartedActivity());
        publish.findViewById(R.id.publish_content_add).performClick();
        // Returns once a dialog is showing; which picker opens depends on the label the test
        // touches in it.
        AppRun.settle(() -> AppRun.shownDialog() != null, 100);
        return publish;
    }

    /** Starts the picker the editor asked for and waits until its grid shows the media. */
    private Activity openPickerFrom(Activity caller, Class<?> type) throws Exception {
        // Peeking leaves the intent queued, so the test can take it with getNextStartedActivity
        // when the result goes back.
        Intent open = shadowOf(caller).peekNextStartedActivity();
        assertNotNull("the picker opened", open);
        // Compares class names, so a wrong picker fails here and not at the grid lookup.
        assertEquals(type.getName(), open.getComponent().getClassName());
        Activity picker = AppRun.start(open);
        // The grid fills only after the query, so the wait lasts until it has a first cell.
        AppRun.settle(() -> grid(picker).getChildCount() > 0, 100);
        return picker;
    }

    private static int shownItems(Activity publish) {
        // Counts the child views of the editor's horizontal list, one for each held media item.
        return ((RecyclerView) publish.findViewById(R.id.publish_h_list)).getChildCount();
    }

    @Test
    public void pictureChosenFromTheAlbumJoinsTheMoment() throws Exception {
        addMedia("images", "a.png", "image/png", 0);
        addMedia("images", "b.png", "image/png", 0);
        Activity publish = publishAndTapAdd();
        // Touching the photo label leads the editor to start the image picker.
        AppRun.touch(AppRun.shownDialog().getWindow().getDecorView(), main.getString(R.string.select_media_photo_label));

        Activity picker = openPickerFrom(publish, ImageSelectorActivity.class);
        // Both PNG rows are listed, in the order the rows were added.
        assertEquals("the album's two pictures are shown", 2, grid(picker).getChildCount());
        // The grid may lay its cells out again while the picture loads: the first cell is read afresh.
        AppRun.settle(() -> isPicture(grid(picker).getChildAt(0).findViewById(R.id.media_cell_thumbnail)), 100);
        ImageView thumbnail = grid(picker).getChildAt(0).findViewById(R.id.media_cell_thumbnail);
        assertTrue("the cell shows the picture itself", isPicture(thumbnail));
        AppRun.tapRowOf(thumbnail);
        picker.findViewById(R.id.media_select_confirm).performClick();
        // The intent taken here is the one openPickerFrom peeked at.
        AppRun.returnResult(picker, publish, shadowOf(publish).getNextStartedActivity());
        AppRun.settle(() -> shownItems(publish) > 0, 100);

        assertEquals("the moment holds the picture", 1, shownItems(publish));
    }

    @Test
    public void shootingOpensTheCameraAndAVideoFromTheAlbumJoinsTheMoment() throws Exception {
        addMedia("video", "recital.mp4", "video/mp4", 30_000);
        // Both permissions are granted before the shooting label is touched; waitForNext then
        // returns the intent that shooting starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity publish = publishAndTapAdd();
        AppRun.touch(AppRun.shownDialog().getWindow().getDecorView(), main.getString(R.string.select_media_shoot_label));
        Intent shoot = AppRun.waitForNext(publish);
        assertNotNull("shooting opened nothing", shoot);
        // Only the camera intent is checked; the camera activity itself is never started.
        assertEquals(CameraActivity.class.getName(), shoot.getComponent().getClassName());

        // The add button is pressed again for a second choice, this time the video picker.
        publish.findViewById(R.id.publish_content_add).performClick();
        AppRun.settle(() -> AppRun.dialogShowing(main.getString(R.string.select_media_video_label)) != null, 100);
        AppRun.touch(AppRun.dialogShowing(main.getString(R.string.select_media_video_label)).getWindow().getDecorView(), main.getString(R.string.select_media_video_label));
        Activity picker = openPickerFrom(publish, VideoSelectActivity.class);
        AppRun.tapRowOf(grid(picker).getChildAt(0));
        AppRun.returnResult(picker, publish, shadowOf(publish).getNextStartedActivity());
        AppRun.settle(() -> shownItems(publish) > 0, 100);
        assertEquals("the moment holds the video", 1, shownItems(publish));
    }

    @Test
    public void chosenVideoReturnsToTheCaller() throws Exception {
        // 30_000 ms is half a minute and 5 * 60_000 = 300_000 ms is five minutes; with
        // setMaxDuration(1) the first is within the one-minute limit and the second is over it.
        String shortClip = addMedia("video", "recital.mp4", "video/mp4", 30_000);
        addMedia("video", "concert.mp4", "video/mp4", 5 * 60_000);
        String[] picked = new String[1];
        MediaSelectorBuilder.create().setMaxDuration(1).pickVideo(main, path -> picked[0] = path);

        Activity picker = openPickerFrom(main, VideoSelectActivity.class);
        assertEquals("only the video within the one-minute limit is offered", 1, grid(picker).getChildCount());
        AppRun.tapRowOf(grid(picker).getChildAt(0));
        AppRun.returnResult(picker, main, shadowOf(main).getNextStartedActivity());

        // The callback gets the absolute path that addMedia returned for the short clip.
        assertEquals(shortClip, picked[0]);
    }

    @Test
    public void albumRowWithoutAFileLeavesTheOtherPicturesShown() throws Exception {
        // The newest row of the album has no file path (a row the media store has not filled in).
        Map<String, Object> row = new LinkedHashMap<>();
        // The row has a null path; added before a.png, it is the first row the query returns.
        row.put(MediaStore.MediaColumns.DATA, null);
        row.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        DeviceMedia.ROWS.computeIfAbsent("images", k -> new ArrayList<>()).add(row);
        addMedia("images", "a.png", "image/png", 0);
        MediaSelectorBuilder.create().pickImages(main, paths -> { });

        Activity picker = openPickerFrom(main, ImageSelectorActivity.class);
        // The row without a path is dropped while the grid still lists the one real picture.
        assertEquals("the album's one picture is shown", 1, grid(picker).getChildCount());
    }

    @Test
    public void imagePickerStopsAtTheFreeCount() throws Exception {
        String first = addMedia("images", "a.png", "image/png", 0);
        addMedia("images", "b.png", "image/png", 0);
        List<String> picked = new ArrayList<>();
        // Three allowed, two already held by the caller: one more.
        MediaSelectorBuilder.create().setMaxFileNum(3).setHasFileNum(2).pickImages(main, picked::addAll);

        Activity picker = openPickerFrom(main, ImageSelectorActivity.class);
        assertEquals(2, grid(picker).getChildCount());
        // Toasts are counted before the taps, so only a toast raised by this selection changes the
        // comparison.
        int toasts = ShadowToast.shownToastCount();
        AppRun.tapRowOf(grid(picker).getChildAt(0));
        // 3 - 2 = 1 free slot: the first tap fills it, and this second tap is refused with one
        // toast.
        AppRun.tapRowOf(grid(picker).getChildAt(1));
        assertEquals("the second image is refused", toasts + 1, ShadowToast.shownToastCount());
        picker.findViewById(R.id.media_select_confirm).performClick();
        AppRun.returnResult(picker, main, shadowOf(main).getNextStartedActivity());

        // Only the first picture's path reaches the callback, the one addMedia returned for a.png.
        assertEquals(List.of(first), picked);
    }
}
