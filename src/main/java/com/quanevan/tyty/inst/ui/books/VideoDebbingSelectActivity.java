/*
 * Builds a left column of dubbing category tabs, each showing a MineShareListPage for its
 * category. Which fetches run depends on institution flags. General dubbing categories load first,
 * and when dubbing is also on, institution dubbing categories are chained after them. Tab indexes
 * continue across both lists. Button selection starts only once some tabs exist. When the subject
 * is preschool and the institution lacks dubbing, the layout may be collapsed.
 */
package com.quanevan.tyty.inst.ui.books;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CategoryHolder;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.mine.MineShareListPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class VideoDebbingSelectActivity extends SubviewSplitActivity {

    /**
     * Holds only the categories from the general fetch; institution categories are never added
     * here.
     */
    private List<LSCategory> categories = new ArrayList<>();

    /**
     * Keyed by category id, so a repeated id replaces the earlier entry, though its button stays.
     */
    private HashMap<String, CategoryItem> categoryItems = new HashMap<>();

    private ScrollButtonsView scrollButtons;

    private boolean preschoolOnly = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateLeftLayout(R.layout.view_left_button_list);

        scrollButtons = (ScrollButtonsView) findView(R.id.scrollview);
        // Collapses at once for preschool subjects without dubbing; addCategoryTab recomputes this
        // per tab.
        applyCollapsed(AppGlobals.subjectConfig.isPreschoolInfant() && !AppGlobals.userSession.institution.hasDubbing);
        setupListStyle();


        // With the category flag set, dubbing categories chain after the general ones. With only
        // hasDubbing set, only they load, and with neither flag no tabs appear.
        if (AppGlobals.userSession.institution.hasDubbingCategory)
            loadCategories();
        else if (AppGlobals.userSession.institution.hasDubbing)
            loadDubbingCategories();
        applyBackground();
        setLinkHidden(true);
    }


    private void setupListStyle() {
        ViewGroup lsLayout = (ViewGroup) findView(R.id.list_container);
        lsLayout.setBackground(SkinFacade.getSkinDrawable(R.drawable.bg_rec_half_circle_book));
        lsLayout.setPadding(AppGlobals.runtimeConfig.screenLayout.scaleX(10), AppGlobals.runtimeConfig.screenLayout.scaleX(5), 0, AppGlobals.runtimeConfig.screenLayout.scaleX(20));
    }

    /**
     * Always asks for offset 0 and at most 50 categories. An empty or failed reply adds nothing
     * and never calls setButtonsMode.
     */
    private void loadCategories() {

        Services.shareService.getDubbingCategories(0, 50, true,
                new ResponseCallback<CategoriesResponse>() {
                    @Override
                    public void onFinish(CategoriesResponse data, Exception e) {
                        handleCategories(data, e);
                    }

                    void handleCategories(CategoriesResponse res, Exception e) {
                        if (ErrorToaster.handleResultInActivity(res, e, SkinFacade.getSkinString(R.string.message_tst_hqfl))) {
                            if (res.categories != null && res.categories.size() != 0) {
                                // Fills categories before the loop, so addCategoryTab sees the
                                // full count when it computes preschoolOnly.
                                categories.clear();
                                categories.addAll(res.categories);
                                for (int i = 0; i < categories.size(); i++) {
                                    LSCategory category = res.categories.get(i);
                                    addCategoryTab(i, category);
                                }
                                // Chaining makes the institution tabs follow the general tabs, and
                                // setButtonsMode runs only once at the end.
                                if (AppGlobals.userSession.institution.hasDubbing)
                                    loadDubbingCategories();
                                else
                                    setButtonsMode(0);
                            }
                        }
                    }
                }
        );

    }

    private void loadDubbingCategories() {

        Services.shareService.getDubbingCategoriesByType(0, 50, true,"dubbing_inst",
                new ResponseCallback<CategoriesResponse>() {
                    @Override
                    public void onFinish(CategoriesResponse data, Exception e) {
                        handleCategories(data, e);
                    }

                    void handleCategories(CategoriesResponse res, Exception e) {
                        if (ErrorToaster.handleResultInActivity(res, e, SkinFacade.getSkinString(R.string.message_tst_hqfl))) {
                            if (res.categories != null && res.categories.size() != 0) {
                                // Indexes continue after the general tabs; for example, 3 general
                                // and 2 institution categories give indexes 3 and 4.
                                int count = categories.size() + res.categories.size();
                                for (int i = categories.size(); i < count; i++) {
                                    LSCategory category = res.categories.get(i - categories.size());
                                    addCategoryTab(i, category);
                                }
                                setButtonsMode(0);
                            }else if(categories.size()>0){
                                setButtonsMode(0);
                            }
                        }
                    }
                }
        );

    }

    private void addCategoryTab(int index, LSCategory category) {
        // True only without dubbing, for a preschool subject, with exactly one general category;
        // the value is stored and passed to each new page.
        preschoolOnly = !AppGlobals.userSession.institution.hasDubbing && AppGlobals.subjectConfig.isPreschoolInfant() && categories.size() == 1 ;
        applyCollapsed(preschoolOnly);
        setLinkHidden(true);
        CategoryHolder categoryHolder = (CategoryHolder)scrollButtons.addSingleCategoryButton(getSelf());
        // The position is written into the category object itself before the page is built.
        category.index = index;
        MineShareListPage page = new MineShareListPage(getSelf(), category.id, category.title,category,preschoolOnly);
        setButtonStyled(categoryHolder, category.title, getResources().getColor(R.color.ls_color_white), getResources().getColor(R.color.ls_color_white)
                , R.drawable.shape_book_unselected, R.drawable.shape_book_selected,
                page);
        categoryItems.put(category.id,new CategoryItem(categoryHolder.itemView,page));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pairs a category's button view with its page, for lookup by category id.
     */
    public static class CategoryItem{
        public View view;
        public MineShareListPage page;

        public CategoryItem(View view, MineShareListPage page) {
            this.view = view;
            this.page = page;
        }
    }

}
