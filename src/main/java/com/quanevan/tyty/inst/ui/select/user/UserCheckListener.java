/*
 * Declares one check on a single SUser that returns a boolean and also takes a
 * BooleanFinishListener, which UserSelectView passes as null.
 */
package com.quanevan.tyty.inst.ui.select.user;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.user.model.SUser;

public interface UserCheckListener {

    boolean checkUser(SUser user, BooleanFinishListener finishListener);
}
