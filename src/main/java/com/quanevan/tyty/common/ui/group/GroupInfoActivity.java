/*
 * Shows a group's header and member grid, and offers renaming, a new photo, adding and removing
 * members, and deleting or quitting the group. onCreate reads the SGroupInfo extra and sets
 * GroupHeaderView as the top bar. It then assigns roles to the header and bottom-bar buttons
 * differently for classes and other groups, hides the admin-only buttons for non-admins, and
 * attaches listener objects built with this activity. Those listeners call the package-visible
 * final methods below, which open dialogs, the image picker or AddUsersActivity and hand follow-up
 * work to callback objects. groupLabel, tempHeadFile and loadingDialog are shared between these
 * steps and their callbacks.
 */
package com.quanevan.tyty.common.ui.group;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.CommonTools;
import com.quanevan.tyty.common.tools.FileUploader;
import com.quanevan.tyty.common.ui.base.BaseFrameActivity;

import java.io.File;
import java.io.IOException;

public class GroupInfoActivity extends BaseFrameActivity {

    Activity activity = this;
    Handler handler = new Handler();

    public static String GROUP_INFO_KEY = "kGroupInfo";

    GroupMemberPresenter memberList;
    SGroupInfo groupInfo;

    ProgressLoadingDialog loadingDialog;

    String groupLabel;
    GroupHeaderView headerView ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The extra must be present, since every later step dereferences groupInfo.
        groupInfo = (SGroupInfo)getIntent().getSerializableExtra(GROUP_INFO_KEY);
        headerView = new GroupHeaderView(this);
        setTopBar(headerView);
        headerView.titleView.setText(groupInfo.title);
        AppGlobals.contentObserver.showOriginalPlain(groupInfo.photoUrl, headerView.photoView);

        setContentLayout(R.layout.fragment_group_member);

        PullToRefreshGridView groupMemberGrid = (PullToRefreshGridView) findViewById(R.id.group_member_grid);
        GridView gridView = groupMemberGrid.getRefreshableView();

        // The member grid always shows four columns, whatever the group type.
        gridView.setNumColumns(4);

        View bottomBar = findViewById(R.id.group_member_bottom_bar);

        ColorFiltImageView editButton;
        ColorFiltImageView addButton ;
        ColorFiltImageView deleteOrQuitButton;
        ColorFiltImageView deleteMemeberButton;

        // For inst_class the roles are spread across different header slots. Edit stays in
        // editButton, delete-or-quit uses the header's addButton slot, and delete-members uses the
        // deleteOrQuitButton slot. Adding comes from the bottom bar's browse button, so the
        // header's deleteMemberButton slot is hidden.
        if (groupInfo.groupType == eGroupType.inst_class){
            // 班级的头部按钮布局不同，添加按钮在底部栏
            editButton = headerView.editButton;
            deleteOrQuitButton = headerView.addButton;
            deleteMemeberButton = headerView.deleteOrQuitButton;

            addButton = (ColorFiltImageView)bottomBar.findViewById(R.id.group_member_add_by_browse);

            editButton.setBackgroundResource(R.drawable.ls_change_class_name);
            // Admins see the delete-class image and everyone else sees quit-class. The same button
            // gets QuitClickListener further down either way.
            deleteOrQuitButton.setBackgroundResource(groupInfo.amIAdmin() ? R.drawable.ls_delete_class : R.drawable.ls_quit_class);
            deleteMemeberButton.setBackgroundResource(R.drawable.ls_delete_students);

            headerView.deleteMemberButton.setVisibility(View.GONE);
        }
        else{
            editButton = headerView.editButton;
            addButton = headerView.addButton;
            deleteOrQuitButton = headerView.deleteOrQuitButton;
            deleteMemeberButton = headerView.deleteMemberButton;

            editButton.setBackgroundResource(R.drawable.ls_change_group_name);
            addButton.setBackgroundResource(R.drawable.ls_add_member_btn);
            deleteOrQuitButton.setBackgroundResource(groupInfo.amIAdmin() ? R.drawable.ls_delete_group : R.drawable.ls_quit_group);
            deleteMemeberButton.setBackgroundResource(R.drawable.ls_delete_member);

            // Other groups hide the bottom bar, so the add-by-phone button wired below for admins
            // is not shown for them.
            bottomBar.setVisibility(View.GONE);
        }

