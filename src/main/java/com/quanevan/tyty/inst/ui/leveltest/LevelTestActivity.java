/*
 * Shows the level test result list for the session user and lets the user start a test. Two static
 * launchers put the session user's id under "kLevelTest". The second launcher also sets the
 * "isneedstart" flag. onCreate reads both extras and builds a header plus a
 * LevelTestListController inside a frame container. The back button opens ContentManagerActivity
 * first when the flag is set, then finishes. onDestroy releases the controller.
 */
package com.quanevan.tyty.inst.ui.leveltest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.ContentManagerActivity;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.Callback;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 学生能力等级测试
 */
public class LevelTestActivity extends ViewBaseActivity {

    private String userId;
    private LevelTestListController listController;
    /**
     * Defaults to false when the activity is opened through startTest, because getBooleanExtra
     * falls back to false when "isneedstart" is absent.
     */
    public boolean isNeedStart = false;

    public static void startTest(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, LevelTestActivity.class);
        intent.putExtra("kLevelTest", AppGlobals.userSession.profile.userId);
        baseActivity.startActivity(intent);
    }

    public static void startTestWithStart(BaseActivity baseActivity,boolean isneedStart) {
        Intent intent = new Intent(baseActivity, LevelTestActivity.class);
        intent.putExtra("kLevelTest", AppGlobals.userSession.profile.userId);
        intent.putExtra("isneedstart", isneedStart);
        baseActivity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNeedStart = getIntent().getBooleanExtra("isneedstart", false);
        // Must be read before setupContent, because the controller constructor receives this id.
        userId = getIntent().getStringExtra("kLevelTest");
        setupContent();
    }

    private void setupContent() {
        TitleHeader header = new TitleHeader(SkinFacade.getSkinString(R.string.title_stage_level_test_report));
        setHeader(header);
        header.applyTitlePadding();
        header.addButtonFromResource(R.string.button_go_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false takes the checkTestDate path rather than the askLevelTest path.
                listController.startTest(false);
            }
        });
        header.setBackClickListener(new Callback() {
            @Override
            public void perform() {
                if(isNeedStart){
                    ContentManagerActivity.start(getSelf());
                }
                finish();
            }
        });
        // skipHeader is true, so the controller adds no header of its own and makes no same-class
        // request. The click listener above reads listController only when clicked, by which point
        // this line has assigned it.
        listController = new LevelTestListController(getSelf(), userId,true);
        FrameLayout frame = showFrameContainer();
        listController.inflateInto(frame);
        listController.setDefaultBackground(frame);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against onDestroy running before setupContent assigned the controller.
        if (listController != null) {
            listController.release();
        }
    }
}
