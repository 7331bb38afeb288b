/*
 * Shares items to the read area by calling shareService.shareMediaToFolderWithCategory once per
 * item, one request after another. doShare rejects an empty list, or any item of type AgcShow,
 * CoursewareGroup or Folder, with a message dialog. It then asks for confirmation first when
 * debbingOnly is set, shares directly through shareAndReport when
 * subjectConfig.isShareToAllMaterical() is true, or else opens ShareToReadAreaDialog. The
 * sequential helpers recurse from each response callback, so only one request runs at a time and
 * the loading indicator is shown and hidden once per item. shareAndReport collects failures in
 * failedShares, while shareAll sends a fixed action code over httpClient when it ends.
 */
package com.quanevan.tyty.common.tools.share;

import android.view.View;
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
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.tools.share.dialog.ShareToReadAreaDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Share provider that publishes the held items to a category through shareService.shareMediaToFolderWithCategory,
 * either directly or through ShareToReadAreaDialog, depending on subject config.
 */
public class ReadAreaShareOption implements com.quanevan.tyty.common.tools.share.ShareProvider
{
    /**
     * The single-item constructor builds a fresh list. The list constructor keeps the caller's
     * list, which may be null and is checked in doShare and shareAndReport.
     */
    private List<ShareParamter> shareItems;
    private boolean debbingOnly=false;
    private boolean active=false;
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Recreated on each shareAndReport run and filled by that run's per-item callback.
     */
    private List<ShareParamter> failedShares;

    public ReadAreaShareOption(ShareParamter shareParamter)
    {
        shareItems=new ArrayList<>();
        shareItems.add(shareParamter);
    }

    /**
     * The list is held by reference, not copied.
     */
    public ReadAreaShareOption(List<ShareParamter> shareParamters)
    {
        this.shareItems = shareParamters;
    }

    public void setDebbingOnly(boolean debbingOnly) {
        this.debbingOnly = debbingOnly;
    }

    @Override
    public int getShareType() {
        return R.drawable.ls_icon_content;
    }

    @Override
    public String getLabel() {
        return SkinFacade.getSkinString(R.string.button_metrial_area);
    }

    @Override
    public void doShare(final BaseActivity activity) {
        // An empty selection shows a message dialog and stops before any request is made.
        if(shareItems==null||shareItems.size()==0) {
            showMessage(SkinFacade.getSkinString(R.string.message_tst_share_no_read_book),activity);
            return;
        }

        // One restricted item blocks the whole batch. For example, with three items where the
        // second is a Folder, the message is shown and nothing is sent.
        for (int i=0;i<shareItems.size();i++){
            if (shareItems.get(i).mContentType==eContentType.AgcShow||
                    shareItems.get(i).mContentType==eContentType.CoursewareGroup||
                    shareItems.get(i).mContentType==eContentType.Folder){
                showMessage(SkinFacade.getSkinString(R.string.message_dig_share_agc_to_read_area_limit),activity);
                return;
            }
        }
        // When debbingOnly is set the user confirms first.
        if(debbingOnly){
            showConfirmShare(SkinFacade.getSkinString(R.string.message_tst_share_onlydebbing),activity);
            return;
        }
        // The same choice is repeated in showConfirmShare's confirm button.
        if(AppGlobals.subjectConfig.isShareToAllMaterical()){
            shareAndReport(activity);
        }else {
            ShareToReadAreaDialog.show8(activity, shareItems, R.string.title_fxdydq);
        }
    }

    /**
     * Shares every item with the caller's value code and ignores per-item results. When the
     * iterator runs out, it sends action 50 with no payload.
     */
    public void shareAll(String valueCode){

        shareSequentially(valueCode,shareItems.iterator(), new ShareParamCallback() {
            @Override
            public void onShareResult(boolean allSuccess) {
                AppGlobals.runtimeConfig.httpClient.send(50, null);
            }

            @Override
            public void onShareResult(boolean shouldContinue, ShareParamter currentParameter) {

            }
        });
    }

