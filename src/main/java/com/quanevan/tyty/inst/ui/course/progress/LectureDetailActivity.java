/*
 * Shows the per-student attendance list of one lecture, with a bottom bar of totals. start packs
 * the lecture id, a formatted date range, the group id and the assign and lecture types into the
 * intent, and onCreate reads them back before building the header and bottom bar. A
 * PullListController then pages rows through onRequesterData. Each successful page stores the
 * response's lecture and refreshes the four counts, and updateUserLecture later needs that stored
 * lecture. A row's detail button opens a leave dialog whose submission can refresh the list,
 * tapping a row opens a note dialog, and the sign-in-all button confirms the lecture and reloads.
 */
package com.quanevan.tyty.inst.ui.course.progress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.course.LectureUsersResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLectureLeaveArgu;
import com.quanevan.service.social.model.course.SUserLecture;
import com.quanevan.service.social.model.course.eAssignType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import com.quanevan.tyty.inst.ui.course.LectureHelper;
import com.quanevan.tyty.inst.ui.course.dialog.LectureNoteDialog;
import com.quanevan.tyty.inst.ui.course.timetable.LectureCell;
import solid.ren.skinlibrary.apply.SkinFacade;

// 学生签到列表
public class LectureDetailActivity extends ViewBaseActivity implements ListCellCallback {


    /**
     * Read from the intent with a default of 0 when the extra is absent.
     */
    private long lectureId;
    private String groupId;
    private eAssignType assignType;
    private eLectureType lectureType;
    /**
     * Replaced on every successful page load. It is null until the first page arrives, and
     * updateUserLecture reads its class period.
     */
    private SLecture lecture;

    private PullListController<SUserLecture, ListView> listHelper;
    /**
     * Already formatted by start through DateTimeUtils.formatDateRange. It is used as the prefix
     * of the header title.
     */
    private String datePeriod;
    /**
     * The four count views are found in setupHeaderAndFooter and written by showStatistics.
     */
    private TextView totalView;
    private TextView doneView;
    private TextView leaveView;
    private TextView absentView;


    @Override
    public void bindView(int i, View view, Object o) {
        bindUserLecture(i, view, (SUserLecture) o);
    }

    @Override
    public boolean onClickItem(int i, Object o) {
        return openUserLectureDialog(i, (SUserLecture) o);
    }

    /**
     * The extra keys here must match the ones read in onCreate. The enums go through
     * AppHelper.putExtraObject under "kassigntype" and "lecturetype". startTime and endTime are
     * only used to build datePeriod and are not passed on separately.
     */
    public static void start(Context context, String groupId, long lectureId, eLectureType eLectureType, eAssignType eAssignType, String startTime, String endTime) {
        Intent intent = new Intent(context, LectureDetailActivity.class);
        intent.putExtra("lectureId", lectureId);
        intent.putExtra("datePeriod", DateTimeUtils.formatDateRange(startTime, endTime, false));
        intent.putExtra("groupId", groupId);
        AppHelper.putExtraObject(intent, eAssignType, "kassigntype");
        AppHelper.putExtraObject(intent, eLectureType, "lecturetype");
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        groupId = getIntent().getStringExtra("groupId");
        lectureId = getIntent().getLongExtra("lectureId", 0);
        datePeriod = getIntent().getStringExtra("datePeriod");
        lectureType = AppHelper.getExtraObject(getIntent(), eLectureType.class, "lecturetype");
        assignType = AppHelper.getExtraObject(getIntent(), eAssignType.class, "kassigntype");

        // Must run after the extras are read, because the header title uses datePeriod and the
        // choice of the sign-in-all button uses lectureType.
        setupHeaderAndFooter();
        applyHeaderPadding();

        PullToRefreshListView pullToRefreshListView = showListView();
        pullToRefreshListView.setBackgroundResource(R.color.white);
        // Pages are requested 20 rows at a time. This activity supplies all three callbacks the
        // controller takes.
        listHelper = new PullListController<>(this, this, this, pullToRefreshListView, 20);
        listHelper.loadNextPage();

        listHelper.setAdapter(this);
    }

