/*
 * Binds white-board function entries into a sectioned list. Header rows go to the overridable
 * bindExtra hook, and content rows show the entry's icon in one of two image views and get a click
 * handler. Each FunctionItem carries its function type in height and its index within that type in
 * width. The selection is kept per type in two fields, and types 2 and 3 share one of them. A
 * click records the selection, rebinds every row so the pressed states follow it, then passes type
 * and index to the listener.
 */
package com.quanevan.tyty.inst.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.WhiteBoardFunctionSpinnerStyle2;
import com.quanevan.tyty.inst.model.FunctionItem;
import com.quanevan.tyty.inst.model.WhiteBoardFunctionEntity;

import java.util.List;

public class WhiteBoardFunctionAdapter extends BaseSectionQuickAdapter<WhiteBoardFunctionEntity, BaseViewHolder> {
    /**
     * Selected index for type 1 items, compared with FunctionItem.width when binding; it starts at
     * 0, so the type 1 item with width 0 shows pressed until another is chosen.
     */
    private int selectedIconIndex;
    /**
     * Selected index shared by type 2 and type 3 items, so choosing one of either type changes the
     * pressed state of both kinds of row.
     */
    private int selectedLineIndex;

    public interface OnFunctionClickListener {
        // argv1: 1-icon icons; 2-layout line
        void onItemClick(View v, int argv1, int argv2);
    }

    /**
     * Hook for section header rows; it does nothing here, and a subclass overrides it to fill the
     * header views.
     */
    protected void bindExtra(BaseViewHolder helper, WhiteBoardFunctionEntity item) {}

    WhiteBoardFunctionAdapter.OnFunctionClickListener clickListener;

    public WhiteBoardFunctionAdapter(List<WhiteBoardFunctionEntity> data, OnFunctionClickListener clickListener, WhiteBoardFunctionSpinnerStyle2.eStyle style) {
        // The couse style gets its own content layout and every other style the newstyle one;
        // header rows always use the head layout.
        super(  style == WhiteBoardFunctionSpinnerStyle2.eStyle.couse ? R.layout.layout_item_white_board_function_couse : R.layout.layout_item_white_board_function_newstyle,
                R.layout.layout_item_white_board_function_head,
                data);
        this.clickListener = clickListener;
    }
    @Override
    protected void convertHead(BaseViewHolder helper, WhiteBoardFunctionEntity item) {
        bindExtra(helper,item);
    }
    @Override
    protected void convert(BaseViewHolder helper, WhiteBoardFunctionEntity item) {
        bindEntity(helper,item);
    }
    protected void bindEntity(BaseViewHolder helper, WhiteBoardFunctionEntity item) {
        // item.t is the FunctionItem wrapped by the section entity.
        FunctionItem functionItem = item.t;
        View view  = bindFunctionIcon(helper,functionItem);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a click does nothing at all, and the selection is not updated
                // either.
                if(clickListener != null){
                    setSelectedIndex(functionItem.height, functionItem.width);
                    // A full rebind is needed because the row that was pressed before, wherever it
                    // is, must drop its pressed state.
                    notifyDataSetChanged();
                    clickListener.onItemClick(v,functionItem.height,functionItem.width);
                }
            }
        });
    }

    // function types 1 and 3 use the icon view, type 2 uses the line icon view
    private View bindFunctionIcon(BaseViewHolder helper, FunctionItem functionItem){
        View view = null;
        switch (functionItem.height){
            case 1:
                view = helper.getView(R.id.iv_function_icon);
                helper.setImageDrawable(R.id.iv_function_icon, functionItem.icon);
                // With selectedIconIndex 2, only the type 1 item whose width is 2 is drawn
                // pressed.
                view.setPressed(functionItem.width == selectedIconIndex);
                // Rows are recycled, so the view used by the other type must be hidden again here
                // or a stale line icon could stay visible.
                helper.getView(R.id.iv_function_line_icon).setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                break;
            case 2:
                view = helper.getView(R.id.iv_function_line_icon);
                helper.setImageDrawable(R.id.iv_function_line_icon, functionItem.icon);
                view.setPressed(functionItem.width == selectedLineIndex);
                helper.getView(R.id.iv_function_icon).setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                break;
            case 3:
                view = helper.getView(R.id.iv_function_icon);
                helper.setImageDrawable(R.id.iv_function_icon, functionItem.icon);
                view.setPressed(functionItem.width == selectedLineIndex);
                helper.getView(R.id.iv_function_line_icon).setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                break;
        }
        return view;
    }

    /**
     * Types other than 1, 2 and 3 are ignored; setSelectedIndex(3, 4) sets selectedLineIndex to 4,
     * which also presses a type 2 item with width 4.
     */
    public void setSelectedIndex(int functionType,int index){
        switch (functionType){
            case 1:
                selectedIconIndex = index;
                break;
            case 2:
                selectedLineIndex = index;
                break;
            case 3:
                selectedLineIndex = index;
                break;
        }
    }

    public int getSelectedIndex(int functionType){
        // Stays -1 for any type other than 1, 2 or 3.
        int selectedIndex = -1;
        switch (functionType){
            case 1:
                selectedIndex = selectedIconIndex;
                break;
            case 2:
                selectedIndex = selectedLineIndex;
                break;
            case 3:
                selectedIndex = selectedLineIndex;
                break;
        }
        return selectedIndex;
    }

}
