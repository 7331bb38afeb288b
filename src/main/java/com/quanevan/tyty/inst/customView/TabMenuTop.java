/*
 * Lays out a row of equal-width tabs inside a horizontally centred flexbox, created with the first
 * tab, that carries a skinned switch background and padding chosen by screen size, tab count and
 * the fixed-right-button flag. measureTabs first finds the widest title plus side padding, then
 * adds every title at that width, and the first tab added becomes selected. selectTab recolours
 * all tabs, gives the chosen one a rounded theme background and stores its index; onLayout
 * reapplies that index on each layout pass and getShowingTitle reads it. setFixRightBtn must come
 * before the tabs are added, since both the tab width and the padding read it then.
 */
package com.quanevan.tyty.inst.customView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.apply.SkinFacade;

public class TabMenuTop extends FrameLayout {

    /**
     * paddingDefault and paddingFixed feed both the tab width and the flexbox padding;
     * paddingNarrow is used only for the flexbox padding on large screens with more than two tabs.
     */
    private static final int paddingDefault = AutoUtils.getPercentWidthSize(62);
    private static final int paddingFixed = AutoUtils.getPercentWidthSize(42);
    private static final int paddingNarrow = AutoUtils.getPercentWidthSize(52);

    private static final int selectedColorRes = R.color.tab_top_title_color_selected;
    private static final int whiteColorRes = R.color.white;
    private List<TopTabItem> tabItems;
    private FlexboxLayout flexLayout;
    private Map<View, TextView> tabTextMap = new ArrayMap<>();
    private OnSwitchClickListener switchListener;
    private TextView headerTextView;
    private int tabCount;
    private int selectedIndex;

    public TabMenuTop(Context context) {
        this(context, null);
    }

    public TabMenuTop(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabMenuTop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tabItems = new ArrayList<>();
        tabTitles = new ArrayList<>();
    }

