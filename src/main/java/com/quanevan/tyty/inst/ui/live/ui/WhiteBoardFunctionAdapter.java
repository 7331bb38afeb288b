/*
 * Binds a sectioned list of whiteboard functions. Header rows go through convertHead to an empty
 * onBindItem hook, and item rows go through convert to bindFunctionItem. On each FunctionItem,
 * height picks a group (1 plain icon, 2 line icon, 3 text icon) and width is the item's tag within
 * that group. Selection lives in two fields, and groups 2 and 3 share one of them, so picking in
 * one of those groups replaces the pressed item in the other. A click stores the selection,
 * redraws every row, then reports the group and tag to the listener.
 */
package com.quanevan.tyty.inst.ui.live.ui;

import android.view.View;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.model.FunctionItem;
import com.quanevan.tyty.inst.model.WhiteBoardFunctionEntity;

import java.util.List;

public class WhiteBoardFunctionAdapter extends BaseSectionQuickAdapter
{
    /**
     * Both selections start at 0 as int defaults. Until something is selected, the item with width
     * 0 in each group draws pressed.
     */
    private int selectedLine; // 类型2、3的选中项
    private int selectedIcon; // 类型1的选中项
    /**
     * When this is null, clicks do nothing at all, not even a change of selection.
     */
    OnFunctionClickListener listener;

    public WhiteBoardFunctionAdapter(List<WhiteBoardFunctionEntity> entities, WhiteBoardFunctionAdapter.OnFunctionClickListener onFunctionClickListener) {
        super(R.layout.live_layout_item_white_board_function_newstyle, R.layout.live_layout_item_white_board_function_head,entities);
        listener = onFunctionClickListener;
    }
    protected void bindFunctionItem(BaseViewHolder helper, WhiteBoardFunctionEntity entity) {
        FunctionItem item = entity.t;
        View v = bindIcon(helper, item);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    // Selection is stored and the list redrawn before the listener runs, so the
                    // new pressed state is already visible. The group and tag arrive as the
                    // listener's item and position arguments.
                    setSelected(item.height,item.width);
                    notifyDataSetChanged();
                    listener.onFunctionClick(view,item.height,item.width);
                }
            }
        });
    }
    @Override
    protected void convertHead(BaseViewHolder helper, SectionEntity item) {
        // Header entities must be WhiteBoardFunctionEntity, or this cast throws
        // ClassCastException.
        WhiteBoardFunctionEntity entity = (WhiteBoardFunctionEntity) item;
        onBindItem(helper, entity);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        WhiteBoardFunctionEntity entity = (WhiteBoardFunctionEntity) item;
        bindFunctionItem(helper, entity);
    }
    /**
     * Empty hook: header rows bind nothing unless a subclass overrides this.
     */
    protected void onBindItem(BaseViewHolder helper, WhiteBoardFunctionEntity entity)
    {
    }
    /**
     * Exactly one of the three image views is shown for the item's group, and the other two are
     * hidden. Holders are recycled, so a view left visible from an earlier group would otherwise
     * stay on screen. For example, height 2, width 4 and selectedLine 4 give a visible, pressed
     * line icon. A height outside 1 to 3 returns null.
     */
    private View bindIcon(BaseViewHolder helper, FunctionItem item) {
        View target = null;
        switch (item.height) {
            case 1:
                target = helper.getView(R.id.iv_function_icon);
                helper.setImageDrawable(R.id.iv_function_icon, item.icon);
                target.setPressed(selectedIcon == item.width);
                helper.getView(R.id.iv_function_line_icon).setVisibility(View.GONE);
                helper.getView(R.id.iv_function_text_icon).setVisibility(View.GONE);
                target.setVisibility(View.VISIBLE);
                break;
            case 2:
                target = helper.getView(R.id.iv_function_line_icon);
                helper.setImageDrawable(R.id.iv_function_line_icon, item.icon);
                target.setPressed(selectedLine == item.width);
                helper.getView(R.id.iv_function_icon).setVisibility(View.GONE);
                helper.getView(R.id.iv_function_text_icon).setVisibility(View.GONE);
                target.setVisibility(View.VISIBLE);
                break;
            case 3:
                target = helper.getView(R.id.iv_function_text_icon);
                helper.setImageDrawable(R.id.iv_function_text_icon, item.icon);
                target.setPressed(selectedLine == item.width);
                helper.getView(R.id.iv_function_icon).setVisibility(View.GONE);
                helper.getView(R.id.iv_function_line_icon).setVisibility(View.GONE);
                target.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        return target;
    }

    /**
     * Groups 2 and 3 write the same field, and any other group is ignored. Nothing is redrawn
     * here, so callers must notify the adapter, as the click handler does.
     */
    public void setSelected(int height, int selectTag)
    {
        switch (height) {
            case 1:
                selectedIcon = selectTag;
                break;
            case 2:
                selectedLine = selectTag;
                break;
            case 3:
                selectedLine = selectTag;
                break;
            default:
                break;
        }
    }

    /**
     * An unknown type returns -1. Types 2 and 3 read the same field, so getSelected(3) always
     * equals getSelected(2).
     */
    public int getSelected(int type)
    {
        int select = -1;
        switch (type)
        {
            case 1:
                select = selectedIcon;
                break;
            case 2:
                select = selectedLine;
                break;
            case 3:
                select = selectedLine;
                break;
            default:
                break;
        }
        return select;
    }

    // ************************************ 点击事件 ************************************************ //
    public interface OnFunctionClickListener {
        void onFunctionClick(View v, int item, int position);
    }
}
