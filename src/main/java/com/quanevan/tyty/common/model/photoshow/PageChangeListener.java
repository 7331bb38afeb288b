/*
 * Callback for a page switch; it receives the new page index and whether the switch should
 * animate.
 */
package com.quanevan.tyty.common.model.photoshow;

public interface PageChangeListener {

    void onPageChange(int pageIndex, boolean animate);

}
