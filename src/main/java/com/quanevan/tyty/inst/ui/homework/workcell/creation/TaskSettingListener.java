/*
 * Callback for reporting changed task settings, either a whole list at once or a single setting.
 */
package com.quanevan.tyty.inst.ui.homework.workcell.creation;

import com.quanevan.service.social.model.STaskSetting;

import java.util.List;

public interface TaskSettingListener {

    void onSettingsChanged(List<STaskSetting> settings);

    void onSettingChanged(STaskSetting setting);
}
