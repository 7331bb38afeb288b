/*
 * Finds the ViewStubs inside a right-page root view, inflates them and configures what they
 * produce. Two header stubs exist: header_fbr takes a layout chosen by the caller, while
 * list_header_fbr holds a BaseHeaderView that is inflated on first use and cached in headerView.
 * Text, buttons, margins and background therefore all go into that one header. inflateContent
 * chooses the grid or list stub by style and sets padding and spacing, and the container and
 * bottom stubs have their own methods. After clearReferences no other method may be called, since
 * rootView is null.
 */
package com.quanevan.tyty.inst.ui.common;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.SearchButton;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

public class RightBaseViewHelper implements iRightBaseViewListener {

    private BaseActivity activity;
    private View rootView;
    /**
     * Set by the first list-header call and reused after that. It stays null if only header_fbr
     * was inflated.
     */
    private BaseHeaderView headerView;
    /**
     * searchButton is set only by the grid branch of inflateContent, and filterButton only by the
     * list branch. Each is null otherwise.
     */
    private SearchButton searchButton;
    private ColorFiltButton filterButton;


    public RightBaseViewHelper(BaseActivity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }


    public void inflateHeaderLayout(int id) {
        ViewStub headerStub = (ViewStub) rootView.findViewById(R.id.header_fbr);
        headerStub.setLayoutResource(id);
        headerStub.inflate();
    }

    public void inflateHeaderItem(LayoutHolder layoutHolder) {
        ViewStub headerStub = (ViewStub) rootView.findViewById(R.id.header_fbr);
        headerStub.setLayoutResource(layoutHolder.getLayoutId());
        View headerRootView = headerStub.inflate();
        layoutHolder.setRootView(headerRootView);
    }

    public void inflateHeaderItemWithHeight(LayoutHolder layoutHolder, int height) {
        ViewStub headerStub = (ViewStub) rootView.findViewById(R.id.header_fbr);
        // Background and layout params are set on the stub before inflate because ViewStub gives
        // its own layout params to the inflated view. The height is in pixels and the width fills
        // the parent.
        headerStub.setBackground(null);
        headerStub.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        headerStub.setLayoutResource(layoutHolder.getLayoutId());
        View headerRootView = headerStub.inflate();
        layoutHolder.setRootView(headerRootView);
    }


    public void setHeaderMarginAndHeight(int leftMargin, int rightMargin, int headerHeight) {
        ensureHeader();
        this.headerView.setHeaderMarginAndHeight(leftMargin, rightMargin, headerHeight);
    }

    public void setHeaderBackground(int resId) {
        ensureHeader();
        this.headerView.setHeaderBackground(resId);
    }

    /**
     * Inflates list_header_fbr only while headerView is null, so repeat calls reuse the same
     * header instead of inflating the removed stub again.
     */
    public void ensureHeader() {
        if (this.headerView == null) {
            ViewStub headerStub = (ViewStub) rootView.findViewById(R.id.list_header_fbr);
            headerStub.inflate();
            this.headerView = (BaseHeaderView) rootView.findViewById(R.id.header_ablist);
        }
    }

    public TextView addHeaderText(String text, float textsize) {
        return addHeaderTextWithMargins(text, textsize, 0, 0);
    }

    public TextView addHeaderTextWithMargins(String text, float textsize, int leftMargins, int rightMargins) {
        if (this.headerView == null) {
            ViewStub headerStub = (ViewStub) rootView.findViewById(R.id.list_header_fbr);
            headerStub.inflate();
            this.headerView = (BaseHeaderView) rootView.findViewById(R.id.header_ablist);
        }
        // Still null if the inflated layout has no header_ablist view. In that case no text is
        // added and null is returned.
        if (this.headerView != null) {
            return this.headerView.addTextView(text, textsize, leftMargins, rightMargins);
        }
        return null;
    }

    public BaseHeaderView getHeaderView() {
        return this.headerView;
    }

    public void addHeaderButton(String text, float textsize, int leftMargins, int rightMargins, View.OnClickListener clickListener) {
        if (this.headerView == null) {
            ViewStub headerStub = (ViewStub) rootView.findViewById(R.id.list_header_fbr);
            headerStub.inflate();
            this.headerView = (BaseHeaderView) rootView.findViewById(R.id.header_ablist);
        }
        if (this.headerView != null) {
            this.headerView.addClickableTextItem(text, textsize, leftMargins, rightMargins, clickListener);
        }
    }


