/*
 * Shows a full-screen comment panel with a close button and three rating choices, each wired to
 * its own listener that receives this activity. onCreate sets the layout first and then calls
 * setupWindow. setupWindow sizes the window to the display and attaches the listeners, and its
 * view lookups need the content view already in place.
 */
package com.quanevan.tyty.common.activity;

import com.quanevan.common.UI.activity.BaseActivity;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.ColorFiltImageView;

public class CommetActivity extends BaseActivity {
    private ColorFiltImageView closeButton;

    /**
     * Sizes the window to the default display's width and height, then wires the buttons.
     */
    private void setupWindow() {
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = d.getHeight();
        params.width = d.getWidth();
        getWindow().setAttributes(params);
        initCloseButton();
        initRatingButtons();
    }



    private void initCloseButton() {
        closeButton = (ColorFiltImageView) findViewById(R.id.close_comment);

        closeButton.setOnClickListener(new CommentCloseListener(this));
    }

    /**
     * Each rating row gets its own listener class; the layouts are only looked up here, not
     * stored.
     */
    private void initRatingButtons() {
        LinearLayout veryGoodLayout = (LinearLayout) findViewById(R.id.very_good);
        LinearLayout goodLayout = (LinearLayout) findViewById(R.id.good);
        LinearLayout notBadLayout = (LinearLayout) findViewById(R.id.not_bad);

        veryGoodLayout.setOnClickListener(new VeryGoodClickListener(this));

        goodLayout.setOnClickListener(new GoodClickListener(this));

        notBadLayout.setOnClickListener(new NotBadClickListener(this));


    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_layout);
        setupWindow();
    }

}
