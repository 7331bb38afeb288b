/*
 * Shows a paged list of point records for one student in a right-side panel, and lets that student
 * edit each record's remark. The constructor fixes the title and records whether the signed-in
 * user is that student. initViews builds the header, column labels and list controller, sends row
 * and item clicks to editRemark, and requests the first page. editRemark either opens an editing
 * dialog that saves through the social post service and refreshes the list, or shows the remark
 * read-only. release hands the list controller back and drops the reference.
 */
package com.quanevan.tyty.inst.ui.prize.teacher;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.STeacherPoint;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.Dismissible;
import com.quanevan.tyty.common.customView.MultiLineInputDialog;
import com.quanevan.tyty.common.model.listmodel.StudentPointListModel;
import com.quanevan.tyty.common.ui.adapter.cell.ItemCellAction;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.PullCellListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.header.TextHeader;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.prize.cell.TeacherPointsCell;
import com.quanevan.tyty.inst.ui.user.info.panel.CloseHandler;

import solid.ren.skinlibrary.apply.SkinFacade;

public class TeacherPointPage extends RightBaseView {

    /**
     * Chosen once in the constructor from the send flag; initViews also compares it with the
     * title_zsjfxq string to pick the empty-list message.
     */
    private String title;
    /**
     * Created in initViews and set to null by release, so it is null before the view is built and
     * after it is released.
     */
    private PullCellListController<STeacherPoint, ListView, TeacherPointsCell> pagedList;
    private String studentId;
    /**
     * True only when the signed-in user is the student whose points are shown; it controls the
     * edit button and the editing branch of editRemark.
     */
    private boolean canEdit;

    /**
     * Stays null when the three-argument constructor is used; it is invoked only by the header
     * close button.
     */
    private CloseHandler userInfoListener;

    public TeacherPointPage(BaseActivity activity, String studentId, boolean send) {
        super(activity);
        this.studentId = studentId;
        // isSelf is asked about the shown student's id, so a different viewer, such as a teacher,
        // gets a read-only list.
        this.canEdit = AppGlobals.userSession.isSelf(this.studentId);
        // With send true the title is title_zsjfxq, otherwise title_ysjf.
        title = SkinFacade.getSkinString(send ? R.string.title_zsjfxq : R.string.title_ysjf);
    }

    public TeacherPointPage(BaseActivity activity, String studentId, boolean send, CloseHandler listener) {
        this(activity, studentId, send);
        userInfoListener = listener;
    }

    @Override
    protected void initViews() {
        super.initViews();

        TextHeader header = new TextHeader(title);
        super.setHeaderLayout(header);
        // The close button gets a handler only for admins or managers; for other users no click
        // listener is set here.
        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager()) {
            header.getCloseButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    userInfoListener.onClose();
                }
            });
        }

        // Four column labels are added, with the numbers 4, 3, 3 and 4 passed alongside them.
        addHeaderText(SkinFacade.getSkinString(R.string.description_x_yuan), 4);
        addHeaderText(SkinFacade.getSkinString(R.string.description_ysjf), 3);
        addHeaderText(SkinFacade.getSkinString(R.string.description_s_jian), 3);
        addHeaderText(SkinFacade.getSkinString(R.string.description_b_zhu), 4);

        PullToRefreshListView pullListView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        setBackgroundRes(getListContainer(), R.drawable.bottom_rec_half_circle_white);
        // The model is built for this page's student id, and the toast text passed in is its
        // failure message.
        final StudentPointListModel teacherPointListModel = new StudentPointListModel(activity, SkinFacade.getSkinString(R.string.message_tst_get_integration_detail), studentId);

        pagedList = new PullCellListController<STeacherPoint, ListView, TeacherPointsCell>(activity, teacherPointListModel, TeacherPointsCell.getFactory(), pullListView, 20);
        // The equality holds because the title and this lookup both come from
        // SkinFacade.getSkinString for the same resource. Example: send true and a viewer who is
        // not the student gives the single-message empty state; every other case uses showState
        // with the header and content resources.
        if (title.equals(SkinFacade.getSkinString(R.string.title_zsjfxq)) && !canEdit) {
            pagedList.showMessage(R.drawable.ls_default_integral_icon, SkinFacade.getSkinString(R.string.nodata_message_header_the_teacher_has_not_sent_point_yet), "");
        } else {
            pagedList.showState(R.drawable.ls_default_integral_icon, R.string.nodata_message_header_have_not_sent_points_to_member, R.string.nodata_message_content_have_not_sent_points_to_member);
        }
        // Runs for each bound row, so both branches must set visibility: rows are reused, and a
        // reused cell could otherwise keep a visible edit button.
        pagedList.setCellListener(new ItemCellAction<STeacherPoint, TeacherPointsCell>() {
            @Override
            public void apply(int i, final STeacherPoint point, TeacherPointsCell cell) {
                if (canEdit) {
                    cell.editButton.setVisibility(View.VISIBLE);
                    cell.editButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            editRemark(point);
                        }
                    });
                } else {
                    cell.editButton.setVisibility(View.GONE);
                }
            }
        });

        pagedList.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int i, Object o) {
                return onPointClicked(i, (STeacherPoint) o);
            }

            // Row clicks also go to editRemark, so users who cannot edit can still open a row to
            // read its remark.
            public boolean onPointClicked(int i, STeacherPoint point) {
                editRemark(point);
                return false;
            }
        });

        // Nothing is shown until this first page is requested.
        pagedList.loadNextPage();
    }

    private void editRemark(STeacherPoint point) {
        if (canEdit) {
            // Editing branch: the dialog is preloaded with the current comment and limited to 100
            // characters.
            final MultiLineInputDialog dialog = new MultiLineInputDialog(getActivity(), SkinFacade.getSkinString(R.string.title_bjbz), SkinFacade.getSkinString(R.string.description_qsrbz));
            dialog.setMaxLength(100);
            dialog.setText(point.comment);
            dialog.setConfirmListener(new MultiLineInputDialog.OnConfirmListener() {
                @Override
                public void onConfirm(final String text, final Dismissible dismissible1) {
                    // The remark is sent with the record's id, and the dialog stays open until
                    // this server call completes.
                    Services.socialPostService.updatePointComment(point.id, text, new ResponseCallback<BaseResponse>() {
                        @Override
                        public void onFinish(BaseResponse r, Exception e) {
                            // When handleResult returns false, the dialog stays open and the local
                            // comment is left unchanged.
                            if (ErrorToaster.handleResult(getActivity(), r, e, SkinFacade.getSkinString(R.string.message_tst_update_remark))) {
                                dismissible1.close();
                                // The record object is updated in place before the list is
                                // refreshed.
                                point.comment = text;
                                pagedList.refresh();
                            }
                        }
                    });
                }
            });
            dialog.show();
        } else {
            // 查看备注
            if (point.comment != null) {
                // Read-only branch: a null comment opens nothing, while any non-null one, even an
                // empty one, is shown in a one-button dialog whose button has no handler.
                CommonDialog2 dialog2 = new CommonDialog2(getActivity());
                dialog2.setTitleText(SkinFacade.getSkinString(R.string.title_b_zhu));
                dialog2.setMessageText(point.comment);
                dialog2.addButton(SkinFacade.getSkinString(R.string.button_q_ding), null);
                dialog2.show();
            }
        }
    }

    @Override
    public void release() {
        super.release();

        // The null check makes a repeated release do nothing to the list controller.
        if (pagedList != null) {
            pagedList.onReady();
            pagedList = null;
        }
    }

}
