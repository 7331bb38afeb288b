/*
 * Builds a fixed-size panel with chat and hand-up controls and an online user list. The panel is
 * added straight into the activity's content view and shown or hidden by visibility instead of a
 * popup window. The constructor sizes it, finds its views and attaches it hidden. show, hide and
 * showAt then toggle it and move it to sit above an anchor view. Every hide calls the dismiss
 * listener, if one is set.
 */
package com.quanevan.tyty.inst.ui.live_v2.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 在线用户列表菜单，含聊天和举手控制按钮
 */
public class OnlineNumberMenu extends LinearLayout {
    private int menuHeight;
    public TextView chatableBtn;
    public TextView handUpBtn;
    public PullToRefreshListView usersList;
    private OnDismissListener dismissListener;
    private ViewGroup contentParent;

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }


    public OnlineNumberMenu(Activity context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.lite_onine_users_menu, this);
        int width = ViewUtils.getResourceDpCompat(context, R.dimen.living_menu_width);
        // The height is scaled by AutoUtils from a dimension resource, and showAt also uses it to
        // line the panel up with the anchor.
        menuHeight = AutoUtils.getPercentHeightSize(context.getResources().getDimensionPixelOffset(R.dimen.online_num_height));
        LayoutParams params = new LayoutParams(width, menuHeight);
        setLayoutParams(params);
        chatableBtn = (TextView) findViewById(R.id.lite_rtc_chatable_controller_btn);
        handUpBtn = (TextView) findViewById(R.id.lite_rtc_handup_able_controller_btn);
        usersList = (PullToRefreshListView) findViewById(R.id.lite_rtc_online_users_ptrlv);
        contentParent = (ViewGroup) context.findViewById(android.R.id.content);
        // The panel is attached and hidden as soon as it is built. The dismiss listener cannot be
        // set yet, so this first hide notifies no one.
        setAttachedParent(contentParent);
    }

    public void setAttachedParent(ViewGroup parent) {
        // Attaching only when there is no parent avoids adding the same view twice, which
        // ViewGroup.addView rejects.
        if (getParent() == null) {
            parent.addView(this);
        }
        // hide runs on every call, even when the view was already attached.
        hide();
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // Bringing the panel to the front makes it draw above the other children of the content
        // view.
        contentParent.bringChildToFront(OnlineNumberMenu.this);
    }

    public void hide() {
        setVisibility(View.GONE);
        // The listener fires on every hide, even if the panel was already hidden.
        if(dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public boolean isShowing() {
        // Both conditions are needed: a visible view that has been detached does not count as
        // showing.
        return getVisibility() == View.VISIBLE && getParent() != null;
    }

    public void setControlEnable(boolean noMember) {
        // Both controls appear only when the argument is true and are removed from the layout
        // otherwise.
        chatableBtn.setVisibility(noMember ? View.VISIBLE : View.GONE);
        handUpBtn.setVisibility(noMember ? View.VISIBLE : View.GONE);
    }

    public void showAt(View anchor) {
        int[] viewLocation = new int[2];
        anchor.getLocationInWindow(viewLocation);
        show();
        setX(viewLocation[0]);
        // The panel's bottom lines up with the anchor's bottom; for example, an anchor at y 800
        // with height 100 and a menuHeight of 600 gives y 300, so the panel ends at 900.
        setY(viewLocation[1] + anchor.getHeight() - menuHeight);
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
