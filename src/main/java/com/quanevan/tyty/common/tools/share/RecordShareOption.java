/*
 * Shares one content item to the record folder through shareService.shareMediaToFolder with
 * eShareType.all, then reacts to the response code. Codes 0 and -6002 open RewardActivity, post
 * two httpClient actions and toast success. Code -6000 only toasts, with text that depends on
 * whether subjectConfig.myMaterialLibrary is set. Code -6001 toasts success, and anything else
 * goes to ErrorToaster. The analytics event at the end is logged on every path except -6000, which
 * returns early.
 */
package com.quanevan.tyty.common.tools.share;

import android.content.Intent;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.RewardActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.tools.UiStrings;
import solid.ren.skinlibrary.apply.SkinFacade;

public class RecordShareOption implements ShareProvider
{
    private eContentType contentType;

    private String contentId;
    private String title;

    public RecordShareOption(eContentType contentType,String contentId,String title){
        this.contentId=contentId;
        this.contentType=contentType;
        this.title=title;
    }

    @Override
    public int getShareType() {
        return R.drawable.ls_icon_record;
    }

    @Override
    public String getLabel() {
        return title;
    }

    @Override
    public void doShare(final BaseActivity activity) {
        Services.shareService.shareMediaToFolder(contentId, ShareOption.eShareType.all,"0", contentType, new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                handleShareResponse((BaseResponse)o,e);
            }

            public void handleShareResponse(BaseResponse response, Exception e){
                // Codes 0, -6000 and -6002 take this branch. A null response never does.
                if (response != null && (response.code == 0 || response.code == -6000 ||
                        response.code == -6002)) {

                    if(response.code == -6000) {
                        if(AppGlobals.subjectConfig.myMaterialLibrary != null){
                            ToastUtils.makeToast(activity,SkinFacade.getSkinString(R.string.message_tst_share_success),
                                    Toast.LENGTH_SHORT).show();
                        }else {
                            ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_product_already_share_record_show),
                                    Toast.LENGTH_SHORT).show();
                        }
                        // This early return skips the analytics event logged at the end.
                        return;
                    }else {
                        Intent intent = new Intent(activity, RewardActivity.class);
                        // firstTimeKey is true only for code 0, and kAlreadyShared only for -6002.
                        // For example, code -6002 puts false and true.
                        intent.putExtra(RewardActivity.firstTimeKey, response.code == 0);
                        intent.putExtra(RewardActivity.kAlreadyShared, response.code == -6002);
                        intent.putExtra(RewardActivity.kFromShare, true);
                        // The activity's current requested orientation goes along under this extra
                        // key.
                        intent.putExtra("kInitRequestedOrientation", activity.getRequestedOrientation());
                        Intent[] array = {intent};
                        activity.startActivities(array);
                        // SHARE_RESULT carries whether the code was 0, and kShareFinished follows
                        // with no payload.
                        AppGlobals.runtimeConfig.httpClient.send(ActionTypes.SHARE_RESULT, response.code == 0);
                            AppGlobals.runtimeConfig.httpClient.send(ActionTypes.kShareFinished,null);
                        ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_share_success),
                                Toast.LENGTH_SHORT).show();
                    }
                }else if(response != null && response.code == -6001){
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_share_success),
                            Toast.LENGTH_SHORT).show();
                }else if (ErrorToaster.handleResult(activity, response, e, "")) {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(response == null ? R.string.message_tst_share_fail
                                    : R.string.message_tst_product_already_share_record_show),
                            Toast.LENGTH_SHORT).show();
                }

                UmengEventLogger.create(activity, UiStrings.shareAnalytics).logEvent(UiStrings.recordingShow);
            }
        });
    }
}
