/*
 * Cell factory contract: report the cell class, create a view from an inflater and parent, and
 * bind data and selection to a cell.
 */
package com.quanevan.tyty.common.ui.adapter.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface CellProvider<CELL> {

    /**
     * 获取cell的class类型
     */
    Class<CELL> getCellClass();

    /**
     * 创建Cell视图
     */
    View createView(LayoutInflater inflater, ViewGroup parent);

    /**
     * 绑定Cell
     */
    void bindView(int position,Object itemData, CELL cell, boolean isSelected);

}
