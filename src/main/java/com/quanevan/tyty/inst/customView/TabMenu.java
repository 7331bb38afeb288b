/*
 * Builds a horizontally scrolling row of tabs inside an inner strip that is created with the first
 * tab and can paint an animated rounded bar under the selected title. Adding a tab records its
 * title view in parallel lists and in a view-to-title map, all indexed by add order, and the first
 * tab added is selected at once. selectTab recolours every tab, then highlightTab stores the index
 * in the strip, which animates the bar from its current bounds to the new title; getmSelectIndex
 * reads that stored index back. The setters that install per-tab listeners walk only the tabs
 * present when they run, so call them after adding tabs. Call setMatchMode before the first tab,
 * because the strip and each tab read it when they are created.
 */
package com.quanevan.tyty.inst.customView;

import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.apply.SkinFacade;

public class TabMenu extends HorizontalScrollView {
    final private static int unselectedColorRes = R.color.tab_top_title_color_unselected;
    private static final int selectedColorRes = R.color.tab_top_title_color_selected;
    /**
     * Gap in pixels between the bar and the strip's bottom edge; it is evaluated once when the
     * class loads, so AppGlobals.runtimeConfig must be ready by then.
     */
    private static final int indicatorMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(5);
    /**
     * Title and red-dot views per tab in add order, so entry i belongs to tab i; tabTitles runs in
     * parallel with it.
     */
    private List<TabItem> tabItems;
    private IndicatorLayout indicatorLayout;
    /**
     * Keys are the inflated tab roots, which are the strip's direct children, so selectTab can go
     * from a child position to that tab's title view.
     */
    private Map<View, TextView> tabTextMap = new ArrayMap<>();
    private OnSwitchClickListener switchListener;
    private boolean matchMode;
    private TextView headerTextView;
    /**
     * Read by createTab to stretch each title to its container's width, and by the strip's onDraw,
     * which paints no bar while it is true.
     */
    private boolean textMode = true;

    public TabMenu(Context context) {
        this(context, null);
    }

