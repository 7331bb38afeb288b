/*
 * Shows the course arrangements of one group as a paged pull-to-refresh list whose rows are
 * CourseProgressCell views. initViews builds the title bar buttons and column headers, then
 * creates a PullListController that calls onRequesterData for each page and bindView for each row.
 * The status chosen in the filter popup and the editMode flag are page state read on every request
 * and every bind, so a change to either is followed by a reload or refresh. Clicks branch on role
 * and editMode: students see attendance, edit mode offers deletion, others open course details.
 */
package com.quanevan.tyty.inst.ui.course.progress;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quanevan.common.UI.NestedPageHost;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.social.model.course.UserAttendanceRecordsResponse;
import com.quanevan.service.social.model.course.eAssignType;
import com.quanevan.service.social.model.course.eCourseStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.tyty.inst.customView.SpinnerPopupWindow;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.AttendenceRecordActivity;
import com.quanevan.tyty.inst.ui.course.CourseActivity;
import com.quanevan.tyty.inst.ui.course.DeleteCourseDialog;
import com.quanevan.tyty.inst.ui.user.info.panel.CloseHandler;
import solid.ren.skinlibrary.apply.SkinFacade;

public class CourseProgressListPage extends RightBaseView implements ListCellCallback {
    /**
     * Told through onChanged when the renew button is tapped; it may stay null, and the tap then
     * does nothing.
     */
    private NestedPageHost addCallback;
    /**
     * Status filter popup built by setupPopup from filterLabels.
     */
    private SpinnerPopupWindow sortMenu;
    /**
     * Loads pages of 20 courses through onRequesterData; it is null before initViews and after
     * release, which the guards in onResume and release check.
     */
    private PullListController<SArrangedCourse, ListView> courseList;
    @Override
    public void updateSelection(View cell, boolean selected) {

    }

    @Override
    public void bindView(int position, View cell, Object data) {
        bindCourseItem(position, cell, (SArrangedCourse) data);
    }

    /**
     * Popup labels, index-aligned with statusFilters, so both arrays must keep the same length and
     * order.
     */
    private String[] filterLabels = new String[] {
            SkinFacade.getSkinString(R.string.description_z_tai),
            SkinFacade.getSkinString(R.string.description_q_bu),
            SkinFacade.getSkinString(R.string.description_wks),
            SkinFacade.getSkinString(R.string.description_jxz),
            SkinFacade.getSkinString(R.string.description_ywj)};

    /**
     * Indexes 0 and 1 are null, meaning "no status filter". The other entries are sent to the server by
     * enum name.
     */
    private eCourseStatus[] statusFilters = new eCourseStatus[]{ null, null, eCourseStatus.not_start, eCourseStatus.doing, eCourseStatus.done};
    /**
     * Enum name of the chosen status, or null for no filter; it is passed unchanged into every
     * page request.
     */
    private String statusFilter = null;
    private String searchKey;

    @Override
    public boolean onClickItem(int pos, Object data) {
        return onCourseClick(pos, (SArrangedCourse) data);
    }

    private CloseHandler userInfoCallback;
    private final SGroupInfo group;
    /**
     * True while the confirmed lock button is on: rows show the delete icon and a row click asks
     * to delete instead of opening the course.
     */
    private boolean editMode;

    public CourseProgressListPage(BaseActivity activity, SGroupInfo group) {
        super(activity);
        this.group = group;
    }

    public void setCallbacks(NestedPageHost addCallback, CloseHandler userInfoCallback) {
        this.addCallback = addCallback;
        this.userInfoCallback = userInfoCallback;
    }

