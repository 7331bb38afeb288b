/*
 * Test that accepts or rejects an item from its position, data and cell.
 */
package com.quanevan.tyty.common.ui.adapter.cell;

public interface ItemCellPredicate<DATATYPE, CELL> {

    boolean accept(int position, DATATYPE itemData, CELL cell);

}
