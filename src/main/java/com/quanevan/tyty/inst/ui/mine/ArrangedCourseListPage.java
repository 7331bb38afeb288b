/*
 * Shows one user's arranged courses in a paged pull-to-refresh list with a five-column header,
 * plus a bottom strip of two titled value fields. A PullListController drives the paging: it calls
 * onRequesterData for each page and uses getCellClass, createView2 and bindView to build and fill
 * rows. This class hands each page back through the receiver. Tapping a row first fetches the
 * user's attendance records for that course, and the attendance screen opens only if that fetch
 * succeeds. The optional loadCallback is told about each page request.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.social.model.course.UserAttendanceRecordsResponse;
import com.quanevan.service.social.model.course.eAssignType;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.AttendenceRecordActivity;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ArrangedCourseListPage extends RightBaseView implements DataRequester<SArrangedCourse>, CellFactory<SArrangedCourse> {

    private PullListController<SArrangedCourse, ListView> pagingHelper;
    private String userId;
    /**
     * May be null. When set, it is told before each page request whether that request is for the
     * first page.
     */
    private BooleanFinishListener loadCallback;

    private TextView titleLeftView;
    private TextView titleRightView;
    private TextView leftDescView;
    private TextView rightDescView;

    public ArrangedCourseListPage(BaseActivity activity, String userId, BooleanFinishListener loadCallback) {
        super(activity);
        this.userId = userId;
        this.loadCallback = loadCallback;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Each header title takes its width from the matching index of the holder's shared array.
        // The titles must stay in the same order as the holder's cells.
        addMarginedHeaderText(SkinFacade.getSkinString(R.string.description_k_cheng), ArrangedCourseHolder.getColumnWidths()[0]);
        addMarginedHeaderText(SkinFacade.getSkinString(R.string.description_b_ji_ban), ArrangedCourseHolder.getColumnWidths()[1]);
        addMarginedHeaderText(SkinFacade.getSkinString(R.string.description_l_shi), ArrangedCourseHolder.getColumnWidths()[2]);
        addMarginedHeaderText(SkinFacade.getSkinString(R.string.description_jdj), ArrangedCourseHolder.getColumnWidths()[3]);
        addMarginedHeaderText(SkinFacade.getSkinString(R.string.description_y_kouke), ArrangedCourseHolder.getColumnWidths()[4]);
        applyHeaderPadding();

        // The cast depends on requesting the pull-to-refresh list content style.
        PullToRefreshListView listView = (PullToRefreshListView) super.inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        getListContainer().setBackgroundColor(SkinFacade.getSkinColorId( R.color.ls_color_white));
        applyDefaultPadding();

        // This page is passed as both the data requester and the cell factory, with 20 given as
        // the page size.
        pagingHelper = new PullListController<>(this.getActivity(), this, this, listView, 20);

        pagingHelper.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int i, Object o) {
                return handleClick(i, (SArrangedCourse) o);
            }

            public boolean handleClick(int position, final SArrangedCourse arrangedCourseItem) {

                // The attendance fetch (with arguments 0 and 9) acts only as a gate, since its
                // response body is never read. The attendance screen opens only when handleResult
                // returns true. The last flag is true only for courses whose assignType is inst.
                Services.socialActivityService.getUserAttendanceRecords(userId, String.valueOf(arrangedCourseItem.id), 0, 9, new ResponseCallback<UserAttendanceRecordsResponse>() {
                    @Override
                    public void onFinish(UserAttendanceRecordsResponse userAttendanceRecordsResponse, Exception e) {
                        if (ErrorToaster.handleResult(getActivity(), userAttendanceRecordsResponse, e, SkinFacade.getSkinString(R.string.description_hqsj))) {
                            AttendenceRecordActivity.start(getActivity(), arrangedCourseItem, userId, arrangedCourseItem.assignType != null && arrangedCourseItem.assignType == eAssignType.inst);
                        }
                    }
                });

                // Returns false at once; the screen opens later, from the callback.
                return false;
            }
        });

        // Requests the first page as soon as the views exist.
        pagingHelper.loadNextPage();

        // Sets the icon and text that the controller shows when the list has nothing to display.
        pagingHelper.showMessage(R.drawable.ls_default_teaching_material_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_course_infomation_yet), "", new String[0]);

        initBottomViews();
    }

    /**
     * A field that is still null, because initBottomViews has not run yet, is skipped and its text
     * is dropped.
     */
    public void setBottomTexts(String firstTitle, String secondTitle) {
        if (leftDescView != null)
            leftDescView.setText(firstTitle);

        if (rightDescView != null)
            rightDescView.setText(secondTitle);
    }

    /**
     * The findView lookups only work after inflateBottomStub has added the bottom layout. Both
     * value fields then get decimal input filters.
     */
    private void initBottomViews() {

        inflateBottomStub(R.layout.layout_bottom_2_desc);

        titleLeftView = (TextView) this.findView(R.id.desc_2_left_title);
        applyTextSkin(titleLeftView,R.string.title_zkss_sub);
        titleRightView = (TextView) this.findView(R.id.desc_2_right_title);
        applyTextSkin(titleRightView,R.string.title_syks_sub);

        leftDescView = (TextView) this.findView(R.id.desc_2_left_tv);
        rightDescView = (TextView) this.findView(R.id.desc_2_right_tv);

        leftDescView.setFilters(NumberInputUtils.createDecimalFilters());
        rightDescView.setFilters(NumberInputUtils.createDecimalFilters());
    }

    @Override
    public void onRequesterData(int start, int limit, final ArrayReceiver<SArrangedCourse> receiver) {

        // Reports true for a request at offset 0 and false for later pages; for example, start 20
        // gives false. It fires before the request is sent, not when the request completes.
        if (loadCallback != null)
            loadCallback.onFinish(start == 0);

        Services.socialActivityService.getArrangedCourses(userId, start, limit, new ResponseCallback<ArrangedCourseResponse>() {
            @Override
            public void onFinish(ArrangedCourseResponse response, Exception e) {
                // On success the courses go to the receiver with no error. Otherwise the receiver
                // gets null and a ServiceResult built from the exception.
                if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.description_hqsj))) {
                    receiver.receiveArray(response.courses, null);
                } else {
                    receiver.receiveArray(null, new ServiceResult(e));
                }
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return ArrangedCourseHolder.class;
    }

    /**
     * Each new row gets its own holder, which inflate attaches to the view as its tag.
     */
    @Override
    public View createView2(ViewGroup parent) {
        ArrangedCourseHolder holder = new ArrangedCourseHolder();
        return holder.inflate(LayoutInflater.from(getActivity()), parent);
    }

    @Override
    public void bindView(int position, View cellView, SArrangedCourse assignedCourseItem) {

        // Relies on the tag set in ArrangedCourseHolder.inflate, so every row must come from
        // createView2.
        ArrangedCourseHolder holder = (ArrangedCourseHolder) cellView.getTag();

        holder.titleView.setText(assignedCourseItem.title);
        // Shows empty text when the course has no group.
        holder.groupView.setText(assignedCourseItem.group != null ? assignedCourseItem.group.title : "");
        holder.teacherView.setText(UserNameHelper.getDisplayName(assignedCourseItem.teacher));
        // Shows done over total; for example, doneNumber 3 and number 10 give "3/10".
        holder.progressView.setText(String.format("%s/%s", assignedCourseItem.doneNumber, assignedCourseItem.number));
        holder.periodView.setFilters(NumberInputUtils.createDecimalFilters());

        holder.periodView.setText(assignedCourseItem.getDoneClassPeriod());
    }

    @Override
    public void updateSelection(View cellView, boolean selected) {

    }

    @Override
    public void release() {
        super.release();
        // Setting the controller to null after onReady makes a second release skip this block.
        if (pagingHelper != null) {
            pagingHelper.onReady();
            pagingHelper = null;
        }
    }
}
