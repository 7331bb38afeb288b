/*
 * Receives each successfully loaded ranking page from RankListController.
 */
package com.quanevan.tyty.inst.ui.group.rank;

import com.quanevan.service.social.model.UserRankingResponse;

public interface RankResponseListener {
    void onRankingResponse(UserRankingResponse response);
}
