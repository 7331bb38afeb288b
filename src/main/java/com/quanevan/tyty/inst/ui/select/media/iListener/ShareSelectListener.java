/*
 * Joins ShareSelectCallback with IntentHandler and adds no members.
 */
package com.quanevan.tyty.inst.ui.select.media.iListener;

import com.quanevan.tyty.common.ui.base.IntentHandler;

public interface ShareSelectListener extends IntentHandler, ShareSelectCallback {
}
