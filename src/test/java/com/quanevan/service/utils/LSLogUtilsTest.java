package com.quanevan.service.utils;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quanevan.common.app.AppContext;
import com.quanevan.service.common.Services;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Logs that always go to the Ali log service, with texts the app builds from what it was told. */
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class LSLogUtilsTest {

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        Handler handler = new Handler(Looper.getMainLooper());
        AppContext.instance.init(context, handler);
        Services.init(context, handler);
    }

    @Test
    public void aMessageWithAPercentSignIsLoggedWithoutArgs() {
        // A server's message or a file name put into the text, as EvaluateRecordUploader and ContinueRecordHelper do.
        LSLogUtils.logicError("Upload", "disk 100% full");
        LSLogUtils.evaluate("上传测评XML: " + "saved to /sdcard/a%2Fb.xml");
        // With args the text is still a format.
        LSLogUtils.logicError("BVStoryLesson", "version: %d", 3);
    }
}
