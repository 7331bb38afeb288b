/*
 * Base screen with a title, a back button and a content container; the layout id is handed to
 * ActivityWithClose in the constructor. Subclasses call setContentLayout or inflateContent after
 * super.onCreate, so their views exist before they look them up.
 */
package com.quanevan.tyty.inst.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.ui.base.ActivityWithClose;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 包含标题，返回按钮的窗口
 */
@Deprecated
public class SimpleBaseActivity extends ActivityWithClose {

    public Fragment contentFragment = null;
    public Fragment rightFragment = null;
    private TextView titleView;
    public ColorFiltImageView backButton;
    public FrameLayout contentContainer;
    public FrameLayout rightTopContainer;

    public SimpleBaseActivity() {
        super(R.layout.activity_simple_base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_tv_view);
        backButton = (ColorFiltImageView) findViewById(R.id.activity_cloase_back_img);
        contentContainer = (FrameLayout) findViewById(R.id.content_container);
        rightTopContainer = (FrameLayout) findViewById(R.id.right_top_container);
        // The back button starts invisible and forwards clicks to onBackButtonClick, which does
        // nothing here; a subclass must show the button and override the method.
        backButton.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonClick();
            }
        });

        // closeButton comes from ActivityWithClose and gets the skinned back image.
        SkinFacade.setImageViewSrc(closeButton, R.drawable.ls_new_style_back_btn);
    }

    public void onBackButtonClick() {

    }

    /**
     * 设置标题文字
     **/
    public void setTitleText(String title) {
        if (title != null) {
            titleView.setText(title);
        }
    }

    /****
     * 设置内容布局view
     *
     ***/
    public void inflateContent(int res, String title) {
        // Inflating with a null parent means the root's layout params from XML are not applied.
        // The container is looked up again rather than read from the field.
        View contentView = LayoutInflater.from(this).inflate(res, null);
        FrameLayout contentContainer = (FrameLayout) findViewById(R.id.content_container);
        contentContainer.addView(contentView);
        if (title != null) {
            titleView.setText(title);
        }
    }

    /*****
     * 简介：和上面不一样的是不设置ToolBar 的Title
     ****/
    public void setContentLayout(int res) {
        // Passing a null title leaves the current title text unchanged.
        inflateContent(res, null);
    }
}
