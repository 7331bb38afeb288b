/*
 * A spinner-like view that inflates a layout holding a text label and an arrow image, then offers
 * setters for the label's text and size and the arrow's direction or visibility.
 */
package com.quanevan.tyty.common.customView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.ui.ViewUtils;
import solid.ren.skinlibrary.utils.SkinResourcesUtils;

@SuppressLint("AppCompatCustomView")
public class CustomSpinner extends LinearLayout {

    private ImageView arrowImage;
    private TextView spinnerText;

    public CustomSpinner(Context context) {
        this(context, null);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors funnel here, so the child views are inflated and looked up before any
     * setter can run.
     */
    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated children to this LinearLayout, which the
        // two lookups below rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.spinner_with_arrow, this);
        spinnerText = (TextView) findViewById(R.id.spinner_text);
        arrowImage = (ImageView) findViewById(R.id.spinner_arrow);
    }

    public String getText() {
        return spinnerText.getText().toString();
    }

    public void setArrowHidden(boolean hidden) {
        // GONE rather than INVISIBLE, so a hidden arrow also gives up its layout space.
        arrowImage.setVisibility(hidden ? GONE : VISIBLE);
    }

    public void setArrowUp(boolean up) {
        // True selects the up drawable and false the down one.
        arrowImage.setImageResource(up ? R.drawable.ls_arrows_up : R.drawable.ls_arrows_down);
    }

    public void setText(int id) {
        // string resource is applied through the skin library
        SkinResourcesUtils.setText(spinnerText, id);
    }

    public void setText(String text) {
        spinnerText.setText(text);
    }

    /**
     * The level is passed unchanged to ViewUtils, together with the label's own context.
     */
    public void setTextSize(int text_size_level) {
        ViewUtils.setTextSizeFromResource(spinnerText.getContext(), spinnerText, text_size_level);
    }
}
