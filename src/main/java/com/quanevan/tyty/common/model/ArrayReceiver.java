/*
 * Callback that takes a fetched list together with its ServiceResult.
 */
package com.quanevan.tyty.common.model;

import java.util.List;

public interface ArrayReceiver<TYPE> {
    void receiveArray(List<TYPE> list, ServiceResult result);
}
