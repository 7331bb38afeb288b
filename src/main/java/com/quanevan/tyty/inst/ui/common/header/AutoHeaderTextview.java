/*
 * A text view that auto-fits its text and, on each draw, first passes the current text, its
 * measured size and text size to a HeaderDrawer, then lets the parent class draw the text itself.
 */
package com.quanevan.tyty.inst.ui.common.header;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;

import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

@Deprecated
public class AutoHeaderTextview extends AutofitTextView {

    private HeaderDrawer renderer;

    public AutoHeaderTextview(Context context) {
        this(context, null);
    }

    public AutoHeaderTextview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoHeaderTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        renderer = new HeaderDrawer(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Centering, skin color and typeface are reapplied on every draw, so values set from
        // outside are replaced before painting.
        setGravity(Gravity.CENTER);
        setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_black));
        setTypeface(ViewUtils.getTypeface(getContext()));

        CharSequence text = getText();
        if (text != null) {
            renderer.draw(canvas, getText().toString(), getMeasuredWidth(), getMeasuredHeight(), getTextSize());
        }

        // Runs after the renderer, so the normal text is painted above whatever the renderer drew.
        super.onDraw(canvas);
    }
}
