/*
 * A request from a user with description and content, identified through getID by requestId;
 * userId is numeric next to the separate user object.
 */
package com.quanevan.service.social.model;

import com.quanevan.common.cominterface.Identifiable;
import com.quanevan.service.user.model.SUser;

public class SRequest implements Identifiable {
    public String requestId;
    public SUser user;
    public String description;
    public String content;
    public int userId;

    @Override
    public String getID() {
        return requestId;
    }

}
