/*
 * Adds content to the school courseware store, or shares it there, one request at a time. doShare
 * turns each ShareParamter into a ShareOption with createOptionShare2SchoolStore. shareNextOption
 * then sends the options in order through shareService.shareMedia, calling itself from each
 * response. Failures collect in failedOptions, and the final callback picks one of three toasts.
 * shareMode only switches between share wording and add wording.
 */
package com.quanevan.tyty.common.tools.share;

import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SchoolStoreShareOption implements ShareProvider
{

    /**
     * Initialized inline, so a list constructor given null or empty input leaves this empty and
     * doShare returns early.
     */
    private List<ShareParamter> shareItems=new ArrayList<>();
    /**
     * Cleared at the start of each doShare, so the counts reflect only the latest run.
     */
    private List<ShareOption> failedOptions=new ArrayList<>();
    private boolean shareMode=false;

    public SchoolStoreShareOption(String contentId, eContentType contentType, boolean shareMode){
        ShareParamter shareParamter=new ShareParamter(contentId,"",contentType);
        if(this.shareItems==null)this.shareItems=new ArrayList<>();
        this.shareItems.clear();
        this.shareItems.add(shareParamter);
        this.shareMode=shareMode;
    }

    public SchoolStoreShareOption(List<ShareParamter> shareParamters, boolean shareMode){

        // With null or empty input the constructor returns before shareMode is set, so it stays
        // false.
        if(shareParamters==null||shareParamters.size()==0)return;
        if(this.shareItems==null)this.shareItems=new ArrayList<>();
        this.shareItems.clear();

        // The elements are copied into this object's own list, so later changes to the caller's
        // list do not affect it.
        this.shareItems.addAll(shareParamters);
        this.shareMode=shareMode;
    }

    @Override
    public int getShareType() {
        return R.drawable.ls_icon_content;
    }

    @Override
    public String getLabel() {
        return SkinFacade.getSkinString(R.string.button_school_courseware_store);
    }

    @Override
    public void doShare(final BaseActivity activity) {
        if(shareItems==null||shareItems.size()==0)return;
        failedOptions.clear();
        // All options are built before any request. Its size is the total compared against
        // failedOptions.
        final List<ShareOption> options=new ArrayList<>();

        for (ShareParamter param : shareItems) {
            ShareOption option=ShareOption.createOptionShare2SchoolStore(param.mContentId,param.mContentType);
            options.add(option);
        }

        shareNextOption(options.iterator(),new ShareOptionCallback(){

            @Override
            public void onOptionResult(boolean allSuccess) {
                // shareNextOption always ends by passing true, so the toast is chosen only by the
                // failure count.
                if(allSuccess){
                    // Example: with 4 options, 4 failures give the fail text, 1 failure gives the
                    // partial text formatted with the courseware word, and 0 failures give the
                    // success text.
                    if(failedOptions.size()==options.size()){
                        ToastUtils.makeToast(activity,SkinFacade.getSkinString(shareMode ? R.string.message_tst_share_fail : R.string.message_tst_add_failed),
                                Toast.LENGTH_SHORT).show();
                    }else if(failedOptions.size()>0){
                        ToastUtils.makeToast(activity,String.format(SkinFacade.getSkinString(shareMode ? R.string.message_has_some_book_shar_fail_enq_s : R.string.message_tst_add_part_fail),
                                SkinFacade.getSkinString(R.string.message_tst_courseware)),
                                Toast.LENGTH_SHORT).show();
                    }else{
                        ToastUtils.makeToast(activity,SkinFacade.getSkinString(shareMode ? R.string.message_tst_share_success : R.string.message_tst_add_success),
                                Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onOptionResult(boolean allSuccess, ShareOption shareOption) {
                if(!allSuccess){
                    failedOptions.add(shareOption);
                }
            }
        });
    }

    private void shareNextOption(final Iterator<ShareOption> optionIterator, final ShareOptionCallback callback) {
        boolean hasNext = optionIterator.hasNext();

        if(hasNext){
            AppGlobals.appState.loadingIndicator.onShow();
            final ShareOption option=optionIterator.next();

            Services.shareService.shareMedia(option, new ResponseCallback() {
                @Override
                public void onFinish(Object o, Exception e) {
                    handleShareResponse((BaseResponse)o,e);
                }

                public void handleShareResponse(BaseResponse response, Exception e){
                    AppGlobals.appState.loadingIndicator.onHide();
                    // Success needs a non-null response with isSucess true. The result is reported
                    // before the next option is sent.
                    callback.onOptionResult(response != null && response.isSucess(),option);
                    shareNextOption(optionIterator,callback);
                }
            });
        }else{
            // hasNext is false here, so the final result is always true.
            callback.onOptionResult(!hasNext);
        }
    }
}
