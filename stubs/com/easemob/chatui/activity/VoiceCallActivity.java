// Stand-in for the chat UI kit's voice call screen: no call service runs here; it shows whom the call is with ("username") and hangs up on the button.
package com.easemob.chatui.activity;

import android.os.Bundle;
import android.view.View;

import com.easemob.chatui.R;

public class VoiceCallActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTextAndButton(getIntent().getStringExtra("username"), R.string.chatui_hang_up, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
