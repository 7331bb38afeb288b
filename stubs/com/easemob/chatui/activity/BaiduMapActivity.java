// Stand-in for the chat UI kit's map screen that picks a location to send: no map service runs here, so it says so and returns no location.
package com.easemob.chatui.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.easemob.chatui.R;

public class BaiduMapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, R.string.chatui_no_map, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
