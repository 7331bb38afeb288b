/*
 * RecyclerView adapter that picks a layout and binder per item through an ItemViewDelegateManager.
 * getItemViewType asks the manager for the type of the item at a position. onCreateViewHolder
 * inflates the layout of that type's delegate and attaches click listeners. onBindViewHolder tags
 * the item view with this adapter and passes the item to the manager to convert. Listener fields
 * are read at click time, so they can be set after holders exist.
 */
package com.sylanix.lib_common.base.baseadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylanix.lib_common.base.baseadapter.base.ItemViewDelegate;
import com.sylanix.lib_common.base.baseadapter.base.ItemViewDelegateManager;
import com.sylanix.lib_common.base.baseadapter.base.ViewHolder;

import java.util.List;

public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter {

    protected Context context;
    /**
     * Held by reference, not copied. getItemCount treats null as empty, but getItemViewType and
     * bindViewHolder index it directly.
     */
    protected List<T> data;
    protected ItemViewDelegateManager<T> delegateManager;

    protected OnItemClickListener itemClickListener;

    protected OnItemChildClickListener itemChildClickListener;

    protected OnItemChildLongClickListener itemChildLongClickListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public MultiItemTypeAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
        delegateManager = new ItemViewDelegateManager<>();
    }

    @Override
    public int getItemViewType(int position) {
        // With no delegates registered, this falls back to RecyclerView's default type without
        // reading the list.
        if (!hasItemViewDelegates()) {
            return super.getItemViewType(position);
        }
        T item = data.get(position);
        return delegateManager.getItemViewType(item, position);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        int layoutId = delegateManager.getItemViewDelegate(viewType).getLayoutId();
        ViewHolder holder = ViewHolder.createViewHolder(context, parent, layoutId);
        // Runs once per created holder, before listeners are attached, not on every bind.
        onViewHolderCreated(holder, holder.getConvertView());
        setListeners(parent, holder, viewType);
        return holder;
    }

     public T getItem(int position) {
        // Returns null instead of throwing for a null list or an out-of-range position, for
        // example position 3 in a 3-item list.
        return data != null && 0 <= position && position < data.size() ? data.get(position) : null;
    }

    public void convert(ViewHolder holder, T item) {
        // Uses the holder's current adapter position, not the position passed to onBindViewHolder.
        delegateManager.convert(holder, item, holder.getAdapterPosition());
    }

    protected void setListeners(final ViewGroup parent, final ViewHolder holder, int viewType) {
        // Returns before wiring anything when isItemEnabled is false for the type, so such rows
        // get neither click nor long-click listeners.
        if (!isItemEnabled(viewType)) return;
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time so inserts and removals made after binding are reflected. It
                // can be RecyclerView.NO_POSITION.
                int position = holder.getAdapterPosition();
                RecyclerView.Adapter adapter = (RecyclerView.Adapter) holder.getConvertView().getTag();
                // On a plain click both listeners fire, the whole-item one first.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, holder, position);
                }
                if (itemChildClickListener != null){
                    itemChildClickListener.onItemChildClick(adapter, holder, position);
                }
            }
        });

        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                RecyclerView.Adapter adapter = (RecyclerView.Adapter) holder.getConvertView().getTag();
                // Unlike click, long-click stops at the first listener present. If
                // itemClickListener is set, its result is returned and the child long-click
                // listener is never asked. A false result leaves the press unconsumed.
                if (itemClickListener != null) {
                    return itemClickListener.onItemLongClick(v, holder, position);
                }
                if (itemChildLongClickListener != null){
                    return itemChildLongClickListener.onItemChildLongClick(adapter, holder, position);
                }
                return false;
            }
        });
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        // Lets the click handlers fetch the adapter that last bound this view from its tag.
        holder.getConvertView().setTag(this);
        convert(holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public List<T> getData() {
        return data;
    }

    public MultiItemTypeAdapter addItemViewDelegate(ItemViewDelegate<T> delegate) {
        delegateManager.addDelegate(delegate);
        return this;
    }

    public MultiItemTypeAdapter addItemViewDelegate(int viewType, ItemViewDelegate<T> delegate) {
        delegateManager.addDelegate(viewType, delegate);
        return this;
    }

    protected boolean hasItemViewDelegates() {
        return delegateManager.getDelegateCount() > 0;
    }


    /**
     * item sub click event listener
     *
     */
    public interface OnItemChildClickListener {
        void onItemChildClick(RecyclerView.Adapter adapter, RecyclerView.ViewHolder vh, int position);
    }

    /**
     * item sub long click event listener
     *
     */
    public interface OnItemChildLongClickListener {
        boolean onItemChildLongClick(RecyclerView.Adapter adapter, RecyclerView.ViewHolder vh, int position);
    }

    /**
     * Click and long click listener for the whole item view.
     */
    @Deprecated
    public interface OnItemClickListener {
        void onItemClick(View parent, RecyclerView.ViewHolder vh, int position);
        boolean onItemLongClick(View parent, RecyclerView.ViewHolder vh, int position);
    }

    /**
     * Only the child-click listener has a setter. The other two listener fields are reachable only
     * from subclasses or this package.
     */
    public void setOnItemChildClickListener(OnItemChildClickListener itemChildClickListener){
        this.itemChildClickListener = itemChildClickListener;
    }

    public void onViewHolderCreated(ViewHolder holder, View itemView){}

    protected boolean isItemEnabled(int viewType) {
        return true;
    }
}