    public TabMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tabItems = new ArrayList<>();
        tabTitles = new ArrayList<>();
    }

    /**
     * Must run before the first tab: createIndicatorLayout reads matchMode for fillViewport and
     * the strip width, and createTab reads it to give each tab weight 1 so the tabs split the
     * visible width equally.
     */
    public void setMatchMode() {
        matchMode = true;
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setTextMode(boolean textMode) {
        this.textMode = true;
    }

    public void refreshTextMode() {
        if (getCount() > 1) {
            textMode = true;
        }
        else {
            textMode = true;
        }
    }

    private void ensureIndicatorLayout() {
        if (indicatorLayout == null) {
            createIndicatorLayout();
        }
    }

    private void addHeaderTextView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.header_indicator_textview, this, false);
        headerTextView = (TextView) view.findViewById(R.id.header_indicator_tv);
        addView(headerTextView);
    }

    private void setText(String text) {
        if (headerTextView == null) {
            addHeaderTextView();
        }
        headerTextView.setText(text);
    }

    private void createIndicatorLayout() {
        indicatorLayout = new IndicatorLayout(getContext());
        // Fill-viewport plus a MATCH_PARENT strip spreads the tabs over the whole view in match
        // mode; otherwise the strip wraps its tabs and scrolls.
        setFillViewport(matchMode);
        indicatorLayout.setLayoutParams(new FrameLayout.LayoutParams(matchMode ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(indicatorLayout);
    }

    public View addTab(String title) {
        return createTab(title);
    }

    private List<String> tabTitles;

    public void addTabs(String... titles) {

        addAllTabs(titles);
    }

    /**
     * Adds tabs in argument order, so when the menu starts empty titles[k] becomes tab index k.
     */
    public void addAllTabs(String... titles) {
        for (String title : titles) {
            createTab(title);
        }
    }

    /**
     * Counts the strip's children; the strip exists only after the first tab is added, so call
     * this after adding one.
     */
    public int getCount() {
        return indicatorLayout.getChildCount();
    }

    public View createTab(String title) {
        ensureIndicatorLayout();

        // This view is passed as parent only to get layout params; the root is attached to the
        // strip further down.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.header_indicator_textview, this, false);

        TextView textView1 = (TextView) view.findViewById(R.id.header_indicator_tv);
        RelativeLayout container = (RelativeLayout)view.findViewById(R.id.header_indicator_container);

        TabItem tabItem = new TabItem();
        tabItem.titleView = textView1;

        TextView redDotView = (TextView) view.findViewById(R.id.header_indicator_tv_red_dot);

        tabItem.redDotView = redDotView;

        if (matchMode) {
            // The container's params are LinearLayout params, which can carry a weight; putting
            // that object on the root lets the strip share its width between tabs.
            LinearLayout.LayoutParams tempParams = (LinearLayout.LayoutParams) container.getLayoutParams();
            tempParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            tempParams.weight = 1.0f;
            view.setLayoutParams(tempParams);
        }

        if (textMode) {

            RelativeLayout.LayoutParams textLayoutParams =  (RelativeLayout.LayoutParams)textView1.getLayoutParams();

            textLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

            textView1.setLayoutParams(textLayoutParams);

        }

        textView1.setTextColor(getTitleColor());

        textView1.setText(title);

        // The child count before adding is the new tab's index, captured for the click listener;
        // with two tabs present the new one gets index 2.
        final int i = this.indicatorLayout.getChildCount();

        textView1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectTab(i);
            }
        });

        indicatorLayout.addView(view);

        // The map entry must exist before the selectTab call below, which finds titles through
        // this map.
        tabTextMap.put(view, textView1);

        // When this is the first tab, tabItems does not hold it yet, so highlightTab's loop skips
        // it and selectTab's own colouring covers it.
        if (this.indicatorLayout.getChildCount() == 1) {
            selectTab(0);
            this.indicatorLayout.setSelectedIndex(0);
        }

        tabItems.add(tabItem);
        tabTitles.add(title);

        // Returns the title view, not the inflated root.
        return textView1;
    }

    private int getTitleColor() {
        return SkinFacade.getSkinColorId(unselectedColorRes);
    }

    private int getTitleSelectedColor() {
        return SkinFacade.getSkinColorId(selectedColorRes);
    }

    /**
     * Does nothing when pos is at or past the tab count; a negative pos marks every tab unselected
     * and leaves the stored index and the bar as they were.
     */
    public void selectTab(int pos) {
        if (indicatorLayout.getChildCount() > pos) {
            for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                TextView textView = tabTextMap.get(indicatorLayout.getChildAt(i));
                if (i != pos) {
                    textView.setTextColor(getTitleColor());
                    textView.setBackground(SkinFacade.getSkinDrawable(R.drawable.roundrect_top_white_alpha));
                } else {
                    textView.setTextColor(getTitleSelectedColor());
                    textView.setBackground(SkinFacade.getSkinDrawable(R.drawable.roundrect_top_white));

                    // highlightTab stores the index in the strip, starts the bar animation and
                    // recolours again through tabItems.
                    highlightTab(pos);
                }
            }
        }
    }

    /**
     * Stores pos as the strip's selected index, which getmSelectIndex and getShowingTitle read,
     * and recolours every tab recorded in tabItems.
     */
    public void highlightTab(int pos) {
        this.indicatorLayout.setSelectedIndex(pos);

        for (int i = 0; i < tabItems.size(); i++) {
            TabItem tabItem1 = tabItems.get(i);

            TextView titleView = tabItem1.titleView;

            titleView.setTextColor(pos == i ? getTitleSelectedColor() : getTitleColor());
            titleView.setBackground(SkinFacade.getSkinDrawable( pos == i ? R.drawable.roundrect_top_white : R.drawable.roundrect_top_white_alpha));
        }
    }

    public void setDefaultSelectIndex(int pos) {
        selectTab(pos);
    }

    public String getShowingTitle() {
        // Indexes tabTitles by the strip's stored index, which is 0 until another tab is selected.
        return tabTitles.get(getmSelectIndex());
    }

    public int getmSelectIndex() {
        return this.indicatorLayout.getSelectedIndex();
    }

    public void setClickAnimated() {
        installTouchListeners();
    }

    /**
     * Replaces the touch listener of each tab that exists now; tabs added later get none.
     */
    public void installTouchListeners() {
        for (int i = 0; i < tabItems.size(); i++) {
            final int position = i;

            tabItems.get(i).titleView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Treat a release inside the tab's bounds as a click
                    if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= 0
                            && event.getX() <= tabItems.get(position).titleView.getWidth()
                            && event.getY() >= 0
                            && event.getY() < tabItems.get(position).titleView.getHeight()) {

                        AppGlobals.uiManager.playClick();

                        // callOnClick runs the title's click listener: selectTab from createTab,
                        // or the listener from setOnItemClickListener if that one replaced it.
                        getTabView(position).callOnClick();

                        highlightTab(position);

                        if (switchListener != null) {
                            switchListener.onSwitchClick(tabItems.get(position).titleView, position);
                        }
                    }

                    // Returning true consumes every event, so the view's own click handling never
                    // runs and a release outside the bounds selects nothing.
                    return true;
                }
            });
        }
    }

    public View getTabView(int index) {
        return tabItems.get(index).titleView;
    }

    /**
     * Replaces each existing title's touch listener. On release the strip's index moves and the
     * bar animates, but the colours wait for the next selectTab, which onLayout runs on each
     * layout pass. When consume is false the title's own touch handling still runs, so its click
     * listener can fire as well.
     */
    public void setOnItemTouchClickLisetner(OnItemTouchListener listener, boolean consume) {
        for (int i = 0; i < tabTitles.size(); i++) {
            final int position = i;
            tabItems.get(i).titleView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        indicatorLayout.setSelectedIndex(position);
                    }

                    // The listener receives every event of the gesture, not only the release.
                    listener.onItemTouch(v, event, position);

                    return consume;
                }
            });
        }
    }

    /**
     * Replaces the click listener each existing title got in createTab, so clicks stop calling
     * selectTab; with a null listener clicks do nothing, and the switch listener is called only
     * after a non-null one.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        for (int i = 0; i < tabTitles.size(); i++) {
            final int position = i;
            tabItems.get(i).titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, position);

                        if (switchListener != null) {
                            switchListener.onSwitchClick(tabItems.get(position).titleView, position);
                        }
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }

    public interface OnItemTouchListener {
        void onItemTouch(View v, MotionEvent event, int pos);
    }

    /**
     * Reapplies colours and the indicator target from the stored index after every layout pass
     * once the first tab exists.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (indicatorLayout != null) {
            selectTab(getmSelectIndex());
        }
    }

    public void setSwitchOnClickListener(final OnSwitchClickListener listener) {
        switchListener = listener;
    }

    public interface OnSwitchClickListener {
        void onSwitchClick(View v, int pos);
    }


    /**
     * One tab's title view and red-dot view, both found in the inflated tab layout.
     */
    private class TabItem {
        TextView titleView;
        TextView redDotView;
    }


    /**
     * Horizontal strip holding the tab roots that paints the selection bar itself; indicatorLeft
     * and indicatorRight are the bar's x bounds in strip coordinates, and indicatorLeft of 0 means
     * the bounds have not been measured.
     */
    private final class IndicatorLayout extends LinearLayout {
        private TextPaint textPaint;
        private Paint indicatorPaint;
        private int indicatorLeft;
        private int indicatorRight;
        private int selectedIndex;
        private ValueAnimator leftAnimator, rightAnimator;
        private AnimatorSet animatorSet;

        public IndicatorLayout(Context context) {
            this(context, null);
        }

        public IndicatorLayout(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public IndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            // ViewGroups skip onDraw by default; without this call the bar would never be painted.
            setWillNotDraw(false);
            indicatorPaint = new Paint();
            indicatorPaint.setStyle(Paint.Style.FILL);
            indicatorPaint.setColor( SkinFacade.getSkinColorId(R.color.ls_color_theme));
        }

        public void setSelectedIndex(int index) {
            selectedIndex = index;
            animateIndicator(selectedIndex);
        }

        /**
         * Animates both bar edges from their current values to the bounds of tab index over 100
         * ms.
         */
        private void animateIndicator(int index) {
            if (animatorSet != null &&animatorSet.isRunning())
            {
                // Cancelling first stops two animations from writing the bounds at the same time.
                animatorSet.cancel();
                animatorSet = null;
            }

            // Bounds are not known until the first draw
            if (indicatorLeft == 0)
            {
                return;
            }

            TextView textView = getTabTextView(index);
            textPaint = textView.getPaint();
            int wid = (int) textPaint.measureText(textView.getText().toString());

            // Centres the bar under the text: tab x plus title x plus half the spare width. A tab
            // at x 200 with title x 10, measured width 120 and text width 80 gives left 230 and
            // right 310.
            int left1 = (int) (getChildAt(index).getX() + textView.getX() + (textView.getMeasuredWidth() - wid) / 2.0f);

            final int left =  left1;
            final int tmp1 = indicatorLeft;
            final int right = wid + left1;
            final int tmp2 = indicatorRight;

            // The evaluators write the bounds as a side effect and return null; only the left one
            // posts an invalidate to redraw the strip.
            leftAnimator = ValueAnimator.ofObject(new TypeEvaluator() {
                @Override
                public Object evaluate(float fraction, Object startValue,
                                       Object endValue) {
                    return interpolate(fraction, (Integer) startValue, (Integer) endValue);
                }

                public Integer interpolate(float fraction, Integer startValue, Integer endValue) {
                    // Linear step: going from 100 to 300, a fraction of 0.5 gives 200.
                    indicatorLeft = (int) (startValue + (endValue - startValue) * 1.0f * fraction);

                    TabMenu.IndicatorLayout.this.postInvalidate();

                    return null;
                }
            }, tmp1, left);

            rightAnimator = ValueAnimator.ofObject(new TypeEvaluator() {
                @Override
                public Object evaluate(float fraction, Object startValue,
                                       Object endValue) {
                    return interpolate(fraction, (Integer) startValue, (Integer) endValue);
                }

                public Integer interpolate(float fraction, Integer startValue, Integer endValue) {
                    indicatorRight = (int) (startValue + (endValue - startValue) * 1.0f * fraction);

                    return null;
                }
            }, tmp2, right);



            animatorSet = new AnimatorSet();

            animatorSet.setDuration(100);

            animatorSet.play(leftAnimator).with(rightAnimator);

            animatorSet.start();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // While textMode is true no bar is painted.
            if (textMode)
                return;

            // The first draw with tabs present computes the bounds directly from the selected tab,
            // which lets later calls to animateIndicator proceed.
            if (getChildCount() > 0 && indicatorLeft == 0) {
                updateIndicatorBounds();
            }

            if (selectedIndex < getChildCount()) {

                // With height 100, bar height 6 and margin 5 the bar spans 89 to 95 with corner
                // radius 3; integer division rounds odd heights down.
                final int indicatorHeight = AppGlobals.runtimeConfig.screenLayout.scaleX(6);

                int top = getMeasuredHeight() - indicatorHeight - indicatorMargin;
                int bottom = getMeasuredHeight() - indicatorMargin;

                RectF rectF = new RectF(indicatorLeft, top, indicatorRight, bottom);
                float rx = (bottom - top) / 2;
                float ry = (bottom - top) / 2;
                canvas.drawRoundRect(rectF, rx, ry, indicatorPaint);
            }
        }

        private void updateIndicatorBounds() {
            TextView textView = getTabTextView(selectedIndex);
            textPaint = textView.getPaint();
            int wid = (int) textPaint.measureText(textView.getText().toString());

            indicatorLeft = (int) (getChildAt(selectedIndex).getX() + textView.getX() + (textView.getMeasuredWidth() - wid) / 2.0f);

            indicatorRight = wid + indicatorLeft;
        }

        private TextView getTabTextView(int pos) {
            // Expects each tab root to be a LinearLayout whose first child is an
            // AutoRelativeLayout holding the title as its own first child; any other structure
            // breaks these casts.
            AutoRelativeLayout relativeLayout = (AutoRelativeLayout) ((LinearLayout) getChildAt(pos)).getChildAt(0);
            return (TextView) relativeLayout.getChildAt(0);
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
        }
    }
}
