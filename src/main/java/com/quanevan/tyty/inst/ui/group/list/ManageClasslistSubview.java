/*
 * Shows a paged grid of institution classes that serves browsing, renumbering and picking classes
 * for a target user. PullListController asks for pages through onRequesterData, which clears any
 * selection and, by classType and campus scope, fires one query whose shared groupsCallback
 * answers the receiver stored last. A filter dialog supplies the search text sent with every
 * query, and sort mode makes taps open a renumber dialog instead of selecting. Once setTargetUser
 * has given a user, taps toggle selection and assignSelectedGroups adds that user to each selected
 * class one request at a time, gathering failures for a dialog. Group-updated and group-removed
 * notifications patch the loaded items in place and redraw.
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
import com.quanevan.service.social.model.JoinClassResponse;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.service.user.model.FailItem;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.tools.CommonUtils2;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.ClassHeaderAddCell;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.GroupCell;
import com.quanevan.tyty.inst.ui.adapter.cell.GroupInfoCell;
import com.quanevan.tyty.inst.ui.books.a.FailItemsDialog;
import com.quanevan.tyty.inst.ui.group.GroupManageActivity;
import com.quanevan.tyty.inst.ui.select.group.BooleanToggleListener;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.media.subview.IndexViewAttacher;

import java.util.ArrayList;
import java.util.Iterator;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ManageClasslistSubview extends LayoutSubview implements ListCellCallback {

    /**
     * myself lists the user's own classes and is the only type that gets the create-class cell;
     * all lists campus classes for campus-scoped sessions and institution classes otherwise.
     */
    public enum eClassType {
        myself,
        all
    }

    private eClassType classType;


    /**
     * While true, each cell shows its one-based index badge and a tap opens the renumber dialog
     * instead of selecting the class.
     */
    private boolean sortMode = false;

    TextView sortButton;
    PullToRefreshGridView gridView;
    /**
     * Used here only for selectGroup, when neither sort mode nor an external select listener takes
     * the tap.
     */
    private ClassListLoader groupClickHandler;
    private PullListController<SGroupInfo, GridView> pageList;
    /**
     * Search text sent with every page request; null while no filter is applied.
     */
    private String classFilter;
    /**
     * True while a filter is applied; the sort button ignores taps then, and a filter-button tap
     * cancels the filter instead of opening the dialog.
     */
    private boolean filtering;
    public ColorFiltButton filterButton;

    private IndexViewAttacher mediaSubview;
    private boolean showChatInfo;

    /**
     * When set, the grid works in assignment mode: manage buttons are hidden and taps toggle
     * selection.
     */
    private SUser targetUser = null;
    /**
     * Cleared on every page request, so a reload drops any selection made before it.
     */
    private ArrayList<SGroupInfo> selectedGroups = new ArrayList<>();
    private BooleanToggleListener selectCountListener;
    /**
     * Filled during an assignment run and cleared on each page request or when the failure dialog
     * is closed.
     */
    private ArrayList<FailItem> failedItems = new ArrayList<>();

    public void setSortButton(TextView button) {
        sortButton = button;
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sort mode can't be switched while a filter is active.
                if (!filtering) {
                    sortMode = !sortMode;
                    setSortMode(sortMode);
                }
            }
        });
        //进入页面默认为排序
        sortButton.setText(SkinFacade.getSkinString(R.string.button_p_xu));
        sortButton.setVisibility(View.INVISIBLE);
    }

    private GroupSelectListener groupSelectListener;

    public void setTargetUser(SUser user) {
        this.targetUser = user;
    }

    public TextView getSortButton(){
        return sortButton;
    }

    public ManageClasslistSubview(BaseActivity context, eClassType type, ClassListLoader loader, ColorFiltButton filtButton,
                                  GroupSelectListener groupSelectListener, boolean showChatInfo, BooleanToggleListener listener) {
        super(context, R.layout.layout_search_class);
        this.showChatInfo = showChatInfo;
        this.classType = type;
        this.groupClickHandler = loader;
        this.groupSelectListener = groupSelectListener;
        this.selectCountListener = listener;
        // The filter button stays hidden until onVisibilityChanged shows it for a visible subview.
        if (filtButton != null) {
            this.filterButton = filtButton;
            filtButton.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing with an empty selection; otherwise targetUser must already be set, since every
     * request adds that user.
     */
    public void assignSelectedGroups() {
        if (selectedGroups.size() > 0) {
            assignNext(selectedGroups.iterator());
        }
    }

    /**
     * Each request starts only from the previous one's callback, so requests never overlap and the
     * loading indicator is shown and hidden once per class. For three selected classes where the
     * second fails, failedItems ends with one entry holding that class's title and the server
     * message, then showAssignResult runs.
     */
    private void assignNext(Iterator<SGroupInfo> iter) {
        if (!iter.hasNext()) {
            showAssignResult();
        } else {
            AppGlobals.appState.loadingIndicator.onShow();
            final SGroupInfo info = iter.next();

            Services.socialMemberService.addUserToClass(info.getID(), targetUser.getID(), new ResponseCallback<JoinClassResponse>() {
                @Override
                public void onFinish(JoinClassResponse response, Exception ex) {
                    AppGlobals.appState.loadingIndicator.onHide();
                    // A null response or a result that handleResultSilently rejects counts as a
                    // failure; the reason is the server message, or an empty string when no
                    // response came back.
                    if (response == null || !ErrorToaster.handleResultSilently(getActivity(), response, ex)) {
                        failedItems.add(new FailItem(info.title, response != null ? response.message : ""));
                    }
                    assignNext(iter);
                }
            });
        }
    }

    private void showAssignResult() {
        // With failures, closing the dialog reloads from the first page and clears both selection
        // and failures; with none, the indicator is hidden and a success toast is shown.
        if (failedItems.size() > 0) {
            new FailItemsDialog(getActivity(), failedItems,
                    SkinFacade.getSkinString(R.string.message_dia_some_class_assign_failed),
                    new FailItemsDialog.ItemBinder() {
                        @Override
                        public void onBind(ViewHolderBase holder, int index, FailItem item) {
                            TextView textView = (TextView) holder.itemView.findViewById(R.id.text_name);
                            textView.setText(item.mName + SkinFacade.getSkinString(R.string.message_dia_the_class_assign_failed));
                            TextView textReson = (TextView) holder.itemView.findViewById(R.id.text_reson);
                            textReson.setText(SkinFacade.getSkinString(R.string.description_failed_reason_sub) + item.mReson);
                        }
                    }
            ).setBackListener(
                    new FailItemsDialog.BackListener() {
                        @Override
                        public void onBack() {
                            pageList.refreshFromStart();
                            selectedGroups.clear();
                            failedItems.clear();
                        }
                    }
            ).show();
        } else {
            AppGlobals.appState.loadingIndicator.onHide();
            showToast(SkinFacade.getSkinString(R.string.message_alt_assign_successfully));
        }
    }

    @Override
    protected void initViews() {
        mediaSubview = new IndexViewAttacher();

        gridView = (PullToRefreshGridView) this.findView(R.id.gridview_fbr);
        // Pages of 20 items, with this subview as the cell callback; loadNextPage starts the first
        // fetch right away.
        pageList = new PullListController<>(getActivity(), this, gridView, 20);
        pageList.loadNextPage();

        if (filterButton != null) {
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFilterDialog();
                }
            });
        }
        // Registered after pageList exists; the listeners still check for null because release
        // clears it.
        registerNotifications();
    }

    /**
     * 是否添加按钮
     */
    public void addCreateClassCell(final View.OnClickListener listener) {

        // Only the myself type gets the header cell, and tapping it calls the given listener with
        // a null view.
        if (classType == eClassType.myself) {
            pageList.attachCells(ClassHeaderAddCell.create(R.drawable.ls_icon_material_add, SkinFacade.getSkinString(R.string.description_create_class)), new ItemClickListener<Object>() {
                @Override
                public boolean onClickItem(int position, Object data) {
                    listener.onClick(null);
                    return false;
                }
            });
        }
        // Refresh redraws the grid so the attached cell appears; skipped once release has cleared
        // pageList.
        if (pageList != null) {
            pageList.refresh();
        }
    }

    /**
     * Returns true only when a filter was actually cleared, after restoring the button label and
     * reloading from the first page.
     */
    public boolean cancelFilter() {
        if (filtering) {
            classFilter = null;
            filtering = false;
            filterButton.setText(SkinFacade.getSkinString(R.string.button_s_suo));
            pageList.refreshFromStart();
            return true;
        }
        return false;
    }

    /**
     * Leaves sort mode first, then the button acts as a toggle: an active filter is cancelled,
     * otherwise the search dialog opens.
     */
    public void showFilterDialog() {
        if (sortMode) {
            sortMode = !sortMode;
            setSortMode(sortMode);
        }
        boolean resetState = cancelFilter();

        if (!resetState) {
            new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrbjmc), new InputDialog.InputAcceptListener() {
                @Override
                public void OnAcceptClick(String text) {
                    // The accepted text is stored as given, empty text included, and the list
                    // reloads from the first page with it.
                    classFilter = text;
                    filtering = true;
                    filterButton.setText(SkinFacade.getSkinString(R.string.button_q_xiao));
                    filterButton.refreshColorFilter();
                    pageList.refreshFromStart();
                }
            }).show();
        }
    }

    /**
     * The button reads cancel while sorting and sort otherwise; refresh rebinds the cells so index
     * badges appear or disappear.
     */
    public void setSortMode(boolean mode) {
        sortMode = mode;
        if (sortMode) {
            sortButton.setText(SkinFacade.getSkinString(R.string.button_q_xiao));
        } else {
            sortButton.setText(SkinFacade.getSkinString(R.string.button_p_xu));
        }
        pageList.refresh();
    }

    /**
     * Holds the receiver of the most recent request, since the single groupsCallback answers
     * whichever request set it last.
     */
    private ArrayReceiver dataReceiver;

    @Override
    public void onRequesterData(int page, int pageSize, ArrayReceiver ar) {
        // Selection and failures reset on every request, including later pages.
        selectedGroups.clear();
        failedItems.clear();
        dataReceiver = ar;
        if (classType == eClassType.all) {
            if (AppGlobals.userSession.isCampusScoped()) {
                Services.socialMemberService.getBranchCampusClasses(page, pageSize, classFilter, groupsCallback);
            } else {
                Services.socialMemberService.getInstitutionClasses(page, pageSize, classFilter, groupsCallback);
            }
        } else {
            Services.socialMemberService.getMyGroups(eGroupType.inst_class, page, pageSize, classFilter, groupsCallback);
        }
    }

    @Override
    public void bindView(int position, View view, Object data) {
        // The same session flag picks the cell type in createView2 and getCellClass, so the tag
        // cast here matches the view that was created.
        if (AppGlobals.userSession.usesSimpleGroupCell()) {
            GroupCell cell = (GroupCell) view.getTag();
            cell.bind(position, data, false);
            if (showChatInfo) {
                // Cells are reused, so the red dot is unbound from its old group before being
                // bound to this group's chat and class-chat state.
                AppGlobals.runtimeConfig.imageLoader.manager.unbindView(cell.redDot, null);
                AppGlobals.runtimeConfig.imageLoader.chats.bindView(cell.redDot, ((SGroupInfo) data).hxGroupId, false, true);
                AppGlobals.runtimeConfig.imageLoader.classChats.bindViewVisible(cell.redDot, ((SGroupInfo) data).id, false);
            }
        } else {
            final GroupInfoCell cell = (GroupInfoCell) view.getTag();
            final SGroupInfo info = (SGroupInfo) data;
            cell.bind(position, data, false);
            cell.manageButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    activity.startActivity(GroupManageActivity.createIntent(getActivity(), (SGroupInfo) data));
                }
            });
            if (showChatInfo) {
                AppGlobals.runtimeConfig.imageLoader.manager.unbindView(cell.redDot, null);
                AppGlobals.runtimeConfig.imageLoader.chats.bindView(cell.redDot, info.hxGroupId, false, true);
                AppGlobals.runtimeConfig.imageLoader.classChats.bindViewVisible(cell.redDot, info.id, false);
            }
            // In assignment mode the manage button is hidden; classes the user already belongs to
            // show no select button, and the others show the selected or unselected icon depending
            // on whether selectedGroups contains the class.
            if (targetUser != null) {
                cell.manageButton.setVisibility(View.GONE);
                if (info.userInGroup) {
                    cell.selectButton.setVisibility(View.GONE);
                } else {
                    cell.selectButton.setVisibility(View.VISIBLE);
                    if (selectedGroups.contains(info)) {
                        SkinFacade.setViewBackground((View) cell.selectButton, R.drawable.ls_icon_send);
                    } else {
                        SkinFacade.setViewBackground((View) cell.selectButton, R.drawable.ls_icon_send_n);
                    }
                }
            }
        }
        // The badge number is the item's index in the loaded items plus one, so the third loaded
        // class shows 3.
        if(sortMode){
            mediaSubview.attachIndexViewAt(view, pageList.getItems().indexOf(data)+1, 10, 10);
        }else{
            mediaSubview.hideIndexView(view);
        }

    }

    @Override
    public boolean onClickItem(int position, Object data) {
        // A tap on a class the user already belongs to only toasts a teacher or student message;
        // any other tap adds or removes it from the selection, tells the listener whether anything
        // is selected, and redraws the icons.
        if (targetUser != null) {
            SGroupInfo info = (SGroupInfo) data;
            if (info.userInGroup) {
                showToast(SkinFacade.getSkinString(
                        targetUser.isTeacher() ? R.string.description_tea_is_already_in_class : R.string.description_stu_is_already_in_class));
                return false;
            }
            if (selectedGroups.contains(info)) {
                selectedGroups.remove(info);
            } else {
                selectedGroups.add(info);
            }
            if (selectCountListener != null) {
                boolean enable = selectedGroups.size() > 0;
                selectCountListener.onToggle(enable);
            }

            pageList.refresh();

            return false;
        } else {
            // An external select listener takes every tap outside assignment mode, ahead of sort
            // mode and the loader.
            if (groupSelectListener != null) {
                groupSelectListener.onSelectGroup((SGroupInfo) data);
                return false;
            }
            if(!sortMode){
                groupClickHandler.selectGroup((SGroupInfo) data);
            }else{
                // The tapped position plus one is offered as the current number, so a tap at
                // position 4 opens the dialog with 5.
                showSerialNumDialog(position+1);
                //排序
            }
        }

        return false;

    }

    /**
     * Shared by all three queries in onRequesterData and delivers to dataReceiver, using the same
     * success and failure shape as ClassListLoader.
     */
    ResponseCallback<GroupsResponse> groupsCallback = new ResponseCallback<GroupsResponse>() {

        @Override
        public void onFinish(GroupsResponse response, Exception ex) {
            if (ErrorToaster.handleResult(getActivity(), response, ex, SkinFacade.getSkinString(R.string.message_tst_get_classes))) {
                dataReceiver.receiveArray(response.groups, null);
            } else {
                dataReceiver.receiveArray(null, new ServiceResult(response, ex));
            }
        }
    };


    private void showSerialNumDialog(final int currentSerialNum){
        new InputDialog(getActivity(), "", String.format(SkinFacade.getSkinString(R.string.message_dia_show_current_num_input_new_class_num_enq_d),
                currentSerialNum), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(String text) {
                // The trimmed text must be digits only and parse to more than zero, so " 7 "
                // passes while "0" or "a1" only toasts a prompt.
                if(text == null || !CommonUtils2.isDigitsOnly(text.trim()) || CommonUtils2.parseSerialNum(text)<=0) {
                    ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_input_new_class_serialNum),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Campus-scoped sessions reorder campus classes and others reorder institution
                // classes; both send the current and new numbers as strings, reload from the first
                // page on success and toast a retry message on failure.
                String institutionCode = AppGlobals.getInstitutionCode();
                if(AppGlobals.userSession.isCampusScoped()){
                    Services.socialMemberService.sortCampusGroups(institutionCode, String.valueOf(currentSerialNum),
                            text.trim(), new ResponseCallback<BaseResponse>() {
                                @Override
                                public void onFinish(BaseResponse response, Exception ex) {
                                    if(ErrorToaster.handleResult(getActivity(),response, ex, SkinFacade.getSkinString(R.string.description_bjpx))){
                                        pageList.refreshFromStart();
                                    }else{
                                        ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_sort_fail_again),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }else{
                    Services.socialMemberService.sortInstGroups(institutionCode, String.valueOf(currentSerialNum),
                            text.trim(), new ResponseCallback<BaseResponse>() {
                                @Override
                                public void onFinish(BaseResponse response, Exception ex) {
                                    if(ErrorToaster.handleResult(getActivity(),response, ex, SkinFacade.getSkinString(R.string.description_bjpx))){
                                        pageList.refreshFromStart();
                                    }else{
                                        ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_sort_fail_again),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }

            }
        }).show();
    }

    @Override
    public void updateSelection(View view, boolean selected) {
        // Only cells whose tag is an AdapterCell take the selection state; other views are left as
        // they are.
        if (view.getTag() instanceof AdapterCell) {
            ((AdapterCell) view.getTag()).setSelected(selected);
        }
    }

    @Override
    public View createView2(ViewGroup parent) {
        if (AppGlobals.userSession.usesSimpleGroupCell()) {
            return GroupCell.create(getInflater(), parent);
        } else {
            return GroupInfoCell.createView(getInflater(), parent);
        }
    }

    @Override
    public Class<?> getCellClass() {
        if (AppGlobals.userSession.usesSimpleGroupCell()) {
            return GroupCell.class;
        } else {
            return GroupInfoCell.class;
        }
    }


    /**
     * Both listeners are registered through the activity's addCancelable, so they follow the
     * activity's lifetime rather than this subview's.
     */
    private void registerNotifications() {
        //班级信息修改或班级被删除时刷新列表

        activity.addCancelable(ActionTypes.GROUP_UPDATED, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageType, Object data) {
                SGroupInfo info = (SGroupInfo) data;
                if (pageList != null) {
                    // Every loaded item with the same id gets the new photo and title before the
                    // grid redraws.
                    for (SGroupInfo old : pageList.getItems()) {
                        if (old.id.equals(info.id)) {
                            old.photoUrl = info.photoUrl;
                            old.title = info.title;
                        }
                    }
                    pageList.refresh();
                }
            }
        });

        activity.addCancelable(ActionTypes.GROUP_REMOVED, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageType, Object data) {
                SGroupInfo info = (SGroupInfo) data;
                if (pageList != null) {
                    // Removes the first item with the matching id and stops at once, so the loop
                    // never moves on over the list it has just changed.
                    for (SGroupInfo old : pageList.getItems()) {
                        if (old.id.equals(info.id)) {
                            pageList.getItems().remove(old);
                            break;
                        }
                    }
                    pageList.refresh();
                }
            }
        });

    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        // Subviews without a filter button skip this; otherwise the button is shown only while
        // this subview is visible.
        if (filterButton == null) return;

        filterButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        filterButton.refreshColorFilter();
    }

    @Override
    public void onLoad() {
        // Each load reloads from the first page, which also clears any selection.
        super.onLoad();
        pageList.refreshFromStart();
    }

    /**
     * onReady is called before pageList is dropped; the later null checks in refresh paths and
     * notification listeners rely on this.
     */
    @Override
    public void release() {
        super.release();

        if (pageList != null) {
            pageList.onReady();
            pageList = null;
        }
    }

}
