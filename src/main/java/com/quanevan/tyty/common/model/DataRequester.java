/*
 * Asked for an item range by skip and end index; answers through an ArrayReceiver.
 */
package com.quanevan.tyty.common.model;

public interface DataRequester<DATATYPE> {
    void onRequesterData(int skip, int end, ArrayReceiver<DATATYPE> receiver);
}
