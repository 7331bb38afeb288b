/*
 * Shows the downloaded books in a MyBooksSubview under a titled header, with a single header text
 * button bound to the subview as its edit button. The subview is inflated into the frame container
 * and released when the activity is destroyed.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import com.quanevan.tyty.inst.ui.mine.MyBooksSubview;

import solid.ren.skinlibrary.apply.SkinFacade;

public class DownloadedOffLineActivity extends ViewBaseActivity {

    private MyBooksSubview booksSubview;
    private ColorFiltButton offlineButton;

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, DownloadedOffLineActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TitleHeader header = new TitleHeader(SkinFacade.getSkinString(R.string.title_yxznr));
        setHeader(header);
        header.setStripTitlePadding(true);

        offlineButton = header.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_s_chu), R.dimen.spinner_2_length_w);
        ImageUtils.setNormalButtonBackground(offlineButton);
        booksSubview = new MyBooksSubview(this);
        // The button is only created and styled here; its click behaviour comes from the subview
        // through bindEditButton, so it must be bound before the subview is shown.
        booksSubview.bindEditButton(offlineButton);
        booksSubview.inflateInto(showFrameContainer());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check covers a destroy that happens before onCreate has assigned the subview.
        if (null != booksSubview) {
            booksSubview.release();
        }
    }
    
}
