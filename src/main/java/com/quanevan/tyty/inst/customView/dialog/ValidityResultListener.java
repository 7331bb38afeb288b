/*
 * Receives a validity choice; ValidityDialog passes eChoice.ok, a null role, the chosen type and
 * date.
 */
package com.quanevan.tyty.inst.customView.dialog;

import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.tyty.common.model.eValidityType;

public interface ValidityResultListener {

	void onResult(eChoice choice, eGroupRole role, eValidityType pickeType, String date);
}
