/*
 * Lists the arranged courses for a target id as a paged pull-to-refresh table with status text,
 * and opens a course detail screen when a row is tapped. A PullListController calls
 * onRequesterData for each page and builds rows from CourseProgressCell through createView2 and
 * bindView. The showHeader flag chooses the header: either a plain title bar, or a title header
 * whose back button finishes the activity. A message subscription restarts paging from the first
 * page. release clears the controller, so messages that arrive after it are ignored.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.header.Callback;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.StatusTexts;
import com.quanevan.tyty.inst.ui.course.progress.CourseDetailActivity;
import com.quanevan.tyty.inst.ui.course.progress.CourseProgressCell;

import solid.ren.skinlibrary.apply.SkinFacade;

public class CourseProgressListPage extends RightBaseView implements DataRequester<SArrangedCourse>, CellFactory<SArrangedCourse> {

    private PullListController<SArrangedCourse, ListView> pagingHelper;
    private String targetId;
    private final String headerTitle;
    /**
     * Stays false unless the four-argument constructor sets it.
     */
    private boolean showHeader;

    public CourseProgressListPage(BaseActivity activity, String targetId, String headerTitle) {
        super(activity);
        this.targetId = targetId;
        this.headerTitle = headerTitle;
    }

    public CourseProgressListPage(BaseActivity activity, String targetId, String headerTitle,boolean showHeader) {
        super(activity);
        this.targetId = targetId;
        this.headerTitle = headerTitle;
        this.showHeader =showHeader;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // When showHeader is false, a TitleHeaderBar with only the title is used. When it is true,
        // a TitleHeader is used, and its back action finishes the host activity.
        if(!showHeader)
        {
            TitleHeaderBar headerBar = new TitleHeaderBar();
            headerBar.setTitle(headerTitle);
            setHeaderLayout(headerBar);
        }
        else
        {
            TitleHeader headerBar =  new TitleHeader (headerTitle);
            setHeaderLayout(headerBar);
            headerBar.setBackClickListener(new Callback() {
                @Override
                public void perform() {
                    CourseProgressListPage.this.activity.finish();
                }
            });
        }


        // Header columns take CourseProgressCell's weights by index, so their order must match the
        // order in which bindView fills the cell's views.
        addMarginedHeaderText(SkinFacade.getSkinString(R.string.description_k_cheng), CourseProgressCell.getColumnWeights()[0]);
        addMarginedHeaderText(SkinFacade.getSkinString(R.string.description_b_ji_ban), CourseProgressCell.getColumnWeights()[1]);
        addMarginedHeaderText(SkinFacade.getSkinString(R.string.description_jdj), CourseProgressCell.getColumnWeights()[2]);
        addMarginedHeaderText(SkinFacade.getSkinString(R.string.description_xys), CourseProgressCell.getColumnWeights()[3]);
        addMarginedHeaderText(SkinFacade.getSkinString(R.string.description_z_tai), CourseProgressCell.getColumnWeights()[4]);
        applyHeaderPadding();

        PullToRefreshListView listView = (PullToRefreshListView) super.inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        applyDefaultPadding();
        setBackgroundRes(getListContainer(),R.drawable.bottom_rec_half_circle_white);
        // This page is passed as both the data requester and the cell factory, with 20 given as
        // the page size.
        pagingHelper = new PullListController<>(this.getActivity(), this, this, listView, 20);

        pagingHelper.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int i, Object o) {
                return handleClick(i, (SArrangedCourse) o);
            }

            // Fetches the arrangement by course id as a check before navigating; the response body
            // is not used. Navigation happens only when handleResult returns true.
            public boolean handleClick(int position, final SArrangedCourse arrangedCourseItem) {

                // coursedetail
                Services.socialActivityService.getArrangement(String.valueOf(arrangedCourseItem.id), new ResponseCallback<ArrangedCourseResponse>() {
                    @Override
                    public void onFinish(ArrangedCourseResponse response, Exception e) {

                        if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_get_arranged_lectured_info))) {

                            // Public courses open the detail screen with the two-argument start.
                            // All other lecture types pass true as a third argument.
                            if (arrangedCourseItem.lectureType == eLectureType.public_course)
                                CourseDetailActivity.start(getActivity(), arrangedCourseItem);
                            else
                                CourseDetailActivity.start(getActivity(), arrangedCourseItem, true);
                        }
                    }
                });

                // Returns false at once; the detail screen opens later, from the callback.
                return false;
            }
        });

        pagingHelper.loadNextPage();

        pagingHelper.showMessage(R.drawable.ls_default_teaching_material_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_course_infomation_yet), "", new String[0]);

        // On notification type 41, paging restarts from the first page. The null check covers
        // messages that arrive after release has cleared the controller.
        addSubscription(41, new MessageListener() {
            @Override
            public void onNotifyMessage(int notifyType, Object param) {
                if (pagingHelper != null)
                    pagingHelper.refreshFromStart();
            }
        });
    }

    @Override
    public void onRequesterData(int start, int limit, final ArrayReceiver<SArrangedCourse> receiver) {
        // Success hands response.courses to the receiver with no error. Failure passes null with a
        // ServiceResult built from the exception.
        Services.socialActivityService.getArrangedCourses(targetId, start, limit, new ResponseCallback<ArrangedCourseResponse>() {
            @Override
            public void onFinish(ArrangedCourseResponse response, Exception e) {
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
        return CourseProgressCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        // bindView casts the row's tag to CourseProgressCell, so the view returned by createView
        // must carry one.
        return CourseProgressCell.createView(LayoutInflater.from(getActivity()), parent);
    }

    @Override
    public void bindView(int position, View cellView, SArrangedCourse assignedCourseItem) {
        CourseProgressCell holder = (CourseProgressCell) cellView.getTag();
        holder.title.setText(assignedCourseItem.title);
        // Columns are filled in header order. The teacher view holds done over total, such as
        // "3/10". The progress view holds the group title, or empty text when the group or its
        // title is null. The dateRange view holds the student number.
        holder.teacher.setText(assignedCourseItem.doneNumber + "/" + assignedCourseItem.number);
        holder.progress.setText(assignedCourseItem.group != null && assignedCourseItem.group.title != null ? assignedCourseItem.group.title : "");
        holder.dateRange.setText(String.valueOf(assignedCourseItem.studentNumber));
        holder.status.setText(StatusTexts.getCourseStatusText(assignedCourseItem.status));
        ((View)holder.deleteIcon.getParent()).setVisibility(View.GONE);
        SkinFacade.setViewBackground(cellView, R.drawable.bg_btn_press);

    }

    @Override
    public void release() {
        // The controller is cleared before super.release, so the message listener's null check
        // prevents any later refresh.
        if (pagingHelper != null) {
            pagingHelper.onReady();
            pagingHelper = null;
        }
        super.release();
    }

    @Override
    public void updateSelection(View cellView, boolean selected) {

    }
}
