/*
 * A rank board that sets the inherited timeScope to month in bindViews. FriendRankView can replace
 * that scope later with setTimeScope before reloading.
 */
package com.quanevan.tyty.inst.ui.friends.users;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eRankType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.tyty.inst.ui.group.rank.RankBaseView;

public class FriendMonthRankView extends RankBaseView {

    public FriendMonthRankView(BaseActivity activity, eFrom from, String crowdId, eCrowdScope crowdScope, eRankType rankType) {
        super(activity, from, crowdId, crowdScope, rankType);
    }

    @Override
    protected void bindViews() {
        timeScope = eTimeScope.month;
    }

    @Override
    public void initViews() {
        super.initViews();
    }
}
