/*
 * Shows the lectures of one arranged course as a table with a fixed header row over a
 * pull-to-refresh list, and lets the user open, edit, view, add and delete lectures. initViews
 * builds the header and a PullListController that uses this page as both data requester and row
 * binder, then starts the first load. onRequesterData fetches the whole arrangement and stores the
 * course and the ordered lecture ids, which the row click handlers, the delete flow and the add
 * flow read later. Adding or deleting calls refreshFromStart so the list is rebuilt from the
 * server, and message 41 reloads it while keeping the current count.
 */
package com.quanevan.tyty.inst.ui.course.progress;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.course.ArrangeTime;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLectureArgu;
import com.quanevan.service.social.model.course.eArrangeTimeType;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.CourseLessonDetailActivity;
import com.quanevan.tyty.inst.ui.course.DeleteLessonDialog;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.ShowBooksParameter;
import com.quanevan.tyty.inst.ui.course.dialog.ScheduleTimePickerDialog;
import com.quanevan.tyty.inst.ui.opw.beans.LessonContent;
import com.quanevan.tyty.inst.ui.opw.items.LessonOpener;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.List;

public class LectureListPage extends RightBaseView implements ListCellCallback {

    private PullListController<SLecture, ListView> pagedList;

	/**
	 * Relative widths of the header columns, by index: number, time, attendance, details, lecture
	 * book, and a final untitled column; index 4 is used only while the lecture book is shown.
	 */
	public static float[] columnWidths = new float[] {3, 12, 5, 5, 5, 2.5f};
    /**
     * Sent to the server as a string when fetching the arrangement.
     */
    private final long courseId;
    /**
     * Null until the first successful fetch; the book-edit branch, the delete confirmation and the
     * add flow all dereference it.
     */
    private SArrangedCourse course;
    /**
     * Decides whether each row's delete icon is visible; read at bind time, so changes show only
     * after rows are rebound.
     */
    public boolean deleteMode;
    /**
     * String ids of the lectures in server order, rebuilt on each successful fetch, so a row index
     * points at the same lecture in this list.
     */
    private List<String> lectureIds = new ArrayList<>();

    /**
     * Told the number of lectures after each successful fetch, with 0 when the server sends no
     * lecture list.
     */
    public interface CountListener {
        void onCountChanged(int count);
    }

    private CountListener countListener;

    public void setCountListener(CountListener countListener) {
        this.countListener = countListener;
    }

    public LectureListPage(BaseActivity activity, long cid) {
        super(activity);

        this.courseId = cid;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Header texts are added in the same order as the columnWidths indexes, so each title
        // lines up with its column.
        addHeaderText(SkinFacade.getSkinString(R.string.description_k_jie), columnWidths[0]);
        addHeaderText(SkinFacade.getSkinString(R.string.description_sksj), columnWidths[1]);
        addHeaderText(SkinFacade.getSkinString(R.string.description_cql), columnWidths[2]);
        addHeaderText(SkinFacade.getSkinString(R.string.description_x_qing), columnWidths[3]);

        if (!AppGlobals.userSession.isLectureBookHidden()) {
            addHeaderText(SkinFacade.getSkinString(R.string.description_lecture_book), columnWidths[4]);
        }

        // An empty title still takes up the last column's width.
        addHeaderText("", columnWidths[5]);

        // init paged list
        PullToRefreshListView listView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        applyDefaultPadding();
        // This page is passed twice to the controller, once in each role it plays, and is set
        // again below as the row adapter.
        pagedList = new PullListController<SLecture, ListView>(getActivity(), this, this, listView, -1);
        pagedList.setAdapter(this);
        // Starts the first request, which arrives in onRequesterData.
        pagedList.loadNextPage();

        // When message 41 arrives the list reloads with its current item count; the null check
        // covers a message delivered before pagedList exists.
        addSubscription(41, new MessageListener() {
            @Override
            public void onNotifyMessage(int subscriptionId, Object message) {
                if (pagedList != null) {
                    pagedList.reloadKeepingCount();
                }
            }
        });
    }

    @Override
    public void bindView(int index, View contentView, Object data) {
        bindLectureView(index, contentView, (SLecture) data);
    }

    @Override
    public void updateSelection(View contentView, boolean isChecked) {

    }

    @Override
    public boolean onClickItem(int index, Object data) {
        return onLectureClick(index, (SLecture) data);
    }

