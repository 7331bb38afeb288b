/*
 * Wraps one full-size TextView and, on each layout, shortens text that runs past the text view's
 * max lines so its last shown line ends in an ellipsis and a theme-coloured label. setText stores
 * the raw string, and applyEllipsis measures the laid-out lines against that string to build the
 * shortened version. The check reads the text view's Layout and width, so it works only once the
 * text view has been laid out.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class TextMoreView extends RelativeLayout {

    private final String TAG = "TextMoreView";
    private TextView textView;
    private int textSizePx;
    /**
     * Label appended after the ellipsis, read from the skin strings when the view is created.
     */
    private final String moreText = SkinFacade.getSkinString(R.string.button_g_duo);
    private String text;

    private boolean showMore = true;



    public TextMoreView(Context context) {
        this(context, null);
    }

    public TextMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        createTextView();
    }

    private void createTextView() {
        textView = new TextView(getContext());

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        textView.setLayoutParams(layoutParams);

        addView(textView);
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * color is a colour resource id resolved through the skin; sizeRes is converted to pixels and
     * applied as an exact pixel size.
     */
    public void setTextAttrs(int color, int sizeRes) {
        textView.setTextColor(SkinFacade.getSkinColorId(color));

        textSizePx = ViewUtils.getResourceSizePx(getContext(), sizeRes);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
    }

    @Override
    public void setGravity(int gravity) {
        textView.setGravity(gravity);
    }

    public void setMaxLines(int sizeInLines) {
        textView.setMaxLines(sizeInLines);
    }

    public void setText(String text) {
        // Keeps the full string, because later layout passes index into it even while a shortened
        // span is displayed.
        this.text = text;

        textView.setText(text);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        applyEllipsis();
    }

    public boolean isShowMore() {
        return showMore;
    }

    /**
     * With false, text longer than max lines is left as laid out.
     */
    public void setmIsShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    private void applyEllipsis() {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // 如果设置了最大行数，并且内容行大于设置的最大行数
        if (this.getLineCount() > textView.getMaxLines()
                && showMore
                )

        {
            String dotText = buildEllipsizedText();

            final SpannableString spanText = new SpannableString(dotText);

            // Only the label at the end gets this styling; the span's onClick does nothing.
            spanText.setSpan(new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);

                    ds.setColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));    //设置文字颜色
                    ds.setUnderlineText(false);    //去掉下划线
                    ds.clearShadowLayer();
                }

                @Override
                public void onClick(View widget) {
                }
            }, dotText.length() - moreText.length(), dotText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(spanText);
        }
    }

    private String buildEllipsizedText() {
        int start = textView.getMaxLines() - 2;

        String lineText = text.substring(0, textView.getLayout().getLineStart(start + 1));

        int len = text.length();

        int i = lineText.length();

        String append = "";

        // Grow the tail one character at a time while it still fits together with the ellipsis and the more label
        while (i < len)
        {
            String tmpAppend = text.substring(lineText.length() , ++i);

            String test = String.format("%s%s%s" , tmpAppend , "...", moreText);

            float measuredWidth = textView.getPaint().measureText(test, 0, test.length());

            // The limit is the text view's width minus its horizontal padding; on the first
            // failure the previous tail is kept, so if not even one character fits, the tail stays
            // empty.
            if (measuredWidth >= textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight())
                break;
            else
            {
                append = tmpAppend;
            }
        }


        StringBuilder stringBuilder = new StringBuilder();
        // Rebuilds the same prefix line by line from the layout, then appends the tail, the
        // ellipsis and the label.
        for (int j = 0; j < textView.getMaxLines() - 1; j++) {
            stringBuilder.append(getLineText(j));
        }
        stringBuilder.append(append);
        String dotText2 = stringBuilder.append("...").append(moreText).toString();

        return dotText2;
    }

    private int getLineCount() {
        return textView.getLayout().getLineCount();
    }

    private String getLineText(int index) {
        Layout layout = textView.getLayout();

        int start = layout.getLineStart(index);

        int end = layout.getLineEnd(index);

        String line1 = text.substring(start, end);

        return line1 + "";
    }

    /**
     * Plays the click sound before forwarding; with a null listener taps do nothing and no sound
     * plays. The listener is set on this container, not on the inner text view.
     */
    public void setOnclick(final OnClickListener listener){

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    AppGlobals.uiManager.playClick();
                    listener.onClick(v);
                }
            }
        });
    }

}
