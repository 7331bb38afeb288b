/*
 * Shows group members in a pull-to-refresh grid where each tap toggles a user through a
 * UserSelectHandler, and the confirm button hands the selected users to checkUsers. The list
 * controller pulls pages by calling onRequesterData, which picks either a nickname search or the
 * group member query from searchKeyword and the session's group-search flag. The search button
 * switches between opening an input dialog and clearing the keyword, and both paths reload from
 * the first page. Selection state lives only in the handler's map, which the cell binder reads to
 * mark selected cells. initViews must run before toggleUser or any search, since they use the
 * buttons and listLoader it creates.
 */
package com.quanevan.tyty.inst.ui.select.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eFindUserOption;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eQueryType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.adapter.cell.ItemCellAction;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.PullCellListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import java.util.ArrayList;

import solid.ren.skinlibrary.apply.SkinFacade;

public class UserSelectView extends RightBaseView implements DataRequester<SUser> {

    /**
     * Header text; when null or empty, a skin string is shown instead.
     */
    private String title;

    private ColorFiltButton confirmButton;
    private ColorFiltButton searchButton;
    /**
     * Loads users 20 per page into the grid and calls back this view for data; it is set to null
     * by release.
     */
    public PullCellListController<SUser, GridView, UserGridCell> listLoader;

    /**
     * Holds the selected-user map that the cell binder and confirm button read; set to null by
     * release.
     */
    private UserSelectHandler selection;
    /**
     * Null until the first search and "" after a reset; TextUtils.isEmpty treats both as no
     * search.
     */
    private String searchKeyword;
    /**
     * True while a keyword search is applied; decides whether the search button opens the dialog
     * or cancels.
     */
    private boolean searching;

    public UserSelectView(BaseActivity activity,String title, UserSelectHandler selection) {
        super(activity);

        this.selection = selection;
        this.title = title;
    }

