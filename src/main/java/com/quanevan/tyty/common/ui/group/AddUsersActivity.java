/*
 * Shows a full-screen grid of candidate users and submits the chosen ones, either as a new group
 * or as additions to an existing one. onCreate reads the groupId and groupType extras, stretches
 * the window to the display size, attaches listener objects to the grid and confirm button, then
 * requests the first page. Those listener and callback objects are built with this activity and
 * use its package-visible state: allUsers, selectedUsers, userItems, adapter and loadingDialog.
 * createGroup and addUsersToGroup both read selectedUsers, and every load or submit shows
 * loadingDialog before calling the service.
 */
package com.quanevan.tyty.common.ui.group;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.AppBaseActivity;
import com.quanevan.tyty.common.adapter.GroupClassAdapter;
import com.quanevan.tyty.common.adapter.UserAdapterItem;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class AddUsersActivity extends AppBaseActivity {

    PullToRefreshGridView gridView;
    GroupClassAdapter adapter;
    private ColorFiltImageView confirmButton;

    ProgressLoadingDialog loadingDialog;

    String groupId;
    String groupType;
    Activity activity = this;

    List<SUser> allUsers = new ArrayList<>();
    List<SUser> selectedUsers = new ArrayList<>();
    List<UserAdapterItem> userItems = new ArrayList<>();

    private void showToast(String message){
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setLayout(R.layout.fragment_add_user,0);

        setBackgroundImage(R.drawable.ls_add_user_bg);

        // getExtras() must not be null here. If groupType is missing, getString gives null and
        // loadUsers fails on its equals call.
        groupId = getIntent().getExtras().getString("groupId");
        groupType = getIntent().getExtras().getString("groupType");

        adjustWindowSize();

        initViews();

        // The first request uses skip 0 and count 19. loadUsers is final and package-visible, so
        // other classes in this package can ask for later pages with a larger skip.
        loadUsers(0,19);
    }

    private void adjustWindowSize(){
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取窗口当前的参数值
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        p.width = dm.widthPixels; // 宽度填充屏幕
        p.height = dm.heightPixels;
        getWindow().setAttributes(p);     //设置生效
    }

    private void initViews(){
        loadingDialog=new ProgressLoadingDialog(activity);

        initGridView();

        initConfirmButton();
    }



    private void initGridView(){
        gridView = (PullToRefreshGridView) findViewById(R.id.grid_view);
        gridView.setOnItemClickListener(new UserItemClickListener(this));
        gridView.setOnScrollListener(new UserScrollListener(this));
    }

    private void initConfirmButton(){
        confirmButton = (ColorFiltImageView)findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new ConfirmClickListener (this));
    }

    /**
     * The source is chosen by comparing the groupType extra with eGroupType.group's string. A
     * match queries users through userService, and any other value queries users not yet in a
     * class.
     */
    final void loadUsers(int skip, int count){
        if (groupType.equals(eGroupType.group.toString()))
            loadGroupMembers(skip,count);
        else{
            loadNotInClassUsers(skip,count);
        }
    }

    private void loadNotInClassUsers(final int skip,final int count){
        loadingDialog.show();
        // The query uses the signed-in user's institution groupId from AppGlobals, not the groupId
        // extra passed to this activity.
        Services.socialMemberService.queryGroupUsers(AppGlobals.userSession.profile.adInst.groupId, eGroupQueryType.notInClassUsers, skip, count, new NotInClassCallback(this));
    }

    private void loadGroupMembers(final int skip,final int count){
        loadingDialog.show();
        Services.userService.queryUsers(skip, count, new GroupUsersCallback(this));
    }

    final void createGroup(){
        loadingDialog.show();
        // The title is built from the selection size, so 3 selected users give "群组(3)". An empty
        // string and null are passed as the second and third arguments.
        Services.socialMemberService.createGroup("群组("+this.selectedUsers.size()+")","",null,new CreateGroupCallback(this));
    }

    final void addUsersToGroup(){
        // Only the ids are sent, in the order the users sit in selectedUsers.
        List<String> userIds=new ArrayList<>();
        for (SUser user: selectedUsers) {
            userIds.add(user.userId);
        }
        loadingDialog.show();
        Services.socialMemberService.addGroupUsers(groupId,userIds,new AddUsersCallback(this));
    }
}
