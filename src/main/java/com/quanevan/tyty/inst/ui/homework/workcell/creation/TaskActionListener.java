/*
 * Callback interface through which task creation reports a changed task type and an edited or
 * removed task setting.
 */
package com.quanevan.tyty.inst.ui.homework.workcell.creation;

import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;

/**
 * function: 任务操作回调
 *
 */
public interface TaskActionListener {

    void onTaskTypeChanged(eTaskType taskType);

    void onSettingEdited(STaskSetting setting);

    void onSettingRemoved(STaskSetting setting);
}
