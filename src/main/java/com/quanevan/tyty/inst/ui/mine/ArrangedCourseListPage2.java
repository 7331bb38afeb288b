/*
 * Shows a paged, pull-to-refresh table of the arranged courses of one class. initViews adds a
 * title bar, column headers sized from ArrangedCourseCell's weights, and a PullListController that
 * uses this page as both its data requester and its cell factory, with 20 items per page. Each
 * page request goes to the social activity service with the class id, and the result or error goes
 * back through the receiver. The controller then builds rows with createView2 and fills them in
 * bindView, where the row button opens the attendance record for that course.
 */
package com.quanevan.tyty.inst.ui.mine;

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
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.AttendenceRecordActivity;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ArrangedCourseListPage2 extends RightBaseView implements DataRequester<SArrangedCourse>, CellFactory<SArrangedCourse> {

    /**
     * Sent with every page request.
     */
    private String classId;
    /**
     * Created in initViews, so it is null until the views are set up.
     */
    private PullListController<SArrangedCourse, ListView> pager;
    /**
     * Not shown in the table; only forwarded to the attendance record screen.
     */
    private String teacherName;

    public ArrangedCourseListPage2(BaseActivity activity, String classId, String teacherName) {
        super(activity);
        this.classId = classId;
        this.teacherName = teacherName;


    }

    @Override
    protected void initViews() {
        super.initViews();

        setHeaderLayout(new TitleHeaderBar(R.string.title_bjkc));

        // 表头
        this.bindColumnHeaders();

        // The cast relies on the pull-to-refresh list content style producing a
        // PullToRefreshListView.
        PullToRefreshListView listView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // This page is passed twice: once to supply data, once to build and bind rows.
        pager = new PullListController<>(getActivity(), this, this, listView, 20);
        // Starts the first fetch, which arrives through onRequesterData.
        pager.loadNextPage();
    }

    /**
     * Uses indices 0 to 3 in the same order as ArrangedCourseCell.inflate, so each header lines up
     * with its column.
     */
    private void bindColumnHeaders() {
        this.addHeaderTextRes(R.string.description_kcmc, ArrangedCourseCell.getColumnWeights()[0]);
        this.addHeaderTextRes(R.string.description_jdj, ArrangedCourseCell.getColumnWeights()[1]);
        this.addHeaderTextRes(R.string.description_qzrq, ArrangedCourseCell.getColumnWeights()[2]);
        this.addHeaderTextRes(R.string.description_c_kan, ArrangedCourseCell.getColumnWeights()[3]);
    }

    @Override
    public void onRequesterData(final int pageIndex, final int countPerPage, final ArrayReceiver<SArrangedCourse> receiver) {

        // The page index and size from the controller pass through unchanged, and the answer comes
        // back later in the callback.
        Services.socialActivityService.getArrangedCourses(classId, pageIndex, countPerPage, new ResponseCallback<ArrangedCourseResponse>() {
            @Override
            public void onFinish(ArrangedCourseResponse r, Exception e) {
                // On success the course list goes to the receiver with no error. Otherwise the
                // receiver gets a null list and a ServiceResult wrapping the exception.
                if (ErrorToaster.handleResult(getActivity(), r, e, SkinFacade.getSkinString(R.string.description_hqsj))) {
                    receiver.receiveArray(r.courses, null);
                } else {
                    receiver.receiveArray(null, new ServiceResult(e));
                }
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return ArrangedCourseCell.class;
    }

    @Override
    public void updateSelection(View cellView, boolean selected) {

    }

    @Override
    public View createView2(ViewGroup parent) {
        // A new cell for each new view; its inflate tags the view with the cell, which bindView
        // depends on.
        return new ArrangedCourseCell().inflate(getInflater(), parent);
    }

    @Override
    public void bindView(int position, View convertView, final SArrangedCourse course) {
        // The cast holds only for views made by createView2.
        ArrangedCourseCell cell = (ArrangedCourseCell) convertView.getTag();
        cell.bind(position, course, false);
        // The listener is set again on every bind, so a recycled row opens the course it now
        // shows.
        cell.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last argument is true only when the assign type is inst; a null assign type
                // counts as false.
                AttendenceRecordActivity.start(getActivity(), course, teacherName, course.assignType != null && course.assignType == eAssignType.inst);
            }
        });
    }


}
