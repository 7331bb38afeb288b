/*
 * Shows a paged grid of members of the signed-in institution's group, optionally filtered by a
 * username keyword, and lets the user add a tapped member to the group passed to the constructor.
 * The page is both the data requester and the cell factory for a PullListController: loading a
 * page calls onRequesterData, which picks a keyword and hands off to loadMembers, whose callback
 * feeds the list. Tapping a cell goes through GroupStudentAdder's confirmation, and each confirmed
 * success records the user's id and refreshes the list so bindView can mark that cell. The
 * searching flag, searchKeyword and inputDialog are shared by toggleSearch, applySearch and
 * onRequesterData.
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
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.header.SwitchButtonHeader;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class GroupMemberSearchPage extends RightBaseView implements DataRequester<SUser>,CellFactory<SUser>{

    /**
     * Target group for additions. When it is null, initViews stops early, so the header, list and
     * search button all stay unset.
     */
    private String groupId;
    private boolean searching = false;
    private PullListController<SUser, GridView> pageList;
    public boolean memberAdded;
    /**
     * Ids of users added on this page. bindView checks every bound user against this list to
     * decide whether to show the add marker.
     */
    private List<String> addedUserIds = new ArrayList<>();

    public GroupMemberSearchPage(BaseActivity activity, String groupId) {
    	super(activity);

        this.groupId = groupId;
    }

    @Override
    protected void initViews() {
        super.initViews();
        
        // With no target group nothing is built, which is why onVisibilityChanged checks
        // searchButton for null.
        if(groupId == null)
        	return;

        SwitchButtonHeader header = new SwitchButtonHeader(this.activity ,
				SkinFacade.getSkinString(R.string.title_tjxy));
        setHeaderLayout(header);
        this.searchButton = header.addButton(R.string.button_s_suo, R.dimen.spinner_2_length_w);

        PullToRefreshGridView gridView = (PullToRefreshGridView)inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        setDefaultBackground(getListContainer());

        // Passed to the controller as the page size.
        final int rowCount = 20;
        // The page registers itself as both data requester and cell factory, then requests the
        // first page immediately.
        this.pageList = new PullListController<SUser, GridView>(getActivity(), this, this, gridView, rowCount);
        this.pageList.loadNextPage();
        
        this.searchButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                toggleSearch();
            }});
        
        pageList.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int position, Object data) {
                // 弹窗-确定加入
                // 异步添加
                return addStudent(position, (SUser) data);
            }
            // Opens the confirmation dialog and returns false at once. The outcome of the add
            // arrives later through the callback, not through this return value.
            private boolean addStudent(int position, final SUser user){
                new GroupStudentAdder(getActivity()).confirmAddStudent(groupId, user, new GroupStudentAdder.AddResultCallback() {
                    @Override
                    public void onResult(boolean hasAdded) {
                        // Set once any confirmed add succeeds and stays set afterwards.
                        memberAdded = memberAdded || hasAdded;
                        // Only successes are recorded. The list is then refreshed so that bindView
                        // picks up the newly recorded id.
                        if (hasAdded) {
                            addedUserIds.add(user.userId);
                            pageList.refreshList();
                        }
                    }
                });
                return false;
            }
        });
        // Placeholder icon and text for the controller to show when no users are listed.
        pageList.showMessage(R.drawable.ls_default_class_icon,SkinFacade.getSkinString(R.string.nodata_message_header_no_member_yet),"");
    }

    @Override
    public void onRequesterData(int index, int count, final ArrayReceiver<SUser> dataCallback) {
    	// 查询已有成员
        if (searching) {
            // While a search is active, the keyword is re-read from the dialog's current text on
            // every page request. When no search is active, searchKeyword is passed as it stands,
            // which is null after a search is cancelled.
            searchKeyword = inputDialog.getInputText();
        }
        loadMembers(index, count, searchKeyword, dataCallback);
    }

    /**
     * Members are always fetched from AppGlobals' institution group, not from groupId, which is
     * used only as the add target. Both branches map the response the same way: on success
     * response.users goes to the receiver, and on failure null goes along with a ServiceResult
     * built from the exception.
     */
    private void loadMembers(int index, int count, String keyword, final ArrayReceiver<SUser> receiver) {
        // Branch-school sessions use the duration-based query, with its extra filters left null or
        // false. All other sessions use the plain group query.
        if(AppGlobals.userSession.isBranchSchool()){
            Services.socialMemberService.getGroupUsersByDuration(AppGlobals.userSession.institution.groupId,
                    eGroupQueryType.groupMember, index, count, keyword, null, null, false, null, new ResponseCallback() {
                @Override
                public void onFinish(Object data, Exception e) {
                    handleResponse((UserListResponse) data, e);
                }
                private void handleResponse(UserListResponse response, Exception e) {
                    if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.description_hqsyxy))) {
                        receiver.receiveArray(response.users, null);
                    } else {
                        receiver.receiveArray(null, new ServiceResult(e));
                    }
                }
            });
        }else{
            Services.socialMemberService.getGroupUsers(AppGlobals.userSession.institution.groupId,
                    eGroupQueryType.groupMember, index, count, keyword, new ResponseCallback() {
                @Override
                public void onFinish(Object data, Exception e) {
                    handleResponse((UserListResponse) data, e);
                }
                private void handleResponse(UserListResponse response, Exception e) {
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
    public View createView2(ViewGroup parent) {
        return UserGridCell.createView(getInflater(), parent);
    }
    @Override
    public Class<?> getCellClass() {
        return UserGridCell.class;
    }
    @Override
    public void updateSelection(View v, boolean selected) {}
    @Override
    public void bindView(int index, View view, SUser data) {
        // Only views whose tag is a UserGridCell are bound. Any other view is left as it is.
        if (view.getTag() instanceof UserGridCell) {
            UserGridCell cell = (UserGridCell) view.getTag();

            cell.bindUserAge(index, data);
            cell.updateRole(data, 0);
            cell.updateLevel(data, true);
            // The action is reset first because grid views are reused, and a cell could otherwise
            // keep the marker from a previously bound user.
            cell.showAction(PhotoWithActionCell.eActionType.none);
            if (addedUserIds.size() > 0) {
                if (addedUserIds.contains(data.userId)) {
                    cell.showAction(PhotoWithActionCell.eActionType.add);
                }
            }
        }
    }

    private String searchKeyword;
    private ColorFiltButton searchButton;
    private InputDialog inputDialog;
    /**
     * Works as a toggle. When a search is active, it clears the keyword, restores the search label
     * and reloads from the first page. Otherwise it opens the input dialog and leaves applySearch
     * to decide whether searching starts.
     */
    private void toggleSearch() {
        if (searching) {
            searchKeyword = null;
            searching = false;
            SkinFacade.setTextViewText(searchButton, R.string.button_s_suo);
            searchButton.refreshColorFilter();
            pageList.refreshFromStart();
        } else {
            inputDialog = new InputDialog(getActivity(), "",
                    SkinFacade.getSkinString(R.string.message_dia_input_username), new InputDialog.InputAcceptListener() {
                @Override
                public void OnAcceptClick(String input) {
                    searchKeyword = input;
                    applySearch();
                }
            });
            inputDialog.show();
        }
    }
    /**
     * Empty input only shows a toast and leaves searching false and the button label unchanged. A
     * non-empty keyword switches the button to its cancel label and reloads from the first page,
     * where onRequesterData then reads the dialog text.
     */
    private void applySearch() {
        if (TextUtils.isEmpty(searchKeyword)) {
            ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_input_username), Toast.LENGTH_SHORT).show();
        } else {
            searching = true;
            SkinFacade.setTextViewText(searchButton, R.string.button_q_xiao);
            searchButton.refreshColorFilter();
            pageList.refreshFromStart();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // searchButton is still null when initViews returned early because groupId was null.
        if (searchButton != null) {
            searchButton.refreshColorFilter();
        }
    }
}
