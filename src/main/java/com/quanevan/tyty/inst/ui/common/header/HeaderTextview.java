/*
 * A single-line title text view that sets its size, end ellipsis and skin color once at
 * construction.
 */
package com.quanevan.tyty.inst.ui.common.header;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

@Deprecated
public class HeaderTextview extends AppCompatTextView {

    private boolean customStyle;

    public HeaderTextview(Context context) {
        this(context, null);
    }

    public HeaderTextview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMaxLines(1);
        // Only TextView's default START|TOP gravity is replaced, so a gravity given in XML or a
        // style is kept.
        if (getGravity() == (Gravity.START | Gravity.TOP)) {
            setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }

        // The size comes from the text_top_title_font resource and is applied as raw pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getContext(), R.dimen.text_top_title_font));
        setEllipsize(TextUtils.TruncateAt.END);
        setTextColor(SkinFacade.getSkinColorId(R.color.tab_top_title_color_selected));
    }

    public void setIsCustomStyle(boolean customStyle) {
        this.customStyle = customStyle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
