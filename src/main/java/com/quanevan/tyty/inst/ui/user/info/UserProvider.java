/*
 * Gives pages the currently shown user, which may be null before loading.
 */
package com.quanevan.tyty.inst.ui.user.info;

import com.quanevan.service.user.model.SUser;

public interface UserProvider {
    public SUser getUser();
}
