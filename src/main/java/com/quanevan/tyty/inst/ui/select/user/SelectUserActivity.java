/*
 * Builds a picker whose left panel can hold a friends button and a teachers button, each showing a
 * SelectUserGridFragment on the right. The intent carries a serialized listener creator. It is
 * turned into one UserCheckListener that is tied to this activity's result dispatcher and shared
 * by both grids. Flags in the intent default to showing both lists.
 */
package com.quanevan.tyty.inst.ui.select.user;

import android.os.Bundle;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.model.listmodel.FriendListModel;
import com.quanevan.tyty.common.model.listmodel.TeacherListModel;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 选择 朋友 或 老师
 */
public class SelectUserActivity extends SubviewSplitActivity {
    public boolean showFriend;
    public boolean showTeacher;
    private UserCheckListener listener;
    private boolean onlyShowFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The creator extra is required, since create is called on it directly with no null check.
        iActivityListenerCreator<UserCheckListener> creator = (iActivityListenerCreator<UserCheckListener>) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        listener = creator.create(resultDispatcher);
        onlyShowFriend = getIntent().getBooleanExtra("kOnlyShowFriend", false);

        // Both flags default to true, so a caller hides a list only by passing false for it.
        showFriend = getIntent().getBooleanExtra("kShowFriend", true);
        showTeacher = getIntent().getBooleanExtra("kShowTeacher", true);

        inflateLeftLayout(R.layout.view_left_button_list);
        ScrollButtonsView leftPanel = (ScrollButtonsView) findView(R.id.scrollview);

        {
            if (showFriend) {
                // 我的好友
                SelectUserGridFragment friendSelect = new SelectUserGridFragment(this, new FriendListModel(this), listener, SkinFacade.getSkinString(R.string.title_xzhy));
                setButtonLabel(leftPanel.addPlainButton(this), SkinFacade.getSkinString(R.string.button_h_you), friendSelect);
            }
        }
        //老师
        if (showTeacher) {
            String groupId = AppGlobals.userSession.institution.groupId;
            // The teacher list is built from the institution's group id. With no group id the
            // teacher button is left out even when showTeacher is true.
            if (groupId != null) {
                SelectUserGridFragment teacherSelect = new SelectUserGridFragment(this, TeacherListModel.createTeacherModel(this, groupId), listener, SkinFacade.getSkinString(R.string.title_xzls));
                TextView textV = (TextView) leftLayout.findViewById(R.id.left_radio2);
                setButtonLabel(leftPanel.addPlainButton(this), SkinFacade.getSkinString(R.string.button_l_shi), teacherSelect);
            }
        }

        setButtonsMode(0);
    }
}
