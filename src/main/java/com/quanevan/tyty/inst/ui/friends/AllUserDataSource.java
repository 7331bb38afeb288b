/*
 * Supplies pages of all users and nickname search results from the user service to an
 * ArrayReceiver, with ErrorToaster handling any failure. Both paths pass the receiver either the
 * user array or null with a ServiceResult describing the failure. Search hits are also written to
 * the disk cache before they are delivered.
 */
package com.quanevan.tyty.inst.ui.friends;

import android.app.Activity;

import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eFindUserOption;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.user.model.FindUsersResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class AllUserDataSource implements UserDataSource {
    /**
     * Used only as the context ErrorToaster needs to report a failed call on this screen.
     */
    private Activity activity;

    public AllUserDataSource(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void loadPage(int offset, int count, final ArrayReceiver<SUser> result) {
        Services.userService.listUsers(offset, count, new ResponseCallback() {
            @Override
            public void onFinish(Object data, Exception e) {
                // The cast expects the service to deliver a UserListResponse; the response and
                // exception are both passed on, so a failed call is still decided in
                // handleResponse.
                handleResponse((UserListResponse) data, e);
            }

            public void handleResponse(UserListResponse userListParser, Exception exception) {
                // On success the receiver gets the users plus a ServiceResult built from the
                // response; otherwise it gets null and a ServiceResult wrapping both response and
                // exception, so it can tell a failed load from an empty page.
                if (ErrorToaster.handleResult(activity, userListParser, exception, SkinFacade.getSkinString(R.string.message_tst_get_data))) {
                    result.receiveArray(userListParser.users, new ServiceResult(userListParser));
                } else {
                    result.receiveArray(null, new ServiceResult(userListParser, exception));
                }
            }
        });
    }

    @Override
    public void searchUsers(String matchString, final ArrayReceiver<SUser> result) {
        // A null or empty keyword returns without calling the service, so the receiver is never
        // called in that case.
        if (matchString != null && !matchString.isEmpty()) {
            Services.userService.findUsers(eFindUserOption.nickname, matchString,  new ResponseCallback() {
                @Override
                public void onFinish(Object data, Exception e) {
                    handleResponse((FindUsersResponse) data, e);
                }
                public void handleResponse(FindUsersResponse findUserResponse, Exception exception) {
                    if (ErrorToaster.handleResult(activity, findUserResponse, exception, SkinFacade.getSkinString(R.string.message_tst_search_user))) {
                        // The null check only protects cacheUsers; a null list is still passed to
                        // the receiver as a successful result.
                        if (findUserResponse.users != null){
                            AppGlobals.runtimeConfig.diskCache.cacheUsers(findUserResponse.users);
                        }
                        // Unlike loadPage, a successful search passes null rather than a
                        // ServiceResult.
                        result.receiveArray(findUserResponse.users, null);
                    } else {
                        result.receiveArray(null, new ServiceResult(findUserResponse, exception));
                    }
                }
            });
        }
    }

}
