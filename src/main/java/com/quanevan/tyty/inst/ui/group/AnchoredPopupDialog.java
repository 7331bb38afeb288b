/*
 * Places a given content view at a fixed window position and size inside a full-screen dialog, and
 * closes the dialog when a touch is released outside that rectangle. The constructor only stores
 * the position and size; onCreate applies them once the view is attached, and onTouchEvent reads
 * the same values to hit-test touches.
 */
package com.quanevan.tyty.inst.ui.group;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ActivityDialog;
import com.quanevan.tyty.common.ui.ViewUtils;

public class AnchoredPopupDialog extends ActivityDialog {

    private View contentView;
    private int width;
    private int height;

    public AnchoredPopupDialog(BaseActivity context, View contentView, int x, int y, int popupWidth, int popupHeight) {
        super(context);
        this.contentView = contentView;
        location[0] = x;
        location[1] = y;
        width = popupWidth;
        height = popupHeight;
    }

    private int[] location = new int[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinCancelable(true);
        setContentView(contentView);
        ViewUtils.setDialogMatchParent(this);


        contentView.setX(location[0]);
        contentView.setY(location[1]);

        // The cast assumes the dialog's content parent is a FrameLayout, and the params exist only
        // because setContentView has already attached the view.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        params.width = width;
        params.height = height;
        contentView.setLayoutParams(params);
        setCanceledOnTouchOutside(true);
    }


    /**
     * 触屏监听
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        Log.i(getClass().getSimpleName(),
                "--x-->" + x + "--y-->" + y + "--location0-->" + location[0] + "--location1-->" + location[1] + "--width-->" + width + "--mHeight-->" + height);
        // Inside means strictly between the edges, e.g. x 100 and width 227 accept raw x from 101
        // to 326; a touch exactly on an edge counts as outside.
        boolean flag = x > location[0] && y > location[1] && x < (location[0] + width) && y < (location[1] + height);

        // Only a finger lift outside dismisses; down and move events, and any touch inside, go on
        // to the default handling.
        if (event.getAction() == MotionEvent.ACTION_UP && !flag) {
            dismiss();
            return true;
        }

        return super.onTouchEvent(event);
    }
}
