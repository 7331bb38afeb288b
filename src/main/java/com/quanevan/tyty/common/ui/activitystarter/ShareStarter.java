/*
 * Contract for sharing content: one overload shares a single item described by content type,
 * title, id and type, and the other shares a list of share parameters for a book type. Both take a
 * share group type.
 */
package com.quanevan.tyty.common.ui.activitystarter;

import android.content.Context;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eShareGroupType;
import com.quanevan.tyty.common.tools.share.ShareParamter;

import java.util.List;

public interface ShareStarter {

    public void share(Context context, eContentType type, String title, String agcId, eAgcType agcType, eShareGroupType shareType);

    void share(Context context, eContentType contentType, eBookType bookType, List<ShareParamter> paramters, eShareGroupType shareType);
}
