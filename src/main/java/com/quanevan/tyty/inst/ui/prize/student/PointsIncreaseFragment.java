/*
 * Lists the current user's point-gain records. The first page starts with three summary rows
 * showing points converted from the user's stars, flowers and thumbs. Loading is a two-step chain:
 * onRequesterData first fetches the student's achievement totals, builds the summary rows in the
 * shared recordItems list, then fetches plus-type point records for the requested page. Clicking
 * any row opens a dialog with its remark. A POINTS_CHANGED message reloads the list while keeping
 * its row count.
 */
package com.quanevan.tyty.inst.ui.prize.student;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.social.model.StudentPointsResponse;
import com.quanevan.service.social.model.course.PointRecordResponse;
import com.quanevan.service.social.model.course.PointRecordResponse.PointRecordList;
import com.quanevan.service.social.model.course.ePointType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.PullCellListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.prize.cell.PointRecordCell;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

public class PointsIncreaseFragment extends RightBaseView implements DataRequester<PointRecordList> {

    private com.handmark.pulltorefresh.library.PullToRefreshListView listView;
    private PullCellListController<PointRecordList, ListView, PointRecordCell> recordAdapter;
    /**
     * Reused buffer for the first page. It is cleared and refilled with summary rows on every
     * request, and passed whole to the receiver only when skip is 0.
     */
    private List<PointRecordList> recordItems = new ArrayList<>();

    public PointsIncreaseFragment(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void initViews() {
        super.initViews();

        listView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);

        recordAdapter = new PullCellListController<>(activity, this, PointRecordCell.factoryFor(ePointType.plus), listView, 20);

        listView.getRefreshableView().setDividerHeight(AutoUtils.getPercentHeightSize(getActivity().getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height)));

        // Any row, summary rows included, shows its remark in a single-button dialog; the listener
        // then returns false.
        recordAdapter.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int position, Object item) {
                // show the record's remark in a dialog
                PointRecordList record = (PointRecordList) item;
                CommonDialog2 dialog = new CommonDialog2(getActivity());
                dialog.setTitleText(SkinFacade.getSkinString(R.string.title_b_zhu));
                dialog.setMessageText(record.getRemark());
                dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), null);
                dialog.show();

                return false;
            }
        });

        recordAdapter.showMessage(R.drawable.ls_other_news_icon, SkinFacade.getSkinString(R.string.nodata_message_no_point_record_increase_reminder_yet), "");
        recordAdapter.loadNextPage();

        // Header columns with their size values. This tab has a fourth column for the remark, and
        // its values are on a different scale from the decrease tab's.
        addHeaderText(SkinFacade.getSkinString(R.string.description_jfbh), 180.0F);
        addHeaderText(SkinFacade.getSkinString(R.string.description_t_jing), 180.0F);
        addHeaderText(SkinFacade.getSkinString(R.string.description_s_jian), 220.0F);
        addHeaderText(SkinFacade.getSkinString(R.string.description_b_zhu), 450.0F);

        addSubscription(ActionTypes.POINTS_CHANGED, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageType, Object messageObject) {
                recordAdapter.reloadKeepingCount();
            }
        });
    }

    @Override
    public void onRequesterData(final int skip, final int take, final ArrayReceiver<PointRecordList> receiver) {
        // Only the achievement totals are used from this call, so it always sends skip 0 and take
        // 9, whatever page is being loaded.
        Services.socialPostService.getStudentPoints(AppGlobals.userSession.profile.userId, 0, 9, new ResponseCallback<StudentPointsResponse>() {
            @Override
            public void onFinish(StudentPointsResponse r, Exception e) {
                if (ErrorToaster.handleResult(getActivity(), r, e, SkinFacade.getSkinString(R.string.message_tst_get_integration_history))) {
                    // Without achievement totals, no records are requested and the receiver gets
                    // an empty list with no error, on any page.
                    if (r.achieve != null) {
                        recordItems.clear();
                        // Each row is inserted at the front, so after all three the order is star,
                        // flower, thumb. Each shows the count divided by the institution's rate
                        // using integer division. For example, 25 thumbs at a rate of 10 shows
                        // "2", while the formatted text still carries the raw 25.
                        recordItems.add(0, new PointRecordList(String.valueOf(r.achieve.thumb / AppGlobals.userSession.institution.rateThumb), SkinFacade.getSkinString(R.string.description_jzdh), "—", String.format(SkinFacade.getSkinString(R.string.description_d_qian_enq_2s), SkinFacade.getSkinString(R.string.description_j_zhang), r.achieve.thumb)));
                        recordItems.add(0, new PointRecordList(String.valueOf(r.achieve.flower / AppGlobals.userSession.institution.rateFlower), SkinFacade.getSkinString(R.string.description_hhdh), "—", String.format(SkinFacade.getSkinString(R.string.description_d_qian_enq_2s), SkinFacade.getSkinString(R.string.description_h_hua), r.achieve.flower)));
                        recordItems.add(0, new PointRecordList(String.valueOf(r.achieve.star / AppGlobals.userSession.institution.rateStar), SkinFacade.getSkinString(R.string.description_xxdh), "—", String.format(SkinFacade.getSkinString(R.string.description_d_qian_enq_2s), SkinFacade.getSkinString(R.string.description_x_xing), r.achieve.star)));
                        // The inner callback's r and e shadow the outer ones; from here on only
                        // the point-record response is used.
                        Services.socialPostService.getPointRecords(AppGlobals.userSession.profile.userId, ePointType.plus, skip, take, new ResponseCallback<PointRecordResponse>() {
                            @Override
                            public void onFinish(PointRecordResponse r, Exception e) {
                                if (ErrorToaster.handleResult(getActivity(), r, e, SkinFacade.getSkinString(R.string.message_tst_get_integration_history))) {
                                    // Only the first page gets the summary rows in front. Later
                                    // pages pass the server records alone, so the summaries are
                                    // not repeated.
                                    if (skip == 0) {
                                        recordItems.addAll(r.getPointRecordList());
                                        receiver.receiveArray(recordItems, null);
                                    } else {
                                        receiver.receiveArray(r.getPointRecordList(), null);
                                    }
                                    // After a page loads successfully, the points-redemption dot
                                    // type is cleared in the image loader's message store.
                                    AppGlobals.runtimeConfig.imageLoader.messages.clearType(eDotType.points_redemption);
                                } else {
                                    // A failure in either request reaches the receiver as null
                                    // plus a ServiceResult.
                                    receiver.receiveArray(null, new ServiceResult(r, e));
                                }
                            }
                        });
                    } else {
                        receiver.receiveArray(new ArrayList<PointRecordList>(), null);
                    }
                } else {
                    receiver.receiveArray(null, new ServiceResult(r, e));
                }
            }
        });

    }
}
