package com.sylanix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brilator.abcreadingbook.GlideImageLoader;
import com.sylanix.api.commonapi.IApiCallback;
import com.sylanix.businesslib.data.ApiResponse;
import com.sylanix.businesslib.data.AppDataStore;
import com.sylanix.businesslib.data.UserEntity;
import com.sylanix.library.R;
import com.sylanix.library.mvp.bookactive.BookActiveActivity;
import com.sylanix.library.mvp.bookpreview.BookPreviewActivity;
import com.sylanix.library.mvp.bookreadfollow.BookReadFollowActivity;
import com.sylanix.library.mvp.libraryentrance.repository.EntranceModel;
import com.sylanix.library.mvp.libraryentrance.view.LibraryEntranceActivity;
import com.sylanix.library.mvp.libraryentrance.view.LibraryEntranceSimpleFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * The reading library as a host app uses it (ABCLibraryApi), against the backend stand-in. A plain
 * Application stands for the host: the library is set up by the calls a host makes, not by the app shell.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReadingLibraryTest {

    @Before
    public void setUp() throws Exception {
        backend.StandIn.start(backend.StandIn.configuredPort(), new File("stubs/backend/seed.json"));
        // As the host app sets the library up.
        ABCLibraryApi.init(RuntimeEnvironment.getApplication(), "app-id", "app-key");
        ABCLibraryApi.setImageStrategy(new GlideImageLoader());
    }

    @After
    public void tearDown() {
        backend.StandIn.stop();
    }

    /**
     * Job 42: the host opens the library; it loads the settings and books, signs in, shows the
     * shelf, and a tap on a book opens that book's page; its reading step shows the book's details
     * and starts the follow-reading.
     */
    @Test
    public void startLibraryOpensTheShelf() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ABCLibraryApi.startLibrary(host, reader("reader-42"));
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(LibraryEntranceActivity.class.getName(), intent.getComponent().getClassName());

        final LibraryEntranceActivity library = Robolectric.buildActivity(LibraryEntranceActivity.class, intent).setup().visible().get();
        final View[] book = new View[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment shown = library.getSupportFragmentManager().findFragmentById(R.id.container);
                book[0] = findText(library.getWindow().getDecorView(), "My Cat");
                return shown instanceof LibraryEntranceSimpleFragment && book[0] != null;
            }
        });
        UserEntity user = AppDataStore.getUser();
        assertNotNull("signed in to the library", user);
        assertTrue(user.token != null && !user.token.isEmpty());
        assertTrue("the stand-in's books were stored", AppDataStore.getLibraryData().contains("My Cat"));
        assertNotNull("the shelf names a level", findText(library.getWindow().getDecorView(), "Level A"));

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ((View) book[0].getParent()).performClick();
        Intent open = shadowOf(library).getNextStartedActivity();
        assertEquals(BookActiveActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("101", open.getStringExtra("bookId"));

        final BookActiveActivity page = Robolectric.buildActivity(BookActiveActivity.class, open).setup().visible().get();
        waitFor(() -> page.findViewById(R.id.layout_center).getVisibility() == View.VISIBLE);
        assertEquals("My Cat", ((TextView) page.findViewById(R.id.tv_bookTitle)).getText().toString());
        page.findViewById(R.id.iv_book_read).performClick();
        Intent read = shadowOf(page).getNextStartedActivity();
        assertEquals(BookPreviewActivity.class.getName(), read.getComponent().getClassName());
        final BookPreviewActivity preview = Robolectric.buildActivity(BookPreviewActivity.class, read).setup().visible().get();
        waitFor(() -> findText(preview.getWindow().getDecorView(), "Theme: Home") != null);
        assertNotNull(findText(preview.getWindow().getDecorView(), "Words: 42"));
        preview.findViewById(R.id.layout_download).performClick();
        assertEquals(BookReadFollowActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }

    /** A card the server does not know is refused, so is a level's card on another level's screen; on its own it unlocks its level. */
    @Test
    public void cardUnlocksOnlyItsOwnLevel() throws Exception {
        assertTrue("signed in with no level", levelsOf("reader-43").isEmpty());
        for (String[] attempt : new String[][]{{"1", "NO-SUCH-CARD"}, {"1", "RAZ-B-0001"}}) {
            final Result result = new Result();
            ABCLibraryApi.getApiService().exchangeCode("reader-43", attempt[0], attempt[1], result);
            waitFor(result);
            assertNull("refused, not accepted", result.success);
            assertEquals("400", result.failCode);
        }
        assertTrue(levelsOf("reader-43").isEmpty());

        final Result result = new Result();
        ABCLibraryApi.getApiService().exchangeCode("reader-43", "2", "RAZ-B-0001", result);
        waitFor(result);
        assertEquals(Boolean.TRUE, result.success);
        assertEquals(2, levelsOf("reader-43").get(0).id);
    }

    /** An order is only recorded: no payment reaches the server, so its level stays locked. */
    @Test
    public void addedOrderStaysUnpaid() throws Exception {
        final Result result = new Result();
        ABCLibraryApi.getApiService().addOrder("reader-44", "2", "Level B", "1", "30", "ORDER-44", "2026-12-15", result);
        waitFor(result);
        assertEquals(Boolean.TRUE, result.success);
        assertTrue("the ordered level is not unlocked", levelsOf("reader-44").isEmpty());
    }

    private static UserData reader(String uid) {
        UserData user = new UserData();
        user.uid = uid;
        user.age = "7";
        user.grade = "1";
        user.client = "android";
        user.sex = "1";
        user.province = "P";
        user.city = "C";
        user.area = "A";
        return user;
    }

    /** The reader's levels as the library's sign-in reports them. */
    private static java.util.List<UserEntity.LevelListBean> levelsOf(String uid) throws Exception {
        AppDataStore.setUid(uid);
        final UserEntity[] user = new UserEntity[1];
        final boolean[] done = new boolean[1];
        new EntranceModel().login("7", "1", "android", "C", "A", "1", "P")
                .subscribe(new DisposableSubscriber<ApiResponse<UserEntity>>() {
                    @Override
                    public void onNext(ApiResponse<UserEntity> response) {
                        user[0] = response.data;
                    }

                    @Override
                    public void onError(Throwable t) {
                        done[0] = true;
                    }

                    @Override
                    public void onComplete() {
                        done[0] = true;
                    }
                });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
        assertNotNull(user[0]);
        return user[0].levelList;
    }

    private static final class Result implements IApiCallback, Callable<Boolean> {
        Boolean success;
        String failCode;

        @Override
        public void onApiSuccess() {
            success = true;
        }

        @Override
        public void onApiFail(String code, String msg) {
            failCode = code;
        }

        @Override
        public Boolean call() {
            return success != null || failCode != null;
        }
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
