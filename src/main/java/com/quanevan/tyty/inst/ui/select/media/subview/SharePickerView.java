/*
 * Shows the shares of one category in a pull-to-refresh grid, with a category menu and a search
 * button in the header, and passes taps to a ShareSelectCallback. initViews builds the header,
 * grid controller and tap handler, then starts loadCategories. Until categories arrive,
 * onRequesterData returns without calling the receiver, so the first real page comes from the
 * refresh that loadCategories triggers. The selected category, keyword and searchType are shared
 * state read by onRequesterData, and each change to them is followed by refreshFromStart. In share
 * mode, chosen by sourceTag, a confirm button returns the result through confirmListener.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SearchTypeDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.MediaGridCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.common.header.SwitchButtonHeader;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.iListener.LessonSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.List;

public class SharePickerView extends RightBaseView implements DataRequester<SShare>, CellFactory<SShare> {
    /**
     * Shares picked so far, read by bindView to choose each cell's action icon. Membership is
     * tested with List.contains, so SShare equality decides what counts as a duplicate.
     */
    public List<SShare> selectedShares = new ArrayList<>();
    protected ShareSelectCallback shareListener;
    private PullListController<SShare, GridView> shareLoader;
    private ColorFiltButton searchButton;
    /**
     * When true, search always uses the plain keyword dialog without a type choice.
     */
    private boolean restrictedSource;
    private SwitchButtonHeader header;
    private LSCategory selectedCategory;
    private List<LSCategory> categories;
    /**
     * Starts at 0, matching the first category that loadCategories selects, so the menu first
     * opens with that entry highlighted.
     */
    private int selectedCategoryIndex;
    private LSSheetMenu categoryMenu;
    private String[] categoryNames;
    private String searchKeyword = null;
    /**
     * True while a search is applied; clearSearch checks it to decide whether a button tap cancels
     * or starts a search.
     */
    private boolean searching = false;
    /**
     * Action buttons in cells are only drawn in eShare. It is set in initViews for share mode and
     * on any multi-select tap.
     */
    private eShowType displayMode = eShowType.eNormal;
    /**
     * Starts as book and is reset to book by clearSearch; only the typed search dialog changes it.
     */
    private eSearchType searchType = eSearchType.book;
    /**
     * Compared with three fixed tags in isShareMode; the first constructor leaves it null, so
     * share mode stays off.
     */
    private String sourceTag;
    private LessonSelectListener confirmListener;
    private ColorFiltButton confirmButton;

    /**
     * No sourceTag or confirmListener are set, so share mode is off and no confirm button appears.
     */
    public SharePickerView(BaseActivity activity, ShareSelectCallback shareListener, boolean restrictedSource) {
        super(activity);
        this.shareListener = shareListener;
        this.restrictedSource = restrictedSource;
    }

    public SharePickerView(BaseActivity activity, ShareSelectCallback shareListener, boolean restrictedSource, String sourceTag, LessonSelectListener confirmSelectListener) {
        super(activity);
        this.shareListener = shareListener;
        this.restrictedSource = restrictedSource;
        this.sourceTag = sourceTag;
        this.confirmListener = confirmSelectListener;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The header text starts with a fixed label and is replaced by the category title once
        // categories load.
        setHeaderLayout(header = new SwitchButtonHeader(activity, SkinFacade.getSkinString(R.string.button_ydq)));
        searchButton = header.addWrapButton(R.string.button_s_suo);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchButtonClick();
            }
        });
        // Share mode also switches cells to eShare display right away, before any tap.
        if (isShareMode()) { // share
            displayMode = eShowType.eShare;
            confirmButton = header.addWrapButton(R.string.button_q_ding);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmSelection();
                }
            });
        }
        PullToRefreshGridView gridView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        setDefaultBackground(getListContainer());
        shareLoader = new PullListController<>(getActivity(), this, this, gridView, 20);
        shareLoader.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int position, Object data) {
                final SShare share = (SShare) data;
                // In share mode a second tap removes the share. In other modes shares are only
                // added. Either way the grid only redraws.
                if (shareListener.isMultiSelect()) {
                    // Any multi-select tap switches cells to eShare display, so bindView starts
                    // drawing action icons for picked shares.
                    displayMode = eShowType.eShare;
                    shareListener.selectShare(share, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean isSuccess) {
                            if (isSuccess) {
                                if (isShareMode()) {
                                    if (!selectedShares.contains(share)) {
                                        selectedShares.add(share);
                                    } else {
                                        selectedShares.remove(share);
                                    }
                                    shareLoader.refresh();
                                } else {
                                    if (!selectedShares.contains(share)) {
                                        selectedShares.add(share);
                                    }
                                    shareLoader.refresh();
                                }
                            }
                        }
                    });
                } else {
                    // Outside multi-select nothing is recorded in selectedShares; after a
                    // successful select the activity closes only if a confirmListener was given.
                    shareListener.selectShare(share, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean isSuccess) {
                            if (isSuccess && confirmListener != null) { // 单选模式不要等用户点击确定才完成，选中之后就直接关闭
                                confirmSelection();
                            }
                        }
                    });
                }
                return false;
            }
        });

        // Empty-state icon and header shown when a category has no shares.
        shareLoader.showMessage(R.drawable.ls_default_teaching_material_icon,
                SkinFacade.getSkinString(R.string.nodata_message_header_no_content_for_this_category), "", new String[0]);
        // The first grid page is requested only after the categories arrive.
        loadCategories();
    }

    /**
     * confirmListener writes its selection into the intent, then RESULT_OK is set and the activity
     * finishes.
     */
    public void confirmSelection() {
        Intent intent = new Intent();
        confirmListener.handleIntent(intent);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Does nothing until loadCategories has built the menu. The menu height runs from the anchor's
     * top to the bottom of the screen: a 1920-pixel screen with the anchor at y=200 gives 1720.
     */
    private void showCategoryMenu(View anchorView) {
        if (categoryMenu == null) {
            return;
        }
        int[] sizeScreen = ViewUtils.getScreenSize(getActivity());
        int[] anchorViewLocation = new int[2];
        anchorView.getLocationInWindow(anchorViewLocation);

        categoryMenu.setSelectedIndex(selectedCategoryIndex);
        int menuHeight = sizeScreen[1] - anchorViewLocation[1];
        categoryMenu.setStyle(LSSheetMenu.Style.normal);
        // The menu width is 250 passed through the layout's horizontal scale.
        categoryMenu.showRightScrollable(anchorView, AppGlobals.runtimeConfig.screenLayout.scaleX(250), 0, 5, true, menuHeight);
        // Positions map straight onto categories, because the menu was built from their titles in
        // the same order. Picking one updates the index, category and title, then reloads from
        // page one.
        categoryMenu.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCategoryIndex = position;
                selectedCategory = categories.get(position);
                header.textView.setText(selectedCategory.title);
                shareLoader.refreshFromStart();
            }
        });
    }

    /**
     * Opens the menu only when the finger lifts; returning false lets other handlers see the event
     * as well.
     */
    public View.OnTouchListener getMenuTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showCategoryMenu(v);
                    return false;
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                }
                return false;
            }
        };
    }

    /**
     * True only for these three tags; a null sourceTag gives false.
     */
    private boolean isShareMode() {
        return "eFromPractiseSelect".equals(sourceTag)
                || "eFromListenMusic".equals(sourceTag)
                || "eFromLetureBooks".equals(sourceTag);
    }

    /**
     * Undoes an active search by resetting the keyword to null and the type to book, restoring the
     * button label and reloading. Returns true only if a search was active, so a button tap either
     * cancels or starts a search, never both.
     */
    private boolean clearSearch() {
        if (searching && searchButton != null) {
            searching = false;
            searchKeyword = null;
            searchType = eSearchType.book;
            SkinFacade.setTextViewText(searchButton, R.string.button_s_suo);
            searchButton.refreshColorFilter();
            shareLoader.refreshFromStart();
            return true;
        }
        return false;
    }

    private void onSearchButtonClick() {
        if (!clearSearch()) {
            // The typed dialog, which also lets the user change searchType, is used only when the
            // source is unrestricted and myMaterialLibrary is null.
            if (restrictedSource || AppGlobals.subjectConfig.myMaterialLibrary != null) {
                showSearchDialog();
            } else {
                showSearchDialogWithType();
            }
        }
    }

    /**
     * Empty input is ignored. A type change sets searchType immediately through the listener,
     * before any keyword is accepted.
     */
    private void showSearchDialogWithType() {
        SearchTypeDialog dialog = new SearchTypeDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrkbmc), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(String input) {
                if (!TextUtils.isEmpty(input)) {
                    searching = true;
                    searchKeyword = input;
                    SkinFacade.setTextViewText(searchButton, R.string.button_q_xiao);
                    searchButton.refreshColorFilter();
                    shareLoader.refreshFromStart();
                }
            }
        });
        dialog.setCancelListener(new SearchTypeDialog.SearchTypeListener() {
            @Override
            public void onSearchTypeChanged(eSearchType type) {
                searchType = type;
            }
        });
        dialog.show();
    }

    /**
     * Unlike the typed dialog, this accepts any input, including an empty one, and keeps the
     * current searchType.
     */
    private void showSearchDialog() {
        InputDialog dialog = new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrkbmc), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(String input) {
                searching = true;
                searchKeyword = input;
                SkinFacade.setTextViewText(searchButton, R.string.button_q_xiao);
                searchButton.refreshColorFilter();
                shareLoader.refreshFromStart();
            }
        });
        dialog.show();
    }


    /**
     * On success with a non-empty list, it selects the first category, shows its title, loads page
     * one, and builds the menu from the titles in list order. An empty or failed response leaves
     * selectedCategory null, so the grid never requests data.
     */
    private void loadCategories() {
        Services.shareService.getDubbingCategories(0, 50, false, new ResponseCallback() {
            @Override
            public void onFinish(Object data, Exception e) {
                CategoriesResponse response = (CategoriesResponse) data;
                if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_hqfl))) {
                    // Skips the update when no activity is attached by the time the response
                    // arrives.
                    if (getActivity() != null) {
                        if (response.categories != null && !response.categories.isEmpty()) {
                            categories = response.categories;
                            selectedCategory = categories.get(0);
                            header.textView.setText(selectedCategory.title);
                            shareLoader.refreshFromStart();

                            // load category names.
                            List<String> list = new ArrayList<>();
                            for (LSCategory category : categories) {
                                list.add(category.title);
                            }
                            categoryNames = list.toArray(new String[list.size()]);
                            categoryMenu = new LSSheetMenu(activity, categoryNames);
                        }
                    }
                }
            }
        });
    }

    /**
     * Searches papers in the selected category with the current searchType and keyword, which is
     * null when not searching, and converts each Paper to an SShare.
     */
    @Override
    public void onRequesterData(int pageNum, int pageSize, final ArrayReceiver<SShare> dataReceiver) {
        if ((selectedCategory == null) || (selectedCategory.id == null)) { // 还没加载完category.
            return;
        }
        Services.folderApi.searchCategoryPapers(searchType, selectedCategory.id, searchKeyword, pageNum, pageSize, new ResponseCallback() {
                    @Override
                    public void onFinish(Object data, Exception e) {
                        PapersResponse response = (PapersResponse) data;
                        List<SShare> shares = new ArrayList<>();
                        // A successful response whose papers list is null is treated as a failure.
                        if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_get_book))
                                && response.papers != null) {
                            for (Paper paper : response.papers) {
                                shares.add(paper.toShare());
                            }
                            dataReceiver.receiveArray(shares, null);
                        } else {
                            // On failure the response is reported when present; otherwise the
                            // exception is reported.
                            if (response != null) {
                                dataReceiver.receiveArray(null, new ServiceResult(response));
                            } else {
                                dataReceiver.receiveArray(null, new ServiceResult(e));
                            }
                        }
                    }
                }
        );
    }

    @Override
    public View createView2(ViewGroup parent) {
        return MediaGridCell.createCompactView(getActivity().getLayoutInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    /**
     * Only views tagged with a MediaGridCell are filled.
     */
    @Override
    public void bindView(int pos, View view, SShare data) {
        Object tag = view.getTag();
        if (tag instanceof MediaGridCell) {
            MediaGridCell cell = (MediaGridCell) tag;
            cell.setShareAssessVisible(data);//设置考核状态

            // The exam state is set only when hideForExam returns true for the callback's select
            // type and the cell's assess badge.
            if (SelectBookActivity.hideForExam(shareListener.getShowSelectType(), cell.assessBadge))
                cell.setShareExamVisible(data);

            cell.loadImage(data.snapshotUrl);
            cell.topTitle.setText(data.title);

            if (data.hasAgeDesc()) {
                // A leading space is added before formatting, so an ageDesc of "3-6" enters the
                // format string as " 3-6".
                cell.ageRangeText.setText(String.format(SkinFacade.getSkinString(R.string.description_sui_enq_s), " " + data.ageDesc));
                cell.ageRangeText.setVisibility(View.VISIBLE);
            } else {
                cell.ageRangeText.setVisibility(View.GONE);
            }

            // Outside eShare display this block is skipped and the action button is not touched.
            if (displayMode == eShowType.eShare) {
                if (isShareMode()) {
                    // For the listen-music source, the button appears only on shares that have
                    // audio.
                    if ("eFromListenMusic".equals(sourceTag)) {
                        cell.actionButton.setVisibility(data.hasAudio ? View.VISIBLE : View.GONE);
                    } else {
                        cell.actionButton.setVisibility(View.VISIBLE);
                    }
                    // Picked shares get the send icon and the others get the unselected variant.
                    SkinFacade.setImageViewSrc(cell.actionButton, selectedShares.contains(data) ? R.drawable.ls_icon_send : R.drawable.ls_icon_send_n);
                } else {
                    // Outside share mode, only picked shares show the plus icon; INVISIBLE keeps
                    // the button's space in the other cells.
                    if (selectedShares.contains(data)) {
                        SkinFacade.setImageViewSrc(cell.actionButton, R.drawable.ls_plus_btn);
                        cell.actionButton.setVisibility(View.VISIBLE);
                    } else {
                        cell.actionButton.setVisibility(View.INVISIBLE);
                    }
                }
            }

            cell.showTag(data.contentType, data.bookType);
        }
    }

    /**
     * Any visibility change, shown or hidden, drops an active search and reloads the list.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        clearSearch();
    }

    /**
     * Selection is drawn in bindView, so this hook does nothing.
     */
    @Override
    public void updateSelection(View selectedView, boolean bSelect) {
    }
}
