/*
 * Wraps a list of SUser objects in one public field, so a whole selection can be passed as a
 * single value, as UserSelectHandler.selectUsers takes it.
 */
package com.quanevan.tyty.inst.ui.select.user;

import com.quanevan.service.user.model.SUser;

import java.util.List;

public class SelectedUsers {
    public List<SUser> users;

    public SelectedUsers(List<SUser> users){
        this.users = users;
    }
}