    @Override
    protected void initViews(){
        super.initViews();

        TitleHeaderBar header = new TitleHeaderBar(TextUtils.isEmpty(title) ? SkinFacade.getSkinString(R.string.title_xzxy) : title);
        setHeaderLayout(header);

        searchButton = header.addButton(SkinFacade.getSkinString(R.id.select_user_search_btn));
        SkinFacade.setTextViewText(searchButton,R.string.button_s_suo);

        confirmButton = header.addButton(SkinFacade.getSkinString(R.id.select_user_confirm_btn));
        SkinFacade.setTextViewText(confirmButton,R.string.button_q_ding);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a search is active, the button acts as cancel: it clears the flag,
                // restores the search label and reloads the unfiltered list.
                if (searching) {
                    searching = false;
                    SkinFacade.setTextViewText(searchButton,R.string.button_s_suo);

                    resetSearch();
                }
                else {
                    //搜索
                    showSearchDialog();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while nothing is selected; otherwise passes a new ArrayList copied
                // from the map values, in insertion order, with no finish listener.
                if (!selection.getSelectedUsers().isEmpty()) {
                    selection.checkUsers(new ArrayList<>(selection.getSelectedUsers().values()),null);
                }
            }
        });

        PullToRefreshGridView gridView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);

        setDefaultBackground(getListContainer());
        // Page size is 20, and this view is the DataRequester, so each page request arrives in
        // onRequesterData.
        listLoader = new PullCellListController<>(getActivity(), this, UserGridCell.getFactory(), gridView, 20);
        // Requests the first page right away; results come back asynchronously through the
        // ArrayReceiver.
        listLoader.loadNextPage();

        listLoader.setAdapter(new ItemClickListener<SUser>() {
            @Override
            public boolean onClickItem(int index, SUser item) {
                return toggleItem(index, item);
            }

            // Every tap toggles the user and then returns false.
            public boolean toggleItem(int index, SUser item) {
                toggleUser(item);
                return false;
            }
        });

        listLoader.setCellListener(new ItemCellAction<SUser, UserGridCell>() {
            @Override
            public void apply(int index, SUser data, UserGridCell cell) {
                // Runs on each cell bind: the action marker is shown only when the user's id is in
                // the selected map, so refreshList after a toggle redraws the markers, and
                // INVISIBLE keeps the cell's layout space.
                cell.updateRole(data, R.drawable.ls_teacher_logo);
                if (selection.getSelectedUsers().containsKey(data.userId)) {
                    cell.showAction(PhotoWithActionCell.eActionType.add);
                    cell.actionButton.setVisibility(View.VISIBLE);
                } else {
                    cell.actionButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Confirm starts unclickable when the handler has no preselected users; toggleUser makes
        // it clickable again.
        if (selection.getSelectedUsers() == null || selection.getSelectedUsers().isEmpty()) {
            confirmButton.setClickable(false);
        }

        // Sets the empty-state icon and header text for the grid.
        listLoader.showMessage(R.drawable.ls_default_class_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_member_yet),"");
    }

    /**
     * An empty keyword sends onRequesterData back to the group member query, restarting from the
     * first page.
     */
    private void resetSearch(){
        searchKeyword = "";
        listLoader.refreshFromStart();
    }

    /**
     * Delegates the add-or-remove to the handler's checkUser, ignoring its result, then redraws
     * cells and sets confirm clickability from the map; for example, selecting the first user
     * leaves one entry, so confirm becomes clickable.
     */
    public void toggleUser(SUser item) {

        this.selection.checkUser(item,null);

        this.listLoader.refreshList();

        if (!this.selection.getSelectedUsers().isEmpty()) {
            confirmButton.setClickable(true);
        } else {
            confirmButton.setClickable(false);
        }
    }

    @Override
    public void onRequesterData(final int start, int count, final ArrayReceiver<SUser> arrayReceiver) {
        // A non-empty keyword uses the nickname search only when the session is not in
        // group-search mode; otherwise the group member query runs and also receives the keyword
        // and that flag.
        if (!TextUtils.isEmpty(searchKeyword) && !AppGlobals.userSession.isGroupSearch()){
            searchMembers(start,count,arrayReceiver);
        }
        else{
            loadGroupMembers(start, count, arrayReceiver);
        }
    }

    private void loadGroupMembers(final int start, int count, final ArrayReceiver<SUser> arrayReceiver){
        Services.socialMemberService.getGroupUsersByDuration(AppGlobals.userSession.institution.groupId,
                eGroupQueryType.groupMember, start, count, this.searchKeyword,
                null, null, AppGlobals.userSession.isGroupSearch(), null, new ResponseCallback<UserListResponse>() {
                    @Override
                    public void onFinish(UserListResponse result, Exception ex) {
                        // When handleResult accepts the reply, the users go to the receiver;
                        // otherwise the receiver gets a null array plus a ServiceResult wrapping
                        // the response and exception.
                        if (ErrorToaster.handleResult(getActivity(), result, ex, SkinFacade.getSkinString(R.string.message_tst_get_data))) {
                            arrayReceiver.receiveArray(result.users, null);
                        } else {
                            arrayReceiver.receiveArray(null, new ServiceResult(result, ex));
                        }
                    }
                });
    }

    private void searchMembers(final int start, int count, final ArrayReceiver<SUser> arrayReceiver){
        // Searches group members by nickname with the same start and count paging as the group
        // query.
        Services.socialGroupInfoService.findUsersByType(eFindUserOption.nickname,
                eQueryType.groupMember, this.searchKeyword, start, count,
                new ResponseCallback<UserListResponse>() {
                    @Override
                    public void onFinish(UserListResponse result, Exception ex) {
                        if (ErrorToaster.handleResult(getActivity(), result, ex, SkinFacade.getSkinString(R.string.message_tst_ssxy))) {
                            arrayReceiver.receiveArray(result.users, null);
                        } else {
                            arrayReceiver.receiveArray(null, new ServiceResult(result, ex));
                        }
                    }
                });
    }

    private void showSearchDialog(){
        new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrxymc),
                new InputDialog.InputAcceptListener() {
                    @Override
                    public void OnAcceptClick(String inputString) {
                        // Empty input is ignored, leaving the search state and list unchanged.
                        if (TextUtils.isEmpty(inputString))
                            return;

                        // Marks the search active and swaps the button label, so the next tap
                        // cancels, before reloading from the first page with the keyword.
                        searching = true;
                        SkinFacade.setTextViewText(searchButton,R.string.button_q_xiao);
                        searchKeyword = inputString;
                        listLoader.refreshFromStart();
                    }//end of OnAcceptClick
                }//end of InputAcceptListener
        ).show();
    }

    @Override
    public void release() {
        // Drops the handler reference and calls onReady on the list controller before dropping it
        // too.
        super.release();

        if (selection != null){
            selection = null;
        }

        if (listLoader != null){
            listLoader.onReady();
            listLoader = null;
        }
    }
}
