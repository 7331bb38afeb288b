/*
 * Builds a centered, configurable dialog on top of BaseDialog with a title, body text, an optional
 * custom view, a row of buttons and a close icon, each styled from a TextConfig. The Builder
 * collects settings, and build() pushes them into a new CommonDialog before calling create(),
 * which is when BaseDialog sizes the window from the width and height ratios. TextConfig holds
 * shared text styling, ButtonInfo changes its defaults for buttons, and Margins uses
 * Integer.MIN_VALUE to mean keep the current value.
 */
package com.sylanix.lib.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sylanix.library.R;
import com.sylanix.lib_common.utils.display.DensityUtils;
import com.sylanix.lib_common.utils.font.FontUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 通用dialog
 */
public class CommonDialog extends BaseDialog {
    private FrameLayout topLayout;
    private ImageView closeButton;
    private View container;
    private TextView titleView;
    /**
     * Named apart from BaseDialog's contentView, which holds the inflated root rather than the
     * body text.
     */
    private TextView contentView2;
    private LinearLayout bottomContainer;

    /**
     * Defaults for a dialog built without the Builder: half the long side wide and 80% of the
     * short side high, by BaseDialog's sizing rules.
     */
    private float widthRatio = 0.5F;
    private float heightRatio = 0.8F;
    private int animationRes = R.style.dialogWindowAnim;


