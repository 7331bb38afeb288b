/*
 * Renders task-type cells in a recycler list and highlights the one type set as selected. The
 * RecyclerCellFactory hooks forward to the typed create and bind methods. Binding reads
 * selectedType, so a cell only changes its highlight when it is bound again after setSelectedType.
 */
package com.quanevan.tyty.inst.ui.homework.workcell.item;

import android.graphics.Color;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.media.model.eTaskType;
import com.quanevan.tyty.common.customView.drawable.ShapeDrawables;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * function: 任务分类委托人
 */
public class TaskTypeDelegate implements RecyclerCellFactory {

    /**
     * Compared with each bound item by ==, so enum constants match directly.
     */
    private eTaskType selectedType;
    /**
     * Both colors are resolved from the skin once, when the delegate is created.
     */
    private final int textColorNormal = SkinFacade.getSkinColorId(R.color.black_text_color_2);
    private final int textColorSelected = SkinFacade.getSkinColorId(R.color.white);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewTypeToken) {
        return createViewHolder(parent, viewTypeToken);
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position, Object o) {
        // The bound object must be an eTaskType and the holder a TaskTypeViewHolder, or the casts
        // fail.
        bindViewHolder((TaskTypeViewHolder) holder, position, (eTaskType) o);
    }

    public TaskTypeViewHolder createViewHolder(final ViewGroup parent, int layoutId) {
        return new TaskTypeViewHolder(parent, layoutId);
    }

    public void bindViewHolder(TaskTypeViewHolder viewHolder, int position, eTaskType itemData) {
        boolean isChecked = itemData == selectedType;
        // Unselected cells get a transparent background, so a recycled view drops an earlier
        // highlight.
        if (isChecked) {
            viewHolder.typeContainer.setBackgroundDrawable(ShapeDrawables.createSkinShapeWithCorners(R.color.ls_new_style_left_button_color, 215, 75, 43, 43, 43, 43));
        } else {
            viewHolder.typeContainer.setBackgroundColor(Color.TRANSPARENT);
        }
        viewHolder.categoryText.setTextColor(isChecked ? textColorSelected :textColorNormal);
        viewHolder.categoryText.setText(SkinFacade.getEnumString(itemData));
    }

    // 当前选中的任务类型
    public void setSelectedType(eTaskType selectedType) {
        this.selectedType = selectedType;
    }

    public eTaskType getSelectedType() {
        return this.selectedType;
    }
}
