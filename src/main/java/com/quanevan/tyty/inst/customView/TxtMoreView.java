/*
 * Shows text in a borderless EditText that fills this layout. When the text runs past the line
 * limit, it rewrites the text so the last visible line ends with "..." and a themed "more" label.
 * Each layout pass calls applyEllipsis, which reads line breaks from the EditText's current
 * Layout, so the truncation depends on the measured width and the max line count. setText stores
 * the raw text that line offsets are cut from. Taps on the content go to the listener given
 * through setmListener or setOnClickListener.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.TextUtil;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

public class TxtMoreView extends RelativeLayout {

    /**
     * The label appended after "..."; its length also decides where the clickable span starts.
     */
    private final String moreText = SkinFacade.getSkinString(R.string.button_watch_full_content);

    private boolean expanded;

    private EditText contentEdit;

    /**
     * The raw text is kept apart from the EditText's content, which may be replaced by the
     * truncated span text.
     */
    private String text;

    private boolean underlined;

    private OnMoreClickListener moreListener;

    public void setmListener(OnMoreClickListener listener) {

        this.moreListener = listener;

        // Replaces any listener set through setOnClickListener. It plays the click sound first,
        // then notifies the listener if there is one.
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppGlobals.uiManager.playClick();
                if (listener != null) {
                    listener.onMoreClick();
                }
            }
        });
    }

    public TxtMoreView(Context context) {
        this(context, null);
    }

    public TxtMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TxtMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Built in code rather than inflated; the background is removed so it looks like plain
        // text.
        contentEdit = new EditText(getContext());
        contentEdit.setBackground(null);

        LayoutParams layoutParams = new AutoRelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        layoutParams.alignWithParent = true;
        contentEdit.setGravity(Gravity.LEFT);
        contentEdit.setPadding(5,0,0,0);
        contentEdit.setLayoutParams(layoutParams);
        addView(contentEdit);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Runs after the children are laid out, so the EditText's Layout and width are ready for
        // measuring.
        applyEllipsis();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {

        // A null listener is ignored, so an existing one is not cleared. The listener goes to the
        // EditText because it fills this view and takes the taps.
        if(l != null)
            contentEdit.setOnClickListener(l);
    }

    public void setTextAttrs(int colorRes, int size_id) {
        contentEdit.setTextColor(SkinFacade.getSkinColorId(colorRes));
        contentEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePxCompat(getContext(), size_id));
    }

    @Override
    public void setGravity(int gravity) {
        // Overridden to align the text inside the EditText rather than the children of this
        // RelativeLayout.
        contentEdit.setGravity(gravity);
    }

    public void setMaxLines(int maxLines) {
        contentEdit.setMaxLines(maxLines);
    }

    /**
     * Truncation does not happen here; it is applied in the next layout pass through
     * applyEllipsis.
     */
    public void setText(String text) {
        this.text = text;
        contentEdit.setText(text);
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    private int getLineCount(){
        // Works only after the EditText has been laid out, because before that it has no Layout.
        return contentEdit.getLayout().getLineCount();
    }

    private void applyEllipsis() {

        // There is nothing to truncate for null or empty text.
        if ( TextUtils.isEmpty(text)) {
            return;
        }
        // Truncates only when the wrapped line count exceeds the limit: 5 lines with maxLines 3
        // are truncated, while 3 lines are left as they are.
        if(getLineCount()> contentEdit.getMaxLines()){
            this.expanded = true;

            String ellipsizedStr = buildEllipsizedText();
            SpannableString spannableString = new SpannableString(ellipsizedStr);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);

                    // The label is drawn in the theme color, underlined only when
                    // setUnderlined(true) was called, and without a shadow.
                    ds.setColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
                    ds.setUnderlineText(underlined);
                    ds.clearShadowLayer();
                }
            };

            // Covers only the trailing moreText. For a
            // 50-char result and a 4-char moreText the span runs 46 to 50.
            spannableString.setSpan(clickableSpan, ellipsizedStr.length() - moreText.length(), ellipsizedStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            contentEdit.setText(spannableString);
        }


    }

    private String buildEllipsizedText(){

        String lastLineText = getLineText(contentEdit.getMaxLines()-1);
        String str;
        if(lastLineText==null)
            str = "";
        else
            str = TextUtil.normalize(lastLineText);
        int i = 0;
        String ellipsizedStr = "";
        // keep the longest prefix of the last line that still fits together with "..." and the more text
        while(i < str.length()){
            String candidate = str.substring(0, ++i);
            String s1 = String.format("%s%s%s", candidate, "...", moreText);
            // The width available is the EditText width minus both paddings minus 2px. The loop
            // stops at the first candidate that reaches it and keeps the one before: if
            // "abcd...more" fits but "abcde...more" does not, "abcd" is kept. If even one
            // character does not fit, the kept prefix stays empty and only "..." plus the label
            // follow.
            if(contentEdit.getPaint().measureText(s1, 0, s1.length()) >= contentEdit.getWidth() - contentEdit.getPaddingLeft() - contentEdit.getPaddingRight() - 2){
                break;
            }
            ellipsizedStr = candidate;
        }

        StringBuilder builder = new StringBuilder();
        int k = 0;
        while(k < contentEdit.getMaxLines()-1){
            builder.append(getLineText(k++));
        }
        builder.append(ellipsizedStr).append("...").append(moreText);

        return builder.toString();
    }

    private String getLineText(int lineNum) {
        // The offsets come from the EditText's current Layout but are cut from the raw text field,
        // so the two must hold the same characters when this runs.
        Layout layout = contentEdit.getLayout();
        int start = layout.getLineStart(lineNum);
        int end = layout.getLineEnd(lineNum);
        String text = "";
        text += this.text.substring(start,end);
        return text;
    }

    public interface OnMoreClickListener {
        void onMoreClick();
    }

}
