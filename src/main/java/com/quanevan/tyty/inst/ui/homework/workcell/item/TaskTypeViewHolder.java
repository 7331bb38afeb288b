/*
 * Holds the container and label views of the cell_category layout, which TaskTypeDelegate colors
 * and labels.
 */
package com.quanevan.tyty.inst.ui.homework.workcell.item;

import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * function: 任务分类viewHolder
 *
 */
public class TaskTypeViewHolder extends ViewHolderBase {

    /**
     * Field initializers run after the super constructor, which receives the cell_category layout.
     */
    public AutoRelativeLayout typeContainer = (AutoRelativeLayout) findView(R.id.type_container);
    public TextView categoryText = (TextView) findView(R.id.category_child);

    public TaskTypeViewHolder(final ViewGroup parent, int layoutId) {
        super(R.layout.cell_category, parent, layoutId);
    }


}
