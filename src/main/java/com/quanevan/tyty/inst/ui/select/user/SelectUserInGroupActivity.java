/*
 * Lets the user pick members of one group from a paged grid and confirm the choice. startWithTitle
 * puts the optional filter, the selection parameter, a title and the group id into the intent.
 * onCreate rebuilds a UserSelectHandler from the parameter, gives it the filter, and loads pages
 * of group members through onRequesterData. Each tap passes the user to the handler, refreshes the
 * grid so the cells show selected or unselected markers, and enables the confirm button only while
 * the selection is non-empty. Confirm hands the selected users to checkUsers and sets RESULT_OK,
 * while back sets RESULT_CANCELED and closes.
 */
package com.quanevan.tyty.inst.ui.select.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.adapter.cell.ItemCellAction;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.PullCellListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.Callback;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;

import java.util.ArrayList;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectUserInGroupActivity extends ViewBaseActivity implements DataRequester<SUser> {

    /**
     * Grid paging controller; its page requests come back to onRequesterData.
     */
    private PullCellListController<SUser, GridView, UserGridCell> pager;
    /**
     * Holds the selection state. Its selected-users map is looked up by user id when cells are
     * bound, and it drives both the cell markers and the confirm button.
     */
    private UserSelectHandler selector;
    /**
     * Id of the group whose members are listed. It is read in onCreate before the first page load.
     */
    private String groupId;

    public static void startForGroup(BaseActivity activity, String groupId, SelectedUsers filter, SelectUserParameter selectParam, com.quanevan.common.UI.activity.ActivityResultDispatcher.ResultCallback callback) {
        // Passing a null title makes onCreate fall back to the default title resource.
        startWithTitle(activity, null, groupId, filter, selectParam, callback);
    }

    public static void startWithTitle(BaseActivity activity, String title, String groupId, SelectedUsers filter, SelectUserParameter selectParam, com.quanevan.common.UI.activity.ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, SelectUserInGroupActivity.class);
        if (filter != null) {
            AppHelper.putExtraObject(intent, filter);
        }
        AppHelper.putExtraObject(intent, selectParam);
        intent.putExtra("title", title);
        intent.putExtra("groupId", groupId);
        activity.startActivityForResult(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SelectedUsers filter = AppHelper.getExtraObject(getIntent(), SelectedUsers.class);
        // The parameter extra must be present because create is called on it directly. The filter
        // may be absent and is passed on exactly as read.
        selector = AppHelper.getExtraObject(getIntent(), SelectUserParameter.class).create(resultDispatcher);
        selector.selectUsers(filter);

        String title = getIntent().getStringExtra("title");
        // Null and empty titles both fall back to the default resource title.
        if (TextUtils.isEmpty(title)) {
            title = SkinFacade.getSkinString(R.string.title_xzxy);
        }
        TitleHeader header = new TitleHeader(title);
        setHeader(header);
        header.setBackClickListener(new Callback() {
            @Override
            public void perform() {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        PullToRefreshGridView view = showGridView();

        View right_list_container = findViewById(R.id.right_list_container);
        right_list_container.setBackground(SkinFacade.getSkinDrawable(R.drawable.bg_rec_half_circle_white));
        final ColorFiltButton button =
                header.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_q_ding), R.dimen.spinner_2_length_w);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 调用确定，返回之前选择
                selector.checkUsers(new ArrayList(selector.getSelectedUsers().values()), null);
                setResult(RESULT_OK);
            }
        });
        // The button starts disabled, and only the item click listener below changes this state.
        button.setCanClickable(false);

        // The group id is read before the first page load, so the member request can use it.
        groupId = getIntent().getStringExtra("groupId");
        pager = new PullCellListController<>(this, this, UserGridCell.getFactory(), view, 20);
        pager.loadNextPage();

        pager.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int position, Object item) {

                SUser user = (SUser) item;
                selector.checkUser(user, null);
                // Refreshing lets the cell listener below redraw each marker against the updated
                // selection.
                pager.refreshList();
                // A null map and an empty map both count as having no selection.
                if (selector.getSelectedUsers() == null || selector.getSelectedUsers().isEmpty()) {
                    button.setCanClickable(false);
                } else {
                    button.setCanClickable(true);
                }
                return false;
            }
        });

        pager.setCellListener(new ItemCellAction<SUser, UserGridCell>() {
            @Override
            public void apply(int position, SUser data, UserGridCell cell) {
                // Every cell gets its role badge first. The action button is visible in both
                // branches, and only the marker differs: add for ids in the selected map, waiting
                // for all others.
                cell.updateRole(data, R.drawable.ls_teacher_logo);
                if (selector.getSelectedUsers().containsKey(data.userId)) {
                    cell.showAction(PhotoWithActionCell.eActionType.add);
                    cell.actionButton.setVisibility(View.VISIBLE);
                } else {
                    cell.showAction(PhotoWithActionCell.eActionType.waiting);
                    cell.actionButton.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onRequesterData(int skip, int count, final ArrayReceiver<SUser> receiver) {
        // Requests only group members. The skip and count values from the controller pass through
        // unchanged, and the argument before the callback is null.
        Services.socialMemberService.getGroupUsers(groupId, eGroupQueryType.groupMember, skip, count, null, new ResponseCallback<UserListResponse>() {
            @Override
            public void onFinish(UserListResponse response, Exception e) {
                handleResponse(response, e);
            }

            private void handleResponse(UserListResponse response, Exception e) {
                // On success the users go to the receiver. Otherwise the receiver gets a
                // ServiceResult built from the exception when one exists, else from the response.
                if (ErrorToaster.handleResult(SelectUserInGroupActivity.this, response, e, SkinFacade.getSkinString(R.string.message_tst_get_schoolmate))) {
                    receiver.receiveArray(response.users, null);
                } else {
                    if (null != e) {
                        receiver.receiveArray(null, new ServiceResult(e));
                    } else {
                        receiver.receiveArray(null, new ServiceResult(response));
                    }
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }
}
