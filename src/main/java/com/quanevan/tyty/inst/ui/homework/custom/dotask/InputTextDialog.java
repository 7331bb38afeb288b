/*
 * Shows a compact dialog for typing a text description and choosing its color from a row of
 * swatches, and returns the result through OnTextConfirmListener. setInitialText accepts plain
 * text or a JSON object parsed into PositionText. In the JSON case the parsed object is kept and
 * its text replaced on confirm, so the listener receives that object's toString() rather than the
 * bare text. The selected swatch is shown at 1.5 times its size, and the others are reset on each
 * tap.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;

import org.json.JSONObject;

import solid.ren.skinlibrary.apply.SkinFacade;

public class InputTextDialog extends CommonDialog {
    private String text;
    private int textColor;
    /**
     * Non-null only when the initial text parsed as JSON; decides which form onConfirm receives.
     */
    private PositionText position;
    private EditText inputEdit;
    public static final String[] COLORS = new String[]{
            "#555555", "#FFFFFF", "#FF1D11", "#F9F704", "#20DA1D", "#1B9BFF", "#9204F8", "#FC00FF"
    };
    private boolean dirty = false;
    private int maxLines = 0;

    public InputTextDialog(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * Call before show: onCreate fills the editor from text and preselects the swatch matching
     * textColor.
     */
    public void setInitialText(String text, int textColor) {
        try {
            new JSONObject(text);
            position = new Gson().fromJson(text, PositionText.class);
            this.text = position.text;
            this.textColor = textColor;
        } catch (Exception e) {
            this.text = text;
            this.textColor = textColor;
        }
    }

    public interface OnTextConfirmListener {
        void onConfirm(String text, int color);
    }

    private OnTextConfirmListener resultListener;

    public void setResultListener(OnTextConfirmListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById below reads views from this inflated layout, so it must come first.
        inflateContent(R.layout.dialog_input_text);
        setCloseVisible(false);
        setTitle(SkinFacade.getSkinString(R.string.title_wzms));
        inputEdit = findViewById(R.id.input_text_tv);
        inputEdit.setHint(SkinFacade.getSkinString(R.string.description_qsrms));

        // color picker.
        buildColorPicker();

        setLeftButton(SkinFacade.getSkinString(R.string.button_q_xiao), R.color.ls_new_style_left_button_color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputTextDialog.this.dismiss();
            }
        });
        setRightButton(SkinFacade.getSkinString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is rejected with a toast; resultListener has to be set before the
                // user confirms.
                if (inputEdit.getText() != null && !TextUtils.isEmpty(inputEdit.getText().toString())) {
                    if (position == null) {
                        resultListener.onConfirm(inputEdit.getText() + "", textColor);
                    } else {
                        position.text = inputEdit.getText() + "";
                        // For JSON input, the parsed object carries the edited text and is sent in
                        // its toString() form. The dialog stays open either way, leaving dismissal
                        // to the listener.
                        resultListener.onConfirm(position.toString(), textColor);
                    }
                } else {
                    ToastUtils.makeToast(InputTextDialog.this.getBaseActivity(), SkinFacade.getSkinString(R.string.message_tst_text_description_can_not_be_empty), Toast.LENGTH_SHORT).show();

                }
            }
        });
        getLeftButton().setTextColor(SkinFacade.getSkinColorId(R.color.ls_new_style_left_button_color));
        if (maxLines > 0) {
            inputEdit.setMaxLines(maxLines);
            inputEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if (inputEdit.getLineCount() > maxLines) {
                        // Removes the characters just inserted once the text exceeds maxLines,
                        // e.g. three characters typed at index 10 delete 10 to 13; setText
                        // re-enters with start 0 and is ignored.
                        if (count > 0 && start > 0) {
                            String cuttedString = s.toString();
                            StringBuilder builder = new StringBuilder(cuttedString);
                            builder.delete(start, count + start);
                            inputEdit.setText(builder);
                            inputEdit.setSelection(start);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        // Runs after the watcher is attached, so any line limit also covers the initial text.
        if (!TextUtils.isEmpty(text)) {
            inputEdit.setText(text);
        }
    }

    private void buildColorPicker() {
        final LinearLayout container = findView(R.id.input_text_color_container);
        container.setClipChildren(false);
        // Eight equal-weight cells share the row.
        container.setWeightSum(COLORS.length);


        for (int i = 0; i < COLORS.length; i++) {


            final LinearLayout linearLayout = new LinearLayout(getBaseActivity());

            linearLayout.setClipChildren(false);
            linearLayout.setGravity(Gravity.CENTER);
            final ImageView imgv = new ImageView(getBaseActivity());
            final int color = Color.parseColor(COLORS[i]);

            // The swatch matching the initial color starts enlarged to 1.5 times and colors the
            // editor; if none matches, none is enlarged.
            if (textColor == color) {
                imgv.setScaleX(1.5f);
                imgv.setScaleY(1.5f);
                inputEdit.setTextColor(color);
            }

            imgv.setImageDrawable(createCircleDrawable(color));

            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            int swatchSize = AppGlobals.runtimeConfig.screenLayout.scaleX(30);
            imgv.setLayoutParams(new LinearLayout.LayoutParams(swatchSize, swatchSize));

            linearLayout.addView(imgv);

            container.addView(linearLayout);

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the color that onConfirm will report and enlarges this swatch.
                    inputEdit.setTextColor(textColor = color);
                    imgv.setScaleX(1.5f);
                    imgv.setScaleY(1.5f);

                    // Every other swatch is reset to scale 1, identified by comparing each cell's
                    // first child with this cell's ImageView.
                    for (int i = 0; i < container.getChildCount(); i++) {
                        ViewGroup child = (ViewGroup) container.getChildAt(i);

                        if (!child.getChildAt(0).equals(imgv)) {
                            child.getChildAt(0).setScaleX(1f);
                            child.getChildAt(0).setScaleY(1f);
                        }
                    }

                }
            });
        }
    }

    private Drawable createCircleDrawable(int color) {
        // The drawable's intrinsic size is twice scaleX(25), while the swatch view is scaleX(30)
        // square; every swatch gets the same grey outline.
        int radius = AppGlobals.runtimeConfig.screenLayout.scaleX(25);
        float[] r = {radius, radius, radius, radius, radius, radius, radius, radius};
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        drawable.setSize(radius * 2, radius * 2);
        drawable.setStroke(AppGlobals.runtimeConfig.screenLayout.scaleX(3), Color.parseColor("#c7c7c7"));
        drawable.setCornerRadii(r);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