    public ViewGroup getRightListParent() {
        return (ViewGroup) rootView.findViewById(R.id.right_list_parent);
    }

    public PullToRefreshAdapterViewBase inflateContent(iRightBaseViewListener.eContentStyle style) {
        // Both grid styles use the grid stub, and the simple one only turns off pull-to-refresh.
        // Every other style, eSimpleList included, takes the list branch with pull still enabled.
        if (style == eContentStyle.ePullToRefreshGrid || style == eContentStyle.eSimpleGrid) {
            ViewStub gridview_stub = (ViewStub) rootView.findViewById(R.id.gridview_stub);
            gridview_stub.inflate();
            PullToRefreshGridView gridView = (PullToRefreshGridView) rootView.findViewById(R.id.gridview_fbr);
            if (style == eContentStyle.eSimpleGrid) {
                gridView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            GridView grid = gridView.getRefreshableView();
            // Row spacing of 20 design units, scaled to the screen height.
            grid.setVerticalSpacing(AppGlobals.runtimeConfig.screenLayout.scaleY(20));
            setListPadding(11, 11, 11, 11);
            searchButton = (SearchButton) rootView.findViewById(R.id.gridview_search_btn);
            // The search button is hidden but still skinned, so a caller can show it through
            // getSearchButton.
            searchButton.setVisibility(View.GONE);
            SkinFacade.setViewBackground((View) searchButton, R.drawable.ls_new_style_search_btn);
            return gridView;
        } else {
            ViewStub listview_stub = (ViewStub) rootView.findViewById(R.id.listview_stub);
            listview_stub.inflate();
            PullToRefreshListView listView = (PullToRefreshListView) rootView.findViewById(R.id.listview_fbr);
            ListView lv = listView.getRefreshableView();
            lv.setDivider(SkinFacade.getSkinDrawable(R.drawable.bg_user_info_qing));
            // The divider dimension is read in pixels and then scaled again with scaleY.
            lv.setDividerHeight(AppGlobals.runtimeConfig.screenLayout.scaleY(listView.getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height)));
            setListPadding(11, 11, 11, 11);

            this.filterButton = (ColorFiltButton)rootView.findViewById(R.id.clear_all_btn);

            return listView;
        }
    }

    /**
     * All four sides go through scaleY, the horizontal ones too, so the padding follows the
     * vertical screen scale.
     */
    public void setListPadding(int left, int top, int right, int bottom) {
        AutoRelativeLayout layout = (AutoRelativeLayout) rootView.findViewById(R.id.right_list_parent);
        layout.setPadding(AppGlobals.runtimeConfig.screenLayout.scaleY(left), AppGlobals.runtimeConfig.screenLayout.scaleY(top), AppGlobals.runtimeConfig.screenLayout.scaleY(right), AppGlobals.runtimeConfig.screenLayout.scaleY(bottom));
    }


    /**
     * Inflates container_stub with the layout set in XML. container_stub can be inflated only
     * once, so use either this method or inflateContainerStub.
     */
    public ViewGroup getFrameContainer() {
        ViewStub resultsView_viewstub = (ViewStub) rootView.findViewById(R.id.container_stub);
        resultsView_viewstub.inflate();
        return (ViewGroup) rootView.findViewById(R.id.frame_container);
    }

    public ViewStub inflateContainerStub(int resId) {
        ViewStub resultsView_viewstub = (ViewStub) rootView.findViewById(R.id.container_stub);
        resultsView_viewstub.setLayoutResource(resId);
        resultsView_viewstub.inflate();
        // Returns the stub itself, not the inflated view. Callers find the new views through the
        // root.
        return resultsView_viewstub;
    }

    public ViewStub inflateBottomStub(int resId) {
        ViewStub bottomStub = (ViewStub) rootView.findViewById(R.id.bottom_layout_fbr);
        bottomStub.setLayoutResource(resId);
        bottomStub.inflate();
        return bottomStub;
    }


    public SearchButton getSearchButton() {
        return searchButton;
    }

    public ColorFiltButton getFilterButton() {
        return filterButton;
    }

    /**
     * searchButton and filterButton are left set.
     */
    public void clearReferences(){
        headerView = null;
        activity = null;
        rootView = null;
    }
}
