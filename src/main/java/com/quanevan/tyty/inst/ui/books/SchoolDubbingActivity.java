/*
 * Shows a left-hand column of dubbing categories fetched from the share service, each backed by a
 * CategoryFragment tab, and lets the user delete, reorder or rename them through dialogs. The
 * category list is fetched on create and again after every successful change. Each fetch replaces
 * the in-memory category list and refreshes index labels, click handlers or titles from the
 * server's answer. Three collections stay in step: the category list, the holders map keyed by
 * string id and the handlers array keyed by numeric id. The current show mode decides which
 * per-row buttons are visible and what a click on a category button does. Admins and teachers also
 * get a top book bar inflated from a stub.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.TextView;

import com.quanevan.common.UI.TabFragment;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.CategoryResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.tools.CommonUtils2;
import com.quanevan.tyty.common.ui.base.FragmentSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.share.ShareMarker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SchoolDubbingActivity extends FragmentSplitActivity implements ShareMarker
{

    /**
     * The latest category list from the server, replaced wholesale after each fetch. Clicks are
     * resolved against it by id, and the sort dialogs use its size as the highest allowed
     * position.
     */
    protected List<LSCategory> categories = new ArrayList<>();
    /**
     * Collects the row view of every tab as it is added.
     */
    protected List<View> categoryViews = new ArrayList<>();
    /**
     * Click handlers keyed by the numeric form of the category id, the same number that
     * addCategoryTab sets as the button's view id.
     */
    protected SparseArray<CategoryClickHandler> categoryHandlers = new SparseArray<>();
    /**
     * Row view and fragment for each category, keyed by the string id. addCategoryTabs reuses
     * fragments from here, and delete, sort and rename find their rows here.
     */
    protected HashMap<String, CategoryHolder> categoryHolders = new HashMap<>();

    private static final int titleResId = R.string.title_qbnr;
    protected ScrollButtonsView scrollButtons;
    /**
     * Set only for admins and teachers in onCreate, so it stays null for other users.
     */
    protected ScrollButtonsView bookScrollButtons;
    /**
     * Gates the per-row index, delete and edit buttons and the branch taken in
     * handleCategoryClick.
     */
    protected eShowType showType = eShowType.eNormal;

    /**
     * Fetches up to 50 categories starting at 0 while a loading indicator shows. Tabs are built
     * before the categories list is filled.
     */
    protected void removeAllFragments() {
        showLoadingImmediately();

        Services.shareService.getDubbingCategoriesByType(0, 50,true, "dubbing_inst", new ResponseCallback<CategoriesResponse>() {
            @Override
            public void onFinish(CategoriesResponse r, Exception error) {
                dismissLoading();
                // A false result from ErrorToaster.handleResult, or a null self, closes the
                // activity, so the screen never stays open without a category fetch behind it.
                if (!ErrorToaster.handleResult(SchoolDubbingActivity.this, r, error, SkinFacade.getSkinString(R.string.message_tst_hqfl)) || self == null) {
                    finish();
                    return;
                }

                // A successful answer with a null list leaves the activity open with no tabs.
                if (r.categories != null) {
                    addCategoryTabs(r.categories);
                    categories.clear();
                    categories.addAll(r.categories);
                }
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The left layout must be inflated before the scroll view can be found in it.
        inflateLeftLayout(R.layout.view_left_button_list);
        scrollButtons = (ScrollButtonsView) findViewById(R.id.scrollview);

        // The stub is inflated only for admins and teachers. The book bar's scrolling is switched
        // off.
        if (AppGlobals.userSession.isInstAdmin() || AppGlobals.userSession.isInstTeacher()) {
            ViewStub stub = (ViewStub)findView(R.id.snapShot_auto);
            stub.setLayoutResource(R.layout.view_books_top);
            View inflateView = stub.inflate();

            bookScrollButtons = (ScrollButtonsView) inflateView.findViewById(R.id.book_scrollview);

            bookScrollButtons.setCanScroll(false);
        }

        removeAllFragments();

        // 修改左侧按钮的点击事件
        setLeftClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCategoryButtonClick(v);
            }
        });

        // Creates the event logger helper for this activity and starts it.
        helper = UmengEventLogger.create(this);
        helper.start();
    }

    /**
     * Builds one tab per category in list order. A category whose id is already in categoryHolders
     * keeps its fragment. Any other category gets a new CategoryFragment with the category
     * serialized under "category" and this activity as its selection listener. Every fragment is
     * marked as opened from the book activity. Each pass adds a new button row, even for a reused
     * fragment. Tab 0 is selected at the end.
     */
    protected void addCategoryTabs(List<LSCategory> categories) {
        for (LSCategory category : categories) {
            CategoryFragment fragment = null;
            if (categoryHolders.containsKey(category.id)) {
                CategoryHolder categoryHolder = categoryHolders.get(category.id);
                fragment = (CategoryFragment)categoryHolder.fragment;
            } else {
                fragment = new CategoryFragment();
                Bundle args = new Bundle();
                args.putSerializable("category", category);

                fragment.setSelectionListener(this);
                fragment.setArguments(args);
            }

            fragment.setFromType(BookBaseFragment.eFromType.bookActivity);
            addCategoryTab(fragment, category);
        }

        restoreModeAndRefresh(categories);
    }

    /**
     * Pairs a category's row view with its tab fragment, so a delete can remove both and a sort
     * can put the same view back in a new order.
     */
    protected static class CategoryHolder {

        View view;
        public TabFragment fragment;

        public CategoryHolder(View view, TabFragment fragment) {
            this.view = view;
            this.fragment = fragment;
        }
    }

    /**
     * Adds one row to the left list and wires its index, delete and rename buttons to a fresh
     * handler. Buttons for inactive modes are INVISIBLE, so they keep their space. The label is
     * 1-based: index 0 shows "1". The colour button's id is the category id parsed as an integer,
     * so the id must be a decimal string. An id of 0 makes the button ignored by
     * onCategoryButtonClick. A repeated id overwrites the earlier map entries.
     */
    protected void addCategoryTab(TabFragment fragment, LSCategory category) {
        // The scroll view is found again if this runs before onCreate has set the field.
        if (scrollButtons == null)
            scrollButtons = (ScrollButtonsView) findViewById(R.id.scrollview);

        com.quanevan.tyty.common.customView.CategoryHolder holder = (com.quanevan.tyty.common.customView.CategoryHolder) scrollButtons.addSingleCategoryButton(SchoolDubbingActivity.this);
        CategoryClickHandler handler = new CategoryClickHandler(category);
        holder.indexView.setOnClickListener(handler.sortListener);
        holder.indexView.setVisibility(showType == eShowType.eSort ? View.VISIBLE : View.INVISIBLE);
        holder.deleteButton.setOnClickListener(handler.deleteListener);
        holder.deleteButton.setVisibility(showType == eShowType.eDelete ? View.VISIBLE : View.INVISIBLE);
        holder.editTitleButton.setOnClickListener(handler.editListener);
        holder.editTitleButton.setVisibility(showType == eShowType.eEdit ? View.VISIBLE : View.INVISIBLE);

        holder.indexView.setText(String.valueOf(category.index + 1));
        holder.colorButton.setId(Integer.valueOf(category.id));
        addPlainTab(holder, category.title, fragment);
        categoryViews.add(holder.itemView);
        categoryHolders.put(category.id, new CategoryHolder(holder.itemView, fragment));
        categoryHandlers.put(Integer.valueOf(category.id), handler);
    }

    /**
     * Selects the first tab while the mode is temporarily eNormal, then puts the previous mode
     * back. Any code that reads showType during the tab switch therefore sees the normal mode.
     */
    protected void restoreModeAndRefresh(List<LSCategory> categories) {
        eShowType curShowType = this.showType;
        showType = eShowType.eNormal;
        splitManager.selectTab(0);
        showType = curShowType;
    }

    private enum eShowType {
        eNormal, eDelete, eSort, eEdit
    }

    /**
     * Keeps one category and the three listeners for its row. The listeners read the handler's
     * category field when clicked, not when created. A later setCategory on the same handler
     * therefore also changes what buttons wired earlier act on.
     */
    private class CategoryClickHandler {
        LSCategory category = null;

        OnClickListener deleteListener;
        OnClickListener sortListener;
        OnClickListener editListener;
        public CategoryClickHandler(LSCategory category) {
            setCategory(category);
        }

        public void setCategory(LSCategory category) {
            this.category = category;
            this.deleteListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Nothing happens on a click before any category is set.
                    if (CategoryClickHandler.this.category == null) return;

                    // Cancel only dismisses the dialog. Confirm sends the delete request.
                    CommonDialog2.createDialog(SchoolDubbingActivity.this)
                            .setTitleText(SkinFacade.getSkinString(R.string.title_t_shi))
                            .setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dia_delete_classify_enq_s), CategoryClickHandler.this.category.title))
                            .addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), null)
                            .addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteCategory(CategoryClickHandler.this.category);
                                }
                            }).show();
                }
            };
            // Asks for a new position. The prompt shows the current one, 1-based.
            this.sortListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    InputDialog input_dialog = new InputDialog(SchoolDubbingActivity.this, "", String.format(SkinFacade.getSkinString(R.string.message_dia_show_now_serialNum_enq_s), CategoryClickHandler.this.category.index + 1),
                            new InputDialog.InputAcceptListener() {
                                @Override
                                public void OnAcceptClick(String value) {
                                    // The input must be non-blank, digits only, and parse to more
                                    // than 0. For example "0", "abc" and "   " all fall to the
                                    // error toast, and no request is sent.
                                    if (value != null && !value.trim().equals("") && CommonUtils2.isDigitsOnly(value.trim()) && CommonUtils2.parseSerialNum(value) > 0) {
                                        // A copy is built instead of changing the handler's
                                        // category, so the row only shows a new position after the
                                        // sort reload rebuilds its handler.
                                        LSCategory category = new LSCategory();
                                        category.id = CategoryClickHandler.this.category.id;
                                        category.title = CategoryClickHandler.this.category.title;
                                        // The entered 1-based position becomes a 0-based index.
                                        // With 5 categories, "3" gives index 2. Anything larger
                                        // than 5, such as "6" or "9", becomes index 4, the last
                                        // slot.
                                        if (CommonUtils2.parseSerialNum(value) <= categories.size()) {
                                            category.index = CommonUtils2.parseSerialNum(value) - 1;
                                        } else {
                                            category.index = categories.size() - 1;
                                        }
                                        category.userId = CategoryClickHandler.this.category.userId;
                                        category.desc = CategoryClickHandler.this.category.desc;
                                        sortCategory(category);
                                    } else {
                                        showLongToast(SkinFacade.getSkinString(R.string.message_tst_input_right_serial_num));
                                    }
                                }
                            });

                    input_dialog.setShowKeyboard(false);
                    input_dialog.show();
                }
            };

            // Opens a rename dialog pre-filled with the current title.
            this.editListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputDialog dialog = new InputDialog(SchoolDubbingActivity.this, CategoryClickHandler.this.category.title, SkinFacade.getSkinString(R.string.description_qsrxdmc), new InputDialog.InputAcceptListener(){

                        @Override
                        public void OnAcceptClick(final String value) {

                            // Blank input is dropped silently. Both title and desc take the
                            // entered text.
                            if (value != null && !value.trim().equals("")) {
                                LSCategory category = new LSCategory();
                                category.id = CategoryClickHandler.this.category.id;
                                category.title = value;
                                category.index = CategoryClickHandler.this.category.index;
                                category.userId = CategoryClickHandler.this.category.userId;
                                category.desc = value;
                                // The handler's own category takes the new title at once, before
                                // the server answers.
                                CategoryClickHandler.this.category.title = value;
                                renameCategory(category);
                            }
                        }});

                    dialog.setShowKeyboard(false);
                    // Titles are limited to 50 characters, and line breaks are allowed.
                    dialog.setMaxLength(50);
                    dialog.setMultiLine(true);
                    dialog.show();
                }
            };
        }
    }

    /**
     * An id of 0 is ignored. Any other id becomes its decimal string, for example 12 becomes "12",
     * to match LSCategory.id.
     */
    private void onCategoryButtonClick(View button) {
        if (button.getId() == 0)
            return;
        String clicked = button.getId() + "";
        handleCategoryClick(clicked);
    }

    /**
     * Finds the category by a linear search of the current list and returns if the id is unknown.
     * In eNormal nothing happens here. The other modes open the same dialogs as the per-row
     * buttons.
     */
    private void handleCategoryClick(String categoryId) {
        LSCategory category = null;
        for (LSCategory s: categories) {
            if (s.id.equals(categoryId)) {
                category = s;
                break;
            }
        }

        if (category == null) return;

        switch (showType) {
            case eNormal:
                break;
            case eDelete: {
                // ask for confirmation before deleting
                final LSCategory toDelete = category;
                CommonDialog2.createDialog(SchoolDubbingActivity.this)
                        .setTitleText(SkinFacade.getSkinString(R.string.title_t_shi))
                        .setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dia_delete_classify_enq_s), category.title))
                        .addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), null)
                        .addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteCategory(toDelete);
                            }
                        }).show();
                break;
            }
            case eSort: {
                final LSCategory toSort = category;
                // Same validation and 1-based to 0-based mapping as the per-row sort listener.
                InputDialog input_dialog = new InputDialog(SchoolDubbingActivity.this, "", String.format(SkinFacade.getSkinString(R.string.message_dia_show_now_serialNum_enq_s),category.index+1),
                        new InputDialog.InputAcceptListener() {
                            @Override
                            public void OnAcceptClick(String value) {
                                if (value != null && !value.trim().equals("") && CommonUtils2.isDigitsOnly(value.trim()) && CommonUtils2.parseSerialNum(value) > 0) {
                                    LSCategory category = new LSCategory();
                                    category.id = toSort.id;
                                    category.title = toSort.title;
                                    // Same mapping as the per-item sort button: with 5 categories,
                                    // "3" gives index 2, and "6" and "9" are capped to 4.
                                    if (CommonUtils2.parseSerialNum(value) <= categories.size()) {
                                        category.index = CommonUtils2.parseSerialNum(value) - 1;
                                    } else {
                                        category.index = categories.size() - 1;
                                    }
                                    category.userId = toSort.userId;
                                    category.desc = toSort.desc;
                                    sortCategory(category);
                                } else {
                                    showLongToast(SkinFacade.getSkinString(R.string.message_tst_input_right_serial_num));
                                }
                            }
                        });

                input_dialog.setShowKeyboard(false);
                input_dialog.show();
                break;
            }
            case eEdit: {
                final LSCategory toRename = category;
                // Unlike the per-row rename, this formats the hint with the current title and sets
                // no length limit. It leaves the local category unchanged until the reload.
                InputDialog dialog = new InputDialog(SchoolDubbingActivity.this, category.title, String.format(SkinFacade.getSkinString(R.string.description_qsrxdmc),category.title),new InputDialog.InputAcceptListener(){

                    @Override
                    public void OnAcceptClick(final String value) {

                        if (value != null && !value.trim().equals("")) {
                            LSCategory category = new LSCategory();
                            category.id = toRename.id;
                            category.title = value;
                            category.index = toRename.index;
                            category.userId = toRename.userId;
                            category.desc = value;
                            renameCategory(category);
                        }
                    }});

                dialog.setShowKeyboard(false);
                dialog.show();
                break;
            }
        }
    }

    /**
     * Deletes on the server first. Only on success does it remove the row view, the tab and the
     * holder, then re-fetch the list to relabel the remaining rows.
     */
    private void deleteCategory(final LSCategory toDelete) {
        Services.shareService.deleteCategory(toDelete.id, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse r, Exception error) {
                if (!ErrorToaster.handleResult(SchoolDubbingActivity.this, r, error, SkinFacade.getSkinString(R.string.message_dia_delete), true))
                    return;

                // The holder must exist, which holds for any category added through
                // addCategoryTab.
                CategoryHolder holder = categoryHolders.get(toDelete.id);
                scrollButtons.removeItemView(holder.view);
                removeTab(holder.fragment);

                categoryHolders.remove(toDelete.id);

                // reload  category

                Services.shareService.getDubbingCategoriesByType(0, 50,true, "dubbing_inst", new ResponseCallback<CategoriesResponse>() {
                    @Override
                    public void onFinish(CategoriesResponse r, Exception error) {
                        if (!ErrorToaster.handleResult(SchoolDubbingActivity.this, r, error, SkinFacade.getSkinString(R.string.message_tst_hqfl)))
                            return;

                        // Each returned category gets a new handler and a label from its server
                        // index, so positions match what the server now reports. Only the index
                        // button is rewired. The delete and rename buttons keep the listeners of
                        // the handler made in addCategoryTab.
                        categories.clear();
                        categories.addAll(r.categories);

                        for (LSCategory c: r.categories) {
                            CategoryHolder categoryHolder = categoryHolders.get(c.id);
                            IndexView sutton = (IndexView)categoryHolder.view.findViewById(R.id.index_btn);

                            CategoryClickHandler handler = new CategoryClickHandler(c);
                            sutton.setOnClickListener(handler.sortListener);
                            sutton.setText(String.valueOf(c.index + 1));
                            categoryHandlers.put(Integer.valueOf(c.id), handler);

                        }

                        // The deleted id no longer comes back from the server, so its handler has
                        // to be dropped here.
                        categoryHandlers.remove(Integer.valueOf(toDelete.id));
                        setClientEnabled(false);
                        restoreModeAndRefresh(r.categories);
                        setClientEnabled(true);

                    }
                });
            }
        });
    }

    /**
     * Sends the category id with its new 0-based index as a string. On success it re-fetches the
     * list and rebuilds the left column in index order.
     */
    private void sortCategory(final LSCategory toSort) {
        Services.shareService.sortCategory(toSort.id, String.valueOf(toSort.index), new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse r, Exception error) {
                if (!ErrorToaster.handleResult(SchoolDubbingActivity.this, r, error, SkinFacade.getSkinString(R.string.message_tst_category_sort)))
                    return;
                // reload  category
                Services.shareService.getDubbingCategoriesByType(0, 50,true, "dubbing_inst", new ResponseCallback<CategoriesResponse>() {
                    @Override
                    public void onFinish(CategoriesResponse r, Exception error) {
                        if (!ErrorToaster.handleResult(SchoolDubbingActivity.this, r, error, SkinFacade.getSkinString(R.string.message_tst_hqfl)))
                            return;

                        // The existing row views are removed and re-added instead of being
                        // recreated, so tabs and fragments stay as they are.
                        scrollButtons.removeAllItems();
                        // Sorts ascending by index. For example indexes 2, 0, 1 become 0, 1, 2.
                        // Collections.sort is stable, so equal indexes keep the server's order.
                        Collections.sort(r.categories, new Comparator() {

                            @Override
                            public int compare(Object obj1, Object obj2) {
                                if (((LSCategory) obj1).index > ((LSCategory) obj2).index)
                                    return 1;
                                else if (((LSCategory) obj1).index < ((LSCategory) obj2).index)
                                    return -1;
                                else
                                    return 0;
                            }
                        });

                        categories.clear();
                        categories.addAll(r.categories);

                        // Every returned id is looked up in categoryHolders, so each row view is
                        // put back in sorted order.
                        for (LSCategory c: r.categories) {
                            CategoryHolder categoryHolder = categoryHolders.get(c.id);
                            scrollButtons.addItemView(categoryHolder.view);
                            IndexView sutton = (IndexView)categoryHolder.view.findViewById(R.id.index_btn);
                            CategoryClickHandler handler = new CategoryClickHandler(c);
                            sutton.setOnClickListener(handler.sortListener);
                            sutton.setText(String.valueOf(c.index + 1));
                            categoryHandlers.put(Integer.valueOf(c.id), handler);
                        }

                        // The success toast comes only after the reload has rebuilt the rows.
                        showLongToast(SkinFacade.getSkinString(R.string.message_tst_successfully_modified));
                    }
                });
            }
        });
    }

    /**
     * Sends the renamed category to the server. The title shown comes from the category the server
     * returns, not from the typed text.
     */
    private void renameCategory(final LSCategory toRename) {
        Services.shareService.updateCategoryDubbing(toRename, true,new ResponseCallback<CategoryResponse>(){

            @Override
            public void onFinish(CategoryResponse r, Exception error) {
                if (!ErrorToaster.handleResult(SchoolDubbingActivity.this, r, error, SkinFacade.getSkinString(R.string.description_xgflmc)))
                    return;

                // Kept in a final local because the inner callback's parameter is also named r.
                final LSCategory category = r.category;
                Services.shareService.getDubbingCategoriesByType(0, 50,true, "dubbing_inst", new ResponseCallback<CategoriesResponse>() {
                    @Override
                    public void onFinish(CategoriesResponse r, Exception error) {
                        if (!ErrorToaster.handleResult(SchoolDubbingActivity.this, r, error, SkinFacade.getSkinString(R.string.message_tst_hqfl)))
                            return;

                        // The list is refreshed so later clicks and sort bounds use current data.
                        categories.clear();
                        categories.addAll(r.categories);

                        CategoryHolder categoryHolder = categoryHolders.get(toRename.id);
                        // The title view is found by the category id, the same id addCategoryTab
                        // gave the row's colour button.
                        TextView tv = (TextView)categoryHolder.view.findViewById(Integer.valueOf(toRename.id));
                        tv.setText(category.title);
                        ((CategoryFragment)categoryHolder.fragment).setTitle(category.title);

                        // setCategory is called on the existing handler. The listeners already on
                        // the row then act on the renamed category.
                        categoryHandlers.get(Integer.valueOf(toRename.id)).setCategory(category);
                        showLongToast(SkinFacade.getSkinString(R.string.message_tst_successfully_modified));
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the map after the base teardown, dropping the references to row views and
        // fragments.
        categoryHolders.clear();
    }

}
