// Stand-in for the chat UI kit's chat room details screen: shows the room ("roomId").
package com.easemob.chatui.activity;

import android.os.Bundle;
import android.widget.TextView;

public class ChatRoomDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name = new TextView(this);
        name.setText(getIntent().getStringExtra("roomId"));
        setContentView(name);
    }
}
