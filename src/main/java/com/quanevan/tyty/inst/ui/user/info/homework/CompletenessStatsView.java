/*
 * Shows a user's homework completion rates as a chart with five period rows and a text line for
 * the overall rate, both filled from one asynchronous stats request. initViews builds the chart
 * and the text at zero, then starts loadStatistics. Its callback passes a successful response to
 * showStatistics, which turns each done/total pair into a percentage. openAllTasks is a separate
 * entry point that launches the full task list for the same user.
 */
package com.quanevan.tyty.inst.ui.user.info.homework;

import android.widget.TextView;

import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.AchvStatsResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.StatisticsTableView;
import com.quanevan.tyty.inst.ui.homework.AllTasksActivity;

import solid.ren.skinlibrary.apply.SkinFacade;

public class CompletenessStatsView extends LayoutSubview {

    /**
     * The user whose stats are loaded and who is passed on to the task list; it is set once, in
     * the constructor.
     */
    private SUser user;

    public CompletenessStatsView(BaseActivity activity, SUser user) {
        super(activity, R.layout.subview_homework_completeness);
        this.user = user;
    }

    private StatisticsTableView statisticsView;
    private TextView totalStatisticsText;

    @Override
    protected void initViews() {
        statisticsView = (StatisticsTableView) findView(R.id.work_statistics_view);
        statisticsView.setYTitle(SkinFacade.getSkinString(R.string.description_zywcd));
        // Items are added in a fixed order, so the indices 0 to 4 used by setItemValue in
        // showStatistics map to these five rows in this order. Adding or reordering rows means
        // changing those indices too.
        statisticsView.addItem(SkinFacade.getSkinString(R.string.description_j_ri), new StatisticsTableView.Swatch(SkinFacade.getSkinColorId(R.color.ls_graph_today)), 0);
        statisticsView.addItem(SkinFacade.getSkinString(R.string.description_b_zhou), new StatisticsTableView.Swatch(SkinFacade.getSkinColorId(R.color.ls_graph_week)), 0);
        statisticsView.addItem(SkinFacade.getSkinString(R.string.description_s_zhou), new StatisticsTableView.Swatch(SkinFacade.getSkinColorId(R.color.ls_graph_last_weak)), 0);
        statisticsView.addItem(SkinFacade.getSkinString(R.string.description_b_yue), new StatisticsTableView.Swatch(SkinFacade.getSkinColorId(R.color.ls_graph_month)), 0);
        statisticsView.addItem(SkinFacade.getSkinString(R.string.description_s_yue), new StatisticsTableView.Swatch(SkinFacade.getSkinColorId(R.color.ls_graph_last_month)), 0);

        totalStatisticsText = (TextView) findView(R.id.work_total_statistics_tv);
        totalStatisticsText.setTypeface(ViewUtils.typeface);
        // Gives the text a value of 0 before any response arrives.
        totalStatisticsText.setText(String.format(SkinFacade.getSkinString(R.string.description_z_ji_enqs_d), 0));

        loadStatistics();
    }

    public void openAllTasks() {
        AllTasksActivity.start(getActivity(), user);
    }

    private void loadStatistics() {
        Services.socialPostService.getAchvStats(user.userId,
                new ResponseCallback<AchvStatsResponse>() {
                    @Override
                    public void onFinish(AchvStatsResponse response, Exception e) {
                        // showStatistics runs only when handleResult returns true; on any other
                        // outcome the zero values set in initViews stay on screen.
                        if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.description_hqxywcd))) {
                            showStatistics(response);
                        }
                    }
                });
    }

    private void showStatistics(AchvStatsResponse statsResponse) {
        // Each rate is taskDone * 100 / taskTotal in float, so 3 of 4 gives 75.0. A zero total
        // yields 0 instead of dividing by zero.
        float todayPoints = (statsResponse.today.taskTotal != 0) ? (statsResponse.today.taskDone * 100f / statsResponse.today.taskTotal) : 0;
        float thisWeekPoints = (statsResponse.thisWeek.taskTotal != 0) ? (statsResponse.thisWeek.taskDone * 100f / statsResponse.thisWeek.taskTotal) : 0;
        float lastWeekPoints = (statsResponse.lastWeek.taskTotal != 0) ? (statsResponse.lastWeek.taskDone * 100f / statsResponse.lastWeek.taskTotal) : 0;
        float thisMonthPoints = (statsResponse.thisMonth.taskTotal != 0) ? (statsResponse.thisMonth.taskDone * 100f / statsResponse.thisMonth.taskTotal) : 0;
        float lastMonthPoints = (statsResponse.lastMonth.taskTotal != 0) ? (statsResponse.lastMonth.taskDone * 100f / statsResponse.lastMonth.taskTotal) : 0;

        float zjPoints = (statsResponse.total.taskTotal != 0) ? (statsResponse.total.taskDone * 100f / statsResponse.total.taskTotal) : 0;

        statisticsView.setItemValue(0, todayPoints);
        statisticsView.setItemValue(1, thisWeekPoints);
        statisticsView.setItemValue(2, lastWeekPoints);
        statisticsView.setItemValue(3, thisMonthPoints);
        statisticsView.setItemValue(4, lastMonthPoints);

        // The overall rate is truncated, not rounded, for the text: 2 of 3 gives 66.66, shown as
        // 66. The chart keeps the float values.
        totalStatisticsText.setText(String.format(SkinFacade.getSkinString(R.string.description_z_ji_enqs_d), (int) zjPoints));
    }
}
