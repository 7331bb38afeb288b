/*
 * A popup with a seven-column grid of whiteboard function entries, backed by
 * WhiteBoardFunctionAdapter and styled for one of two modes. The constructor stores the entries,
 * click listener and mode, then initView inflates the content, picks the background and padding
 * for the mode, and attaches the grid and adapter. Callers change the highlighted entry through
 * updateItemState. They open the popup with one of three show methods, each of which computes its
 * position from the anchor's coordinates.
 */
package com.quanevan.tyty.inst.customView;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.adapter.WhiteBoardFunctionAdapter;
import com.quanevan.tyty.inst.model.WhiteBoardFunctionEntity;

import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

public class WhiteBoardFunctionSpinnerStyle2 extends PopupWindow {

    private List<WhiteBoardFunctionEntity> entities;

    private WhiteBoardFunctionAdapter adapter;

    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    private View contentView;
    private Activity activity;

    /**
     * The constructor always overwrites this; the four-argument constructor passes live.
     */
    private eStyle style = eStyle.live;
    private boolean enabled = true;

    private WhiteBoardFunctionAdapter.OnFunctionClickListener itemListener;

    /**
     * Same as the full constructor, with the live style.
     */
    public WhiteBoardFunctionSpinnerStyle2(Activity activity, List<WhiteBoardFunctionEntity> entities, WhiteBoardFunctionAdapter.OnFunctionClickListener listener, boolean enabled) {
        this(activity, entities, listener, enabled, eStyle.live);
    }

    public WhiteBoardFunctionSpinnerStyle2(Activity activity, List<WhiteBoardFunctionEntity> data, WhiteBoardFunctionAdapter.OnFunctionClickListener listener, boolean enabled, eStyle style) {
        // Uses the popup constructor that takes null attributes and a style resource.
        super(activity, null, R.style.common_dialog_style);
        this.activity = activity;
        this.entities = data;
        this.itemListener = listener;
        this.enabled = enabled;
        this.style = style;
        initView();
    }

    public enum eStyle {
        live,
        couse
    }

    private void initView() {

        // Inflated without a parent, so the width and height are set to wrap content explicitly
        // just below.
        contentView = activity.getLayoutInflater().inflate(R.layout.layout_popup_white_board_func,null);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // The transparent background, together with the focusable and outside-touchable flags set
        // at the end, lets a tap outside close the popup.
        setBackgroundDrawable(new ColorDrawable(SkinFacade.getSkinColorId(R.color.transparent)));
        recyclerView = (RecyclerView) contentView.findViewById(R.id.white_board_func_listview);

        // couse mode uses a framed background and horizontal padding of 26 AutoUtils percent-width
        // units; the other mode uses the brush background with no padding.
        if (style == eStyle.couse) {

               recyclerView.setBackground(SkinFacade.getSkinDrawable(R.drawable.bg_whiteboard_function));

            int x = AutoUtils.getPercentWidthSize(26);

            recyclerView.setPadding(x, 0, x, 0);

        }else {
            SkinFacade.setViewBackground(recyclerView, R.drawable.ls_live_ele_brush);
        }

        // Seven columns, so 10 entries fill one row of 7 and then a row of 3.
        layoutManager = new GridLayoutManager(activity,7);

        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives the style so that its cells can differ by mode.
        adapter = new WhiteBoardFunctionAdapter(entities,itemListener,style);

        recyclerView.setAdapter(adapter);

        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void updateItemState(int mainSelectedIndex, int subSelectedIndex) {
        if (adapter != null) {
            // The selection is passed on, then the whole list is rebound so every cell redraws its
            // state.
            adapter.setSelectedIndex(mainSelectedIndex, subSelectedIndex);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns -1 when there is no adapter; otherwise it returns the adapter's answer.
     */
    public int getPositionOf(int mainSelectedIndex) {
        if (adapter != null) {
            return adapter.getSelectedIndex(mainSelectedIndex);
        }

        return -1;
    }

    public void showBelow(View anchor) {
        // Builds the content if it is missing; both constructors call initView, so normally it
        // already exists.
        if (contentView == null) {
            initView();
        }

        int[] src = new int[2];
        anchor.getLocationInWindow(src);
        // The left edge is placed getPopupWidth() to the left of the anchor's left edge in window
        // coordinates, with the top level with the anchor's top. So the popup ends at the anchor's
        // left edge when its real width equals that value.
        showAtLocation(anchor,Gravity.NO_GRAVITY,(src[0] - getPopupWidth()),src[1]);
    }

    public void showAboveAnchor(View anchor) {

        if (contentView == null) {
            initView();
        }

        int[] a = new int[2];
        anchor.getLocationOnScreen(a);

        int h = AutoUtils.getPercentHeightSize(58);
        int y = AutoUtils.getPercentHeightSize(10);
        // Uses screen coordinates with the root content view as the parent. y is the anchor top
        // minus 58 and then 10 percent-height units; if those come to 58px and 10px, an anchor top
        // of 600 gives 532.
        showAtLocation(getRootContent(),Gravity.NO_GRAVITY,a[0],a[1]-h-y);
    }

    public void showAtRight(View anchor){
        if(contentView==null)
            initView();

        int[] src = new int[2];
        anchor.getLocationInWindow(src);
        // x is the anchor's right edge plus scaleX(10), and y is the anchor's top moved up by
        // scaleY(5).
        showAtLocation(anchor,Gravity.NO_GRAVITY,
                src[0]+anchor.getWidth() + AppGlobals.runtimeConfig.screenLayout.scaleX(10),
                (src[1] - AppGlobals.runtimeConfig.screenLayout.scaleY(5)));

    }

    public int getPopupWidth() {
        // A fixed design width of 282, scaled to the screen, rather than the measured width of the
        // content.
        return AppGlobals.runtimeConfig.screenLayout.scaleX(282);
    }

    public View getRootContent(){
        // The first child of the activity's content frame, which is the root of the layout set
        // through setContentView; it needs that layout to be in place.
        return ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static class ViewHolder extends ViewHolderBase {
        protected ViewHolder() {
            super(0, null);
        }
    }
}
