/*
 * Picks a story ranking from a tab index and loads public story shares for it page by page.
 * setListType stores the ranking in a field, and each later loadShares call sends that ranking to
 * the share service. The result goes to the receiver either as a shares list or as a ServiceResult
 * describing the failure.
 */
package com.quanevan.tyty.inst.ui.recordshow.listener;

import com.quanevan.service.common.Services;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.ShareService;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.ArrayReceiver;

public class AllRecordShowPresenter implements iRecordShowDelegate {

    /**
     * Null until setListType first runs. After that it is read by every loadShares request.
     */
    private ShareService.EStoryType storyType;

    @Override
    public void setListType(int tabIndex) {
        // Indexes 0 to 4 are accepted: 1 and 3 both give monthHottest, and 2 and 4 both give
        // weekHottest. Any other value, including a negative one, throws.
        switch (tabIndex) {
            case 0:
                storyType = ShareService.EStoryType.hottest;
                break;
            case 1:
            case 3:
                storyType = ShareService.EStoryType.monthHottest;
                break;
            case 2:
            case 4:
                storyType = ShareService.EStoryType.weekHottest;
                break;
            default:
                throw new IllegalArgumentException("全国作品没有该类型数据列表");
        }
    }

    @Override
    public void loadShares(int pageIndex, int orderBy, final ArrayReceiver<SShare> callback) {
        Services.shareService.getPublicStoryShares(pageIndex, orderBy, storyType, false, new ResponseCallback<SharesResponse>() {
            @Override
            public void onFinish(SharesResponse sharesResponse, Exception e) {
                // When handleResultInActivity returns true, the shares go out with a null error.
                // Otherwise the failure is built from the response if one arrived, else from the
                // exception.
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

        // Three titles, matching tab indexes 0, 1 and 2 of setListType in order.
        String[] res = new String[3];
        res[0] = "总榜";
        res[1] = "本月";
        res[2] = "本周";
        return res;
    }

}
