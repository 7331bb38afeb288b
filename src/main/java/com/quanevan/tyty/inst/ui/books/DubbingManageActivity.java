/*
 * Shows a chooser layout with two image buttons, each of which opens a dubbing screen and then
 * finishes this one. A tap on the parent layout finishes the chooser without opening anything. The
 * button images are set through SkinFacade rather than taken from the layout.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

public class DubbingManageActivity extends BaseActivity {

    private AutoRelativeLayout parentLayout;
    private ColorFiltImageView hotButton,schoolButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dubbing_manage);
        // The views are looked up after setContentView, because findViewById only finds views once
        // the layout has been set.
        parentLayout= (AutoRelativeLayout) findViewById(R.id.dubbing_parent);
        hotButton= (ColorFiltImageView) findViewById(R.id.dubbing_hot);
        schoolButton= (ColorFiltImageView) findViewById(R.id.dubbing_school);

        SkinFacade.setImageViewSrc(hotButton,R.drawable.img_dub_hot_phone);
        SkinFacade.setImageViewSrc(schoolButton,R.drawable.img_dub_school_phone);

        // Taps on the background outside the buttons close the screen.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        hotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing after starting the next screen removes this chooser from the back
                // stack, so Back from the dubbing screen does not return here.
                startActivity(new Intent(DubbingManageActivity.this, VideoDebbingSelectActivity.class));
                finish();
            }
        });
        schoolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DubbingManageActivity.this, SchoolDubbingActivity.class));
                finish();
            }
        });
    }
}
