/*
 * Shows a tab menu over a frame that holds at most one page: the chat history, which is added and
 * selected only when the session can chat. Otherwise the menu and the frame stay empty.
 */
package com.quanevan.tyty.inst.ui.friends;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.TabManager;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageHandle;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenu;

import java.util.ArrayList;
import solid.ren.skinlibrary.apply.SkinFacade;

@Deprecated
public class FriendMessageFragment extends LayoutSubview {
    private TabManager tabFrame;

    private ArrayList<MessageHandle> pages = new ArrayList<>();

    private ChatMessageFragment chatFragment;

    TabMenu tabMenu;
    /**
     * Both titles are resolved through SkinFacade when the instance is created, not each time a
     * tab is added.
     */
    String[] titles = {SkinFacade.getSkinString(R.string.title_j_liu), SkinFacade.getSkinString(R.string.title_hyqq)};

    public FriendMessageFragment(BaseActivity activity) {
        super(activity, R.layout.fragment_friends_message);
    }

    @Override
    protected void initViews() {
        tabMenu = (TabMenu) findView(R.id.tabmenu_friend_message);

        tabFrame = new TabManager((ViewGroup) findView(R.id.friends_message_frame));

        if(AppGlobals.userSession.canChat())
        {
            // The menu button returned here is handed to tabFrame, which ties it to the chat page.
            View btnTab = tabMenu.addTab(titles[0]);
            chatFragment = new ChatMessageFragment(getActivity());
            tabFrame.addTabWithBackgrounds(btnTab, -1, -1, chatFragment);

            // Selection happens inside the canChat branch because index 0 exists only after the
            // chat tab has been added.
            tabFrame.selectTab(0);
        }
    }
}
