/*
 * Pages through one student's point records via socialPostService.getTeacherPoints. The list
 * handed to the receiver is userPoints, nested inside the response's pointDetail.
 */
package com.quanevan.tyty.common.model.listmodel;

import android.content.Context;

import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.STeacherPoint;
import com.quanevan.service.social.model.STeacherPointsResponse;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;

import java.util.List;

public class StudentPointListModel
        extends ListModel<STeacherPointsResponse, STeacherPoint>
        implements DataRequester<STeacherPoint> {

    public String studentId;

    public StudentPointListModel(Context context, String title, String studentId) {
        super(context, title);
        this.studentId=studentId;
    }

    @Override
    protected List<STeacherPoint> extractItems(STeacherPointsResponse rsp) {
        // Runs only for responses that pass the ListModel check, and a passing response is still
        // expected to carry pointDetail.
        return rsp.pointDetail.userPoints;
    }

    @Override
    public void onRequesterData(int startIndex, int requestSize, ArrayReceiver<STeacherPoint> receiver){
        // createCallback is not a generic method, so Java ignores this explicit type argument; the
        // callback type comes from the class's response parameter.
        Services.socialPostService.getTeacherPoints(studentId, startIndex, requestSize, this.<STeacherPointsResponse>createCallback(receiver));
    }
}
