/*
 * Lists arranged courses in a pull-to-refresh list whose header columns share their weights with
 * ArrangedCourseCell. Rows come from socialActivityService.getArrangedCourses, which receives
 * lockReason along with the page index and size. Tapping a row opens the attendance record for
 * that course and user. toggleLock is the only place that sets lockReason. It refreshes the list
 * from the start and turns pulling off while a reason is set and back on when it is cleared.
 */
package com.quanevan.tyty.inst.ui.course.manage;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.social.model.course.eAssignType;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.AttendenceRecordActivity;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ArrangedCourseListPage extends RightBaseView implements DataRequester<SArrangedCourse>, CellFactory<SArrangedCourse> {

    private PullListController<SArrangedCourse, ListView> courseList;
    /**
     * Sent as the first argument of every course request. It starts as null, becomes the entered
     * text when locked, and becomes an empty string when unlocked.
     */
    private String lockReason;

    public ArrangedCourseListPage(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void initViews() {
        super.initViews();

        addMarginedHeaderTextRes(R.string.description_x_yuan, ArrangedCourseCell.getColumnWeights()[0]);
        addMarginedHeaderTextRes(R.string.description_b_ji_ban, ArrangedCourseCell.getColumnWeights()[1]);
        addMarginedHeaderTextRes(R.string.description_k_cheng, ArrangedCourseCell.getColumnWeights()[2]);

        addMarginedHeaderTextRes(R.string.description_jdj, ArrangedCourseCell.getColumnWeights()[3]);
        addMarginedHeaderTextRes(R.string.description_kkks,ArrangedCourseCell.getColumnWeights()[4]);

        applyHeaderPadding();

        PullToRefreshListView ptrLv = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        applyDefaultPadding();

        // Pages hold 20 courses, and this view serves as both requester and cell factory.
        courseList = new PullListController<>(getActivity(), this, this, ptrLv,20);
        courseList.setLoadMore(false);
        courseList.loadNextPage();

        courseList.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int pos, Object object) {
                SArrangedCourse course = (SArrangedCourse) object;
                // The last argument is true only when the course was assigned by the institution.
                AttendenceRecordActivity.start(getActivity(), course,course.user.userId, course.assignType ==eAssignType.inst);
                return false;
            }
        });

        // This sets the icon and texts shown when the list holds no courses.
        courseList.showState(R.drawable.ls_default_teaching_material_icon, R.string.nodata_message_header_no_member_course_infomation_yet, R.string.nodata_message_content_no_member_course_infomation_yet);
    }

    @Override
    public void bindView(int position, View convertView, SArrangedCourse course) {
        // The tag is set in ArrangedCourseCell.inflate, so this cast holds only for views built by
        // createView2.
        ArrangedCourseCell cell = (ArrangedCourseCell) convertView.getTag();
        cell.userNameView.setText(UserNameHelper.getDisplayName(course.user));
        cell.titleView.setText(course.title);
        // A course with no group shows an empty group column.
        cell.groupView.setText(course.group != null? course.group.title: "");
        // Progress is shown as done count over total, so doneNumber 3 and number 10 give "3/10".
        cell.progressView.setText(String.format("%s/%s", course.doneNumber, course.number));
        cell.periodView.setFilters(NumberInputUtils.createDecimalFilters());
        cell.periodView.setText(course.getDoneClassPeriod());
    }

    @Override
    public void onRequesterData(int pageIndex, int pageSize, final ArrayReceiver<SArrangedCourse> receiver) {
        Services.socialActivityService.getArrangedCourses(lockReason,pageIndex,pageSize, new ResponseCallback<ArrangedCourseResponse>() {
            @Override
            public void onFinish(ArrangedCourseResponse response, Exception e) {
                BaseActivity baseActivity = getActivity();
                // When handleResult accepts the result, the page's courses go to the receiver.
                // Otherwise the receiver gets a null list and a ServiceResult wrapping the
                // exception.
                if (ErrorToaster.handleResult(baseActivity, response,e,SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                    receiver.receiveArray(response.courses, null);
                }else{
                    receiver.receiveArray(null, new ServiceResult(e));
                }
            }
        });
    }

    /**
     * The button's selected state serves as the lock flag: selected means a reason is active. A
     * null button is ignored.
     */
    public void toggleLock(final ColorFiltButton button){
        if(button==null){
            return;
        }
        if(button.isSelected()){
            button.setSelected(false);
            SkinFacade.setTextViewText(button, R.string.button_s_suo);
            // Unlocking clears the reason, reloads from the first page and enables pulling again.
            lockReason = "";
            courseList.refreshFromStart();
            courseList.setPullEnabled(true);
        }else{
            String message = SkinFacade.getSkinString(R.string.description_qsrxynnjxss);
            new InputDialog(getActivity(), "", message, new InputDialog.InputAcceptListener() {
                @Override
                public void OnAcceptClick(String text) {
                    // Empty input leaves the button, the reason and the list unchanged. Otherwise
                    // the text becomes the reason, the list reloads from the start, and pulling is
                    // disabled.
                    if (!TextUtils.isEmpty(text)) {
                        button.setSelected(true);
                        SkinFacade.setTextViewText(button, R.string.button_q_xiao);
                        lockReason = text;
                        courseList.refreshFromStart();
                        courseList.setPullEnabled(false);
                    }
                }
            }).show();
        }

    }

    @Override
    public void updateSelection(View newSelectedView, boolean selected) {

    }

    @Override
    public View createView2(ViewGroup parent) {
        // Each row view gets its own new cell, which inflate stores as the view's tag.
        ArrangedCourseCell cell = new ArrangedCourseCell();
        return cell.inflate(getInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return ArrangedCourseCell.class;
    }
}
