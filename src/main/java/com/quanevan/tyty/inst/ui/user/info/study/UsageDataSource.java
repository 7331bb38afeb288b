/*
 * Supplies paged task usage records for one period to a list controller. It also names the period
 * for the page header. A single eQueryUsageParam drives three mappings: the title, the query
 * parameter sent to the server and the start date. Client-side periods become server periods with
 * a shifted start date: clientLastWeek is a week query from one week ago, and clientLastMonth is a
 * month query from the first day of last month. Any other value falls back to an all query from
 * today.
 */
package com.quanevan.tyty.inst.ui.user.info.study;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.UsageDetailsResponse;
import com.quanevan.service.social.model.eQueryUsageParam;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class UsageDataSource implements DataRequester<TaskUsageRecord> {

    /**
     * The period as chosen on the client; it is kept as given and translated on each request by
     * getQueryParam and getStartDate.
     */
    private eQueryUsageParam usageParam;

    private String userId;

    /**
     * Used only to get an activity for error toasts when a request fails.
     */
    private ActivityResultDispatcher activity;

    public UsageDataSource(ActivityResultDispatcher activity, String userId, eQueryUsageParam usageParam) {
        this.activity = activity;
        this.userId = userId;
        this.usageParam = usageParam;
    }

    /**
     * Maps each period to its label and puts that label into the title_type_xxqk_enq_s format. Any
     * value not listed, such as all, uses title_z_ji.
     */
    public String getTitle() {
        String title;
        switch (usageParam) {
            case day:
                title = SkinFacade.getSkinString(R.string.description_j_ri);
                break;
            case week:
                title = SkinFacade.getSkinString(R.string.description_b_zhou);
                break;
            case clientLastWeek:
                title = SkinFacade.getSkinString(R.string.description_s_zhou);
                break;
            case month:
                title = SkinFacade.getSkinString(R.string.title_b_yue);
                break;
            case clientLastMonth:
                title = SkinFacade.getSkinString(R.string.description_s_yue);
                break;
            default:
                title = SkinFacade.getSkinString(R.string.title_z_ji);
                break;
        }

        return String.format(SkinFacade.getSkinString(R.string.title_type_xxqk_enq_s), title);
    }

    @Override
    public void onRequesterData(int pageIndex, int pageSize, final ArrayReceiver<TaskUsageRecord> arrayReceiver) {
        Services.socialPostService.getUsageDetails(userId, getQueryParam(), getStartDate(), pageIndex, pageSize, new ResponseCallback() {
            @Override
            public void onFinish(Object result, Exception e) {
                onResponse((UsageDetailsResponse) result, e);
            }

            public void onResponse(UsageDetailsResponse resp, Exception e) {
                if (ErrorToaster.handleResult(activity.getActivity(), resp, e, SkinFacade.getSkinString(R.string.description_hqxxxx))) {
                    arrayReceiver.receiveArray(TaskUsageRecord.toTaskUsages(resp.usages), null);
                } else {
                    arrayReceiver.receiveArray(null, new ServiceResult(resp, e));
                }
            }
        });
    }

    /**
     * day, week and month all start from today, while the two last-period values use a past date;
     * paired with getQueryParam, clientLastWeek becomes a week query starting one week ago.
     */
    public String getStartDate() {
        String date = "";
        switch (usageParam) {
            case day:
            case week:
            case month:
                date = DateTimeUtils.dayFormatter.formatNow();
                break;
            case clientLastWeek:
                // 上周日期
                date = DateTimeUtils.dayFormatter.dateOneWeekAgo();
                break;
            case clientLastMonth:
                // 上个月日期
                date = DateTimeUtils.dayFormatter.firstDayOfLastMonth();
                break;
            default:
                date = DateTimeUtils.dayFormatter.formatNow();
                break;
        }
        return date;
    }

    /**
     * The server is only ever sent day, week, month or all; the client-only values are folded into
     * week or month, and getStartDate supplies the matching earlier date.
     */
    public eQueryUsageParam getQueryParam() {
        eQueryUsageParam queryParam;
        switch (usageParam) {
            case day:
            case week:
            case month:
                queryParam = usageParam;
                break;
            case clientLastWeek:
                queryParam = eQueryUsageParam.week;
                break;
            case clientLastMonth:
                queryParam = eQueryUsageParam.month;
                break;
            default:
                queryParam = eQueryUsageParam.all;
                break;
        }
        return queryParam;
    }
}
