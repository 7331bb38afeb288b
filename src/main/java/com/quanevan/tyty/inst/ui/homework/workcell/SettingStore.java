package com.quanevan.tyty.inst.ui.homework.workcell;

import com.quanevan.service.social.model.STaskSetting;

/**
 * Receives settings from WorkcellCell. saveById is keyed by settingId; delete gets the setting the user
 * confirmed deleting.
 */
public interface SettingStore {
    void save(STaskSetting taskSettings);
    void saveById(String settingId, STaskSetting taskSettings);
    void delete(STaskSetting taskSettings);
}