    private void setupHeaderAndFooter() {
        // The title reads as the date period, a dash, then the title_dmy string, e.g. "<period> -
        // <title_dmy>".
        TitleHeader header = new TitleHeader(String.format("%s - %s", datePeriod, SkinFacade.getSkinString(R.string.title_dmy)));
        setHeader(header);
        header.setBackButtonTint(R.drawable.ls_new_style_back_btn);

        // Header column weights are 12, 8.5, 9 and 7. The second column carries a help icon that
        // opens showAttendanceHelp.
        setTitle(SkinFacade.getSkinString(R.string.description_x_yuan), 12f);
        addHeaderItem(SkinFacade.getSkinString(R.string.description_cqzt), R.drawable.ls_icon_material_help, 8.5f, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAttendanceHelp();
            }
        });

        setTitle(SkinFacade.getSkinString(R.string.description_k_hao), 9f);
        setTitle(SkinFacade.getSkinString(R.string.description_c_zuo_cao), 7f);

        // footer
        setContainerLayout(90, 30, 30, 0);

        View view = inflateBottomBar(R.layout.bottom_lecture_detail);
        // The 90 height and the 30 margins and padding repeat the values given to
        // setContainerLayout. Each is scaled with scaleX, so it follows screen width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppGlobals.runtimeConfig.screenLayout.scaleX(90));
        layoutParams.leftMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(30);
        layoutParams.rightMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(30);
        layoutParams.bottomMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(30);
        view.setLayoutParams(layoutParams);
        view.setBackgroundResource(R.drawable.bg_rec_half_circle_grey_bottom);
        view.setPadding(AppGlobals.runtimeConfig.screenLayout.scaleX(30), 0, AppGlobals.runtimeConfig.screenLayout.scaleX(30), 0);

        totalView = (TextView) view.findViewById(R.id.bottom_detail_total);
        doneView = (TextView) view.findViewById(R.id.bottom_detail_done);
        leaveView = (TextView) view.findViewById(R.id.bottom_detail_leave);
        absentView = (TextView) view.findViewById(R.id.bottom_detail_absent);

        TextView totalTitleView = (TextView) view.findViewById(R.id.bottom_lecture_total);
        TextView doneTitleView = (TextView) view.findViewById(R.id.bottom_lecture_attend);
        TextView leaveTitleView = (TextView) view.findViewById(R.id.bottom_lecture_leave);
        TextView absentTitleView = (TextView) view.findViewById(R.id.bottom_lecture_absent);

        SkinFacade.setTextViewText(totalTitleView, R.string.description_zrs_sub);
        SkinFacade.setTextViewText(doneTitleView, R.string.description_c_qin_sub);
        SkinFacade.setTextViewText(leaveTitleView, R.string.description_q_jia_sub);
        SkinFacade.setTextViewText(absentTitleView, R.string.description_k_ke_sub);


        // The sign-in-all button appears only for offline lecture types or interact. For a null
        // lectureType, or any other type, its whole container is hidden.
        if (null != lectureType && (lectureType.isOffline() || lectureType == eLectureType.interact)) {
            TextView signinAllButton = (TextView) findView(R.id.bottom_lecture_signin_all);
            ImageUtils.setNormalButtonBackground(signinAllButton);
            signinAllButton.setText(SkinFacade.getSkinString(R.string.button_qbqd));
            signinAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    markAllSignedIn();
                }
            });
        } else {
            findView(R.id.bottom_lecture_signin_all_container).setVisibility(View.GONE);
        }
    }

    private void showAttendanceHelp() {

        final CommonDialog2 dialog = new CommonDialog2(this);

        dialog.setTitle(R.string.title_t_shi);

        int helpMessage = R.string.message_attendance_status_help;
        // The online help text is used only for live, public_course, one_to_many_live and
        // one_to_one_live. Every other type, and null, gets the general text.
        if (lectureType != null && (eLectureType.live == lectureType || eLectureType.public_course == lectureType
                || eLectureType.one_to_many_live == lectureType || eLectureType.one_to_one_live == lectureType)) {
            helpMessage = R.string.message_attendance_status_help_online;
        }
        dialog.setMessageRes(helpMessage);

        dialog.setMessageGravity(Gravity.LEFT);

        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onRequesterData(int start, int limit, final ArrayReceiver receiver) {

        Services.socialActivityService.getLectureUsers(String.valueOf(lectureId), start, limit, new ResponseCallback<LectureUsersResponse>() {
            @Override
            public void onFinish(LectureUsersResponse lectureUsersResponse, Exception e) {
                handleLectureUsers(lectureUsersResponse, e);
            }

            public void handleLectureUsers(LectureUsersResponse lectureUsersResponse, Exception e) {
                // On success the stored lecture and the bottom-bar counts are updated before the
                // rows are delivered, and the receiver gets a null ServiceResult. On failure it
                // gets null rows with a ServiceResult built from the response and error.
                if (ErrorToaster.handleResultInActivity(lectureUsersResponse, e, SkinFacade.getSkinString(R.string.description_hqsj))) {

                    lecture = lectureUsersResponse.lecture;
                    showStatistics(lectureUsersResponse.lecture);
                    receiver.receiveArray(lectureUsersResponse.lectureUsers, null);

                } else {
                    receiver.receiveArray(null, new ServiceResult(lectureUsersResponse, e));
                }
            }
        });
    }

    /**
     * Each count is shown as the raw number from the lecture. The total comes from sdutentNumber.
     */
    private void showStatistics(SLecture lecture) {
        totalView.setText(String.valueOf(lecture.sdutentNumber));
        doneView.setText(String.valueOf(lecture.attendanceNumber));
        leaveView.setText(String.valueOf(lecture.leaveNumber));
        absentView.setText(String.valueOf(lecture.absentNumber));
    }

    /**
     * The dialog's finish callback only dismisses the dialog. Its result is not used, and the list
     * is not reloaded. The method always returns false to the controller.
     */
    public boolean openUserLectureDialog(int index, SUserLecture userLecture) {

        final LectureNoteDialog dialog = new LectureNoteDialog(this);
        dialog.setLecture(userLecture);

        dialog.setResultCallback(new FinishListener<SUserLecture>() {
            @Override
            public void onFinish(SUserLecture userLecture) {
                dismissDialog(userLecture);
            }

            public void dismissDialog(SUserLecture userLecture) {
                dialog.dismiss();
            }
        });

        dialog.show();

        return false;
    }

    @Override
    public View createView2(ViewGroup viewGroup) {
        return UserLectureCell.createView(getLayoutInflater(), viewGroup);
    }

    @Override
    public void updateSelection(View view, boolean selected) {
    }

    /**
     * The click listener is replaced on every bind, so it always refers to the row's current item
     * even when list rows are reused. The pressed background is applied to every row, including
     * rows whose tag is not a UserLectureCell.
     */
    public void bindUserLecture(int index, View view, final SUserLecture userLecture) {
        if (view.getTag() instanceof UserLectureCell) {
            UserLectureCell tag = (UserLectureCell) view.getTag();
            tag.bind(index, userLecture, false);

            tag.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateUserLecture(userLecture);
                }
            });
        }

        SkinFacade.setViewBackground(view, R.drawable.bg_btn_press);
    }

    private void updateUserLecture(SUserLecture userLecture) {
        // The leave dialog is pre-filled with the stored lecture's class period and the row's user
        // id, consumed period, status, operator and comment. When it finishes, the returned
        // argument is submitted while a loading indicator is shown.
        LectureHelper.showLeaveDialog(getSelf(), lecture.getClassPeriod(), lectureId, userLecture.getUser().userId,
                userLecture.getConsumedPeriod(), userLecture.getLectureStatus(), userLecture.getOperatorUser(), userLecture.getComment(),
                new FinishListener<SLectureLeaveArgu>() {
                    @Override
                    public void onFinish(SLectureLeaveArgu leaveArgu) {
                        handleLeaveArgu(leaveArgu);
                    }

                    private void handleLeaveArgu(SLectureLeaveArgu leaveArgu) {

                        showLoadingImmediately();
                        LectureHelper.submitLeave(leaveArgu, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean modified) {
                                // The list reloads from the first page only when the submission
                                // reports a change. The loading indicator is dismissed in either
                                // case.
                                if (modified) {
                                    listHelper.refreshFromStart();
                                }
                                dismissLoading();
                            }
                        });
                    }
                });
    }

    @Override
    public Class<?> getCellClass() {
        return LectureCell.class;
    }

    private void markAllSignedIn() {
        // Confirms the whole lecture by id. On success it shows a toast and reloads the list
        // through reloadKeepingCount. On failure the result goes only to
        // ErrorToaster.handleResult, and the list is left as it is.
        Services.socialActivityService.confirmLectureDone(String.valueOf(lectureId), new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                handleModifyResult(response, e);
            }

            public void handleModifyResult(BaseResponse response, Exception e) {
                if (ErrorToaster.handleResult(getSelf(), response, e, SkinFacade.getSkinString(R.string.title_xgzt))) {
                    showShortToastRes(R.string.message_tst_successfully_modified);
                    listHelper.reloadKeepingCount();
                }
            }
        });
    }

}
