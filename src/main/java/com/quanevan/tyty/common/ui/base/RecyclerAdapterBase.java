/*
 * Generic RecyclerView adapter over a list, handing holder creation and binding to a
 * RecyclerCellFactory while adding click and long-click dispatch. The listeners set on each bind
 * read the holder's adapter position at the moment of the click. Clicks therefore still report the
 * right item after items move without a rebind. A null list counts as empty.
 */
package com.quanevan.tyty.common.ui.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.common.app.AppGlobals;

import java.util.List;

public class RecyclerAdapterBase<T, E extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<E> {
    /**
     * The list is kept by reference; the adapter reads it on each bind and click, so changes to it
     * show only after the usual notify calls.
     */
    private List<T> items;
    private RecyclerCellFactory<T, E> binder;

    private OnItemClickListener<T, E> itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public RecyclerAdapterBase(List<T> items, RecyclerCellFactory<T, E> binder) {
        this.items = items;
        this.binder = binder;
    }

    /**
     * 是否播放点击音效
     */
    private boolean clickSoundEnabled = true;


    public void setOnItemClickListener(OnItemClickListener<T, E> listener) {
        itemClickListener = listener;
    }


    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }


    public interface OnItemClickListener<T, E extends RecyclerView.ViewHolder> {
        void onItemClick(E holder, int position, T item);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView.ViewHolder holder, int position);
    }


    @Override
    public E onCreateViewHolder(ViewGroup parent, int viewType) {
        return binder.onCreateViewHolder2(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final E holder, int position) {

        // Listeners are replaced on every bind and capture this holder, not the bind-time
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // NO_POSITION appears while the item is being removed or a layout is pending;
                    // the click is then ignored, with no sound.
                    if(holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        if (clickSoundEnabled)
                            AppGlobals.uiManager.playClick();
                        // The position and item are read again at click time, so they match the
                        // adapter's current state rather than the position passed to this bind.
                        itemClickListener.onItemClick(holder, holder.getAdapterPosition(), items.get(holder.getAdapterPosition()));
                    }
                }

            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null) {
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        return itemLongClickListener.onItemLongClick(holder, holder.getAdapterPosition());
                    }
                    // Returning true consumes the long press, so no ordinary click follows it even
                    // when the position is unknown; with no listener, false lets the click fire.
                    return true;
                }
                return false;
            }
        });

        // The binder gets the bind-time position and the item at that position.
        binder.onBindViewHolder2(holder, position, items != null ? items.get(position) : null);

    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
}
