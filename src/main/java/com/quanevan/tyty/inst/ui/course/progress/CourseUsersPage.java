/*
 * Lists the users of one course in a pull-to-refresh list under three header columns. initViews
 * adds the headers, inflates the list and hands paging to a PullListController that calls back
 * into this class. onRequesterData fetches a page from the social activity service, createView2
 * builds rows with CourseUserCell, and bindView sends each item to that cell's bind. Item clicks
 * go to onCourseUserClicked, which returns false.
 */
package com.quanevan.tyty.inst.ui.course.progress;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.course.CourseUsersResponse;
import com.quanevan.service.social.model.course.SUserCourse;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import solid.ren.skinlibrary.apply.SkinFacade;

public class CourseUsersPage extends RightBaseView implements ListCellCallback {
    private final long courseId;
    private PullListController<SUserCourse, ListView> listHelper;

    public CourseUsersPage(BaseActivity context, long courseId) {
        super(context);
        this.courseId = courseId;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The header weights 12, 9 and 9 must match the column weights in
        // CourseUserCell.inflateCourseCell, or headers and rows will not line up.
        addMarginedHeaderText(SkinFacade.getSkinString(R.string.description_x_yuan), 12f);
        addMarginedHeaderText(SkinFacade.getSkinString(R.string.description_cqcs), 9f);
        addMarginedHeaderText(SkinFacade.getSkinString(R.string.description_khss), 9f);
        applyHeaderPadding();

        PullToRefreshListView listView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        applyDefaultPadding();

        // This page acts as both callbacks the controller takes. The first page is requested at
        // once, at the end of initViews.
        listHelper = new PullListController<>(activity, this, this, listView, -1);

        listHelper.loadNextPage();
    }

    @Override
    public void bindView(int i, View view, Object o) {
        bindCourseUser(i, view, (SUserCourse) o);
    }

    @Override
    public void updateSelection(View view, boolean selected) {
    }

    @Override
    public boolean onClickItem(int i, Object o) {
        return onCourseUserClicked(i, (SUserCourse) o);
    }

    public boolean onCourseUserClicked(int index, SUserCourse userCourse) {
        return false;
    }

    @Override
    public void onRequesterData(int start, int limit, final ArrayReceiver receiver) {

        // The course id is sent as a string. start and limit come from the controller.
        Services.socialActivityService.getClassPeriodUsers(String.valueOf(courseId), start, limit, new ResponseCallback<CourseUsersResponse>() {
            @Override
            public void onFinish(CourseUsersResponse courseUsersResponse, Exception e) {
                handleCourseUsers(courseUsersResponse, e);
            }

            public void handleCourseUsers(CourseUsersResponse usersResponse, Exception e) {
                // On success the courseUsers array is delivered. On failure the receiver gets null
                // rows with a ServiceResult built from the same response and error, so the
                // controller can still finish the load.
                if (ErrorToaster.handleResultInActivity(usersResponse, e, SkinFacade.getSkinString(R.string.description_hqsj))) {
                    receiver.receiveArray(usersResponse.courseUsers, new ServiceResult(usersResponse, e));
                } else {
                    receiver.receiveArray(null, new ServiceResult(usersResponse, e));
                }
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return CourseUserCell.class;
    }

    @Override
    public View createView2(ViewGroup viewGroup) {
        return CourseUserCell.inflateCourseCell(getInflater(), viewGroup);
    }

    public void bindCourseUser(int index, View view, SUserCourse userCourse) {
        // Rows whose tag is not a CourseUserCell are left unbound.
        if (view.getTag() instanceof CourseUserCell) {
            CourseUserCell userCell = (CourseUserCell) view.getTag();
            userCell.bind(index, userCourse, false);
        }
    }

}
