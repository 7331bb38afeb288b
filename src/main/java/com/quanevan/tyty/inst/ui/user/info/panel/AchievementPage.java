/*
 * Shows a user's achievement statistics as a pull-to-refresh list of six fixed rows under four
 * header texts. initViews adds the headers, builds the list and asks the PullListController for
 * the first page, handing it this page as data requester and cell factory. onRequesterData fetches
 * stats for the provided user and returns six AchievementItem rows through the receiver, while
 * createView2 and bindView build and fill the row views. The list items3 is shared: the response
 * callback refills it, and bindView reads its size to color the last row.
 */
package com.quanevan.tyty.inst.ui.user.info.panel;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.AchvStatsResponse;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.user.info.UserInfoBaseSubview;
import com.quanevan.tyty.inst.ui.user.info.UserProvider;
import com.quanevan.tyty.inst.ui.user.info.cell.AchievementCell;
import com.quanevan.tyty.inst.ui.user.info.cell.AchievementItem;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class AchievementPage extends UserInfoBaseSubview implements DataRequester<AchievementItem>, CellFactory<AchievementItem> {

    private PullToRefreshListView listView;
    private PullListController<AchievementItem, ListView> listPager;
    List<AchievementItem> items3 = new ArrayList<>();
    private String[] titles;

    public AchievementPage(BaseActivity activity, UserProvider userProvider) {
        super(activity, userProvider);
        // Indexes 0 to 5 pair with the response fields today, thisWeek, lastWeek, thisMonth,
        // lastMonth and total in onRequesterData.
        titles = new String[]{
                SkinFacade.getSkinString(R.string.description_j_ri),
                SkinFacade.getSkinString(R.string.description_b_zhou),
                SkinFacade.getSkinString(R.string.description_s_zhou),
                SkinFacade.getSkinString(R.string.title_b_yue),
                SkinFacade.getSkinString(R.string.description_s_yue),
                SkinFacade.getSkinString(R.string.title_z_shu)
        };
    }

    @Override
    protected void initViews() {
        super.initViews();

        initSummaryRows();
        listView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.eSimpleList);
        listView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        // This page is passed both as the data requester and as the cell factory.
        listPager = new PullListController<>(getActivity(), this, this, listView, -1);
        // Starts the first load, which reaches onRequesterData on this page.
        listPager.loadNextPage();
    }

    private void initSummaryRows() {
        addHeaderText(SkinFacade.getSkinString(R.string.description_s_jian), 1.5f);
        addHeaderText(SkinFacade.getSkinString(R.string.description_xxs), 2f);
        addHeaderText(SkinFacade.getSkinString(R.string.description_hhs), 2f);
        addHeaderText(SkinFacade.getSkinString(R.string.description_jzs), 2f);
    }


    @Override
    public void onRequesterData(int pageindex, int pageSize, final ArrayReceiver<AchievementItem> receiver) {
        Services.socialPostService.getAchvStats(getProvidedUser().userId
                , new ResponseCallback<AchvStatsResponse>() {
                    @Override
                    public void onFinish(AchvStatsResponse r, Exception error) {
                        // Cleared before either branch, so a refresh replaces the rows instead of
                        // appending to them.
                        items3.clear();

                        // handleResult chooses between the real stats and the fallback. When it
                        // does not report success, six rows with null stats are sent;
                        // AchievementCell shows these as zeros, so the table keeps its shape.
                        if (ErrorToaster.handleResult(getActivity(), r, error, SkinFacade.getSkinString(R.string.description_hqxxcj))) {

                            items3.add(new AchievementItem(titles[0], r.today));
                            items3.add(new AchievementItem(titles[1], r.thisWeek));
                            items3.add(new AchievementItem(titles[2], r.lastWeek));
                            items3.add(new AchievementItem(titles[3], r.thisMonth));
                            items3.add(new AchievementItem(titles[4], r.lastMonth));
                            items3.add(new AchievementItem(titles[5], r.total));

                            receiver.receiveArray(items3, null);
                        } else {
                            items3.add(new AchievementItem(titles[0], null));
                            items3.add(new AchievementItem(titles[1], null));
                            items3.add(new AchievementItem(titles[2], null));
                            items3.add(new AchievementItem(titles[3], null));
                            items3.add(new AchievementItem(titles[4], null));
                            items3.add(new AchievementItem(titles[5], null));
                            receiver.receiveArray(items3, null);
                        }
                    }
                });
    }


    @Override
    public View createView2(ViewGroup parent) {
        return AchievementCell.createView(getInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return AchievementCell.class;
    }

    @Override
    public void updateSelection(View view, boolean isSelected) {

    }

    @Override
    public void bindView(int position, View view, AchievementItem data) {

        // The tag set in AchievementCell.createView holds the cell.
        AchievementCell cell = (AchievementCell) view.getTag();
        cell.bind(position, data, false);

        // the last row (total) is highlighted with the theme color
        int color = SkinFacade.getSkinColorId(R.color.ls_color_gray);
        // With six rows only position 5 matches. Setting gray first resets recycled views that
        // last showed the final row.
        if (position == items3.size() - 1) {
            color = SkinFacade.getSkinColorId(R.color.ls_color_theme);
        }
        cell.starView.setTextColor(color);
        cell.flowerView.setTextColor(color);
        cell.medalView.setTextColor(color);

    }
}
