package com.quanevan.service.message;

import static com.quanevan.service.common.ServiceRunnableTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quanevan.common.app.AppContext;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.message.model.MessageDotsResponse;
import com.quanevan.service.message.model.MessageResponse;
import com.quanevan.service.message.model.UnReadMsgResponse;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.user.model.AuthResponse;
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
import java.util.Collections;

/** Red dots and the message centre through MessageService, against the backend stand-in. */
// The plain Application: these tests exercise the service/common layer, not the app's start.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
    private String userId;

    @Before
    public void setUp() throws Exception {
        backend.StandIn stand = backend.StandIn.start(0, new File("stubs/backend/seed.json"));
        Context context = RuntimeEnvironment.getApplication();
        Handler handler = new Handler(Looper.getMainLooper());
        AppContext.instance.init(context, handler);
        AppContext.instance.setStarted(true);
        Services.init(context, handler);
        ServiceLocator.reset("http://127.0.0.1:" + stand.port() + "/");
        StartupResponse startup = call(Services.userService::getStartup);
        ServiceLocator.loadStartup(new StartupReader(startup));
        AuthResponse auth = call(cb -> Services.userService.login(true, "student01", "student123", cb));
        ServiceLocator.appContext.userConfig.token = auth.token;
        userId = auth.user.userId;
    }

    @After
    public void tearDown() {
        backend.StandIn.stop();
    }

    @Test
    public void aClassNoticeShowsAsDotAndUnreadMessageUntilSeen() throws Exception {
        // A teacher's class notice, as the part that stores notices reports it.
        backend.MessageApi.post(backend.StandIn.store(), userId, "class_notice", null, "othersNotice", "teacher", "Bring your book tomorrow");

        MessageDotsResponse dots = call(Services.messageService::getMessageDots);
        assertEquals(1, dots.dots.size());
        assertEquals(eDotType.class_notice, dots.dots.get(0).dotType);
        UnReadMsgResponse unread = call(Services.messageService::getUnreadCounts);
        assertEquals(1, unread.otherInfoCount);
        assertEquals(0, unread.workcellCount);

        MessageResponse messages = call(cb -> Services.messageService.fetchMessages(0, 10, "othersNotice", "all", cb));
        assertEquals(1, messages.messages.size());
        assertEquals("Bring your book tomorrow", messages.messages.get(0).content);

        BaseResponse read = call(cb -> Services.messageService.markAsRead("othersNotice", messages.messages.get(0).id, cb));
        assertTrue(read.isSucess());
        assertEquals(0, ((UnReadMsgResponse) call(Services.messageService::getUnreadCounts)).otherInfoCount);

        call(cb -> Services.messageService.clearMessageDots(Collections.singletonList(dots.dots.get(0).id), cb));
        assertTrue(((MessageDotsResponse) call(Services.messageService::getMessageDots)).dots.isEmpty());
    }
}
