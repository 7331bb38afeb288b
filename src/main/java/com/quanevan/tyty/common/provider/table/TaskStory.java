/*
 * Task progress record that TaskStoryRow stores as Gson JSON. Each construction fills serverId
 * from the current user config, so it is serialized with the other fields.
 */
package com.quanevan.tyty.common.provider.table;

import com.quanevan.common.cominterface.iNoObfuscateClassName;
import com.quanevan.tyty.common.app.AppGlobals;

public class TaskStory implements iNoObfuscateClassName {
    public String elmTaskId;

    public TaskStory(String elmTaskId, String endDate, int doneTimes) {
        this.elmTaskId = elmTaskId;
        this.endDate = endDate;
        this.doneTimes = doneTimes;
    }

    public String endDate;
    public int doneTimes;
    public String serverId = AppGlobals.appState.userConfig.serverIdUser;
}
