package com.quanevan.inst.kids.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.HandlerThread;
import android.os.Environment;

import com.easemob.chat.EMChatManager;
import com.quanevan.common.Utils.scheduler.TaskScheduler;
import com.quanevan.common.app.AppContext;
import com.quanevan.common.config.PreferenceUtil;
import com.quanevan.common.db.sqllite.DatabaseManager;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.manager.CacheManager;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.activity.AppRun;
import com.sylanix.lib_common.base.click.ClickUtils;

import java.io.File;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import org.robolectric.TestLifecycleApplication;
import solid.ren.skinlibrary.loader.SkinManager;

/**
 * Robolectric starts this in place of the manifest's KidsApplication (its "Test" name rule): each
 * test starts the app as a new process would. Robolectric keeps static fields from one test to the
 * next, so the static preference cache (which holds the last test's session) is emptied first,
 * and the statics a new process would set afresh are set so.
 */
public class TestKidsApplication extends KidsApplication implements TestLifecycleApplication {
    @Override
    public void onCreate() {
        clearPreferenceCache();
        // The skin library's loaded packages (a language the last test chose) go with the process too.
        SkinManager.getInstance().clearSkins();
        // The storage root, built at class load, and the click guards' last taps (the app's, the reading library's) are
        // this process's too.
        StorageDirs.rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tyty_inst" + File.separator;
        try {
            Field lastClick = AppHelper.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0);
            Field libraryClick = ClickUtils.class.getDeclaredField("lastClickTime");
            libraryClick.setAccessible(true);
            libraryClick.setLong(null, Long.MIN_VALUE / 2);
            // The chat store's event listeners (the last start's reminder, its open chats) go with the process; the
            // conversations stay, as the chat SDK's database does.
            Field chatListeners = EMChatManager.class.getDeclaredField("listeners");
            chatListeners.setAccessible(true);
            synchronized (EMChatManager.getInstance()) {
                ((Map<?, ?>) chatListeners.get(EMChatManager.getInstance())).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The services that umeng push's accs binds are declared in its AAR's manifest, which the build doesn't
        // merge: as on a device without them, they can't be bound (Robolectric would connect to a nameless one).
        for (String service : new String[]{"com.taobao.accs.ChannelService", "com.taobao.accs.data.MsgDistributeService",
                "com.taobao.accs.Service", "org.android.agoo.accs.AgooService", "org.android.agoo.client.MessageReceiverService",
                "com.taobao.agoo.AgooStartActivityService", "com.taobao.taobao.TaobaoIntentService", "com.umeng.message.UmengIntentService",
                "com.umeng.message.UmengMessageIntentReceiverService", "com.umeng.message.UmengMessageCallbackHandlerService",
                "com.umeng.message.UmengDownloadResourceService", "com.umeng.message.XiaomiIntentService"}) {
            shadowOf(this).declareComponentUnbindable(new ComponentName(getPackageName(), service));
        }
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /**
     * Every test ends with nothing of its app running on, however it stopped the stand-in: a request still answered
     * after the test would run in the next test's app.
     */
    @Override
    public void afterTest(Method method) {
        try {
            AppRun.endApp();
            endProcess();
        } catch (InterruptedException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ends what the app's start opened for its process, which a process's end would close: the scheduler's and the
     * cache manager's endless threads (they would run the last start's tasks and keep its app alive), the file
     * logger's thread and the database. Otherwise one of each per test piled up over the whole fork.
     */
    private static void endProcess() throws ReflectiveOperationException {
        if (AppContext.instance.taskRunner != null) {
            stopLoop(TaskScheduler.class, "thread", AppContext.instance.taskRunner);
        }
        if (AppGlobals.cacheManager != null) {
            stopLoop(CacheManager.class, "worker", AppGlobals.cacheManager);
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && "FileLogger".equals(thread.getName())) {
                ((HandlerThread) thread).quit();
            }
        }
        if (AppGlobals.database != null) {
            Field helperField = DatabaseManager.class.getDeclaredField("helper");
            helperField.setAccessible(true);
            SQLiteOpenHelper helper = (SQLiteOpenHelper) helperField.get(AppGlobals.database);
            if (helper != null) {
                helper.close();
            }
        }
    }

    /** Stops the thread in the given field: its loop goes on through an interrupt. */
    @SuppressWarnings({"deprecation", "removal"})
    private static void stopLoop(Class<?> owner, String field, Object instance) throws ReflectiveOperationException {
        Field threadField = owner.getDeclaredField(field);
        threadField.setAccessible(true);
        Thread thread = (Thread) threadField.get(instance);
        if (thread != null) {
            // The app's crash handler isn't to report the stop.
            thread.setUncaughtExceptionHandler((stopped, death) -> { });
            thread.stop();
        }
    }

    /**
     * Empties the app's static cache of preference files, which goes with the process. Tests under
     * another Application call it when they stop, so the next test doesn't inherit their session.
     */
    public static void clearPreferenceCache() {
        try {
            Field cache = PreferenceUtil.class.getDeclaredField("preferencesCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
