/*
 * Shows a horizontally scrolling row of circular tabs, one per adapter page, kept in step with a
 * ViewPager. setupViewPager registers for page and adapter changes and builds the tabs from the
 * adapter. Tapping a tab sets the pager's current item, and each page selection then moves the
 * highlight, scrolls that tab to the centre and notifies the selection listeners. The binder only
 * labels tabs when they are created, so it must be set before the tabs are built. Each tab draws a
 * filled circle coloured by its state, with a ring when selected.
 */
package com.sylanix.library.mvp.quiz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sylanix.lib_common.utils.display.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class TabIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener, ViewPager.OnAdapterChangeListener {

    /**
     * Holds the tab views; it is created here but attached only by addContainer, after the tabs
     * are built.
     */
    private LinearLayout container;
    private List<TabItem> tabs = new ArrayList<>();
    private ViewPager viewPager;
    private List<TabSelectionListener> selectionListeners = new ArrayList<>();
    /**
     * Null before any tabs exist, or when the requested index matched no tab.
     */
    private TabItem selectedTab;
    private TabBinder tabBinder;

    public TabIndicator(Context context) {
        this(context, null);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        container = new LinearLayout(context);
        // Stops separate fingers from pressing two tabs at the same time.
        container.setMotionEventSplittingEnabled(false);
    }

    private void addContainer() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(container, layoutParams);
    }

    public void addSelectionListener(TabSelectionListener listener) {
        if (listener != null)
            selectionListeners.add(listener);

    }


    /**
     * Only read in createTab, so changing it later does not relabel existing tabs until the
     * adapter changes or setupViewPager runs again.
     */
    public void setTabDataBind(TabBinder tabBinder) {
        this.tabBinder = tabBinder;
    }

    /**
     * Unregisters from the previous pager so the indicator follows one pager only; passing null
     * detaches it but keeps the current tabs.
     */
    public void setupViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
            this.viewPager.removeOnAdapterChangeListener(this);
        }
        this.viewPager = viewPager;
        if (this.viewPager != null) {
            this.viewPager.addOnPageChangeListener(this);
            this.viewPager.addOnAdapterChangeListener(this);
            setupTabItems(this.viewPager.getAdapter());
        }
    }


    /**
     * Rebuilds every tab; a null adapter returns early and leaves the old tabs in place. With a
     * count of 3, tabs 0, 1 and 2 are created, each with a 10dp margin on both sides, and index 0
     * is selected without scrolling. Listeners first get onTabUnselected for any previously
     * selected tab.
     */
    private void setupTabItems(PagerAdapter adapter) {
        if (adapter == null) return;
        clearTabs();
        int count = adapter.getCount();
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        int margin = DensityUtils.dp2px(getContext(), 10.0F);
        linearLayoutParams.setMargins(margin, 0, margin, 0);
        for (int i = 0; i < count; i++) {
            addTab(i, linearLayoutParams);
        }
        addContainer();
        selectTab(0, false);

    }

    private void clearTabs() {
        // Also detaches the container from this scroll view, so addContainer can attach it again
        // without adding a second child.
        removeAllViews();
        if (container != null) container.removeAllViews();
        tabs.clear();
    }

    /**
     * Unknown positions are ignored, and CircleTextView ignores states outside 0 to 2.
     */
    public void setTabState(int position, int state) {
        TabItem tabItem = findTab(position);
        if (tabItem != null) {
            tabItem.view.setState(state);
        }
    }

    private void addTab(int i, LinearLayout.LayoutParams linearLayoutParams) {
        TabItem tabItem = createTab(i);
        tabs.add(tabItem);
        container.addView(tabItem.view, linearLayoutParams);
    }

    private TabItem createTab(int i) {
        CircleTextView textView = new CircleTextView(getContext());
        TabItem tabItem = new TabItem(textView);
        if (tabBinder != null) tabBinder.bind(textView, i);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click only moves the pager; the highlight changes when the pager calls back
                // onPageSelected.
                if (viewPager != null) viewPager.setCurrentItem(i);
            }
        });
        tabItem.index = i;
        return tabItem;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Null until addContainer has attached the container, so nothing is centred before tabs
        // exist. The gravity set here takes effect in the layout pass that follows.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        if (layoutParams == null) return;
        // center the tabs when they do not fill the available width
        if (container.getMeasuredWidth() < getMeasuredWidth()) {
            layoutParams.gravity = Gravity.CENTER;
        } else {
            layoutParams.gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY;
        }
    }

    /**
     * Unselects the old tab and notifies listeners first, then selects, scrolls and notifies for
     * the new one. If no tab has the index, only the unselect half runs and selectedTab becomes
     * null.
     */
    private void selectTab(int selectedIndex, boolean needScroll) {
        if (selectedTab != null) {
            selectedTab.view.setSelected(false);
            for (TabSelectionListener tabSelectionListener : selectionListeners) {
                if (tabSelectionListener != null) tabSelectionListener.onTabUnselected(selectedTab.index);
            }
        }
        TabItem tabItem = findTab(selectedIndex);
        if (tabItem != null) {
            tabItem.view.setSelected(true);
            if (needScroll) scrollToTab(selectedIndex);
            for (TabSelectionListener tabSelectionListener : selectionListeners) {
                if (tabSelectionListener != null) tabSelectionListener.onTabSelected(selectedIndex);
            }
        }
        selectedTab = tabItem;
    }

    /**
     * Scrolls by the distance between the tab's centre and the visible centre. With scrollX 100
     * and width 400 the visible centre is 300; a tab with left 500 and width 60 has centre 530, so
     * it scrolls right by 230.
     */
    private void scrollToTab(int selectedIndex) {
        TabItem tabItem = findTab(selectedIndex);
        if (tabItem == null) return;
        TabIndicator.CircleTextView circleTextView = tabItem.view;
        int scroll = getScrollX();
        int viewCenterPosition = scroll + getWidth() / 2;
        int childCenter = circleTextView.getLeft() + circleTextView.getWidth() / 2;
        int willScrollTo = childCenter - viewCenterPosition;
        smoothScrollBy(willScrollTo, 0);
    }

    /**
     * Tabs are created in order, so a tab's stored index equals its list position; the loop still
     * searches by stored index.
     */
    private TabItem findTab(int selectedIndex) {
        for (TabItem tabItem : tabs) {
            if (tabItem.index == selectedIndex) return tabItem;
        }
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Runs for swipes and for setCurrentItem calls from tab clicks alike, so both paths scroll
        // the tab into view.
        selectTab(position, true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
        // A null new adapter leaves the old tabs in place, because setupTabItems returns early.
        setupTabItems(newAdapter);
    }

    public static class TabItem {
        CircleTextView view;
        int index;

        public TabItem(CircleTextView circleTextView) {
            view = circleTextView;
        }
    }

    public interface TabSelectionListener {
        void onTabSelected(int index);

        void onTabUnselected(int lastSelectIndex);
    }

    public interface TabBinder {
        void bind(CircleTextView tabView, int index);
    }

    /**
     * Measured square from the height spec; draws a state-coloured filled circle, an outer ring
     * when selected, and then its text on top.
     */
    public static class CircleTextView extends AppCompatTextView {
        private Paint strokePaint = new Paint();
        private Paint fillPaint = new Paint();
        private int strokeWidth = 5;
        /**
         * Indexed by state, which setState keeps within 0 to 2.
         */
        private int[] stateColors = new int[]{Color.parseColor("#531D12"), Color.parseColor("#549B2A"), Color.parseColor("#C53D30")};
        private int state;
        /**
         * Kept separately so the view redraws only when selection actually changes;
         * super.setSelected is still called every time.
         */
        private boolean selected;

        public CircleTextView(Context context) {
            super(context);
        }

        private void initPaints() {
            strokePaint.setAntiAlias(true);
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setStyle(Paint.Style.STROKE);
            fillPaint.setAntiAlias(true);
        }

        public void setState(int state) {
            if (state >= 0 && state <= 2 && this.state != state) {
                this.state = state;
                invalidate();
            }
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            if (this.selected != selected) {
                this.selected = selected;
                invalidate();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // the height spec is used for both dimensions, keeping the view square
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            initPaints();

        }

        @Override
        protected void onDraw(Canvas canvas) {
            fillPaint.setColor(stateColors[state]);
            // The radius is half the height, so in the square view the circle touches all four
            // edges.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getHeight() / 2f, fillPaint);
            if (selected) {
                strokePaint.setColor(Color.parseColor("#DF884A"));
                // The stroke is centred on the path, so shrinking the radius by half the stroke
                // width keeps the ring inside the bounds. At a height of 100 the radius is 47.5,
                // and the outer edge of a 5-pixel stroke lands at 50.
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (getHeight() - strokeWidth) / 2f, strokePaint);
            }
            canvas.save();
            // Drawn last, so the text sits above both circles.
            super.onDraw(canvas);
        }
    }

}
