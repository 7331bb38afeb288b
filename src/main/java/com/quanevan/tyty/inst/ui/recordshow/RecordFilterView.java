/*
 * Declares a view that both requests data and handles item clicks, and that accepts a time scope,
 * a crowd scope with a custom scope string, and an enabled switch whose completion is reported
 * through a finish listener.
 */
package com.quanevan.tyty.inst.ui.recordshow;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;

public interface RecordFilterView<T> extends DataRequester<T>, ItemClickListener<T> {

    void setTimeScope(eTimeScope timeScope);

    void setCrowdScope(eCrowdScope crowdScope, String customScope);

    void setScopeEnabled(boolean isEnabled, BooleanFinishListener listener);

}
