/*
 * A dialog that shows a grid of named options in spanCount columns, lets one be marked, and
 * reports it through a SingleTypeListener. Callers pass the items, and optionally a preselected
 * item, through the setters before showing the dialog. The adapter reads both fields live, so a
 * tap only has to replace selectedItem and redraw every cell. Confirm reports the current
 * selectedItem, which may be null, and cancel reports null only when the title matches one
 * specific skin string.
 */
package com.quanevan.tyty.inst.ui.user.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;

import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SingleTypeDialog extends CommonDialog {

    private String title;
    private int spanCount;
    private RecyclerView list;
    private RecyclerView.Adapter<SingleTypeDialog.ItemHolder> adapter;
    private List<SingleTypeDialog.SingleTypeItem> items;
    private SingleTypeItem selectedItem;
    private SingleTypeListener listener;

    public SingleTypeDialog(BaseActivity context, String title, int spanCount, SingleTypeListener listener) {
        super(context);
        this.title = title;
        this.spanCount = spanCount;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_single_type);
        setTitle(title);
        setCloseVisible(false);
        // The adapter must be built first, because the next lines attach the adapter field to the
        // list.
        setupAdapter();
        list = (RecyclerView) findView(R.id.list);
        list.setAdapter(adapter);
        // GridLayoutManager throws on a span count below 1, so callers must pass at least 1.
        list.setLayoutManager(new GridLayoutManager(getContext(), spanCount));

        setLeftCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only under this title does cancel also notify, passing null. Unlike confirm,
                // this call has no null check, so a listener is required when this title is used.
                if (SkinFacade.getSkinString(R.string.description_xzjsr).equals(title)) {
                    listener.onSelected(SingleTypeDialog.this, null);
                }
                SingleTypeDialog.this.dismiss();
            }
        });
        setRightButton(SkinFacade.getSkinString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectedItem is null when nothing was tapped and nothing was preset.
                if (listener != null)
                    listener.onSelected(SingleTypeDialog.this, selectedItem);
                SingleTypeDialog.this.dismiss();
            }
        });
    }

    private void setupAdapter() {
        adapter = new RecyclerView.Adapter<SingleTypeDialog.ItemHolder>() {
            @Override
            public void onBindViewHolder(@NonNull SingleTypeDialog.ItemHolder holder, int position) {
                bindItem(holder, position);
            }

            @NonNull
            @Override
            public SingleTypeDialog.ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return createItemHolder(parent, viewType);
            }

            public SingleTypeDialog.ItemHolder createItemHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_selected, null);
                return new SingleTypeDialog.ItemHolder(view);
            }

            public void bindItem(SingleTypeDialog.ItemHolder holder, int position) {
                final SingleTypeDialog.SingleTypeItem item = items.get(position);
                holder.nameView.setText(item.name);

                // Items with an empty name never have their icon set here, so it is left as is.
                if (!TextUtils.isEmpty(item.name)) {
                    // Selection is matched by name, not by key or by identity, so every item
                    // sharing the selected name shows as selected.
                    boolean isSelected = selectedItem != null && item.name.equals(selectedItem.name);
                    SkinFacade.setImageViewSrc(holder.radioIcon, isSelected ? R.drawable.ls_alone_select_p : R.drawable.ls_alone_select_n);
                }

                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedItem = item;
                        // The full redraw is what clears the previously marked cell, since each
                        // cell decides its icon from selectedItem during binding.
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int getItemCount() {
                // If setItems was never called, the grid is simply empty.
                return items == null ? 0 : items.size();
            }
        };
    }

    /**
     * A preset item only needs a matching name to show as selected, though confirm returns this
     * exact object until a cell is tapped.
     */
    public void setSelectedItem(SingleTypeDialog.SingleTypeItem item) {
        this.selectedItem = item;
    }

    public void setItems(List<SingleTypeDialog.SingleTypeItem> items) {
        this.items = items;
    }

    public interface SingleTypeListener {
        void onSelected(SingleTypeDialog dialog, SingleTypeDialog.SingleTypeItem selectedItem);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        public View container;
        public TextView nameView;
        public ImageView radioIcon;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            nameView = itemView.findViewById(R.id.tv_name);
            radioIcon = itemView.findViewById(R.id.iv_radio);
        }
    }

    /**
     * The dialog never reads key; only name is shown and compared, and key travels back to the
     * caller with the selected object.
     */
    public static class SingleTypeItem {
        public String key;
        public String name;

        public SingleTypeItem(String key, String name) {
            this.key = key;
            this.name = name;
        }
    }
}
