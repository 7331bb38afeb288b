/*
 * Shows one user's attendance records for one course as a paged pull-to-refresh list, with a
 * bottom bar of summary counts. The PullListController drives the list. It calls onRequesterData
 * for each page and uses getCellClass, createView2 and bindView to build the rows. The first
 * page's response also fills the four count views found in initBottomBar. A row's edit button
 * opens the LectureHelper status dialog and submits the change. After a successful submit, or on
 * message 41, the list reloads while keeping its loaded count.
 */
package com.quanevan.tyty.inst.ui.course;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.course.SLectureLeaveArgu;
import com.quanevan.service.social.model.course.SUserAttendanceRecord;
import com.quanevan.service.social.model.course.UserAttendanceRecordsResponse;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import java.math.BigDecimal;
import solid.ren.skinlibrary.apply.SkinFacade;

public class AttendanceRecordView extends RightBaseView implements DataRequester<SUserAttendanceRecord>, CellFactory<SUserAttendanceRecord> {

    /**
     * Both ids are passed unchanged to the attendance-records request. targetUserId also decides
     * the title.
     */
    private String courseId;
    private String targetUserId;
    public boolean selfView;

    /**
     * Created in initViews with a page size of 20. Row edits and message 41 reload it.
     */
    private PullListController<SUserAttendanceRecord, ListView> recordList;

    /**
     * These views stay null until initBottomBar runs. setCountTexts writes to all four.
     */
    private TextView attendanceCountTv, leaveCountTv, absenteeismCountTv, consumingCountTv;


    public AttendanceRecordView(BaseActivity activity, String targetUserId, String courseId, boolean selfView) {
        super(activity);
        this.targetUserId = targetUserId;
        this.courseId = courseId;
        this.selfView = selfView;
    }

    @Override
    protected void initViews() {

        super.initViews();

        // targetUserId must be non-null because equals is called on it. When it matches the
        // signed-in user's id, the first title resource is used; otherwise the second.
        String title = targetUserId.equals(AppGlobals.userSession.profile.userId) ? SkinFacade.getSkinString(R.string.title_wdcqjl) : SkinFacade.getSkinString(R.string.title_xycqjl);
        setHeaderLayout(new TitleHeaderBar(title));

        // Each header cell takes its width from the row holder's column widths, so the headers
        // line up with the row cells. Indexes 0 to 3 cover the first four columns.
        addMarginedHeaderTextRes(R.string.description_k_jie, AttendanceRecordViewHolder.getColumnWidths()[0]);
        addMarginedHeaderTextRes(R.string.description_sksj, AttendanceRecordViewHolder.getColumnWidths()[1]);
        addMarginedHeaderTextRes(R.string.description_z_tai, AttendanceRecordViewHolder.getColumnWidths()[2]);
        addMarginedHeaderTextRes(R.string.description_kkks, AttendanceRecordViewHolder.getColumnWidths()[3]);

        // The last header depends on canOperate. It uses column width index 4 when the user can
        // operate and index 5 otherwise, so the two layouts have different widths for that column.
        if (AppGlobals.userSession.canOperate()) {
            addMarginedHeaderTextRes(R.string.description_c_zuo_cao, AttendanceRecordViewHolder.getColumnWidths()[4]);
        } else {
            addMarginedHeaderText(SkinFacade.getSkinString(R.string.description_kjxq), AttendanceRecordViewHolder.getColumnWidths()[5]);
        }

        applyHeaderPadding();

        PullToRefreshListView listView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        getListContainer().setBackgroundColor(SkinFacade.getSkinColorId(R.color.ls_color_white));

        applyDefaultPadding();

        // This view is both the data requester and the cell factory. loadNextPage starts the first
        // request with a page size of 20.
        recordList = new PullListController<>(getActivity(), this, this, listView, 20);
        recordList.loadNextPage();

        initBottomBar();

        // message 41: attendance records changed, reload the list
        addSubscription(41, new MessageListener() {
            @Override
            public void onNotifyMessage(int eventId, Object notifyObject) {
                // The message can arrive while recordList is still null, so the reload is skipped
                // in that case.
                if (recordList != null) {
                    recordList.reloadKeepingCount();
                }
            }
        });
    }

    /**
     * Finds the bottom bar's label and count views. The count views must be assigned before
     * setCountTexts is called from a first-page response.
     */
    private void initBottomBar(){
        inflateBottomStub(R.layout.bottom_attendence_record);

        TextView tvAttendence = findView(R.id.attendenece_tv);
        TextView tvLeave = findView(R.id.leave_tv);
        TextView tvAbsenteeism = findView(R.id.absenteeism_tv);
        TextView tvConsuming = findView(R.id.consuming_tv);

        applyTextSkin(tvAttendence, R.string.description_c_qin_sub);
        applyTextSkin(tvLeave, R.string.description_q_jia_sub);
        applyTextSkin(tvAbsenteeism, R.string.description_k_ke_sub);
        applyTextSkin(tvConsuming, R.string.description_h_ke_sub);

        attendanceCountTv = findView(R.id.attendenece_count_tv);
        leaveCountTv = findView(R.id.leave_count_tv);
        absenteeismCountTv = findView(R.id.absenteeism_count_tv);
         consumingCountTv = findView(R.id.consuming_count_tv);
         // Gives the consumption count view the decimal filters from NumberInputUtils.
         consumingCountTv.setFilters(NumberInputUtils.createDecimalFilters());
    }

