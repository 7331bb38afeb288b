/*
 * Shows an adapter's items as a horizontal row inside a scroll view, building item views only for
 * slots near the visible area and swapping them in and out as the row scrolls. setAdapter replaces
 * the inner LinearLayout and calls populateItems, which measures the first item and then creates
 * one FrameLayout slot per adapter position, each with a sized placeholder at child index 0 and,
 * when populated, the item view at index 1. onScrollChanged then calls recycleItem on slots far
 * from the visible range, pushing their views into recycledViews, and fillItem on nearby empty
 * slots, which hands a pooled view to the adapter for reuse. Every slot's placeholder takes the
 * measured size of position 0.
 */
package com.quanevan.tyty.common.customView.HorizontalListView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class HorizontalListView extends HorizontalScrollView {

    /**
     * Measured size of the position-0 item view; stays 0 until the runnable posted in
     * populateItems runs, and then sizes every placeholder and sets the margin used when deciding
     * which slots to recycle.
     */
    private int itemWidth;
    private int itemHeight;

    private BaseAdapter adapter;
    private OnItemClickListener itemClickListener;
    private OnViewsAttachedListener viewsAttachedListener;

    /**
     * Item views taken out of slots that scrolled away; fillItem passes the first one to the
     * adapter as its convert view and removes it once the adapter has returned.
     */
    private List<View> recycledViews = new ArrayList<>();
    /**
     * Holds one FrameLayout slot per adapter position, added in position order, so child index
     * equals adapter position in every method that looks slots up by index.
     */
    private LinearLayout container;

    private int[] location;

    private boolean initialized;


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Click handlers read the itemClickListener field at click time, so views wired earlier in
     * populateItems or fillItem also follow the new listener; this loop only rewires the item
     * views currently at index 1 of each slot.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        itemClickListener = listener;

        if (container == null)
            return;

        for (int i = 0; i < container.getChildCount(); i++) {
            final int position = i;
            // A slot whose item view was recycled has no child at index 1 and is skipped.
            final View view = ((FrameLayout)container.getChildAt(i)).getChildAt(1);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(view, position);
                        }
                    }
                });
            }
        }
    }

    public interface OnViewsAttachedListener {
        void onViewsAttached();
    }

    public void setViewsAttachedListener(OnViewsAttachedListener viewsAttachedListener) {
        this.viewsAttachedListener = viewsAttachedListener;
    }

    /**
     * Resets measurements and the pool, then discards the old container so every slot is rebuilt
     * from the new adapter; the adapter must be non-null because its count is read at the end.
     */
    public void setAdapter(BaseAdapter adapter) {
        initialized = false;

        itemWidth = 0;
        itemHeight = 0;
        recycledViews = new ArrayList<>();

        this.adapter = adapter;

        if (container != null) {
            this.removeView(container);
        }

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(params);
        container.setGravity(Gravity.CENTER);
        this.addView(container);

        populateItems(this.adapter.getCount());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops pooled views when the view leaves the window; slots that still hold item views
        // keep them.
        recycledViews.clear();
        super.onDetachedFromWindow();
    }

    /**
     * Unless count is 0, position 0 is built and measured first. The remaining slots are only created after
     * that measurement, so the row is incomplete until the posted runnable has run.
     */
    private void populateItems(final int count) {
        if (count == 0)
            return;

        // Position 0 is inflated first and kept invisible until enough of the row exists; its
        // measured size is then reused for every slot.
        final View itemView = adapter.getView(0, null, container);
        final FrameLayout itemLayout = new FrameLayout(getContext());
        itemLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        itemLayout.addView(itemView);

        itemView.setVisibility(View.INVISIBLE);
        container.addView(itemLayout);

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(itemView, 0);
                }
            }
        });

        // Posting defers the measurement to a later pass of the message queue, after the newly
        // added item has had a chance to be measured, so getMeasuredWidth and getMeasuredHeight
        // are not read too early.
        itemView.post(new Runnable() {
            @Override
            public void run() {
                itemWidth = itemView.getMeasuredWidth();
                itemHeight = itemView.getMeasuredHeight();

                // placeholder at index 0 keeps each slot's size while its item view is recycled
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, itemHeight);
                View view = new View(getContext());
                view.setLayoutParams(params);
                itemLayout.addView(view, 0);

                if (count == 1) {
                    itemView.setVisibility(View.VISIBLE);
                }

                for (int i = 1; i < count; i++) {
                    FrameLayout layout = new FrameLayout(getContext());
                    layout.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));

                    View child;
                    // Only slots whose left edge falls within the screen width get an item view
                    // now; for example, with itemWidth 200 and a screen 1080 pixels wide,
                    // positions 1 to 5 are built (5 × 200 = 1000) and position 6 (1200) gets only
                    // a placeholder, to be filled when scrolled near.
                    if (itemWidth * i < getScreenWidth()) {
                        child = adapter.getView(i, null, layout);
                        final View childFinal = child;
                        final int positionFinal = i;
                        child.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (itemClickListener != null) {
                                    itemClickListener.onItemClick(childFinal, positionFinal);
                                }
                            }
                        });

                        View placeView = new View(getContext());
                        placeView.setLayoutParams(params);
                        layout.addView(placeView, 0);
                        layout.addView(child, 1);

                        // When every slot fits on screen, position 0 becomes visible only once the
                        // last slot is built.
                        if (i == count - 1) {
                            itemView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Reaching the first off-screen slot means the on-screen part of the row
                        // is complete, so position 0 is shown here.
                        itemView.setVisibility(View.VISIBLE);
                        child = new View(getContext());
                        child.setLayoutParams(params);
                        layout.addView(child, 0);
                    }

                    container.addView(layout);

                    // The attached listener is notified from a post on the last slot's child, so
                    // it runs only after the loop has added every slot.
                    if (i == count - 1) {
                        child.post(new Runnable() {
                            @Override
                            public void run() {
                                if (viewsAttachedListener != null) {
                                    viewsAttachedListener.onViewsAttached();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Full width of the default display in pixels, used as the bound for which slots get item
     * views during populateItems.
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }


    /**
     * Moves the item view at index 1 into the pool; the placeholder at index 0 stays, so the slot
     * and the scroll range keep their width.
     */
    private void recycleItem(int i) {
        FrameLayout layout = (FrameLayout)container.getChildAt(i);
        View view = layout.getChildAt(1);
        if (view != null) {
            recycledViews.add(view);
            layout.removeView(view);
        }
    }


    private void fillItem(final int position) {
        final FrameLayout layout = (FrameLayout)container.getChildAt(position);
        // Returns early for an index past the last slot or for a slot that already shows its item.
        if (layout == null || layout.getChildAt(1) != null) {
            return;
        }

        if (recycledViews.size() == 0) {
            Log.e("HorizantalListView", "IF CODE ERROR, FIX ME LATER");
        }

        // With an empty pool, the adapter gets a null convert view and creates a new one.
        final View itemView = adapter.getView(position, recycledViews.size() == 0 ? null : recycledViews.get(0), layout);
        layout.addView(itemView);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(itemView, position);
                }
            }
        });

        // The reused view is removed from the pool only after the adapter has returned, since it
        // was passed in as the convert view.
        if (recycledViews.size() != 0) {
            recycledViews.remove(0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Vertical-only changes move no slot horizontally, so no slot needs recycling or filling.
        if (l == oldl) {
            return;
        }

        // Each slot's window position is compared with this view's own window position, which is
        // refreshed on every pass.
        for (int i = 0; i < container.getChildCount(); i++) {
            updateLocation();

            View view =  container.getChildAt(i);

            int[] itemLocation = new int[2];
            view.getLocationInWindow(itemLocation);

            // A slot is kept while it lies within one itemWidth of either edge of the visible
            // area; for example, with this view at x 0, width 1080 and itemWidth 200, a slot at x
            // -150 is kept (50 > 0), one at -200 is recycled, one at 1280 is kept and one at 1281
            // is recycled.
            if (!(itemLocation[0] + itemWidth > location[0] &&
                  itemLocation[0] - itemWidth <= location[0] + getWidth())) {
                recycleItem(i);
            } else if (((FrameLayout)container.getChildAt(i)).getChildAt(1) == null) {
                fillItem(i);
            }
        }
    }

    private void updateLocation() {
        location = new int[2];
        getLocationInWindow(location);
    }
}
