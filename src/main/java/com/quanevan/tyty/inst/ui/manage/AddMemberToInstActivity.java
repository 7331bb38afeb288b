/*
 * Runs the screen that adds an applicant to an institution, as either a new or an existing user.
 * start() puts the applicant, role flags and title into the Intent, but parks the AddUserUtils
 * instance in AppDataStore under "kAddUserUtils"; onCreate reads both back. initViews binds every
 * view before handing the applicant and this activity to userUtils, because the UserEditView
 * setters below dereference those fields. userUtils then drives the UI through those setters. On
 * confirm it submits with a parsed lesson count and finishes through a callback that turns a null
 * Intent into RESULT_CANCELED and any other Intent into RESULT_OK.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.SInstApplicant;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.AddUserUtils;
import com.quanevan.tyty.inst.Utils.AppDataStore;
import com.quanevan.tyty.inst.ui.adapter.ShowMultClassSelectAdapter;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import com.quanevan.tyty.inst.ui.manage.validily.AddToInst;
import com.quanevan.tyty.inst.ui.manage.view.UserEditView;

import solid.ren.skinlibrary.apply.SkinFacade;

public class AddMemberToInstActivity extends ViewBaseActivity implements UserEditView {

    /**
     * Shows the applicant's phone; setPhone fills it and skips empty values.
     */
    private TextView photoNum;     // 手机号码
    private TextView campusName;   // 校区名称
    private TextView userName;     // 用户姓名
    /**
     * Required field: the confirm button refuses to submit while this text is empty, and
     * setAccount is what fills it.
     */
    private TextView valid;        // 试用有效期
    /**
     * Holds either the chosen class or the prompt string description_qxzyjrdbjf; the class-row
     * click handler compares against that prompt, so both must use the same resource.
     */
    private TextView className;    // 班级名称
    private TextView role;         // 添加角色
    private TextView startValid;   // 起始有效期
    private ImageView classIcon;   // 班级名称后的图标
    private ImageView classDeleteImg;

    private Group userNameGroup;   // 姓名
    private Group validGroup;      // 有效期
    private Group roleGroup;       // 角色
    private Group classGroup;        // 班级
    private EditText lessonTimeEdit;
    private Group lessonPeriodGroup;
    private Group campusGroup; // 校区Group
    private Group haveCampusGroup; // 有校区

    private AddUserUtils userUtils;
    private SInstApplicant applicant;

    private View userNameBg;
    private View validBg;
    private View roleBg;
    private View classBg; // 班级icon的点击区域
    private ColorFiltButton confirmButton;

    private boolean enableRole; // 是否开启角色功能
    private boolean enableRoleTip;
    private ImageView roleTipImg;

    /**
     * Two-column grid of selectable classes, shown in teacher mode and hidden in member mode; it
     * only gets an adapter when userUtils is an AddToInst.
     */
    private RecyclerView classList;// 班级名称的列表
    private EditText noteEdit;

    /**
     * Replaced in onCreate by the "kTitle" extra, which is null when the extra is absent.
     */
    private String title = "";

    @Override
    public void setNewMember(boolean isNew) { // 只有新用户，才可以修改姓名

        // When isNew is false the listener is set to null, so the hidden name row also stops
        // reacting to taps.
        userNameGroup.setVisibility(isNew? View.VISIBLE : View.GONE);

        this.userNameBg.setOnClickListener(isNew ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userUtils.changeUserName();
            }
        } : null);

    }

    @Override
    public void setPasswordEditable(boolean isPayBranchInst) {
        // Shows the valid row and makes it tappable only when the flag is true; otherwise the row
        // is hidden and its listener removed.
        validGroup.setVisibility(isPayBranchInst? View.VISIBLE : View.GONE);

        this.validBg.setOnClickListener(isPayBranchInst ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userUtils.changeValid();
            }
        } : null);

    }

    @Override
    public void setRoleEnabled(boolean isEnabled) {
        // The role row follows the same show-and-listen or hide-and-detach pattern.
        roleGroup.setVisibility(isEnabled ? View.VISIBLE : View.GONE);

        this.roleBg.setOnClickListener(isEnabled ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userUtils.changeRole();
            }
        } : null);

    }

    @Override
    public void setRoleSelectable(boolean selectable) {
        // Only the tip icon is toggled here; the role row itself is governed by setRoleEnabled.
        roleTipImg.setVisibility(selectable? View.VISIBLE : View.GONE);

        this.roleTipImg.setOnClickListener(selectable ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userUtils.showRoleTip();
            }
        } : null);



    }

    @Override
    public void setMemberMode(boolean isMember) {
        // The class label stays visible in both modes, but its surrounding group and the grid are
        // switched. A member sees the single-class row with its icon, and the grid is hidden.
        classGroup.setVisibility(isMember ? View.VISIBLE : View.GONE);
        className.setVisibility(View.VISIBLE);
        if (isMember){
            classList.setVisibility(View.GONE);
        }
        if (isMember) {
            classIcon.setVisibility(View.VISIBLE);
            classBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The class icon toggles: empty text or the prompt opens the class picker for
                    // this applicant, and a chosen class clears the selection and restores the add
                    // icon.
                    boolean isSelected = (TextUtils.isEmpty(className.getText())
                            || TextUtils.equals(className.getText(), SkinFacade.getSkinString(R.string.description_qxzyjrdbjf))) ? true : false;
                    if (isSelected) {
                        // The applicant's name is passed so the picker can be tied to this person.
                        userUtils.selectClass(applicant.name);
                    } else {
                        className.setText("");
                        // After clearing, the empty text makes the next tap open the picker again,
                        // since isEmpty is checked first.
                        SkinFacade.setViewBackgroundDrawable(classIcon, R.drawable.ls_add_course_icon);
                    }
                }
            });
        } else {
            classIcon.setVisibility(View.GONE);
            // Removing the listener keeps the hidden class area from reacting when the mode is not
            // member.
            classBg.setOnClickListener(null);
        }
    }

    @Override
    public void setTeacherMode(boolean isTeacher) {
        // Switches to the multi-select grid and hides both the single-class group and its label.
        classList.setVisibility(View.VISIBLE);
        classGroup.setVisibility(View.GONE);
        className.setVisibility(View.GONE);
    }

    @Override
    public void setClassCount(int classCount) {
        noteEdit.setVisibility(classCount);
    }

    // 跳转后界面标题
    public static void start(BaseActivity context, String title , SInstApplicant applicant, AddUserUtils userUtils, boolean enableRole, boolean enableRoleTip, ActivityResultDispatcher.ResultCallback resultCallback){
        // Keys written here must match the ones onCreate reads back.
        Intent intent = new Intent(context, AddMemberToInstActivity.class);
        intent.putExtra("kInstApplicant", applicant);
        // The helper object travels through the shared AppDataStore rather than the Intent.
        // onCreate fetches it with the same key, so the activity works on the caller's instance.
        AppDataStore.getInstance().put("kAddUserUtils", userUtils);
        intent.putExtra("kEnableRole", enableRole);
        intent.putExtra("kEnableRoleTip", enableRoleTip);
        intent.putExtra("kTitle", title);
        // This is BaseActivity's callback overload. It lets resultCallback receive the RESULT_OK
        // or RESULT_CANCELED code set by returnResult or finishWithIntent.
        context.startActivityForResult(intent, resultCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showContainer(R.layout.activity_add_member_to_inst);

        Intent intent = getIntent();
        // Both extras default safely: the role flags fall back to false when missing.
        applicant = (SInstApplicant) intent.getSerializableExtra("kInstApplicant");
        userUtils = (AddUserUtils) AppDataStore.getInstance().get("kAddUserUtils");
        enableRole = intent.getBooleanExtra("kEnableRole", false);
        enableRoleTip = intent.getBooleanExtra("kEnableRoleTip", false);
        title = intent.getStringExtra("kTitle");

        initViews();

    }

    private void initViews() {

        TitleHeader header =  new TitleHeader(title);
        setHeader(header);
        // The confirm button lives in the header, so it must be created after setHeader has
        // installed that header.
        confirmButton = header.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_q_ding),R.dimen.spinner_2_length_w);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank valid field stops the submission with a long toast, before any new or
                // existing user branch runs.
                if (TextUtils.isEmpty(valid.getText().toString())) {
                    showLongToastRes(R.string.message_tst_please_change_app_valid);
                    return;
                }

                // userUtils decides which path applies, from the applicant data it was given in
                // initViews.
                if (userUtils.isNewMember()) {
                    // 新用户
                    submitNewUser();
                } else {
                    // 已有用户
                    submitExistUser();
                }
            }
        });

        photoNum = (TextView) findView(R.id.add_user_photo_num);
        campusName = (TextView) findView(R.id.add_user_user_campus);
        userName = (TextView) findView(R.id.add_user_user_name);
        valid = (TextView) findView(R.id.add_user_valid);
        className = (TextView) findView(R.id.add_user_class);
        role = (TextView) findView(R.id.add_user_user_role);
        startValid = (TextView) findView(R.id.add_user_start_valid);

        userNameBg = findView(R.id.add_user_user_name_bg);
        validBg = findView(R.id.add_user_valid_bg);
        classDeleteImg = findView(R.id.add_user_class_delete_img);
        roleBg = findView(R.id.add_user_user_role_bg);
        roleTipImg = findView(R.id.add_user_role_tip_img);

        lessonPeriodGroup =  findView(R.id.add_lesson_period_group);
        haveCampusGroup = findView(R.id.have_campus_add_user_group);
        campusGroup = findView(R.id.add_user_user_campus_group);
        userNameGroup = findView(R.id.add_user_user_name_group);
        validGroup = findView(R.id.add_user_valid_group);
        roleGroup = findView(R.id.add_user_user_role_group);
        classBg = findView(R.id.add_user_class_bg);
        classIcon = findView(R.id.add_user_class_icon);
        classGroup = findView(R.id.add_user_user_class_group);
        classList = findView(R.id.add_user_class_list);
        GridLayoutManager manager = new GridLayoutManager(self, 2);
        classList.setLayoutManager(manager);
        // Only an AddToInst helper gets the multi-select adapter, and it keeps a reference so it
        // can read or fill the grid's selections.
        if (userUtils instanceof AddToInst){
            ShowMultClassSelectAdapter multClassAdapter = new ShowMultClassSelectAdapter();
            ((AddToInst)userUtils).setmMultClassAdapter(multClassAdapter);
            classList.setAdapter(multClassAdapter);
        }
        noteEdit = findView(R.id.add_user_note_edit);

        // These calls come after every findView above, so callbacks into the setters find bound
        // views.
        userUtils.setApplicantData(applicant);
        userUtils.setViewHelper(this);
        userUtils.enableRole(enableRole);
        userUtils.enableRoleTip(enableRoleTip);


        lessonTimeEdit = findView(R.id.edit_course_time);

        // The lesson-period row appears only when both role and role-tip are disabled; if either
        // is on, it is hidden.
        if (enableRole == false && enableRoleTip == false) {
            lessonPeriodGroup.setVisibility(View.VISIBLE);
        } else {

            lessonPeriodGroup.setVisibility(View.GONE);
        }

        applyTextStyles();
    }

    @Override
    public void perform() {
        super.perform();

    }

    private void submitNewUser() {
        int lessonTime = 0;

        // Any non-integer text leaves lessonTime at 0. For example "" or "abc" gives 0, "12" gives
        // 12, and "99999999999" overflows int and also gives 0.
        try {
            lessonTime = Integer.parseInt(lessonTimeEdit.getText().toString());
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

        // The result callback receives the Intent produced by addNewUser, and returnResult maps it
        // to a result code and closes the screen.
        userUtils.addNewUser(self, applicant.phone,applicant.name, lessonTime ,this::returnResult);
    }


    private void returnResult(Intent it){
        // A null Intent means the add did not complete, so the caller sees RESULT_CANCELED; any
        // non-null Intent is returned with RESULT_OK.
        self.setResult(it == null ? RESULT_CANCELED : RESULT_OK, it);
        self.finish() ;
    }

    private void submitExistUser() {
        int lessonTime = 0;

        // Parses the lesson count the same way as submitNewUser: unparsable or overflowing text
        // becomes 0.
        try {
            lessonTime = Integer.parseInt(lessonTimeEdit.getText().toString());
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

        // Unlike the new-user path, no name is sent here, only the phone and the lesson count.
        userUtils.addExistUser(self, applicant.phone, lessonTime, this::finishWithIntent);
    }

    private void finishWithIntent(Intent intent) {
        // Same mapping as returnResult: null gives RESULT_CANCELED, non-null gives RESULT_OK, and
        // then the activity finishes.
        setResult((intent == null) ? RESULT_CANCELED : RESULT_OK, intent);
        self.finish();
    }

    private void applyTextStyles() {
        // Title labels are looked up locally because only their size and text are set once here;
        // no other method touches them.
        TextView photoNumTitle = (TextView) findView(R.id.add_user_photo_num_title);
        TextView CampusNameTitle = (TextView) findView(R.id.add_user_campus_name_title);
        TextView userNameTitle = (TextView) findView(R.id.add_user_user_name_title);
        TextView validTitle = (TextView) findView(R.id.add_user_valid_title);
        TextView classNameTitle = (TextView) findView(R.id.add_user_class_title);

        TextView roleTitle = (TextView) findView(R.id.add_user_user_role_title);
        TextView startValidTitle = (TextView) findView(R.id.add_user_start_valid_title);

        TextView lessonPeriod = findView(R.id.add_lesson_period);
        TextView tvCourseLesson = findView(R.id.tv_course_lesson);

        //初始化设置字号
        ViewUtils.setTextSizeFromResource(self,photoNumTitle, R.dimen.text_content_title_font);
        ViewUtils.setTextSizeFromResource(self,CampusNameTitle, R.dimen.text_content_title_font);
        ViewUtils.setTextSizeFromResource(self,userNameTitle, R.dimen.text_content_title_font);
        ViewUtils.setTextSizeFromResource(self,validTitle, R.dimen.text_content_title_font);
        ViewUtils.setTextSizeFromResource(self,classNameTitle, R.dimen.text_content_title_font);

        ViewUtils.setTextSizeFromResource(self,photoNum, R.dimen.text_content_normal_font);
        ViewUtils.setTextSizeFromResource(self,campusName, R.dimen.text_content_normal_font);
        ViewUtils.setTextSizeFromResource(self,userName, R.dimen.text_content_normal_font);
        ViewUtils.setTextSizeFromResource(self,valid, R.dimen.text_content_normal_font);
        ViewUtils.setTextSizeFromResource(self,className, R.dimen.text_content_normal_font);
        ViewUtils.setTextSizeFromResource(self,roleTitle, R.dimen.text_content_title_font);
        ViewUtils.setTextSizeFromResource(self,startValidTitle, R.dimen.text_content_title_font);
        ViewUtils.setTextSizeFromResource(self,role, R.dimen.text_content_normal_font);
        ViewUtils.setTextSizeFromResource(self,startValid, R.dimen.text_content_normal_font);

        // The note field uses the small font, unlike the other value fields, which use the normal
        // size.
        ViewUtils.setTextSizeFromResource(self,noteEdit, R.dimen.text_content_small_font);
        ViewUtils.setTextSizeFromResource(self,lessonPeriod, R.dimen.text_content_normal_font);
        ViewUtils.setTextSizeFromResource(self,tvCourseLesson, R.dimen.text_content_normal_font);
        ViewUtils.setTextSizeFromResource(self,lessonTimeEdit, R.dimen.text_content_normal_font);


        SkinFacade.setTextViewText(photoNumTitle, R.string.title_sjhm_sub);// 手机号码
        SkinFacade.setTextViewText(CampusNameTitle, R.string.title_xzxq_sub);
        SkinFacade.setTextViewText(userNameTitle, R.string.title_yhnc_sub);// 用户昵称
        SkinFacade.setTextViewText(validTitle, R.string.title_syyxq_sub);// 试用有效期
        SkinFacade.setTextViewText(classNameTitle, R.string.title_xzbj_sub);// 选择班级
        SkinFacade.setTextViewText(roleTitle, R.string.description_yhjs);// "yong hu jue se"
        SkinFacade.setTextViewText(startValidTitle, R.string.description_qsyxq_sub);// "qi shi you xiao ri"
        SkinFacade.setTextViewHint(noteEdit, R.string.description_add_user_notes_only_visible_to_admin_and_teachers);
        // This default text stays in place unless setPassword later receives a non-empty value.
        SkinFacade.setTextViewText(startValid,R.string.description_yhjhr);

        SkinFacade.setImageViewSrc(classDeleteImg, R.drawable.ls_icon_off_n);
    }

    @Override
    public void setName(String name) {
        // Empty or null names are ignored, so the view keeps whatever text it already had.
        if (TextUtils.isEmpty(name))
            return;

        userName.setText(name);
    }

    @Override
    public void setAccount(String account) {
        if (TextUtils.isEmpty(account))
            return;

        // The account string is written into the valid field, which is the field the confirm
        // button checks before submitting.
        this.valid.setText(account);
    }

    @Override
    public void setPassword(String password) {
        if (TextUtils.isEmpty(password))
            return;

        // The password string is written into the start-valid field, replacing the default text
        // set in applyTextStyles.
        this.startValid.setText(password);
    }

    @Override
    public void setRoleText(String roleText) {
        if (TextUtils.isEmpty(roleText))
            return;

        role.setText(roleText);
    }

    @Override
    public void setClassNames(String clsName) {
        // An empty name restores the prompt in the theme color, and the click handler treats that
        // prompt as no selection. A non-empty name is shown in gray, and the icon becomes a delete
        // icon, so the next tap clears it.
        if (TextUtils.isEmpty(clsName)) {
            className.setText(SkinFacade.getSkinString(R.string.description_qxzyjrdbjf));

            className.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
        } else {
            className.setText(clsName);
            className.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_gray));

            SkinFacade.setViewBackgroundDrawable(classIcon, R.drawable.ls_delete);
        }
    }

    @Override
    public String getRemark() {
        String remarks ="";
        // Returns the note text as typed, or "" when the field is empty.
        if (TextUtils.isEmpty(noteEdit.getText().toString())) {
            remarks = "";
        } else {
            remarks = noteEdit.getText().toString() ;
        }

        return remarks ;
    }

    @Override
    public void setPhone(String phone) {
        // A null or empty phone leaves the current text untouched.
        if(TextUtils.isEmpty(phone)){
            return;
        }
        photoNum.setText(phone);
    }

}
