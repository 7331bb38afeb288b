/*
 * Picks either a classroom layout or a colour for a class, depending on which extra the launcher
 * set. setupViews titles the header by whether a layout type was passed, adds a help button only
 * for layouts, and hands both values to SelectRoomLayoutPage, which fills the frame container.
 * Both the header back button and the hardware back key call the page's finishWithResult, so both
 * exits go through the page instead of a plain finish.
 */
package com.quanevan.tyty.inst.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.Callback;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectRoomLayoutActivity extends ViewBaseActivity {

    /**
     * Extra keys shared with the launchers; the presence of the layout key also selects layout
     * mode in setupViews.
     */
    public static String LAYOUT_TYPE_EXTRA = "classLayoutType";
    public static String COLOR_TYPE_EXTRA = "colorType";

    SelectRoomLayoutPage layoutPresenter;

    /**
     * Each launch sets only one of the two extras; the other reads back as null in setupViews.
     */
    public static void startForLayout(BaseActivity baseActivity, eClassLayoutType classLayoutType, ActivityResultDispatcher.ResultCallback resultCallback) {
        Intent intent = new Intent(baseActivity, SelectRoomLayoutActivity.class);
        intent.putExtra(LAYOUT_TYPE_EXTRA, classLayoutType);
        baseActivity.getResultDispatcher().launch(intent, resultCallback);
    }

    public static void startForColor(BaseActivity baseActivity, eClassColorType classColorType, ActivityResultDispatcher.ResultCallback resultCallback) {
        Intent intent = new Intent(baseActivity, SelectRoomLayoutActivity.class);
        intent.putExtra(COLOR_TYPE_EXTRA, classColorType);
        baseActivity.getResultDispatcher().launch(intent, resultCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupViews();
    }

    private void setupViews() {
        eClassLayoutType classLayoutType = (eClassLayoutType) getIntent().getSerializableExtra(LAYOUT_TYPE_EXTRA);
        eClassColorType classColorType = (eClassColorType) getIntent().getSerializableExtra(COLOR_TYPE_EXTRA);
        // With no layout extra the colour title is used, even if the colour extra is missing too.
        TitleHeader header = new TitleHeader(SkinFacade.getSkinString(classLayoutType != null ? R.string.description_select_classlayout_mode : R.string.description_select_classcolor_mode));
        setHeader(header);
        if (classLayoutType != null) {
            header.addButtonFromResource(R.string.button_layout_bjtj).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code 3 makes ShowHelpPicActivity show the live layout help image.
                    ShowHelpPicActivity.start(getSelf(), 3);
                }
            });
        }
        header.setBackButtonTintLegacy(R.drawable.ls_new_style_back_btn);
        header.setBackClickListener(new Callback() {
            @Override
            public void perform() {
                layoutPresenter.finishWithResult();
            }
        });
        layoutPresenter = new SelectRoomLayoutPage(self, classLayoutType, classColorType);
        layoutPresenter.inflateInto(showFrameContainer());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        layoutPresenter = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed here, so the activity does not finish on its own; the page handles
            // closing.
            layoutPresenter.finishWithResult();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
