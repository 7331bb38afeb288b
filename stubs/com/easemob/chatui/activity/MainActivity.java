// Stand-in for the chat UI kit's home screen: shows the logged-in chat user and logs out back to the login screen.
package com.easemob.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chatui.R;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTextAndButton(EMChatManager.getInstance().getCurrentUser(), R.string.chatui_logout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMChatManager.getInstance().logout();
                startActivity(new Intent(MainActivity.this, ChatLoginActivity.class));
                finish();
            }
        });
    }
}
