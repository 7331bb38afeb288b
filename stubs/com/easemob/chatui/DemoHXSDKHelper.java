// Stand-in for the chat UI kit's SDK helper: the base helper plus the chat robots known to the app (none are set up here).
package com.easemob.chatui;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatui.domain.RobotUser;

import java.util.HashMap;
import java.util.Map;

public class DemoHXSDKHelper extends HXSDKHelper {
    private final Map<String, RobotUser> robotList = new HashMap<>();

    /** Robots by user name. */
    public Map<String, RobotUser> getRobotList() {
        return robotList;
    }
}