    // Used only to measure tab titles
    private TextView measureTextView = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.tab_text,this,false).findViewById(R.id.header_indicator_tv);

    private void ensureFlexLayout() {
        if (flexLayout == null) {
            createFlexLayout();
        }
    }

    private void addHeaderTextView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_text, this, false);
        headerTextView = view.findViewById(R.id.header_indicator_tv);
        addView(headerTextView);
    }

    private void setText(String text) {
        if (headerTextView == null) {
            addHeaderTextView();
        }
        headerTextView.setText(text);
    }

    private void createFlexLayout() {
        flexLayout = new FlexboxLayout(getContext());
        // Height is 100 percent-units from AutoUtils, and horizontal centring keeps a narrow set
        // of tabs in the middle.
        flexLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AutoUtils.getPercentHeightSize(100), Gravity.CENTER_HORIZONTAL));

        // The width, height and inset setters on LayerDrawable exist from API 23, which is what
        // the check above LOLLIPOP_MR1 admits; older versions get a single skinned drawable
        // instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // getContext() must be an Activity here, or the cast throws.
            Activity activity = (Activity) getContext();
            Drawable drawable = SkinFacade.getSkinDrawable(R.drawable.bg_tab_switch);
            if (ViewUtils.isLargeScreen(activity) && drawable instanceof LayerDrawable) {
                LayerDrawable layerDrawable1 = (LayerDrawable)drawable;

                // Shrink every layer after the first two
                for (int i = 0; i < layerDrawable1.getNumberOfLayers(); i++) {
                    if (i > 1) {
                        int w = layerDrawable1.getLayerWidth(i);
                        layerDrawable1.setLayerWidth(i, scaleDimension(w));
                        int h = layerDrawable1.getLayerHeight(i);
                        layerDrawable1.setLayerHeight(i, scaleDimension(h));

                        int top = layerDrawable1.getLayerInsetTop(i);
                        layerDrawable1.setLayerInsetTop(i, scaleDimension(top));
                        // Layer 2 also has its left inset scaled and layer 3 its right inset;
                        // higher layers get only their size and top inset scaled.
                        if (i == 2) {
                            int left = layerDrawable1.getLayerInsetLeft(i);
                            layerDrawable1.setLayerInsetLeft(i, scaleDimension(left));
                        } else if (i == 3) {
                            int right = layerDrawable1.getLayerInsetRight(i);
                            layerDrawable1.setLayerInsetRight(i, scaleDimension(right));
                        }
                    }
                }
            }
            flexLayout.setBackground(drawable);
        } else {
            SkinFacade.setViewBackground(flexLayout, R.drawable.btn_tab_nine);
        }


        // tabCount and fixRightBtn are read only here, when the first tab creates the flexbox.
        if (ViewUtils.isLargeScreen((Activity) getContext()) && tabCount > 2) {
            flexLayout.setPadding(paddingNarrow, 0, paddingNarrow, 0);
        } else {
            if (fixRightBtn) {
                flexLayout.setPadding(paddingFixed, 0, paddingFixed, 0);
            } else {
                flexLayout.setPadding(paddingDefault, 0, paddingDefault, 0);
            }

        }

        flexLayout.setFlexDirection(FlexDirection.ROW);
        flexLayout.setJustifyContent(JustifyContent.SPACE_BETWEEN);

        addView(flexLayout);
    }

    /**
     * Example: if AutoUtils.getPercentWidthSizeBigger returns 50, the result is 40. The cast truncates.
     */
    private int scaleDimension(int dimenStart){
        dimenStart = (int) (AutoUtils.getPercentWidthSizeBigger(dimenStart) * 0.8F);
        return dimenStart;
    }

    private List<String> tabTitles;

    public void addTabs(String... titles) {

        measureTabs(titles);
    }

    public void addTabsWithIndex(int startIndex, String... titles) {

        measureTabs(titles);
    }

    private int tabWidth;


    public void setFixRightBtn(boolean flag) {
        fixRightBtn= flag;
    }

    private boolean fixRightBtn = false;

    /**
     * tabWidth is never reset, so a later call can only keep or widen it, and tabs already added
     * keep their old width.
     */
    public void measureTabs(String... titles) {
        tabCount = titles.length;

        // All tabs share the width of the widest title
        for (String tab : titles) {

            measureTextView.setText(tab);
            int strWidth = (int) measureTextView.getPaint().measureText(measureTextView.getText().toString());

            // With text widths 80 and 120 and default padding 62 the widths are 204 and 244, so
            // every tab gets 244.
            int width1 = strWidth + (fixRightBtn ? paddingFixed : paddingDefault) * 2;

            int tabWidth1 = Math.max(width1 , tabWidth);

            tabWidth = tabWidth1;
        }

        for (String tab : titles) {
            addTab(tab);
        }
    }

    /**
     * Requires the flexbox, which the first addTab creates.
     */
    public int getCount() {
        return flexLayout.getChildCount();
    }

    public View addTab(String title) {

        ensureFlexLayout();

        View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_text, this, false);

        TextView textView1 = (TextView) view.findViewById(R.id.header_indicator_tv);

        TopTabItem tabItem = new TopTabItem();
        tabItem.titleView = textView1;

        TextView redDotView = (TextView) view.findViewById(R.id.header_indicator_tv_red_dot);

        tabItem.redDotView = redDotView;

        textView1.setTextColor(getTitleColor());

        textView1.setText(title);

        // tabWidth is 0 if addTab is called before any measureTabs, which gives a zero-width tab.
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT);

        flexLayout.addView(view, layoutParams);

        // Must be stored before the selectTab call below, which finds titles through this map.
        tabTextMap.put(view, textView1);

        if (flexLayout.getChildCount() == 1) {
            selectTab(0);
        }

        tabItems.add(tabItem);
        tabTitles.add(title);

        return textView1;
    }

    /**
     * Unselected tabs take the colour of selectedColorRes, and the selected tab takes white.
     */
    private int getTitleColor() {
        return SkinFacade.getSkinColorId(selectedColorRes);
    }

    private int getTitleSelectedColor() {
        return SkinFacade.getSkinColorId(whiteColorRes);
    }

    /**
     * A pos at or past the tab count changes nothing; a negative pos resets every tab to
     * unselected without moving selectedIndex.
     */
    public void selectTab(int pos) {
        if (flexLayout.getChildCount() > pos) {
            for (int i = 0; i < flexLayout.getChildCount(); i++) {
                TextView textView = tabTextMap.get(flexLayout.getChildAt(i));
                if (i != pos) {
                    // Inside a BaseActivity the colour goes through applySkinTextColor with the
                    // resource id; otherwise the resolved colour is set directly.
                    if (getContext() instanceof BaseActivity) {
                        ((BaseActivity) getContext()).applySkinTextColor(textView, selectedColorRes);
                    }
                    else {
                        textView.setTextColor(getTitleColor());
                    }

                    textView.setBackgroundColor(Color.TRANSPARENT);

                } else {
                    if (getContext() instanceof BaseActivity) {
                        ((BaseActivity) getContext()).applySkinTextColor(textView, whiteColorRes);
                    }
                    else {
                        textView.setTextColor(getTitleSelectedColor());
                    }

                    // The corner radius is scaleX(26) from the runtime screen layout.
                    SkinFacade.setViewThemeRoundedBackground((View) textView, AppGlobals.runtimeConfig.screenLayout.scaleX(26));

                    // Stored only for an in-range pos, so getShowingTitle can index tabTitles with
                    // it.
                    selectedIndex = pos;
                }
            }
        }
    }

    /**
     * Applies a colour resource and clears the background through the same path selectTab uses for
     * unselected tabs.
     */
    public void setTextColor(TextView textView, int colorId) {
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).applySkinTextColor(textView,colorId);
        }
        else {
            textView.setTextColor(SkinFacade.getSkinColorId(colorId));
        }

        textView.setBackgroundColor(Color.TRANSPARENT);
    }

    public interface OnTabClickListener {
        void onTabClick(View v, int pos);
    }

    /**
     * Replaces the click listeners of the tabs present now only; with a null listener clicks do
     * nothing.
     */
    public void setOnItemClickListener(final OnTabClickListener listener) {
        for (int i = 0; i < tabTitles.size(); i++) {
            final int position = i;
            tabItems.get(i).titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {

                        // The selection is updated before the callbacks run, so getmSelectIndex
                        // and getShowingTitle already report the clicked tab inside them.
                        selectTab(position);

                        listener.onTabClick(v, position);

                        if (switchListener != null) {
                            switchListener.onSwitchClick(tabItems.get(position).titleView, position);
                        }
                    }
                }
            });
        }
    }

    public void setDefaultSelectIndex(int pos) {
        selectTab(pos);
    }

    public String getShowingTitle() {
        return tabTitles.get(getmSelectIndex());
    }

    public int getmSelectIndex() {
        return this.selectedIndex;
    }

    public View getTabView(int index) {
        return tabItems.get(index).titleView;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Reapplies the colours and the rounded background from selectedIndex on each layout pass
        // once tabs exist.
        if (flexLayout != null) {
            selectTab(getmSelectIndex());
        }
    }

    public void setSwitchOnClickListener(final OnSwitchClickListener listener) {
        switchListener = listener;
    }

    public interface OnSwitchClickListener {
        void onSwitchClick(View v, int pos);
    }

    private class TopTabItem {
        TextView titleView;
        TextView redDotView;
    }
}
