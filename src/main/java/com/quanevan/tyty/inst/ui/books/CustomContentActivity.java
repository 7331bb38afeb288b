/*
 * Shows either a single web link in a web view or a plate's category list as tabs. Users with
 * manage or admin permission can add, delete, reorder and rename those categories. The Intent
 * extras written by start are read back in onCreate, and the apply type picks one of the two page
 * builders. On the category page, removeAllFragments loads up to 50 categories for itemId. It then
 * builds one tab and fragment per category, or a single hidden placeholder tab when there are
 * none. Each later change goes to the share service first. The list is then fetched again, and the
 * local categories list, the tab entries in categoryEntries and the per-tab listeners in
 * categoryListeners are brought in line with the server's answer, while showType decides which
 * per-tab button is visible and what a tab click does.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.service.apppages.model.eApplyType;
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
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.tools.CommonUtils2;
import com.quanevan.tyty.common.ui.base.FragmentSplitActivity;
import com.quanevan.tyty.common.ui.common.X5WebViewHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.share.ShareMarker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 自定义内容页面（链接、教学内容）
 */

public class CustomContentActivity extends FragmentSplitActivity implements ShareMarker {


    /**
     * Page type from the CUSTOM_TYPE extra. A null value stops onCreate early, and onBackPressed
     * uses it to choose between web history and the normal back behaviour.
     */
    private eApplyType applyType;
    private String moduleName;          //模块名称
    /**
     * Plate id sent with every getPlateCategories call, with sortCategoryNested and with
     * addCustomCategory, so all category requests on this page are scoped to it.
     */
    private String itemId;
    /**
     * Address loaded into the web view; only read on the link page.
     */
    private String linkUrl;
    private UmengEventLogger eventLogger;

    /**
     * Created only by showLinkPage and stays null on the teaching page; goBack checks it for null
     * before asking about web history.
     */
    private X5WebViewHelper webContent;

    /**
     * The invisible placeholder tab made by showNoData. It is null whenever real categories are
     * shown, and replaceNoDataPlaceholder relies on that to know whether there is anything to
     * remove.
     */
    private CategoryHolder categoryTab;
    /**
     * Fragment bound to the placeholder tab; set and cleared together with categoryTab.
     */
    private NoDataCategoryFragment noDataFragment;

    private static final int titleRes = R.string.title_qbnr;


    /**
     * Opens the page. The four extra keys must match the ones read in onCreate. The url is only
     * used when type is link, and itemId only when type is teaching.
     */
    public static void start(BaseActivity activity, String moduleName, eApplyType type, String itemId, String url) {
        Intent intent = new Intent(activity, CustomContentActivity.class);
        intent.putExtra("CUSTOM_TYPE", type);
        intent.putExtra("MODULE_NAME", moduleName);
        intent.putExtra("ITEM_ID", itemId);
        intent.putExtra("ITEM_LINK_URL", url);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyType = (eApplyType) getIntent().getSerializableExtra("CUSTOM_TYPE");
        moduleName = getIntent().getStringExtra("MODULE_NAME");
        itemId = getIntent().getStringExtra("ITEM_ID");
        linkUrl = getIntent().getStringExtra("ITEM_LINK_URL");

        // With no type neither page builder runs, so the activity stays open with only what
        // super.onCreate set up.
        if(applyType == null) return;

        // Only link and teaching build a page; any other apply type reaches default and leaves the
        // activity as it is after super.onCreate.
        switch (applyType) {
            case link:
                showLinkPage();
                break;
            case teaching:
                initTeachingPage();
                break;
            default:
                break;
        }
    }

