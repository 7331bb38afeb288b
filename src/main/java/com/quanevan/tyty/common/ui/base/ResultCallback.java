/*
 * Receives results as an ArrayReceiver, together with a string mark.
 */
package com.quanevan.tyty.common.ui.base;

import com.quanevan.tyty.common.model.ArrayReceiver;

public interface ResultCallback<DATATYPE> {
    void onResult(String mark, ArrayReceiver<DATATYPE> receiver);
}
