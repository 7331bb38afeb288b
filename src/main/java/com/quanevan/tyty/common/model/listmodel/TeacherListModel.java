/*
 * Pages through the members of one group via socialMemberService.getGroupUsers and hands the
 * response's users list to the receiver. The createTeacherModel factory picks the adminAndTeacher
 * query and the teacher-loading title, while the public constructor lets callers choose both.
 */
package com.quanevan.tyty.common.model.listmodel;

import android.content.Context;

import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;

import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class TeacherListModel
        extends ListModel<UserListResponse, SUser>
        implements DataRequester<SUser>
        {

    private eGroupQueryType queryType;
    private String groupId;

    /**
     * Returns the model typed as DataRequester, so callers see only onRequesterData.
     */
    public static DataRequester<SUser> createTeacherModel(Context context, String groupId) {
        return new TeacherListModel(context, groupId, eGroupQueryType.adminAndTeacher, SkinFacade.getSkinString(R.string.message_tst_get_teacher_data));
    }

    public TeacherListModel(Context context, String groupId, eGroupQueryType queryType, String title) {
        super(context, title);
        this.groupId = groupId;
        this.queryType = queryType;
    }

    @Override
    public void onRequesterData(int startIndex, int requestSize, ArrayReceiver<SUser> receiver){
        // groupId and queryType are fixed at construction; the fifth argument is null on every
        // request.
        Services.socialMemberService.getGroupUsers(groupId, queryType, startIndex, requestSize, null, createCallback(receiver));
    }

    @Override
    protected List<SUser> extractItems(UserListResponse rsp) {
        return rsp.users;
    }
}
