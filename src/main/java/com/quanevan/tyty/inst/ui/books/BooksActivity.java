/*
 * Shows category tabs in a left column, each backed by a CategoryFragment. Admin and manager users
 * can also add, delete, reorder and rename categories through a sheet menu and buttons on each
 * tab. The category list is fetched from Services.shareService at creation and fetched again after
 * every delete, sort and rename, and those callbacks rebuild tab views, fragments and listeners
 * from the response. Four collections are kept in step by category id, and showType decides which
 * per-tab button is visible and which dialog a tab click opens. When the server returns no
 * categories, a hidden placeholder tab with a NoDataCategoryFragment stands in until one is added.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.TabFragment;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.CategoryResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CategoryHolder;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.tools.CommonUtils2;
import com.quanevan.tyty.common.ui.base.FragmentSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.share.ShareMarker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * Implements ShareMarker so the activity itself can be passed to each CategoryFragment as its
 * selection listener.
 */
public class BooksActivity extends FragmentSplitActivity implements ShareMarker {

    private static final int titleResId = R.string.title_qbnr;

    /**
     * Column that holds one button per category. addCategoryTab and showNoDataFragment look it up
     * again if it is still null.
     */
    protected ScrollButtonsView mainScrollView;

    /**
     * Only inflated for admin or manager roles, and stays null otherwise.
     */
    protected ScrollButtonsView topScrollView;

    /**
     * Null unless the user is admin or manager and isModeCode11 is false. Every later use checks
     * for null, and configureListContainer uses the null case to pick the list's top padding.
     */
    protected TextView manageButton;

    /**
     * Set only while the placeholder tab is shown. removeNoDataFragment clears it together with
     * categoryHeader, so both are null or both are set.
     */
    private NoDataCategoryFragment noDataFragment;

    private CategoryHolder categoryHeader;

    /**
     * Latest list from the server, replaced whole after each fetch. Used to find a category from a
     * clicked tab id, for the 50-entry limit in addCategory, and to clamp sort positions.
     */
    protected List<LSCategory> categories = new ArrayList<>();

    /**
     * Item view of every tab made by addCategoryTab. The toggle methods and exitManageMode walk it
     * to show or hide the per-tab buttons.
     */
    protected List<View> categoryViews = new ArrayList<>();

    /**
     * Keyed by Integer.valueOf of the string category id, so ids must be decimal strings; anything
     * else throws NumberFormatException.
     */
    protected SparseArray<CategoryClickListeners> categoryListeners = new SparseArray<>();

    /**
     * Keyed by the string category id. addCategories reuses the fragment stored here when an id
     * comes back again, and delete, sort and rename find a tab's view through it.
     */
    protected HashMap<String, CategoryTabHolder> categoryTabs = new HashMap<>();

    /**
     * True after a menu choice other than adding. While set, the manage button reads as cancel,
     * and pressing it calls exitManageMode instead of opening the menu.
     */
    protected boolean manageMode;

    /**
     * Which per-tab action is active: eDelete shows delete buttons, eSort shows index buttons and
     * eEdit shows rename buttons; eNormal shows none.
     */
    private enum eShowType {
        eNormal, eDelete, eSort, eEdit
    }

    protected eShowType showType = eShowType.eNormal;
    /**
     * Recreated each time showManageMenu runs, so it always refers to the most recent menu.
     */
    LSSheetMenu sheetMenu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The left layout must be inflated before the scroll view inside it can be found.
        inflateLeftLayout(R.layout.view_left_button_list);
        mainScrollView = (ScrollButtonsView) findViewById(R.id.scrollview);

