/*
 * Holds the views of one item_task_edit row: index, image, title, repeat controls, the modify,
 * delete and check buttons, and serial-only details. The constructor fixes the layout and forwards
 * parent and layoutId to ViewHolderBase. The field lookups run after that constructor returns.
 */
package com.quanevan.tyty.inst.ui.homework.workcell.item;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

/**
 * function: 任务事项viewHolder
 */
public class TaskViewHolder extends ViewHolderBase {

    public View contentContainer = (View) findView(R.id.task_content_container);   // content view container
    public View addContainer = (View) findView(R.id.task_add_iv_container);   // add container view
    public TextView indexText = (TextView) findView(R.id.item_task_edit_index_tv);
    public ImageView imageView = (ImageView) findView(R.id.item_task_edit_imgv);
    public TextView titleText = (TextView) findView(R.id.item_task_edit_title);
    public View repeatContainer = (View) findView(R.id.item_task_repeat_contaner);
    public TextView repeatText = (TextView) findView(R.id.item_task_edit_repeat_tv);
    public TextView repeatButton = (TextView) findView(R.id.item_task_edit_repeat_btn);
    public View modifyButton = (View) findView(R.id.item_task_edit_modify_btn);
    public View deleteButton = (View) findView(R.id.item_task_edit_delete_btn);
    public View checkButton = (View) findView(R.id.item_task_check_btn);

    public View serialOnlyView = (View) findView(R.id.item_task_edit_serial_only_view);
    public TextView continueText = (TextView) findView(R.id.item_task_edit_continue_tv);
    public TextView dailyCountText = (TextView) findView(R.id.item_task_edit_daily_count_tv);
    public View changeTitleView = (View) findView(R.id.iv_change_title);

    /**
     * layoutId is passed through to ViewHolderBase alongside the fixed item_task_edit layout.
     */
    public TaskViewHolder(ViewGroup parent, int layoutId) {
        super(R.layout.item_task_edit, parent, layoutId);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden repeat area takes no space in the row.
     */
    public void setRepeatContainerHidden(boolean hidden) {
        repeatContainer.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }
}
