/*
 * Contract for user list sources: paged loading by offset and count, and keyword search, both
 * delivering their results asynchronously to an ArrayReceiver.
 */
package com.quanevan.tyty.inst.ui.friends;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.model.ArrayReceiver;

public interface UserDataSource {
    void loadPage(int offset, int count, final ArrayReceiver<SUser>  result);
    void searchUsers(String keyword, ArrayReceiver<SUser> result);
}
