/*
 * Callback contract for reporting either one chosen group or a list of chosen groups.
 */
package com.quanevan.tyty.inst.ui.select.group;

import com.quanevan.service.social.model.SGroupInfo;

import java.util.List;

public interface GroupSelectListener {
    void onSelectGroup(SGroupInfo group);

    void onSelectGroupList(List<SGroupInfo> groupList);
}
