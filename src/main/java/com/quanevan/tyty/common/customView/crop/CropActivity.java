/*
 * Reuses CropPreviewActivity's screen and hides its two preview containers and their descriptions
 * after the parent's setup.
 */
package com.quanevan.tyty.common.customView.crop;

import android.os.Bundle;
import android.view.View;

import com.quanevan.tyty.common.R;

/**
 * The plain crop screen: CropPreviewActivity without its phone/pad preview row.
 */
public class CropActivity extends CropPreviewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GONE rather than INVISIBLE, so the hidden previews take no space in the layout.
        findViewById(R.id.iphone_container).setVisibility(View.GONE);
        findViewById(R.id.ipad_container).setVisibility(View.GONE);
        findViewById(R.id.iphone_preview_desc).setVisibility(View.GONE);
        findViewById(R.id.ipad_preview_desc).setVisibility(View.GONE);
    }
}
