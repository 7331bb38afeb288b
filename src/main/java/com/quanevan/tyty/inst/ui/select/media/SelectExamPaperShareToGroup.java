/*
 * Handles a share pick by sharing the picked media into the group folder named by
 * Parameter.groupId. Parameter is built by createCreator and passed through the intent as a
 * listener creator, and its create method builds this callback around the host activity. Only
 * selectShare does work; the other callbacks return fixed values.
 */
package com.quanevan.tyty.inst.ui.select.media;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectExamPaperShareToGroup implements ShareSelectCallback {

    BaseActivity activity;
    Parameter parameter;

    public SelectExamPaperShareToGroup(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

    public static iActivityListenerCreator<ShareSelectCallback> createCreator(String groupId, String groupName) {
        return new Parameter(groupId, groupName);
    }

    @Override
    public boolean selectShare(SShare share, BooleanFinishListener finishListener) {
        // The share request runs asynchronously, so this returns false at once and reports the
        // outcome to finishListener after the response.
        Services.shareService.shareMediaToFolder(share.mediaId, ShareOption.eShareType.group,
                parameter.groupId, share.contentType, new ResponseCallback() {
            @Override
            public void onFinish(Object response, Exception ex) {
                handleResponse((BaseResponse) response, ex);
            }

            public void handleResponse(BaseResponse response, Exception ex) {
                // The skin string for the exam-paper share title is passed as the text for error
                // reporting.
                boolean success = ErrorToaster.handleResult(activity, response, ex, SkinFacade.getSkinString(R.string.title_share_exampaper),false,true);
                // The listener is told before the success toast, so a single-select host may
                // already be closing when the toast and follow-up message go out.
                finishListener.onFinish(success);
                if (success) {
                    ToastUtils.showLongToastRes(activity, com.quanevan.tyty.common.R.string.message_tst_add_success);
                    AppGlobals.runtimeConfig.httpClient.send(66, (Object) null);
                }
            }
        });
        return false;
    }

    @Override
    public boolean deselectShare(SShare share, BooleanFinishListener finishListener) {
        return false;
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    @Override
    public eShowSelectType getShowSelectType() {
        return null;
    }

    /**
     * Serializable listener creator carrying the target group.
     */
    public static class Parameter implements iActivityListenerCreator<ShareSelectCallback> {
        public String groupId;
        public String groupName;

        public Parameter(String groupId, String groupName) {
            this.groupId = groupId;
            this.groupName = groupName;
        }

        @Override
        public ShareSelectCallback create(ActivityResultDispatcher caller) {
            return new SelectExamPaperShareToGroup((BaseActivity) caller.getActivity(), this);
        }
    }
}
