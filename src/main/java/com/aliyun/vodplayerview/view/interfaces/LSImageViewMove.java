/*
 * Declares a single no-argument callback, mViewMoveCompleteListner, that implementers provide.
 */
package com.aliyun.vodplayerview.view.interfaces;

public interface LSImageViewMove {
    public void mViewMoveCompleteListner();
}
