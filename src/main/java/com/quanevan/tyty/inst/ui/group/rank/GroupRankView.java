/*
 * Group ranking subview that hands the group's id and the group crowd scope to RankFragment and
 * logs a ranking-list analytics event when it is constructed.
 */
package com.quanevan.tyty.inst.ui.group.rank;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.tyty.common.tools.UiStrings;

public class GroupRankView extends RankFragment {


    public GroupRankView(BaseActivity context, eFrom eFrom, SGroupInfo groupInfo, ActivityResultDispatcher activityResult) {
        super(context, eFrom, groupInfo.id, eCrowdScope.group);
        UmengEventLogger logger=UmengEventLogger.create(getActivity());
        logger.logEvent(UiStrings.rankingList);

    }
}
