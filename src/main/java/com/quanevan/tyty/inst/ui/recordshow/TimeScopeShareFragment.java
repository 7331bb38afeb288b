/*
 * Shows a four-column grid of shares for one media type and crowd scope. A RecordFilterView
 * presenter handles both pages and taps, and a ShareListAdapter supplies the cells. Each
 * RecordShowListener callback sets one fixed time scope, hands it to the presenter, restarts the
 * list from its first page and allows pulling only for the newest and all scopes;
 * onTimeScopeChanged does the same for any scope. setLoading switches delete mode on both adapter
 * and presenter. A message subscription adds incoming flower counts to matching items, and release
 * cancels it and drops the controller and presenter.
 */
package com.quanevan.tyty.inst.ui.recordshow;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageHandle;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import solid.ren.skinlibrary.apply.SkinFacade;

public class TimeScopeShareFragment extends RightBaseView implements RecordShowListener {
    /**
     * Together with crowdScope it only picks the empty-list text here.
     */
    eQueryMeidaType mediaType;
    private eCrowdScope crowdScope;
    /**
     * Not set by the constructor; each scope callback writes it before passing it on.
     */
    private eTimeScope timeScope;
    /**
     * Serves as data source, click target and delete handler; cleared by release.
     */
    private RecordFilterView<SShare> presenter;

    private PullListController<SShare, GridView> shareList;

    private MessageHandle eventSubscription;
    private boolean deleteMode = false;
    /**
     * Kept so setLoading can switch the cells between normal and selectable.
     */
    private ShareListAdapter adapter;

    public TimeScopeShareFragment(BaseActivity activity, eQueryMeidaType mediaType, eCrowdScope crowdScope,
                                  RecordFilterView<SShare> presenter) {
        super(activity);
        this.presenter = presenter;
        this.mediaType = mediaType;
        this.crowdScope = crowdScope;
    }

    @Override
    protected void initViews() {
        super.initViews();

        PullToRefreshGridView gridView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        gridView.getRefreshableView().setNumColumns(4);

        adapter = new ShareListAdapter(getActivity());

        // The presenter fills the data-source slot and the adapter fills the cell-factory slot of
        // the controller.
        this.shareList = new PullListController<>(getActivity(), this.presenter, adapter, gridView, 20);
        // Every tap is forwarded to the presenter, which decides between deleting and opening a
        // share.
        this.shareList.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int index, Object obj) {
                return handleItemClick(index, (SShare) obj);
            }

