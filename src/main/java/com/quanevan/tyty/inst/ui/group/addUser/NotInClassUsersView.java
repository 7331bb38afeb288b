/*
 * Right-hand page that lists institution users not yet in any class, 20 per page, and lets the
 * user add one to this page's group. A PullListController drives paging: it calls onRequesterData
 * for each range and uses this view as the cell factory through createView2 and bindView. Tapping
 * a user starts a confirm-and-add flow through GroupStudentAdder, and each result reloads the list
 * at its current size. A header search button switches between opening a username input dialog and
 * clearing the active filter; either change reloads from the first page.
 */
package com.quanevan.tyty.inst.ui.group.addUser;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.header.SwitchButtonHeader;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import solid.ren.skinlibrary.apply.SkinFacade;

public class NotInClassUsersView extends RightBaseView implements DataRequester<SUser>, CellFactory<SUser> {
    /**
     * Created in initViews; handles paging, adapter and empty-state display for the grid.
     */
    PullListController<SUser, GridView> listLoader;

    /**
     * Set once any add succeeds and stays set afterwards.
     * AddStudentsActivity.finish reads it.
     */
    public boolean hasChanged;

    private ColorFiltButton filterButton;
    /**
     * True only after a non-empty username was accepted; it also decides what the filter button
     * does next.
     */
    private boolean filtering = false;
    private InputDialog usernameDialog;
    /**
     * Passed to every page query; null means no username filter.
     */
    private String usernameFilter;

    private String groupId;

    public NotInClassUsersView(BaseActivity activity, String groupId) {
        super(activity);
        this.groupId = groupId;
    }

    @Override
    protected void initViews() {

        super.initViews();

        SwitchButtonHeader switchButtonHeader = new SwitchButtonHeader(activity, SkinFacade.getSkinString(R.string.title_tjxy));
        setHeaderLayout(switchButtonHeader);

        filterButton = switchButtonHeader.addButton(R.string.button_s_suo, R.dimen.spinner_2_length_w);

        PullToRefreshGridView memberView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        setDefaultBackground((View) getListContainer());
        // Page size 20, with this view acting as both data requester and cell factory.
        listLoader = new PullListController<>(getActivity(), this, this, memberView, 20);
        // The first page is requested as soon as the view is built, before the click handlers are
        // attached.
        listLoader.loadNextPage();

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilter();
            }
        });

        listLoader.setAdapter(new ItemClickListener<SUser>() {
            @Override
            public boolean onClickItem(int position, SUser user) {

                GroupStudentAdder studentAdder = new GroupStudentAdder(getActivity());
                studentAdder.confirmAddStudent(groupId, user, new GroupStudentAdder.AddResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        hasChanged = hasChanged || success;
                        // The reload runs whether or not the add succeeded, and it keeps the
                        // loaded count so the user stays near the same rows.
                        listLoader.reloadKeepingCount();
                    }
                });

                return false;
            }
        });

        // Empty-state icon and text shown when there are no users.
        listLoader.showMessage(R.drawable.ls_default_class_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_member_yet), "", new String[0]);

    }

    @Override
    public void onRequesterData(int startNumber, int count, final ArrayReceiver<SUser> receiver) {
        // While filtering, the filter is read again from the dialog's current text on every page
        // request.
        if (filtering) {
            usernameFilter = usernameDialog.getInputText();
        }
        // Both branches query the institution group with the same range and filter; the extended
        // one passes extra null or false arguments.
        if (AppGlobals.userSession.supportsExtendedQuery()) {
            Services.socialMemberService.getGroupUsersByDuration(AppGlobals.userSession.institution.groupId,
                    eGroupQueryType.notInClassUsers, startNumber, count, usernameFilter, null, null, false, null, new ResponseCallback<UserListResponse>() {

                        @Override
                        public void onFinish(UserListResponse response, Exception e) {
                            // On success the page's users go to the receiver; on failure a null
                            // list and a ServiceResult wrapping the exception go to it instead.
                            if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.description_hqsyxy))) {
                                receiver.receiveArray(response.users, null);
                            } else {
                                receiver.receiveArray(null, new ServiceResult(e));
                            }

                        }
                    });
        } else {
            Services.socialMemberService.getGroupUsers(AppGlobals.userSession.institution.groupId,
                    eGroupQueryType.notInClassUsers, startNumber, count, usernameFilter, new ResponseCallback<UserListResponse>() {

                        @Override
                        public void onFinish(UserListResponse response, Exception e) {

                            if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.description_hqsyxy))) {
                                receiver.receiveArray(response.users, null);
                            } else {
                                receiver.receiveArray(null, new ServiceResult(e));
                            }
                        }
                    });
        }
    }

    @Override
    public View createView2(ViewGroup viewGroup) {

        return UserGridCell.createView(getInflater(), viewGroup);
    }

    @Override
    public Class<?> getCellClass() {

        return UserGridCell.class;
    }

    @Override
    public void bindView(int index, View view, SUser data) {
        // Only views tagged with a UserGridCell are bound; any other view is left as it is.
        Object tagObject = view.getTag();
        if (tagObject instanceof UserGridCell) {
            UserGridCell userCell = (UserGridCell) tagObject;
            userCell.bindUserAge(index, data);
            userCell.updateRole(data, 0);
            userCell.updateLevel(data, true);
        }
    }

    @Override
    public void updateSelection(View view, boolean selected) {

    }

    /**
     * The null check covers visibility changes that happen before initViews has created the
     * button.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (filterButton != null) {
            filterButton.refreshColorFilter();
        }
    }

    // //////////////////////////////////////// 用户名过滤
    // 切换搜索状态
    private void toggleFilter() {
        // A second press while filtering clears the filter, restores the search label and reloads
        // from the first page without opening a dialog.
        if (filtering) {
            usernameFilter = null;
            filtering = false;
            SkinFacade.setTextViewText(filterButton, R.string.button_s_suo);
            filterButton.refreshColorFilter();
            listLoader.refreshFromStart();
        } else {
            // A new dialog is made on each press; it is kept in a field so onRequesterData can
            // read its text.
            usernameDialog = new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.message_dia_input_username), new InputDialog.InputAcceptListener() {

                @Override
                public void OnAcceptClick(String inputText) {
                    usernameFilter = inputText;
                    applyFilter();
                }
            });
            usernameDialog.show();
        }
    }

    private void applyFilter() {
        // Empty input only shows a toast: filtering stays off and the list is not reloaded.
        if (TextUtils.isEmpty(usernameFilter)) {
            ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_input_username), Toast.LENGTH_SHORT).show();
        } else {
            filtering = true;
            // The label switches to the cancel text, so the next press clears the filter.
            SkinFacade.setTextViewText(filterButton, R.string.button_q_xiao);
            filterButton.refreshColorFilter();
            listLoader.refreshFromStart();
        }
    }

    // //////////////////////////////////////// 用户名过滤 end
}
