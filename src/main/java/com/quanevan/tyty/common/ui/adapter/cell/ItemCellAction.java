/*
 * Callback run on one item's position, data and cell.
 */
package com.quanevan.tyty.common.ui.adapter.cell;

public interface ItemCellAction<DATATYPE, CELL> {

    void apply(int position, DATATYPE itemData, CELL cell);

}
