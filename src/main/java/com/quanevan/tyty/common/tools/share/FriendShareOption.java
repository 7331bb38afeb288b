/*
 * Offers sharing to friends by passing a list of share items, the book type and three boolean
 * flags to sessionHelper.shareUserStarter. The single-item constructor wraps its item in a new
 * list and leaves bookType null. The list constructor keeps the caller's list as given.
 */
package com.quanevan.tyty.common.tools.share;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards to sessionHelper.shareUserStarter. Without a handler or without items, nothing
 * happens.
 */
public class FriendShareOption implements ShareProvider
{
    private String title;
    private eBookType bookType;
    private List<ShareParamter> shareItems;
    private boolean optionOne;
    private boolean optionTwo;
    private boolean optionThree;

    public FriendShareOption(String title,ShareParamter shareItem,boolean optionOne,boolean optionTwo,boolean optionThree)
    {
        this.title =title;
        // The item is added even when it is null, so the list then has size 1 and doShare still
        // forwards it.
        this.shareItems = new ArrayList<>();
        this.shareItems.add(shareItem);
        this.optionOne=optionOne;
        this.optionTwo=optionTwo;
        this.optionThree=optionThree;
    }


    /**
     * The caller's list is kept by reference, so changes made to it later show up in doShare.
     */
    public FriendShareOption(String title, eBookType bookType, List<ShareParamter> shareItems, boolean optionOne, boolean optionTwo, boolean optionThree) {
        this.title = title;
        this.shareItems = shareItems;
        this.optionOne = optionOne;
        this.optionTwo = optionTwo;
        this.bookType = bookType;
        this.optionThree = optionThree;
    }

    @Override
    public String getLabel() {
        return title;
    }

    @Override
    public int getShareType() {
        return R.drawable.ls_friend_icon;
    }

    @Override
    public void doShare(BaseActivity activity) {
        // Nothing is sent, and nothing is shown, when the starter is unset or the list is null or
        // empty.
        if(AppGlobals.sessionHelper.shareUserStarter!=null){
            if(shareItems!=null&&shareItems.size()>0) {
                AppGlobals.sessionHelper.shareUserStarter.share(activity,shareItems,bookType,optionOne,optionTwo,optionThree);
            }
        }

    }

}
