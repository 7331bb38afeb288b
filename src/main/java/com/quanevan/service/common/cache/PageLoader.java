/*
 * Contract for fetching one value by key; the result or null is delivered through the listener.
 */
package com.quanevan.service.common.cache;

import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.tracking.TrackProvider;

public interface PageLoader<TYPE> {

    void load(String key, String extra, TrackProvider tracker, FinishListener<TYPE> listener);
}
