/*
 * Read-only indexed access: the number of items and the item at a given position.
 */
package com.quanevan.tyty.common.ui.base;

public interface ItemProvider<DATATYPE> {
    int getCount();

    DATATYPE getItem(int position);
}
