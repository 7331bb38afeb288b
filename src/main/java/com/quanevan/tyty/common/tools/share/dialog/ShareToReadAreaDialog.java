/*
 * Dialog that shares a list of items into one category chosen from a server-loaded list. onCreate
 * builds the list through a PullCellListController fed by CategoryRequester, 50 per page, and
 * preselects row 0. On confirm, shareNext sends the items one request at a time through a single
 * iterator and records each failure in selectedParams. After the last item it reports completion,
 * so the dialog closes and shows an all-failed, some-failed or all-succeeded toast. Usage events
 * are logged at construction and again in onCreate.
 */
package com.quanevan.tyty.common.tools.share.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.common.tools.share.ShareParamCallback;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.PullCellListController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

public class ShareToReadAreaDialog extends CommonDialog {

    private View contentView;

    // 待分享的参数列表
    private List<ShareParamter> shareParams;

    private PullCellListController<LSCategory, ListView, ShareItemHolder> categoryList;
    private PullToRefreshListView categoryListView;

    /**
     * Copied into the requester in initCategoryList, so it must be set before the dialog is shown.
     * When true, categories are fetched by type and no synthetic first row is added.
     */
    public boolean dubbingMode = false;
    private int titleResId;
    // 分享失败的参数列表
    private List<ShareParamter> selectedParams;

    private UmengEventLogger dialogHelper;

    public ShareToReadAreaDialog(BaseActivity context, List<ShareParamter> params, int titleResId) {
        super(context);
        this.shareParams = params;
        this.titleResId = titleResId;

        if (dialogHelper == null) {
            dialogHelper = UmengEventLogger.create(getBaseActivity());
            dialogHelper.logEvent(UiStrings.CustomContent);
        }
    }

    /**
     * Shows the dialog with dubbingMode left at false.
     */
    public static void show8(BaseActivity context, List<ShareParamter> shareParams, int titleResId) {
        new ShareToReadAreaDialog(context, shareParams, titleResId).show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(SkinFacade.getSkinString(titleResId));
        initCategoryList();


        setCloseVisible(false);
        setLeftCancelButton(SkinFacade.getSkinString( R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setRightButton(SkinFacade.getSkinString(R.string.button_qdfx), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty list shows a tip and keeps the dialog open. A negative selection falls
                // back to the first row, which may be the synthetic id "0" category.
                int selectedPosition = categoryList.getSelectedPosition();
                if (categoryList.getItems() == null || categoryList.getItems().size() == 0) {
                    showNoCategoryTip();
                    return;
                }
                if (selectedPosition < 0)
                    selectedPosition = 0;
                LSCategory category = categoryList.getItem(selectedPosition);
                // Null or empty shareParams make confirm do nothing, and the dialog stays open.
                if (shareParams != null && shareParams.size() > 0) {
                    selectedParams = new ArrayList<>();
                    Iterator<ShareParamter> iterator = shareParams.iterator();
                    shareNext(category.id, iterator, new ShareParamCallback() {
                        @Override
                        public void onShareResult(boolean success) {
                            if (success) {
                                dismiss();
                                // If every item failed, the failure toast shows. If only some
                                // failed, e.g. 1 of 3, the partial message shows. If none failed,
                                // the success toast shows.
                                if (selectedParams.size() == shareParams.size()) {
                                    ToastUtils.makeToast(getBaseActivity(), SkinFacade.getSkinString(R.string.message_tst_share_fail), Toast.LENGTH_SHORT).show();
                                } else {
                                    if (selectedParams.size() > 0)
                                        ToastUtils.makeToast(getBaseActivity(), String.format(SkinFacade.getSkinString(R.string.message_has_some_book_shar_fail_enq_s), SkinFacade.getSkinString(R.string.title_k_ben)), Toast.LENGTH_SHORT).show();
                                    else
                                        ToastUtils.makeToast(getBaseActivity(), SkinFacade.getSkinString(R.string.message_tst_share_success), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onShareResult(boolean success, ShareParamter param) {
                            if (!success) {
                                // Each item's outcome arrives before the next request starts, so
                                // this list is complete when the final callback runs.
                                selectedParams.add(param);
                            }
                        }
                    });
                }



            }
        });
        dialogHelper.logEvent(UiStrings.ShareToReadingZone);
    }


    private void initCategoryList() {

        contentView = inflateContent(R.layout.dialog_share_category_to_read_area);
        ViewUtils.applyTypefaceRecursive(getContext(), contentView);

        categoryListView = (PullToRefreshListView) findViewById(R.id.lv_share_categories_to_read_area);

        categoryListView.getRefreshableView().setDividerHeight(AutoUtils.getPercentHeightSize(categoryListView.getResources().getDimensionPixelOffset(R.dimen.dialog_list_cell_dividerheight)));

        categoryListView.getRefreshableView().setSelector(R.color.transparent);
        CategoryRequester requester = new CategoryRequester();
        requester.dubbing = dubbingMode;
        // Page size 50 reaches the requester as count.
        categoryList = new PullCellListController<>(getBaseActivity(), requester, ShareItemHolder.getFactory(), categoryListView, 50);
        categoryList.loadNextPage();

        // Row 0 is selected before data arrives, so confirming without a tap uses the first row.
        categoryList.setSelectedPosition(0);
        categoryList.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int position, Object item) {
                return handleCategoryClick(position, (LSCategory) item);
            }

            // The handler itself only refreshes so rows rebind; it does not change the selected
            // position and returns true.
            public boolean handleCategoryClick(int position, LSCategory category) {
                categoryList.refresh();
                return true;
            }
        });
    }

    /**
     * Loads categories for the list. The dubbing flag picks between the plain fetch, which may
     * prepend a synthetic first row, and a fetch by the dubbing_inst type.
     */
    public class CategoryRequester implements DataRequester<LSCategory> {
        public boolean dubbing = false;

        @Override
        public void onRequesterData(final int page, int count, final ArrayReceiver<LSCategory> receiver) {
            if (!dubbing) {
                Services.shareService.getDubbingCategories( page, count,dubbing , new ResponseCallback<CategoriesResponse>() {
                    @Override
                    public void onFinish(CategoriesResponse response, Exception e) {
                        // The refresh indicator is stopped whether or not the request succeeded.
                        categoryListView.onRefreshComplete();
                        ArrayList<LSCategory> categories = new ArrayList<>();
                        // 第一页在列表头部加入 id 为 0 的分类
                        if (page == 0 && (AppGlobals.userSession.hasShareAccess() || AppGlobals.userSession.hasManageAccess())
                                && !dubbing && !AppGlobals.isModeCode11() && AppGlobals.subjectConfig.myMaterialLibrary == null) {
                            // Added only on page 0, for users with share or manage access, outside
                            // dubbing and mode code 11, and only when
                            // subjectConfig.myMaterialLibrary is null.
                            LSCategory category = new LSCategory();
                            category.id = "0";
                            category.title = String.format("%s%s", SkinFacade.getSkinString( R.string.title_qbnr), SkinFacade.getSkinString( R.string.description_jglykj));
                            category.index = 0;
                            categories.add(0, category);
                        }
                        // Server categories are appended only when the error handler reports
                        // success and categories is non-null. On failure the receiver still gets a
                        // list, either empty or holding only the synthetic row.
                        if (ErrorToaster.handleResultInActivity(response, e,SkinFacade.getSkinString( R.string.message_tst_hqfl)) && response.categories != null) {
                            categories.addAll(response.categories);
                        }

                        receiver.receiveArray(categories, null);
                    }
                });
            } else {
                // Same handling as above, without the synthetic row.
                Services.shareService.getDubbingCategoriesByType( page, count, dubbing, "dubbing_inst", new ResponseCallback<CategoriesResponse>() {
                    @Override
                    public void onFinish(CategoriesResponse response, Exception e) {
                        categoryListView.onRefreshComplete();
                        ArrayList<LSCategory> categories = new ArrayList<>();
                        if (ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(R.string.message_tst_hqfl))&& response.categories != null) {
                            categories.addAll(response.categories);
                        }
                        receiver.receiveArray(categories, null);
                    }
                });
            }
        }
    }

