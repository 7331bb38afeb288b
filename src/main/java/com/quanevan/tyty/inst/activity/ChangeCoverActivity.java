/*
 * Shows the homepage cover setting screen: a titled header, the cover-changing view inflated into
 * the frame container, and a full-screen help image overlay. The overlay is built once in
 * initOverlay and starts hidden. The header's size text button and question icon both make it
 * visible, and tapping the overlay hides it again.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import com.quanevan.tyty.inst.ui.msgcenter.ChangeSchoolCoverView;
import com.zhy.autolayout.AutoLinearLayout;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ChangeCoverActivity extends ViewBaseActivity {
    private TitleHeader header;
    private AutoLinearLayout baseParent;

    /**
     * Container for the help image; used by initOverlay, by showOverlay and by its own tap
     * listener.
     */
    AutoLinearLayout coverOverlay;

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, ChangeCoverActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        header = new TitleHeader(SkinFacade.getSkinString(R.string.title_homepage_cover_setting));
        setHeader(header);

        initOverlay();

        TextView sizeMarkBtn = header.addDefaultTextButton(SkinFacade.getSkinString(R.string.description_homepage_cover_size_mark), 0);
        sizeMarkBtn.setTextColor(Color.WHITE);
        ImageView questionIcon = header.addImageView(R.drawable.icon_question_mark, 35, 35, 10);

        sizeMarkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOverlay();
            }
        });

        questionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOverlay();
            }
        });

        ChangeSchoolCoverView changeSchoolCoverView = new ChangeSchoolCoverView(self);
        changeSchoolCoverView.inflateInto(showFrameContainer());
    }

    private void initOverlay() {
        // Looks up the parent created by the base class; the cast requires that view to be an
        // AutoLinearLayout.
        baseParent = (AutoLinearLayout) findViewById(R.id.base_view_parentview);
        coverOverlay = new com.zhy.autolayout.AutoLinearLayout(this);
        AutoLinearLayout.LayoutParams params = new AutoLinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        coverOverlay.setLayoutParams(params);
        // The overlay and the image both fill the parent, and their background and picture come
        // from the skin, so they follow the active skin.
        coverOverlay.setBackgroundColor(SkinFacade.getSkinColorId(R.color.ls_milk_white));

        ImageView questionPic = new ImageView(this);
        AutoLinearLayout.LayoutParams picLayoutParams = new AutoLinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        questionPic.setLayoutParams(picLayoutParams);
        SkinFacade.setImageViewSrc(questionPic, R.drawable.question_pic);

        coverOverlay.addView(questionPic);

        // Inserted as the parent's first child and then hidden, so it takes no space until
        // showOverlay makes it visible.
        baseParent.addView(coverOverlay, 0);

        coverOverlay.setVisibility(View.GONE);
        coverOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the overlay dismisses it again.
                coverOverlay.setVisibility(View.GONE);
            }
        });
    }

    private void showOverlay() {
        coverOverlay.setVisibility(View.VISIBLE);
    }
}
