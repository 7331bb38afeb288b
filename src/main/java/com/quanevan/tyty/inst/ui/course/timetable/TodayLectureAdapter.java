/*
 * Fetches one day's lectures for the signed-in user and feeds them to a PullListController bound
 * to a pull-to-refresh list. bindList creates the pager and starts the first load, which calls
 * back into onRequesterData; the response goes to the pager's receiver as a list or as a
 * ServiceResult error. createView2 and bindView build and fill LectureRowHolder rows, whose button
 * opens the lecture detail. setDate swaps the date and reloads; release tears down the pager. The
 * activity is held weakly, and each callback checks it.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.course.LecturesResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eLiveLectureType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.LectureHelper;
import com.quanevan.tyty.inst.ui.course.progress.LectureDetailActivity;

import java.lang.ref.WeakReference;
import solid.ren.skinlibrary.apply.SkinFacade;

@Deprecated
public class TodayLectureAdapter implements TimetableListView<SLecture> {
    /**
     * A weak reference, so a pending request does not keep the activity alive; get() may return
     * null once it is gone.
     */
    private WeakReference<BaseActivity> activityRef;
    public PullListController<SLecture, ListView> pager;
    /**
     * Starts as today from dayFormatter; setDate replaces it.
     */
    private String currentDate;

    public TodayLectureAdapter(BaseActivity context) {
        activityRef = new WeakReference<>(context);
        currentDate = DateTimeUtils.dayFormatter.formatNow();
    }

    @Override
    public void bindList(final PullToRefreshListView listView) {
        // This object is passed twice, serving as both roles the pager needs. activityRef.get()
        // may be null here.
        pager = new PullListController<SLecture, ListView>(activityRef.get(), this, this, listView, -1);
        // Starts the first load, which ends in onRequesterData.
        pager.loadNextPage();
        pager.showMessage(R.drawable.ls_default_teaching_material_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_course_today), "");
    }

    @Override
    public void updateSelection(View view, boolean isSelected) {

    }


    @Override
    public void onRequesterData(int index, int size, final ArrayReceiver<SLecture> receiver) {

        // The lock covers only sending the request; the callback runs later, outside it.
        synchronized (this) {
            Services.socialActivityService.getUserLectures(AppGlobals.userSession.profile.userId, eLiveLectureType.all, currentDate, new ResponseCallback<LecturesResponse>() {

                @Override
                public void onFinish(LecturesResponse o, Exception e) {
                    handleResponse(o, e);
                }

                public void handleResponse(LecturesResponse response, Exception e) {

                    // The activity is gone, so the result can no longer be shown
                    if (activityRef.get() == null) {
                        // The result is not shown; the receiver still gets a call, with a null
                        // list and the error.
                        receiver.receiveArray(null, new ServiceResult(e));
                        return;
                    }
                    // Only when ErrorToaster.handleResult returns true is response.lectures passed
                    // on; otherwise the receiver gets a null list and an error result.
                    if (ErrorToaster.handleResult(activityRef.get(), response, e, "")) {
                        receiver.receiveArray(response.lectures, null);
                    } else {
                        receiver.receiveArray(null, new ServiceResult(e));
                    }
                }
            });
        }
    }

    @Override
    public View createView2(ViewGroup parent) {
        // Uses the activity as context, which is null if it has been collected.
        return LectureRowHolder.createRow(activityRef.get());
    }

    @Override
    public Class<?> getCellClass() {
        return LectureRowHolder.class;
    }

    @Override
    public void bindView(int position, View view, final SLecture item) {
        // Rows not made by createRow lack this tag and are left as they are.
        if (view.getTag() instanceof LectureRowHolder) {
            final LectureRowHolder holder = (LectureRowHolder) view.getTag();
            // Start and end times are each formatted, then joined by an em dash.
            holder.timeText.setText(String.format("%s—%s", LectureHelper.formatTimeRangeBilingual(item.startTime), LectureHelper.formatTimeRangeBilingual(item.endTime)));
            holder.titleText.setText(item.title);
            holder.lessonText.setText(item.lessonIndex);
            holder.groupText.setText(item.groupName);

            // The listener is set again on every bind so a recycled row opens its current item,
            // not the one it showed before.
            holder.viewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LectureDetailActivity.start(activityRef.get(), item.groupId,
                            item.id, item.lectureType, item.assignType, item.startTime, item.endTime);
                }
            });
        }
    }

    @Override
    public void setDate(String date) {
        currentDate = date;
        // pager is created in bindList and cleared by release, so setDate works only between those
        // two calls.
        pager.refreshFromStart();
    }

    @Override
    public void release() {
        // Clearing pager after onReady makes a second release do nothing.
        if (pager != null) {
            pager.onReady();
            pager = null;
        }
    }
}
