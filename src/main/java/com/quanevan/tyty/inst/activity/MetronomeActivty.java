/*
 * Hosts the metronome view under a themed title header. The metronome is stopped whenever the
 * screen is left by the header back button, by system back, or by being paused. The view is fully
 * released on destroy.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.Callback;
import com.quanevan.tyty.inst.ui.common.header.HeaderTitleMenu;
import com.quanevan.tyty.inst.ui.mine.MetronomeSubview;

import solid.ren.skinlibrary.apply.SkinFacade;

public class MetronomeActivty extends ViewBaseActivity {
    private MetronomeSubview metronomeView;

    public static void start(BaseActivity activity){
        Intent in = new Intent(activity, MetronomeActivty.class);
        activity.startActivity(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HeaderTitleMenu col = new HeaderTitleMenu(SkinFacade.getSkinColorId(R.color.ls_color_theme),new String[]{
                SkinFacade.getSkinString(R.string.button_metronome)
        });
        setHeader(col);

        col.setBackButtonTint(R.drawable.ls_new_style_back_btn);

        metronomeView = new MetronomeSubview(this);
        metronomeView.inflateInto(showFrameContainer());
        col.setBackClickListener(new Callback() {
            @Override
            public void perform() {
                // Stopped before finish() so playback does not outlast the screen.
                metronomeView.releaseMetronome();
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        // Pausing, for example by switching apps, stops playback before the base class handles the
        // pause.
        metronomeView.releaseMetronome();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The view is released before the base teardown runs.
        metronomeView.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Stopped before the default back handling closes the screen.
        metronomeView.releaseMetronome();
        super.onBackPressed();
    }
}
