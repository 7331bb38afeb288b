/*
 * Shows the group list for browsing and creating groups. When the launching intent sets the
 * select-mode flag, it instead lets the user pick one group to return. onCreate builds the holder
 * and adapter, wires the title-bar action button and installs a selection listener chosen by mode.
 * finish() turns the state gathered meanwhile into a result for the caller.
 */
package com.quanevan.tyty.inst.ui.group.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.tyty.common.app.AppConfig;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.InstActivity;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectHandler;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;

import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * 班级列表页面
 */
@Deprecated
public class GroupListActivity extends InstActivity {
    GroupListHolder listHolder;
    boolean selectMode;
    SGroupInfo selectedGroup;


    @Override
    public void finish() {
        // A group picked in select mode gives result 241 with the group packed into the intent.
        // Otherwise the result is 240 if the holder reports a change, and with neither no result
        // is set. This must run before super.finish() for the result to reach the caller.
        if (selectMode && selectedGroup != null) {
            Intent intent = new Intent();
            IntentUtils.putObject(intent, selectedGroup);
            setResult(241, intent);
        } else if (listHolder != null && listHolder.changed) {
            setResult(240);
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listHolder = new GroupListHolder();
        // The adapter is told whether the user may create groups, and the action button's
        // visibility below follows the same check.
        GroupListAdapter adapter = new GroupListAdapter(this, AppConfig.user.canCreateGroup());
        listHolder.setAdapter(adapter);
        setContentHolder(listHolder);

        if (AppConfig.user.info.role != eGroupRole.groupAdmin && AppConfig.user.info.role != eGroupRole.groupHeadTeacher) {
            setTitleText(SkinResourcesUtils.getString(R.string.title_sybj));
        } else {
            setTitleText(SkinResourcesUtils.getString(R.string.title_sybj));
        }
        actionButton.setVisibility(AppConfig.user.canCreateGroup() ? View.VISIBLE : View.GONE);
        SkinResourcesUtils.setImageDrawable(actionButton, R.drawable.ls_create_btn);

        //点击创建班级
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar button forwards to the list's own create button, so both start the
                // same creation flow.
                listHolder.createButton.callOnClick();
            }
        });

        Intent intent = getIntent();
        selectMode = intent.getBooleanExtra("GROUP_LIST_IS_SELECTED_MODE", false);

        if (selectMode) {

            //不能创建
            actionButton.setVisibility(View.GONE);
            // Select mode hides the create button and retitles the page to reflect picking.
            setTitleText(SkinResourcesUtils.getString(R.string.title_xzbj));
            adapter.setSelectListener(new GroupSelectListener() {
                @Override
                public void onGroupSelected(SGroupInfo group) {
                    // The pick is stored before leaving because finish() reads selectedGroup to
                    // build the 241 result.
                    selectedGroup = group;
                    onBackPressed();
                }

                @Override
                public void onGroupsSelected(List<SGroupInfo> listGroup) {

                }
            });

            // The adapter is set again now that its select listener is in place.
            listHolder.setAdapter(adapter);
        } else {
            adapter.setSelectListener(new GroupSelectHandler(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // finish() checks listHolder for null before reading its changed flag.
        listHolder = null;
    }
}