    /**
     * Each call takes at most one item from the iterator, then calls itself from the response
     * callback, so the items go out strictly in order.
     */
    public void shareSequentially(String valueCode, final Iterator<ShareParamter> shareParamterIterator, final ShareParamCallback callback) {
        boolean hasNext = shareParamterIterator.hasNext();

        if(hasNext){
            AppGlobals.appState.loadingIndicator.onShow();
            final ShareParamter currentParameter = shareParamterIterator.next();
            // Items default to product_category. EduBook and EduBookURL items use all instead.
            ShareOption.eShareType ShareType= ShareOption.eShareType.product_category;
            if(currentParameter.mContentType==eContentType.EduBook||currentParameter.mContentType==eContentType.EduBookURL){
                ShareType= ShareOption.eShareType.all;
            }
            Services.shareService.shareMediaToFolderWithCategory(currentParameter.mContentId, valueCode,ShareType, "0", currentParameter.mContentType, "0", new ResponseCallback() {
                @Override
                public void onFinish(Object o, Exception e) {
                    handleResponse((BaseResponse) o,e);
                }

                public void handleResponse(BaseResponse response, Exception e){
                    AppGlobals.appState.loadingIndicator.onHide();
                    // An item counts as shared only when the response is non-null and isSucess is
                    // true. An exception with no response counts as a failure.
                    boolean b = response != null && response.isSucess();
                    callback.onShareResult(b,currentParameter);
                    // The recursion runs after the per-item callback, so each result is recorded
                    // before the next request starts.
                    shareSequentially(valueCode,shareParamterIterator,callback);
                }
            });
        }else{
            // hasNext is false here, so this always passes true. For two items the callback sees
            // (b1, item1), (b2, item2), then (true), whatever b1 and b2 were.
            callback.onShareResult(!hasNext);
        }
    }

    /**
     * Confirm repeats the final branch of doShare. Cancel only dismisses the dialog.
     */
    public void showConfirmShare(String mess,final BaseActivity activity){

        final CommonDialog2 dialog = new CommonDialog2(activity);
        dialog.setMessageText(mess);
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_qxdj));

        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                if(AppGlobals.subjectConfig.isShareToAllMaterical()){
                    shareAndReport(activity);
                }else {
                    ShareToReadAreaDialog.show8(activity, shareItems, R.string.title_fxdydq);

                }
            }
        });

        dialog.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * A one-button notice whose button only dismisses the dialog.
     */
    public void showMessage(String mess, final BaseActivity activity){

        final CommonDialog2 dialog = new CommonDialog2(activity);
        dialog.setMessageText(mess);
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_qxdj));
        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shares every item with value code "0", then reports a single toast for the whole batch.
     */
    public void shareAndReport(final BaseActivity activity){
        if(shareItems==null||shareItems.size()==0) {
            return;
        }
            failedShares = new ArrayList<>();
            shareSequentiallyByCode("0", shareItems.iterator(), new ShareParamCallback() {
                @Override
                public void onShareResult(boolean allSuccess) {
                    // The final callback always passes true, so this branch always runs, and the
                    // outcome is read from failedShares.
                    if(allSuccess){
                        // Example: with 3 items, 3 failures give the fail toast, 1 failure gives
                        // the partial-failure toast formatted with a unit word, and 0 failures
                        // give the success toast.
                        if(failedShares.size()==shareItems.size()){
                            ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_share_fail), Toast.LENGTH_SHORT).show();
                        }else if(failedShares.size()>0){
                            ToastUtils.makeToast(activity, String.format(SkinFacade.getSkinString(R.string.message_has_some_book_shar_fail_enq_s),SkinFacade.getSkinString(R.string.title_k_ben)), Toast.LENGTH_SHORT).show();
                        }else{
                            ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_share_success), Toast.LENGTH_SHORT).show();

                        }
                    }
                }

                @Override
                public void onShareResult(boolean allSuccess, ShareParamter shareParamter) {
                    // Only failed items are recorded, and the counts are compared against
                    // shareItems.size() at the end.
                    if(!allSuccess){
                        failedShares.add(shareParamter);
                    }
                }
            });
    }

    /**
     * Same request sequence and share-type rule as shareSequentially, including the final
     * callback, which always passes true.
     */
    public void shareSequentiallyByCode(String valueCode, final Iterator<ShareParamter> shareParamterIterator, final ShareParamCallback callback) {
        boolean hasNext = shareParamterIterator.hasNext();

        if(hasNext){
            AppGlobals.appState.loadingIndicator.onShow();
            final ShareParamter currentParameter = shareParamterIterator.next();
            ShareOption.eShareType ShareType= ShareOption.eShareType.product_category;
            if(currentParameter.mContentType==eContentType.EduBook||currentParameter.mContentType==eContentType.EduBookURL){
                ShareType= ShareOption.eShareType.all;
            }
            Services.shareService.shareMediaToFolderWithCategory(currentParameter.mContentId, valueCode,ShareType, "0", currentParameter.mContentType, "0", new ResponseCallback() {
                @Override
                public void onFinish(Object o, Exception e) {
                    handleResponse((BaseResponse) o,e);
                }

                public void handleResponse(BaseResponse response, Exception e){
                    AppGlobals.appState.loadingIndicator.onHide();
                    callback.onShareResult(response != null && response.isSucess(),currentParameter);
                    shareSequentiallyByCode(valueCode,shareParamterIterator,callback);
                }
            });
        }else{
            callback.onShareResult(!hasNext);
        }
    }

}
