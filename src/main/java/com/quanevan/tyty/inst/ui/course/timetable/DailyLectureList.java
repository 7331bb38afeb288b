/*
 * Lists an institution's lectures for one date, with either a full row or a compact row that adds
 * the assistant's name. The constructor starts on today's date. bindList creates a
 * PullListController that calls back into onRequesterData for data and into createView2 and
 * bindView for rows, then loads the first page. setDate swaps the date and reloads, and release
 * drops the controller. The activity is held through a WeakReference and fetched on each use.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher.ResultCallback;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.course.LecturesResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.CourseLessonDetailActivity;
import com.quanevan.tyty.inst.ui.course.LectureHelper;
import com.quanevan.tyty.inst.ui.course.progress.LectureDetailActivity;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.lang.ref.WeakReference;

/**
 * 机构界面 按日期的课程列表
 */
public class DailyLectureList implements TimetableListView<SLecture> {

    /**
     * Created in bindList and set back to null by release; setDate needs it non-null.
     */
    public PullListController<SLecture, ListView> lectureList;
    private String date;
    private boolean showAssistant;

    /**
     * Every use calls get() without a null check, so the activity must still be alive when these
     * callbacks fire.
     */
    private WeakReference<BaseActivity> activityRef;

    /**
     * start and count are ignored: each call fetches the whole day for the session's instId and
     * date in one request. On success resp.lectures goes to the receiver; on failure it gets null
     * plus a ServiceResult wrapping the error. The lock covers only issuing the request, not the
     * callback.
     */
    @Override
    public void onRequesterData(int start, int count, final ArrayReceiver<SLecture> receiver) {
        synchronized (this) {
            Services.socialActivityService.getInstTimetable(AppGlobals.userSession.profile.instId, date, new ResponseCallback<LecturesResponse>() {
                @Override
                public void onFinish(LecturesResponse resp, Exception error) {
                    if (ErrorToaster.handleResult((Context) activityRef.get(), resp, error, SkinFacade.getSkinString(R.string.description_hqsj))) {
                        receiver.receiveArray(resp.lectures, null);
                    } else {
                        receiver.receiveArray(null, new ServiceResult(error));
                    }
                }
            });
        }
    }

    public DailyLectureList(BaseActivity baseActivity, boolean assistantView) {
        activityRef = new WeakReference<>(baseActivity);

        // The date string comes from dayFormatter, the same format setDate is expected to receive.
        date = DateTimeUtils.dayFormatter.formatNow();
        showAssistant = assistantView;
    }

    @Override
    public View createView2(ViewGroup parentView) {


        // createView2 and getCellClass both branch on showAssistant, so the row view and the
        // declared cell class always match the holder type that bindView tests.
        if (showAssistant) {
            return CompactRowHolder.createRow(activityRef.get());
        } else {
            return LectureRowHolder.createRow(activityRef.get());
        }
    }

    @Override
    public Class<?> getCellClass() {

        if (showAssistant) {
            return CompactRowHolder.class;
        }
        return LectureRowHolder.class;
    }

    @Override
    public void bindView(int index, View view, final SLecture lecture) {

        // The branch is picked by the holder stored in the view's tag; a view tagged with any
        // other type is left unchanged.
        if (view.getTag() instanceof LectureRowHolder) {
            LectureRowHolder holder = (LectureRowHolder) view.getTag();

            // Shows start and end joined by an em dash, each formatted by LectureHelper.
            holder.timeText.setText(String.format("%s—%s", LectureHelper.formatTimeRangeBilingual(lecture.startTime), LectureHelper.formatTimeRangeBilingual(lecture.endTime)));
            holder.titleText.setText(lecture.title);
            holder.lessonText.setText(SkinFacade.getEnumString(lecture.lectureType));
            holder.groupText.setText(lecture.groupName);
            holder.typeText.setText(UserNameHelper.getDisplayName(lecture.teacher));

            // The button opens LectureDetailActivity, while a tap on the row itself opens
            // CourseLessonDetailActivity from bindList.
            holder.viewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LectureDetailActivity.start((Context) activityRef.get(), lecture.groupId, lecture.id, lecture.lectureType, lecture.assignType, lecture.startTime, lecture.endTime);
                }
            });
        } else if (view.getTag() instanceof CompactRowHolder) {
            CompactRowHolder holder = (CompactRowHolder) view.getTag();

            holder.timeText.setText(String.format("%s—%s", LectureHelper.formatTimeRangeBilingual(lecture.startTime), LectureHelper.formatTimeRangeBilingual(lecture.endTime)));
            holder.titleText.setText(lecture.title);

            // Compact rows show the teacher alone, or "teacher/assistant" when an assistant is
            // set.
            if (lecture.assistant == null) {
                holder.typeText.setText(UserNameHelper.getDisplayName(lecture.teacher));
            } else {
                holder.typeText.setText(UserNameHelper.getDisplayName(lecture.teacher) + "/" + UserNameHelper.getDisplayName(lecture.assistant));

            }

            holder.viewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LectureDetailActivity.start((Context) activityRef.get(), lecture.groupId, lecture.id, lecture.lectureType, lecture.assignType, lecture.startTime, lecture.endTime);
                }
            });
        }

    }

    @Override
    public void bindList(PullToRefreshListView listView) {
        lectureList = new PullListController<>(activityRef.get(), this, this, listView, -1);
        lectureList.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int position, Object item) {

                SLecture lecture = (SLecture) item;
                // The flag passed below works out to standalone mode and more than 10 whole
                // minutes left; integer division truncates, so 10 min 59 s (659000 ms) gives 10
                // and false, 15 minutes (900000 ms) gives true, and a lecture already started
                // gives a negative number and false.
                long start = DateTimeUtils.millisUntil(lecture.startTime);

                // 仅在单机模式且距开课超过10分钟时为true
                CourseLessonDetailActivity.start(activityRef.get().getResultDispatcher(), lecture,
                        !(!AppGlobals.userSession.isStandaloneMode() || start / 1000 / 60 <= 10),
                        new ResultCallback() {
                            @Override
                            public void onActivityForResult(int resultCode, Intent data) {
                                // Any result from the detail screen reloads the list while keeping
                                // the number of items already loaded.
                                lectureList.reloadKeepingCount();
                            }
                        });

                return false;
            }
        });
        // Starts the first load, then sets the icon and text shown when the list is empty.
        lectureList.loadNextPage();
        lectureList.showMessage(R.drawable.ls_default_teaching_material_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_course_today), "", new String[0]);

    }

    /**
     * Requires bindList to have run first, because lectureList is created there. Each call
     * reloads from the first page.
     */
    @Override
    public void setDate(String date) {
        this.date = date;
        lectureList.refreshFromStart();
    }

    /**
     * Selection state is not shown by this list, so this is empty.
     */
    @Override
    public void updateSelection(View view, boolean seleced) {
    }

    @Override
    public void release() {

        // Afterwards lectureList is null, so bindList must run again before setDate or another
        // load.
        if (lectureList != null) {
            lectureList.onReady();
            lectureList = null;
        }
    }

}
