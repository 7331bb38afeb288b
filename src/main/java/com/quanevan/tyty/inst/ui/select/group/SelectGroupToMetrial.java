/*
 * Handles a group picked from a selection screen by opening ClassMetrialActivity for that group,
 * while list picks are ignored. Paramter carries no data, and its create method builds the
 * listener bound to the dispatcher's activity.
 */
package com.quanevan.tyty.inst.ui.select.group;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.ui.books.ClassMetrialActivity;

import java.util.List;

public class SelectGroupToMetrial implements GroupSelectListener {

    private BaseActivity activity;

    public SelectGroupToMetrial(BaseActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSelectGroupList(List<SGroupInfo> groupList) {

    }

    @Override
    public void onSelectGroup(SGroupInfo groupInfo) {
        ClassMetrialActivity.start(activity, groupInfo);
    }


    public static class Paramter implements iActivityListenerCreator<GroupSelectListener> {


        @Override
        public GroupSelectListener create(ActivityResultDispatcher dispatcher) {
            return new SelectGroupToMetrial((BaseActivity) dispatcher.getActivity());
        }
    }

    /**
     * The dispatcher argument is not used; the activity is taken from the dispatcher that is later
     * passed to create.
     */
    public static Paramter newParamter(ActivityResultDispatcher dispatcher) {
        return new Paramter();
    }
}
