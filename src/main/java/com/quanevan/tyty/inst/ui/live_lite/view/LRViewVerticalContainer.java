/*
 * Stacks live video tiles top to bottom inside one vertical LinearLayout, which is this frame's
 * only child. Each row is a private wrapper layout whose inner container holds one LiveViewItem;
 * the widthMatch flag picks a full-width or item-sized variant of that wrapper. Items are either
 * built here (addItem, addItemAt) or handed in already inflated (insertItem, appendItem), and
 * removeItem returns them so they can move elsewhere. A row click looks up the row's current item
 * and passes it to the registered listener. Call setWidthMatch before adding rows, because each
 * row reads the flag only when it is created.
 */
package com.quanevan.tyty.inst.ui.live_lite.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.tencent.ilivesdk.view.ILiveRootView;
import com.zhy.autolayout.AutoFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class LRViewVerticalContainer extends FrameLayout {
    /**
     * Field initializers run after the FrameLayout constructor, so getContext() is already valid
     * here; every row item gets this size and the padding below in place of the LiveViewItem
     * default.
     */
    private final int itemTextSize = ViewUtils.getResourceDpCompat(getContext(), R.dimen.text_timer_mini_font);
    private final int itemTextPadding = AppGlobals.runtimeConfig.screenLayout.scaleX(10);
    private int itemMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(10);

    /**
     * Row wrapper whose inflated layout must contain vertical_live_view_item_container. Call
     * inflateLayout before addView or removeView: both go to that inner container, which is null
     * until then.
     */
    private static final class verticalLiveViewItem extends LinearLayout {

        private ViewGroup container;

        public verticalLiveViewItem(Context context) {
            this(context, null);
        }

        public verticalLiveViewItem(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public verticalLiveViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * Scans the inner container and returns its first LiveViewItem child, or null when the row
         * holds none.
         */
        LiveViewItem getLiveItem() {
            for (int i = 0; i < container.getChildCount(); i++) {
                View childView = container.getChildAt(i);
                if (childView != null && childView instanceof LiveViewItem) {
                    return (LiveViewItem) childView;
                }
            }
            return null;
        }

        /**
         * true picks the full-width layout, with a separate variant on large screens; false picks
         * the item-sized one. The screen check casts the context to Activity, so rows need an
         * Activity context.
         */
        public void inflateLayout(boolean isMatch) {
            if (isMatch) {
                if (ViewUtils.isLargeScreen((Activity) getContext())) {
                    LayoutInflater.from(getContext()).inflate(R.layout.layout_vertical_live_view_match_item_for_pad_container, this);
                } else {
                    LayoutInflater.from(getContext()).inflate(R.layout.layout_vertical_live_view_match_item_container, this);
                }
            } else {
                LayoutInflater.from(getContext()).inflate(R.layout.layout_vertical_live_view_item_container, this);
            }
            container = (ViewGroup) findViewById(R.id.vertical_live_view_item_container);
        }

        // Children go into the inflated inner container, not into this layout itself.
        @Override
        public void addView(View child) {
            container.addView(child);
        }

        @Override
        public void removeView(View view) {
            container.removeView(view);
        }
    }


    private LinearLayout itemContainer;
    private boolean widthMatch;

    public LRViewVerticalContainer(Context context) {
        this(context, null);
    }

    public LRViewVerticalContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRViewVerticalContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContainer();
    }

    public LiveViewItem addItem() {
        return addItemAt(-1);
    }

    /**
     * Builds and inflates a fresh LiveViewItem, styles it, wraps it in a new row and places the
     * row; -1 appends, and any other index inserts there and shifts later rows down. The item is
     * returned so the caller can bind its video view and labels.
     */
    public LiveViewItem addItemAt(int index) {
        verticalLiveViewItem container = new verticalLiveViewItem(getContext());

        container.inflateLayout(widthMatch);
        LiveViewItem item = new LiveViewItem(getContext());
        item.inflateViews();
        item.setTextSize(itemTextSize);
        item.setTextPadding(itemTextPadding);
        container.addView(item);

        if (index == -1) {
            itemContainer.addView(container);
        } else {
            itemContainer.addView(container, index);
        }
        attachClickListener(container);
        return item;
    }

    /**
     * Wraps an item inflated elsewhere in a new row at index and, unlike addItemAt, shows its
     * timer text. The item must have no parent yet, because Android refuses to add a view that
     * still has one.
     */
    public void insertItem(int index, LiveViewItem item) {
        item.setTextSize(itemTextSize);
        item.setTextPadding(itemTextPadding);
        verticalLiveViewItem container = new verticalLiveViewItem(getContext());
        container.inflateLayout(widthMatch);

        item.getTimerTv().setVisibility(VISIBLE);
        container.addView(item);

        itemContainer.addView(container, index);

        attachClickListener(container);
    }


    public void appendItem(LiveViewItem item) {

        verticalLiveViewItem container = new verticalLiveViewItem(getContext());

        container.inflateLayout(widthMatch);
        item.setTextSize(itemTextSize);
        item.setTextPadding(itemTextPadding);
        item.getTimerTv().setVisibility(VISIBLE);
        container.addView(item);
        itemContainer.addView(container);

        attachClickListener(container);
    }

    /**
     * Returns the row's item and deletes the row, or returns null and keeps the row when it holds
     * no item. An out-of-range index makes getChildAt return null; the resulting exception, like
     * any other here, is caught and turned into null.
     */
    public LiveViewItem removeItem(int index) {
        LiveViewItem item = null;
        try {
            verticalLiveViewItem container = (verticalLiveViewItem) itemContainer.getChildAt(index);

            if ( null == (item = container.getLiveItem()) ) {
                return null;
            }

            // Detaching the item from its wrapper first leaves it parentless, so it can be added
            // to another container.
            container.removeView(item);
            itemContainer.removeView(container);
        } catch (Exception e) {
            item = null;
        }
        return item;
    }

    /**
     * Null both for an index with no row (getChildAt returns null, failing the instanceof test)
     * and for a row with no item.
     */
    public LiveViewItem getItemAt(int index) {
        View childView = itemContainer.getChildAt(index);
        LiveViewItem LiveViewItem = null;
        if (childView instanceof verticalLiveViewItem) {
            if (null == (LiveViewItem = ((verticalLiveViewItem) childView).getLiveItem())) {
                return null;
            }
            return LiveViewItem;
        }
        return LiveViewItem;
    }

    public int getItemCount() {
        return itemContainer.getChildCount();
    }

    /**
     * Video root views in row order; rows without an item are skipped, so the list can be shorter
     * than getItemCount().
     */
    public List<ILiveRootView> getLiveRViews() {
        List<ILiveRootView> rViewList = new ArrayList<>();

        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            LiveViewItem liveItem = getItemAt(i);
            if (liveItem != null) {
                rViewList.add(liveItem.getRView());
            }
        }
        return rViewList;
    }

    private void initContainer() {
        itemContainer = new LinearLayout(getContext());
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        // Full width, with height growing as rows are
        // added.
        AutoFrameLayout.LayoutParams layoutParams = new AutoFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemContainer.setLayoutParams(layoutParams);
        addView(itemContainer);
    }

    /**
     * Both the item and the listener are read at click time, so a listener set after rows exist
     * still fires, and a row whose item is gone reports nothing.
     */
    private void attachClickListener(verticalLiveViewItem item) {
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveViewItem liveItem = item.getLiveItem();
                if (liveItem != null && itemClickListener != null) {
                    itemClickListener.onItemClick(liveItem);
                }
            }
        });
    }

    private OnItemClickListener itemClickListener;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Clears only the rows; the row holder itself stays attached, so items can still be added
     * afterwards.
     */
    @Override
    public void removeAllViews() {
        itemContainer.removeAllViews();
    }

    public void setOnClickIndexListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Affects only rows created afterwards; existing rows keep their layout.
     */
    public void setWidthMatch(boolean widthMatch) {
        this.widthMatch = widthMatch;
    }

    public interface OnItemClickListener {
        void onItemClick(LiveViewItem item);
    }

}
