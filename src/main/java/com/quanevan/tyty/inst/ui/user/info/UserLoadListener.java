/*
 * Holds the callback through which a later load hands the fetched user to its caller.
 */
package com.quanevan.tyty.inst.ui.user.info;

import com.quanevan.service.user.model.SUser;

public interface UserLoadListener {
    public interface UserLoadCallback {
        void onUserLoaded(SUser user);
    }
}
