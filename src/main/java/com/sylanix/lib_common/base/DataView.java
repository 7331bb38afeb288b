/*
 * BaseView with callbacks for changed data and load results, each tagged by an int event code.
 */
package com.sylanix.lib_common.base;

import com.sylanix.lib_common.network.exception.ApiException;

public interface DataView extends BaseView{
    void onDataChanged(int event, Object o);
    void onDataLoaded(int event, ApiException e);
}
