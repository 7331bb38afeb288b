/*
 * Adds to the single-user check a read of the current selection as an insertion-ordered map keyed
 * by string, a bulk selection setter and a check over a list; UserSelectView reads the map,
 * looking up keys by userId, and calls checkUser and checkUsers.
 */
package com.quanevan.tyty.inst.ui.select.user;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.user.model.SUser;

import java.util.LinkedHashMap;
import java.util.List;

public interface UserSelectHandler extends UserCheckListener {

    LinkedHashMap<String,SUser> getSelectedUsers();

    void selectUsers(SelectedUsers selectedUsers);

    boolean checkUsers(List<SUser> listUsers, BooleanFinishListener finishListener);
}
