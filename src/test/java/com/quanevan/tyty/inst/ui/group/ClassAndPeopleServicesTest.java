package com.quanevan.tyty.inst.ui.group;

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
import com.quanevan.service.social.model.FriendRequestResponse;
import com.quanevan.service.social.model.GetGroupResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.JoinClassResponse;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.WarningResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.SUserTimeArgu;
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
import java.time.LocalDate;

/**
 * Jobs 13, 16, 19 and 61 through the calls their screens make (GroupService, FriendApi,
 * TransactionService), against the backend stand-in. The screens themselves wait on the lower
 * layers (see /work/notes/README-people.md).
 */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class ClassAndPeopleServicesTest {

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
    }

    @After
    public void tearDown() {
        backend.StandIn.stop();
    }

    private String logIn(String username, String password) throws Exception {
        AuthResponse auth = call(cb -> Services.userService.login(true, username, password, cb));
        ServiceLocator.appContext.userConfig.token = auth.token;
        return auth.user.userId;
    }

    /** Creates a class as teacher01 (ClassListLoader.createClass) and adds student01 to it. */
    private String classWithStudent(String studentId) throws Exception {
        logIn("teacher01", "teacher123");
        GetGroupResponse created = call(cb -> Services.socialMemberService.createGroupWithCampus("Class 1A", "Class 1A", "1001", null, cb));
        assertTrue(created.isSucess());
        JoinClassResponse joined = call(cb -> Services.socialMemberService.addUserToClass(created.groupId, studentId, cb));
        assertTrue(joined.isSucess());
        return created.groupId;
    }

    @Test
    public void job13_aStudentsClassListShowsTheClassHeWasAddedTo() throws Exception {
        String studentId = logIn("student01", "student123");
        classWithStudent(studentId);

        logIn("student01", "student123");
        GroupsResponse mine = call(cb -> Services.socialMemberService.getMyGroups(eGroupType.inst_class, 0, 19, cb));
        assertEquals(1, mine.groups.size());
        assertEquals("Class 1A", mine.groups.get(0).title);
        assertEquals(1, mine.groups.get(0).studentCount);
    }

    @Test
    public void job16_theMemberListsSplitStudentsFromTeachers() throws Exception {
        String studentId = logIn("student01", "student123");
        String groupId = classWithStudent(studentId);

        UserListResponse students = call(cb -> Services.socialMemberService.getGroupUsers(groupId, eGroupQueryType.groupMember, 0, 19, null, cb));
        assertEquals(1, students.users.size());
        assertEquals(studentId, students.users.get(0).userId);
        UserListResponse staff = call(cb -> Services.socialMemberService.getGroupUsers(groupId, eGroupQueryType.adminAndTeacher, 0, 19, null, cb));
        assertEquals(1, staff.users.size());
        assertEquals("Teacher Zhao", staff.users.get(0).nickname);
    }

    @Test
    public void job19_anApprovedFriendRequestMakesBothFriends() throws Exception {
        String teacherId = logIn("teacher01", "teacher123");
        logIn("student01", "student123");
        assertTrue(((BaseResponse) call(cb -> Services.socialTopicService.requestFriend(teacherId, "hello", cb))).isSucess());

        logIn("teacher01", "teacher123");
        FriendRequestResponse requests = call(Services.socialTopicService::listFriendRequests);
        assertEquals(1, requests.reqList.size());
        assertEquals("Tom", requests.reqList.get(0).user.nickname);
        String requestId = requests.reqList.get(0).requestId;
        assertTrue(((BaseResponse) call(cb -> Services.socialTopicService.respondFriendRequest(requestId, "approve", cb))).isSucess());

        logIn("student01", "student123");
        UserListResponse friends = call(cb -> Services.socialTopicService.listFriends(0, 9, cb));
        assertEquals(1, friends.users.size());
        assertEquals(teacherId, friends.users.get(0).userId);
    }

    @Test
    public void job61_aStudentWhoseValidityEndsWithinTheThresholdIsWarned() throws Exception {
        String studentId = logIn("student01", "student123");
        logIn("admin01", "admin123");
        SUserTimeArgu validity = new SUserTimeArgu(studentId);
        validity.setEndDate(LocalDate.now().plusDays(10).toString());
        assertTrue(((BaseResponse) call(cb -> Services.userRoleService.submitUserTime(validity, cb))).isSucess());
        assertTrue(((BaseResponse) call(cb -> Services.socialMemberService.updateInstWarnValue("30", false, cb))).isSucess());

        WarningResponse within = call(cb -> Services.socialMemberService.getValidWarnUsers("1001", "30", 0, 19, cb));
        assertEquals(1, within.users.size());
        assertEquals("10", within.users.get(0).remainDays);
        WarningResponse outside = call(cb -> Services.socialMemberService.getValidWarnUsers("1001", "5", 0, 19, cb));
        assertTrue(outside.users.isEmpty());
    }
}
