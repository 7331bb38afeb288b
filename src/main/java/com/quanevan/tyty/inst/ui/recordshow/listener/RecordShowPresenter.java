/*
 * Loads story shares filtered by crowd scope, scope id and a time scope chosen from a tab index.
 * The constructor fixes the crowd scope and scope id and sets an initial time scope. setListType
 * can replace that time scope at any time. loadShares converts the stored scope into a service
 * scope plus a date key, requests one page, and hands the receiver either the shares or a
 * ServiceResult built from the failure.
 */
package com.quanevan.tyty.inst.ui.recordshow.listener;

import com.quanevan.service.common.Services;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.tools.DateTimeUtils;

public class RecordShowPresenter implements iRecordShowDelegate {

    /**
     * Set only by the constructor and sent unchanged with every request, like scopeId.
     */
    private eCrowdScope crowdScope;
    /**
     * May hold lastmonth or lastWeek. loadShares never sends those to the service directly.
     */
    private eTimeScope timeScope;
    private String scopeId;

    public RecordShowPresenter(eCrowdScope crowdScope, eTimeScope timeScope, String scopeId) {
        this.crowdScope = crowdScope;
        this.timeScope = timeScope;
        this.scopeId = scopeId;
    }

    @Override
    public void setListType(int tabIndex) {
        // Indexes 0 to 6 are accepted: 3 and 5 both map to week, and 4 and 6 both map to lastWeek.
        // Any other index throws.
        switch (tabIndex) {
            case 0:
                timeScope = eTimeScope.all;
                break;
            case 1:
                timeScope = eTimeScope.month;
                break;
            case 2:
                timeScope = eTimeScope.lastmonth;
                break;
            case 3:
            case 5:
                timeScope = eTimeScope.week;
                break;
            case 4:
            case 6:
                timeScope = eTimeScope.lastWeek;
                break;
            default:
                throw new IllegalArgumentException("录音秀没有这个数据类型的列表");
        }
    }

    @Override
    public void loadShares(int pageIndex, int orderBy, final ArrayReceiver<SShare> callback) {

        // Remapping a local copy leaves the stored timeScope unchanged, so repeated calls for the
        // next page still see lastmonth or lastWeek.
        eTimeScope loadTimeScope = timeScope;
        // Today's date in dayFormatter's format is the key for all, month and week.
        String clientKey = DateTimeUtils.dayFormatter.formatNow();
        // last month / last week are requested as month / week with their own period key
        if (timeScope == eTimeScope.lastmonth) {
            loadTimeScope = eTimeScope.month;
            clientKey = DateTimeUtils.dayFormatter.firstDayOfLastMonth();
        } else if (timeScope == eTimeScope.lastWeek) {
            loadTimeScope = eTimeScope.week;
            clientKey = DateTimeUtils.dayFormatter.dateOneWeekAgo();
        }
        // The media type is always all. Page index and ordering pass straight through from the
        // caller.
        Services.shareService.getStoryShares(com.quanevan.service.social.model.eQueryMeidaType.all, crowdScope, loadTimeScope, scopeId, clientKey, pageIndex, orderBy, new ResponseCallback<SharesResponse>() {
            @Override
            public void onFinish(SharesResponse sharesResponse, Exception e) {
                // A true result from handleResultInActivity means success: the shares go out with
                // a null error. On failure, a ServiceResult from the response is preferred over
                // one from the exception.
                if (ErrorToaster.handleResultInActivity(sharesResponse, e, "获取作品")) {
                    callback.receiveArray(sharesResponse.shares, null);
                } else if (sharesResponse != null) {
                    callback.receiveArray(null, new ServiceResult(sharesResponse));
                } else {
                    callback.receiveArray(null, new ServiceResult(e));
                }
            }
        });
    }

    @Override
    public String[] getTabTitles() {
        // Five titles, in the same order as tab indexes 0 to 4 of setListType.
        String[] res = new String[5];
        res[0] = "总榜";
        res[1] = "本月";
        res[2] = "上月";
        res[3] = "本周";
        res[4] = "上周";
        return res;
    }

}
