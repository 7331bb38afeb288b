/*
 * Contract for a list cell: inflate its view, bind position, data and selection, or change
 * selection alone.
 */
package com.quanevan.tyty.common.ui.adapter.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface AdapterCell {

    View inflate(LayoutInflater inflater, ViewGroup parent);

    void bind(int position, Object itemData, boolean isSelected);

    void setSelected(boolean isSelected);


}
