/*
 * Records which paper and lesson were last opened, then shows a skinned screen with a white
 * centred title, custom back button and bar background, and a PaidBookListFragment in the frame
 * container. The header's back button closes the screen.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.Callback;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;

public class HaiMaActivity extends ViewBaseActivity {
    /**
     * currentPaidId is stored under KEY_CURRENT_PAPER_ID and lessonId under
     * KEY_CONTINUE_LESSON_ID; onCreate reads both back.
     */
    public static void launch(BaseActivity activity, String currentPaidId, String lessonId) {
        Intent intent = new Intent(activity, HaiMaActivity.class);
        intent.putExtra("KEY_CURRENT_PAPER_ID", currentPaidId);
        intent.putExtra("KEY_CONTINUE_LESSON_ID", lessonId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ids are saved before any view is built; a missing extra gives null.
        AppGlobals.downloadManager.saveLastViewMediaId(getIntent().getStringExtra("KEY_CURRENT_PAPER_ID"));
        AppGlobals.downloadManager.saveLastViewLessonId(getIntent().getStringExtra("KEY_CONTINUE_LESSON_ID"));
        initViews();
    }

    private void initViews() {
        applySkinBackground(findViewById(R.id.base_view_parentview), R.drawable.ls_haima_bg);
        TitleHeader titleHeader = new TitleHeader(R.string.title_haima_class);
        setHeader(titleHeader);
        // The colour and centring are applied only when the header exposes this title view.
        if (titleHeader.getTitleView4() != null) {
            titleHeader.getTitleView4().setTextColor(Color.WHITE);
            titleHeader.centerTitle();
        }

        titleHeader.setBackButtonTint(R.drawable.ls_haima_back);
        titleHeader.setHeaderBackgroundRes(R.drawable.ls_haima_bar);
        titleHeader.setStripTitlePadding(true);

        titleHeader.setBackClickListener(new Callback() {
            @Override
            public void perform() {
                finish();
            }
        });

        PaidBookListFragment paidBookListFragment = new PaidBookListFragment(getSelf());
        paidBookListFragment.inflateInto(showFrameContainer());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
