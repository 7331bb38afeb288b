/*
 * Shows a student's point records in a pull-to-refresh list, with a header that switches between
 * plus and minus records and a bottom bar showing total and consumable points. Each page load
 * first fetches a points summary, fills the totals and builds summary rows that convert thumbs,
 * flowers and stars into points, then fetches the records for the page. pointType, hasAchieve,
 * previousPoints and achieveRecords carry state between the type switcher, the page requests and
 * the POINTS_CHANGED subscription. release nulls the list so late callbacks that check it stop.
 */
package com.quanevan.tyty.inst.ui.user.info.rewards;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.StudentPointsResponse;
import com.quanevan.service.social.model.course.PointRecordResponse;
import com.quanevan.service.social.model.course.ePointType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.adapter.cell.ItemCellAction;
import com.quanevan.tyty.common.ui.base.PullCellListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.PointRecordHeader;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.prize.cell.PointRecordCell;
import com.quanevan.tyty.inst.ui.prize.student.StudentPointsLoader;
import com.quanevan.tyty.inst.ui.user.info.UserInfoBaseSubview;
import com.quanevan.tyty.inst.ui.user.info.UserProvider;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class PointsHistoryPage extends UserInfoBaseSubview implements DataRequester<PointRecordResponse.PointRecordList> {
    private String studentId;
    /**
     * Type of record currently listed; the type switcher changes it and every page request reads
     * it.
     */
    private ePointType pointType = ePointType.plus;
    private StudentPointsLoader pointsLoader;
    /**
     * Set once a response has carried a summary; until then updateTotals leaves the bottom bar as
     * it is.
     */
    private boolean hasAchieve;
    /**
     * Consumed points from the last summary, used to derive consumable points when POINTS_CHANGED
     * delivers a new total.
     */
    private int previousPoints;
    /**
     * Cleared and rebuilt on each request; on the first plus page the page's records are appended
     * after the summary rows and this list is handed to the receiver.
     */
    private List<PointRecordResponse.PointRecordList> achieveRecords = new ArrayList<>();

    private TextView totalPointDescView;
    private TextView consumablePointDescView;
    private TextView totalPointView;
    private TextView consumablePointView;
    private PullCellListController<PointRecordResponse.PointRecordList, ListView, PointRecordCell> recordList;
    private TextView columnOne;
    private TextView columnTwo;
    private TextView columnThree;
    private TextView remarkHeader;

    public PointsHistoryPage(BaseActivity activity, String studentId, UserProvider userForProvide) {
        super(activity, userForProvide);
        this.studentId = studentId;
    }

    @Override
    protected void initViews() {
        super.initViews();

        initTypeSwitcher();

        initHeader();

        PullToRefreshListView listView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        setListPadding(11, 0, 11, 0);
        inflateBottomStub(R.layout.bottom_points_history);
        totalPointDescView = (TextView) findView(R.id.points_history_total_point_desc);
        consumablePointDescView = (TextView) findView(R.id.points_history_consumeable_point_desc);
        totalPointView = (TextView) findView(R.id.points_history_total_point_tv);
        consumablePointView = (TextView) findView(R.id.points_history_consumeable_point_tv);
        totalPointView.setTypeface(ViewUtils.typeface);
        consumablePointView.setTypeface(ViewUtils.typeface);

        // Cells are created for the plus type; the type switcher later changes the type through
        // the static PointRecordCell.setPointType. Page size 20.
        recordList = new PullCellListController<>(activity, this, PointRecordCell.factoryFor(ePointType.plus), listView, 20);
        recordList.setCellListener(new ItemCellAction<PointRecordResponse.PointRecordList, PointRecordCell>() {
            @Override
            public void apply(int position, PointRecordResponse.PointRecordList point, PointRecordCell cell) {
                // Every row hides numberText and shows titleText.
                cell.numberText.setVisibility(View.GONE);
                cell.titleText.setVisibility(View.VISIBLE);
            }
        });
        // A tap on a row with a remark opens a dialog showing it; rows whose remark is null or
        // empty do nothing. The listener returns false either way.
        recordList.setAdapter(new ItemClickListener<PointRecordResponse.PointRecordList>() {
            @Override
            public boolean onClickItem(int position, PointRecordResponse.PointRecordList record) {
                return onRecordClicked(position, record);
            }

            public boolean onRecordClicked(int position, PointRecordResponse.PointRecordList record) {
                if (TextUtils.isEmpty(record.getRemark())) {
                    return false;
                }

                CommonDialog2 dialog = new CommonDialog2(getActivity());
                dialog.setTitleText(SkinFacade.getSkinString(R.string.title_b_zhu));
                dialog.setMessageText(record.getRemark());
                dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), null);
                dialog.show();

                return false;
            }
        });

        // load points records
        recordList.loadNextPage();

        recordList.showMessage(R.drawable.ls_other_news_icon, SkinFacade.getSkinString(R.string.nodata_message_no_point_record_increase_reminder_yet), "");

        // POINTS_CHANGED carries the new total as an Integer; other payloads are ignored, as are
        // messages after release has nulled recordList. Consumable points are the total minus
        // previousPoints, e.g. a total of 120 with 30 consumed shows 90, then the list reloads.
        // Exceptions are printed, not rethrown.
        addSubscription(ActionTypes.POINTS_CHANGED, new MessageListener() {
            @Override
            public void onNotifyMessage(int event, Object obj) {
                if (recordList == null || !(obj instanceof Integer)) {
                    return;
                }
                try {
                    int totalPoint = (int) obj;
                    updateTotals(totalPoint, totalPoint - previousPoints);

                    recordList.reloadKeepingCount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * ava is written to the consumable points view. Nothing changes until a summary has set
     * hasAchieve; then both labels and both numbers are set.
     */
    private void updateTotals(int totalPoints, int ava) {
        if (hasAchieve) {
            SkinFacade.setTextViewText(totalPointDescView, R.string.description_ljjf_sub);
            SkinFacade.setTextViewText(consumablePointDescView, R.string.description_kdjf_sub);

            totalPointView.setText(String.valueOf(totalPoints));
            consumablePointView.setText(String.valueOf(ava));
        }
    }

    /**
     * Columns start with the plus-type weights 180, 180, 220 and 450; updateColumnWeights swaps
     * them when the type changes.
     */
    private void initHeader() {
        columnOne = addHeaderText(SkinFacade.getSkinString(R.string.description_jfbh), 180);
        columnTwo = addHeaderText(SkinFacade.getSkinString(R.string.description_t_jing), 180);
        columnThree = addHeaderText(SkinFacade.getSkinString(R.string.description_s_jian), 220);
        remarkHeader = addHeaderText(SkinFacade.getSkinString(R.string.description_b_zhu), 450);
        getHeaderView().setBackground(new ColorDrawable(SkinFacade.getSkinColorId(R.color.list_header_view_bg)));
    }

    /**
     * Minus records use three columns weighted 5, 17 and 7 with the remark column hidden, so the
     * middle column gets 17 of 29 parts; any other type restores the four initial weights and
     * shows the remark column.
     */
    private void updateColumnWeights(ePointType pointType) {
        if (ePointType.minus == pointType) {
            setColumnWeight(columnOne, 5);
            setColumnWeight(columnTwo, 17);
            setColumnWeight(columnThree, 7);
            setViewVisible(remarkHeader, false);
        } else {
            setViewVisible(remarkHeader, true);
            setColumnWeight(columnOne, 180);
            setColumnWeight(columnTwo, 180);
            setColumnWeight(columnThree, 220);
            setColumnWeight(remarkHeader, 450);
        }
    }

    /**
     * The column's layout params must be LinearLayout.LayoutParams or the cast throws; they are
     * set back on the view so the new weight takes effect.
     */
    private void setColumnWeight(TextView columnView, int weight) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) columnView.getLayoutParams();
        params.weight = weight;
        columnView.setLayoutParams(params);
    }

    private void initTypeSwitcher() {
        PointRecordHeader recordHeader = new PointRecordHeader();
        // Switcher height is 60 units scaled to the screen by scaleY.
        setHeaderLayoutWithHeight(recordHeader, AppGlobals.runtimeConfig.screenLayout.scaleY(60));

        recordHeader.setPointTypeListener(new PointRecordHeader.PointTypeListener() {
            @Override
            public void onPointTypeChanged(final ePointType type) {
                // Column weights and pointType change on every callback, but the list reloads only
                // when the type differs from the one PointRecordCell already holds.
                updateColumnWeights(type);

                pointType = type;
                if (PointRecordCell.getPointType() == type) {
                    return;
                }

                // Setting the shared type before the request makes a repeated tap with the same
                // type return early above.
                PointRecordCell.setPointType(type);
                // reload data
                Services.socialPostService.getPointRecords(studentId, type, 0, 19, new ResponseCallback<PointRecordResponse>() {
                    @Override
                    public void onFinish(PointRecordResponse response, Exception e) {
                        // This request is made with 0 and 19 for the new type and its records are
                        // not used; it only decides whether to go on. On success the list restarts
                        // from the first page, which fetches again through onRequesterData with
                        // the updated pointType, and the empty-state hint is switched.
                        if (!ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_get_integration_history))) {
                            return;
                        }

                        // Stops when release ran while the request was pending.
                        if (recordList == null) {
                            return;
                        }
                        recordList.refreshFromStart();

                        updateEmptyHint(type);
                    }
                });

            }
        });
    }

    /**
     * Minus and plus types each have their own empty-state icon and message.
     */
    private void updateEmptyHint(ePointType type) {
        if (type == ePointType.minus) {
            recordList.showMessage(R.drawable.ls_default_integral_icon, SkinFacade.getSkinString(R.string.nodata_message_no_point_record_decrease_reminder_yet), "");
        } else {
            recordList.showMessage(R.drawable.ls_other_news_icon, SkinFacade.getSkinString(R.string.nodata_message_no_point_record_increase_reminder_yet), "");
        }
    }

    @Override
    public void release() {
        // Nulled first so pending callbacks that check recordList leave the list alone after
        // release.
        recordList = null;
        if (pointsLoader != null) {
            pointsLoader.release();
        }
        super.release();
    }

    @Override
    public void onRequesterData(final int page, int pageSize, final ArrayReceiver<PointRecordResponse.PointRecordList> arrayReceiver) {
        // Each page load makes two requests in turn: getStudentPoints (with 0 and 9) for the
        // summary, then getPointRecords for the requested page and type. A failure in either hands
        // null and a ServiceResult to the receiver and stops there.
        Services.socialPostService.getStudentPoints(studentId, 0, 9, new ResponseCallback<StudentPointsResponse>() {
            @Override
            public void onFinish(StudentPointsResponse resp, Exception ex) {
                if (!ErrorToaster.handleResult(getActivity(), resp, ex, SkinFacade.getSkinString(R.string.message_tst_get_integration_history))) {
                    arrayReceiver.receiveArray(null, new ServiceResult(resp, ex));
                    return;
                }

                List<PointRecordResponse.PointRecordList> pointList = new ArrayList<>();
                // summary rows converting thumbs, flowers and stars into points, shown before the records
                achieveRecords.clear();
                // Without a summary, hasAchieve, previousPoints and the totals keep their earlier
                // values and no summary rows are added.
                if (resp.achieve != null) {
                    hasAchieve = true;
                    // The bottom bar shows the total and the total minus consumed, e.g. 150 total
                    // with 40 consumed gives 110 consumable.
                    previousPoints = resp.achieve.consumedPoints;
                    updateTotals(resp.achieve.totalPoints, resp.achieve.totalPoints - resp.achieve.consumedPoints);
                    // Each row turns a count into points by integer division by the institution's
                    // rate, e.g. 25 thumbs at rate 10 gives "2"; the rates must be non-zero.
                    // Inserting each row at index 0 reverses the order, so the rows end up star,
                    // flower, thumb.
                    achieveRecords.add(0, new PointRecordResponse.PointRecordList(
                            String.valueOf(resp.achieve.thumb / AppGlobals.userSession.institution.rateThumb),
                            SkinFacade.getSkinString(R.string.description_jzdh),
                            "—",
                            String.format(SkinFacade.getSkinString(R.string.description_d_qian_enq_2s), SkinFacade.getSkinString(R.string.description_j_zhang), resp.achieve.thumb)));

                    achieveRecords.add(0, new PointRecordResponse.PointRecordList(
                            String.valueOf(resp.achieve.flower / AppGlobals.userSession.institution.rateFlower),
                            SkinFacade.getSkinString(R.string.description_hhdh),
                            "—",
                            String.format(SkinFacade.getSkinString(R.string.description_d_qian_enq_2s), SkinFacade.getSkinString(R.string.description_h_hua), resp.achieve.flower)));
                    achieveRecords.add(0, new PointRecordResponse.PointRecordList(
                            String.valueOf(resp.achieve.star / AppGlobals.userSession.institution.rateStar),
                            SkinFacade.getSkinString(R.string.description_xxdh),
                            "—",
                            String.format(SkinFacade.getSkinString(R.string.description_d_qian_enq_2s), SkinFacade.getSkinString(R.string.description_x_xing), resp.achieve.star)));
                }

                    // Records are fetched for the current pointType, while the summary rows above
                    // are built for any type and shown only on the first plus page.
                    Services.socialPostService.getPointRecords(studentId, pointType, page, pageSize, new ResponseCallback<PointRecordResponse>() {
                        @Override
                        public void onFinish(PointRecordResponse response, Exception e) {
                            if (!ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_get_integration_history))) {
                                arrayReceiver.receiveArray(null, new ServiceResult(response, e));
                                return;
                            }

                            // Later pages and minus pages pass the server's records alone.
                            if (pointType == ePointType.plus && page == 0) {
                                achieveRecords.addAll(response.getPointRecordList());
                                arrayReceiver.receiveArray(achieveRecords, null);
                            } else {
                                arrayReceiver.receiveArray(response.getPointRecordList(), null);
                            }
                        }
                    });
            }
        });
    }
}
