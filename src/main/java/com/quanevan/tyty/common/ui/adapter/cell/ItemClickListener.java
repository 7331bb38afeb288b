/*
 * Receives a clicked item's position and data, and returns a boolean.
 */
package com.quanevan.tyty.common.ui.adapter.cell;

public interface ItemClickListener<DATATYPE> {

    boolean onClickItem(int position, DATATYPE itemData);

}
