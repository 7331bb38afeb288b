/*
 * Supplies rows for a student's points list from a single social post service call per page. On
 * the first page, if achievement data is present, it builds four summary rows: stars, flowers and
 * thumbs converted by the institution's rates, then total consumed points. It also passes the
 * response to the AchieveListener. Every page then appends one row per server record. release
 * drops the context, which is otherwise used only for error handling.
 */
package com.quanevan.tyty.inst.ui.prize.student;

import android.content.Context;

import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SStudentPoints;
import com.quanevan.service.social.model.StudentPointsResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class StudentPointsLoader implements DataRequester<StudentPointItem> {

    /**
     * Passed only to ErrorToaster.handleResult, and cleared by release.
     */
    private Context context;
    private AchieveListener achieveListener;
    private String userId;

    public StudentPointsLoader(Context context, String userId, AchieveListener achieveListener) {
        this.context = context;
        this.userId = userId;
        this.achieveListener = achieveListener;
    }

    public interface AchieveListener {

        void onAchieveLoaded(StudentPointsResponse r);
    }

    @Override
    public void onRequesterData(final int skip, int take, final ArrayReceiver<StudentPointItem> receiver) {
        // Skip and take are passed through unchanged, so the totals and the page of records arrive
        // in one response.
        Services.socialPostService.getStudentPoints(userId, skip, take, new ResponseCallback<StudentPointsResponse>() {
            @Override
            public void onFinish(StudentPointsResponse r, Exception e) {
                if (ErrorToaster.handleResult(context, r, e, SkinFacade.getSkinString(R.string.message_tst_get_integration_history))) {
                    List<StudentPointItem> array = new ArrayList<>();
                    // Summary rows and the listener call happen only on skip 0. That way they
                    // appear once at the top, and the listener fires once per load from the start.
                    if (skip == 0 && r.achieve != null) {
                        StudentPointItem item1 = new StudentPointItem(r.achieve.star, SkinFacade.getSkinString(R.string.description_xxdh), AppGlobals.userSession.institution.rateStar, SkinFacade.getSkinString(R.string.description_x_xing));
                        StudentPointItem item2 = new StudentPointItem(r.achieve.flower, SkinFacade.getSkinString(R.string.description_hhdh), AppGlobals.userSession.institution.rateFlower, SkinFacade.getSkinString(R.string.description_h_hua));
                        StudentPointItem item3 = new StudentPointItem(r.achieve.thumb, SkinFacade.getSkinString(R.string.description_jzdh), AppGlobals.userSession.institution.rateThumb, SkinFacade.getSkinString(R.string.description_j_zhang));
                        // Consumed points use the plain constructor. For example, 30 consumed
                        // gives points -30, pointsValue 30 and the date "—".
                        StudentPointItem item4 = new StudentPointItem(-r.achieve.consumedPoints, SkinFacade.getSkinString(R.string.description_dhjp), r.achieve.consumedPoints, "—", SkinFacade.getSkinString(R.string.description_ysyzjf));

                        array.add(item1);
                        array.add(item2);
                        array.add(item3);
                        array.add(item4);

                        if (achieveListener != null) {
                            achieveListener.onAchieveLoaded(r);
                        }
                    }

                    // A null record list adds nothing. The receiver still gets the summary rows,
                    // or an empty list on later pages.
                    if (r.userPoints != null) {
                        for (SStudentPoints item : r.userPoints) {
                            array.add(new StudentPointItem(item));
                        }
                    }

                    receiver.receiveArray(array, null);
                } else {
                    receiver.receiveArray(null, new ServiceResult(r, e));
                }
            }
        });
    }

    public void release() {
        context = null;
    }
}
