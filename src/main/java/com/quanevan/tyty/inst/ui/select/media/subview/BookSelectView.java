/*
 * Shows a pull-to-refresh grid of books from a school category and lets the user pick one or
 * several, returning the result to the hosting activity. Categories load once from the share
 * service during init. The first category becomes selected, and its id, together with any search
 * keyword and search type, drives each page request in onRequesterData. A PullListController pages
 * the results by calling back into this view as data requester and cell factory, and bindView
 * draws selection icons from selectedShares. Picking a category, searching or cancelling a search
 * restarts paging from the start, and any active search is cancelled whenever the view's
 * visibility changes.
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
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.header.SwitchButtonHeader;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.adapter.cell.MediaGridCell;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.iListener.LessonSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class BookSelectView extends RightBaseView implements DataRequester<SShare>, CellFactory<SShare> {
    private PullListController<SShare, GridView> listAdapter;
    private List<LSCategory> categories;
    /**
     * Set together with selectedCategoryIndex from the menu. The index starts at 0, which matches
     * the first category chosen after loading, so the menu highlights the right entry.
     */
    private LSCategory selectedCategory;
    private int selectedCategoryIndex;
    /**
     * Null means no keyword filter. Either search dialog sets it, and resetSearch clears it
     * together with searchActive.
     */
    private String searchKeyword = null;
    /**
     * While this is true, the search button shows a cancel label and the next click clears the
     * search instead of opening a dialog.
     */
    private boolean searchActive = false;
    private String[] categoryTitles;
    private SwitchButtonHeader header;
    private LSSheetMenu categoryMenu;
    private ColorFiltButton searchButton;
    private ColorFiltButton confirmButton;
    /**
     * Starts as eNormal. bindView only touches the action button once this is eShare, which is set
     * in share mode or on the first multi-select click.
     */
    private eShowType showType = eShowType.eNormal;
    /**
     * Membership is checked with contains, so it follows SShare equality. Both the click handler
     * and bindView read it.
     */
    public List<SShare> selectedShares = new ArrayList<>();
    /**
     * Sent with every page request, and reset to book when a search is cancelled.
     */
    private eSearchType searchType = eSearchType.book;
    protected ShareSelectCallback listener;
    private boolean allowCreate;
    private LessonSelectListener resultCallback;
    private String fromType;

    public BookSelectView(BaseActivity activity, ShareSelectCallback listener, boolean allowCreate) {
        super(activity);
        this.listener = listener;
        this.allowCreate = allowCreate;
    }

    @Override
    protected void initViews() {
        super.initViews();
        header = new SwitchButtonHeader(activity, SkinFacade.getSkinString(R.string.title_chinese));
        setHeaderLayout(header);
        searchButton = header.addWrapButton(R.string.button_s_suo);
        SkinFacade.setTextViewText(searchButton, R.string.button_s_suo);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSearchClick();
            }
        });
        // Share mode adds a confirm button that ends the activity through finishWithResult.
        if (isShareMode()) {
            showType = eShowType.eShare;
            confirmButton = header.addWrapButton(R.string.button_q_ding);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishWithResult();
                }
            });
        }

        PullToRefreshGridView listView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // This view serves as both data requester and cell factory. The controller therefore calls
        // onRequesterData for each page and createView2/bindView for each cell; 20 is passed along
        // with them.
        listAdapter = new PullListController<>(getActivity(), this, this, listView, 20);
        listAdapter.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int position, Object item) {
                return lessonOnClick(position, (SShare) item);
            }

            // Always returns false. With multi-select, the listener must first approve the share.
            // On success, share mode toggles it in selectedShares while other modes only add it
            // once, and the grid refreshes so bindView redraws the icons. With single select,
            // approval finishes the activity, but only when resultCallback is set.
            public boolean lessonOnClick(int position, SShare share) {
                if (listener.isMultiSelect()) {
                    // Switching to eShare here makes bindView start drawing action buttons.
                    showType = eShowType.eShare;
                    listener.selectShare(share, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                if (isShareMode()) {
                                    // toggle the share in the selection
                                    if (!selectedShares.contains(share)) {
                                        selectedShares.add(share);
                                    } else {
                                        selectedShares.remove(share);
                                    }
                                    listAdapter.refresh();
                                } else {
                                    if (!selectedShares.contains(share))
                                        selectedShares.add(share);
                                    listAdapter.refresh();
                                }

                            }
                        }
                    });
                }else {
                    listener.selectShare(share, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                if (resultCallback != null)
                                    finishWithResult();
                            }
                        }
                    });
                }

                return false;
            }
        });

        // Sets the icon and text the controller shows for an empty category.
        listAdapter.showMessage(R.drawable.ls_default_teaching_material_icon,SkinFacade.getSkinString(R.string.nodata_message_header_no_content_for_this_category), "");
        // Loading starts only after the controller exists, because the category callback refreshes
        // it.
        loadCategories();
    }

    /**
     * Needs a non-null resultCallback to fill the intent. The intent then goes back with RESULT_OK
     * before the activity finishes.
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        resultCallback.handleIntent(intent);
        getActivity().setResult(Activity.RESULT_OK, intent);

        getActivity().finish();
    }

    private void showCategoryMenu(View view) {
        // Until categories load, or if none came back, there is no menu and the touch does
        // nothing.
        if (categoryMenu == null) return;
        int[] screenSize = ViewUtils.getScreenSize(getActivity());
        int[] location = new int[2];
        view.getLocationInWindow(location);
        categoryMenu.setSelectedIndex(selectedCategoryIndex);
        // dy is the second screen-size entry minus the view's y in the window, i.e. the space
        // below the view's top. For example, 1920 - 200 = 1720.
        int dy = screenSize[1] - location[1];
        categoryMenu.setStyle(LSSheetMenu.Style.normal);
        categoryMenu.showRightScrollable(view, AppGlobals.runtimeConfig.screenLayout.scaleX(250), 0, 5,true,dy);
        // The listener is set on every showing. A pick stores the index and category, retitles the
        // header and restarts paging for the new category. Index i maps straight to categories
        // because the menu titles were built in list order.
        categoryMenu.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedCategoryIndex = i;
                selectedCategory = categories.get(i);
                header.textView.setText(selectedCategory.title);
                listAdapter.refreshFromStart();
            }
        });
    }

    public View.OnTouchListener categoryTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The menu opens on finger lift. Returning false leaves the event unconsumed, so
                // the view's own touch handling still runs.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    showCategoryMenu(view);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                }
                return false;
            }
        };
    }

    /**
     * True only when fromType equals one of three fixed source strings. That switches clicks to
     * toggling and bindView to send icons.
     */
    private boolean isShareMode() {
        return "eFromPractiseSelect".equals(fromType) || "eFromListenMusic".equals(fromType) || "eFromLetureBooks".equals(fromType);
    }

    /**
     * Returns true when it cancelled an active search, so onSearchClick treats that click as a
     * cancel. It restores the default label and search type and reloads from the start. Without a
     * search button it does nothing.
     */
    private boolean resetSearch() {
        if (searchActive && searchButton != null) {
            searchActive = false;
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
        if (resetSearch()) return;

        // The search-type dialog is used only when creation is not allowed and
        // AppGlobals.subjectConfig.myMaterialLibrary is null; otherwise a plain keyword dialog is
        // shown.
        if (!allowCreate && AppGlobals.subjectConfig.myMaterialLibrary == null) {
            showSearchDialog();
        } else {
            showInputDialog();
        }
    }

    private void showSearchDialog() {
        SearchTypeDialog dialog = new SearchTypeDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrkbmc), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(String key) {
                // An empty key leaves the search inactive and the list untouched.
                if (!TextUtils.isEmpty(key)) {
                    searchActive = true;
                    searchKeyword = key;
                    SkinFacade.setTextViewText(searchButton, R.string.button_q_xiao);
                    searchButton.refreshColorFilter();
                    listAdapter.refreshFromStart();
                }
            }
        });

        // The listener registered here records the chosen search type, which the next page request
        // sends along with the keyword.
        dialog.setCancelListener(new SearchTypeDialog.SearchTypeListener() {
            @Override
            public void onSearchTypeChanged(eSearchType searchType) {
                BookSelectView.this.searchType = searchType;
            }
        });
        dialog.show();
    }

    private void showInputDialog() {
        InputDialog dialog = new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrkbmc), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(String key) {
                // Unlike the search-type dialog, this accepts an empty key and still enters search
                // mode.
                searchActive = true;
                searchKeyword = key;
                SkinFacade.setTextViewText(searchButton, R.string.button_q_xiao);
                searchButton.refreshColorFilter();
                listAdapter.refreshFromStart();
            }
        });
        dialog.show();
    }

    private void loadCategories() {
        Services.shareService.getSchoolCategories(0,50, ePaidBookType.Child_Chinese, new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception error) {
                handleCategories((CategoriesResponse) o, error);
            }

            public void handleCategories(CategoriesResponse response, Exception error) {
                // On a reported failure, a missing activity or an empty category list, nothing is
                // stored. categoryMenu then stays null and paging has no category to request.
                if (!ErrorToaster.handleResult(getActivity(), response, error, SkinFacade.getSkinString(R.string.message_tst_hqfl)))
                    return;
                if (getActivity() == null || response.categories == null || response.categories.isEmpty()) return;
                categories = response.categories;
                // The first category is selected by default and paging restarts for it.
                selectedCategory = categories.get(0);
                header.textView.setText(selectedCategory.title);
                listAdapter.refreshFromStart();

                List<String> titles = new ArrayList<>();

                for (LSCategory category : categories) {
                    titles.add(category.title);
                }

                // Titles are copied in list order, so menu position i matches categories.get(i).
                categoryTitles = titles.toArray(new String[titles.size()]);

                categoryMenu = new LSSheetMenu(activity, categoryTitles);
            }
        });
    }

    @Override
    public void onRequesterData(int skip, int limit, final ArrayReceiver<SShare> receiver) {
        // Without a selected category that has an id, no request is made and the receiver is not
        // called, so the controller gets no page until categories load.
        if (selectedCategory != null && selectedCategory.id != null) {
            Services.folderApi.searchCategoryPapers(searchType,selectedCategory.id, searchKeyword, skip, limit, new ResponseCallback() {
                @Override
                public void onFinish(Object o, Exception error) {
                    handlePapers((PapersResponse) o, error);
                }

                public void handlePapers(PapersResponse response, Exception error) {
                    List<SShare> papers = new ArrayList<>();
                    // Success needs both a passing handleResult and a non-null paper list. Each
                    // Paper is then converted with toShare and delivered with no error result.
                    if (ErrorToaster.handleResult(getActivity(), response, error, SkinFacade.getSkinString(R.string.message_tst_get_book)) && response.papers != null) {
                        for (Paper paper : response.papers) {
                            papers.add(paper.toShare());
                        }
                        receiver.receiveArray(papers,null);
                    }else {
                        // On failure the receiver gets a null list and a ServiceResult built from
                        // the response when there is one, otherwise from the exception. A response
                        // with null papers also takes this path.
                        if (response != null) {
                            receiver.receiveArray(null, new ServiceResult(response));
                        } else {
                            receiver.receiveArray(null, new ServiceResult(error));
                        }
                    }
                }
            });
        }
    }

    @Override
    public View createView2(ViewGroup parent) {
        // Inflates the compact media cell; bindView later reads the MediaGridCell from the view's
        // tag.
        return MediaGridCell.createCompactView(BookSelectView.this.getActivity().getLayoutInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    @Override
    public void bindView(int position, final View view, final SShare share) {
        // Views whose tag is not a MediaGridCell are left unbound.
        if (view.getTag() instanceof MediaGridCell) {
            MediaGridCell cell = (MediaGridCell) view.getTag();
            cell.setShareAssessVisible(share);
            // Exam visibility is set only when hideForExam returns true for the listener's select
            // type.
            if(SelectBookActivity.hideForExam(listener.getShowSelectType(), cell.assessBadge)){
                cell.setShareExamVisible(share);
            }
            cell.loadImage(share.snapshotUrl);
            cell.topTitle.setText(share.title);
            if (share.hasAgeDesc()) {
                // The age description gets a leading space before it is formatted into the skin
                // string. With no description, the row is removed from the layout.
                cell.ageRangeText.setText(String.format(SkinFacade.getSkinString(R.string.description_sui_enq_s)," " + share.ageDesc));
                cell.ageRangeText.setVisibility(View.VISIBLE);
            } else {
                cell.ageRangeText.setVisibility(View.GONE);
            }
            // Outside eShare the action button is left as it is.
            if (showType == eShowType.eShare) {
                if (isShareMode()) {
                    // For the listen-music source, only shares with audio get a button. The icon
                    // shows whether the share is in selectedShares.
                    if ("eFromListenMusic".equals(fromType)) {
                        cell.actionButton.setVisibility(share.hasAudio ? View.VISIBLE : View.GONE);
                    } else {
                        cell.actionButton.setVisibility(View.VISIBLE);
                    }
                    SkinFacade.setImageViewSrc(cell.actionButton, selectedShares.contains(share) ? R.drawable.ls_icon_send : R.drawable.ls_icon_send_n);
                } else {
                    // In other modes only selected shares show the plus button. Unselected ones go
                    // INVISIBLE, which keeps their space in the cell.
                    if(selectedShares.contains(share)) {
                        SkinFacade.setImageViewSrc(cell.actionButton, R.drawable.ls_plus_btn);
                        cell.actionButton.setVisibility(View.VISIBLE);
                    }else{
                        cell.actionButton.setVisibility(View.INVISIBLE);
                    }

                }
            }
            cell.showTag(share.contentType, share.bookType);
        }
    }

    @Override
    public void updateSelection(View view, boolean selected) {

    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Any active search is cancelled on both showing and hiding, which reloads from the start.
        resetSearch();
    }
}
