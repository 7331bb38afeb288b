/*
 * Builds a paged pull-to-refresh list of a student's level test results and handles starting or
 * requesting a test. initViews can add a header whose request label appears only when
 * checkSameClass reports a shared class. It then adds three column headers, wires a
 * PullListController and loads the first page. The PullListController calls onRequesterData for
 * each page, and rows come from createView2 and are filled by bindView. startTest(true) calls
 * submitLevelTestCheck, whose confirm dialogs lead to withdrawLevelTestRequest. startTest(false)
 * calls checkLevelTestDate, which opens the test page or shows a waiting dialog.
 */
package com.quanevan.tyty.inst.ui.leveltest;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.CheckTestDateResponse;
import com.quanevan.service.social.model.LevelTestGradeListResponse;
import com.quanevan.service.social.model.LevelTestResult;
import com.quanevan.service.social.model.PostLevelTestResponse;
import com.quanevan.service.social.model.course.CheckSameClassResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.LevelTestWebActivity;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import solid.ren.skinlibrary.apply.SkinFacade;

import com.zhy.autolayout.utils.AutoUtils;

public class LevelTestListController extends RightBaseView implements DataRequester<LevelTestResult>, CellFactory<LevelTestResult> {

    private PullListController<LevelTestResult, ListView> pullListController;
    /**
     * When true, initViews skips the TitleHeaderBar and the checkSameClass request entirely.
     */
    private boolean skipHeader;
    /**
     * Passed to every service call here except checkLevelTestDate, which takes no id.
     */
    private String studentId;

