package com.quanevan.tyty.common.model.holder;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.model.task.TaskElement;

/**
 * A plain pair of a task element and a user. Both fields start null.
 */
public class TaskUser {
    public TaskElement task;
    public SUser user;
}
