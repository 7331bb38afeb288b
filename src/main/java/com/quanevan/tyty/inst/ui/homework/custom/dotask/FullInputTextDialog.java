/*
 * Shows a full-screen text entry with a live preview label and a row of color swatches. The
 * confirmed text, color and title are passed to PhotoMixHelper.addPhotoMix together with the input
 * container and a caller-supplied callback. setInitialText and setMaxLines are read in onCreate,
 * and the title and callback are read on confirm, so all of them must be set beforehand. Initial
 * text can be plain, or a JSON object whose text field is used. If the soft keyboard is open,
 * confirming first hides it and waits two seconds behind a loading indicator before handing off.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ActivityDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import org.json.JSONObject;

import solid.ren.skinlibrary.apply.SkinFacade;

public class FullInputTextDialog extends ActivityDialog {
    private TextView previewText;
    private EditText inputEdit;
    private PositionText position;
    private int textColor;
    private String initialText;
    private AutoLinearLayout inputContainer;
    /**
     * Palette offered by the swatch row, in display order; the entry at index 1 is drawn with a
     * grey outline by createCircleDrawable.
     */
    public static final String[] COLORS = new String[]{
            "#555555", "#FFFFFF", "#FF1D11", "#F9F704", "#20DA1D", "#1B9BFF", "#9204F8", "#FC00FF"
    };
    private PhotoMixHelper.PhotoMixCallback resultListener;
    private boolean dirty = false;
    /**
     * 0 means no line limit and no text watcher.
     */
    private int maxLines = 0;
    private String title;
    public void setTitle(String title) {
        this.title = title;
    }
    public FullInputTextDialog(BaseActivity activity) {
        super(activity, R.style.common_dialog_style);
    }

    /**
     * Any parse failure, including non-JSON text, falls back to using the string as is; for JSON,
     * the text field of the parsed PositionText is shown. Must run before onCreate, which fills
     * the editor and preselects a swatch from these values.
     */
    public void setInitialText(String initialText, int textColor) {
        try {
            new JSONObject(initialText);
            position = new Gson().fromJson(initialText, PositionText.class);
            this.initialText = position.text;
            this.textColor = textColor;
        } catch (Exception e) {
            this.initialText = initialText;
            this.textColor = textColor;
        }
    }

    public void setResultListener(PhotoMixHelper.PhotoMixCallback resultListener) {
        this.resultListener = resultListener;
    }


    /**
     * The applied 1664x936 has the same ratio as the 1280x720 passed in, since 1664/1280 = 936/720
     * = 1.3.
     */
    private void resizeInputContainer(int designWidth, int designHeight) {
        int w = inputContainer.getWidth();
        int h = inputContainer.getHeight();
        int width;
        // the fitted width is computed but not applied; the container always gets a fixed size
        try {
            // Compares the height the full width would need at the design ratio with the available
            // height. A zero designWidth or designHeight throws ArithmeticException, which the
            // empty catch absorbs.
            if ((w * designHeight) / designWidth > h) {
                width = (designWidth * h) / designHeight;
            }
        } catch (Exception e) {
        }
        RelativeLayout.LayoutParams inputLayoutParams = new RelativeLayout.LayoutParams(1664, 936);
        inputContainer.setLayoutParams(inputLayoutParams);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_full_input_text);
        ViewUtils.setDialogMatchParent(this);
        inputEdit = findViewById(R.id.input_text_tv);
        inputEdit.setHint(SkinFacade.getSkinString(R.string.description_qsrms));
        inputContainer = findViewById(R.id.full_input_input_container);
        previewText = findViewById(R.id.full_input_pic_edit);


        // color picker.
        buildColorPicker();

        findViewById(R.id.full_input_header_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullInputTextDialog.this.dismiss();
            }
        });


        ((ColorFiltButton) findViewById(R.id.full_input_header_right_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                // When the keyboard is attached to the editor, it is hidden first and the confirm
                // is delayed 2000 ms on the main handler with a loading indicator shown; otherwise
                // confirmInput runs at once.
                if (imm != null && imm.isActive(inputEdit)) {
                    // loading.
                    getBaseActivity().showLoadingImmediately();
                    imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                    AppGlobals.runtimeConfig.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // after 2s confirm and hide the loading.
                            confirmInput();
                            // dismissLoading follows confirmInput in the same posted run, so the
                            // indicator stays up until addPhotoMix has been called.
                            getBaseActivity().dismissLoading();
                        }
                    }, 2000);
                } else {
                    confirmInput();
                }
            }
        });

        // The line limit and its watcher are installed only when setMaxLines gave a positive value
        // before onCreate.
        if (maxLines > 0) {
            inputEdit.setMaxLines(maxLines);
            inputEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if (inputEdit.getLineCount() > maxLines) {
                        // When an edit pushes the text past maxLines, the inserted characters are
                        // removed again: pasting two characters at index 5 deletes 5 to 7 and puts
                        // the cursor back at 5. Insertions at index 0 and pure deletions (count 0)
                        // are left alone.
                        if (count > 0 && start > 0) {
                            String cuttedString = s.toString();
                            StringBuilder builder = new StringBuilder(cuttedString);
                            builder.delete(start, count + start);
                            // setText re-enters this watcher with start 0, which the start > 0
                            // check ignores, so the removal does not repeat.
                            inputEdit.setText(builder);
                            inputEdit.setSelection(start);
                        }
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                    {
                        // Mirrors the editor into the preview label on every change.
                        previewText.setText(s.toString());
                    }
                }
            });
        }

        // Runs after the watcher is attached, so with a line limit the preview also shows the
        // initial text.
        if (!TextUtils.isEmpty(initialText)) {
            inputEdit.setText(initialText);
        }

        // Posted so resizeInputContainer runs after the first layout pass.
        inputContainer.post(new Runnable() {
            @Override
            public void run() {
                resizeInputContainer(1280, 720);

            }
        });


    }

    private void confirmInput() {
        // Empty or missing text is refused with a toast and nothing is sent.
        if (inputEdit.getText() != null && !TextUtils.isEmpty(inputEdit.getText().toString())) {

            // title is null here if setTitle was never called; textColor is whatever swatch was
            // last chosen or the initial color.
            PhotoMixHelper.addPhotoMix(inputContainer, title, inputEdit.getText() + "", textColor, resultListener);
        } else {
            ToastUtils.makeToast(this.getBaseActivity(), SkinFacade.getSkinString(R.string.message_tst_text_description_can_not_be_empty), Toast.LENGTH_SHORT).show();
        }
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void buildColorPicker() {
        final LinearLayout container = findView(R.id.full_input_header_content);
        container.setClipChildren(false);
        // Each cell gets weight 1 out of a sum equal to the palette size, so the eight cells share
        // the row width equally.
        container.setWeightSum(COLORS.length);


        for (int i = 0; i < COLORS.length; i++) {


            final LinearLayout linearLayout = new LinearLayout(getBaseActivity());

            linearLayout.setClipChildren(false);
            linearLayout.setGravity(Gravity.CENTER);
            final ImageView imgv = new ImageView(getBaseActivity());
            final int color = Color.parseColor(COLORS[i]);

            // Preselects by coloring the editor and preview when the initial textColor equals this
            // entry; a color outside the palette leaves both at their layout defaults.
            if (textColor == color) {
                inputEdit.setTextColor(color);
                previewText.setTextColor(color);
            }

            imgv.setImageDrawable(createCircleDrawable(color));

            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            int swatchSize = AppGlobals.runtimeConfig.screenLayout.scaleX(45);
            imgv.setLayoutParams(new LinearLayout.LayoutParams(swatchSize, swatchSize));

            linearLayout.addView(imgv);

            container.addView(linearLayout);

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a cell sets textColor, which confirmInput later sends, and recolors
                    // both the editor and the preview.
                    inputEdit.setTextColor(textColor = color);
                    previewText.setTextColor(textColor = color);

                    // Walks every cell and resets the swatch scale of all but the tapped one to 1,
                    // relying on each cell holding its ImageView as child 0.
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
        // Radius is scaleX(25), so the drawable's intrinsic size is twice that, drawn inside a
        // swatch view of scaleX(45).
        int radius = AppGlobals.runtimeConfig.screenLayout.scaleX(25);
        float[] r = {radius, radius, radius, radius, radius, radius, radius, radius};
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        drawable.setSize(radius * 2, radius * 2);
        // The palette entry at index 1 gets a fixed grey outline; every other swatch is outlined
        // in its own color.
        if (color == Color.parseColor(COLORS[1])) {
            drawable.setStroke(AppGlobals.runtimeConfig.screenLayout.scaleX(3), Color.parseColor("#c7c7c7"));
        } else {
            drawable.setStroke(AppGlobals.runtimeConfig.screenLayout.scaleX(3), color);
        }
        drawable.setCornerRadii(r);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
