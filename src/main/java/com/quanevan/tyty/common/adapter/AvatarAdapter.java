/*
 * Presents a list of users to the shared item adapter in avatar layout. Each user becomes a
 * TextInfo only when an item is requested.
 */
package com.quanevan.tyty.common.adapter;

import android.app.Activity;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.model.TextInfo;
import com.quanevan.tyty.common.ui.UserNameHelper;

import java.util.ArrayList;

public class AvatarAdapter extends BaseItemAdapter {

    ArrayList<SUser> users;

    public AvatarAdapter(Activity activity, ArrayList<SUser> users) {
        super(activity, AdapterType.Avatar);
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        // Built fresh on every call from the users list, so changing the returned object never
        // changes the list.
        TextInfo item = new TextInfo();
        SUser user = users.get(i);
        item.label = user.photourl;
        item.content = UserNameHelper.getDisplayName(user);
        item.url = user.hxUsername;
        return item;
    }
}
