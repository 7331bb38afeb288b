/*
 * A popup window that also acts as the data source and cell factory for a list of drawable
 * resource ids. Data requests get the whole item list back. Each cell uses its id as the icon
 * background and draws pressed only when selection is enabled and its position is the selected
 * one.
 */
package com.quanevan.tyty.inst.ui.live.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

public class WhiteBoardFunctionSpinner extends PopupWindow implements DataRequester<Integer>,
        RecyclerCellFactory{

    // model
    private List<Integer> items = new ArrayList<>();
    private int selectedPosition;

    // config
    private boolean selectable;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder viewHolder2, int position, Object data) {
        bindItem((ViewHolder) viewHolder2, position, (Integer) data);
    }

    @Override
    public void onRequesterData(int start, int count, ArrayReceiver<Integer> receiver) {
        // The start and count arguments are ignored. The whole list is handed over in one call,
        // with null as the second argument.
        receiver.receiveArray(items, null);
    }

    public static class ViewHolder extends ViewHolderBase {
        ImageView icon;

        public ViewHolder(ViewGroup parent, int viewType) {
            super(R.layout.live_layout_item_white_board_function, parent, viewType);
            icon = (ImageView) findView(R.id.item_white_board_function);
        }
    }

    public ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, viewType);
    }

    public void bindItem(ViewHolder viewHolder, int position, Integer item) {
        // While selectable is false, no cell draws pressed, whatever selectedPosition holds.
        viewHolder.icon.setPressed(selectable && (selectedPosition == position));
        viewHolder.icon.setBackgroundResource(item);
    }
}
