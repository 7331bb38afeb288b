/*
 * Category id, lock toggle and confirm actions of a selection source.
 */
package com.quanevan.tyty.inst.ui.select;

public interface SelectControl<DATA_TYPE> {

    String getCategoryId();

    void setCategoryId(String categoryId);

    void toggleLock();

    void confirm();
}
