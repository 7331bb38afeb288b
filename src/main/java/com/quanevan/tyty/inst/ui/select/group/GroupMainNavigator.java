/*
 * Implements the group selection callback by opening the main screen of a single chosen group,
 * using the context given at construction. A chosen list of groups is ignored.
 */
package com.quanevan.tyty.inst.ui.select.group;

import android.content.Context;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.inst.ui.group.GroupMainActivity;

import java.util.List;

public class GroupMainNavigator implements GroupSelectListener {

    private Context context;

    public GroupMainNavigator(Context context){
        this.context = context;
    }

    @Override
    public void onSelectGroup(SGroupInfo group) {
        GroupMainActivity.start(context, group);
    }

    @Override
    public void onSelectGroupList(List<SGroupInfo> group) {

    }
}
