/*
 * Opens SelectUserActivity to pick users for sharing a list of items, with a
 * SelectUserToShareMedia creator that carries the book type, the items and the shareMaterial2Book
 * flag.
 */
package com.quanevan.tyty.inst.activity.starter;

import android.content.Context;
import android.content.Intent;

import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.ui.activitystarter.BookShareStarter;
import com.quanevan.tyty.inst.ui.select.user.SelectUserActivity;
import com.quanevan.tyty.inst.ui.select.user.SelectUserToShareMedia;

import java.util.List;

public class ShareUserStarter implements BookShareStarter {

    @Override
    public void share(Context context, List<ShareParamter> shareContents, eBookType bookType, boolean isAgc, boolean keepExisted, boolean shareMaterial2Book) {
        Intent intent = new Intent(context, SelectUserActivity.class);
        // isAgc is sent as kShowFriend and keepExisted as kShowTeacher, unchanged.
        intent.putExtra("kShowFriend", isAgc);
        intent.putExtra("kShowTeacher", keepExisted);
        intent.putExtra("kActivityLisstenerCreator", SelectUserToShareMedia.create3(null, null, bookType, shareContents, shareMaterial2Book));
        context.startActivity(intent);
    }


}
