/*
 * Abstract AdapterCell base whose setSelected does nothing, so subclasses may ignore selection.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;

public abstract class CellBase implements AdapterCell {

    @Override
    public void setSelected(boolean isSelected) {

    }

}
