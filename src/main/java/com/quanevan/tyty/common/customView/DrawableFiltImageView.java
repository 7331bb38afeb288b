/*
 * Swaps in a pressed-state drawable while a finger is down and puts the saved drawable back on
 * release or cancel. If no pressed drawable was set, a press calls ViewUtils.grayOutView instead.
 * setActionDownDrawable picks between these two paths, so it has to be called before a touch
 * starts.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quanevan.tyty.common.tools.ViewUtils;

public class DrawableFiltImageView extends ColorFiltImageView {

    private Drawable savedBackground;
    private Drawable actionDownDrawable;

    public DrawableFiltImageView(Context context) {
        super(context);
    }

    public DrawableFiltImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableFiltImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A non-clickable view returns false on ACTION_DOWN, so Android sends it no further events
        // for that gesture and none of the swapping below runs.
        if (!isClickable()) return false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (actionDownDrawable != null) {
                    // The current drawable is saved only on this path. Release restores it only
                    // when savedBackground is non-null, so a view that has only ever been grayed
                    // out gets nothing restored here.
                    savedBackground = ViewUtils.getImageOrBackground(this);
                    ViewUtils.setImageOrBackground(this, actionDownDrawable);
                } else {
                    ViewUtils.grayOutView(this);
                }
            }
            break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The parent handling runs only for up and cancel, after the pressed look is
                // shown, and before the saved drawable is put back.
                super.onTouchEvent(event);
                if (savedBackground != null) {
                    ViewUtils.setImageOrBackground(this, savedBackground);
                }
            }
            break;
        }

        // Returning true consumes every event while the view is clickable, including moves, which
        // have no case of their own.
        return true;
    }

    public void setActionDownDrawable(Drawable actionDownDrawable) {
        this.actionDownDrawable = actionDownDrawable;
    }
}
