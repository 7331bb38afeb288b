/*
 * Shows a paged grid of shares that the share service returns for the signed-in user's profile,
 * filtered by the media type given at construction and an optional search keyword. The panel acts
 * as its own data source (onRequesterData) and cell factory (createView2/bindView), so
 * BookGridPanel calls back into it for every page and every visible item. Tab buttons switch
 * between plain browsing, keyword search (tab 4) and a multi-select mode (tab 1), where tapping an
 * item toggles its selection instead of opening it. The confirm button (tab 5) is shown only while
 * at least one item is selected, and it passes the selection to shareItems. searchKeyword is state
 * shared by all of these: the dialogs set it, the cancel paths clear it, and every page request
 * reads it.
 */
package com.quanevan.tyty.inst.ui.books;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelFactory;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.tools.share.ReadAreaShareOption;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.tools.share.ShareParamListShare;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ShareActionHelper;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.adapter.cell.BookItemCell;
import com.quanevan.tyty.inst.ui.mine.DubbingShareOption;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 分享列表，可搜索并批量分享
 */
public class ShareListView extends BookGridPanel<SShare> implements DataRequester<SShare>, CellFactory<SShare> {

    /**
     * Null means no keyword filter; it is passed unchanged to getFriendShares on every page
     * request and is set only when a search dialog returns non-null text.
     */
    private String searchKeyword;
    private BookActionHelper listAdapter;

    /**
     * Created in initViews and later used by bindView for each item's share button and by
     * onButtonClick for restricted mode.
     */
    private ShareActionHelper selectionHelper;

    private ColorFiltButton confirmButton;
    private ColorFiltImageView closeButton;

    /**
     * Only the constructors that take a category name set this to true; without it initViews adds
     * no tab buttons, so confirmButton stays null.
     */
    private boolean showButtons = false;
    private eQueryMeidaType mediaType;

    /**
     * Column count is 5 when isWenben is true and 4 otherwise; cacheEnabled also decides whether
     * the header back button finishes the activity.
     */
    public ShareListView(BaseActivity context, String categoryName, eQueryMeidaType type, boolean cacheEnabled, boolean isWenben) {
        this(context, type);
        setCategoryName(categoryName);
        this.showButtons = true;
        this.cacheEnabled = cacheEnabled;
        setColumnCount((isWenben ? 5 : 4));
    }

    public ShareListView(BaseActivity context, String categoryName, eQueryMeidaType type) {
        this(context, type);
        setCategoryName(categoryName);
        this.showButtons = true;
    }

