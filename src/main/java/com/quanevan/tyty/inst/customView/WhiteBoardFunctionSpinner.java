/*
 * A popup that holds a list of icon resource ids. It is both the data source and the cell factory
 * for a recycler that shows them. Data requests return the whole items list, and each cell
 * inflates one icon layout. Binding sets the icon as the background and marks the cell pressed
 * when selection is on and its position is the selected one.
 */
package com.quanevan.tyty.inst.customView;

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

public class WhiteBoardFunctionSpinner extends PopupWindow implements DataRequester<Integer>, RecyclerCellFactory{

    private List<Integer> items = new ArrayList<>();

    private boolean selectable;
    private int selectedIndex;

    /**
     * These generic factory hooks forward to the typed methods below; the casts assume every cell
     * is this ViewHolder and every data item is an Integer.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return createViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder viewHolder, int position, Object data) {
        bindItem((ViewHolder)viewHolder,position,(Integer) data);
    }

    @Override
    public void onRequesterData(int start, int count, ArrayReceiver<Integer> receiver) {
        // The whole list is returned whatever start and count are, with null as the second
        // argument.
        receiver.receiveArray(items,null);
    }

    public static class ViewHolder extends ViewHolderBase {

        /**
         * This field initializer runs after the superclass constructor, so the layout passed there
         * is already inflated when findView runs.
         */
        ImageView iconView = (ImageView) findView(R.id.item_white_board_function);

        public ViewHolder(ViewGroup parent, int viewType) {
            super(R.layout.layout_item_white_board_function, parent, viewType);
        }

    }

    public ViewHolder createViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(parent, viewType);
    }

    public void bindItem(ViewHolder holder,int position, Integer icon) {
        // A cell is pressed only when selection is on and its position matches; with selectedIndex
        // 2, only row 2 is highlighted.
        holder.iconView.setPressed(selectable && selectedIndex == position);
        // The Integer is used as a drawable resource id for the background.
        holder.iconView.setBackgroundResource(icon);
    }

}
