/*
 * Recycler adapter for a popup list of PopupListItem rows. Each row inflates
 * item_intention_pop_list and receives its item and the shared selection listener through
 * ViewHolderIntentionPopList.bind.
 */
package com.quanevan.tyty.inst.ui.intention;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.inst.R;

import java.util.List;

public class AdapterIntentionPopList extends RecyclerView.Adapter {

    public interface OnIntentionSelectListener {
        void onSelect(String resId, String type);
    }

    private Context context;
    private List<PopupListItem> items;
    private OnIntentionSelectListener listener;

    public AdapterIntentionPopList(Context context, OnIntentionSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Replaces the whole list and redraws every row. Until this is called, the adapter shows no
     * rows.
     */
    public void setItems(List<PopupListItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every view type gets the same holder class, so this cast holds for holders created here.
        bindItemViewHolder((ViewHolderIntentionPopList) holder, position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public ViewHolderIntentionPopList createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself. The parent
        // still supplies layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_intention_pop_list, parent, false);
        return new ViewHolderIntentionPopList(view);
    }

    public void bindItemViewHolder(ViewHolderIntentionPopList holder, int position) {
        holder.bind(items.get(position), listener);
    }
}
