/*
 * Shows shared papers by category in a pull-to-refresh grid, converted to SShare items, with
 * keyword search and, for some callers, a confirm button that returns the result to the activity.
 * initViews builds the header, adds the confirm button when fromType names one of three select
 * sources, creates the list controller and loads the categories. Pages are fetched only after a
 * category is selected, because onRequesterData returns early without one. Every click goes
 * through selectListener; in multi-select a confirmed share is added to selectedShares (toggled
 * for select sources) and the grid is redrawn. The searching flag, keyword and type are shared by
 * the dialogs, clearSearch and each request, and any visibility change clears an active search.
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
import com.quanevan.service.social.model.ePaidBookType;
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
import com.quanevan.tyty.inst.ui.common.header.SwitchButtonHeader;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.iListener.LessonSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SharedBookSubview extends RightBaseView implements DataRequester<SShare>, CellFactory<SShare> {

    /**
     * Used without null checks in clicks and bindView, so the constructor must receive a non-null
     * callback.
     */
    protected ShareSelectCallback selectListener;
    private SwitchButtonHeader header;
    private PullListController<SShare, GridView> listAdapter;
    /**
     * Kept in the same order as categoryNames, so a menu position is also an index into this list.
     */
    private List<LSCategory> categories;
    private LSCategory selectedCategory;
    /**
     * Position of selectedCategory in categories, handed to the menu so it highlights the current
     * entry.
     */
    private int selectedCategoryIndex;
    private LSSheetMenu categoryMenu;
    private String[] categoryNames;

    private String searchKeyword = null;
    /**
     * True while a keyword search is applied; the search button then clears the search instead of
     * opening a dialog.
     */
    private boolean searching = false;
    private ColorFiltButton searchButton;
    private eShowType showType = eShowType.eNormal;
    /**
     * Shares picked in multi-select mode. bindView uses it to choose each cell's marker icon.
     */
    public List<SShare> selectedShares = new ArrayList<>();
    private ColorFiltButton confirmButton;
    private LessonSelectListener resultListener;
    /**
     * Compared against three fixed strings in isFromSelectSource; any other value, including null,
     * means not a select source.
     */
    private String fromType;

    private eSearchType searchType = eSearchType.book;
    /**
     * When true, search always uses the plain input dialog rather than the type-choosing one.
     */
    private boolean myMaterialMode;

    public SharedBookSubview(BaseActivity activity, ShareSelectCallback listener, boolean myMaterialMode) {
        super(activity);
        this.selectListener = listener;
        this.myMaterialMode = myMaterialMode;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Starts with a fixed title, which loadCategories replaces with the first category's
        // title.
        header = new SwitchButtonHeader(activity, SkinFacade.getSkinString(R.string.title_chinese));
        setHeaderLayout(header);

        searchButton = header.addWrapButton(R.string.button_s_suo);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClick();
            }
        });

        // Select sources start in eShare mode, so every cell shows its send marker from the first
        // bind, and they also get a confirm button.
        if (isFromSelectSource()) {
            showType = eShowType.eShare;
            confirmButton = header.addWrapButton(R.string.button_q_ding);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnSelectedResult();
                }
            });
        }

        PullToRefreshGridView view = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        listAdapter = new PullListController<>(getActivity(), this, this, view, 20);
        listAdapter.setAdapter(new ItemClickListener() {

            @Override
            public boolean onClickItem(int position, Object item) {
                return handleItemClick(position, (SShare) item);
            }

            boolean handleItemClick(int position, final SShare share) {
                // Multi-select: after the callback reports success, select sources toggle the
                // share (add if missing, remove if present), while other callers only add it. The
                // grid is refreshed either way so the markers update.
                if (selectListener.isMultiSelect()) {
                    showType = eShowType.eShare;
                    selectListener.selectShare(share, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                if (isFromSelectSource()) {
                                    if (!selectedShares.contains(share)) {
                                        selectedShares.add(share);
                                    } else {
                                        selectedShares.remove(share);
                                    }
                                    listAdapter.refresh();
                                } else {
                                    // Here a share is never removed.
                                    if (!selectedShares.contains(share)) {
                                        selectedShares.add(share);
                                    }
                                    listAdapter.refresh();
                                }
                            }
                        }
                    });
                } else {
                    // Single select: on success the result goes back to the activity, but only
                    // when a resultListener is set.
                    selectListener.selectShare(share, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                if (resultListener != null)
                                    returnSelectedResult();
                            }
                        }
                    });
                }

                return false;
            }

        });
        // Empty-state icon and header text for a category with no content; the detail text is left
        // empty.
        listAdapter.showMessage(R.drawable.ls_default_teaching_material_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_content_for_this_category), "");

        // Categories load last, after listAdapter exists, because their callback calls
        // refreshFromStart.
        loadCategories();
    }

    /**
     * Lets resultListener fill an empty Intent, then returns it as RESULT_OK and finishes the
     * activity. resultListener must be non-null when this runs.
     */
    public void returnSelectedResult() {

        Intent data = new Intent();
        resultListener.handleIntent(data);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();

    }

    private void showCategoryMenu(View view) {
        // Does nothing until loadCategories has built the menu.
        if (categoryMenu == null) {
            return;
        }
        int[] screenSize = ViewUtils.getScreenSize(getActivity());
        int[] location = new int[2];
        view.getLocationInWindow(location);
        categoryMenu.setSelectedIndex(selectedCategoryIndex);
        // The popup height runs from the anchor's top to the bottom of the screen, e.g. a
        // 1920-pixel-high screen with the view at y 300 gives 1620.
        int popupHeight = screenSize[1] - location[1];
        categoryMenu.setStyle(LSSheetMenu.Style.normal);
        categoryMenu.showRightScrollable(view, ViewUtils.dpToPx(250), 0, 5, true, popupHeight);

        // The item listener is set again on every open.
        categoryMenu.setItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an entry updates the index, the current category and the header title,
                // then reloads the grid from the first item.
                selectedCategoryIndex = position;
                selectedCategory = categories.get(position);
                header.textView.setText(selectedCategory.title);
                listAdapter.refreshFromStart();
            }
        });
    }

    public View.OnTouchListener createCategoryTouchListener() {
        return new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The menu opens when the finger lifts; down and all other actions do nothing.
                // false is returned in every case, so the touch is never consumed here.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showCategoryMenu(v);
                    return false;
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                }
                return false;
            }

        };
    }

    private boolean isFromSelectSource() {
        return "eFromPractiseSelect".equals(fromType) ||
                "eFromListenMusic".equals(fromType) ||
                "eFromLetureBooks".equals(fromType);
    }


    /**
     * @return 是否有搜索条件被清除
     */
    private boolean clearSearch() {
        // Acts only while a search is active and a button exists. It resets keyword and type to
        // their defaults, restores the button label and reloads from the start, then returns true
        // so onSearchClick stops there.
        if (searching && searchButton != null) {
            searching = false;
            searchKeyword = null;
            searchType = eSearchType.book;
            SkinFacade.setTextViewText(searchButton, R.string.button_s_suo);
            searchButton.refreshColorFilter();
            listAdapter.refreshFromStart();
            return true;
        }
        return false;
    }

    private void onSearchClick() {

        if (clearSearch()) {
            return;
        }

        // Without myMaterialMode and with no myMaterialLibrary configured, the type-choosing
        // dialog is used; otherwise the plain input dialog is used.
        if (!myMaterialMode && AppGlobals.subjectConfig.myMaterialLibrary == null) {
            showSearchDialog();
        } else {
            showInputDialog();
        }
    }

    private void showSearchDialog() {

        SearchTypeDialog searchDialog = new SearchTypeDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrkbmc), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(String newKeyword) {
                // An empty keyword is ignored and the search stays off.
                if (!TextUtils.isEmpty(newKeyword)) {
                    searching = true;
                    searchKeyword = newKeyword;
                    SkinFacade.setTextViewText(searchButton, R.string.button_q_xiao);
                    searchButton.refreshColorFilter();
                    listAdapter.refreshFromStart();
                }
            }
        });
        // The chosen type is stored as soon as it changes and applies to the next request, even if
        // no keyword is accepted.
        searchDialog.setCancelListener(new SearchTypeDialog.SearchTypeListener() {
            @Override
            public void onSearchTypeChanged(eSearchType newSearchType) {
                searchType = newSearchType;
            }
        });
        searchDialog.show();
    }

    private void showInputDialog() {

        InputDialog inputDialog = new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrkbmc), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(String newKeyword) {
                // The accepted text becomes the keyword without the emptiness check made in the
                // type dialog.
                searching = true;
                searchKeyword = newKeyword;
                SkinFacade.setTextViewText(searchButton, R.string.button_q_xiao);
                searchButton.refreshColorFilter();
                listAdapter.refreshFromStart();
            }
        });
        inputDialog.show();
    }

    private void loadCategories() {
        // Runs once from initViews; its callback selects the first category and builds the menu.
        Services.shareService.getSchoolCategories(0, 50, ePaidBookType.Child_English, new ResponseCallback<CategoriesResponse>() {
            @Override
            public void onFinish(CategoriesResponse data, Exception e) {
                String message = SkinFacade.getSkinString(R.string.message_tst_hqfl);
                if (ErrorToaster.handleResult(getActivity(), data, e, message)) {
                    // Stops if the view no longer has an activity once the response arrives.
                    if (getActivity() == null) {
                        return;
                    }
                    // A null or empty list leaves selectedCategory null, so no page is requested
                    // and no menu is built.
                    if (data.categories != null && !data.categories.isEmpty()) {
                        categories = data.categories;
                        // The first category becomes the default and its title replaces the header
                        // text before the first page loads.
                        selectedCategory = categories.get(0);
                        header.textView.setText(selectedCategory.title);
                        listAdapter.refreshFromStart();

                        List<String> titles = new ArrayList<>();
                        for (LSCategory category : categories) {
                            titles.add(category.title);
                        }
                        // Titles are copied in category order, so menu positions map straight back
                        // to categories.
                        categoryNames = titles.toArray(new String[titles.size()]);
                        categoryMenu = new LSSheetMenu(activity, categoryNames);
                    }
                }
            }
        });
    }


    @Override
    public void onRequesterData(int start, int limit, final ArrayReceiver<SShare> listener) {
        // With no category yet, or none returned, the request ends without calling the receiver.
        if (selectedCategory == null || selectedCategory.id == null) {
            return;
        }
        String categoryId = selectedCategory.id;
        Services.folderApi.searchCategoryPapers(searchType, categoryId, searchKeyword, start, limit, new ResponseCallback<PapersResponse>() {

            @Override
            public void onFinish(PapersResponse data, Exception e) {
                handlePapers(data, e);
            }

            void handlePapers(PapersResponse data, Exception e) {
                List<SShare> values = new ArrayList<>();
                String message = SkinFacade.getSkinString(R.string.message_tst_get_book);
                // Success also requires a non-null papers list. Each Paper is converted to an
                // SShare before the list goes to the receiver.
                if (ErrorToaster.handleResult(getActivity(), data, e, message) && data.papers != null) {
                    for (Paper paper : data.papers) {
                        SShare share = paper.toShare();
                        values.add(share);
                    }
                    listener.receiveArray(values, null);
                } else {
                    // A failure carries the response when there is one, otherwise the exception.
                    if (data != null)
                        listener.receiveArray(null, new ServiceResult(data));
                    else
                        listener.receiveArray(null, new ServiceResult(e));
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
    public void bindView(int position, View convertView, SShare item) {
        // Only views tagged with a MediaGridCell are bound; other views are left untouched.
        if (convertView.getTag() instanceof MediaGridCell) {
            MediaGridCell mediaCell = (MediaGridCell) convertView.getTag();

            mediaCell.setShareAssessVisible(item);
            // The exam badge is set only when hideForExam returns true for the callback's select
            // type.
            if (SelectBookActivity.hideForExam(selectListener.getShowSelectType(), mediaCell.assessBadge))
                mediaCell.setShareExamVisible(item);


            mediaCell.loadImage(item.snapshotUrl);

            mediaCell.topTitle.setText(item.title);
            if (item.hasAgeDesc()) {
                // The age text gets a leading space before formatting, e.g. ageDesc "3-6" is
                // inserted as " 3-6".
                mediaCell.ageRangeText.setText(String.format(SkinFacade.getSkinString(R.string.description_sui_enq_s), " " + item.ageDesc));
                mediaCell.ageRangeText.setVisibility(View.VISIBLE);
            } else {
                mediaCell.ageRangeText.setVisibility(View.GONE);
            }

            // In eShare mode, select sources show a send icon, filled for picked shares and plain
            // for the rest; for the listen-music source the button appears only on shares with
            // audio. Other callers show the plus icon only on picked shares and keep the button's
            // space on the rest.
            if (showType == eShowType.eShare) {
                if (isFromSelectSource()) {
                    if ("eFromListenMusic".equals(fromType)) {
                        mediaCell.actionButton.setVisibility(item.hasAudio ? View.VISIBLE : View.GONE);
                    } else {
                        mediaCell.actionButton.setVisibility(View.VISIBLE);
                    }

                    SkinFacade.setImageViewSrc(mediaCell.actionButton, selectedShares.contains(item) ? R.drawable.ls_icon_send : R.drawable.ls_icon_send_n);

                } else {
                    if (selectedShares.contains(item)) {
                        SkinFacade.setImageViewSrc(mediaCell.actionButton, R.drawable.ls_plus_btn);
                        mediaCell.actionButton.setVisibility(View.VISIBLE);
                    } else {
                        mediaCell.actionButton.setVisibility(View.INVISIBLE);
                    }
                }
            }

            mediaCell.showTag(item.contentType, item.bookType);

        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Any change, to shown or hidden, drops an active search and reloads the grid; without a
        // search it does nothing more.
        clearSearch();
    }

    @Override
    public void updateSelection(View cell, boolean selected) {

    }
}
