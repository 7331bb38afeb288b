/*
 * Inflates a signup input row into this LinearLayout and exposes its edit text's hint, text, hint
 * color and focus, plus a required marker whose visibility can be switched; each constructor
 * chains to the three-argument one, which does the inflation.
 */
package com.quanevan.tyty.inst.ui.start;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ReqireEditText extends LinearLayout {
    private View requireFlag;
    /**
     * Package-private, so other classes in this package can reach the inner EditText directly.
     */
    EditText editText;

    public ReqireEditText(Context context) {
        this(context, null);
    }

    public ReqireEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReqireEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflates with this view as root, so the row's children attach here before the lookups
        // below.
        LayoutInflater.from(getContext()).inflate(R.layout.item_signup_input, this);
        requireFlag = findViewById(R.id.item_signup_require_flag_imgv);
        editText = (EditText) findViewById(R.id.item_signup_et);
    }

    public void setReqired(boolean required) {
        // GONE removes the marker's space from the row, rather than only hiding it.
        requireFlag.setVisibility(required ? View.VISIBLE : View.GONE);
    }

    public void setHint(String hint){
        editText.setHint(hint);
    }

    public void setHint(int textId){
        editText.setHint(SkinFacade.getSkinString(textId));
    }

    public void setHint(int textId, boolean reqired){
        // Sets the marker first, then the hint from a skin string.
        setReqired(reqired);
        setHint(textId);
    }

    @Override
    public void clearFocus() {
        // Clears focus on the inner edit text only; the LinearLayout's own clearFocus is not
        // called.
        editText.clearFocus();
    }

    public String getText() {
        // Returns "" instead of null when the edit text has no text object.
        return editText.getText() != null ? editText.getText().toString() : "";
    }

    public void setHintColor(int colorId){
        editText.setHintTextColor(SkinFacade.getSkinColorId(colorId));
    }
}