    @Override
    public void onRequesterData(final int startPos, final int reqCount, final ArrayReceiver arrayReceiver) {

        Services.socialActivityService.getArrangement(String.valueOf(courseId), new ResponseCallback<ArrangedCourseResponse>() {
            @Override
            public void onFinish(ArrangedCourseResponse resp, Exception e) {
                // Clears the current items before any result is handled, so a full reload never
                // stacks onto old rows; a failed request therefore also leaves the list empty.
                pagedList.getItems().clear();

                // On failure the receiver gets a null array plus a ServiceResult wrapping the
                // exception, and course, the count and lectureIds keep their earlier values.
                if (ErrorToaster.handleResult(getActivity(), resp, e, SkinFacade.getSkinString(R.string.message_tst_get_arranged_lectured_info))) {
                    course = resp.course;

                    arrayReceiver.receiveArray(resp.course.lectures, null);

                    if (countListener != null) {
                        countListener.onCountChanged((null != resp.course.lectures) ? resp.course.lectures.size() : 0);
                    }

                    // Rebuilt in the same order as the lectures handed to the receiver, keeping
                    // row index and id position aligned.
                    lectureIds.clear();
                    if (resp.course.lectures != null) {
                        for (SLecture lecture : resp.course.lectures) {
                            lectureIds.add(String.valueOf(lecture.id));
                        }
                    }
                } else {
                    arrayReceiver.receiveArray(null, new ServiceResult(e));
                }
            }
        });
    }

    @Override
    public View createView2(ViewGroup contentGroup) {
        return BookItemCell.inflateRow(LayoutInflater.from(getActivity()), contentGroup);
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemCell.class;
    }


    /**
     * Opens the detail screen and returns false to the controller.
     */
    public boolean onLectureClick(int index, SLecture data) {
        openLectureDetail(data);
        return false;
    }