    @Override
    protected void initViews() {
        super.initViews();

        TitleHeaderBar titleBar = new TitleHeaderBar();
        titleBar.setTitle(SkinFacade.getSkinString(R.string.title_kcjd));
        setHeaderLayout(titleBar);

        ColorFiltButton renewBtn = titleBar.addButton(SkinFacade.getSkinString(R.string.button_j_ri));
        renewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(addCallback != null) {
                    addCallback.onChanged();
                }
            }
        });

        // The add button, and the lock button for admin, manager or supervisor roles, appear only
        // when the session may arrange courses, so editMode can only become true for such users.
        if (AppGlobals.userSession.canArrangeCourses()) {
            ColorFiltButton addBtn = titleBar.addButton(SkinFacade.getSkinString(R.string.button_p_ke));
            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CourseActivity.start(activity, group, false);
                }
            });

            if(AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager() || AppGlobals.userSession.isSupervisor()) {
                ColorFiltButton lockButton = titleBar.addButton(SkinFacade.getSkinString(R.string.button_s_suo));
                ViewUtils.setupConfirmButton(lockButton, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean isLocked) {
                        // The refresh rebinds rows so bindCourseItem shows or hides the delete
                        // icons for the new mode.
                        editMode = isLocked;
                        courseList.refresh();
                    }
                });
            }
        }

        // Header widths come from CourseProgressCell weights, the same class that createCellView
        // uses. This keeps header columns 0 to 3 aligned with the row columns.
        addMarginedHeaderText(SkinFacade.getSkinString(R.string.description_kcmc), CourseProgressCell.getColumnWeights()[0]);
        addMarginedHeaderText(SkinFacade.getSkinString(R.string.description_l_shi), CourseProgressCell.getColumnWeights()[1]);
        addMarginedHeaderText(SkinFacade.getSkinString(R.string.description_jdj), CourseProgressCell.getColumnWeights()[2]);
        // The last header column gets extra right padding of 70 scaled horizontal units.
        addMarginedHeaderText(SkinFacade.getSkinString(R.string.description_qzrq), CourseProgressCell.getColumnWeights()[3]).setPadding(0,0, AppGlobals.runtimeConfig.screenLayout.scaleX(70),0);

        applyHeaderPadding();

        PullToRefreshListView listView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        setBackgroundRes(getListContainer(), R.drawable.bottom_rec_half_circle_white);

        // This page acts as list callback, cell callback and adapter at once; 20 is the page size
        // handed to the controller.
        courseList = new PullListController<SArrangedCourse, ListView>(getActivity(), this, this, listView, 20);
        // Starts the first request, which comes back through onRequesterData.
        courseList.loadNextPage();
        courseList.setAdapter(this);

        setupPopup();
        // Image and message shown when the group has no courses.
        courseList.showMessage(R.drawable.ls_default_teaching_material_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_course_in_class_yet), "", new String[0]);
    }

    private void setupPopup() {
        // The popup is 120 scaled units wide.
        sortMenu = new SpinnerPopupWindow(getActivity(), AppGlobals.runtimeConfig.screenLayout.scaleX(120), 0, filterLabels);
        sortMenu.setAnimationStyle(0);
        sortMenu.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onFilterSelected(position);
            }
        });
    }

    private void onFilterSelected(int position) {
        // Example: position 3 maps to eCourseStatus.doing, so statusFilter becomes "doing";
        // positions 0 and 1 clear it.
        if (statusFilters[position] != null) {
            statusFilter = statusFilters[position].name();
        } else {
            statusFilter = null;
        }
        sortMenu.setSelectedIndex(position);
        // Reloads the list so the following requests carry the new statusFilter.
        courseList.reloadKeepingCount();
    }

    @Override
    public void onRequesterData(int index, int count, final ArrayReceiver arrayReceiver) {
        // searchKey and statusFilter are read when the request is built, so a request sent before
        // a filter change keeps the old values.
        Services.socialActivityService.getGroupArrangements(group.id, searchKey, statusFilter, index, count, new ResponseCallback<ArrangedCourseResponse>() {
            @Override
            public void onFinish(ArrangedCourseResponse resp, Exception e) {
                // When handleResult rejects the response, the receiver gets a null array and a
                // ServiceResult built from the exception in place of the course list.
                if (ErrorToaster.handleResult(getActivity(), resp, e, SkinFacade.getSkinString(R.string.description_hqsj))) {
                    arrayReceiver.receiveArray(resp.courses, null);
                } else {
                    arrayReceiver.receiveArray(null, new ServiceResult(e));
                }
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return CourseProgressCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        // Rows are built by CourseProgressCell.createView with an inflater taken from the
        // activity.
        return CourseProgressCell.createView(LayoutInflater.from(getActivity()), parent);
    }

    public void bindCourseItem(final int index, View cell, final SArrangedCourse data) {
        // Rows not built by createCellView carry no CourseProgressCell tag and are left unfilled.
        if (cell.getTag() instanceof CourseProgressCell) {
            CourseProgressCell myCell = (CourseProgressCell) cell.getTag();
            myCell.title.setText( data.title);
            // Shows done over total; for example, doneNumber 3 and number 10 give "3/10".
            myCell.progress.setText( data.doneNumber + "/" + data.number);
            // A course without a teacher shows an empty string rather than a name.
            myCell.teacher.setText( data.teacher==null ? "" : UserNameHelper.getDisplayName(data.teacher));
            myCell.dateRange.setText( DateTimeUtils.dayFormatter.formatShortDateDefault(data.startDate) + "-" + DateTimeUtils.dayFormatter.formatShortDateDefault(data.endDate));
            // INVISIBLE, unlike GONE, keeps the delete column's space, so the row layout is the
            // same in both modes.
            myCell.deleteIcon.setVisibility(editMode?View.VISIBLE:View.INVISIBLE);
        }
        // The pressed-state background is set on every row, whether or not it is tagged.
        SkinFacade.setViewBackground(cell, R.drawable.bg_btn_press);
    }

    /**
     * Shows DeleteCourseDialog for the course and sends one of two server calls depending on the
     * choice. In either case a successful response reloads the list from its first page, so the
     * row reflects the change.
     */
    private void confirmDeleteCourse(final SArrangedCourse course) {
        DeleteCourseDialog.showDialog(getActivity(), course.title, new DeleteCourseDialog.DeleteCourseConfirmListener() {
            @Override
            public void onConfirm(boolean delete) {
                // A true choice calls finishArrangement; a false one calls
                // getArrangementWithOptionalAll with the flag true. Course ids are sent as
                // strings.
                if (delete) {
                    Services.socialActivityService.finishArrangement(String.valueOf(course.id), new ResponseCallback<BaseResponse>() {
                        @Override
                        public void onFinish(BaseResponse resp, Exception e) {
                            if (ErrorToaster.handleResult(getActivity(), resp, e, SkinFacade.getSkinString(R.string.message_sckc), true, true)) {
                                courseList.refreshFromStart();
                            }
                        }
                    });
                } else {
                    Services.socialActivityService.getArrangementWithOptionalAll(String.valueOf(course.id), true, new ResponseCallback<ArrangedCourseResponse>() {
                        @Override
                        public void onFinish(ArrangedCourseResponse resp, Exception e) {
                            if (ErrorToaster.handleResult(getActivity(), resp, e, SkinFacade.getSkinString(R.string.message_sckc), true, true)) {
                                courseList.refreshFromStart();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // courseList is null before initViews has run and after release, so resume skips the
        // reload then.
        if(courseList != null) {
            courseList.refreshFromStart();
        }
    }

    /**
     * Always returns false. Students first fetch their attendance records at index 0 with count 9,
     * and AttendenceRecordActivity opens only if that request succeeds.
     */
    public boolean onCourseClick(final int pos, final SArrangedCourse course) {
        if (AppGlobals.userSession.isStudent()) {
            Services.socialActivityService.getUserAttendanceRecords(AppGlobals.userSession.profile.userId, String.valueOf(course.id), 0, 9, new ResponseCallback<UserAttendanceRecordsResponse>() {
                @Override
                public void onFinish(UserAttendanceRecordsResponse resp, Exception e) {
                    if (ErrorToaster.handleResult(getActivity(), resp, e, SkinFacade.getSkinString(R.string.description_hqsj))) {
                        // The last argument is true only when assignType is eAssignType.inst; a
                        // null assignType gives false.
                        AttendenceRecordActivity.start(getActivity(), course, AppGlobals.userSession.profile.userId, (course.assignType != null && course.assignType == eAssignType.inst));
                    }
                }
            });
        } else if (editMode) {
            confirmDeleteCourse(course);
        } else if (!"0".equals(course.number)) {
            Services.socialActivityService.getArrangement(String.valueOf(course.id), new ResponseCallback<ArrangedCourseResponse>() {
                @Override
                public void onFinish(ArrangedCourseResponse resp, Exception e) {
                    if (!ErrorToaster.handleResult(getActivity(), resp, e, SkinFacade.getSkinString(R.string.message_tst_get_arranged_lectured_info))) {
                        return;
                    }

                    // The fetched response is used only for the success check; the activity
                    // receives the list item itself, with an extra true argument for every lecture
                    // type except public_course.
                    if (course.lectureType == eLectureType.public_course) {
                        CourseDetailActivity.start(getActivity(), course);
                    } else {
                        CourseDetailActivity.start(getActivity(), course, true);
                    }
                }
            });
        }
        return false;
    }

    @Override
    public void release() {
        super.release();
        if(courseList != null) {
            // onReady is called before the reference is dropped; the null then makes onResume skip
            // its reload.
            courseList.onReady();
            courseList = null;
        }
    }
}
