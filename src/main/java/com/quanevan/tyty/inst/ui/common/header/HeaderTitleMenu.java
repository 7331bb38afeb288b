/*
 * Header that shows its titles either as a top tab menu, when given more than one, or as a single
 * left-aligned white text view, when given exactly one; with none the title area stays empty. The
 * constructors pick the variant's options, initContent inflates the matching stub and stores the
 * result in titleView for the base class, and the accessors then reach whichever view was built.
 */
package com.quanevan.tyty.inst.ui.common.header;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenuTop;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

public class HeaderTitleMenu extends HeaderBase2 {

    private String[] titles;
    private TabMenuTop tabMenu;
    HeaderTextview titleTextView;
    private int defaultIndex;
    private boolean useDefaultIndex;
    private boolean fixRightButton;

    public HeaderTitleMenu(String... titles) {
        this.titles = titles;
    }

    public HeaderTitleMenu(boolean fixRightBtn, String... titles) {
        this.titles = titles;
        fixRightButton = fixRightBtn;
    }

    /**
     * Sets useDefaultIndex so initContent uses addTabsWithIndex with this index; it has no effect
     * with a single title.
     */
    public HeaderTitleMenu(int defaultSelectIndex, String... titles) {
        this.titles = titles;
        defaultIndex = defaultSelectIndex;
        useDefaultIndex = true;
    }

    /**
     * Routes to the tab at index when tabs exist, otherwise to the single title; before
     * initContent runs neither exists and the call does nothing.
     */
    public void setTitle(int index, String title) {
        if (tabMenu != null) {
            ((TextView) tabMenu.getTabView(index)).setText(title);
        } else if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
    }

    @Override
    protected void initContent() {
        AutoRelativeLayout headerV = findView(R.id.header_base_container);
        headerV.setBackgroundColor(Color.TRANSPARENT);
        AutoLinearLayout headerRightPanel = findView(R.id.header_base_right_container);


        if (titles.length > 1) {
            ViewStub stub = findView(R.id.header_base_tab_stub);
            stub.setLayoutResource(R.layout.tab_top_activity);
            stub.inflate();


            titleView = findView(R.id.tab_header_top);
            tabMenu = (TabMenuTop) titleView;
            tabMenu.setFixRightBtn(fixRightButton);
            if (titles == null) {
                return;
            }
            if (!useDefaultIndex) {
                tabMenu.addTabs(titles);
            } else {
                tabMenu.addTabsWithIndex(defaultIndex, titles);
            }

        } else if (titles.length == 1) {
            ViewStub stub = findView(R.id.header_base_title_stub);
            stub.setLayoutResource(R.layout.header_base_textview);
            stub.inflate();

            titleView = findView(R.id.header_base_title_tv);
            titleTextView = (HeaderTextview) titleView;
            // These settings replace the ones HeaderTextview applies in its constructor, giving
            // white text and a middle ellipsis instead of an end one.
            titleTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            int horizontalPadding = AppGlobals.runtimeConfig.screenLayout.scaleX(30);
            int bottom = AppGlobals.runtimeConfig.screenLayout.scaleX(10);
            titleTextView.setPadding(horizontalPadding, 0, horizontalPadding, bottom);

            titleTextView.setTextColor(Color.WHITE);
            titleTextView.setText(titles[0]);
            titleTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        }
    }

    public int getTitleCount() {
        return titles.length;
    }

    public String getTitle(int index) {
        // Reads the constructor titles, not text changed later through setTitle; an index out of
        // range throws.
        return titles[index];
    }

    public TabMenuTop getTabMenu() {
        return tabMenu;
    }

    public View getTabView(int index) {

        // Null for the single-title variant, which has no tab menu.
        if (tabMenu == null) {
            return null;
        }
        return tabMenu.getTabView(index);
    }

}
