/*
 * Split-screen activity for one group whose left button list switches between two right-hand
 * pages: a member search page and a page of users not in a class. Both pages are built for the
 * group id passed in the intent extras. On finish it returns RESULT_OK when either page recorded a
 * change, so the calling screen can tell whether to reload.
 */
package com.quanevan.tyty.inst.ui.group.addUser;

import android.app.Activity;
import android.os.Bundle;

import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class AddStudentsActivity extends SubviewSplitActivity{
    private ScrollButtonsView scrollButtons;

    private String groupId;
    private GroupMemberSearchPage inClassView;
    private NotInClassUsersView notInClassView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        groupId = getIntent().getStringExtra("groupId");
        // Without a group id no layout or pages are built, and both page fields stay null.
        if (groupId == null) {
            return;
        }

        inflateLeftLayout(R.layout.view_left_button_list);
        scrollButtons = (ScrollButtonsView) leftLayout.findViewById(R.id.scrollview);

        inClassView = new GroupMemberSearchPage(this, groupId);
        setButtonLabel(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.button_syxy), inClassView);

        // 未在班级
        notInClassView = new NotInClassUsersView(this, groupId);
        setButtonLabel(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.button_wbjxy), notInClassView);

        setButtonsMode(0);
    }

    @Override
    public void finish() {
        // The null checks cover the early return in onCreate, where neither page is created; with
        // no change the result is left untouched.
        if ((inClassView != null && inClassView.memberAdded)
                || (notInClassView != null && notInClassView.hasChanged)) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }
}
