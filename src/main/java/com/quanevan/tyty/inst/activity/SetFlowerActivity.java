/*
 * Shows a full-screen picker with three rows labelled with 15, 10 and 5 flowers through one shared
 * format string. Tapping a row finishes with that row's own result code (192, 193 or 194) for the
 * caller to read. The close button finishes without setting a result, so the caller gets Android's
 * default RESULT_CANCELED.
 */
package com.quanevan.tyty.inst.activity;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SetFlowerActivity extends BaseActivity {

    private ColorFiltImageView closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_layout);
        initWindow();

    }

    /**
     * Copies the display's width and height into the window attributes, so the layout fills the
     * screen. The title image and both sets of listeners are set up after that.
     */
    private void initWindow() {
        Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取窗口当前的参数值
        p.height = d.getHeight();
        p.width = d.getWidth();
        getWindow().setAttributes(p);
        setImageSkinById(R.id.comment_title_imgv, R.drawable.ls_like_icon);
        initCloseButton();
        bindFlowerOptions();
    }

    private void initCloseButton() {
        closeButton = (ColorFiltImageView) findViewById(R.id.close_comment);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                self.finish();
            }
        });
    }

    private void bindFlowerOptions() {
        TextView veryGoodTv = (TextView) findViewById(R.id.very_good_15_flower);
        TextView veryGoodTv2 = (TextView) findViewById(R.id.good_10_flower);
        TextView veryGoodTv3 = (TextView) findViewById(R.id.good_5_flower);

        // The same format string is filled with 15, 10 and 5, one per row.
        veryGoodTv.setText(String.format(SkinFacade.getSkinString(R.string.description_duo_enq_s), 15));
        veryGoodTv2.setText(String.format(SkinFacade.getSkinString(R.string.description_duo_enq_s), 10));
        veryGoodTv3.setText(String.format(SkinFacade.getSkinString(R.string.description_duo_enq_s), 5));

        final LinearLayout veryGoodLayout = ((LinearLayout) findViewById(R.id.very_good));
        final LinearLayout veryGoodLayout2 = ((LinearLayout) findViewById(R.id.good));
        final LinearLayout veryGoodLayout3 = ((LinearLayout) findViewById(R.id.not_bad));

        final TextView veryGood = (TextView) findViewById(R.id.very_good_tv);
        final TextView veryGood2 = (TextView) findViewById(R.id.good_tv);
        final TextView veryGood3 = (TextView) findViewById(R.id.not_bad_tv);

        veryGood.setText(SkinFacade.getSkinString(R.string.description_fcbdyg));
        veryGood2.setText(SkinFacade.getSkinString(R.string.description_hhjy));
        veryGood3.setText(SkinFacade.getSkinString(R.string.description_hjxnl));

        // Applies the typeface to every view inside each row layout.
        ViewUtils.applyTypefaceRecursive(this, veryGoodLayout);
        ViewUtils.applyTypefaceRecursive(this, veryGoodLayout2);
        ViewUtils.applyTypefaceRecursive(this, veryGoodLayout3);
        // Each row sets a different result code before finishing; the caller tells the choices
        // apart only by these codes.
        veryGoodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(192);
                self.finish();
            }
        });

        veryGoodLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(193);
                self.finish();
            }
        });

        veryGoodLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(194);
                self.finish();
            }
        });
    }

}
