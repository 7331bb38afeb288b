/*
 * Shows a grid of the users passed in through the intent, plus a trailing add cell. The user can
 * toggle some of them for removal, and the remaining list is returned as the activity result.
 * selectedParams.users is the shared backing list; while the grid is shown, its last element is a
 * blank SUser that stands for the add cell, and bindView, the click handler and the confirm button
 * all rely on that. The activity is its own data requester and cell factory. Tapping the add cell
 * hands the list to AwarderSelector, whose result either restores the placeholder or finishes with
 * the new selection.
 */
package com.quanevan.tyty.inst.ui.prize.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameter;
import com.quanevan.tyty.inst.ui.select.user.SelectedUsers;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectedAwardersActivity extends ViewBaseActivity implements DataRequester<SUser>, CellFactory<SUser> {
    private PullListController<SUser, GridView> awarderList;
    /**
     * Replaced in onCreate by whatever the intent carries, which may be null.
     */
    private SelectedUsers selectedParams = new SelectedUsers(null);

    /**
     * Users marked for removal. contains, remove and removeAll compare them with equals.
     */
    private List<SUser> selectedAwarders = new ArrayList<>();
    private View confirmButton;
    private AwarderSelector userSelector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SelectedUsers selectedUsers = AppHelper.getExtraObject(getIntent(), SelectedUsers.class);
        selectedParams = selectedUsers;
        // trailing placeholder user acts as the "add" cell
        if (selectedUsers != null && selectedUsers.users != null) {
            // Added only when a user list exists; with no list there is no add cell and the grid
            // receives null.
            SUser addMemberUser = new SUser();
            selectedParams.users.add(addMemberUser);
        }
        TitleHeader header = new TitleHeader(SkinFacade.getSkinString(R.string.title_yxdjr));
        setHeader(header);
        PullToRefreshGridView gridView = showGridView();

        // The activity itself is passed as requester and cell factory. The page size is 20, but
        // onRequesterData ignores paging.
        awarderList = new PullListController<SUser, GridView>(this, this, this, gridView, 20);
        awarderList.loadNextPage();

        setContentBackGround(getRightListContainer());

        // Select-all copies every user, then removes the last index, which drops the placeholder;
        // for example, [A, B, +] gives [A, B]. Removing by index works because selectedAwarders
        // was just cleared and refilled in the same order.
        header.addButtonFromResource(R.string.button_all_selected).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedParams == null || selectedParams.users == null) {
                    return;
                }
                selectedAwarders.clear();
                selectedAwarders.addAll(selectedParams.users);
                selectedAwarders.remove(selectedParams.users.size()-1);
                awarderList.refresh();
            }
        });

        // Confirm removes the selected users, then the trailing placeholder, and returns the rest.
        // For example, [A, B, C, +] with B selected becomes [A, C, +] and then [A, C]. It does
        // nothing while the selection is empty.
        confirmButton = header.addButtonFromResource(R.string.button_s_chu);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedAwarders.size()>0) {
                    selectedParams.users.removeAll(selectedAwarders);
                    selectedParams.users.remove(selectedParams.users.size()-1);

                    Intent data = new Intent();
                    AppHelper.putExtraObject(data, selectedParams);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

        // Starts unclickable; bindView makes it clickable whenever selectedAwarders is not empty.
        confirmButton.setClickable(false);

        // A null result restores the placeholder that was removed before the selector opened, then
        // redraws. A non-null result returns the selector's users as the result and closes the
        // activity, ignoring any removal selection.
        userSelector = new AwarderSelector(getSelf(), new SelectUserParameter(SelectUserParameter.eSelectorType.ePrizeDelegate),

                new AwarderSelector.OnAwarderSelectedListener() {
                    public void onAwarderSelected(SelectedUsers selectedUsers)
                    {
                        if (selectedUsers == null) {
                            selectedParams.users.add(new SUser());
                            awarderList.refresh();
                        } else {
                            Intent data = new Intent();
                            AppHelper.putExtraObject(data, new SelectedUsers(selectedUsers.users));
                            setResult(RESULT_OK, data);
                            finish();
                        }

                    }
                });


        awarderList.setAdapter(new ItemClickListener<SUser>() {
            public boolean onClickItem(int position, SUser item)
            {
                return handleClick(position, item);
            }

            public boolean handleClick(int position, SUser clickedData)
            {
                // The last position is the add cell. Its placeholder is removed before the list
                // goes to the selector, so the selector never receives the blank user. Any other
                // tap toggles that user in selectedAwarders and redraws the grid.
                if (position == selectedParams.users.size()-1) {
                    selectedParams.users.remove(selectedParams.users.size()-1);
                    userSelector.setSelectedUser(selectedParams);
                    userSelector.selectByRole();
                } else {
                    if (selectedAwarders.contains(clickedData)) {
                        selectedAwarders.remove(clickedData);
                    } else {
                        selectedAwarders.add(clickedData);
                    }

                    awarderList.refresh();
                }
                return false;
            }
        });


    }

    /**
     * Hands over the whole list on every call, regardless of pageNumber and pageSize. With no list
     * it passes null and no error.
     */
    @Override
    public void onRequesterData(int pageNumber, int pageSize, ArrayReceiver<SUser> receiver) {
        if (selectedParams != null && selectedParams.users != null) {
            receiver.receiveArray(selectedParams.users, null);
        } else {
            receiver.receiveArray(null, null);
        }
    }

    @Override
    public View createView2(ViewGroup parent) {
        return UserGridCell.createView(getLayoutInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return UserGridCell.class;
    }

    /**
     * Only cells whose tag is a UserGridCell are bound, and the controller's last row skips bind.
     * The position at the list's last index gets the add icon, with name and action hidden. Other
     * rows show the name, call updateRole with the teacher logo, and show the add action only when
     * the user is selected.
     */
    @Override
    public void bindView(final int position, View cell, final SUser data) {

        if (cell.getTag() instanceof UserGridCell) {
            UserGridCell userGridCell = ((UserGridCell) cell.getTag());
            if (position != (awarderList.getCount() - 1)) {
                userGridCell.bind(position, (Object) data, false);
            }
            if (position == selectedParams.users.size()-1) {
                SkinFacade.setImageViewSrc(userGridCell.imageView,R.drawable.ls_add_stu);
                userGridCell.nameView.setVisibility(View.INVISIBLE);
                userGridCell.actionButton.setVisibility(View.INVISIBLE);
            } else {
                userGridCell.nameView.setVisibility(View.VISIBLE);

                userGridCell.updateRole(data, R.drawable.ls_teacher_logo);


                if (selectedAwarders.contains(data)) {
                    userGridCell.showAction(PhotoWithActionCell.eActionType.add);
                    userGridCell.actionButton.setVisibility(View.VISIBLE);

                } else {
                    userGridCell.actionButton.setVisibility(View.INVISIBLE);
                }
            }

            // Recomputed on every bind, so the confirm button follows the selection after each
            // refresh.
            confirmButton.setClickable(!selectedAwarders.isEmpty());
        }
    }

    @Override
    public void updateSelection(View v, boolean isSelected) {

    }
}
