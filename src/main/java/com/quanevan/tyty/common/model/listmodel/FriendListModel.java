/*
 * Pages through friends. Each page request calls the social topic service's listFriends with the
 * start index and page size. The ListModel callback then either passes the response's users list
 * to the receiver or reports a failure labelled with the friend-loading message.
 */
package com.quanevan.tyty.common.model.listmodel;

import android.content.Context;

import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;

import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class FriendListModel
        extends ListModel<UserListResponse, SUser>
        implements DataRequester<SUser> {

    public FriendListModel(Context context) {
        super(context, SkinFacade.getSkinString(R.string.message_tst_get_friend));
    }

    @Override
    public void onRequesterData(int startIndex, int requestSize, ArrayReceiver<SUser> receiver){
        Services.socialTopicService.listFriends(startIndex, requestSize,createCallback(receiver));
    }

    @Override
    protected List<SUser> extractItems(UserListResponse rsp) {
        return rsp.users;
    }
}
