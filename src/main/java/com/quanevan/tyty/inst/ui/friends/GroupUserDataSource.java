/*
 * Loads the members of one group, page by page, from the member service, filtered by the query
 * type given at construction, and searches users by nickname through the group info service.
 * Results go to an ArrayReceiver: the user array with no error on success, or null with a
 * ServiceResult after ErrorToaster has handled the failure. Search hits are written to the disk
 * cache before delivery.
 */
package com.quanevan.tyty.inst.ui.friends;

import android.app.Activity;

import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eFindUserOption;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class GroupUserDataSource implements UserDataSource {
    /**
     * The group id and query type are fixed in the constructor and sent with every page request.
     */
    private String groupId;
    private eGroupQueryType queryType;
    private Activity activity;

    public GroupUserDataSource(Activity activity, String groupId, eGroupQueryType queryType) {
        this.activity = activity;
        this.groupId = groupId;
        this.queryType = queryType;
    }

    @Override
    public void loadPage(int offset, int count, final ArrayReceiver<SUser> result) {
        // The offset and count are passed through to the service unchanged.
        Services.socialMemberService.getGroupUsers(groupId, queryType, offset, count, null, new ResponseCallback() {
            @Override
            public void onFinish(Object data, Exception e) {
                handleResponse((UserListResponse) data, e);
            }

            public void handleResponse(UserListResponse userListParser, Exception exception) {
                if (ErrorToaster.handleResult(activity, userListParser, exception, SkinFacade.getSkinString(R.string.message_tst_get_data))) {
                    // Unlike AllUserDataSource, a successful page carries no ServiceResult.
                    result.receiveArray(userListParser.users, null);
                } else {
                    result.receiveArray(null, new ServiceResult(userListParser, exception));
                }
            }
        });
    }

    @Override
    public void searchUsers(String matchString, final ArrayReceiver<SUser> result) {
        // A null or empty keyword returns without a call, and the receiver is never invoked.
        if (matchString != null && !matchString.isEmpty()) {
            // The search passes fixed values 0 and 100 and does not send the group id or query
            // type.
            Services.socialGroupInfoService.findUsers(eFindUserOption.nickname, matchString, 0, 100, new ResponseCallback() {
                @Override
                public void onFinish(Object data, Exception e) {
                    handleResponse((UserListResponse) data, e);
                }

                public void handleResponse(UserListResponse findUserResponse, Exception exception) {
                    if (ErrorToaster.handleResult(activity, findUserResponse, exception, SkinFacade.getSkinString(R.string.message_tst_search_user))) {
                        // The null check only protects cacheUsers; a null list still reaches the
                        // receiver as a success.
                        if (findUserResponse.users != null) {
                            AppGlobals.runtimeConfig.diskCache.cacheUsers(findUserResponse.users);
                        }
                        result.receiveArray(findUserResponse.users, null);
                    } else {
                        result.receiveArray(null, new ServiceResult(findUserResponse, exception));
                    }
                }
            });
        }
    }

}
