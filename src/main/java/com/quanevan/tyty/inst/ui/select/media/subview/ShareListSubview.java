/*
 * Shows the user's friend shares in a pull-to-refresh grid, fetched in pages of 20 through the
 * DataRequester callback and drawn through the CellFactory methods. Item taps go to the
 * ShareSelectCallback. In multi-select mode the tapped share is added to or toggled in
 * selectedShares once the callback reports success, and the grid refreshes to redraw the action
 * buttons. confirmSelection either shares every selected item to shareTarget or returns an intent
 * to the calling activity and finishes it. An optional search button switches between prompting
 * for a keyword and clearing it, and each change reloads the grid from the first page.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.tools.share.ReadAreaShareOption;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.MediaGridCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.iListener.LessonSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ShareListSubview extends RightBaseView implements DataRequester<SShare>, CellFactory<SShare> {

    /**
     * Search term passed to the share query; while it is null or empty, the search button opens
     * the keyword dialog instead of clearing.
     */
    private String keyword;
    private ColorFiltButton searchButton;
    private ColorFiltButton confirmButton;
    private eQueryMeidaType queryType = eQueryMeidaType.all;
    /**
     * Shares picked so far, in tap order, which is also the order in which they are shared.
     * Membership is tested with contains, so it depends on SShare equality.
     */
    public List<SShare> selectedShares = new ArrayList<>();
    private PullListController<SShare, GridView> pager;
    /**
     * Set to eShare by the constructor in pick mode or by the first multi-select tap; bindView
     * touches the action button only in eShare mode.
     */
    private eShowType showType = eShowType.eNormal;


    private ShareSelectCallback selectListener;
    private LessonSelectListener finishListener;
    private String source;
    /**
     * A non-empty value makes confirmSelection share the picks instead of finishing the activity.
     */
    private String shareTarget;

    public ShareListSubview(BaseActivity context, eQueryMeidaType queryMeidaType, ShareSelectCallback selectListener) {
        super(context);
        this.queryType = queryMeidaType;
        this.selectListener = selectListener;
    }

    public ShareListSubview(BaseActivity context, eQueryMeidaType queryMeidaType, ShareSelectCallback selectListener, LessonSelectListener finishListener, String source, String shareTarget) {
        super(context);
        this.queryType = queryMeidaType;
        this.selectListener = selectListener;
        this.finishListener = finishListener;
        this.source = source;

        // Relies on source being assigned above, since isSharePickMode reads it.
        if (isSharePickMode()) {
            showType = eShowType.eShare;
        }

        this.shareTarget = shareTarget;
    }

    @Override
    protected void initViews() {
        super.initViews();

        PullToRefreshGridView pullGridView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);

        // Requests 20 items at a time; this object supplies both the data and the cells.
        pager = new PullListController<SShare, GridView>(getActivity(), this, this, pullGridView, 20);
        pager.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int index, Object tag) {
                SShare share = (SShare) tag;
                // Never set to true, so the click handler always returns false.
                boolean dismiss = false;
                if (selectListener != null) {

                    if (selectListener.isMultiSelect()) {
                        // Switched before the callback so that the refresh after a successful pick
                        // draws the action buttons.
                        showType = eShowType.eShare;
                        selectListener.selectShare(share, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    // In pick mode a second tap on the same share removes it; for
                                    // example, tapping A, then B, then A again leaves only B
                                    // selected.
                                    if (isSharePickMode()) {
                                        if (!selectedShares.contains(share)) {
                                            selectedShares.add(share);
                                        } else {
                                            selectedShares.remove(share);
                                        }
                                        pager.refresh();
                                    } else {
                                        // Outside pick mode, tapping again never removes a share;
                                        // the selection only grows.
                                        if (!selectedShares.contains(share)) {
                                            selectedShares.add(share);
                                        }
                                        pager.refresh();
                                    }
                                }
                            }});
                    } else {
                        // Single selection: once the callback finishes, whatever success it
                        // reports, the picker closes through confirmSelection if a finish listener
                        // was given.
                        selectListener.selectShare(share, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (finishListener != null) {
                                    confirmSelection();
                                }
                            }});
                    }
                }
                return dismiss;
            }
        });

        // Sets the empty-state icon and text before the first page is requested.
        pager.showMessage(R.drawable.ls_default_teaching_material_icon, SkinFacade.getSkinString(R.string.nodata_message_book_list), "");
        pager.loadNextPage();

    }

    public void setSearchButton(ColorFiltButton searchButton) {
        this.searchButton = searchButton;
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button starts a search or clears the active one
                if (TextUtils.isEmpty(keyword)) {
                    showKeywordDialog();
                } else {
                    clearKeyword();
                }
            }
        });
    }

    public void setConfirmButton(ColorFiltButton confirmButton) {
        this.confirmButton = confirmButton;

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });
    }

    public void shareSelected() {
        // With nothing selected, a toast is shown and nothing is shared.
        if (selectedShares.size() == 0) {
            ToastUtils.showShortToast(getActivity(), SkinFacade.getSkinString(R.string.description_please_select_content));
            return;
        }

        List<ShareParamter> paramterList = new ArrayList<>();

        for (int i = 0; i < selectedShares.size(); i++) {
            // Each selected share becomes one parameter built from its media id, title and content
            // type.
            ShareParamter shareParamter = new ShareParamter(selectedShares.get(i).mediaId, selectedShares.get(i).title, selectedShares.get(i).contentType);
            paramterList.add(shareParamter);
        }

        new ReadAreaShareOption(paramterList).shareAll(shareTarget);
    }

    public void confirmSelection() {
        // With a share target the activity stays open after sharing; otherwise the picker returns
        // RESULT_OK and finishes.
        if (!TextUtils.isEmpty(shareTarget)) {
            shareSelected();
            return;
        }

        Intent intent = new Intent();

        // The finish listener fills the result intent; without one the caller receives an intent
        // with no extras.
        if (finishListener != null) {
            finishListener.handleIntent(intent);
        }

        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onRequesterData(int start, int count, final ArrayReceiver<SShare> receiver) {
        String userId = AppGlobals.userSession.profile.userId;
        // Queries friend shares of the current user, filtered by the current keyword and query
        // type, for the window of count items beginning at start.
        Services.shareService.getFriendShares(userId, keyword, queryType, start, count, new ResponseCallback<SharesResponse>() {
            @Override
            public void onFinish(SharesResponse result, Exception ex) {
                // On failure the receiver gets no array and a ServiceResult wrapping the
                // exception.
                if (ErrorToaster.handleResult(getActivity(), result, ex, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                    receiver.receiveArray(result.shares, null);
                } else {
                    receiver.receiveArray(null, new ServiceResult(ex));
                }
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return MediaGridCell.createCompactView(getInflater(), parent);
    }

    @Override
    public void bindView(int index, View v, SShare share) {
        // Views whose tag is not a MediaGridCell are left unchanged.
        if (v.getTag() instanceof MediaGridCell) {
            MediaGridCell cell = (MediaGridCell) v.getTag();

            // With a material library configured, only the image and title are bound; otherwise
            // badges, tags and the folder or book marker are drawn too.
            if (AppGlobals.subjectConfig.myMaterialLibrary != null) {
                cell.loadImage(share.snapshotUrl);
                cell.topTitle.setText(share.title);
            } else {
                cell.loadImage(share.snapshotUrl);
                cell.topTitle.setText(share.title);
                cell.setShareAssessVisible(share);
                cell.showTag(share.contentType, share.bookType);
                cell.setFolderOrBookTag(share.bookType, share.isFolder());
                // This branch reads selectListener, so it requires a non-null callback.
                if (SelectBookActivity.hideForExam(selectListener.getShowSelectType(), ((MediaGridCell) v.getTag()).assessBadge)){
                    ((MediaGridCell) v.getTag()).setShareExamVisible(share);
                }
            }


            if (showType == eShowType.eShare) {
                if (isSharePickMode()) {
                    // For the listen-music source, only shares with audio get the action button.
                    if("eFromListenMusic".equals(source)){
                        cell.actionButton.setVisibility(share.hasAudio ? View.VISIBLE : View.GONE);
                    } else {
                        cell.actionButton.setVisibility(View.VISIBLE);
                    }

                    // ls_icon_send marks a share that is in selectedShares and ls_icon_send_n one
                    // that is not.
                    SkinFacade.setImageViewSrc(cell.actionButton, selectedShares.contains(share) ? R.drawable.ls_icon_send : R.drawable.ls_icon_send_n);
                } else {
                    if (selectedShares.contains(share)) {
                        SkinFacade.setImageViewSrc(cell.actionButton, R.drawable.ls_plus_btn);
                        cell.actionButton.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE rather than GONE keeps the button's space in the cell layout.
                        cell.actionButton.setVisibility(View.INVISIBLE);
                    }
                }

            }

        }
    }


    @Override
    public void updateSelection(View view, boolean isSelected) {

    }


    /**
     * Reloads from the first page without a filter and restores the search label on the button.
     */
    private void clearKeyword() {
        this.keyword = null;
        pager.refreshFromStart();
        if (searchButton != null) {
            SkinFacade.setTextViewText(searchButton, R.string.button_s_suo);
        }
    }

    // Sources in which items are picked for sharing rather than opened directly
    private boolean isSharePickMode() {
        return "eFromPractiseSelect".equals(source) || "eFromListenMusic".equals(source) || "eFromLetureBooks".equals(source) || "eFromArea".equals(source);
    }

    private void showKeywordDialog() {
        InputDialog uriDialog = new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrkbmc), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(String str) {
                // A null input is ignored; any other value becomes the keyword, reloads the grid
                // from the first page and relabels the button.
                if (str != null) {
                    keyword = str;
                    pager.refreshFromStart();
                    if (searchButton != null) {
                        SkinFacade.setTextViewText(searchButton, R.string.button_q_xiao);
                    }
                }
            }
        });
        uriDialog.show();
    }

}