    public CommonDialog(Context context) {
        super(context, R.style.dialogStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.abc_reading_dialog_common_layout;
    }

    public void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
    }

    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
    }

    public void setAnimationRes(int animationRes) {
        this.animationRes = animationRes;
    }

    @Override
    public float getWidthRatio() {
        return widthRatio;
    }

    @Override
    public int getWindowAnimations() {
        return animationRes;
    }

    @Override
    public void initViews(View contentView) {
        // Called from the BaseDialog constructor, so only views are looked up here; this class's
        // ratio and animation fields have not been initialized yet at this point.
        topLayout = contentView.findViewById(R.id.abc_reading_ll_dialog_top);
        closeButton = contentView.findViewById(R.id.iv_dialog_top_cloesed);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        container = contentView.findViewById(R.id.ll_dialog_contanier);
        titleView = contentView.findViewById(R.id.tv_dialog_title);
        contentView2 = contentView.findViewById(R.id.tv_dialog_content);
        bottomContainer = contentView.findViewById(R.id.ll_dialog_bottom_container);
    }

    @Override
    public float getHeightRatio() {
        return heightRatio;
    }

    /**
     * A null view leaves the layout unchanged. Top and bottom margins go onto topLayout's own
     * params, which must be RelativeLayout params for the cast, while left, right, width and
     * height go onto the custom view's params.
     */
    public void addCustomView(View customView, Margins margins) {
        if (customView == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        if (margins != null) {
            RelativeLayout.LayoutParams allParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
            // Integer.MIN_VALUE means keep the current value; a Margins with only marginTop = 20
            // sets topLayout's top margin to 20 and leaves the custom view wrap-content and
            // centered with zero side margins.
            allParams.topMargin = margins.marginTop > Integer.MIN_VALUE ? margins.marginTop : allParams.topMargin;
            allParams.bottomMargin = margins.marginBottom > Integer.MIN_VALUE ? margins.marginBottom : allParams.bottomMargin;
            layoutParams.leftMargin = margins.marginLeft > Integer.MIN_VALUE ? margins.marginLeft : layoutParams.leftMargin;
            layoutParams.rightMargin = margins.marginRight > Integer.MIN_VALUE ? margins.marginRight : layoutParams.rightMargin;
            layoutParams.width = margins.width > Integer.MIN_VALUE ? margins.width : layoutParams.width;
            layoutParams.height = margins.height > Integer.MIN_VALUE ? margins.height : layoutParams.height;
        }
        topLayout.addView(customView, layoutParams);
    }

    /**
     * Buttons are added in the map's iteration order, which is insertion order for the Builder's
     * LinkedHashMap; an empty map hides the bottom row. Existing children of bottomContainer are
     * not removed, so a second call appends.
     */
    public void setButtons(Map<ButtonInfo, View.OnClickListener> buttons) {
        if (bottomContainer != null) {
            int length = buttons.size();
            Iterator<ButtonInfo> buttonInfoIterator = buttons.keySet().iterator();
            boolean isMultiButton = length > 1;
            while (buttonInfoIterator.hasNext()) {
                ButtonInfo buttonInfo = buttonInfoIterator.next();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView button = createButton(buttonInfo, buttons.get(buttonInfo), layoutParams);
                // With two or more buttons, each one except the last gets a 30-pixel right gap and
                // all share leftover width by weight 1; a single button keeps wrap-content width
                // and no margin.
                if (buttonInfoIterator.hasNext() && isMultiButton) {
                    layoutParams.rightMargin = 30;
                }
                if (isMultiButton) {
                    layoutParams.weight = 1.0F;
                }
                bottomContainer.addView(button, layoutParams);
            }
            if (buttons.isEmpty()) {
                bottomContainer.setVisibility(View.GONE);
            } else {
                bottomContainer.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * A button with empty text shows only backgroundRes2, and only when that is positive; a button
     * with text gets the full TextConfig styling, including backgroundRes, and is centered.
     */
    protected TextView createButton(ButtonInfo textConfig, View.OnClickListener onClickListener,
                                    LinearLayout.LayoutParams layoutParams) {
        TextView button = new TextView(getContext());
        if (TextUtils.isEmpty(textConfig.text)) {
            if (textConfig.backgroundRes2 > 0) {
                button.setBackgroundResource(textConfig.backgroundRes2);
            }
        } else {
            applyTextConfig(textConfig, button);
            button.setGravity(Gravity.CENTER);
        }
        button.setOnClickListener(onClickListener);
        return button;
    }

    /**
     * Each style applies only when set: resource ids and sizes must be positive and fontName
     * non-empty. Text size is in dp.
     */
    private void applyTextConfig(TextConfig textConfig, TextView textView) {
        textView.setText(textConfig.text);
        // Clickable spans in a SpannableString respond only when LinkMovementMethod is set.
        if (textConfig.text instanceof SpannableString) {
            textView.setMovementMethod(new LinkMovementMethod());
        }
        if (textConfig.backgroundRes > 0) {
            textView.setBackgroundResource(textConfig.backgroundRes);
        }
        if (textConfig.textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textConfig.textSize);
        }
        if (textConfig.textColorRes > 0) {
            textView.setTextColor(ContextCompat.getColor(getContext(), textConfig.textColorRes));
        }
        if (!TextUtils.isEmpty(textConfig.fontName)) {
            FontUtils.applyTypeface(textView, textConfig.fontName);
        }
        // Keeps the current extra spacing and changes only the multiplier, e.g. 1.2 for body text
        // and 1.0 for buttons.
        if (textConfig.lineSpacingMultiplier > 0) {
            textView.setLineSpacing(textView.getLineSpacingExtra(), textConfig.lineSpacingMultiplier);
        }

        // A value of -1 means unlimited lines: the text gets 30dp of bottom padding and scrolls
        // instead, and since this runs after the link step, the scrolling movement method takes
        // the place of LinkMovementMethod.
        if (textConfig.maxLines != -1) {
            textView.setMaxLines(textConfig.maxLines);
        } else {
            textView.getLayoutParams();
            textView.setPadding(0, 0, 0, DensityUtils.dp2px(getContext(),30));
            textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
    }

    /**
     * A null config hides the title; otherwise it is shown and styled.
     */
    public void setTitle(TextConfig title) {
        if (titleView != null) {
            if (title == null) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                applyTextConfig(title, titleView);
            }
        }
    }

    public void setContent(TextConfig content) {
        if (contentView2 != null) {
            if (content == null) {
                contentView2.setVisibility(View.GONE);
            } else {
                contentView2.setVisibility(View.VISIBLE);
                applyTextConfig(content, contentView2);
            }
        }
    }

    public void setContainerBackground(int containerBackground) {
        container.setBackgroundResource(containerBackground);
    }

    /**
     * Private, but the nested Builder can call it, and it is the only caller.
     */
    private void setCloseVisible(boolean closeVisible) {
        closeButton.setVisibility(closeVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * Collects settings through chained setters and applies them in build(). Settings with no
     * setter keep their defaults: the title stays null and so hidden, canceledOnTouchOutside
     * false, cancelable true and animationRes 0.
     */
    public static class Builder extends com.sylanix.lib.widget.BaseDialog.BaseBuilder {
        private float widthRatio = 0.5F;
        private float heightRatio = 0.8F;
        private TextConfig titleConfig, contentConfig;
        private int containerBackground;
        private Map<ButtonInfo, View.OnClickListener> buttons = new LinkedHashMap<>();
        /**
         * Only cancelable starts true; closeVisible starts false, so the close icon stays hidden
         * unless requested.
         */
        private boolean canceledOnTouchOutside, cancelable = true, closeVisible;
        private View customView;
        private Margins margins;
        private int animationRes;

        public Builder setWidthRatio(float widthRatio) {
            this.widthRatio = widthRatio;
            return this;
        }

        public Builder setHeightRatio(float heightRatio) {
            this.heightRatio = heightRatio;
            return this;
        }

        public Builder setContent(String text) {
            this.contentConfig = new TextConfig(text);
            return this;
        }

        public Builder setContent(TextConfig config) {
            this.contentConfig = config;
            return this;
        }

        public Builder setContainerBackground(int containerBackground) {
            this.containerBackground = containerBackground;
            return this;
        }

        public Builder setCustomView(View customView, Margins margins) {
            this.customView = customView;
            this.margins = margins;
            return this;
        }

        public Builder setCloseVisible(boolean closeVisible) {
            this.closeVisible = closeVisible;
            return this;
        }

        public Builder addButton(ButtonInfo key, View.OnClickListener onClickListener) {
            // ButtonInfo does not override equals or hashCode, so keys compare by identity: two
            // ButtonInfo objects with the same text both appear, and adding the same object again
            // only replaces its listener and keeps its position.
            buttons.put(key, onClickListener);
            return this;
        }

        /**
         * Ratios, content and views are set before create(), because create() is where BaseDialog
         * reads the ratios and attaches the content view to the window.
         */
        public com.sylanix.lib.widget.BaseDialog build(Context context) {
            CommonDialog dialog = new CommonDialog(context);
            dialog.setWidthRatio(widthRatio);
            dialog.setHeightRatio(heightRatio);
            dialog.setContent(contentConfig);
            dialog.setTitle(titleConfig);
            dialog.setContainerBackground(containerBackground);
            dialog.addCustomView(customView, margins);
            dialog.setCloseVisible(closeVisible);
            dialog.setButtons(buttons);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // A zero animation resource replaces the dialog's default animation, and BaseDialog
            // then skips setWindowAnimations.
            dialog.setAnimationRes(animationRes);
            dialog.setCancelable(cancelable);
            dialog.create();
            return dialog;
        }
    }

    /**
     * Default text styling is 15dp, a color resource, a named font, 1.2 line spacing and at most 3
     * lines. Set maxLines to -1 for scrolling text, or set a field to 0 or empty to skip that
     * style.
     */
    public static class TextConfig {
        public CharSequence text;
        public int backgroundRes;
        public int textColorRes = R.color.clr_953821;
        public int textSize = 15;
        public String fontName = "fzruisyjw_zhun";
        public float lineSpacingMultiplier = 1.2f;
        public int maxLines = 3;

        public TextConfig(CharSequence text) {
            this.text = text;
        }
    }

    /**
     * Button defaults override TextConfig with 18dp text, another color resource, a button
     * background and 1.0 line spacing, while maxLines stays 3. backgroundRes2 is used only when
     * the text is empty.
     */
    public static class ButtonInfo extends TextConfig {
        public int backgroundRes2;

        public ButtonInfo(CharSequence charSequence) {
            super(charSequence);
            textSize = 18;
            textColorRes = R.color.clr_fef7ee;
            backgroundRes = R.drawable.abc_reading_ic_ui_button;
            lineSpacingMultiplier = 1.0f;
        }
    }

    /**
     * Integer.MIN_VALUE marks a field as unset, so any other value, including negative margins or
     * MATCH_PARENT, is applied.
     */
    public static class Margins {
        public int marginLeft = Integer.MIN_VALUE, marginTop = Integer.MIN_VALUE, marginRight = Integer.MIN_VALUE, marginBottom = Integer.MIN_VALUE;
        public int width = Integer.MIN_VALUE, height = Integer.MIN_VALUE;
    }
}
