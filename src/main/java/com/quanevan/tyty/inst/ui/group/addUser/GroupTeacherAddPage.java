/*
 * Lists a group's admins and teachers in a paged grid, optionally filtered by a keyword, and
 * returns a chosen user to the calling activity. The page is both data requester and cell factory
 * for a PullListController. onRequesterData reads the shared keyword field on each request, so
 * toggleSelect changes that field and then reloads from the first page. Tapping a user opens a
 * confirmation dialog, and confirming puts the user into a result intent with code 161 and
 * finishes the activity.
 */
package com.quanevan.tyty.inst.ui.group.addUser;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eQueryActiveType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import solid.ren.skinlibrary.apply.SkinFacade;

public class GroupTeacherAddPage extends RightBaseView implements DataRequester<SUser>,CellFactory<SUser> {

    private PullListController<SUser,GridView> pageList;
    private String keyword;
    /**
     * The button's selectedState also serves as the flag for whether a keyword search is active.
     */
    private ColorFiltButton selectButton;
    /**
     * Group to query. A null or empty value falls back to the signed-in institution's group in
     * onRequesterData.
     */
    private String groupId;
    private String title;
    public GroupTeacherAddPage(BaseActivity activity, String groupId, String title) {
        super(activity);

        this.groupId = groupId;
        this.title = title;
    }

    @Override
    protected void initViews() {
        super.initViews();

        TitleHeaderBar titleBar = new TitleHeaderBar(this.title);
        setHeaderLayout(titleBar);

        selectButton = titleBar.addButton(SkinFacade.getSkinString(R.string.button_s_suo));
        selectButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                toggleSelect();
            }});

        PullToRefreshGridView gridView = (PullToRefreshGridView)inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
		setDefaultBackground(getListContainer());

        // Passed to the controller as the page size, and the first page is requested right away.
        final int rowCount = 20;
        pageList = new PullListController<SUser, GridView>(getActivity(), this, this, gridView, rowCount);
        pageList.loadNextPage();

        pageList.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int position, Object data) {
                return  selectUser(position, (SUser) data);
            }

            // Always returns false, because the choice is completed, or not, inside the
            // confirmation dialog.
            private boolean selectUser(int position, SUser newTeacher) {
                confirmAddTeacher(newTeacher);
                return false;
            }
        });
    }

    private void toggleSelect() {
        // When a search is active: deselect the button, restore the search label, drop the keyword
        // and reload from the first page.
        if(selectButton.selectedState){
            selectButton.setSelected(false);
			SkinFacade.setTextViewText(selectButton, R.string.button_s_suo);
            keyword = null;
            pageList.refreshFromStart();
            return;
        }

        new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsryhmhsjhjxss), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(String phone) {
                // Empty input is ignored, which leaves the button unselected, the keyword
                // unchanged and the list as it was.
                if(TextUtils.isEmpty(phone))
                    return;

                selectButton.setSelected(true);
				SkinFacade.setTextViewText(selectButton, R.string.button_q_xiao);
                // The accepted text becomes the keyword passed to every following request until
                // the search is cancelled.
                keyword = phone;
                pageList.refreshFromStart();
            }
        }).show();
    }

    private void confirmAddTeacher(final SUser user) {
        CommonDialog2 commonDialog = new CommonDialog2(getActivity());
		commonDialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
		commonDialog.setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dig_add_teacher_enq_s),
				UserNameHelper.getDisplayName(user)));
		// The cancel button is added without a listener, so declining only closes the choice
		// without returning anything.
		commonDialog.addButtonByRes(R.string.button_q_xiao);
        commonDialog.addButtonRes(R.string.button_q_ding, new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen user is attached to the intent through AppHelper.putExtraObject, and
                // the activity closes with result code 161.
                Intent intent = new Intent();
                AppHelper.putExtraObject(intent, user);
                getActivity().setResult(161, intent);
                getActivity().finish();
            }
        });
        commonDialog.show();
    }


    @Override
    public void bindView(int index, View view, SUser data) {
        if(view.getTag() instanceof UserGridCell){
            UserGridCell cell = (UserGridCell) view.getTag();
            // Binds the user with age display and then the inactive state. Unlike the member
            // search page, no added marker is shown.
            cell.bindUserWithAge(index, data, false);
            cell.updateInactive(data, 0);
        }
    }
    @Override
    public View createView2(ViewGroup parent) {
        return UserGridCell.createView(getInflater(), parent);
    }

    @Override
    public void onRequesterData(int index, int count, final ArrayReceiver<SUser> receiver) {
        // For example, a groupId of "" or null queries AppGlobals.userSession.institution.groupId,
        // and any non-empty id is used as given. This local variable shadows the field.
        String groupId = (!TextUtils.isEmpty(this.groupId)) ? this.groupId : AppGlobals.userSession.institution.groupId;
        // Asks for admins and teachers of all active states, passing whether the session is a
        // branch school and the current keyword, which is null when no search is active.
        Services.socialMemberService.getFilteredGroupUsers(groupId, eGroupQueryType.adminAndTeacher, eQueryActiveType.all, null,
                AppGlobals.userSession.isBranchSchool(), null, keyword, index, count, new ResponseCallback() {
            @Override
            public void onFinish(Object data, Exception e) {
                handleResponse((UserListResponse) data, e);
            }
            private void handleResponse(UserListResponse response, Exception e) {
                if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_get_teacher_data))) {
                    receiver.receiveArray(response.users, null);
                } else {
                    // On failure the receiver gets null and a ServiceResult built from both the
                    // response and the exception, not from the exception alone as on the member
                    // search page.
                    receiver.receiveArray(null, new ServiceResult(response, e));
                }
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return UserGridCell.class;
    }
    @Override
    public void updateSelection(View v, boolean selected) {}
}