    /**
     * The three integers are shown as they are. consuming must be non-null and is cut, not
     * rounded, to two decimals. For example, 2.567 shows as "2.56" and 3 shows as "3.00".
     */
    private void setCountTexts(int attendance, int leave, int absenteeism, BigDecimal consuming){
        attendanceCountTv.setText(String.valueOf(attendance));
        leaveCountTv.setText(String.valueOf(leave));
        absenteeismCountTv.setText(String.valueOf(absenteeism));
        consumingCountTv.setText(String.valueOf(consuming.setScale(2, BigDecimal.ROUND_DOWN)));
    }

    @Override
    public void onRequesterData(final int pageOffset, int pageSize, final ArrayReceiver<SUserAttendanceRecord> arrayReceiver) {
        // Requests one page of records at pageOffset with pageSize, for the target user in this
        // course.
        Services.socialActivityService.getUserAttendanceRecords(targetUserId, courseId, pageOffset, pageSize, new ResponseCallback<UserAttendanceRecordsResponse>() {
            @Override
            public void onFinish(UserAttendanceRecordsResponse response, Exception e) {
                // When handleResult accepts the response, the records go to the receiver with no
                // error. The summary counts are refreshed only for the page at offset 0, so
                // loading later pages does not rewrite them.
                if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.description_hqsj))) {
                    arrayReceiver.receiveArray(response.userAttendanceRecords, null);

                    if(pageOffset == 0){
                        setCountTexts(response.attendence, response.leave, response.absenteeism, response.consuming);
                    }
                } else {
                    // On failure the receiver gets no records and a ServiceResult built from the
                    // exception, so the controller can end its load.
                    arrayReceiver.receiveArray(null, new ServiceResult(e));
                }
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        // Tells the list that every row uses AttendanceRecordViewHolder cells.
        return AttendanceRecordViewHolder.class;
    }

    @Override
    public View createView2(ViewGroup viewGroup) {
        return AttendanceRecordViewHolder.createView(getInflater(), viewGroup);
    }

    @Override
    public void updateSelection(View contentView, boolean selected) {
    }

    @Override
    public void bindView(int position, View contentView, final SUserAttendanceRecord record) {
        // The holder comes from the row view's tag. It is bound with isChecked false because this
        // list has no selection, and updateSelection is empty.
        AttendanceRecordViewHolder holder = (AttendanceRecordViewHolder) contentView.getTag();
        holder.bind(position, record, false);

        // Rows are reused, so both click listeners are set again on each bind. This lets each
        // click use the record bound to that row now, not the record from an earlier row. A button
        // that is null is skipped.
        if (holder.editButton != null) {
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editAttendance(record);
                }
            });
        }

        if (holder.viewButton != null) {
            holder.viewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the lesson detail screen for the record's lesson id as a string. The
                    // current canOperate flag is passed along.
                    CourseLessonDetailActivity.startWithLessonId(getActivity().getResultDispatcher(),
                            String.valueOf(record.arrangeCourseLessonId),
                            AppGlobals.userSession.canOperate(),
                            null);
                }
            });
        }
    }


    /**
     * Turns a record into the inputs for the status dialog. A confirmed result is submitted, and
     * the list reloads only if the submit succeeds.
     */
    private void editAttendance(final SUserAttendanceRecord record) {
        long lectureId = record.arrangeCourseLessonId;
        long studentId = record.userId;
        BigDecimal period = record.classPeriod;
        SUser operator = record.operator;
        String remark = record.message;

        // dataOper values without a case here, such as append, reduce, set or change, leave the
        // dialog's status at not_start.
        eLectureStatus status = eLectureStatus.not_start;
        switch (record.dataOper) {
            case consuming:
                status = eLectureStatus.done;
                break;
            case absenteeism:
                status = eLectureStatus.absent;
                break;
            case leave:
                status = eLectureStatus.leave;
                break;
            case absent_extra_done:
                status = eLectureStatus.absent_extra_done;
                break;
            case leave_extra_done:
                status = eLectureStatus.leave_extra_done;
                break;
            default:
                break;
        }

        // The original period passed to the dialog is always 0.00 from this screen. The record's
        // own classPeriod is passed as the current period.
        LectureHelper.showLeaveDialog(getActivity(), new BigDecimal(0).setScale(2, BigDecimal.ROUND_DOWN), lectureId, String.valueOf(studentId), period,
                status, operator,
                remark, new FinishListener<SLectureLeaveArgu>() {
                    @Override
                    public void onFinish(SLectureLeaveArgu result) {
                        // The loading dialog is hidden in the submit callback whether or not the
                        // submit succeeds. Only a successful submit triggers a reload.
                        showLoadingDialog();
                        LectureHelper.submitLeave(result, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                hideLoadingDialog();
                                if(success) {
                                    recordList.reloadKeepingCount();
                                }
                            }
                        });
                    }
                });
    }
}