    private void showLinkPage() {
        // Sensor orientation lets the web page follow the device rotation, which the category page
        // does not request.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        setContentView(R.layout.layout_custom_webview);
        // The helper looks up the container and web view ids inside layout_custom_webview, so it
        // has to be created after setContentView.
        webContent = new X5WebViewHelper(self, R.id.custom_webview_container, R.id.custom_webview);
        webContent.loadUrl(linkUrl);
        // Every load failure, whatever its status code or description, leads to the same dialog,
        // and that dialog's only button closes the activity.
        webContent.setLoadFailedListener(new X5WebViewHelper.LoadFailedListener() {
            @Override
            public void onLoadFailed(int statusCode, String description) {
                showLoadFailDialog();
            }
        });

        ColorFiltImageView backBtn = (ColorFiltImageView) findView(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button goes through goBack, like the hardware back key on
                // this page, so both step back through web history before closing.
                goBack();
            }
        });

        TextView title = (TextView) findView(R.id.custom_tv);
        // A null or empty module name keeps whatever text the layout gives the title view.
        if (!TextUtils.isEmpty(moduleName)) {
            title.setText(moduleName);
        }
    }

    /**
     * Steps back one page in the web history while there is one; otherwise, or when no web view
     * was created, it finishes the activity.
     */
    private void goBack() {
        if (webContent != null && webContent.canGoBack()) {
            webContent.goBack();
        } else {
            finish();
        }
    }


    private void showLoadFailDialog() {
        // The dialog is only built while isActivityAlive reports true, because a load failure can
        // be reported after the user has already left the page.
        if (isActivityAlive()) {
            CommonDialog2 commonDialog = new CommonDialog2(self);
            commonDialog.setMessageText(SkinFacade.getSkinString(R.string.description_bqnfwdymccl));
            attachObject(commonDialog);
            commonDialog.addButton(SkinFacade.getSkinString(R.string.dl_ok), new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View customView) {
                    // The single button closes the whole page, not just the dialog.
                    CustomContentActivity.this.finish();
                }
            });
            commonDialog.show();
        }
    }

    private void initTeachingPage() {
        // Builds the left column that will hold the category tabs; scrollButtons is read from it
        // right after, and addCategoryTab and showNoData look it up again if it is still null.
        inflateLeftLayout(R.layout.view_left_button_list);

        scrollButtons = findViewById(R.id.scrollview);

        // Only managers and admins get the top bar. For other users manageButton stays null, which
        // is why enterManageMode and exitManageMode check it before use.
        if (AppGlobals.userSession.hasManagePermission() || AppGlobals.userSession.hasAdminPermission()) {
            ViewStub viewStub = (ViewStub) findView(R.id.snapShot_auto);
            viewStub.setLayoutResource(R.layout.view_books_top);
            View view = viewStub.inflate();
            bookScrollButtons = (ScrollButtonsView) view.findViewById(R.id.book_scrollview);
            // The top bar holds only the management tab, so it is fixed in place.
            bookScrollButtons.setCanScroll(false);

            // In mode code 11 the top bar is still inflated but gets no management tab, so
            // manageButton stays null there too.
            if (!AppGlobals.isModeCode11()) {
                View manageTab = bookScrollButtons.inflateItemView(this, R.layout.books_container_category_manage);
                manageButton = manageTab.findViewById(R.id.tab_btn);
                View manageArrow = manageTab.findViewById(R.id.category_manage_arrow);
                manageButton.setText(SkinFacade.getSkinString(R.string.button_flgl));
                // The arrow always opens the menu. The button itself acts as a toggle: after
                // enterManageMode relabels it, its next click leaves manage mode instead of
                // opening the menu.
                manageArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showManageMenu(manageButton);
                    }
                });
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

        // The container is laid out first, then categories are requested. removeAllFragments
        // returns at once and the tabs only appear when the reply arrives.
        setupListContainer();
        removeAllFragments();
        // Clicks on tabs in the left column go to onCategoryClick, which turns the clicked view's
        // id back into a category id.
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomContentActivity.this.onCategoryClick(view);
            }
        });

        // The event logger is only created and started on the category page.
        eventLogger = UmengEventLogger.create(this);
        eventLogger.start();
    }


    private void setupListContainer() {
        setLinkHidden(true);

        // It fills its parent. The margins go through the layout scaler,
        // like the padding below.
        ViewGroup.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((FrameLayout.LayoutParams) param).leftMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(30);
        ((FrameLayout.LayoutParams) param).rightMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(10);
        ((FrameLayout.LayoutParams) param).topMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(120);
        ((FrameLayout.LayoutParams) param).bottomMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(24);

        // The list container id comes from the common module's R class, not this app's R.
        ViewGroup categoryListContainer = (ViewGroup) findView(com.quanevan.tyty.common.R.id.list_container);
        categoryListContainer.setBackground(SkinFacade.getSkinDrawable(R.drawable.bg_rec_half_circle_book));
        // Padding is scaled 10 on the left and 20 at the bottom, with nothing on the top or right.
        categoryListContainer.setPadding(AppGlobals.runtimeConfig.screenLayout.scaleX(10), AppGlobals.runtimeConfig.screenLayout.scaleX(0), 0, AppGlobals.runtimeConfig.screenLayout.scaleX(20));
        categoryListContainer.setLayoutParams(param);
    }

    /**
     * Loads the plate's categories rather than only clearing fragments. It shows the loading view,
     * requests page 0 with 50 items for itemId and, on reply, builds either the category tabs or
     * the empty placeholder.
     */
    protected void removeAllFragments() {
        showLoadingImmediately();
        Services.shareService.getPlateCategories(0, 50, itemId, new ResponseCallback<CategoriesResponse>() {
            public void onFinish(CategoriesResponse r, Exception error) {
                CustomContentActivity.this.dismissLoading();
                // On success (with self still set) the tabs are built. Any failure is passed to
                // handleResult with the load-failed message and the activity finishes, so a failed
                // first load closes the page.
                if (ErrorToaster.handleResult(CustomContentActivity.this, r, error,
                        SkinFacade.getSkinString(R.string.message_tst_hqfl)) && self != null) {

                    // A null list and an empty list are treated alike and lead to the placeholder
                    // page.
                    if (r.categories == null || r.categories.size() == 0) {
                        showNoData();
                    } else {
                        replaceNoDataPlaceholder();     //将“no data”的占位符body移除掉

                        //add categories
                        addCategoryFragments(r.categories);

                        // categories is only replaced after the tabs are built, so during
                        // addCategoryFragments it still holds the previous list.
                        categories.clear();
                        categories.addAll(r.categories);
                    }

                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Puts the page into its empty state. It clears categories and entries and removes every split
     * tab, then adds one invisible, disabled tab with id 0 bound to NoDataCategoryFragment and
     * selects it, so the content side shows the no-data body with the module name.
     */
    private void showNoData() {

        categories.clear();
        categoryEntries.clear();
        splitManager.clearTabs();

        noDataFragment = new NoDataCategoryFragment();
        // A null module name becomes an empty string, so the title argument is always present.
        String title = this.moduleName == null ? "" : this.moduleName;
        Bundle params = new Bundle();
        params.putString("title", title);
        noDataFragment.setArguments(params);
        if (scrollButtons == null) {
            scrollButtons = findViewById(R.id.scrollview);
        }
        //单空类型标签
        categoryTab = (CategoryHolder) scrollButtons.addSingleCategoryButton(this);
        // Id 0 marks the placeholder: onCategoryClick returns at once for a view with id 0, so no
        // real category can use id 0.
        categoryTab.itemView.setId(0);
        // Zero alpha and disabled keep the tab unseen and unclickable, while it can still be
        // selected to show its fragment.
        categoryTab.itemView.setAlpha(0);
        categoryTab.itemView.setEnabled(false);

        //绑定并选中此标签
        this.addBookTab(categoryTab, " ", noDataFragment);

        setClientEnabled(false);

        //bind tab and select it
        splitManager.selectTabView(categoryTab.itemView);
    }

    /**
     * Undoes showNoData by removing the placeholder view and tab and nulling both fields. When no
     * placeholder exists it does nothing, so every successful load can call it.
     */
    private void replaceNoDataPlaceholder() {
        if (categoryTab != null && noDataFragment != null) {
            scrollButtons.removeItemView(categoryTab.itemView);
            removeTab(noDataFragment);
            categoryTab = null;
            noDataFragment = null;
        }
    }

    /**
     * For each category it reuses the fragment already stored under that id in categoryEntries, or
     * creates a CategoryFragment that gets the category under the "category" argument. In both
     * cases addCategoryTab makes a new tab view and overwrites the entry. After the loop,
     * resetShowType selects the first tab.
     */
    protected void addCategoryFragments(List<LSCategory> categories) {
        for (LSCategory category : categories) {
            CategoryFragment fragment;
            if (categoryEntries.containsKey(category.id)) {
                fragment = (CategoryFragment) categoryEntries.get(category.id).fragment;
            } else {
                fragment = new CategoryFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("category", category);

                fragment.setSelectionListener(this);
                fragment.setArguments(bundle);
            }
            // Set on reused and new fragments alike, so every category fragment on this page
            // reports the same origin type.
            fragment.setFromType(BookBaseFragment.eFromType.bookActivity);

            addCategoryTab(fragment, category);
        }

        resetShowType(categories);
    }

    /**
     * Builds one tab view and registers it in three lookups: categoryViews in add order,
     * categoryEntries by string id, and categoryListeners by numeric id. The three mode buttons
     * follow the current showType, so a tab added in sort mode shows its index button straight
     * away.
     */
    protected void addCategoryTab(TabFragment fragment, LSCategory category) {
        if (scrollButtons == null) {
            scrollButtons = findViewById(R.id.scrollview);
        }
        CategoryHolder categoryTab = (CategoryHolder) scrollButtons.addSingleCategoryButton(this);

        CategoryListeners clickListeners = new CategoryListeners(category);

        categoryTab.indexView.setOnClickListener(clickListeners.sortListener);
        categoryTab.indexView.setVisibility(showType == eShowType.eSort ? View.VISIBLE : View.INVISIBLE);
        categoryTab.deleteButton.setOnClickListener(clickListeners.deleteListener);
        categoryTab.deleteButton.setVisibility(showType == eShowType.eDelete ? View.VISIBLE : View.INVISIBLE);
        categoryTab.editTitleButton.setOnClickListener(clickListeners.renameListener);
        categoryTab.editTitleButton.setVisibility(showType == eShowType.eEdit ? View.VISIBLE : View.INVISIBLE);

        // The index button shows a 1-based position, so index 0 displays "1".
        categoryTab.indexView.setText(String.valueOf(category.index + 1));
        // The tab view's id carries the category id as a number, so category ids must be numeric
        // strings, or Integer.valueOf throws NumberFormatException. onCategoryClick turns this id
        // back into a string.
        categoryTab.itemView.setId(Integer.valueOf(category.id));

        this.addBookTab(categoryTab, category.title, fragment);

        categoryViews.add(categoryTab.itemView);
        categoryEntries.put(category.id, new CategoryEntry(categoryTab.itemView, fragment));
        categoryListeners.put(Integer.valueOf(category.id), clickListeners);
    }

    /**
     * Selects the first tab while showType reads eNormal, then restores the previous mode. Any
     * code that reads showType during that selection, such as showCategoryAction, therefore sees
     * normal mode and opens no dialog.
     */
    protected void resetShowType(List<LSCategory> newCategories) {
        eShowType currentShowType = showType;
        showType = eShowType.eNormal;
        splitManager.selectTab(0);

        //revert show type
        showType = currentShowType;
    }

    /**
     * Maps a clicked tab back to its category. For example, the tab for category "42" has view id
     * 42; clicking it gives the string "42", which showCategoryAction matches against categories.
     * The placeholder's id 0 is ignored.
     */
    private void onCategoryClick(View v) {
        int id = v.getId();
        if (id == 0) {
            return; // do nothing
        }
        String categoryId = id + "";
        showCategoryAction(categoryId);
    }

    /**
     * Finds the category with this id in categories and does nothing if it is missing. In eNormal
     * nothing happens; the other modes open the matching dialog, which acts on finalC, the
     * category found at click time.
     */
    private void showCategoryAction(final String categoryId) {
        LSCategory c = null;
        for (LSCategory category : categories) {
            if (category.id.equals(categoryId)) {
                c = category;
                break;
            }
        }

        if (c == null) {
            return;
        }

        final LSCategory finalC = c;
        switch (showType) {
            case eNormal:
                break;
            case eDelete:
                // Deletion needs confirmation. The cancel button has no listener, so it only
                // closes the dialog.
                CommonDialog2.createDialog(this)
                        .setTitleText(SkinFacade.getSkinString(R.string.title_t_shi))
                        .setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dia_delete_classify_enq_s), c.title))
                        .addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), null)
                        .addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                            @Override
                            public void onClick(View customView) {
                                deleteCategory(finalC);
                            }
                        }).show();
                break;
            case eSort: {
                // The prompt shows the category's current position as 1-based, index plus one.
                InputDialog dialog = new InputDialog(this, "", String.format(SkinFacade.getSkinString(R.string.message_dia_show_now_serialNum_enq_s), c.index + 1), new InputDialog.InputAcceptListener() {
                    @Override
                    public void OnAcceptClick(String input) {
                        // Input is accepted only if it is not blank, is digits only after trimming
                        // and parses to more than 0; anything else shows a toast and sends
                        // nothing.
                        if (input != null && !input.trim().equals("") && CommonUtils2.isDigitsOnly(input.trim()) && (CommonUtils2.parseSerialNum(input) > 0)) {
                            //change category.index value
                            LSCategory category = new LSCategory();
                            // The new index goes into a copy, so finalC in categories keeps its
                            // old index until sortCategory reloads the list.
                            category.id = finalC.id;
                            category.title = finalC.title;
                            // The typed position is 1-based and is stored 0-based. Example with 5
                            // categories: input 3 gives index 2, and inputs 6 and 9 both give
                            // index 4. Input 0 is already refused by the check above.
                            if (CommonUtils2.parseSerialNum(input) <= categories.size()) {
                                category.index = CommonUtils2.parseSerialNum(input) - 1;
                            } else {
                                category.index = categories.size() - 1;
                            }
                            category.userId = finalC.userId;
                            category.desc = finalC.desc;

                            sortCategory(category);
                        } else {
                            showLongToast(SkinFacade.getSkinString(R.string.message_tst_input_right_serial_num));
                        }
                    }
                });
                dialog.setShowKeyboard(false);
                dialog.show();
                break;
            }
            case eEdit: {
                InputDialog dialog = new InputDialog(this,
                        c.title,
                        String.format(SkinFacade.getSkinString(R.string.description_qsrxdmc), c.title),
                        new InputDialog.InputAcceptListener() {
                            @Override
                            public void OnAcceptClick(String input) {
                                // A blank name is dropped without a message, unlike addCategory,
                                // which shows a toast.
                                if (input != null && !input.trim().equals("")) {
                                    LSCategory category = new LSCategory();
                                    category.id = finalC.id;
                                    // The new name goes into both title and desc; id, index and
                                    // userId are copied unchanged.
                                    category.title = input;
                                    category.index = finalC.index;
                                    category.userId = finalC.userId;
                                    category.desc = input;
                                    //request to rename
                                    renameCategory(category);
                                }
                            }
                        });
                dialog.setShowKeyboard(false);
                dialog.show();
                break;
            }
        }
    }

    /**
     * Deletes on the server. On success it first removes the tab view, its split tab and its
     * entry, then reloads to renumber what is left. c.id must have an entry in categoryEntries,
     * since its view is read without a check.
     */
    private void deleteCategory(final LSCategory c) {
        Services.shareService.deleteCategory(c.id, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse r, Exception exception) {
                if (ErrorToaster.handleResult(CustomContentActivity.this, r, exception, SkinFacade.getSkinString(R.string.message_dia_delete), true)) {
                    CategoryEntry categoryEntry = categoryEntries.get(c.id);
                    //1、remove from ui
                    scrollButtons.removeItemView(categoryEntry.view);
                    removeTab(categoryEntry.fragment);
                    categoryEntries.remove(c.id);

                    //2、reload, remove from ui
                    Services.shareService.getPlateCategories(0, 50, itemId, new ResponseCallback<CategoriesResponse>() {
                        @Override
                        public void onFinish(CategoriesResponse r, Exception e) {
                            if (ErrorToaster.handleResult(CustomContentActivity.this, r, e,
                                    SkinFacade.getSkinString(R.string.message_tst_hqfl))) {
                                if (r.categories == null || r.categories.size() == 0) {
                                    // Deleting the last category ends on the placeholder page.
                                    showNoData();
                                } else {
                                    replaceNoDataPlaceholder();

                                    categories.clear();
                                    categories.addAll(r.categories);
                                    for (LSCategory category : r.categories) {
                                        // Every returned category must already have an entry,
                                        // because entry.view is read directly.
                                        CategoryEntry entry = categoryEntries.get(category.id);
                                        IndexView indexView = entry.view.findViewById(R.id.index_btn);

                                        // A new listener set bound to the reloaded category
                                        // replaces the old one, so the sort dialog offers the
                                        // position the server now reports.
                                        CategoryListeners listeners = new CategoryListeners(category);
                                        indexView.setOnClickListener(listeners.sortListener);
                                        indexView.setText(String.valueOf(category.index + 1));
                                        categoryListeners.put(Integer.valueOf(category.id), listeners);
                                    }

                                    // The deleted id is no longer in the reply, so the loop did
                                    // not overwrite its listeners; they are dropped here.
                                    categoryListeners.remove(Integer.valueOf(c.id));
                                    setClientEnabled(false);
                                    resetShowType(r.categories);
                                    setClientEnabled(true);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends the chosen 0-based index. On success it reloads, orders the reply by index and re-adds
     * the existing tab views in that order. Views and fragments are reused, not rebuilt.
     */
    private void sortCategory(final LSCategory c) {
        Services.shareService.sortCategoryNested(c.id, itemId, String.valueOf(c.index), new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse r, Exception exception) {
                if (ErrorToaster.handleResult(CustomContentActivity.this, r, exception, SkinFacade.getSkinString(R.string.message_tst_category_sort))) {

                    //1、reload categories
                    Services.shareService.getPlateCategories(0, 50, itemId, new ResponseCallback<CategoriesResponse>() {
                        @Override
                        public void onFinish(CategoriesResponse r, Exception e) {
                            //3、sort categories according to each category index in r.categories list
                            if (!ErrorToaster.handleResult(CustomContentActivity.this, r, e,
                                    SkinFacade.getSkinString(R.string.message_tst_hqfl)) || r.categories == null) {
                                // On any failure, or a null list, nothing changes locally and the
                                // old order stays.
                                return;
                            }
                            // All item views are removed first so each is added back exactly once
                            // in the new order.
                            scrollButtons.removeAllItems();

                            // Ascending by index; for example, A, B and C with indices 2, 0 and 1
                            // become B, C, A. Collections.sort is stable, so categories with equal
                            // indices keep the server's order.
                            Collections.sort(r.categories, new Comparator() {

                                @Override
                                public int compare(Object o1, Object o2) {
                                    return compareByIndex((LSCategory) o1, (LSCategory) o2);
                                }

                                public int compareByIndex(LSCategory category1, LSCategory category2) {
                                    if (category1.index > category2.index) {
                                        return 1;
                                    } else if (category1.index < category2.index) {
                                        return -1;
                                    }
                                    return 0;
                                }
                            });

                            categories.clear();
                            categories.addAll(r.categories);
                            for (LSCategory category : r.categories) {    //根据每个category的id在map中取出对应entry
                                CategoryEntry entry = categoryEntries.get(category.id);
                                // Each returned id must already have an entry, because its view is
                                // re-added from categoryEntries.
                                scrollButtons.addItemView(entry.view);
                                IndexView indexView = entry.view.findViewById(R.id.index_btn);

                                CategoryListeners listeners = new CategoryListeners(category);
                                indexView.setOnClickListener(listeners.sortListener);
                                indexView.setText(String.valueOf(category.index + 1));
                                categoryListeners.put(Integer.valueOf(category.id), listeners);
                            }

                            // The success toast comes only after the column has been rebuilt.
                            showLongToast(SkinFacade.getSkinString(R.string.message_tst_successfully_modified));
                        }
                    });
                }
            }
        });

    }

    /**
     * Sends the renamed copy. On success it keeps the category the server returns, reloads the
     * list, and updates the tab's title text, the fragment title and the tab's listener set. The
     * tab's position and id stay the same.
     */
    private void renameCategory(final LSCategory c) {
        Services.shareService.updateCategory(c, new ResponseCallback<CategoryResponse>() {
            @Override
            public void onFinish(final CategoryResponse r, Exception exception) {
                if (ErrorToaster.handleResult(CustomContentActivity.this, r, exception, SkinFacade.getSkinString(R.string.description_xgflmc))) {
                    final LSCategory renamedC = r.category;
                    //1、reload categories
                    Services.shareService.getPlateCategories(0, 50, itemId, new ResponseCallback<CategoriesResponse>() {
                        @Override
                        public void onFinish(CategoriesResponse r, Exception e) {
                            //refresh list
                            if (ErrorToaster.handleResult(CustomContentActivity.this, r, e,
                                    SkinFacade.getSkinString(R.string.message_tst_hqfl))) {
                                categories.clear();
                                categories.addAll(r.categories);
                                //refresh ui
                                CategoryEntry entry = categoryEntries.get(c.id);
                                // The tab view's button (R.id.btn) shows the title; the tab view
                                // itself carries the category id.
                                TextView categoryTitle = entry.view.findViewById(R.id.btn);
                                // Shows the title the server returned, not the typed text.
                                categoryTitle.setText(renamedC.title);
                                ((CategoryFragment) entry.fragment).setTitle(renamedC.title);
                                // setCategory makes new listener objects, but the views still hold
                                // those set in addCategoryTab. Those read the shared category
                                // field at click time, so they act on renamedC as well.
                                categoryListeners.get(Integer.valueOf(c.id)).setCategory(renamedC);

                                showLongToast(SkinFacade.getSkinString(R.string.message_tst_successfully_modified));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Leaves manage mode. It hides the index, delete and rename buttons on every tab, returns to
     * eNormal and restores the manage button's label. Clears manageMode so the next button click
     * opens the menu again.
     */
    private void exitManageMode() {
        for (View categoryView : categoryViews) {
            View indexBtn = categoryView.findViewById(R.id.index_btn);
            Button deleteBtn = categoryView.findViewById(R.id.delete_btn);
            RoundImageView editTitleBtn = categoryView.findViewById(R.id.edit_title_btn);

            if (deleteBtn.getVisibility() == View.VISIBLE) {
                deleteBtn.setVisibility(View.INVISIBLE);
            }
            if (indexBtn.getVisibility() == View.VISIBLE) {
                indexBtn.setVisibility(View.INVISIBLE);
            }
            if (editTitleBtn.getVisibility() == View.VISIBLE) {
                editTitleBtn.setVisibility(View.INVISIBLE);
            }
        }
        showType = eShowType.eNormal;
        setClientEnabled(false);
        if (manageButton != null) {
            manageButton.setText(SkinFacade.getSkinString(R.string.button_flgl));
        }
        manageMode = false;
    }

    /**
     * The sheet menu opened most recently; replaced on every showManageMenu call.
     */
    LSSheetMenu categoryMenu;

    /**
     * Four labels whose array order must match the case numbers below: 0 adds, 1 deletes, 2 sorts,
     * 3 renames. The menu opens to the right of v with a scaled offset of 200.
     */
    private void showManageMenu(View v) {
        categoryMenu = new LSSheetMenu(this, new String[]{SkinFacade.getSkinString(R.string.button_tjfl), SkinFacade.getSkinString(R.string.button_scfl), SkinFacade.getSkinString(R.string.button_flpx),
                SkinFacade.getSkinString(R.string.button_xglm)});
        categoryMenu.showRight(v, AppGlobals.runtimeConfig.screenLayout.scaleX(200), 0);
        categoryMenu.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        addCategory();
                        break;
                    case 1:
                        // Each mode entry first enters manage mode, so the manage button becomes
                        // the cancel button, and then flips its own mode.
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
     * Marks manage mode and relabels the manage button, so its next click calls exitManageMode.
     */
    private void enterManageMode() {
        manageMode = true;
        if (manageButton != null) {
            manageButton.setText(SkinFacade.getSkinString(R.string.button_q_xiao));
        }
    }

    /**
     * Adds a category, up to 50, the same count each getPlateCategories call requests. The new
     * category gets index categories.size() and so goes last: with 3 categories it gets index 3
     * and shows as 4.
     */
    public void addCategory() {
        if (categories.size() >= 50) {
            showShortToast(SkinFacade.getSkinString(R.string.message_tst_category_has_reached_the_upper_limit));
        } else {
            InputDialog dialog = new InputDialog(this, "", SkinFacade.getSkinString(R.string.description_qsrxzdflmc),
                    new InputDialog.InputAcceptListener() {
                        @Override
                        public void OnAcceptClick(final String input) {
                            if (input != null && !input.trim().equals("")) {
                                LSCategory category = new LSCategory();
                                category.title = input;
                                category.desc = input;
                                category.index = categories.size();

                                // itemId is passed after the callback to scope the new category to
                                // this plate.
                                Services.shareService.addCustomCategory(category, new ResponseCallback<CategoryResponse>() {
                                    @Override
                                    public void onFinish(CategoryResponse r, Exception e) {
                                        if (ErrorToaster.handleResult(CustomContentActivity.this, r, e,
                                                SkinFacade.getSkinString(R.string.description_xznrfl))) {
                                            // Removes the placeholder when this is the first
                                            // category.
                                            replaceNoDataPlaceholder();
                                            CategoryFragment fragment = new CategoryFragment();
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("category", r.category);
                                            fragment.setArguments(bundle);
                                            fragment.setSelectionListener(CustomContentActivity.this);
                                            addCategoryTab(fragment, r.category);

                                            // resetShowType reselects the first tab, and the new
                                            // category is added to categories only after its tab
                                            // exists, so both end with the same count.
                                            setClientEnabled(false);
                                            resetShowType(null);
                                            categories.add(r.category);
                                            //提示用户，添加成功
                                            ToastUtils.makeToast((Context) CustomContentActivity.this,
                                                    (CharSequence) String.format(SkinFacade.getSkinString(R.string.message_tst_add_new_classify_success_enq_s), input),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, itemId);
                            } else {
                                ToastUtils.makeToast((Context) CustomContentActivity.this,
                                        (CharSequence) SkinFacade.getSkinString(R.string.message_tst_category_name_can_not_be_empty),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            dialog.setShowKeyboard(false);
            // Names are limited to 50 characters and may span several lines.
            dialog.setMaxLength(50);
            dialog.setMultiLine(true);
            dialog.show();
        }
    }

    /**
     * Flips between delete mode and normal. On every tab it shows or hides the delete button to
     * match and hides the index and rename buttons. setClientEnabled runs once per tab with the
     * same value, so with no tabs it is not called.
     */
    public void toggleDeleteMode() {
        if (showType != eShowType.eDelete) {
            showType = eShowType.eDelete;
        } else {
            showType = eShowType.eNormal;
        }

        for (int i = 0; i < categoryViews.size(); i++) {
            View view = categoryViews.get(i);
            IndexView indexBtn = view.findViewById(R.id.index_btn);
            Button deleteBtn = view.findViewById(R.id.delete_btn);
            RoundImageView editTitleBtn = view.findViewById(R.id.edit_title_btn);
            if (showType == eShowType.eDelete) {
                deleteBtn.setVisibility(View.VISIBLE);
                setClientEnabled(true);
            } else {
                deleteBtn.setVisibility(View.INVISIBLE);
                setClientEnabled(false);
            }

            if (indexBtn.getVisibility() == View.VISIBLE) {
                indexBtn.setVisibility(View.INVISIBLE);
            }
            if (editTitleBtn.getVisibility() == View.VISIBLE) {
                editTitleBtn.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Same pattern as toggleDeleteMode for sort mode: the index button follows the mode, and
     * delete and rename are hidden.
     */
    public void toggleSortMode() {
        if (showType != eShowType.eSort) {
            showType = eShowType.eSort;
        } else {
            showType = eShowType.eNormal;
        }

        for (int i = 0; i < categoryViews.size(); i++) {
            View view = categoryViews.get(i);
            View indexBtn = view.findViewById(R.id.index_btn);
            Button deleteBtn = view.findViewById(R.id.delete_btn);
            RoundImageView editTitleBtn = view.findViewById(R.id.edit_title_btn);
            if (deleteBtn.getVisibility() == View.VISIBLE) {
                deleteBtn.setVisibility(View.INVISIBLE);
            }

            if (showType == eShowType.eSort) {
                indexBtn.setVisibility(View.VISIBLE);
                setClientEnabled(true);
            } else {
                indexBtn.setVisibility(View.INVISIBLE);
                setClientEnabled(false);
            }
            if (editTitleBtn.getVisibility() == View.VISIBLE) {
                editTitleBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Same pattern for rename mode: the rename button follows the mode, and delete and index are
     * hidden.
     */
    public void toggleEditMode() {
        if (showType != eShowType.eEdit) {
            showType = eShowType.eEdit;
        } else {
            showType = eShowType.eNormal;
        }


        for (int i = 0; i < categoryViews.size(); i++) {
            View view = categoryViews.get(i);
            View indexBtn = view.findViewById(R.id.index_btn);
            Button deleteBtn = view.findViewById(R.id.delete_btn);
            RoundImageView editTitleBtn = view.findViewById(R.id.edit_title_btn);
            if (deleteBtn.getVisibility() == View.VISIBLE) {
                deleteBtn.setVisibility(View.INVISIBLE);
            }
            if (indexBtn.getVisibility() == View.VISIBLE) {
                indexBtn.setVisibility(View.INVISIBLE);
            }

            if (showType == eShowType.eEdit) {
                editTitleBtn.setVisibility(View.VISIBLE);
                setClientEnabled(true);
            } else {
                editTitleBtn.setVisibility(View.INVISIBLE);
                setClientEnabled(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * The link page steps back through web history first; the category page uses the base back
     * behaviour.
     */
    @Override
    public void onBackPressed() {
        if (applyType == eApplyType.link)
            goBack();
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Entries are cleared after the base class has finished its teardown.
        super.onDestroy();

        categoryEntries.clear();
    }

    /**
     * Current editing mode. It decides which per-tab button is shown and what a tab click does;
     * eNormal shows none of them and ignores clicks.
     */
    private enum eShowType {
        eNormal,
        eDelete,
        eSort,
        eEdit
    }

    /**
     * Stays null for users without manage or admin permission and in mode code 11.
     */
    private TextView manageButton; //管理分类按钮
    /**
     * True from enterManageMode until exitManageMode; read by the manage button to choose between
     * exiting and opening the menu.
     */
    protected boolean manageMode;

    /**
     * Local copy of the server's list, replaced after each reload. Its size bounds new indices,
     * sort positions and the 50-item limit.
     */
    protected List<LSCategory> categories = new ArrayList<>();
    /**
     * Tab views in the order they were added; the toggle methods and exitManageMode walk it.
     */
    protected List<View> categoryViews = new ArrayList<>();    //scroll button图标布局
    /**
     * Click listeners per tab, keyed by the numeric category id.
     */
    protected SparseArray<CategoryListeners> categoryListeners = new SparseArray<CategoryListeners>();

    /**
     * The top bar shown only to managers; it holds the management tab, not category tabs.
     */
    protected ScrollButtonsView bookScrollButtons;
    /**
     * The left column that holds the category tabs and the placeholder tab.
     */
    protected ScrollButtonsView scrollButtons;

    /**
     * Links a category id string to its tab view and fragment, for delete, sort, rename and
     * fragment reuse.
     */
    protected HashMap<String, CategoryEntry> categoryEntries = new HashMap<String, CategoryEntry>();

    protected eShowType showType = eShowType.eNormal;

    /**
     * The delete, sort and rename click listeners for one category tab. They read the category
     * field when clicked, so setCategory also changes what listeners already attached to views act
     * on.
     */
    private class CategoryListeners {
        LSCategory category = null;
        public View.OnClickListener deleteListener;
        public View.OnClickListener sortListener;
        public View.OnClickListener renameListener;

        public CategoryListeners(LSCategory c) {
            setCategory(c);
        }

        public void setCategory(LSCategory c) {
            category = c;

            this.deleteListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no category bound, the click is ignored.
                    if (category == null)
                        return;
                    CommonDialog2.createDialog(CustomContentActivity.this)
                            .setTitleText(SkinFacade.getSkinString(R.string.title_t_shi))
                            .setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dia_delete_classify_enq_s), category.title))
                            .addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), null)
                            .addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                                @Override
                                public void onClick(View customView) {
                                    deleteCategory(category);
                                }
                            }).show();
                }
            };

            this.sortListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InputDialog dialog = new InputDialog(CustomContentActivity.this, "", String.format(SkinFacade.getSkinString(R.string.message_dia_show_now_serialNum_enq_s), category.index + 1), new InputDialog.InputAcceptListener() {
                        @Override
                        public void OnAcceptClick(String input) {
                            if (input != null && !input.trim().equals("") && CommonUtils2.isDigitsOnly(input.trim()) && (CommonUtils2.parseSerialNum(input) > 0)) {
                                // c is the same object as category, so the new index is written
                                // into the held category before sortCategory is called with it.
                                LSCategory c = category;
                                c.id = category.id;
                                c.title = category.title;
                                // This uses the same mapping as showCategoryAction. With 5
                                // categories, input 3 gives index 2, and inputs 6 and 9 both
                                // give index 4.
                                if (CommonUtils2.parseSerialNum(input) <= categories.size()) {
                                    c.index = CommonUtils2.parseSerialNum(input) - 1;
                                } else {
                                    c.index = categories.size() - 1;
                                }
                                c.userId = category.userId;
                                c.desc = category.desc;
                                sortCategory(c);
                            } else {
                                showLongToast(SkinFacade.getSkinString(R.string.message_tst_input_right_serial_num));
                            }
                        }
                    });
                    dialog.setShowKeyboard(false);
                    dialog.show();
                }
            };

            this.renameListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    InputDialog dialog = new InputDialog(CustomContentActivity.this,
                            category.title,
                            SkinFacade.getSkinString(R.string.description_qsrxdmc),
                            new InputDialog.InputAcceptListener() {
                                @Override
                                public void OnAcceptClick(String input) {
                                    if (input != null && !input.trim().equals("")) {
                                        // The request uses a new object, but the held category's
                                        // title is also set to the input before the request is
                                        // sent, so later dialogs on this tab show the new name.
                                        final LSCategory c = new LSCategory();
                                        c.id = category.id;
                                        c.title = input;
                                        c.index = category.index;
                                        c.userId = category.userId;
                                        c.desc = input;
                                        category.title = input;
                                        //request to rename
                                        renameCategory(c);
                                    }
                                }
                            });
                    dialog.setShowKeyboard(false);
                    dialog.setMaxLength(50);
                    dialog.setMultiLine(true);
                    dialog.show();
                }
            };
        }
    }


    /**
     * Pairs a category's tab view with its fragment; one instance per category id, stored in
     * categoryEntries.
     */
    protected static class CategoryEntry {
        View view;
        public TabFragment fragment;

        public CategoryEntry(View v, TabFragment f) {
            view = v;
            fragment = f;
        }
    }

}
