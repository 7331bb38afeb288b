/*
 * Sets up a RecyclerView with a layout chosen by an integer mode, fills it from a PagedDataLoader
 * through a RecyclerAdapterBase, and adds drag reordering and centred scrolling. The deprecated
 * constructor builds the loader and adapter at once. The other constructor only sets layout and
 * decoration, so bindAdapter must run before anything touches the loader or adapter. Loads report
 * through onDataReady, which redraws on success. Drag moves reorder the store's item list before
 * the adapter is told, and smoothScrollTo keeps one scroll listener that re-centres the target
 * once a long scroll settles.
 */
package com.quanevan.tyty.common.ui.base;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.common.manager.CenterLayoutManager;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.LoadingCallback;
import com.quanevan.tyty.common.model.PagedDataLoader;

import java.util.Collections;
import java.util.List;

public class RecyclerListController<T, V extends RecyclerView.ViewHolder> implements LoadingCallback, ItemProvider<T> {
    private static final String TAG = RecyclerListController.class.getSimpleName();
    private RecyclerView recyclerView;
    private RecyclerCellFactory<T, V> cellFactory;
    private PagedDataLoader<T> loader;
    private RecyclerAdapterBase<T, V> adapter;
    /**
     * The layout mode, which also picks the drag directions in enableDrag.
     */
    private int dragMode;
    private int pageSize;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Adapter positions that cannot be dragged; any key present here blocks dragging at that
     * position.
     */
    private SparseIntArray fixedPositions;

    /**
     * Screen width in pixels, used to centre a child horizontally in smoothScrollTo.
     */
    private int screenWidth;

    @Deprecated
    public RecyclerListController(Context context, RecyclerView recyclerView, int dragMode, DataRequester<T> dataRequester, RecyclerCellFactory<T, V> cellFactory, int pageSize) {
        this.recyclerView = recyclerView;
        this.cellFactory = cellFactory;

        // getScreenWidth reads the recyclerView field, so it must follow the assignment above.
        this.screenWidth = getScreenWidth();

        loader = new PagedDataLoader<>(context, pageSize, this, dataRequester);

        this.dragMode = dragMode;
        // Mode 1 is a one-row horizontal grid, 0 and unknown values a vertical list, 2 a
        // four-column vertical grid, and 3 a horizontal CenterLayoutManager. Mode -1 keeps the
        // RecyclerView's existing layout manager.
        switch (dragMode) {
            case 1:
                this.recyclerView.setLayoutManager(new GridLayoutManager(context, 1, LinearLayoutManager.HORIZONTAL, false));
                break;
            case 0:
                this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
                break;
            case 2:
                this.recyclerView.setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));
                break;
            case 3:
                this.recyclerView.setLayoutManager(new CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                break;
            case -1:
                break;
            default:
                this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
                break;
        }

        // Every mode except 1 gets a divider.
        if (dragMode != 1)
            this.recyclerView.addItemDecoration(new DividerItemDecoration(context, 1));

