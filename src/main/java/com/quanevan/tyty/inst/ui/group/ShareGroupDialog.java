/*
 * Shows a dialog that lists the user's institution class groups, lets any number of them be ticked
 * and hands the ticked list to a callback on confirm. The dialog itself is the list's
 * DataRequester: PullCellListController asks onRequesterData for pages of 20, which load through
 * the social member service. Selection is kept both in each group's isSelect flag and in
 * selectedGroups, and loading the first page empties selectedGroups.
 */
package com.quanevan.tyty.inst.ui.group;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.PullCellListController;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 多班分享对话框
 */
public class ShareGroupDialog extends CommonDialog implements DataRequester<SGroupInfo> {

    private String title;
    private PullCellListController<SGroupInfo, ListView, ShareCategoryViewHolder> groupList;
    private View headerView;
    private GroupSelectCallback selectCallback;
    /**
     * Groups ticked so far, in the order they were tapped. The callback receives this same list
     * object, not a copy.
     */
    private ArrayList<SGroupInfo> selectedGroups = new ArrayList<SGroupInfo>();

    public interface GroupSelectCallback{
        void onSelected(ArrayList<SGroupInfo> groups);
    }

    /**
     * Only stores the title and callback. The list is built in onCreate.
     */
    public ShareGroupDialog(BaseActivity context, String title,GroupSelectCallback selectCallback) {
        super(context);
        this.title = title;
        this.selectCallback = selectCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(title);
        initListView();
        setCloseVisible(false);

        setLeftCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Hands the current selection to the callback but does not dismiss the dialog. With a null
        // callback the button does nothing.
        setRightButton(SkinFacade.getSkinString(R.string.button_qdfb), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectCallback != null){
                    selectCallback.onSelected(selectedGroups);
                }
            }
        });
    }

    /**
     * Inflates the list content, scales the divider, hides the selection highlight and builds the
     * controller with a page size of 20. It then loads the first page and turns off pull gestures.
     */
    private void initListView() {
        headerView = inflateContent(R.layout.dialog_share_category_to_read_area);
        ViewUtils.applyTypefaceRecursive(getContext(),
                headerView);
        PullToRefreshListView listPagingController = (PullToRefreshListView) findViewById(R.id.lv_share_categories_to_read_area);
        Resources resources = listPagingController.getResources();
        int dividerHeight = resources
                .getDimensionPixelOffset(R.dimen.dialog_list_cell_dividerheight);
        // The divider dimension is rescaled by AutoUtils.getPercentHeightSize to fit the screen.
        listPagingController.getRefreshableView().setDividerHeight(AutoUtils.getPercentHeightSize(dividerHeight));
        ListView listView = listPagingController.getRefreshableView();
        listView.setSelector(R.color.transparent);

        ((TextView)findView(R.id.select_text)).setText(SkinFacade.getSkinString(R.string.description_qxzbj));
        groupList = new PullCellListController<>(getBaseActivity(),
                this, ShareCategoryViewHolder.getFactory(), listPagingController,20);
        groupList.refresh();
        listPagingController.setMode(PullToRefreshBase.Mode.DISABLED);
        groupList.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int position, Object object) {
                return toggleSelection(position, (SGroupInfo) object);
            }

            // Flips the group's flag and its membership in selectedGroups independently of each
            // other, with contains using SGroupInfo's equals. Tapping the same group twice leaves
            // the flag false and the group out of the list.
            private boolean toggleSelection(int position, SGroupInfo group) {
                group.isSelect = !group.isSelect;
                if (selectedGroups.contains(group)){
                    selectedGroups.remove(group);
                }else {
                    selectedGroups.add(group);
                }

                groupList.refresh();
                return true;
            }
        });
    }

    /**
     * A request starting at index 0 first empties selectedGroups, so ticks do not survive a reload
     * from the top. On failure the receiver gets a null array with a ServiceResult built from the
     * exception.
     */
    @Override
    public void onRequesterData(final int startIndex, int pageCount, final ArrayReceiver<SGroupInfo> receiver) {
        Services.socialMemberService.getMyGroups(eGroupType.inst_class, startIndex, pageCount, new ResponseCallback<GroupsResponse>() {
            @Override
            public void onFinish(GroupsResponse result, Exception e) {
                if (ErrorToaster.handleResultSilently(getBaseActivity(),result,e)) {
                    if (startIndex == 0 && selectedGroups != null){
                        selectedGroups.clear();
                    }
                    receiver.receiveArray(result.groups,null);
                }else {
                    receiver.receiveArray(null,new ServiceResult(e));
                }
            }
        });
    }
}
