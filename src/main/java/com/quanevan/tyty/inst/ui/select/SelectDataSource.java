/*
 * Joins list cell callbacks and selection controls into one source type for the selection grids.
 */
package com.quanevan.tyty.inst.ui.select;

import com.quanevan.tyty.common.ui.base.ListCellCallback;

public interface SelectDataSource<DATA_TYPE> extends ListCellCallback<DATA_TYPE>, SelectControl<DATA_TYPE> {
}