        // Only admin and manager roles get the top bar. For other users topScrollView and
        // manageButton stay null.
        boolean isReader = AppGlobals.userSession.isAdminRole() || AppGlobals.userSession.isManagerRole();
        if (isReader) {
            // Inflates the stub with the top bar layout, then takes its scroll view and stops it
            // from scrolling.
            ViewStub snapShot = (ViewStub) findView(R.id.snapShot_auto);
            snapShot.setLayoutResource(R.layout.view_books_top);
            View view = snapShot.inflate();
            topScrollView = (ScrollButtonsView) view.findViewById(R.id.book_scrollview);
            topScrollView.setCanScroll(false);
            // In mode code 11 the top bar is shown without a manage button, so manageButton stays
            // null.
            if (! AppGlobals.isModeCode11()) {
                View itemView = topScrollView.inflateItemView(this, R.layout.books_container_category_manage);
                manageButton = (TextView) itemView.findViewById(R.id.tab_btn);
                View scrollView = itemView.findViewById(R.id.category_manage_arrow);
                manageButton.setText(SkinFacade.getSkinString(R.string.button_flgl));
                // The arrow beside the button always opens the menu, even while manage mode is on.
                scrollView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showManageMenu(manageButton);
                    }
                });
                // Acts as a toggle. In manage mode, where its text reads cancel, it leaves the
                // mode. Otherwise it opens the menu anchored on itself.
                manageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (manageMode) {
                            exitManageMode();
                        } else {
                            showManageMenu(v);
                        }
                    }
                });

            }

        }


        // Must run after the manageButton setup, because the container's top padding depends on
        // whether manageButton is null.
        configureListContainer();

        applyBackground();

        // Asynchronous: the tabs only appear once the fetch callback runs.
        loadCategories();

        // Clicks on left-column buttons arrive with the button view, whose id is the numeric
        // category id set in addCategoryTab.
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCategoryTabClick(v);
            }
        });

        // Creates an event logger for this activity and starts it straight away.
        helper = UmengEventLogger.create(this);
        helper.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hides the link area and stretches the list container to fill its parent. The four margins
     * are scaled through AutoUtils.getPercentHeightSize.
     */
    private void configureListContainer() {
        setLinkHidden(true);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = AutoUtils.getPercentHeightSize(30);
        params.rightMargin = AutoUtils.getPercentHeightSize(10);
        params.topMargin = AutoUtils.getPercentHeightSize(120);
        params.bottomMargin = AutoUtils.getPercentHeightSize(24);

        ViewGroup listContainer = (ViewGroup) findView(com.quanevan.tyty.common.R.id.list_container);
        listContainer.setBackground(SkinFacade.getSkinDrawable(R.drawable.bg_rec_half_circle_book));
        // Top padding is 20 scaled units when there is no manage button and 0 when there is one.
        // Left and bottom padding are fixed at 10 and 20.
        listContainer.setPadding(AutoUtils.getPercentHeightSize(10), AutoUtils.getPercentHeightSize(manageButton == null ? 20 : 0), 0, AutoUtils.getPercentHeightSize(20));
        listContainer.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        return super.onTouchEvent(ev);
    }

    protected void loadCategories() {

        // The loading indicator is dismissed first thing in the callback, whatever the outcome.
        showLoadingImmediately();
        // 获取用户自定义分类
        Services.shareService.getDubbingCategories(0, 50, false, new ResponseCallback<CategoriesResponse>() {
            @Override
            public void onFinish(CategoriesResponse response, Exception error) {
                dismissLoading();
                // A failed request, or a null self, closes the activity instead of leaving an
                // empty screen.
                if (ErrorToaster.handleResult(BooksActivity.this, response, error, SkinFacade.getSkinString(R.string.message_tst_hqfl)) && self != null) {
                    // A null or empty list switches to the placeholder tab and leaves categories
                    // empty, because showNoDataFragment clears it.
                    if (response.categories == null || response.categories.size() == 0) {
                        showNoDataFragment();
                        return;
                    }
                    // Drops any placeholder before adding real tabs, so the hidden button does not
                    // stay in the column.
                    removeNoDataFragment();

                    // Tabs are built before categories is replaced. This is fine because
                    // addCategories reads categoryTabs and showType, not categories.
                    addCategories(response.categories);

                    categories.clear();
                    categories.addAll(response.categories);
                } else {
                    finish();
                }

            }
        });

    }

    private void showNoDataFragment() {
        // Resets the category list, the id-to-tab map and the split manager's tabs before the
        // placeholder is built.
        categories.clear();
        categoryTabs.clear();
        splitManager.clearTabs();
        // 分类结构全清 还原到初始状态 默认缺省fragment
        noDataFragment = new NoDataCategoryFragment();

        // Read-area users get the description_ydq text. Everyone else gets the manager
        // description, followed by the content-all-visible sentence when that flag is set.
        String descrip = SkinFacade.getSkinString(R.string.descritpion_read_area_manager);
        if (AppGlobals.userSession.isContentAllVisible()) {
            descrip = descrip + SkinFacade.getSkinString(R.string.description_content_all_visible);
        }
        Bundle bundle = new Bundle();
        // The chosen text is passed to the placeholder as its "title" argument.
        bundle.putString("title", AppGlobals.userSession.usesReadArea() ? SkinFacade.getSkinString(R.string.description_ydq) : descrip);
        noDataFragment.setArguments(bundle);

        if (mainScrollView == null) {
            mainScrollView = (ScrollButtonsView) findViewById(R.id.scrollview);
        }
        // The placeholder button gets id 0, which onCategoryTabClick ignores. Alpha 0 and disabled
        // make it invisible and inert.
        categoryHeader = (CategoryHolder) mainScrollView.addSingleCategoryButton(BooksActivity.this);
        categoryHeader.colorButton.setId(0);
        categoryHeader.colorButton.setAlpha(0.0f);
        categoryHeader.colorButton.setEnabled(false);
        // The tab title is a single space.
        addBookTab(categoryHeader, " ", noDataFragment);
        setClientEnabled(false);

        // Selects the placeholder so its fragment is the one on screen.
        splitManager.selectTabView(categoryHeader.colorButton);
    }

    /**
     * Does nothing unless a placeholder exists, so it can be called after every successful load or
     * add.
     */
    private void removeNoDataFragment() {
        if (categoryHeader != null && noDataFragment != null) {
            mainScrollView.removeItemView(categoryHeader.itemView);
            removeTab(noDataFragment);
            categoryHeader = null;
            noDataFragment = null;
        }
    }

    /**
     * For each category, reuses the fragment already stored in categoryTabs under its id, or else
     * makes a new one with the category as its "category" argument and this activity as its
     * selection listener.
     */
    protected void addCategories(List<LSCategory> categoryList) {

        for (LSCategory category : categoryList) {
            CategoryFragment fragment;
            if (categoryTabs.containsKey(category.id)) {
                CategoryTabHolder holder = categoryTabs.get(category.id);
                fragment = (CategoryFragment) holder.fragment;

            } else {
                fragment = new CategoryFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("category", category);
                fragment.setSelectionListener(this);
                fragment.setArguments(bundle);
            }
            // Applied to reused and new fragments alike.
            fragment.setFromType(BookBaseFragment.eFromType.bookActivity);
            // A reused fragment still gets a fresh button, and its categoryTabs entry is
            // overwritten with the new item view.
            addCategoryTab(fragment, category);
        }
        // Ends by selecting the first tab.
        refreshCategoryList(categoryList);
    }

    protected void addCategoryTab(TabFragment fragment, LSCategory category) {
        if (mainScrollView == null) {
            mainScrollView = (ScrollButtonsView) findViewById(R.id.scrollview);
        }
        CategoryHolder holder = (CategoryHolder) mainScrollView.addSingleCategoryButton(this);
        // One listener object per category supplies the handlers for that tab's index, delete and
        // rename buttons.
        CategoryClickListeners listener = new CategoryClickListeners(category);
        holder.indexView.setOnClickListener(listener.sortListener);
        // The visibility of each of the three buttons follows the current showType. A tab added
        // while a mode is active shows that mode's button at once.
        holder.indexView.setVisibility(showType == eShowType.eSort ? View.VISIBLE : View.INVISIBLE);
        holder.deleteButton.setOnClickListener(listener.deleteListener);
        holder.deleteButton.setVisibility(showType == eShowType.eDelete ? View.VISIBLE : View.INVISIBLE);
        holder.editTitleButton.setOnClickListener(listener.editListener);
        holder.editTitleButton.setVisibility(showType == eShowType.eEdit ? View.VISIBLE : View.INVISIBLE);

        // Shown 1-based: a category with index 0 reads "1".
        holder.indexView.setText("" + (category.index + 1));
        // The button id is the numeric form of the category id. For example "12" becomes 12, and
        // onCategoryTabClick turns it back into "12" for the lookup.
        holder.colorButton.setId(Integer.valueOf(category.id));
        addBookTab(holder, category.title, fragment);
        categoryViews.add(holder.itemView);
        // Records the tab in all three collections so that delete, sort and rename can find its
        // view, fragment and listener by id.
        categoryTabs.put(category.id, new CategoryTabHolder(holder.itemView, fragment));
        categoryListeners.put(Integer.valueOf(category.id), listener);
    }

    protected void refreshCategoryList(List<LSCategory> categoryList) {
        // 刷新目录
        eShowType originalType = showType;
        // showType is set to normal only for the duration of selectTab(0) and then restored, so
        // the active mode carries through the refresh. The categoryList argument is not read.
        showType = eShowType.eNormal;
        splitManager.selectTab(0);
        showType = originalType;
    }

    private void onCategoryTabClick(View v) {
        // Id 0 belongs to the placeholder button, so clicks on it do nothing.
        if (v.getId() != 0)
            handleCategoryAction(v.getId() + "");
    }

    /**
     * Finds the category by a linear search on its string id in categories. An id not in the list
     * returns silently.
     */
    private void handleCategoryAction(String categoryId) {
        LSCategory category = null;
        for (LSCategory c : categories) {
            if (c.id.equals(categoryId)) {
                category = c;
                break;
            }
        }
        if (category == null) {
            return;
        }
        // In eNormal no dialog opens. Each other mode opens the dialog for its action.
        switch (showType) {
            case eNormal:
                break;
            case eDelete:
                // Copied into a final local so the anonymous dialog listener can capture it.
                final LSCategory deleteCategory = category;
                // Asks for confirmation, showing the category title. Only the confirm button calls
                // deleteCategory, and cancel has no handler.
                CommonDialog2.createDialog(this)
                        .setTitleText(SkinFacade.getSkinString(R.string.title_t_shi))
                        .setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dia_delete_classify_enq_s), category.title))
                        .addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), null)
                        .addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteCategory(deleteCategory);
                            }
                        }).show();

                break;
            case eSort:
                final LSCategory sortCategory = category;
                // The prompt shows the current 1-based position. Blank input, non-digit input and
                // positions of 0 or less are rejected with a toast before any request is sent.
                InputDialog inputDialog = new InputDialog(this, "", String.format(SkinFacade.getSkinString(R.string.message_dia_show_now_serialNum_enq_s), category.index + 1), new InputDialog.InputAcceptListener() {
                    @Override
                    public void OnAcceptClick(String content) {
                        if (content == null || content.trim().equals("")) {
                            showLongToast(SkinFacade.getSkinString(R.string.message_tst_input_right_serial_num));
                            return;
                        }
                        if (!CommonUtils2.isDigitsOnly(content.trim()) || CommonUtils2.parseSerialNum(content) <= 0) {
                            showLongToast(SkinFacade.getSkinString(R.string.message_tst_input_right_serial_num));
                            return;
                        }

                        // Builds a new LSCategory that copies id, title, userId and desc, so the
                        // object held in categories keeps its index until the server list is
                        // fetched again.
                        LSCategory c = new LSCategory();
                        c.id = sortCategory.id;
                        c.title = sortCategory.title;
                        // The user types a 1-based position, which becomes a 0-based index. With 3
                        // categories, "2" gives index 1. Anything above size, such as "4" or "9",
                        // is clamped to size - 1 = 2.
                        if (CommonUtils2.parseSerialNum(content) <= categories.size()) {
                            c.index = CommonUtils2.parseSerialNum(content) - 1;
                        } else {
                            c.index = categories.size() - 1;
                        }
                        c.userId = sortCategory.userId;
                        c.desc = sortCategory.desc;
                        sortCategory(c);
                    }
                });
                inputDialog.setShowKeyboard(false);
                inputDialog.show();

                break;
            case eEdit:
                final LSCategory renameCategory = category;
                // The dialog is prefilled with the current title. Blank input is silently ignored,
                // and a new name is written to both title and desc.
                InputDialog inputDialog2 = new InputDialog(this, category.title, String.format(SkinFacade.getSkinString(R.string.description_qsrxdmc), category.title), new InputDialog.InputAcceptListener() {
                    @Override
                    public void OnAcceptClick(String content) {
                        if (content == null || content.trim().equals("")) {
                            return;
                        }
                        LSCategory c = new LSCategory();
                        c.id = renameCategory.id;
                        c.title = content;
                        c.index = renameCategory.index;
                        c.userId = renameCategory.userId;
                        c.desc = content;
                        editCategory(c);
                    }
                });
                inputDialog2.setShowKeyboard(false);
                inputDialog2.show();

                break;
        }
    }


    private void deleteCategory(final LSCategory categoryToDelete) {
        // Deletes the category on the server first. The local tab is only torn down once the
        // server reports success.
        Services.shareService.deleteCategory(categoryToDelete.id, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception error) {
                if (ErrorToaster.handleResult(BooksActivity.this, response, error, SkinFacade.getSkinString(R.string.message_dia_delete), true)) {
                    // Removes the tab's view from the column, its fragment and its map entry
                    // before the list is fetched again.
                    CategoryTabHolder holder = categoryTabs.get(categoryToDelete.id);
                    mainScrollView.removeItemView(holder.tabView);
                    removeTab(holder.fragment);
                    categoryTabs.remove(categoryToDelete.id);

                    // Fetches the list again so the remaining tabs can show the indexes the server
                    // now reports.
                    Services.shareService.getDubbingCategories(0, 50, false, new ResponseCallback<CategoriesResponse>() {
                        @Override
                        public void onFinish(CategoriesResponse response, Exception error) {
                            if (ErrorToaster.handleResult(BooksActivity.this, response, error, SkinFacade.getSkinString(R.string.message_tst_hqfl))) {
                                // When the last category is gone, switches to the placeholder tab.
                                if (response.categories == null || response.categories.size() == 0) {
                                    showNoDataFragment();
                                    return;
                                }
                                removeNoDataFragment();

                                categories.clear();
                                categories.addAll(response.categories);

                                // For each remaining category, rebinds its index button to a fresh
                                // listener and shows the server's index. For example, index 1
                                // reads "2".
                                for (LSCategory c : response.categories) {
                                    CategoryTabHolder tabHolder = categoryTabs.get(c.id);
                                    IndexView indexView = (IndexView) tabHolder.tabView.findViewById(R.id.index_btn);
                                    CategoryClickListeners listener = new CategoryClickListeners(c);
                                    indexView.setOnClickListener(listener.sortListener);
                                    indexView.setText("" + (c.index + 1));
                                    categoryListeners.put(Integer.valueOf(categoryToDelete.id), listener);
                                }
                                // Drops the listener entry stored under the deleted id.
                                categoryListeners.remove(Integer.valueOf(categoryToDelete.id));

                                setClientEnabled(false);

                                refreshCategoryList(response.categories);
                                setClientEnabled(true);
                            }
                        }
                    });
                }
            }
        });
    }

    private void sortCategory(final LSCategory c) {
        // Sends the id and the new 0-based index as a string. The list is fetched again only if
        // this succeeds.
        Services.shareService.sortCategory(c.id, String.valueOf(c.index), new ResponseCallback<BaseResponse>() {

            @Override
            public void onFinish(BaseResponse response, Exception error) {
                if (ErrorToaster.handleResult(BooksActivity.this, response, error, SkinFacade.getSkinString(R.string.message_tst_category_sort))) {
                    Services.shareService.getDubbingCategories(0, 50, false, new ResponseCallback<CategoriesResponse>() {

                        @Override
                        public void onFinish(CategoriesResponse responseC, Exception error) {
                            if (!ErrorToaster.handleResult(BooksActivity.this, responseC, error, SkinFacade.getSkinString(R.string.message_tst_hqfl))) {
                                return;
                            }

                            // Empties the column but keeps the views stored in categoryTabs, so
                            // the same tab views and fragments are put back rather than rebuilt.
                            mainScrollView.removeAllItems();

                            // Sorts by index in ascending order; equal indexes keep their server
                            // order because Collections.sort is stable. For example, indexes [2,
                            // 0, 1] become [0, 1, 2].
                            Collections.sort(responseC.categories, new Comparator() {
                                public int compare(Object o1, Object o2) {
                                    LSCategory f1 = (LSCategory) o1;
                                    LSCategory f2 = (LSCategory) o2;
                                    if (f1.index > f2.index) {
                                        return 1;
                                    } else if (f1.index < f2.index) {
                                        return -1;
                                    } else {
                                        return 0;
                                    }
                                }
                            });
                            // categories now follows display order, which later clamping and
                            // position lookups use.
                            categories.clear();
                            categories.addAll(responseC.categories);

                            // re-add the existing tab views in the new order
                            for (LSCategory c1 : responseC.categories) {

                                CategoryTabHolder holder = categoryTabs.get(c1.id);
                                mainScrollView.addItemView(holder.tabView);
                                IndexView indexView = (IndexView) holder.tabView.findViewById(R.id.index_btn);
                                CategoryClickListeners listener = new CategoryClickListeners(c1);
                                indexView.setOnClickListener(listener.sortListener);
                                indexView.setText("" + (c1.index + 1));
                                // Replaces each id's listener with one holding the new index, so
                                // the next sort dialog shows the current position.
                                categoryListeners.put(Integer.valueOf(c1.id), listener);

                            }
                            showLongToast(SkinFacade.getSkinString(R.string.message_tst_successfully_modified));
                        }
                    });

                }
            }
        });

    }

    private void editCategory(final LSCategory category) {
        // Sends the renamed copy. The title shown afterwards comes from response.category, not
        // from the text typed.
        Services.shareService.updateCategory(category, new ResponseCallback<CategoryResponse>() {
            @Override
            public void onFinish(CategoryResponse response, Exception error) {
                if (ErrorToaster.handleResult(BooksActivity.this, response, error, SkinFacade.getSkinString(R.string.description_xgflmc))) {
                    final LSCategory c = response.category;
                    Services.shareService.getDubbingCategories(0, 50, false, new ResponseCallback<CategoriesResponse>() {
                        @Override
                        public void onFinish(CategoriesResponse responseC, Exception error) {
                            if (ErrorToaster.handleResult(BooksActivity.this, responseC, error, SkinFacade.getSkinString(R.string.message_tst_hqfl))) {

                                // Refreshes categories from a second fetch, but the tab itself is
                                // updated in place rather than rebuilt.
                                categories.clear();
                                categories.addAll(responseC.categories);

                                CategoryTabHolder tabHolder = categoryTabs.get(category.id);
                                // Finds the tab's button through the numeric id addCategoryTab
                                // gave it, then sets the text the server returned.
                                TextView textView = (TextView) tabHolder.tabView.findViewById(Integer.valueOf(category.id));
                                textView.setText(c.title);
                                ((CategoryFragment) tabHolder.fragment).setTitle(c.title);
                                // Points the existing listener at the renamed category. The
                                // handlers already attached to the buttons read this object's
                                // category field, so they see the new title too.
                                CategoryClickListeners listener = categoryListeners.get(Integer.valueOf(category.id));
                                listener.setCategory(c);

                                showLongToast(SkinFacade.getSkinString(R.string.message_tst_successfully_modified));
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Holds the delete, sort and rename click handlers for one category's tab buttons. All three
     * read the category field when clicked.
     */
    private class CategoryClickListeners {

        View.OnClickListener deleteListener;
        View.OnClickListener sortListener;
        View.OnClickListener editListener;

        LSCategory category = null;

        /**
         * Replaces the category and builds three new handler objects. Handlers made earlier by
         * this object still read the same field.
         */
        public void setCategory(LSCategory newCategory) {
            this.category = newCategory;
            this.deleteListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the delete handler guards against a null category.
                    if (category == null) {
                        return;
                    }
                    CommonDialog2.createDialog(BooksActivity.this)
                            .setTitleText(SkinFacade.getSkinString(R.string.title_t_shi))
                            .setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dia_delete_classify_enq_s), category.title))
                            .addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), null)
                            .addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteCategory(category);
                                }
                            }).show();
                }
            };
            this.sortListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same prompt and validation as the sort path in handleCategoryAction.
                    InputDialog inputDialog = new InputDialog(BooksActivity.this, "", String.format(SkinFacade.getSkinString(R.string.message_dia_show_now_serialNum_enq_s), category.index + 1), new InputDialog.InputAcceptListener() {
                        @Override
                        public void OnAcceptClick(String content) {
                            if (content == null || content.trim().equals("")) {
                                showLongToast(SkinFacade.getSkinString(R.string.message_tst_input_right_serial_num));
                                return;
                            }
                            if (!CommonUtils2.isDigitsOnly(content.trim()) || CommonUtils2.parseSerialNum(content) <= 0) {
                                showLongToast(SkinFacade.getSkinString(R.string.message_tst_input_right_serial_num));
                                return;
                            }
                            // Unlike the tab-click path, this reuses the held category object, so
                            // its index changes locally before the request is sent.
                            LSCategory c = category;
                            c.id = category.id;
                            c.title = category.title;
                            // Same clamp as the tab-click path: positions above the list size go
                            // last.
                            if (CommonUtils2.parseSerialNum(content) <= categories.size()) {
                                c.index = CommonUtils2.parseSerialNum(content) - 1;
                            } else {
                                c.index = categories.size() - 1;
                            }
                            c.userId = category.userId;
                            c.desc = category.desc;
                            sortCategory(c);
                        }
                    });
                    inputDialog.setShowKeyboard(false);
                    inputDialog.show();
                }
            };
            this.editListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The rename dialog is multi-line and limited to 50 characters, with the
                    // current title prefilled.
                    InputDialog inputDialog = new InputDialog(BooksActivity.this, category.title, SkinFacade.getSkinString(R.string.description_qsrxdmc), new InputDialog.InputAcceptListener() {
                        @Override
                        public void OnAcceptClick(String content) {
                            if (content == null || content.trim().equals("")) {
                                return;
                            }

                            // The request carries a fresh copy with the new name as both title and
                            // desc.
                            LSCategory c = new LSCategory();
                            c.id = category.id;
                            c.title = content;
                            c.index = category.index;
                            c.userId = category.userId;
                            c.desc = content;
                            // The held category takes the new title at once, before the server
                            // replies.
                            category.title = content;
                            editCategory(c);
                        }
                    });
                    inputDialog.setShowKeyboard(false);
                    inputDialog.setMaxLength(50);
                    inputDialog.setMultiLine(true);
                    inputDialog.show();
                }
            };
        }

        /**
         * Builds all three handlers for the given category straight away.
         */
        public CategoryClickListeners(LSCategory category) {
            setCategory(category);

        }
    }

    /**
     * Hides all three buttons on every tab, returns showType to normal, restores the manage
     * button's label and clears manageMode.
     */
    private void exitManageMode() {
        for (View itemView : categoryViews) {

            View indexButton = itemView.findViewById(R.id.index_btn);
            Button delButton = (Button) itemView.findViewById(R.id.delete_btn);
            RoundImageView renameButton = (RoundImageView) itemView.findViewById(R.id.edit_title_btn);
            if (delButton.getVisibility() == View.VISIBLE) {
                delButton.setVisibility(View.INVISIBLE);
            }
            if (indexButton.getVisibility() == View.VISIBLE) {
                indexButton.setVisibility(View.INVISIBLE);
            }
            if (renameButton.getVisibility() == View.VISIBLE) {
                renameButton.setVisibility(View.INVISIBLE);
            }
        }
        showType = eShowType.eNormal;
        // Called once here, whether or not any tab exists.
        setClientEnabled(false);
        if (manageButton != null) {
            manageButton.setText(SkinFacade.getSkinString(R.string.button_flgl));
        }
        manageMode = false;
    }

    private void showManageMenu(View v) {
        // Four entries in a fixed order: positions 0 to 3 map to add, delete, sort and rename in
        // the switch below.
        sheetMenu = new LSSheetMenu(this, new String[]{SkinFacade.getSkinString(R.string.button_tjfl), SkinFacade.getSkinString(R.string.button_scfl), SkinFacade.getSkinString(R.string.button_flpx), SkinFacade.getSkinString(R.string.button_xglm)});
        // The base width is 200 for Chinese and 220 for other languages, scaled horizontally for
        // the current screen.
        int dimen = (AppGlobals.kidsSetting.language == eLan.ch ? 200 : 220);
        int width = AppGlobals.runtimeConfig.screenLayout.scaleX(dimen);
        sheetMenu.showRight(v, width, 0);
        sheetMenu.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        addCategory();
                        break;
                    case 1:
                        // Each mode choice first enters manage mode and then toggles. Choosing the
                        // same mode again returns showType to normal, while manageMode stays true
                        // until exitManageMode.
                        enterManageMode();
                        toggleDeleteMode();
                        break;
                    case 2:
                        enterManageMode();
                        toggleSortMode();
                        break;
                    case 3:
                        enterManageMode();
                        toggleEditMode();
                        break;
                }

            }
        });
    }

    /**
     * Sets manageMode and relabels the manage button as cancel. It does not change showType
     * itself.
     */
    private void enterManageMode() {
        manageMode = true;
        if (manageButton != null) {
            manageButton.setText(SkinFacade.getSkinString(R.string.button_q_xiao));
        }
    }

    public void addCategory() {

        // Refuses once categories holds 50 or more entries, the same count that each fetch
        // requests.
        if (categories.size() >= 50) {
            showShortToast(SkinFacade.getSkinString(R.string.message_tst_category_has_reached_the_upper_limit));
            return;
        }

        InputDialog inputDialog = new InputDialog(this, "", SkinFacade.getSkinString(R.string.description_qsrxzdflmc), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(final String content) {
                // A blank name only shows a toast and sends no request.
                if (content == null || content.trim().equals("")) {
                    ToastUtils.makeToast(BooksActivity.this, SkinFacade.getSkinString(R.string.message_tst_category_name_can_not_be_empty), Toast.LENGTH_SHORT).show();

                    return;
                }
                LSCategory category = new LSCategory();
                category.title = content;
                category.desc = content;
                // The new category goes last. With 3 categories it gets index 3 and its button
                // reads "4".
                category.index = categories.size();

                Services.shareService.addCategory(category, new ResponseCallback<CategoryResponse>() {
                    @Override
                    public void onFinish(CategoryResponse response, Exception error) {
                        if (ErrorToaster.handleResult(BooksActivity.this, response, error, SkinFacade.getSkinString(R.string.description_xznrfl))) {
                            // Removes the placeholder first, in case this is the first category.
                            removeNoDataFragment();

                            CategoryFragment fragment = new CategoryFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("category", response.category);
                            fragment.setArguments(bundle);
                            fragment.setSelectionListener(BooksActivity.this);
                            // The tab is built from the server's copy of the category, which
                            // carries the id needed for the button and the maps.
                            addCategoryTab(fragment, response.category);
                            setClientEnabled(false);

                            // null is accepted because refreshCategoryList does not read its
                            // argument.
                            refreshCategoryList(null);
                            // The new category is appended locally rather than fetched again,
                            // keeping categories in step with the tabs.
                            categories.add(response.category);

                            ToastUtils.makeToast(BooksActivity.this, String.format(SkinFacade.getSkinString(R.string.message_tst_add_new_classify_success_enq_s), content), Toast.LENGTH_SHORT).show();
                        }

                    }
                }, false);
            }
        });
        inputDialog.setShowKeyboard(false);
        inputDialog.setMaxLength(50);
        inputDialog.setMultiLine(true);
        inputDialog.show();

    }

    /**
     * 删除分类模式
     */
    public void toggleDeleteMode() {
        // Choosing delete twice returns to normal. The loop shows or hides the delete button on
        // every tab and always hides the index and rename buttons.
        if (showType != eShowType.eDelete) {
            showType = eShowType.eDelete;
        } else {
            showType = eShowType.eNormal;
        }

        for (int i = 0; i < categoryViews.size(); i++) {
            View itemView = categoryViews.get(i);
            IndexView indexButton = (IndexView) itemView.findViewById(R.id.index_btn);
            Button delButton = (Button) itemView.findViewById(R.id.delete_btn);
            RoundImageView renameButton = (RoundImageView) itemView.findViewById(R.id.edit_title_btn);
            if (showType == eShowType.eDelete) {
                delButton.setVisibility(View.VISIBLE);
                // setClientEnabled is called once per tab with the same value. With no tabs it is
                // not called at all.
                setClientEnabled(true);
            } else {
                delButton.setVisibility(View.INVISIBLE);
                setClientEnabled(false);
            }
            if (indexButton.getVisibility() == View.VISIBLE) {
                indexButton.setVisibility(View.INVISIBLE);
            }
            if (renameButton.getVisibility() == View.VISIBLE) {
                renameButton.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * 分类排序模式
     */
    public void toggleSortMode() {
        // Same pattern as toggleDeleteMode, but for the index button: the delete and rename
        // buttons are hidden on every tab.
        if (showType != eShowType.eSort) {
            showType = eShowType.eSort;
        } else {
            showType = eShowType.eNormal;
        }

        for (int i = 0; i < categoryViews.size(); i++) {
            View itemView = categoryViews.get(i);
            View indexButton = itemView.findViewById(R.id.index_btn);
            Button delButton = (Button) itemView.findViewById(R.id.delete_btn);
            RoundImageView renameButton = (RoundImageView) itemView.findViewById(R.id.edit_title_btn);
            if (delButton.getVisibility() == View.VISIBLE) {
                delButton.setVisibility(View.INVISIBLE);
            }
            if (showType == eShowType.eSort) {
                indexButton.setVisibility(View.VISIBLE);
                setClientEnabled(true);
            } else {
                indexButton.setVisibility(View.INVISIBLE);
                setClientEnabled(false);
            }
            if (renameButton.getVisibility() == View.VISIBLE) {
                renameButton.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * 分类编辑模式
     */
    public void toggleEditMode() {
        // Same pattern again for the rename button, with the delete and index buttons hidden on
        // every tab.
        if (showType != eShowType.eEdit) {
            showType = eShowType.eEdit;
        } else {
            showType = eShowType.eNormal;
        }

        for (int i = 0; i < categoryViews.size(); i++) {
            View itemView = categoryViews.get(i);
            View indexButton = itemView.findViewById(R.id.index_btn);
            Button delButton = (Button) itemView.findViewById(R.id.delete_btn);
            RoundImageView renameButton = (RoundImageView) itemView.findViewById(R.id.edit_title_btn);
            if (delButton.getVisibility() == View.VISIBLE) {
                delButton.setVisibility(View.INVISIBLE);
            }
            if (indexButton.getVisibility() == View.VISIBLE) {
                indexButton.setVisibility(View.INVISIBLE);
            }

            if (showType == eShowType.eEdit) {
                renameButton.setVisibility(View.VISIBLE);
                setClientEnabled(true);
            } else {
                renameButton.setVisibility(View.INVISIBLE);
                setClientEnabled(false);
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the map's references to tab views and fragments once the activity is destroyed.
        categoryTabs.clear();
    }

    /**
     * Pairs a tab's item view in the column with its fragment, so delete can remove both and sort
     * can put the same view back in a new position.
     */
    protected static class CategoryTabHolder {
        View tabView;
        public TabFragment fragment;

        public CategoryTabHolder(View tabView, TabFragment fragment) {
            this.tabView = tabView;
            this.fragment = fragment;
        }
    }


}