        this.adapter = new RecyclerAdapterBase<>(loader.dataStore.getItems(), cellFactory);
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Sets up layout only; loader, adapter and cellFactory stay null until bindAdapter runs.
     * gridSpaceCount is the span count for modes 1 and 2, and mode 4 gives a vertical
     * CenterLayoutManager. Only the given decoration is added, if there is one.
     */
    public RecyclerListController(Context context, RecyclerView recyclerView, RecyclerView.ItemDecoration itemDecoration, int dragMode, int gridSpaceCount) {
        this.recyclerView = recyclerView;
        this.dragMode = dragMode;
        this.screenWidth = getScreenWidth();

        switch (dragMode) {
            case 1:
                this.recyclerView.setLayoutManager(new GridLayoutManager(context, gridSpaceCount, LinearLayoutManager.HORIZONTAL, false));
                break;
            case 0:
                this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
                break;
            case 4:
                this.recyclerView.setLayoutManager(new CenterLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                break;
            case 2:
                this.recyclerView.setLayoutManager(new GridLayoutManager(context, gridSpaceCount, GridLayoutManager.VERTICAL, false));
                break;
            case 3:
                this.recyclerView.setLayoutManager(new CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                break;
            default:
                this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
                break;
        }

        if (itemDecoration != null)
            this.recyclerView.addItemDecoration(itemDecoration);

    }

    /**
     * Replaces any previous loader and adapter, so click listeners set on an earlier adapter do
     * not carry over. Returns this for chaining.
     */
    public RecyclerListController bindAdapter(DataRequester<T> dataRequester, RecyclerCellFactory<T, V> cellFactory, int pageSize){
        this.pageSize = pageSize;
        loader = new PagedDataLoader<>(recyclerView.getContext(), this.pageSize, this, dataRequester);

        this.cellFactory = cellFactory;
        this.adapter = new RecyclerAdapterBase<>(loader.dataStore.getItems(), this.cellFactory);
        this.recyclerView.setAdapter(this.adapter);
        return this;
    }

    public void setItemClickListener(RecyclerAdapterBase.OnItemClickListener<T, V> listener) {
        // Needs an adapter, so call this after bindAdapter or the deprecated constructor.
        adapter.setOnItemClickListener(listener);
    }

    public void setItemLongClickListener(RecyclerAdapterBase.OnItemLongClickListener listener) {
        adapter.setOnItemLongClickListener(listener);
    }

    public void loadNextPage() {
        loader.reload();
    }

    public void startDrag(RecyclerView.ViewHolder holder) {
        // itemTouchHelper exists only after enableDrag has run.
        itemTouchHelper.startDrag(holder);
    }

    /**
     * Each call creates and attaches a new ItemTouchHelper. dragMode picks the directions, and
     * swiping is never allowed.
     */
    public void enableDrag(DragCallback<V> dragCallback) {
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView ryv, RecyclerView.ViewHolder viewHolder) {
                // A position present in fixedPositions gets no movement flags, so it cannot be
                // picked up.
                if (null != fixedPositions && fixedPositions.get(viewHolder.getAdapterPosition(), -1) != -1) {
                    return makeMovementFlags(0, 0);
                }

                // Mode 1 drags horizontally, mode 2 in all four directions, and every other mode
                // vertically.
                int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                switch (dragMode) {
                    case 1:
                        dragFlag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                        break;
                    case 2:
                        dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                        break;
                    default:
                        break;
                }
                return makeMovementFlags(dragFlag, 0);// just drag, don't swipe
            }

            @Override
            public boolean onMove(RecyclerView ryv, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // A move is refused only when both ends are fixed, so a free item can still move
                // onto a fixed position.
                if (null != fixedPositions && fixedPositions.get(source.getAdapterPosition(), -1) != -1 && fixedPositions.get(target.getAdapterPosition(), -1) != -1) {
                    return false;
                }
                // Example: dragging from 2 to 5 removes the item at index 2 and inserts it at
                // index 5, so the items formerly at 3 to 5 each shift up by one.
                int fromPosition = source.getAdapterPosition();
                int toPosition = target.getAdapterPosition();

                // The data is moved before notifyItemMoved, so rebound rows see the new order.
                // onMove2 runs between the two.
                loader.dataStore.getItems().add(toPosition, loader.dataStore.getItems().remove(fromPosition));
                dragCallback.onMove2((V) source, (V) target);
                // 通知UI数据集改变
                adapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // The callback decides long-press drag each time the helper asks.
                return dragCallback.isDragEnabled();
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onDataReady(boolean success) {
        // A failed load leaves the displayed list untouched.
        if (success) notifyDataChanged();
    }

    public void reloadData() {
        // Resets and reloads; the redraw follows later in onDataReady.
        loader.reset();
        loader.reload();
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // getCount, getItem and getItems all read the loader's store, so they need a bound loader.
        return loader.dataStore.size();
    }

    @Override
    public T getItem(int position) {
        return loader.dataStore.getItem(position);
    }

    public List<T> getItems() {
        return loader.dataStore.getItems();
    }

    /**
     * Set when smoothScrollTo starts a scroll toward a target outside the attached children. The
     * listener clears it when it acts.
     */
    private boolean pendingScroll;
    private int pendingPosition;
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Each call replaces the previous listener with a new one. It removes itself on the first idle
     * state while a scroll is pending. That is when it re-runs this method to centre the target once
     * the target is on screen.
     */
    public void smoothScrollTo(final int position) {
        if (scrollListener != null) recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    pendingScroll = false;
                    smoothScrollTo(pendingPosition);
                    RecyclerListController.this.recyclerView.removeOnScrollListener(this);
                }
            }
        });


        /**
         * 滚动操作
         */
        int fvp = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        // fvp and lvp are the layout positions of the first and last attached children.
        int lvp = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));

        // A target before or after the attached range is scrolled into view first. The listener
        // then re-centres it once scrolling goes idle.
        if (position < fvp) {
            recyclerView.smoothScrollToPosition(position);
            pendingPosition = position;
            pendingScroll = true;
        } else if (position <= lvp) {
            // i is the target's index among the attached children; the method returns without
            // scrolling if i falls outside them.
            int i = position - fvp;
            if (i < 0 || i >= recyclerView.getChildCount()) {
                return;
            }

            final View child = recyclerView.getChildAt(i);
            if (null != child) {
                // 计算当前要移动的
                int targetX = child.getLeft() - (screenWidth / 2) + child.getWidth() / 2;
                // The distance moves the child's centre to the screen centre. Example: with a 1080
                // px screen, a child at left 700 with width 200 gives 700 - 540 + 100 = 260 px to
                // the right. A negative result scrolls left.
                recyclerView.smoothScrollBy(targetX, 0);
            }
        } else {
            recyclerView.smoothScrollToPosition(position);
            pendingPosition = position;
            pendingScroll = true;
        }
    }

    public void scrollToPosition(int position, boolean animate) {
        // Negative positions are ignored, and animate chooses between smooth and instant
        // scrolling.
        if (position < 0) return;
        if (animate) {
            recyclerView.smoothScrollToPosition(position);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    private int getScreenWidth() {
        // Reads the default display's width in pixels through the RecyclerView's context.
        WindowManager wm = (WindowManager) recyclerView.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * onMove2 runs after the item list is reordered and before notifyItemMoved. isDragEnabled is
     * asked each time long-press drag is checked.
     */
    public interface DragCallback<V extends RecyclerView.ViewHolder> {
        void onMove2(V source, V target);

        boolean isDragEnabled();
    }
}
