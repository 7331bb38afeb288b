/*
 * Sends a list of items to the user's institution one at a time through addToCoursePublic, then
 * shows a success toast once the list has been walked. Each response callback records that item's
 * outcome and then starts the next item from the same iterator, so requests never overlap. Items
 * whose request fails are collected in a list.
 */
package com.quanevan.tyty.common.tools.share;

import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SchoolCourseShare implements ShareProvider {

    private List<ShareParamter> shareList;

    /**
     * Filled by doShare's per-item callback with each item whose request did not succeed.
     */
    private List<ShareParamter> failedShares = new ArrayList<>();

    public SchoolCourseShare(List<ShareParamter> shareList) {
        this.shareList = shareList;
    }

    @Override
    public int getShareType() {
        return R.drawable.ls_share_to_lesson;
    }

    @Override
    public String getLabel() {
        return SkinFacade.getSkinString(R.string.title_school_common_course);
    }

    @Override
    public void doShare(final BaseActivity activity) {
        // An empty list sends nothing and shows no toast.
        if (shareList.size() > 0) {
            shareSequentially(activity, shareList.iterator(), new ShareParamCallback() {
                @Override
                public void onShareResult(boolean success) {
                    // 结束分享动作
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_share_success), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onShareResult(boolean success, ShareParamter shareParamter) {
                    if (!success) {
                        failedShares.add(shareParamter);
                    }
                }

            });
        }
    }

    /**
     * Recursive: each response calls back into this method with the shared iterator. The
     * institution in the session must be non-null, because its id is read directly.
     */
    public void shareSequentially(final BaseActivity activity, final Iterator<ShareParamter> shareList, final ShareParamCallback callback) {

        // An exhausted or empty iterator goes straight to the final callback with true.
        if (shareList.hasNext()) {

            // Shown for each item and hidden in that item's response callback.
            AppGlobals.appState.loadingIndicator.onShow();
            final ShareParamter param = shareList.next();
            final ResponseCallback shareCallback = new ResponseCallback() {
                @Override
                public void onFinish(Object result, Exception ex) {
                    handleResponse((BaseResponse) result, ex);
                }

                public void handleResponse(BaseResponse response, Exception ex) {
                    AppGlobals.appState.loadingIndicator.onHide();
                    // Success is read from the response alone: it must be non-null with its
                    // success flag set, and the exception argument is not consulted. A failure
                    // still moves on to the next item.
                    callback.onShareResult(response != null && response.isSucess(), param);

                    shareSequentially(activity, shareList, callback);
                }
            };

            // 将作品分享至学校
            Services.socialFeedService.addToCoursePublic(AppGlobals.userSession.institution.id, AppGlobals.userSession.profile.userId,
                    param.mContentType, param.mContentId, param.categoryType, shareCallback);
        } else {
            callback.onShareResult(true); // 结束分享动作
        }

    }
}
