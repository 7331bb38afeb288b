/*
 * Shows one group's timetable for the signed-in user, reusing StuTimetableView's rows and
 * countdown and hiding each row's class name. Each load pings the user service first, then fetches
 * the timetable for the current user, this group and currentDate. The first load sets currentDate
 * to today. The countdown and visibleItems are reset before the fetch, and the countdown is
 * restarted after a successful fetch, both depending on how currentDate compares with today. The
 * list is laid out at a fixed, centered height inside the host page's frame container.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.LecturesResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eLiveLectureType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.utils.AutoUtils;
import solid.ren.skinlibrary.apply.SkinFacade;

public class GroupTimetableList extends StuTimetableView {

    private SGroupInfo groupInfo;

    @Override
    public void onBindViewHolder2(final StuTimetableViewHolder holder, int position, final SLecture lecture) {
        super.onBindViewHolder2(holder, position, lecture);

        // Every request names this one group, so the per-row class label is hidden.
        holder.classText.setVisibility(View.GONE);
    }

    public GroupTimetableList(BaseActivity baseActivity, SGroupInfo groupInfo) {
        super(baseActivity);

        this.groupInfo = groupInfo;

        // Rows in this list never offer the inherited book-editing action.
        canEditBooks = false;
    }

    /** Lays the list out in the page's frame container, on the background the page gave it. */
    public void setDefaultBackground(ViewGroup container) {
        inflateInto(container);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The list gets a fixed height of 512 units scaled by AutoUtils.getPercentHeightSize and is centered in its parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AutoUtils.getPercentHeightSize(512));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        recyclerView.setLayoutParams(layoutParams);
        // The empty view's placeholder is hidden; the list's state is shown through setLoading in
        // onRequesterData instead.
        emptyView.setPlaceholderVisible(false);
    }

    @Override
    public void onRequesterData(int start, int count, final ArrayReceiver<SLecture> receiver) {
        // Locks on the StuTimetableView class, shared by every instance of it and its subclasses,
        // but only while the ping is issued; both callbacks run after the lock is released.
        synchronized (StuTimetableView.class) {
            showLoadingDialog();

            // The ping's response and error are not checked; the timetable is fetched whichever
            // way it ends.
            Services.userService.pingUserInner(new ResponseCallback<BaseResponse>() {
                @Override
                public void onFinish(BaseResponse baseResponse, Exception error) {
                    // The loading dialog is hidden after the ping and shown again for the
                    // timetable request, then hidden in both outcomes of that request.
                    hideLoadingDialog();

                    // Only the first request resets currentDate to today; later reloads keep
                    // whatever date currentDate holds.
                    if (isFirstLoad) {
                        currentDate = DateTimeUtils.dayFormatter.formatNow();
                        isFirstLoad = false;
                    }

                    showLoadingDialog();

                    // When isEarlierDate(currentDate, today) is false, the countdown is stopped
                    // and visibleItems emptied before the new data arrives.
                    if (!DateTimeUtils.isEarlierDate(currentDate, DateTimeUtils.dayFormatter.formatNow())) {
                        stopCountDown();
                        visibleItems.clear();
                    }

                    Services.socialActivityService.getUserTimetable(AppGlobals.userSession.profile.userId, eLiveLectureType.all, groupInfo.id, currentDate,
                            new ResponseCallback<LecturesResponse>() {
                                @Override
                                public void onFinish(LecturesResponse resp, Exception error) {

                                    if (ErrorToaster.handleResult(getActivity(), resp, error, SkinFacade.getSkinString(R.string.description_hqsj))) {
                                        receiver.receiveArray(resp.lectures, null);

                                        // setLoading gets true when lectures came back non-empty
                                        // and false when the list is null or empty, and also false
                                        // on failure.
                                        if (resp.lectures != null && resp.lectures.size() != 0) {
                                            emptyView.setLoading(true);
                                        } else {
                                            emptyView.setLoading(false);
                                        }

                                        // Starts the countdown only after a successful fetch and
                                        // only when isEarlierDate(currentDate, today) is true.
                                        if (DateTimeUtils.isEarlierDate(currentDate, DateTimeUtils.dayFormatter.formatNow())) {
                                            startCountDown();
                                        }

                                    } else {
                                        receiver.receiveArray(null, new ServiceResult(error));
                                        emptyView.setLoading(false);
                                    }
                                    hideLoadingDialog();
                                }
                            });
                }
            });
        }
    }

}
