/*
 * Row data for AchievementCell: an empty title gives a spacer row, and null stats show zeros.
 */
package com.quanevan.tyty.inst.ui.user.info.cell;

import com.quanevan.service.social.model.SAchvStat;

public class AchievementItem {
    public String title;
    public SAchvStat stats;

    public AchievementItem(String title, SAchvStat stats) {
        this.title = title;
        this.stats = stats;
    }
}
