/*
 * Base activity with a close button. The subclass passes its layout id, and onCreate inflates that
 * layout, skins the activity_cloase_back_img image, routes close-button clicks to onCloseClicked
 * and keeps a reference to the left container.
 */
package com.quanevan.tyty.common.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.zhy.autolayout.AutoFrameLayout;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ActivityWithClose extends BaseActivity {
    protected ColorFiltImageView closeButton;
    private AutoFrameLayout leftContainer;
    private int layoutResId;
    /**
     * The system creates activities through a public no-argument constructor, so a subclass needs
     * one that calls this with its layout id.
     */
    public  ActivityWithClose( int layoutResId){
        this.layoutResId = layoutResId;
    }

    /**
     * Applies the skin background color to the left container and the skin image to
     * activity_cloase_back_img; onCreate sets only the image.
     */
    protected void applyStyle() {
        findView(R.id.split_base_left_container).setBackgroundColor(SkinFacade.getSkinColorId(R.color.constructure_left_bgColor));
        SkinFacade.setImageViewSrc((ImageView) findView(R.id.activity_cloase_back_img), R.drawable.ls_new_style_back_btn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set first, or the lookups below find no views.
        setContentView(layoutResId);
        this.closeButton = (ColorFiltImageView) findViewById(R.id.activity_close_btn);
        SkinFacade.setImageViewSrc((ImageView) findView(R.id.activity_cloase_back_img), R.drawable.ls_new_style_back_btn);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked();
            }
        });

        this.leftContainer = (AutoFrameLayout) findView(R.id.split_base_left_container);
    }

    public void onCloseClicked(){
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        closeButton = null;
        super.onDestroy();

    }
}