    /**
     * Fills a row only when its tag is a BookItemCell; the background below is applied in every
     * case.
     */
    public void bindLectureView(final int index, View convertView, final SLecture data) {

        if (convertView.getTag() instanceof BookItemCell) {
            BookItemCell viewHolder = (BookItemCell) convertView.getTag();

            // The addition runs before the string join, so row index 0 shows "1".
            viewHolder.titleView.setText(index + 1 + "");
            viewHolder.subtitleView.setText(DateTimeUtils.formatDateRange(data.startTime, data.endTime, true));
            viewHolder.valueView.setTextColor(viewHolder.valueView.getContext().getResources().getColor(R.color.text_stress_color));

            //上课日出勤率
            if (data.lectureStatus != eLectureStatus.not_start) {
                // Shows attended over enrolled, e.g. 12/20; lectures that have not started show
                // "-".
                viewHolder.valueView.setText(data.attendanceNumber + "/" + data.sdutentNumber);
            } else {
                viewHolder.valueView.setText("-");
            }

            // 是否过期
            boolean isExpired = data.lectureStatus == eLectureStatus.done || DateTimeUtils.dayFormatter.isBefore(data.endTime, DateTimeUtils.dayFormatter.formatNow());

            // have recorded playback
            boolean hasRecordVideo = isExpired && data.hasRecordVideo();
            // The button reads as playback only for an expired lecture that has a recording;
            // otherwise it shows the edit label.
            viewHolder.editButton.setText(SkinFacade.getSkinString(hasRecordVideo ? R.string.button_has_playback : R.string.button_b_ji_bian));
            // The smaller font depends only on a recording existing and the English language
            // setting, not on expiry.
            viewHolder.editButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePxCompat(viewHolder.editButton.getContext(), (data.hasRecordVideo() && AppGlobals.kidsSetting.language == eLan.en) ? R.dimen.text_button_normal_font_small : R.dimen.text_content_normal_font));


            viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Editing is allowed when the user may edit lessons and more than ten whole
                    // minutes remain before start; integer division makes 659999 ms give 10 (not
                    // editable) and 660000 ms give 11 (editable), and a started lecture gives a
                    // negative value.
                    long timeUntilStart = DateTimeUtils.millisUntil(data.startTime);
                    CourseLessonDetailActivity.startWithLectureIds(getActivity().getResultDispatcher(),
                            index,lectureIds, data, AppGlobals.userSession.canEditLessons() && (timeUntilStart / 60000) > 10, null);
                }
            });

            // The view button gets a label and a handler only while the lecture book is shown.
            if (!AppGlobals.userSession.isLectureBookHidden()) {
                if (data.openType == eCourseOpenType.seriesCourses) {
                    viewHolder.viewButton.setText(SkinFacade.getSkinString(R.string.button_course_s_ke));
                } else {
                    viewHolder.viewButton.setText(SkinFacade.getSkinString(R.string.description_c_kan));
                }

                //查看
                viewHolder.viewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Series lectures load their lesson content first and open the teach-flow
                        // route only if it is non-null, passing the lecture id as "id" and the
                        // course id as "lectureId".
                        if (data.getOpenType() == eCourseOpenType.seriesCourses) {
                            LessonOpener.getInstance().openLessonOfCourse(getActivity(),
                                    String.valueOf(data.courseId), String.valueOf(data.lessonIndex), new FinishListener<LessonContent>() {
                                        @Override
                                        public void onFinish(LessonContent result) {
                                            onLessonLoaded(result);
                                        }

                                        public void onLessonLoaded(LessonContent result) {
                                            if (result == null) {
                                                return;
                                            }
                                            ARouter.getInstance().build("/course/teachflow")
                                                    .withString("id", String.valueOf(data.id))
                                                    .withString("lectureId", String.valueOf(data.courseId))
                                                    .withString("lessonIndex", String.valueOf(data.lessonIndex))
                                                    .withTransition(0, 0)
                                                    .navigation(getActivity());
                                        }
                                    });
                        } else {
                            // Other lectures open book editing with the fetched course id, the row
                            // index and all lecture ids.
                            ShowBooksParameter.edit(getActivity(), String.valueOf(course.id), index, lectureIds);
                        }
                    }
                });
            }

            viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDeleteLecture(data);
                }
            });
            // Rebinding after toggleDeleteMode shows or hides this icon on every row.
            viewHolder.deleteIcon.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        }

        SkinFacade.setViewBackground(convertView, R.drawable.bg_btn_press);
    }

    /**
     * Flips delete mode and reloads with the same count so every visible row is rebound with the
     * new icon visibility.
     */
    public void toggleDeleteMode() {
        deleteMode = !deleteMode;
        pagedList.reloadKeepingCount();
    }


    /**
     * Passes the lecture's group, id, types and time range to the detail screen.
     */
    private void openLectureDetail(SLecture lecture) {
        LectureDetailActivity.start(getActivity(),
                lecture.groupId,
                lecture.id,
                lecture.lectureType,
                lecture.assignType,
                lecture.startTime,
                lecture.endTime
        );
    }

    /**
     * Saves the new lecture and reports true to the listener only when the response passes
     * ErrorToaster, false otherwise.
     */
    private void addLecture(final SLectureArgu argu, final BooleanFinishListener finishListener) {

        Services.socialActivityService.saveLectureV3(argu, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse resp, Exception e) {
                onResponse(resp, e);
            }

            public void onResponse(BaseResponse resp, Exception e) {
                if (ErrorToaster.handleResultInActivity(resp, e, SkinFacade.getSkinString(R.string.message_tst_add))) {
                    finishListener.onFinish(true);
                } else {
                    finishListener.onFinish(false);
                }
            }
        });
    }

    /**
     * Asks for confirmation with the lecture's date range, using one of two dialogs chosen by how
     * the course was arranged.
     */
    private void confirmDeleteLecture(final SLecture lecture) {
        String dateTimeString = DateTimeUtils.formatDateRange(lecture.startTime, lecture.endTime, false);
        // Uses the simple dialog for a series lecture whose course has no arrange time type, for
        // calendar arrangement, or when the course has no arrange times; e.g. a calendar course
        // with three arrange times still takes the simple path.
        boolean isOldCourse = (lecture.isSeriesCourses() && course.arrangeTimeType == null) || course.arrangeTimeType == eArrangeTimeType.calendar || (null == course.arrangeTimes) || course.arrangeTimes.size() == 0;

        if (isOldCourse) {
            // The simple dialog has cancel and confirm buttons; confirm calls updateLecture for
            // this lecture.
            CommonDialog2 dialog = new CommonDialog2(getActivity());
            dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi))
                    .setMessageText(String.format(SkinFacade.getSkinString(R.string.message_sckj) + "：\n%s?", dateTimeString))
                    .setMessage2Text(SkinFacade.getSkinString(R.string.message_dig_the_deletion_will_return_students_in_this_section_of_the_class_consumption))
                    .setMessage2Gravity(Gravity.CENTER)
                    .addButtonByRes(R.string.button_q_xiao)
                    .addButtonRes(R.string.button_q_ding, new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View dlg) {
                            // The loading indicator is shown only when an activity reference
                            // exists, and the same check guards its dismissal.
                            if (null != activity) {
                                activity.showLoadingImmediately();
                            }
                            Services.socialActivityService.updateLecture(String.valueOf(lecture.id), new ResponseCallback<BaseResponse>() {
                                @Override
                                public void onFinish(BaseResponse resp, Exception e) {
                                    onResponse(resp, e);
                                }

                                public void onResponse(BaseResponse resp, Exception e) {
                                    // The list is refreshed and message 40 is sent after a
                                    // one-second delay only on success; loading is dismissed
                                    // whether or not the call succeeded.
                                    if (ErrorToaster.handleResult(getActivity(), resp, e, "")) {
                                        pagedList.refreshFromStart();
                                        AppGlobals.runtimeConfig.httpClient.sendDelayed(40, null, 1000);
                                    }

                                    if (null != activity) {
                                        activity.dismissLoading();
                                    }
                                }
                            });
                        }
                    })
                    .show();
        } else {
            // The second dialog passes a refund choice: true calls delayLecture, false calls
            // updateLecture.
            DeleteLessonDialog.showDialog(getActivity(), dateTimeString, new DeleteLessonDialog.DeleteLessonConfirmListener() {
                @Override
                public void onConfirm(boolean refund) {
                    if (refund) {
                        Services.socialActivityService.delayLecture(String.valueOf(lecture.id), new ResponseCallback<BaseResponse>() {
                            @Override
                            public void onFinish(BaseResponse resp, Exception e) {
                                onResponse(resp, e);
                            }

                            public void onResponse(BaseResponse resp, Exception e) {
                                if (ErrorToaster.handleResult(getActivity(), resp, e, SkinFacade.getSkinString(R.string.message_sckj), false, true)) {
                                    AppGlobals.runtimeConfig.httpClient.sendDelayed(40, null, 1000);
                                }
                                // Unlike the simple dialog, both branches refresh the list even
                                // when the call fails, and send message 40 only on success.
                                pagedList.refreshFromStart();
                            }
                        });
                    } else {
                        Services.socialActivityService.updateLecture(String.valueOf(lecture.id), new ResponseCallback<BaseResponse>() {
                            @Override
                            public void onFinish(BaseResponse resp, Exception e) {
                                onResponse(resp, e);
                            }

                            public void onResponse(BaseResponse resp, Exception e) {
                                if (ErrorToaster.handleResult(getActivity(), resp, e, SkinFacade.getSkinString(R.string.message_sckj), false, true)) {
                                    AppGlobals.runtimeConfig.httpClient.sendDelayed(40, null, 1000);
                                }
                                pagedList.refreshFromStart();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Builds a click handler that opens a time picker, turns the picked times into a new-lecture
     * request for the loaded course, and saves it.
     */
    public View.OnClickListener getAddLectureListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScheduleTimePickerDialog timePickerDialog = new ScheduleTimePickerDialog(getActivity(), SkinFacade.getSkinString(R.string.title_new_lecture));
                timePickerDialog.setFinishCallback(new FinishListener<List<ArrangeTime>>() {
                    @Override
                    public void onFinish(List<ArrangeTime> result) {
                        onTimesPicked(result);
                    }

                    public void onTimesPicked(List<ArrangeTime> result) {
                        SLectureArgu argu = new SLectureArgu();
                        // The picked times are copied into an array, sized by the zero-length
                        // argument.
                        argu.arrangeTimes = result.toArray(new ArrangeTime[0]);
                        argu.arrangeCourseId = course.id;
                        // teacherId stays unset when the course has no teacher.
                        if (course.teacher != null) {
                            argu.teacherId = course.teacher.getID();
                        }
                        argu.title = course.title;
                        argu.needRecord = course.needRecord;

                        if (null != activity) {
                            activity.showLoadingImmediately();
                        }
                        addLecture(argu, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean succ) {
                                // On success the list reloads from the start and message 40 is
                                // sent after one second; loading is dismissed either way.
                                if (succ) {
                                    pagedList.refreshFromStart();
                                    AppGlobals.runtimeConfig.httpClient.sendDelayed(40, null, 1000);
                                }
                                if (null != activity) {
                                    activity.dismissLoading();
                                }
                            }
                        });
                    }
                });
                timePickerDialog.show();
            }
        };
    }

    /**
     * Returns null until a fetch has succeeded.
     */
    public SArrangedCourse getCourse() {
        return course;
    }
}
