/*
 * Shows base_contener_layout in a fullscreen window sized to the default display, with a close
 * button that finishes the activity using the default transition. Unlike BaseContainerActivity, it
 * sizes the window before looking up its views and has no title background option.
 */
package com.quanevan.tyty.inst.activity;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;

public class BaseContainerFragmentActivity extends BaseActivity {


    private RelativeLayout containerLayout;
    private ImageView titleImageView;
    public ColorFiltImageView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.base_contener_layout);

        // Sizing runs right after setContentView, before any view lookups.
        fitWindowToScreen();

        containerLayout = (RelativeLayout) findViewById(R.id.container);
        titleImageView = (ImageView) findViewById(R.id.titleImageView);
        closeButton = (ColorFiltImageView) findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseContainerFragmentActivity.this.finish();
            }
        });

    }

    /**
     * Copies the default display's width and height into the window's layout params and applies
     * them.
     */
    private void fitWindowToScreen() {
        // 获取屏幕的宽和高
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = display.getHeight();
        lp.width = display.getWidth();
        // 设置窗口的大小
        getWindow().setAttributes(lp);
    }

}
