/*
 * Contract GroupListView relies on: paged loading into an ArrayReceiver, creation with a success
 * callback, selection, and the permission and layout hints the view reads at setup.
 */
package com.quanevan.tyty.inst.ui.group.list;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.tyty.common.model.ArrayReceiver;

public interface GroupListSource {

    void loadGroups(int startIndex, int count, String keyword, final ArrayReceiver<SGroupInfo> receiver);

    void createGroup(BooleanFinishListener listener);

    void selectGroup(SGroupInfo groupInfo);

    boolean canCreateGroup();

    eGroupType getGroupType();

    int getColumnCount();

}