    /**
     * Sends one item, then recurses from that request's completion, so requests run strictly in
     * sequence over one shared iterator. With three items this makes three requests and three
     * onShareResult(success, param) calls, then one onShareResult(true).
     */
    public void shareNext(final String categoryId, final Iterator<ShareParamter> iterator, final ShareParamCallback callback) {
        final boolean hasNext = iterator.hasNext();
        if (hasNext) {
            AppGlobals.appState.loadingIndicator.onShow();
            final ShareParamter param = iterator.next();
            // EduBook and EduBookURL content is shared with type all; all other content uses
            // product_category.
            ShareOption.eShareType type = ShareOption.eShareType.product_category;
            if (param.mContentType == eContentType.EduBook || param.mContentType == eContentType.EduBookURL) {
                type = ShareOption.eShareType.all;
            }
            Services.shareService.shareMediaToFolderWithCategory( param.mContentId, categoryId, type, "0",param.mContentType, "0", new ResponseCallback<BaseResponse>() {
                @Override
                public void onFinish(BaseResponse response, Exception e) {

                    // The indicator shown before each request is hidden on that request's
                    // completion, so show and hide stay paired per item.
                    AppGlobals.appState.loadingIndicator.onHide();

                    // A null response counts as a failure, as does one whose isSucess returns
                    // false.
                    callback.onShareResult(response != null && response.isSucess(), param);
                    shareNext(categoryId, iterator, callback);

                }
            });
        } else {
            // hasNext is false here, so completion is always reported as true; per-item results
            // arrive only through the two-argument callback.
            callback.onShareResult(!hasNext);
        }
    }

    private void showNoCategoryTip() {
        // Besides showing the tip, this clears the global first-launch flag.
        AppGlobals.isFirstLaunch = false;
        CommonDialog2 dialog = new CommonDialog2(getBaseActivity());
        dialog.setTitleText(SkinFacade.getSkinString( R.string.title_qxdj));
        dialog.setMessageText(SkinFacade.getSkinString( R.string.message_dig_no_content_category_tip));
        dialog.addButton(SkinFacade.getSkinString( R.string.button_q_ding_confirm), null);
        dialog.show();
    }

}
