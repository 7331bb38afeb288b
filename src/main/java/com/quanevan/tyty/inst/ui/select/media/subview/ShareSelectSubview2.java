/*
 * Lists shares from a chosen dubbing category in a pull-to-refresh grid, with a category menu, a
 * text filter, and single or multi selection through a ShareSelectCallback. Categories come from
 * one or two service calls chosen by the institution's flags. Picking a category restarts the
 * list, and onRequesterData pages through the selected category filtered by filterText. The list
 * stays empty until a category is selected, because onRequesterData returns without requesting
 * anything. The search button either opens an input dialog or clears the filter, and every
 * visibility change clears the filter.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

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
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.MediaGridCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.header.SwitchButtonHeader;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.List;

public class ShareSelectSubview2 extends RightBaseView implements DataRequester<SShare>, CellFactory<SShare> {

    protected ShareSelectCallback listener;

    private boolean isLoaded = false;
    private PullListController<SShare, GridView> shareList;

    private SwitchButtonHeader header;
    private ColorFiltButton filterButton;

    private List<LSCategory> categories = new ArrayList<>();
    /**
     * Null until a category list arrives; onRequesterData requests nothing while it is null.
     */
    private LSCategory selectedCategory;
    /**
     * Titles given to the category menu, kept in the same order as categories, so a menu position
     * indexes categories directly.
     */
    private String[] categoryNames;
    /**
     * Built only after categories load, so showCategoryMenu does nothing before then.
     */
    private LSSheetMenu categoryMenu;
    /**
     * Starts at 0, matching the first category that the loaders select.
     */
    private int selectedCategoryIndex;

    /**
     * Null means no filter; it is passed as the search text to searchCategoryShares.
     */
    private String filterText = null;
    private boolean filterActive = false;

    /**
     * Switched to eShare by the first multi-select tap and never reset here; bindView manages the
     * action button only in that mode.
     */
    private eShowType showType = eShowType.eNormal;
    /**
     * Shares the callback accepted in multi-select; duplicates are not added, and nothing here
     * removes entries.
     */
    public List<SShare> selectedShares = new ArrayList<SShare>();

    private List<String> categoryTitles = new ArrayList<>();

    public ShareSelectSubview2(BaseActivity activity, ShareSelectCallback _listener) {
        super(activity);

        listener = _listener;
    }

    @Override
    protected void initViews() {
        super.initViews();

        header = new SwitchButtonHeader(activity, SkinFacade.getSkinString(R.string.title_sppy));
        setHeaderLayout(header);

        filterButton = header.addWrapButton(R.string.button_s_suo);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });

        PullToRefreshGridView stylePullToRefreshGridView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // Page size 20: each onRequesterData call asks for up to twenty shares.
        shareList = new PullListController(getActivity(), this, this, stylePullToRefreshGridView, 20);
        shareList.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int position, Object data) {
                return handleItemClick(position, (SShare) data);
            }

            public boolean handleItemClick(int position, final SShare share) {
                // In multi-select the share is recorded only after the callback reports success,
                // then the grid is redrawn so bindView shows its marker; single select passes a
                // listener that ignores the result.
                if (listener.isMultiSelect()) {
                    showType = eShowType.eShare;
                    listener.selectShare(share, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                if (!selectedShares.contains(share)) {
                                    selectedShares.add(share);
                                }
                                shareList.refresh();
                            }
                        }
                    });
                } else {

                    listener.selectShare(share, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {

                        }
                    });
                }
                return false;
            }
        });

        // With hasDubbingCategory the general list loads first and itself chains the dubbing-type
        // list when hasDubbing is also set; with only hasDubbing, the dubbing-type list loads
        // alone. With neither flag, no category is ever selected.
        if (AppGlobals.userSession.institution.hasDubbingCategory == true) {
            loadCategories();
        }
        else {
            if (AppGlobals.userSession.institution.hasDubbing == true) {
                loadDubbingCategories();
            }
        }
    }

    private void showCategoryMenu(View btnCategory) {
        if (categoryMenu == null) {
            return;
        }

        // maxHeight is the window space below the button's top edge: a screen 1920 pixels high
        // with the button at y 120 gives 1800.
        int[] screenSize = ViewUtils.getScreenSize(getActivity());
        int[] pos = new int[2];
        btnCategory.getLocationInWindow(pos);

        // Marks the current category before the menu opens.
        categoryMenu.setSelectedIndex(selectedCategoryIndex);

        int maxHeight = screenSize[1] - pos[1];
        categoryMenu.showRightScrollable(btnCategory, AppGlobals.runtimeConfig.screenLayout.scaleX(250), 0, 5, true, maxHeight);

        categoryMenu.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCategoryIndex = position;
                // The position maps straight into categories because the menu was built from
                // titles in the same order.
                selectedCategory = categories.get(position);

                header.textView.setText(selectedCategory.title);
                shareList.refreshFromStart();
            }
        });
    }

    public View.OnTouchListener createTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The menu opens when the finger lifts; returning false leaves the event
                // unconsumed for other handlers.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showCategoryMenu(v);
                }
                else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                }
                return false;
            }
        };
    }

    private void clearFilter() {
        // Does nothing unless a filter is active, so calling it on show or hide does not reload an
        // unfiltered list.
        if (filterActive && filterButton != null) {
            filterActive = false;
            filterText = null;
            SkinFacade.setTextViewText(filterButton, R.string.button_s_suo);
            filterButton.refreshColorFilter();
            shareList.refreshFromStart();
        }
    }

    private void showFilterDialog() {
        // A tap while filtering clears the filter and reloads before the dialog opens; if the
        // dialog is not accepted, the filter stays cleared.
        clearFilter();

        new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrkbmc), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(String inuput) {
                // The button label switches to a second string resource, so the next tap goes
                // through clearFilter.
                filterActive = true;
                filterText = inuput;

                SkinFacade.setTextViewText(filterButton, R.string.button_q_xiao);
                filterButton.refreshColorFilter();
                shareList.refreshFromStart();
            }
        }).show();
    }

    private void loadCategories() {
        // Requests up to 50 categories from offset 0.
        Services.shareService.getDubbingCategories(0, 50, true, new ResponseCallback<CategoriesResponse>() {

            @Override
            public void onFinish(final CategoriesResponse categoriesReponse, Exception e) {
                handleCategories(categoriesReponse, e);
            }

            public void handleCategories(final CategoriesResponse categoriesReponse, Exception e) {
                if (ErrorToaster.handleResult(getActivity(), categoriesReponse, e, SkinFacade.getSkinString(R.string.message_tst_hqfl))) {

                    // The activity may be gone by the time the response arrives; in that case
                    // nothing is touched.
                    if (getActivity() == null) {
                        return;
                    }

                    if (categoriesReponse.categories == null || categoriesReponse.categories.size() == 0) {
                        return;
                    }

                    // The response list replaces any earlier categories, its first entry becomes
                    // the selection, and the grid restarts on it.
                    categories = categoriesReponse.categories;
                        selectedCategory = categories.get(0);
                        header.textView.setText(selectedCategory.title);

                        shareList.refreshFromStart();
                    for (LSCategory item : categories) {
                        categoryTitles.add(item.title);
                    }
                    categoryNames = categoryTitles.toArray(new String[categoryTitles.size()]);
                        // When dubbing-type categories also exist, the menu is built after they
                        // are appended; otherwise it is built from these titles now.
                        if (AppGlobals.userSession.institution.hasDubbing == true) {
                            loadDubbingCategories();
                        }
                        else {
                            categoryMenu = new LSSheetMenu(activity, categoryNames);
                        }

                }
            }
        });
    }

    private void loadDubbingCategories() {
        // Same limit of 50, restricted to the "dubbing_inst" type.
        Services.shareService.getDubbingCategoriesByType(0, 50, true, "dubbing_inst", new ResponseCallback<CategoriesResponse>() {

            @Override
            public void onFinish(final CategoriesResponse categoriesReponse, Exception e) {
                handleCategories(categoriesReponse, e);
            }

            public void handleCategories(final CategoriesResponse categoriesReponse, Exception e) {
                if (ErrorToaster.handleResult(getActivity(), categoriesReponse, e, SkinFacade.getSkinString(R.string.message_tst_hqfl))) {

                    if (getActivity() == null) {
                        return;
                    }

                    if (categoriesReponse.categories != null && categoriesReponse.categories.size() != 0) {
                        // Appended after any categories already loaded, so titles and categories
                        // stay in step. The selection resets to the first overall entry, which
                        // comes from the earlier list when there is one, and the grid reloads
                        // again.
                        categories.addAll(categoriesReponse.categories);
                        selectedCategory = categories.get(0);
                        header.textView.setText(selectedCategory.title);

                        shareList.refreshFromStart();
                        for (LSCategory item : categoriesReponse.categories) {
                            categoryTitles.add(item.title);
                        }
                        categoryNames = categoryTitles.toArray(new String[categoryTitles.size()]);
                        categoryMenu = new LSSheetMenu(activity, categoryNames);
                    }
                    else {
                        // With an empty dubbing-type result, the menu is still built from earlier
                        // titles, so the general list alone is enough to offer the menu.
                        if (categoryNames != null && categoryNames.length > 0) {
                            categoryMenu = new LSSheetMenu(activity, categoryNames);
                        }
                    }


                }
            }
        });
    }

    @Override
    public void onRequesterData(int from, int count, final ArrayReceiver<SShare> receiver) {
        // With no selected category the receiver is not called, so the first real load comes from
        // refreshFromStart once categories arrive.
        if (selectedCategory == null || selectedCategory.id == null) {
            return;
        }

        // from and count come from the controller; a null filterText means no text filter.
        Services.shareService.searchCategoryShares(selectedCategory.id, filterText, from, count, new ResponseCallback<SharesResponse>() {
            @Override
            public void onFinish(SharesResponse sharesReponse, Exception e) {
                handleShares(sharesReponse, e);
            }

            public void handleShares(SharesResponse sharesReponse, Exception e) {
                if (ErrorToaster.handleResult(getActivity(), sharesReponse, e, SkinFacade.getSkinString(R.string.video_debbing_select_title))) {
                    receiver.receiveArray(sharesReponse.shares, null);
                }
            }
        });
    }

    @Override
    public View createView2(ViewGroup parent) {
        return MediaGridCell.createCompactView(getActivity().getLayoutInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    @Override
    public void bindView(int position, View view, SShare share) {
        if (view.getTag() instanceof MediaGridCell) {
            MediaGridCell cell = (MediaGridCell) view.getTag();
            cell.loadImage(share.snapshotUrl);
            cell.setShareAssessVisible(share);
            cell.topTitle.setText(share.title);
            if (share.hasAgeDesc()) {
                // The age description goes into the format string resource with a leading space.
                cell.ageRangeText.setText(String.format(SkinFacade.getSkinString(R.string.description_sui_enq_s), " " + share.ageDesc));
                cell.ageRangeText.setVisibility(View.VISIBLE);
            } else {
                cell.ageRangeText.setVisibility(View.GONE);
            }

            // Outside eShare mode the action button is not touched; in eShare mode it shows a plus
            // icon on recorded shares and is invisible, keeping its space, on the rest.
            if (showType == eShowType.eShare) {
                if (selectedShares.contains(share)) {

                    SkinFacade.setImageViewSrc(cell.actionButton, R.drawable.ls_plus_btn);
                    cell.actionButton.setVisibility(View.VISIBLE);
                } else {
                    cell.actionButton.setVisibility(View.INVISIBLE);
                }
            }

            cell.showTag(share.contentType, share.bookType);
        }
    }

    @Override
    public void updateSelection(View view, boolean bSelected) {
        // does nothing
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        super.onVisibilityChanged(visibility);

        // Runs on both showing and hiding, so a filter never survives the view leaving or
        // returning to the screen.
        clearFilter();
    }


}
