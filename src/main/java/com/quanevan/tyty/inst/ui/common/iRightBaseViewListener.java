/*
 * Content styles for inflateContent: the two grid styles choose the grid stub, and the rest choose
 * the list stub.
 */
package com.quanevan.tyty.inst.ui.common;

public interface iRightBaseViewListener {
    enum eContentStyle {
        ePullToRefreshGrid, ePullToRefreshList, eSimpleGrid, eSimpleList
    }
}
