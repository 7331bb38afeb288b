/*
 * Shows base_contener_layout in a fullscreen window with a container, a title image and a close
 * button, then sizes the window to the display's pixel width and height. The close button finishes
 * the activity with a slide-in-left / slide-out-right transition.
 */
package com.quanevan.tyty.inst.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;

public class BaseContainerActivity extends BaseActivity {


    private RelativeLayout containerLayout;
    public ImageView titleImageView;
    /**
     * Applied as the title image background in onCreate only when it differs from -1.
     */
    private int titleBackgroundRes = -1;
    public ColorFiltImageView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.base_contener_layout);

        containerLayout = (RelativeLayout) findViewById(R.id.container);
        titleImageView = (ImageView) findViewById(R.id.titleImageView);
        closeButton = (ColorFiltImageView) findViewById(R.id.close_btn);
        // Finishes the activity and replaces the default exit transition with the slide
        // animations.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseContainerActivity.this.finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        if (titleBackgroundRes != -1) {
            titleImageView.setBackgroundResource(titleBackgroundRes);
        }

        fitWindowToScreen();
    }

    /**
     * Reads the default display's metrics and writes its full pixel width and height into the
     * window's layout params.
     */
    private void fitWindowToScreen() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        params.width = metrics.widthPixels;
        params.height = metrics.heightPixels;
        getWindow().setAttributes(params);
    }

}
