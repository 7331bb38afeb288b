/*
 * Workcell with its task settings and day counts.
 */
package com.quanevan.service.social.model;

import java.util.List;

public class SWorkcell extends SWorkcellArgu {

    public List<STaskSetting> taskSettings;

    public int days;

    public int validDays;
    public int taskSettingsCount;


    /**
     * True only for serial workcells whose model is custom in any letter case; workcellModel must
     * be non-null for serial ones.
     */
    public boolean CheckIsCustom() {
        if(workcellType == eWorkcellType.serial){
            if(workcellModel.equalsIgnoreCase("custom"))
                return true;
        }
        return false;
    }
}
