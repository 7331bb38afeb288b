/*
 * Pages through point summaries via socialPostService.getPointSums, which takes only the paging
 * values, and hands the response's summaries list to the receiver. The caller's title labels any
 * failure.
 */
package com.quanevan.tyty.common.model.listmodel;

import android.content.Context;

import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SSummaries;
import com.quanevan.service.social.model.SumsPointsResponse;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;

import java.util.List;

public class SummaryListModel
        extends ListModel<SumsPointsResponse, SSummaries>
        implements DataRequester<SSummaries> {
    public SummaryListModel(Context context, String title) {
        super(context, title);
    }

    @Override
    protected List<SSummaries> extractItems(SumsPointsResponse rsp) {
        return rsp.summaries;
    }

    @Override
    public void onRequesterData(int startIndex, int requestSize, ArrayReceiver<SSummaries> receiver){
        // As with any non-generic method, the explicit type argument on createCallback has no
        // effect.
        Services.socialPostService.getPointSums(startIndex, requestSize, this.<SumsPointsResponse>createCallback(receiver));
    }
}
