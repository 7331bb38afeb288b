// Stand-in for the chat UI kit's group details screen: shows the name of the group ("groupId").
package com.easemob.chatui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

public class GroupDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String groupId = getIntent().getStringExtra("groupId");
        EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
        TextView name = new TextView(this);
        name.setText(group != null ? group.getGroupName() : groupId);
        setContentView(name);
    }
}
