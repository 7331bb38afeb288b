/*
 * Presents shares to the shared item adapter in grid layout. On request, each share becomes a
 * TextInfo with the snapshot URL as label, the sharer's display name as subtitle and the share
 * title as content.
 */
package com.quanevan.tyty.common.adapter;

import android.app.Activity;

import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.model.TextInfo;
import com.quanevan.tyty.common.ui.UserNameHelper;

import java.util.ArrayList;

public class ShareGridAdapter extends BaseItemAdapter {

    ArrayList<SShare> shares;

    public ShareGridAdapter(Activity activity, ArrayList<SShare> shares) {
        super(activity, AdapterType.Grid);
        this.shares = shares;
    }

    @Override
    public int getCount() {
        return shares.size();
    }

    @Override
    public Object getItem(int i) {
        TextInfo item = new TextInfo();
        SShare share = shares.get(i);


        item.label = share.snapshotUrl;
        item.subtitle = UserNameHelper.getDisplayName(share.user);
        item.content = share.title;
        return item;
    }
}
