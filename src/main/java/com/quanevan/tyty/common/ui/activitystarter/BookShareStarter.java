/*
 * Contract for sharing a list of share parameters for one book type, with three flags selecting
 * extra content to add.
 */
package com.quanevan.tyty.common.ui.activitystarter;

import android.content.Context;

import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.tools.share.ShareParamter;

import java.util.List;

public interface BookShareStarter {

    void share(Context context, List<ShareParamter> paramterList, eBookType bookType, boolean addAllCreative, boolean addAllLove, boolean addAllDub);
}
