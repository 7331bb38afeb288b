/*
 * Contract for making list cell views, binding an item with a tag to a cell, and showing whether
 * that cell is selected.
 */
package com.quanevan.tyty.common.ui.base;

import android.view.View;
import android.view.ViewGroup;

public interface CellFactory<TYPE> {
    Class<?> getCellClass();

    View createView2(ViewGroup parentView);

    void bindView(int tag, View cellView, TYPE item);

    void updateSelection(View cellView, boolean isSelected);
}
