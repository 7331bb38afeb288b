/*
 * Pull-to-refresh grid of groups whose data, permissions and actions come from a GroupListSource.
 * initViews builds a PullCellListController that asks onRequesterData for pages, which the source
 * fills. Clicks go to source.selectGroup, and the add button runs source.createGroup and reloads
 * on success. Activity messages about updated or removed groups patch the shown items in place.
 * setSource must be called before initViews, since without a source no list is created.
 */
package com.quanevan.tyty.inst.ui.group.list;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.PullCellListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.GroupCell;
import com.zhy.autolayout.AutoRelativeLayout;

import solid.ren.skinlibrary.apply.SkinFacade;

public class GroupListView extends LayoutSubview implements DataRequester<SGroupInfo> {

    /**
     * Becomes true after a successful creation from the add button and is never reset here.
     */
    public boolean groupCreated = false;
    public ColorFiltButton addGroupButton;
    private PullCellListController<SGroupInfo, GridView, GroupCell> groupAdapter;
    private RelativeLayout titleView;
    private TextView titleText;
    private String defaultTitle;

    private GroupListSource source;

    private UmengEventLogger eventTracker;

    public GroupListView(BaseActivity activity) {
        super(activity, R.layout.fragment_group_list);
    }

    public void setSource(GroupListSource source) {
        this.source = source;
    }

    @Override
    protected void initViews() {
        titleView = (RelativeLayout) findView(R.id.title_view);
        titleText = (TextView) findView(R.id.group_title_tv);
        addGroupButton = (ColorFiltButton) findView(R.id.group_list_add_group);

        AutoRelativeLayout autoRelativeLayout = (AutoRelativeLayout) findView(R.id.pulltorefresh_container);
        autoRelativeLayout.setBackground(SkinFacade.getSkinDrawable(R.drawable.bg_rec_half_circle_white));
        PullToRefreshGridView groupGrid = (PullToRefreshGridView) findView(R.id.group_list_grid);
        // Spacing of 20 layout units, scaled for the screen through the runtime layout config.
        groupGrid.getRefreshableView().setVerticalSpacing(AppGlobals.runtimeConfig.screenLayout.scaleX(20));
        ViewUtils.applyTypefaceRecursive(getActivity(), groupGrid);

        showDefaultTitle();
        // Without a source no adapter is built; later handlers check groupAdapter for null.
        if (source == null) return;

        final int cellCount = source.getColumnCount();
        groupGrid.getRefreshableView().setNumColumns(cellCount);
        // Page size is six rows: with four columns, 24 groups per request.
        groupAdapter = new PullCellListController<SGroupInfo, GridView, GroupCell>(getActivity(), GroupListView.this, GroupCell.getFactory(), groupGrid, cellCount * 6);
        groupAdapter.setAdapter(new ItemClickListener<SGroupInfo>() {
            public boolean onClickItem(int index, SGroupInfo groupInfo) {
                source.selectGroup(groupInfo);
                return true;
            }
        });
        if (source.canCreateGroup()) {
            addGroupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    source.createGroup(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean isOk) {
                            if (isOk) {
                                // Reloads from the first page so the new group shows; a failed
                                // creation leaves the list unchanged.
                                groupAdapter.refreshFromStart();
                                groupCreated = true;
                            }
                        }
                    });
                    eventTracker.logEvent(UiStrings.createGroupOrClass);
                }
            });
            addGroupButton.setVisibility(View.VISIBLE);
        } else {
            addGroupButton.setVisibility(View.GONE);
        }

        // Only the group type turns the title bar on here; other types keep the visibility set
        // earlier.
        if (source.getGroupType() == eGroupType.group) {
            titleView.setVisibility(View.VISIBLE);
            titleText.setText(SkinFacade.getSkinString(R.string.description_q_zu));
        }

        // Every shown item whose id matches the posted group gets its photo and title copied over,
        // then the grid redraws without a reload.
        getActivity().addCancelable(ActionTypes.GROUP_UPDATED, new MessageListener() {
            @Override
            public void onNotifyMessage(int what, Object object) {
                // The posted object is cast to SGroupInfo, so senders must supply one.
                SGroupInfo groupInfo = (SGroupInfo) object;
                if (groupAdapter != null) {
                    for (SGroupInfo sGroupInfo : groupAdapter.getItems()) {
                        if (sGroupInfo.id.equals(groupInfo.id)) {
                            sGroupInfo.photoUrl = groupInfo.photoUrl;
                            sGroupInfo.title = groupInfo.title;
                        }
                    }
                    groupAdapter.refresh();
                }
            }
        });
        getActivity().addCancelable(ActionTypes.GROUP_REMOVED, new MessageListener() {
            @Override
            public void onNotifyMessage(int what, Object object) {
                SGroupInfo groupInfo = (SGroupInfo) object;
                if (groupAdapter != null) {
                    for (SGroupInfo sGroupInfo : groupAdapter.getItems()) {
                        if (sGroupInfo.id.equals(groupInfo.id)) {
                            groupAdapter.getItems().remove(sGroupInfo);
                            // Breaking right after the removal stops the loop from going on over
                            // the list it just changed, so only the first match is removed.
                            break;
                        }
                    }
                    groupAdapter.refresh();
                }
            }
        });

        // Starts the first page request, answered through onRequesterData.
        groupAdapter.loadNextPage();

        // Created after the first request; the add button's handler logs through it.
        eventTracker = UmengEventLogger.create(getActivity());
        eventTracker.logEvent(UiStrings.group);

        groupAdapter.showState(R.drawable.ls_default_group_icon,
                R.string.nodata_message_header_no_group_yet,
                R.string.nodata_message_content_no_group_yet
        );
    }

    private void showDefaultTitle() {
        if (defaultTitle != null) {
            titleView.setVisibility(View.VISIBLE);
            titleText.setText(defaultTitle);
            addGroupButton.setVisibility(View.GONE);
        }
    }

    /**
     * The keyword is always null here; startIndex and count come from the controller's paging.
     */
    @Override
    public void onRequesterData(int startIndex, int count, final ArrayReceiver<SGroupInfo> receiver) {
        source.loadGroups(startIndex, count, null, receiver);
    }

    /**
     * A false result is ignored; true reloads from the start when an adapter exists.
     */
    public void onDataReady(boolean success) {
        if (success) {
            if (groupAdapter != null) groupAdapter.refreshFromStart();
        }
    }

    /**
     * Hands the adapter onReady, then drops it and the source, so later message callbacks see a
     * null adapter and skip their work.
     */
    @Override
    public void release() {
        super.release();
        if (groupAdapter != null) {
            groupAdapter.onReady();
            groupAdapter = null;
        }
        source = null;
    }
}