        // For non-admins, edit, add and delete-member are made INVISIBLE, so they keep their
        // layout space, and get no listeners. Guests also lose the delete-or-quit button entirely
        // through GONE.
        if (!groupInfo.amIAdmin()){
            editButton.setVisibility(View.INVISIBLE);
            addButton.setVisibility(View.INVISIBLE);
            deleteMemeberButton.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.GONE);


            if (groupInfo.amIGuest()) {
                deleteOrQuitButton.setVisibility(View.GONE);
            }
        }
        else{
            ColorFiltImageView addByPhone = (ColorFiltImageView)bottomBar.findViewById(R.id.group_member_add_by_phone);


            // Only admins reach this branch, so only they get click handling for adding by phone,
            // renaming, adding, deleting members and tapping the header photo.
            addByPhone.setOnClickListener(new AddByPhoneClickListener(this));
            editButton.setOnClickListener(new ChangeNameClickListener(this));
            addButton.setOnClickListener(new AddMemberClickListener(this));
            deleteMemeberButton.setOnClickListener(new DeleteMemberClickListener(this));
            headerView.photoView.setOnClickListener(new HeaderClickListener(this));
        }

        // This listener is attached for every role; for guests the button is GONE and so cannot be
        // tapped.
        deleteOrQuitButton.setOnClickListener(new QuitClickListener(this));

        // The presenter gets the grid, the group info and a badge drawable: the teacher logo when
        // isClass() is true, otherwise the owner logo.
        memberList = new GroupMemberPresenter(this,groupMemberGrid, groupInfo, groupInfo.isClass()?R.drawable.ls_teacher_logo:R.drawable.ls_group_owner_logo);

        // groupLabel is set only for group and inst_class, and it is inserted into the delete and
        // quit dialog texts.
        if (groupInfo.groupType == eGroupType.group){
            groupLabel = "群组";
        }
        else if (groupInfo.groupType == eGroupType.inst_class){
            groupLabel = "班级";
        }

        // Loading starts only after the grid, presenter and buttons are all set up.
        memberList.load();
    }

    File tempHeadFile;
    /**
     * tempHeadFile is a field because handlePickedImage later reads the same file once the picker
     * returns.
     */
    final void pickGroupPhoto(){
        // tempPath is joined directly with the file name, so it must end with a separator for the
        // file to land inside that directory.
        tempHeadFile = new File(AppGlobals.runtimeConfig.tempPath +"tempHead.jpg");
        // Any old file is removed so that handlePickedImage can tell whether the picker wrote a
        // new image to this path.
        if (tempHeadFile.exists()) tempHeadFile.delete();

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        // These extras ask the picker for a 1:1 crop scaled to 400x400 JPEG, written to
        // tempHeadFile rather than returned inline. handlePickedImage still copes with pickers
        // that return a Uri or bitmap instead.
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempHeadFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);

        startForResult(intent, new PickPhotoCallback(this));
    }

    final void openAddUsers(){

        // AddUsersActivity reads the "groupId" and "groupType" string extras, so these key names
        // must match there.
        Intent mIntent = new Intent(this,AddUsersActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("groupId", groupInfo.id);
        mBundle.putString("groupType", groupInfo.groupType.toString());
        mIntent.putExtras(mBundle);
        startForResult(mIntent, new AddUsersResultCallback(this));
    }

    final void showEditNameDialog(){
        // The dialog gets the current title and a single space as its two texts. EditNameCallback
        // receives what the user enters.
        new InputDialog(this, groupInfo.title," ",new EditNameCallback(this)).show();
    }

    final void handlePickedImage(Intent data){

        // If the picker did not write the crop file, the image is taken from the returned content
        // Uri or, failing that, from the inline "data" bitmap, and saved to tempHeadFile as JPEG.
        // An IOException is only printed, which leaves bm null, shows a toast and stops. On
        // success the upload always reads from tempHeadFile.
        if (!tempHeadFile.exists()) {
            Bitmap bm = null;
            if (data != null && data.getData() != null) {
                ContentResolver resolver = getContentResolver();
                Uri originalUri = data.getData();
                try {
                    bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (data != null && data.getExtras() != null) {
                bm = (Bitmap) data.getExtras().getParcelable("data");
            }
            if (bm == null) {
                showToast("选取图片失败，请稍后重试");
                return;
            }

            CommonTools.saveBitmap(tempHeadFile, bm, Bitmap.CompressFormat.JPEG);
        }

        // This local dialog hides the field and is handed to PickImageCallback, so that callback
        // owns this instance.
        final ProgressLoadingDialog loadingDialog = new ProgressLoadingDialog(this);
        loadingDialog.show();
        FileUploader.upload(tempHeadFile.getAbsolutePath(), AppGlobals.runtimeConfig.uploadUrl, new PickImageCallback(this, loadingDialog));
    }

    final void showDeleteDialog(){
        MessageDialog messageDialog = new MessageDialog(this);
        // The label makes the title, for example "删除班级" for a class. DeleteGroupCallback runs only
        // on the positive button, and the negative button passes null.
        messageDialog.setTitle("删除"+groupLabel);
        messageDialog.setMessage("您确认删除"+groupLabel+"吗？删除后将不可恢复");
        messageDialog.setPositiveButton("确定", R.drawable.background_red, new DeleteGroupCallback(this));
        messageDialog.setNegativeButton("取消", R.drawable.background_cyan, null);
        messageDialog.show();
    }

    final void showAddByPhoneDialog(){
        // loadingDialog is replaced each time one of these dialogs opens, so the callbacks that
        // reach it through this activity work with a new instance.
        loadingDialog = new ProgressLoadingDialog(activity);
        new InputDialog(activity,"","添加学员手机号",new PhoneInputCallback(this)).show();
    }

    final void showCreateStudentDialog(String string){
        loadingDialog = new ProgressLoadingDialog(activity);
        // The displayed nickname is the institution title followed by CommonTools.getSuffix of the
        // entered phone. CreateStudentCallback receives the phone string twice plus that suffix
        // alone, without the title.
        String nickName = CommonTools.getSuffix(string);
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setTitle("创建学员");
        messageDialog.setMessage("手机号：" + string + "\n" + "昵称：" + AppGlobals.userSession.profile.adInst.title + nickName);
        messageDialog.setPositiveButton("添加", R.drawable.background_cyan, new CreateStudentCallback(this, string, string, nickName));
        messageDialog.setNegativeButton("取消", R.drawable.background_black, null);
        messageDialog.show();
    }

    final void showAddStudentDialog(SUser sUser){
        loadingDialog = new ProgressLoadingDialog(activity);
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setTitle("添加学员");
        // Newlines are removed from the nickname so the message stays on its two intended lines.
        messageDialog.setMessage("手机号：" + sUser.mobile + "\n昵称:" + sUser.nickname.replace("\n",""));
        messageDialog.setPositiveButton("确定", R.drawable.background_cyan, new AddStudentCallback(this,sUser));
        messageDialog.setNegativeButton("取消", R.drawable.background_black, null);
        messageDialog.show();
    }

    final void showQuitDialog(){
        MessageDialog messageDialog = new MessageDialog(activity);
        // The same "退出" plus label string is the dialog title and is also passed to
        // QuitGroupCallback.
        String quit = String.format("退出%s",groupLabel );
        messageDialog.setTitle(quit);
        messageDialog.setMessage(String.format("您确认退出%s吗？", groupLabel));
        loadingDialog = new ProgressLoadingDialog(activity);
        messageDialog.setPositiveButton("确定", R.drawable.background_cyan, new QuitGroupCallback(this,quit));
        messageDialog.setNegativeButton("取消", R.drawable.background_cyan, null);
        messageDialog.show();
    }

    private void showToast(String message){
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
