/*
 * Shows a level gate as an image with an index label, built by inflating word_gate_item into
 * itself. Callers set the image through the skin library, set the label text, and attach a click
 * listener, which goes on the image and not on the whole item.
 */
package com.quanevan.tyty.inst.ui.word.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class LevelItem extends RelativeLayout {

    private static final String TAG = LevelItem.class.getSimpleName();
    private TextView indexText;
    private ImageView gateImage;


    public LevelItem(Context context) {
        this(context, null);
    }

    public LevelItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        // Attaching the views to this layout makes them its children, so the findViewById calls
        // below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.word_gate_item, this, true);

        // The listener does nothing, but setting it makes the container clickable, so taps on the
        // container stop there instead of reaching views behind it.
        findViewById(R.id.gate_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        gateImage = (ImageView) findViewById(R.id.gate_imgv);
        indexText = (TextView) findViewById(R.id.gate_index_tv);
    }

    public void setImageResource(int resId) {
        SkinFacade.setImageViewSrc(gateImage, resId);
    }

    public void setGateClickListener(OnClickListener listener) {
        gateImage.setOnClickListener(listener);
    }

    public void setText(String text) {
        indexText.setText(text);
    }
}
