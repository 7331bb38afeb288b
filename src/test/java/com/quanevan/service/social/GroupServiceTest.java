package com.quanevan.service.social;

import static com.quanevan.service.common.ServiceRunnableTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import backend.StandIn;
import com.quanevan.common.app.AppContext;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.social.model.GetGroupResponse;
import com.quanevan.service.social.model.JoinClassResponse;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.StartupReader;
import com.quanevan.service.user.model.StartupResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** Taking a learner out of a class (class member management) through GroupService, against the stand-in. */
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class GroupServiceTest {

    @Before
    public void setUp() throws Exception {
        StandIn stand = StandIn.start(0, new File("stubs/backend/seed.json"));
        Context context = RuntimeEnvironment.getApplication();
        Handler handler = new Handler(Looper.getMainLooper());
        AppContext.instance.init(context, handler);
        AppContext.instance.setStarted(true);
        Services.init(context, handler);
        ServiceLocator.reset("http://127.0.0.1:" + stand.port() + "/");
        StartupResponse startup = call(Services.userService::getStartup);
        ServiceLocator.loadStartup(new StartupReader(startup));
        AuthResponse auth = call(cb -> Services.userService.login(true, "teacher01", "teacher123", cb));
        // Every later call in the test goes out with the token stored here.
        ServiceLocator.appContext.userConfig.token = auth.token;
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    private int learners(String groupId) throws Exception {
        // Asks only for groupMember users, as page 0 with up to 100 entries, so the count is exact
        // only for classes with at most 100 learners.
        UserListResponse list = call(cb -> Services.socialMemberService.getGroupUsers(groupId, eGroupQueryType.groupMember, 0, 100, null, cb));
        return list.users.size();
    }

    @Test
    public void aRemovedLearnerLeavesTheClass() throws Exception {
        GetGroupResponse created = call(cb -> Services.socialMemberService.createGroupWithCode("Class A", "", "A1", cb));
        // The new class's id is read from the top-level groupId when it is present, and otherwise
        // from the nested group.
        String groupId = created.groupId != null ? created.groupId : created.group.id;
        JoinClassResponse joined = call(cb -> Services.socialMemberService.addUserToClass(groupId, "10003", cb));
        assertTrue(joined.isSucess());
        // After one add, exactly one learner is counted.
        assertEquals(1, learners(groupId));

        BaseResponse removed = call(cb -> Services.socialMemberService.removeUser(groupId, "10003", "moved", cb));
        assertTrue(removed.isSucess());
        assertEquals(0, learners(groupId));
        // 10003 is no longer a member, so a second removal must be refused.
        BaseResponse again = call(cb -> Services.socialMemberService.removeUser(groupId, "10003", "moved", cb));
        assertFalse(again.isSucess());
    }
}
