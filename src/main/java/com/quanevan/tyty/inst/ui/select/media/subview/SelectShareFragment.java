/*
 * A fragment that shows a paged grid of shares (SShare) under a text header carrying the category
 * name. Paging is delegated: PullListController calls onRequesterData, which forwards to the
 * injected dataRequester. Cells are either compact RecordShowCell views or UserShareCell views,
 * depending on compactMode. setCategoryName, setListener and setDataRequester need to run before
 * initData, which reads them and starts loading at once. setHeaderVisible needs the header that
 * initData creates.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.ui.adapter.cell.RecordShowCell;
import com.quanevan.tyty.inst.ui.adapter.cell.UserShareCell;
import com.quanevan.tyty.inst.ui.common.RightBaseFragment;
import com.quanevan.tyty.inst.ui.common.header.TextHeader;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;

public class SelectShareFragment extends RightBaseFragment implements ListCellCallback {

    private String categoryName;
    protected ShareSelectCallback listener;
    protected DataRequester<SShare> dataRequester;
    /**
     * No setter here. createView2 and getCellClass both read this flag, so it must not change once
     * the grid is built.
     */
    protected boolean compactMode = false;

    protected PullListController<SShare, GridView> pagingAdapter;
    public GridView gridView;
    protected Boolean selectable = false;
    TextHeader header;

    @Override
    public View createView2(ViewGroup parent) {
        // Any inflation exception is printed and null is returned for the cell view.
        try {
            if (this.compactMode) {
                return RecordShowCell.create(getActivity().getLayoutInflater(), parent);
            } else {
                return UserShareCell.createView(getActivity().getLayoutInflater(), parent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Class<?> getCellClass() {
        if (this.compactMode)
            return RecordShowCell.class;
        else
            return UserShareCell.class;
    }


    @Override
    public void bindView(int position, View view, Object obj) {
        bindItem(position, view, (SShare) obj);
    }

    public void bindItem(int position, View view, SShare share) {
        if (view.getTag() instanceof UserShareCell) {
            UserShareCell cell = (UserShareCell) view.getTag();
            cell.bindShare(share);
        } else if (view.getTag() instanceof RecordShowCell) {
            RecordShowCell cell = (RecordShowCell) view.getTag();
            // Compact cells also receive their position and the selectable flag. The action button
            // is tagged with its share so a click handler can recover the item.
            cell.bindIndexed(share, position, selectable);
            cell.actionButton.setTag(share);
            cell.actionButton.setOnClickListener(createItemClickListener());
        }
    }

    /**
     * Hook that returns null here, so the compact action button gets no handler unless a subclass
     * overrides this.
     */
    protected View.OnClickListener createItemClickListener() {
        return null;
    }

    @Override
    public void updateSelection(View itemView, boolean selected) {
        // Works for any AdapterCell, whichever of the two cell types is in use.
        if (itemView.getTag() instanceof AdapterCell) {
            AdapterCell cell = (AdapterCell) itemView.getTag();
            cell.setSelected(selected);
        }
    }

    @Override
    public boolean onClickItem(int position, Object item) {
        return handleItemClick(position, (SShare) item);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        onFragmentReady();
        
        header = new TextHeader(categoryName);
        setHeaderStyle(header);

        PullToRefreshGridView pullToRefreshGridView = (PullToRefreshGridView) setupContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // Only pull-from-start refresh is enabled on the gesture.
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gridView = pullToRefreshGridView.getRefreshableView();
        // Page size is 20. This fragment is passed as the list cell callback.
        pagingAdapter = new PullListController<>( getBaseActivity(), this, pullToRefreshGridView, 20);
        pagingAdapter.loadNextPage();

        // Applies the app typeface to the whole view tree once the content exists.
        ViewUtils.applyTypefaceRecursive(getActivity(), getContentContainer().getRootView());
    }

    @Override
    public void onRequesterData(int pageIndex, int pageSize, ArrayReceiver cb) {
        // Needs dataRequester to be set beforehand; the page request passes straight through to
        // it.
        dataRequester.onRequesterData(pageIndex, pageSize, cb);
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setListener(ShareSelectCallback listener) {
        this.listener = listener;
    }

    public void setDataRequester(DataRequester<SShare> dataRequester) {
        this.dataRequester = dataRequester;
    }

    // 传入 true 时隐藏标题文字区域
    public void setHeaderVisible(boolean visible) {
        // header is created in initData, so this must be called after it.
        header.setTextContainerVisibility(visible ? View.GONE : View.VISIBLE);
    }

    public boolean handleItemClick(int position, final SShare item) {
        // The click result is selectShare's return value, and the completion outcome is ignored.
        // listener must be set before any tap.
        return listener.selectShare(item, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
            }
        });
    }

}
