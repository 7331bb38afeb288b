/*
 * Both share overloads open SelectMyClassActivity with a listener creator from
 * SelectGroupShareContent under "kActivityLisstenerCreator". They differ only in which creator
 * arguments are filled and which are null.
 */
package com.quanevan.tyty.inst.activity.starter;

import android.content.Context;
import android.content.Intent;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eShareGroupType;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.ui.activitystarter.ShareStarter;
import com.quanevan.tyty.inst.ui.select.group.SelectGroupShareContent;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;

import java.util.List;

public class ShareClassStarter implements ShareStarter {

    @Override
    public void share(Context context, eContentType contentType, String contentId, String contentName, eAgcType agcType, eShareGroupType empType) {
        Intent intent = new Intent(context, SelectMyClassActivity.class);
        // Single-item form: content id, name and AGC type are given, while book type and the share
        // list are null.
        intent.putExtra("kActivityLisstenerCreator", SelectGroupShareContent.newCreator(contentType, null, contentId, contentName, null, agcType, empType));
        context.startActivity(intent);
    }

    @Override
    public void share(Context context, eContentType contentType, eBookType bookType, List<ShareParamter> shareContents, eShareGroupType empType) {
        Intent intent = new Intent(context, SelectMyClassActivity.class);
        // Batch form: book type and the list of share parameters are given, while content id, name
        // and AGC type are null.
        intent.putExtra("kActivityLisstenerCreator", SelectGroupShareContent.newCreator(contentType, bookType, null, null, shareContents, null, empType));
        context.startActivity(intent);
    }
}
