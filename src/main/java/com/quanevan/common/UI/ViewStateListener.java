/*
 * Declares two argument-less callbacks, onShow and onHide.
 */
package com.quanevan.common.UI;

public interface ViewStateListener {
        void onShow();    
        void onHide();    
    }
