/*
 * Marked deprecated. Loads exam categories from shareService and builds one button, each with a
 * BookSharePanel, per category in the scrolling left column of a split layout. onCreate inflates
 * the left layout, finds the ScrollButtonsView and starts the request. The callback replaces the
 * category list, adds the buttons in order and then selects mode 0. categoryViews maps each
 * category id to its button view and panel.
 */
package com.quanevan.tyty.inst.ui.books;

import android.os.Bundle;
import android.view.View;

import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.common.customView.CategoryHolder;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class ExamBooksActivity extends SubviewSplitActivity {

    private ScrollButtonsView scrollButtons;
    private List<LSCategory> categories = new ArrayList<LSCategory>();
    private HashMap<String, CategoryItem> categoryViews = new HashMap<String, CategoryItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateLeftLayout(R.layout.view_left_button_list);
        scrollButtons = (ScrollButtonsView) findView(R.id.scrollview);
        loadCategories();
    }

    private void loadCategories() {
        Services.shareService.getCategoriesByType(0, 50, "exam_inst", new ResponseCallback<CategoriesResponse>() {
            @Override
            public void onFinish(CategoriesResponse response, Exception e) {
                // On failure ErrorToaster reports the error and nothing else changes. A null or
                // empty category list also returns early, leaving the earlier list and buttons as
                // they were.
                if (!ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(R.string.message_tst_hqfl))) return;

                if (response.categories == null || response.categories.size() == 0) return;
                categories.clear();
                categories.addAll(response.categories);

                // Each category is passed its list position, e.g. the third category gets index 2.
                for (int i = 0; i < categories.size(); i++) {
                    LSCategory category = response.categories.get(i);
                    addCategory(i, category);
                }
                // Mode 0 is set only after every button has been added.
                setButtonsMode(0);
            }
        });
    }

    private void addCategory(int index, LSCategory category) {
        CategoryHolder buttonHolder = (CategoryHolder) scrollButtons.addSingleCategoryButton(getSelf());
        // The position is written into the category object itself.
        category.index = index;
        String title = category.title;
        BookSharePanel bookSharePanel = new BookSharePanel(getSelf(), category.id, category.title);
        setButtonLabel(buttonHolder, title, bookSharePanel);
        // A duplicate category id replaces the earlier map entry, but the earlier button stays in
        // the scroll view.
        categoryViews.put(category.id, new CategoryItem(buttonHolder.itemView, bookSharePanel));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pairs a category button's view with the panel created for that category.
     */
    public static class CategoryItem {
        public View view;
        public BookSharePanel item;

        public CategoryItem(View view, BookSharePanel item) {
            this.view = view;
            this.item = item;
        }
    }
}
