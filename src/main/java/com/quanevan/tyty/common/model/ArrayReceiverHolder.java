/*
 * Lets a caller attach the ArrayReceiver an object should use.
 */
package com.quanevan.tyty.common.model;

public interface ArrayReceiverHolder<DATATYPE> {
    void setReceiver(ArrayReceiver<DATATYPE> receiver);
}