            public boolean handleItemClick(int selectIndex, SShare share) {
                TimeScopeShareFragment.this.presenter.onClickItem(selectIndex, share);
                return false;
            }
        });


        if (timeScope == eTimeScope.newest) {
            onRefresh();
        }

        // Installed for every crowd scope; a scope other than friends, group and all gets an empty
        // string.
        this.shareList.showMessage(R.drawable.ls_default_works_icon, getEmptyMessage(), "");
        // 收到作品鲜花数变化时，累加到列表中对应的作品并刷新
        eventSubscription = AppGlobals.runtimeConfig.httpClient.register(28, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageKey, Object object) {
                // shareList is null after release, so a late message is ignored.
                if (TimeScopeShareFragment.this.shareList != null) {
                    if (object != null && object instanceof SShare) {
                        SShare sShare = (SShare) object;
                        boolean needRefresh = false;
                        // Each item with the same shareId gets the incoming count added; for
                        // example 10 flowers plus a message carrying 3 gives 13. The grid is
                        // redrawn only if some item matched.
                        for (SShare share : TimeScopeShareFragment.this.shareList.getItems()) {
                            if (share.shareId.equals(sShare.shareId)) {
                                share.flower = share.flower + sShare.flower;
                                needRefresh = true;
                            }
                        }
                        if (needRefresh) {
                            TimeScopeShareFragment.this.shareList.refresh();
                        }
                    }

                }
            }
        });
    }

    /**
     * The crowd scope picks the audience wording and the media type picks story, dubbing or
     * solvent, with every other type falling back to the creation text. A null or other crowd
     * scope yields an empty string.
     */
    private String getEmptyMessage() {
        if (this.crowdScope == eCrowdScope.friends) {
            if (this.mediaType == eQueryMeidaType.story) {
                return SkinFacade.getSkinString(R.string.nodata_message_header_no_friend_sharing_record_work_to_show_yet);
            } else if (this.mediaType == eQueryMeidaType.dubbing) {
                return SkinFacade.getSkinString(R.string.nodata_message_header_no_friend_sharing_dubbing_work_to_show_yet);
            } else if (this.mediaType == eQueryMeidaType.solvent) {
                return SkinFacade.getSkinString(R.string.nodata_message_header_no_friend_sharing_solvent_work_to_show_yet);
            } else {
                return SkinFacade.getSkinString(R.string.nodata_message_header_no_friend_sharing_creation_work_to_show_yet);
            }

        } else if (this.crowdScope == eCrowdScope.group) {
            if (this.mediaType == eQueryMeidaType.story) {
                return SkinFacade.getSkinString(R.string.nodata_message_header_no_student_sharing_record_work_to_show_yet);
            } else if (this.mediaType == eQueryMeidaType.dubbing) {
                return SkinFacade.getSkinString(R.string.nodata_message_header_no_student_sharing_dubbing_work_to_show_yet);
            } else if (this.mediaType == eQueryMeidaType.solvent) {
                return SkinFacade.getSkinString(R.string.nodata_message_header_no_student_sharing_solvent_work_to_show_yet);
            } else {
                return SkinFacade.getSkinString(R.string.nodata_message_header_no_student_sharing_creation_work_to_show_yet);
            }

        } else if (this.crowdScope == eCrowdScope.all) {
            if (this.mediaType == eQueryMeidaType.story) {
                return SkinFacade.getSkinString(R.string.nodata_message_header_no_member_sharing_record_work_to_show_in_your_school_yet);
            } else if (this.mediaType == eQueryMeidaType.dubbing) {
                return SkinFacade.getSkinString(R.string.nodata_message_header_no_member_sharing_dubbing_work_to_show_in_your_school_yet);
            } else if (this.mediaType == eQueryMeidaType.solvent) {
                return SkinFacade.getSkinString(R.string.nodata_message_header_no_member_sharing_solvent_work_to_show_in_your_school_yet);
            } else {
                return SkinFacade.getSkinString(R.string.nodata_message_header_no_member_sharing_creation_work_to_show_in_your_school_yet);
            }

        } else {
            return "";
        }

    }

    @Override
    public void onTimeScopeChanged(eTimeScope timeScope) {
        this.timeScope = timeScope;
        this.presenter.setTimeScope(this.timeScope);
        this.shareList.refreshFromStart();
        refreshList();
    }

    @Override
    public void onRefresh() {//现在
        this.timeScope = eTimeScope.newest;
        this.presenter.setTimeScope(this.timeScope);
        this.shareList.refreshFromStart();
        refreshList();
    }

    /**
     * For example month, week, lastmonth and lastWeek turn pulling off, while newest and all turn
     * it on.
     */
    private void refreshList() {
        //仅在最新或全部时允许上拉刷新
        boolean enable = (eTimeScope.newest == this.timeScope || eTimeScope.all == this.timeScope);
        this.shareList.setPullEnabled(enable);
    }

    @Override
    public void onLoadMore() {//全部
        this.timeScope = eTimeScope.all;
        this.presenter.setTimeScope(this.timeScope);
        this.shareList.refreshFromStart();
        refreshList();
    }

    @Override
    public void onShow() {//历史 month
        this.timeScope = eTimeScope.month;
        this.presenter.setTimeScope(this.timeScope);

        this.shareList.refreshFromStart();
        refreshList();
    }

    @Override
    public void onHide() {//上月
        // With a ShareListHandler presenter, lastmonth is sent to the server as month anchored at
        // the first day of last month.
        this.timeScope = eTimeScope.lastmonth;
        this.presenter.setTimeScope(this.timeScope);
        this.shareList.refreshFromStart();
        refreshList();
    }

    @Override
    public void onEmpty() {//本周
        this.timeScope = eTimeScope.week;
        this.presenter.setTimeScope(this.timeScope);
        this.shareList.refreshFromStart();
        refreshList();
    }

    @Override
    public void onError() {//上周
        // With a ShareListHandler presenter, lastWeek is sent as week anchored at the date one
        // week ago.
        this.timeScope = eTimeScope.lastWeek;
        this.presenter.setTimeScope(this.timeScope);
        this.shareList.refreshFromStart();
        refreshList();
    }

    @Override
    public void setLoading(boolean enable) {
        this.deleteMode = enable;
        adapter.setSelectable(this.deleteMode);
        this.presenter.setScopeEnabled(this.deleteMode, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isDeleted) {
                TimeScopeShareFragment.this.shareList.refreshFromStart();
            }
        });

        this.shareList.refresh();
    }

    @Override
    public void release() {
        // The subscription is cancelled before shareList is cleared. After release the scope
        // callbacks and setLoading cannot be used because shareList is null.
        super.release();

        if (eventSubscription != null) {
            eventSubscription.cancel();
            eventSubscription = null;
        }

        if (this.shareList != null) {
            this.shareList.onReady();
            this.shareList = null;
        }
        if (this.presenter != null) {
            this.presenter = null;
        }
    }
}
