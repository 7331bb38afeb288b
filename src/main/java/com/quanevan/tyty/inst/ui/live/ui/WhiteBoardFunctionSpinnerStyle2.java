/*
 * Shows the whiteboard functions in a popup laid out as a 21-span grid, backed by
 * WhiteBoardFunctionAdapter with the caller's items and click listener. The constructor inflates
 * and sets up the popup right away, and its width comes from the scaled screen layout. Selection
 * calls are forwarded to the adapter and followed by a redraw. The popup is placed either above
 * the anchor's parent, aligned to its left or right edge, or just to the right of the anchor.
 */
package com.quanevan.tyty.inst.ui.live.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.model.WhiteBoardFunctionEntity;

import java.util.List;
import solid.ren.skinlibrary.apply.SkinHelper;

public class WhiteBoardFunctionSpinnerStyle2 extends PopupWindow {

    private Activity activity;
    private List<WhiteBoardFunctionEntity> items;
    private WhiteBoardFunctionAdapter.OnFunctionClickListener listener;

    private WhiteBoardFunctionAdapter adapter;
    private GridLayoutManager layoutManager;

    private RecyclerView recyclerView;
    private View rootView;

    // config
    private boolean cancelable = true;

    public WhiteBoardFunctionSpinnerStyle2(Activity ac, List<WhiteBoardFunctionEntity> functionItems, WhiteBoardFunctionAdapter.OnFunctionClickListener click, boolean cancelable) {
        super(ac, null, R.style.common_dialog_style);
        activity = ac;
        items = functionItems;
        listener = click;
        this.cancelable = cancelable;
        initViews();
    }
    private void initViews() {
        rootView = activity.getLayoutInflater().inflate(R.layout.live_layout_popup_white_board_func, null);
        setContentView(rootView);
        setWidth(getPopupWidth());
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A background set together with focusable and outside-touchable lets a tap outside the
        // popup dismiss it.
        this.setBackgroundDrawable(new ColorDrawable(SkinHelper.getSkinColorId(R.color.transparent)));
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        recyclerView = rootView.findViewById(R.id.white_board_func_listview);
        adapter = new WhiteBoardFunctionAdapter(items,listener);
        recyclerView.setAdapter(adapter);
        // 21 spans divide evenly by both 7 and 3. That gives rows of three 7-span cells and rows
        // of seven 3-span cells.
        layoutManager = new GridLayoutManager(activity, 21, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 0 to 2 take 7 spans each and fill one row. Position 3 takes the full
                // width as its own row. Every later position takes 3, so seven fit per row;
                // position 10, for example, gets 3.
                if (position < 3)
                    return 7;
                else if (position == 3)
                    return 21;
                else
                    return 3;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setSelected(int height, int selectTag)
    {
        if (adapter != null) {
            adapter.setSelected(height, selectTag);
            // The adapter's setSelected does not redraw, so the refresh here shows the new pressed
            // state.
            adapter.notifyDataSetChanged();
        }
    }

    public int getSelected(int type)
    {
        if (adapter != null) {
            return adapter.getSelected(type);
        } else {
            // Returns the same -1 the adapter gives for an unknown type.
            return -1;
        }
    }

    public static class ViewHolder extends ViewHolderBase {

        protected ViewHolder()
        {
            super(0,null);
        }
    }

    /**
     * Positions are taken from the anchor's parent in window coordinates. The popup's y is the
     * parent's top minus the anchor height minus a scaled 90. With leftAnchor the popup's left
     * edge lines up with the parent's left edge. Otherwise its right edge lines up with the
     * parent's right edge; for example, parent x 100, parent width 600 and popup width 540 give x
     * 160.
     */
    public void showAtAnchor(View anchor, boolean leftAnchor) {
        // The constructor already inflates the views, so this only runs when rootView has been
        // cleared.
        if (rootView == null) {
            initViews();
        }

        int[] location = new int[2];
        View parent = (View) anchor.getParent();
        parent.getLocationInWindow(location);
        if (leftAnchor)
            showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - anchor.getHeight() - AppGlobals.runtimeConfig.screenLayout.scaleY(90));
        else
            showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + parent.getWidth() - getWidth(), location[1] - anchor.getHeight() - AppGlobals.runtimeConfig.screenLayout.scaleY(90));
    }


    /**
     * The popup opens to the right of the anchor with a scaled gap of 13, its top level with the
     * anchor's top.
     */
    public void showBeside(View anchor) {
        if (rootView == null) {
            initViews();
        }

        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() + AppGlobals.runtimeConfig.screenLayout.scaleY(13), location[1]);
    }

    /**
     * The width scales with the screen layout. initViews applies it, and showAtAnchor reads it
     * back through getWidth for right alignment.
     */
    public int getPopupWidth() {
        return AppGlobals.runtimeConfig.screenLayout.scaleX(540);
    }

}
