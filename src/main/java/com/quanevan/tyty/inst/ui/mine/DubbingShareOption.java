/*
 * Offers sharing a list of dubbing items into a category as one ShareProvider option. doShare
 * shows an info dialog when there are no items; when noDubbing is set it first asks for
 * confirmation. Otherwise it goes straight on. Sharing fetches the dubbing categories and shares
 * every item into the first category, one request at a time through shareNext. Failed items gather
 * in failedList, and when the chain ends a single toast reports all failed, some failed or all
 * shared.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.tools.share.ShareParamCallback;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.tools.share.ShareProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class DubbingShareOption implements ShareProvider {

    /**
     * Items to share. Null or empty means doShare only shows the info dialog. Its size is compared
     * with failedList's to choose the closing toast.
     */
    private List<ShareParamter> shareParams;
    private eBookType bookType;

    /**
     * When true, doShare asks the user to confirm before fetching categories and sharing.
     */
    private boolean noDubbing = false;
    private boolean enabled = false;

    /**
     * Items whose share request failed in the current run; shareWithCategory replaces it with a
     * new list at the start of each run.
     */
    private List<ShareParamter> failedList;

    public DubbingShareOption(eBookType bookType, List<ShareParamter> shareParams) {
        this.bookType = bookType;
        this.shareParams = shareParams;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setNoDubbing(boolean noDubbing){
        this.noDubbing = noDubbing;
    }

    @Override
    public int getShareType() {
        return R.drawable.ls_icon_share_voicedub;
    }

    @Override
    public String getLabel() {
        return SkinFacade.getSkinString(R.string.button_sppyq);
    }

    @Override
    public void doShare(final BaseActivity activity) {
        // Three outcomes: no items gives the info dialog, noDubbing gives the confirm dialog,
        // anything else shares at once.
        if(shareParams != null && shareParams.size() > 0){
            if(noDubbing){
                showConfirmDialog(SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_share_nodebbing), activity);
            }else{
                fetchCategoryAndShare(activity);
            }
        }else{
            showInfoDialog(SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_share_no_dubbing_book),activity);
        }
    }

    public void showConfirmDialog(String message, BaseActivity activity) {
        final CommonDialog2 dialog = new CommonDialog2(activity);
        dialog.setMessageText(message);
        dialog.setTitleText(SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.title_qxdj));
        dialog.addButton(SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming starts the same category fetch that doShare uses when noDubbing is
                // false.
                fetchCategoryAndShare(activity);
            }
        });
        dialog.addCancelButton(SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showInfoDialog(String message, BaseActivity activity) {
        final CommonDialog2 dialog = new CommonDialog2(activity);
        dialog.setMessageText(message);
        dialog.setTitleText(SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.title_qxdj));
        dialog.addButton(SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void fetchCategoryAndShare(final BaseActivity activity){
        // Sharing needs a category id, so the categories are fetched first, and the answer decides
        // whether anything is shared at all.
        Services.shareService.getDubbingCategoriesByType(0, 50, true, "dubbing_inst", new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                handleCategories((CategoriesResponse) o, e);
            }

            public void handleCategories(CategoriesResponse response, Exception e){
                // Sharing goes on only when ErrorToaster.handleResultInActivity returns true for
                // the answer. A null or empty category list then ends the flow with no message.
                if (ErrorToaster.handleResultInActivity(response,e, SkinFacade.getSkinString(R.string.message_tst_hqfl))) {
                    if (response.categories != null && response.categories.size() > 0) {
                        // Only the first category of the answer is used for every item.
                        shareWithCategory(activity, response.categories.get(0));
                    }
                }
            }
        });
    }

    private void shareWithCategory(final BaseActivity activity, LSCategory category) {
        if (shareParams != null && shareParams.size() > 0) {
            // A fresh list per run, so failures from an earlier share don't count toward this
            // run's toast.
            failedList = new ArrayList<>();
            Iterator<ShareParamter> iterator = shareParams.iterator();
            shareNext(category.id, iterator, new ShareParamCallback() {

                @Override
                public void onShareResult(boolean finished, ShareParamter paramter) {
                    // The per-item result is false when the request failed; only those items are
                    // recorded.
                    if (!finished) {
                        failedList.add(paramter);
                    }
                }

                @Override
                public void onShareResult(boolean finished) {
                    if (finished) {
                        // With 3 items: 3 failures show the fail toast, 1 or 2 show the partial
                        // message filled with the title_k_ben string, and 0 shows success.
                        if (failedList.size() == shareParams.size()) {
                            ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_share_fail), Toast.LENGTH_SHORT).show();
                        } else if (failedList.size() > 0) {
                            ToastUtils.makeToast(activity,
                                    String.format(SkinFacade.getSkinString(R.string.message_has_some_book_shar_fail_enq_s), SkinFacade.getSkinString(R.string.title_k_ben)), Toast.LENGTH_SHORT).show();
                        } else {
                            ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_share_success), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            });
        }
    }

    // Shares the items one after another, moving on when each request has answered.
    public void shareNext(final String categoryId, final Iterator<ShareParamter> iterator, final ShareParamCallback callback) {
        boolean hasNext = iterator.hasNext();
        if (hasNext) {
            // Shown before each request and hidden in its answer, so the indicator stays up across
            // the whole chain of items.
            AppGlobals.appState.loadingIndicator.onShow();
            final ShareParamter shareParam = iterator.next();
            // EduBook and EduBookURL items are shared with type all; every other content type uses
            // product_category.
            ShareOption.eShareType eType = (shareParam.mContentType == eContentType.EduBook || shareParam.mContentType == eContentType.EduBookURL) ? ShareOption.eShareType.all : ShareOption.eShareType.product_category;

            Services.shareService.shareMediaToFolderWithCategory(shareParam.mContentId, categoryId, eType, "0", shareParam.mContentType, "0", new ResponseCallback() {
                @Override
                public void onFinish(Object o, Exception e) {
                    handleResponse((BaseResponse) o, e);
                }

                public void handleResponse(BaseResponse response, Exception e) {
                    AppGlobals.appState.loadingIndicator.onHide();
                    // An item counts as shared only when a response came back and its isSucess is
                    // true. A null response or an exception is a failure.
                    callback.onShareResult(response != null && response.isSucess(), shareParam);
                    // Calling shareNext again from inside the answer means the next request starts
                    // only after this one has answered, so requests never overlap. When the
                    // iterator is used up, the else branch gives the final report.
                    shareNext(categoryId, iterator, callback);
                }
            });
        } else {
            // hasNext is false in this branch, so onShareResult(boolean) always receives true.
            callback.onShareResult(!hasNext);
        }
    }

}
