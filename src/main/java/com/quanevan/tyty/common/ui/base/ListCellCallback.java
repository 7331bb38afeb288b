/*
 * Merges data requesting, item click handling and cell creation into one callback type, so a list
 * cell owner can implement all three together.
 */
package com.quanevan.tyty.common.ui.base;

import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;

public interface ListCellCallback<DATATYPE> extends DataRequester<DATATYPE>, ItemClickListener<DATATYPE>, CellFactory<DATATYPE> {
}
