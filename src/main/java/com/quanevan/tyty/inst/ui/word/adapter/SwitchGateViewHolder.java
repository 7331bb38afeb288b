/*
 * Wraps a cell built from the cell_switchgate layout and exposes its category_child text view as
 * categoryView, which the adapter styles.
 */
package com.quanevan.tyty.inst.ui.word.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

public class SwitchGateViewHolder extends ViewHolderBase {
    public TextView categoryView;

    public SwitchGateViewHolder(ViewGroup parent, int viewType) {
        super(R.layout.cell_switchgate, parent, viewType);

        categoryView = (TextView) findView(R.id.category_child);
    }
}