    public LevelTestListController(BaseActivity context, String studentId, boolean skipHeader) {
        super(context);
        this.skipHeader = skipHeader;
        this.studentId = studentId;
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (!skipHeader) {
            // header
            final TitleHeaderBar header = new TitleHeaderBar(AppGlobals.userSession.isLevelTestEnabled() ? R.string.button_go_test : R.string.title_level_test);
            setHeaderLayout(header);

            getActivity().showLoadingImmediately();
            checkSameClass(new ResponseCallback() {
                @Override
                public void onFinish(Object result, Exception e) {
                    CheckSameClassResponse response = (CheckSameClassResponse) result;
                    handleCheckSameClass(response, e);
                }

                public void handleCheckSameClass(CheckSameClassResponse response, Exception e) {
                    // Loading is dismissed before the result is checked, so it closes on success
                    // and on failure alike.
                    getActivity().dismissLoading();
                    if (ErrorToaster.handleResultSilently(getActivity(), response, e)) {
                        // The label is added only when the result check passes and hasSameClass is
                        // true. Clicking it starts the ask path with startTest(true).
                        if (response.hasSameClass) {
                            header.addLabel(SkinFacade.getSkinString(R.string.button_ask_level_test), R.dimen.spinner_4_length_w).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LevelTestListController.this.startTest(true);
                                }
                            });
                        }
                    }
                }
            });
        }

        // table header
        addHeaderTextRes(R.string.description_level_test_date, 1f);
        // Three equal-weight columns, each 1f, that line up with the date, score and report text
        // views of every row.
        addHeaderTextRes(R.string.description_level_test_score, 1f);
        addHeaderTextRes(R.string.description_level_test_report, 1f);

        // list
        // PullToRefreshListView
        PullToRefreshListView pullToRefreshGridView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        setBackgroundRes(getListContainer(), R.drawable.bottom_rec_half_circle_white);

        // This object is passed twice: as the DataRequester that serves onRequesterData, and as
        // the CellFactory that supplies getCellClass, createView2 and bindView.
        pullListController = new PullListController<>(getActivity(), this, this, pullToRefreshGridView, 20);
        int divider = pullToRefreshGridView.getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height);
        // The divider dimension is rescaled through AutoUtils percent height so it tracks the
        // screen size.
        pullToRefreshGridView.getRefreshableView().setDividerHeight(AutoUtils.getPercentHeightSize(divider));

        pullListController.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int position, Object item) {
                // Tapping a row opens that result's levelTestResultUrl in LevelTestWebActivity.
                openReport(position, (LevelTestResult) item);
                return false;
            }

            public boolean openReport(int position, LevelTestResult result) {
                LevelTestWebActivity.start(getActivity(), result.levelTestResultUrl, false);
                return false;
            }
        });

        // Whenever message type 58 is delivered, the list reloads with reloadKeepingCount unless
        // the session has refreshes suppressed. The listener is registered through the activity's
        // addCancelable.
        getActivity().addCancelable(58, new MessageListener() {
            @Override
            public void onNotifyMessage(int type, Object tag) {
                if (!AppGlobals.userSession.isRefreshSuppressed()) {
                    pullListController.reloadKeepingCount();
                }
            }
        });


        // The empty-state icon and text are set before the first request, so they are ready if
        // that page returns nothing.
        pullListController.showMessage(R.drawable.ls_default_comments_icon, SkinFacade.getSkinString(R.string.nodata_message_level_list), "");
        // Triggers the first request, which arrives in onRequesterData.
        pullListController.loadNextPage();
    }

    @Override
    public void onRequesterData(int offset, int limit, final ArrayReceiver<LevelTestResult> receiver) {
        // Offset and limit come straight from PullListController and are forwarded unchanged with
        // the student id.
        Services.socialGroupService.listLevelTestResults(studentId, offset, limit, new ResponseCallback() {
            @Override
            public void onFinish(Object result, Exception e) {
                LevelTestGradeListResponse response = (LevelTestGradeListResponse) result;
                handleGradeList(response, e);
            }

            public void handleGradeList(LevelTestGradeListResponse response, Exception e) {
                // On success the receiver gets levelTestResultList with a null error. Otherwise it
                // gets a null list and a ServiceResult wrapping e.
                if (ErrorToaster.handleResultSilently(getActivity(), response, e)) {
                    receiver.receiveArray(response.levelTestResultList, null);
                } else {
                    receiver.receiveArray(null, new ServiceResult(e));
                }
            }
        });
    }

    @Override
    public void bindView(int position, View convertView, LevelTestResult item) {
        // The tag is the LevelTestReportCell stored by its createView. A view carrying any other
        // tag is left untouched.
        Object tag = convertView.getTag();
        if (tag instanceof LevelTestReportCell) {
            LevelTestReportCell cell = (LevelTestReportCell) tag;
            // levelTestDate is converted to the yyyy/MM/dd pattern through dayFormatter.
            cell.dateTv.setText(DateTimeUtils.dayFormatter.convertPattern(item.levelTestDate, "yyyy/MM/dd"));
            cell.scoreTv.setText(item.level);

            // The report column shows the same fixed skin string in the theme color on every row.
            // Opening the report is handled by the row click listener, not here.
            cell.reportTv.setText(SkinFacade.getSkinString(R.string.button_see_report_detail));
            cell.reportTv.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
        }
    }

    @Override
    public void updateSelection(View convertView, boolean selected) {

    }

    /**
     * true comes from the same-class label; false comes from the activity's "go test" header
     * button.
     */
    public void startTest(boolean askLevelTest) {
        if (askLevelTest) {
            askLevelTest();
        } else {
            checkTestDate();
        }
    }

    private void askLevelTest() {
        Services.socialGroupService.submitLevelTestCheck(studentId, new ResponseCallback() {
            @Override
            public void onFinish(Object result, Exception e) {
                PostLevelTestResponse response = (PostLevelTestResponse) result;
                handleAskResult(response, e);
            }

            public void handleAskResult(PostLevelTestResponse response, Exception e) {
                // The dialog logic below runs only when handleResult returns true for this
                // response, with both flags false.
                if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_ask_level_test), false, false)) {
                    // When a request can be posted, a confirm dialog appears whose confirm button
                    // calls withdrawLevelTestRequest. Its text depends on whether
                    // nextLevelTestDate is present.
                    if (response.canPostLevelTest) {
                        if (response.nextLevelTestDate == null || TextUtils.isEmpty(response.nextLevelTestDate)) {

                            CommonDialog2.showDialogWithTwoButtons(getActivity(), SkinFacade.getSkinString(R.string.title_qxdj), SkinFacade.getSkinString(R.string.message_dig_is_send_level_test), SkinFacade.getSkinString(R.string.button_q_xiao), null, SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                                @Override
                                public void onClick(View v) {
                                    withdrawLevelTestRequest();
                                }
                            });
                        } else {
                            int daysLeft = DateTimeUtils.dayFormatter.daysUntilDate(response.nextLevelTestDate);
                            // Placeholders are filled in order: period value first, days second.
                            // For example, timeDurValue 30 and daysLeft 5 fill the first and
                            // second slots respectively.
                            String showtxt = String.format(SkinFacade.getSkinString(R.string.message_dig_ask_level_test_info_enq_s), response.levelTestPeriod.timeDurValue, daysLeft);

                            CommonDialog2.showDialogWithTwoButtons(getActivity(), SkinFacade.getSkinString(R.string.title_qxdj),
                                    showtxt, SkinFacade.getSkinString(R.string.button_q_xiao), null,
                                    SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            withdrawLevelTestRequest();
                                        }
                                    });
                        }
                    } else {
                        // hasOwn chooses between the two refusal messages. The single-button
                        // dialog's listener is empty, so clicking only closes it.
                        String message = response.hasOwn ? SkinFacade.getSkinString(R.string.message_dig_stu_not_finish_pre_test_can_not_sen) : SkinFacade.getSkinString(R.string.message_dig_already_has_tea_send_can_not_send);

                        CommonDialog2.showTwoButtonDialog(getActivity(), SkinFacade.getSkinString(R.string.title_qxdj), message, SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }
                }
            }
        });
    }

    private void checkTestDate() {
        // The loading dialog is hidden first in the callback, whatever the outcome.
        showLoadingDialog();
        Services.socialGroupService.checkLevelTestDate(new ResponseCallback() {
            @Override
            public void onFinish(Object result, Exception e) {
                CheckTestDateResponse response = (CheckTestDateResponse) result;
                handleCheckTestDate(response, e);
            }

            public void handleCheckTestDate(CheckTestDateResponse response, Exception e) {
                hideLoadingDialog();
                if (ErrorToaster.handleResultSilently(getActivity(), response, e)) {
                    // canLevelTest opens levelTestUrl in the web activity. Otherwise the days
                    // until nextLevelTestDate are computed as in askLevelTest.
                    if (response.canLevelTest) {
                        // 可以测评,跳转到测评url
                        LevelTestWebActivity.start(getActivity(), response.levelTestUrl, false);
                    } else {
                        int daysLeft = DateTimeUtils.dayFormatter.daysUntilDate(response.nextLevelTestDate);
                        // onAction is empty, so this dialog only informs and has no follow-up
                        // action.
                        ConfirmDialog.show4(getActivity(), String.format(SkinFacade.getSkinString(R.string.message_dig_level_test_interval_short_days_enq_s), response.levelTestPeriod.timeDurValue, daysLeft), SkinFacade.getSkinString(R.string.button_zdl), new ConfirmDialog.OnCloseListener() {
                            @Override
                            public void onAction() {
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Calls loadLevelTestDate for this student. The result is reported with handleResult flags
     * true, true, while askLevelTest passes false, false.
     */
    public void withdrawLevelTestRequest() {
        // The list is not reloaded here; the response only goes to ErrorToaster.
        Services.socialGroupService.loadLevelTestDate(studentId, new ResponseCallback() {
            @Override
            public void onFinish(Object result, Exception e) {
                BaseResponse response = (BaseResponse) result;
                handleWithdrawResult(response, e);
            }

            public void handleWithdrawResult(BaseResponse response, Exception e) {
                ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_ask_level_test), true, true);
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        // Must match the class whose views createView2 builds, namely LevelTestReportCell.
        return LevelTestReportCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return LevelTestReportCell.createView(getInflater(), parent);
    }

    /**
     * Casts the raw result and hands it, with e, unchanged to the given callback. initViews is its
     * only caller.
     */
    private void checkSameClass(final ResponseCallback<CheckSameClassResponse> callback) {
        Services.socialMemberService.checkSameClass(studentId, new ResponseCallback() {
            @Override
            public void onFinish(Object result, Exception e) {
                handleResult((CheckSameClassResponse) result, e);
            }

            public void handleResult(CheckSameClassResponse response, Exception e) {
                callback.onFinish(response, e);
            }
        });
    }

}
