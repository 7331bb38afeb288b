/*
 * Lists selected class groups, each with a delete control, followed by one trailing row that
 * invites adding another. Groups are kept in a SparseArray ordered by key and shown by index
 * through valueAt, so adapter position n maps to the n-th smallest key. Clicks go out as a
 * position for delete or a plain callback for add, and removeItem, addGroups and clearGroups keep
 * the shown rows in step with the array.
 */
package com.quanevan.tyty.inst.ui.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ShowMultClassSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until addGroups runs and again after clearGroups; both states show only the add row.
     */
    private SparseArray<SGroupInfo> groups;
    private OnDeleteClickListener deleteListener;
    private OnAddClickListener addListener;

    public interface OnDeleteClickListener {
        void onDeleteClick(int pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_can_single_delete_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder holderItem = (ItemViewHolder) holder;
        if (position == getItemCount() - 1) {// 最后一个加号item
            // The add row's text, color and icon are applied through SkinFacade, and both the icon
            // and the text fire the add callback.
            SkinFacade.setTextViewText(holderItem.content, R.string.description_qxzyjrdbjf);
            SkinFacade.setTextViewColor(holderItem.content, R.color.color_black_999999);
            SkinFacade.setImageViewSrc(holderItem.icon, R.drawable.ls_add_course_icon);

            holderItem.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (addListener != null) {
                        addListener.onAddClick();
                    }
                }
            });

            holderItem.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (addListener != null) {
                        addListener.onAddClick();
                    }
                }
            });
        } else {
            SkinFacade.setTextViewColor(holderItem.content, R.color.ls_color_gray);
            SkinFacade.setImageViewSrc(holderItem.icon, R.drawable.ls_delete);

            // The position captured here is the one from this bind; removeItem rebinds the
            // following rows so their captured positions stay in step after a removal.
            holderItem.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (deleteListener != null) {
                        deleteListener.onDeleteClick(position);
                    }
                }
            });

            holderItem.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (deleteListener != null) {
                        deleteListener.onDeleteClick(position);
                    }
                }
            });

            if (this.groups != null && this.groups.size() > 0) {
                holderItem.content.setText(this.groups.valueAt(position).title);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per group plus the trailing add row.
        return groups != null ? groups.size() + 1 : 1;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.deleteListener = listener;
    }

    /**
     * Removes by index, taking the key at that position. Example: keys 5, 8 and 12 with position 1
     * remove key 8, and rows from position 1 onward are rebound.
     */
    public void removeItem(int position) {
        if (groups != null) {
            groups.remove(groups.keyAt(position));
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, groups.size());
        }
    }

    public void addGroups(SparseArray<SGroupInfo> _group) {
        if (this.groups == null) {
            this.groups = new SparseArray<>();
        }

        // Incoming entries are compared by index with the existing keys, using 0 when the current
        // array has no entry at that index. An entry is put when that slot is empty or holds a
        // different key, and a put with a key already present replaces its value. Example:
        // existing keys 3 and 7 with incoming 3 and 9 skip index 0, put key 9 at index 1, and
        // minIdx becomes 1.
        int minIdx = -1;
        for (int i = 0; i < _group.size(); i++) {
            int currentKey = this.groups.size() > i ? this.groups.keyAt(i) : 0;
            int keyObj = _group.keyAt(i);
            if (currentKey == 0) {
                this.groups.put(keyObj, _group.valueAt(i));
                if (minIdx < 0) {
                    minIdx = i;
                }
            } else if (currentKey != keyObj){
                this.groups.put(keyObj, _group.valueAt(i));
                if (minIdx < 0) {
                    minIdx = i;
                }
            }
        }
        // When each incoming key matched the existing key at its index, nothing was put and no
        // refresh is sent.
        if (minIdx < 0) {
            return;
        }
        notifyItemRangeChanged(minIdx, groups.size());
    }

    public void clearGroups() {
        if (groups != null) {
            // The removal is announced while the size is still known; afterwards only the add row
            // remains and the next addGroups builds a new array.
            notifyItemRangeRemoved(0, groups.size());
            groups.clear();
            groups = null;
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView content;

        public ItemViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.control);
            content = itemView.findViewById(R.id.content);
        }
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

    public void setOnAddClickListener(OnAddClickListener listener) {
        this.addListener = listener;
    }
}
