/*
 * Lists classes in a paged pull-to-refresh grid. Each page comes from one of three social-service
 * calls, chosen by list type (own or all) and by whether the user is a campus admin, and filtered
 * by an optional keyword. initViews and the cell callbacks read the settings that configure
 * stores. Item clicks go to the first handler that applies: the multi-select callback when send
 * icons are shown, then a single-select listener, then the loader, or a sort-number prompt in
 * numbered mode. Group update and removal messages patch the loaded items in place, and message 69
 * reloads from the first page.
 */
package com.quanevan.tyty.inst.ui.group.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.tools.CommonUtils2;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.GroupCell;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;
import com.quanevan.tyty.inst.ui.select.media.subview.IndexViewAttacher;

import java.util.Iterator;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class GrouplistSubview extends LayoutSubview implements ListCellCallback {

    PullToRefreshGridView refreshGridView;
    /**
     * Requests pages of 20 through onRequesterData. It is null after release, which the message
     * handlers check for.
     */
    private PullListController<SGroupInfo, GridView> listAdapter;
    /**
     * Receives plain item clicks. When it is non-null, the grid also switches to five columns.
     */
    private ClassListLoader groupClickListener;
    private GroupSelectListener selectGroupListener;
    private eClassType classType;
    private boolean showChatStatus;
    private boolean showSendIcon;
    /**
     * Sent with every service request. A null value means no keyword filter.
     */
    private String searchKeyword;
    /**
     * True while a keyword search is applied, so the next filterByKeyword call clears the search
     * instead of asking for a new keyword.
     */
    private boolean keywordFilterActive;
    private ColorFiltButton filterButton;
    /**
     * Must be set whenever showSendIcon is true, because bindView and onClickItem call it without
     * a null check.
     */
    SelectMyClassActivity.GroupSelectionCallback classSelectListener;
    /**
     * When true, cells show their 1-based position and a click asks for a new sort number instead
     * of opening the class.
     */
    private boolean numberedMode = false;

    public GrouplistSubview(BaseActivity activity) {
        super(activity, R.layout.layout_search_class);
    }
    private IndexViewAttacher selectMediaHelper;

    /**
     * Only stores values. The views built later and the cell callbacks read them.
     */
    public void configure(eClassType type, ClassListLoader groupClickListener, GroupSelectListener groupSelectListener, boolean showChatStatus, boolean showSendIcon, ColorFiltButton filterButton, SelectMyClassActivity.GroupSelectionCallback classSelectListener) {
        this.showChatStatus = showChatStatus;
        this.classType = type;
        this.groupClickListener = groupClickListener;
        this.selectGroupListener = groupSelectListener;
        this.filterButton = filterButton;
        this.showSendIcon = showSendIcon;
        this.classSelectListener = classSelectListener;
    }

    @Override
    protected void initViews() {
        // Resets the shared header button to its search label whenever views are built.
        if (filterButton != null){
            SkinFacade.setTextViewText(filterButton, R.string.button_s_suo);
        }

        selectMediaHelper = new IndexViewAttacher();
        refreshGridView = (PullToRefreshGridView) findView(R.id.gridview_fbr);

        if (groupClickListener != null) {
            refreshGridView.getRefreshableView().setNumColumns(5);
        }

        // The first page is requested immediately, before the update and removal listeners are
        // registered.
        listAdapter = new PullListController<SGroupInfo, GridView>(getActivity(), this, refreshGridView, 20);
        listAdapter.loadNextPage();
        registerDataListeners();

        // Picks the empty-list message by role. Campus admins, and other users on the all-classes
        // list, get no custom message.
        if (AppGlobals.userSession.isInstAdmin() || AppGlobals.userSession.isInstManager()){
            listAdapter.showMessage(R.drawable.ls_default_class_icon, SkinFacade.getSkinString(R.string.nodata_message_header_you_have_not_joined_class_yet), "");
        }else if (classType == eClassType.myself && !AppGlobals.userSession.isCampusAdmin()){
            listAdapter.showMessage(R.drawable.ls_default_class_icon, SkinFacade.getSkinString(R.string.nodata_message_header_have_not_joined_class_contact_admin), "");
        }

        // Message 69 is sent after a class is created. The list is reloaded from the first page so
        // the new class appears.
        addSubscription(69, new MessageListener() {
            @Override
            public void onNotifyMessage(int requestCode, Object data) {
                listAdapter.refreshFromStart();
            }
        });
    }

    public enum eClassType {
        myself,
        all;
    }

    /**
     * Does nothing without a filter button. Otherwise it drops the keyword, restores the search
     * label and reloads from the start.
     */
    public void clearFilter() {
        if (filterButton == null) return;
        searchKeyword = null;
        keywordFilterActive = false;
        SkinFacade.setTextViewText(filterButton, R.string.button_s_suo);
        listAdapter.refreshFromStart();
    }

    /**
     * Works as a toggle. While a search is active it clears the search; otherwise it asks for a
     * keyword.
     */
    public void filterByKeyword() {
        if (keywordFilterActive && filterButton != null) {
            searchKeyword = null;
            keywordFilterActive = false;
            SkinFacade.setTextViewText(filterButton, R.string.button_s_suo);
            listAdapter.refreshFromStart();
            return;
        }

        // The accepted text is stored as given, even when empty, and the button label switches to
        // cancel.
        InputDialog inputDlg = new InputDialog(getActivity(),"", SkinFacade.getSkinString(R.string.description_qsrbjmc),new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(String inputString) {
                searchKeyword = inputString;
                keywordFilterActive = true;
                if (filterButton != null) SkinFacade.setTextViewText(filterButton, R.string.button_q_xiao);
                listAdapter.refreshFromStart();
            }
        });
        inputDlg.show();
    }

    @Override
    public void onRequesterData(int index, int count, final ArrayReceiver receiver) {
        // The all-classes list uses the campus call for campus admins and the institution call for
        // everyone else. The own-classes list asks only for institution-class groups.
        if (classType == eClassType.all) {

            if (AppGlobals.userSession.isCampusAdmin()){
                Services.socialMemberService.getBranchCampusClasses(index, count, searchKeyword, new ResponseCallback<GroupsResponse>(){
                    @Override
                    public void onFinish(GroupsResponse response, Exception e) {
                        // On success the page's groups go to the controller. On failure it gets
                        // null items plus a ServiceResult describing the error.
                        if (ErrorToaster.handleResult(getActivity(), response, e,SkinFacade.getSkinString(R.string.message_tst_get_classes))) {
                            receiver.receiveArray(response.groups, null);
                        } else {
                            receiver.receiveArray(null, new ServiceResult(response, e));
                        }
                    }
                });
            }else{
                Services.socialMemberService.getInstitutionClasses(index, count, searchKeyword, new ResponseCallback<GroupsResponse>() {
                    @Override
                    public void onFinish(GroupsResponse response, Exception e) {
                        if (ErrorToaster.handleResult(getActivity(), response, e,SkinFacade.getSkinString(R.string.message_tst_get_classes))) {
                            receiver.receiveArray(response.groups, null);
                        } else {
                            receiver.receiveArray(null, new ServiceResult(response, e));
                        }
                    }
                });
            }
        } else {
            Services.socialMemberService.getMyGroups(eGroupType.inst_class, index, count, searchKeyword, new ResponseCallback<GroupsResponse>() {
                @Override
                public void onFinish(GroupsResponse response, Exception e) {
                    if (ErrorToaster.handleResult(getActivity(), response, e,SkinFacade.getSkinString(R.string.message_tst_get_classes))) {
                        receiver.receiveArray(response.groups, null);
                    } else {
                        receiver.receiveArray(null, new ServiceResult(response, e));
                    }
                }
            });
        }

    }

    @Override
    public void bindView(int position, View convertView, Object itemObject) {
        // Relies on the convert view's tag being a GroupCell.
        GroupCell cell = (GroupCell) convertView.getTag();
        cell.bind(position, itemObject, false);
        if (cell.authorText != null) cell.authorText.setVisibility(View.GONE);

        if (numberedMode) {
            // The number comes from the item's place in the loaded items, not from the grid
            // position. The third loaded class shows 3.
            int orderNumber = listAdapter.getItems().indexOf(itemObject) + 1;
            selectMediaHelper.attachIndexView(convertView, orderNumber);
        } else {
            selectMediaHelper.hideIndexView(convertView);
        }

        cell.actionButton.setVisibility(showSendIcon ? View.VISIBLE : View.GONE);
        if (showSendIcon) {
            // A cell counts as selected when any selected group has the same id. The icon then
            // uses the selected drawable, and the unselected one otherwise.
            List<SGroupInfo> list = classSelectListener.getSelectedGroups();
            boolean isSelect = false;
            for (SGroupInfo info : list) {
                if (info.id.equals(((SGroupInfo) itemObject).id)) {
                    isSelect = true;
                }
            }

            SkinFacade.setImageViewSrc(cell.actionButton, isSelect?R.drawable.ls_icon_send:R.drawable.ls_icon_send_n);
        }
        if (showChatStatus) {
            // Clears any earlier binding on the recycled red-dot view before binding it to this
            // group's chat and class-chat ids.
            AppGlobals.runtimeConfig.imageLoader.manager.unbindView(cell.redDot, null);
            AppGlobals.runtimeConfig.imageLoader.chats.bindView(cell.redDot,
                    ((SGroupInfo) itemObject).hxGroupId, false, true);
            AppGlobals.runtimeConfig.imageLoader.classChats.bindViewVisible(cell.redDot, ((SGroupInfo) itemObject).id, false);
        }
    }

    @Override
    public boolean onClickItem(int position, Object itemObject) {
        // Send-icon mode toggles the group in the multi-selection and redraws so the icons update.
        if (showSendIcon && itemObject instanceof SGroupInfo) {
            classSelectListener.onGroupClicked((SGroupInfo) itemObject);
            refreshList();
            return false;
        }

        if (selectGroupListener != null && !showSendIcon) {
            selectGroupListener.onSelectGroup((SGroupInfo) itemObject);
            return false;
        }

        // Reached only when neither select handler applied, which requires groupClickListener to
        // be non-null.
        if (!numberedMode) {
            groupClickListener.selectGroup((SGroupInfo) itemObject);
        } else {
            // position is 0-based, so the prompt shows position + 1 as the class's current number.
            promptSortNumber(position + 1);
        }
        return false;
    }

    public void refreshList() {
        listAdapter.refresh();
    }

    /**
     * Sends the current and new numbers as strings. Campus admins use the campus sort call, and
     * all other users use the institution sort call.
     */
    private void promptSortNumber(final int sortNumber) {
        InputDialog promptDialog = new InputDialog(getActivity(),"", String.format(SkinFacade.getSkinString(R.string.message_dia_show_current_num_input_new_class_num_enq_d),sortNumber), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(String inputString) {
                // Rejects null input, input that is not all digits after trimming, or a parsed
                // value of 0 or less. For example, "0" shows the toast and sends nothing.
                if (inputString == null || !CommonUtils2.isDigitsOnly(inputString.trim()) || CommonUtils2.parseSerialNum(inputString) <= 0) {
                    ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_input_new_class_serialNum), Toast.LENGTH_SHORT).show();
                    return;
                }

                String instcode = AppGlobals.getInstitutionCode();
                if (AppGlobals.userSession.isCampusAdmin()){
                    Services.socialMemberService.sortCampusGroups(instcode, String.valueOf(sortNumber), inputString.trim(), new ResponseCallback<BaseResponse>() {
                        @Override
                        public void onFinish(BaseResponse response, Exception e) {
                            if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.description_bjpx))) {
                                // After a successful sort the list is reloaded with the same
                                // number of items, so the new order shows.
                                listAdapter.reloadKeepingCount();
                            } else {
                                ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_sort_fail_again), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }else{
                    Services.socialMemberService.sortInstGroups(instcode, String.valueOf(sortNumber), inputString.trim(), new ResponseCallback<BaseResponse>() {
                        @Override
                        public void onFinish(BaseResponse response, Exception e) {
                            if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.description_bjpx))) {
                                listAdapter.reloadKeepingCount();
                            } else {
                                ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_sort_fail_again), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
        promptDialog.show();
    }

    @Override
    public void updateSelection(View convertView, boolean isSelected) {
        if (convertView.getTag() instanceof AdapterCell) {
            ((AdapterCell) convertView.getTag()).setSelected(isSelected);
        }
    }

    @Override
    public View createView2(ViewGroup parent) {
        return GroupCell.create(getInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return GroupCell.class;
    }

    private void registerDataListeners() {
        // Copies the photo and title into every loaded item with the same id, then redraws the
        // grid.
        activity.addCancelable(ActionTypes.GROUP_UPDATED, new MessageListener() {
            @Override
            public void onNotifyMessage(int requestCode, Object data) {

                SGroupInfo notifyInfo = (SGroupInfo) data;
                if (listAdapter != null) {
                    for (SGroupInfo info : listAdapter.getItems()) {
                        if (info.id.equals(notifyInfo.id)) {
                            info.photoUrl = notifyInfo.photoUrl;
                            info.title = notifyInfo.title;
                        }
                    }
                    listAdapter.refresh();
                }
            }
        });

        // Removes the first loaded item whose id matches. The loop stops right after removing
        // through the list rather than the iterator, so the iterator is never advanced after the
        // change.
        activity.addCancelable(ActionTypes.GROUP_REMOVED, new MessageListener() {
            @Override
            public void onNotifyMessage(int requestCode, Object data) {

                SGroupInfo notifyInfo = (SGroupInfo) data;
                if (listAdapter != null) {

                    Iterator it = listAdapter.getItems().iterator();
                    while (it.hasNext()) {
                        SGroupInfo info = (SGroupInfo)it.next();
                        if (info.id.equals(notifyInfo.id)) {
                            listAdapter.getItems().remove(info);
                            break;
                        }
                    }
                    listAdapter.refresh();
                }
            }
        });
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Lists without a filter button have no button colour to update.
        if (filterButton == null) return;
        filterButton.refreshColorFilter();
    }

    @Override
    public void onLoad() {
        // Called after a class is created, so the list reloads from its first page.
        super.onLoad();
        if (listAdapter != null) {
            listAdapter.refreshFromStart();
        }
    }

    @Override
    public void release() {
        // Lets the controller finish with onReady, then drops it so later messages skip their
        // work.
        super.release();
        if (listAdapter != null){
            listAdapter.onReady();
            listAdapter = null;
        }
    }
}
