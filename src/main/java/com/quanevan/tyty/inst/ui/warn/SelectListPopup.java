/*
 * Shows a focusable popup with a title, a search box and a list of id/name items, and reports the
 * tapped item through a listener. The caller builds it, calls showList to copy the items, store
 * the listener and wire the views, then places it with a PopupWindow show method. Nothing in the
 * popup responds until showList has run. Typing refills the adapter with the items whose name
 * contains the text, or with the whole copied list when the box is empty. Tapping a row calls the
 * listener and dismisses; the back area dismisses with no choice.
 */
package com.quanevan.tyty.inst.ui.warn;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择漂浮列表
 */

public class SelectListPopup extends PopupWindow {

    private Activity activity;
    private View anchorView;
    private AutoLinearLayout backLayout;
    private EditText searchEdit;
    /**
     * Unfiltered source list for both the adapter and the search filter; showList appends to it,
     * so a second call adds the new items after the old ones.
     */
    private List<SelectItem> items = new ArrayList<>();
    private ItemAdapter adapter;
    private OnItemSelectListener listener;

    public SelectListPopup(Activity activity, View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        this.activity = activity;
        // The inflated content view, not a separate anchor; initViews looks up every child view in
        // it.
        this.anchorView = contentView;
    }

    public SelectListPopup(Activity activity) {
        // Wrap-content width, full height, and focusable so the search EditText can take keyboard
        // input.
        this(activity, activity.getLayoutInflater().inflate(R.layout.pop_select_list, null), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
    }

    public void showList(String title, List<SelectItem> items, OnItemSelectListener listener) {
        this.items.addAll(items);
        this.listener = listener;

        initViews(anchorView, title);
        bindListeners();
    }

    private void initViews(View view, String title) {
        backLayout = view.findViewById(R.id.llBack);
        TextView titleText = view.findViewById(R.id.cftvListTitle);
        searchEdit = view.findViewById(R.id.etContentText);
        RecyclerView recyclerView = view.findViewById(R.id.rvPopList);

        titleText.setText(title);

        adapter = new ItemAdapter();
        // The adapter holds a reference to this same list, so the full list is shown until the
        // user types.
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box, for example after typing "ab", puts the full list back rather
                // than the last filtered one.
                if (!TextUtils.isEmpty(s)) {
                    adapter.setItems(filterItems(items, s.toString()));
                } else {
                    adapter.setItems(items);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        backLayout.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        dismiss();
    }

    // 过滤包含key的Item
    private List<SelectItem> filterItems(List<SelectItem> items, String key) {
        List<SelectItem> result = new ArrayList<>();

        for (SelectItem item : items) {
            // Matching is a case-sensitive substring test: key "2" keeps "Class 2" and "Grade 12".
            // An item with a null name never matches.
            if (item.name != null && item.name.contains(key)) {
                result.add(item);
            }
        }

        return result;
    }

    class ItemAdapter extends RecyclerView.Adapter {
        private List<SelectItem> items;

        public void setItems(List<SelectItem> items) {
            // Keeps the reference it is given, not a copy; notifyDataSetChanged then rebinds every
            // visible row.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because every holder comes from createItemHolder.
            bindItemHolder((ItemViewHolder) holder, position);
        }

        public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_intention_pop_list, parent, false));
        }

        public void bindItemHolder(ItemViewHolder viewHolder, int position) {
            SelectItem item = items.get(position);
            viewHolder.bind(item);
        }

        @Override
        public int getItemCount() {
            // items is null until setItems is first called, so the list shows zero rows then.
            return items == null ? 0 : items.size();
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private ColorFilterTextView titleView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.cftvContentText);
        }

        public void bind(SelectItem item) {
            titleView.setText(item.name);
            // Holders are recycled, so the click listener is set again on each bind to capture the
            // item now shown in the row.
            titleView.setOnClickListener((v) -> onItemClick(item, v));
        }

        private void onItemClick(SelectItem item, View view){
            // With no listener the tap does nothing and the popup stays open.
            if (listener != null){
                listener.onSelected(item);
                dismiss();
            }
        }
    }

    public interface OnItemSelectListener{
        void onSelected(SelectItem item);
    }

    /**
     * id is what the listener gets back; name is shown in the row and searched by the filter.
     */
    public static class SelectItem{
        public String id;
        public String name;

        public SelectItem(String id, String name){
            this.id = id;
            this.name = name;
        }
    }
}