    /**
     * Registers this panel as both data source and item builder, so the grid's paging and cell
     * creation call the methods below.
     */
    public ShareListView(BaseActivity context, eQueryMeidaType type) {
        super(context);
        mediaType = type;

        setDataSource(this);
        setItemBuilder(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (showButtons) {
            initButtons();
        }
        listAdapter = new BookActionHelper(getActivity());
        refreshGrid();

        selectionHelper = new ShareActionHelper(getActivity());
    }

    private void initButtons() {

        // Added hidden, and made visible by openShare once the selection is non-empty; pressing it
        // shares the current selection.
        confirmButton = addTabButton(5, R.string.button_q_ding, 0, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                shareItems(getSelectedItems());
            }
        });
        setViewVisible(confirmButton, false);
        // Acts as a search/cancel toggle. While tab 4 is current it clears the keyword and reloads
        // from the first page; otherwise it opens the search dialog. In both cases the selection
        // is cleared and the confirm button is hidden.
        addTabButton(4, R.string.button_s_suo, R.string.button_q_xiao, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSelectedItems();
                if (isCurrentTab(4)) {
                    resetTab();
                    searchKeyword = null;
                    pageLoader.refreshFromStart();
                } else {
                    showSearchDialog();
                }
                getTabButton(5).setVisibility(View.GONE);
            }
        });

        // The batch-share tab exists only when the subject model enables it. Leaving it clears the
        // keyword (reloading from the start only if one was set) and brings back the search
        // button. Entering it turns on multi-select and swaps the search button for the confirm
        // button. Both paths end with pageLoader.refresh so that cells rebind in the new mode.
        if (SubjectModelFactory.isShareBooksEnabled()) {
            addConfiguredTabButton(1, R.string.button_f_xiang, R.string.button_q_xiao, getActivity().getResources().getDimensionPixelOffset(R.dimen.button_screen_left_right_margin), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearSelectedItems();
                    if (isCurrentTab(1)) {
                        if (searchKeyword != null) {
                            searchKeyword = null;
                            pageLoader.refreshFromStart();
                        }
                        resetTab();
                        getTabButton(5).setVisibility(View.GONE);
                        getTabButton(4).setVisibility(View.VISIBLE);
                    } else {
                        setMultiSelectMode(true);
                        selectTab(1);
                        getTabButton(5).setVisibility(View.VISIBLE);
                        getTabButton(4).setVisibility(View.GONE);
                    }
                    pageLoader.refresh();
                }
            });

        }

        // Runs after all buttons are added, so the confirm button starts hidden whichever tabs
        // were created.
        getTabButton(5).setVisibility(View.GONE);

        // When cacheEnabled, the header's back button finishes the whole activity.
        if (this.cacheEnabled) {
            closeButton = buttonFactory.getBackButton();
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
        }

    }

    /**
     * Empty override, so selection changes cause no view update through this method.
     */
    @Override
    public void updateSelection(View itemView, boolean selected) {

    }

    /**
     * Performs the same search/cancel toggle as the tab-4 button, and also swaps the passed
     * button's label between the search and cancel strings. On cancel the label changes at once;
     * on search it changes only when the dialog returns non-null text.
     */
    public void onButtonClick(final ColorFiltButton button) {

        clearSelectedItems();
        if (isCurrentTab(4)) {
            resetTab();
            searchKeyword = null;
            pageLoader.refreshFromStart();
            SkinFacade.setTextViewText(button, R.string.button_s_suo);
        } else {
            InputDialog dialog = new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrkbmc), new InputDialog.InputAcceptListener() {
                @Override
                public void OnAcceptClick(String text) {
                    if (text != null) {
                        selectTab(4);
                        searchKeyword = text;
                        pageLoader.refreshFromStart();
                        SkinFacade.setTextViewText(button, R.string.button_q_xiao);
                    }
                }
            });
            dialog.show();
        }
        // Sets restricted mode from whether tab 4 is current when this line runs, so it is true
        // only while a search is active.
        selectionHelper.setRestrictedMode(isCurrentTab(4));
    }

    /**
     * The grid's index and count are passed through as the paging window. On success the receiver
     * gets r.shares with no error. On failure it gets a null array plus a ServiceResult wrapping
     * the exception, with the tst_q_qiu string passed to ErrorToaster.
     */
    @Override
    public void onRequesterData(int index, int count, final ArrayReceiver<SShare> request) {
        Services.shareService.getFriendShares(AppGlobals.userSession.profile.userId, searchKeyword, mediaType, index, count, new ResponseCallback<SharesResponse>() {
            @Override
            public void onFinish(SharesResponse r, Exception e) {
                if (ErrorToaster.handleResult(getActivity(), r, e, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                    request.receiveArray(r.shares, null);
                } else {
                    request.receiveArray(null, new ServiceResult(e));
                }
            }
        });
    }


    @Override
    public Class<?> getCellClass() {
        return BookItemCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return BookItemCell.createView(getInflater(), parent);
    }

    @Override
    public void bindView(int position, View convertView, final SShare itemInfo) {
        // Views whose tag is not a BookItemCell get no data and no click listener.
        if (convertView.getTag() instanceof BookItemCell) {
            final BookItemCell holder = (BookItemCell) convertView.getTag();
            holder.bind(position, itemInfo, false);
            holder.setShareAssessVisible(itemInfo);
            selectionHelper.bindShareButton(itemInfo, convertView, holder.moreIcon);
            // Binds the item's ID to collectButton with the two send drawables and the value 1,
            // the same number as the batch-share tab.
            bindItemView(itemInfo.getID(), holder.collectButton, 1, R.drawable.ls_icon_send_n, R.drawable.ls_icon_send, null);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openShare(view, itemInfo);
                }
            });
        }

    }

    private void openShare(View view, SShare share) {
        // Outside tab 1, a tap opens the item. Agc content opens directly with
        // eLoadStoryType.noRecord and shows a toast if the open fails; any other content type
        // shows a share menu anchored to the tapped view. Inside tab 1, the tap toggles the item's
        // selection by its ID.
        if (getCurrentTab() != 1) {

            if (share.contentType == eContentType.Agc) {
                BookOpener.openShare(getActivity(), share, eLoadStoryType.noRecord, null, null, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (!success) {
                            ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_download_book_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                BookOpener.showShareMenu(getActivity(), share, view);
            }
        } else {
            toggleItem(share.getID(), share);
        }

        // 批量分享的确定按钮是否可见
        List<SShare> selectedItems = getSelectedItems();
        // Rechecked after every tap, in any tab, so the confirm button tracks the size of the
        // current selection.
        if (selectedItems.size() > 0) {
            setViewVisible(confirmButton, true);
        } else {
            setViewVisible(confirmButton, false);
        }


    }

    /**
     * Null text leaves the tab, the keyword and the loaded pages unchanged. Accepted text selects
     * tab 4 and reloads from the first page with that keyword.
     */
    private void showSearchDialog() {
        InputDialog dialog = new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrkbmc), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(String text) {
                if (text != null) {
                    selectTab(4);
                    searchKeyword = text;
                    pageLoader.refreshFromStart();
                }
            }
        });
        dialog.show();
    }

    /**
     * Each selected share goes into allShares and into exactly one of the dubbing or other lists.
     * For example, two dubbing_video shares and one other share give lists of sizes 3, 2 and 1.
     */
    private void shareItems(List<SShare> selectedItems) {
        List<ShareParamter> dubbingShares = new ArrayList<>();
        List<ShareParamter> otherShares = new ArrayList<>();
        List<ShareParamter> allShares = new ArrayList<>();
        for (SShare share : selectedItems) {
            if (share.bookType == eBookType.dubbing_video) {
                dubbingShares.add(new ShareParamter(share));
            } else {
                otherShares.add(new ShareParamter(share));
            }
            allShares.add(new ShareParamter(share));
        }
        ShareParamListShare shareParamListShare = new ShareParamListShare(allShares);
        // The combined list always gets a content option and a default other option, both with
        // null types, whatever the account.
        shareParamListShare.addContentOption((eContentType) null, (eBookType) null);
        shareParamListShare.addDefaultOtherOption((eBookType) null);

        // Per-type options are added only for mode-11 or test accounts. The dubbing option also
        // needs dubbing enabled in both the subject config and the institution. With the 2+1
        // example above, the dubbing option gets setNoDubbing(true) and the other option gets
        // setDebbingOnly(true).
        if (AppGlobals.userSession.isModeCode11() || AppGlobals.userSession.isTestAccount()) {
            if (dubbingShares.size() > 0 && AppGlobals.subjectConfig.hasDubbing && AppGlobals.userSession.institution.hasDubbing) {
                DubbingShareOption dubbingShareOption = new DubbingShareOption(eBookType.dubbing_video, dubbingShares);
                if (otherShares.size() > 0) {
                    dubbingShareOption.setNoDubbing(true);
                }
                shareParamListShare.addOption(dubbingShareOption);
            }

            if (otherShares.size() > 0) {
                ReadAreaShareOption otherShareOption = new ReadAreaShareOption(otherShares);
                if (dubbingShares.size() > 0) {
                    otherShareOption.setDebbingOnly(true);
                }
                // The other-content option is always active when added; the dubbing option keeps
                // its own default state.
                otherShareOption.setActive(true);
                shareParamListShare.addOption(otherShareOption);
            }
        }
        // Hands the assembled options to ShareHelper, even when the selection is empty.
        ShareHelper.shareParamList(getActivity(), shareParamListShare);
    }
}
