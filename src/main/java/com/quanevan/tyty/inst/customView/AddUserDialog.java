/*
 * A dialog for adding a user to a group. It shows the title, mobile number and nickname, a remark
 * field capped at 100 characters, a role picker and a validity-period section. The chainable
 * setters must run before show(), since onCreate reads their values once to build the views. The
 * validity starts from the last type and date in AppConfig.settings; it changes through a
 * ValidityDialog, and a non-member role resets it to no limit. Confirm and cancel both report the
 * choice, role, validity type and date to the ValidityCallback, then dismiss.
 */
package com.quanevan.tyty.inst.customView;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.UiActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.app.eLan;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppConfig;
import com.quanevan.tyty.common.customView.BaseDialog;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.customView.TextLengthLimiter;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioGroupHelper;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.common.tools.time.TimeUtil;
import com.quanevan.tyty.common.ui.UiUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.validity.ValidityCallback;
import com.quanevan.tyty.inst.customView.validity.ValidityDialog;
import com.quanevan.tyty.inst.ui.manage.validity.ValidityUtils;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class AddUserDialog extends BaseDialog {

    /**
     * When set, onCreate locks the role picker to the teacher or the student side. When null, the
     * picker's layout depends on manageMode.
     */
    private eClassEntrance entrance;
    ImageView bgView;
    TextView titleView;
    TextView mobileView;
    TextView nickView;
    View cancelButton;
    View confirmButton;
    View roleDescAll;
    View roleDescView;
    View mainLayout;
    Button nicknameNoteButton;
    
    /**
     * Looked up by the same id as editMarkView, so both fields hold one view. setEditEnabled and
     * updateMark both write its visibility, and updateMark runs last in onCreate.
     */
    private RelativeLayout editMarkLayout;
    RelativeLayout editMarkView;
    EditText remarkEdit;
    ValidityCallback callback;
    View validityLayout;
    // 显示值和意义
    TextView startDateView;
    TextView validityView;
    Button setValidityButton;
    
    String title;
    String nickname;
    private String validityDate;
    private eValidityType validityType;

    private SUser user;
    /**
     * Mirrors the flag passed to setCancelable so onKeyDown can decide whether Back closes the
     * dialog.
     */
    boolean cancelable = true;
    String mobileText = "";
    /**
     * Stays null until a non-empty nickname is entered through the nickname input dialog.
     */
    String nicknameLimit = null;
    /**
     * The role reported to the callback; it starts as member and is updated by the role radio
     * listener and the entrance branches.
     */
    private eGroupRole role = eGroupRole.groupMember;
    private boolean validityShown = false;
    private boolean roleDescShown = true;
    /**
     * Derived in setUser; it selects which label and value format refreshValidity shows.
     */
    private boolean validated = false;
    private boolean remarkEditable = true;
    private boolean manageMode = false;
    private boolean markVisible = true;
    private boolean setValidityVisible = true;

    public AddUserDialog(UiActivity activity, boolean validityShown) {
        super(activity, R.style.DiscoverDialog);
        this.validityShown = validityShown;
    }

    /**
     * manageMode hides the manager and head-teacher options when no entrance is set, and drops the
     * admin paragraph from the role description.
     */
    public AddUserDialog(UiActivity activity, boolean validityShown, boolean manageMode) {
        super(activity, R.style.DiscoverDialog);
        this.validityShown = validityShown;
        this.manageMode = manageMode;
    }

    public enum eClassEntrance {eAsStudent, eAsTeacher}

    public void setEntrance(eClassEntrance entrance) {
        this.entrance = entrance;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNicknameLimit() {
        return nicknameLimit;
    }

    public eGroupRole getRole() {
        return role;
    }

    /**
     * remarkEdit is bound in onCreate, so this is meant to be read after the dialog has been
     * shown, for example from the callback.
     */
    public String getRemark() {
        if (remarkEdit.getText() != null) {
            return remarkEdit.getText().toString();
        }
        return null;
    }
    
    public void setCallback(ValidityCallback callback) {
        this.callback = callback;
    }
    
    /**
     * validated is true only for a non-null user whose isvalidate flag is set. The user also
     * decides the nickname-note button's default visibility and is passed on to ValidityDialog.
     */
    public AddUserDialog setUser(SUser user){
    	this.user = user;
    	validated = user != null && user.isvalidate;
    	return this;
    }
    
    public AddUserDialog setTitleText(String title){
    	this.title = title;
    	return this;
    }
    
    public AddUserDialog setMobile(String mobile){
    	this.mobileText = mobile;
    	return this;
    }
    
    public AddUserDialog setNickname(String nickname){
    	this.nickname = nickname;
    	return this;
    }
    /**
     * Normalizes stored settings: a null type, or a custom type whose date fails
     * ValidityUtils.isValidDate, becomes noLimit with NO_LIMIT_DATE. Any other type keeps its date
     * as given.
     */
    private void applyValidity(eValidityType type, String date){
    	if(type == null) {
            type = eValidityType.noLimit;
            date = ValidityUtils.NO_LIMIT_DATE;
        } else if (type == eValidityType.custom && !ValidityUtils.isValidDate(date)) {
            type = eValidityType.noLimit;
            date = ValidityUtils.NO_LIMIT_DATE;
        }
    	this.validityType = type;
    	this.validityDate = date;
    }
    
    /**
     * Writes into views bound in onCreate, so it must not run before onCreate. For validated
     * users, fixed types are shown as an expiry counted from today; unvalidated users get
     * ValidityUtils.getValidityText of the stored type and date.
     */
    void refreshValidity(){
    	if (validityShown) {
    		String valueText = null;
    		if(validated){
    			startDateView.setText(SkinResourcesUtils.getString(R.string.description_qsyxqjt));
    			// 状态说明
    			if(validityType == eValidityType.noLimit){
    				valueText = eValidityType.noLimit.getName();
    			}else if(validityType == eValidityType.custom){
    				valueText = validityDate;
    			}else{
    				valueText = ValidityUtils.getExpireText(validityType, TimeUtil.getToday(), false);
    			}
    			validityView.setText(valueText);
    		}else{
    			startDateView.setText(SkinResourcesUtils.getString(R.string.description_qsyxqyhjhr));
    			valueText = ValidityUtils.getValidityText(validityType, validityDate);
    			validityView.setText(valueText);
    		}
    		validityLayout.setVisibility(View.VISIBLE);
    	}else {
            validityLayout.setVisibility(View.GONE);
        }
    }
    
    public AddUserDialog setMarkVisible(boolean markVisible) {
		this.markVisible = markVisible;
		return this;
	}
    
    public AddUserDialog setSetValidityVisible(boolean setValidVisible) {
    	this.setValidityVisible = setValidVisible;
    	return this;
    }
    
    public AddUserDialog setRoleDescShown(boolean shown){
    	roleDescShown = shown;
    	return this;
    }

    public AddUserDialog setRemarkEditable(boolean remarkEditable) {
        this.remarkEditable = remarkEditable;
        return this;
    }
    
    /**
     * The following update helpers apply the builder flags to views, so they are called at the end
     * of onCreate once the views exist.
     */
    void updateRoleDesc(){
    	roleDescAll.setVisibility(roleDescShown ? View.VISIBLE : View.GONE);
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
    }
    
    void updateMark(){
    	editMarkLayout.setVisibility(markVisible ? View.VISIBLE : View.GONE);
    }
    
    void updateValidityButton() {
    	setValidityButton.setVisibility(setValidityVisible ? View.VISIBLE : View.GONE);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the dialog window is already immersive when its content is
        // created.
        setImmersive(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_user);
        UiUtils.adaptDialog(getActivity(), this);
        mainLayout = findViewById(R.id.add_user_main_layout);
        bgView = (ImageView) findViewById(R.id.dialog_add_user_bg_view);
        // Posted so it runs after layout, when mainLayout has a measured width and height; the
        // background image is then sized to match the main layout before its drawable is applied.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = bgView.getLayoutParams();
                params.width = mainLayout.getWidth();
                params.height = mainLayout.getHeight();
                SkinResourcesUtils.setBackground((View) bgView, R.drawable.ls_white_bound);
            }
        });
        titleView = (TextView) findViewById(R.id.add_user_title_tv);
        startDateView = (TextView) findViewById(R.id.add_user_start_date_tv);
        validityView = (TextView) findViewById(R.id.add_user_validity_tv);
        mobileView = (TextView) findViewById(R.id.add_user_mobile_tv);
        if(!TextUtils.isEmpty(title)){
        	titleView.setText(title);
        }

        nicknameNoteButton = (Button) findViewById(R.id.add_user_set_nickname_note_btn);
        // The default shows the note button unless the user is known to be a teacher, but the
        // remarkEditable branch further down sets this visibility again, so that branch decides
        // what remains.
        if (user == null || user.role == null || !user.isTeacher()) {
            nicknameNoteButton.setVisibility(View.VISIBLE);
        } else {
            nicknameNoteButton.setVisibility(View.GONE);
        }

        nicknameNoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNicknameLimitDialog();
            }
        });
        if (mobileText != null) {
        	mobileView.setText(mobileText);
        }
        nickView = (TextView) findViewById(R.id.add_user_nick_tv);
        if (nickname != null) {
        	nickView.setText(nickname);
        }
        validityLayout = findViewById(R.id.add_user_validity_layout);
        // The last saved validity is normalized first, so a missing or invalid saved custom date
        // shows as no limit.
        applyValidity(AppConfig.settings.lastValidityType, AppConfig.settings.lastValidityDate);
        refreshValidity();
        
        editMarkView = (RelativeLayout) findViewById(R.id.add_user_edit_mark);
        remarkEdit = (EditText) findViewById(R.id.add_user_remark_et);
        editMarkLayout = (RelativeLayout) findViewById(R.id.add_user_edit_mark);
        remarkEdit.setHint(SkinResourcesUtils.getString(R.string.description_qsrbzxxcxxjgly));
        final TextView inputCountView = (TextView) findView(R.id.add_user_input_count_tv);
        // The counter shows characters used against the cap, for example "12/100" after twelve
        // characters.
        TextLengthLimiter.newInstance(remarkEdit).applyMaxLength(100, new TextLengthLimiter.OnLengthChangedListener() {
			@Override
			public void onLengthChanged(int maxLen, int count) {
				inputCountView.setText(String.format("%d/%d", count, maxLen));
			}
		});
        if (remarkEditable) {
            nicknameNoteButton.setVisibility(View.VISIBLE);
            remarkEdit.setVisibility(View.VISIBLE);
        } else {
            nicknameNoteButton.setVisibility(View.GONE);
            remarkEdit.setVisibility(View.GONE);
        }

        setValidityButton = (Button) findViewById(R.id.add_user_set_validity_time_tv);
        setValidityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the member role can pick a validity period; for other roles the role
                // listener has already reset it to no limit.
                if (role == eGroupRole.groupMember) {
                    ValidityDialog dialog = new ValidityDialog(getActivity());
                    dialog.setUser(user);
                    dialog.setCallback(new ValidityCallback() {
                        @Override
                        public void onResult(eChoice choice, eGroupRole r, eValidityType validType, String date) {
                            // The chosen type and date are stored as they come, without passing
                            // through applyValidity, and the text is redrawn.
                            if (choice == eChoice.ok) {
                                validityType = validType;
                                validityDate = date;
                                refreshValidity();
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });

        roleDescAll = findViewById(R.id.add_user_role_desc_all);
        roleDescView = findViewById(R.id.add_user_role_desc);
        RadioGroupHelper<eGroupRole> roleHelper = new RadioGroupHelper<>();
        RadioButton manager = (RadioButton) findViewById(R.id.user_role_manager);
        manager.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.getDimensionPx(getContext(), R.dimen.text_content_normal_font));
        RadioButton teacher = (RadioButton) findViewById(R.id.user_role_teacher);
        teacher.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.getDimensionPx(getContext(), R.dimen.text_content_normal_font));
        RadioButton student = (RadioButton) findViewById(R.id.user_role_student);
        student.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.getDimensionPx(getContext(), R.dimen.text_content_normal_font));
        RadioButton teacherCharge = (RadioButton) findViewById(R.id.user_role_teacher_charge);
        teacherCharge.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.getDimensionPx(getContext(), R.dimen.text_content_normal_font));
        // Maps each radio button to the group role it stands for; the helper reports the selected
        // role through the listener below.
        roleHelper.add(student, eGroupRole.groupMember);
        roleHelper.add(manager, eGroupRole.groupAdmin);
        roleHelper.add(teacher, eGroupRole.groupTeacher);
        roleHelper.add(teacherCharge, eGroupRole.groupHeadTeacher);

        roleHelper.setListener(new RadioGroupHelper.RoleSelectedListener<eGroupRole>() {
            @Override
            public void onSelected(eGroupRole r) {
                role = r;
                if(r == eGroupRole.groupMember) {
                	setEditEnabled(true);
                } else {
                    resetValidity();
                    setEditEnabled(false);
                }
            }
        });

        // The teacher entrance preselects the teacher role, blocks the student option, and enables
        // the manager option only for an admin or owner account. The role and the reset validity
        // are also set directly, not left only to the listener.
        if (entrance != null) {
            if (entrance == eClassEntrance.eAsTeacher) {
                roleHelper.select(eGroupRole.groupTeacher);
                student.setEnabled(false);
                teacherCharge.setEnabled(true);
                if (AppConfig.account.isAdmin() || AppConfig.account.isOwner()) {
                    manager.setEnabled(true);
                }
                role = eGroupRole.groupTeacher;
                resetValidity();
            }
            if (entrance == eClassEntrance.eAsStudent) {
                roleHelper.select(eGroupRole.groupMember);
                teacherCharge.setEnabled(false);
                teacher.setEnabled(false);
                manager.setEnabled(false);
                role = eGroupRole.groupMember;
            }
            // Only the student entrance leaves the remark and validity controls enabled.
            setEditEnabled(entrance == eClassEntrance.eAsStudent);
        }else{
        	if(manageMode){
        		// INVISIBLE rather than GONE keeps the hidden options' space, so the remaining
        		// radio buttons stay where they were.
        		manager.setVisibility(View.INVISIBLE);
        		teacherCharge.setVisibility(View.INVISIBLE);
        	}else {
                role = eGroupRole.groupMember;
            }
        }
        
        roleDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder sb = new StringBuilder();
                sb.append(SkinResourcesUtils.getString(R.string.message_user_permission_describe_x_yuan));
                sb.append(SkinResourcesUtils.getString(R.string.message_user_permission_describe_l_shi));
                sb.append(SkinResourcesUtils.getString(R.string.message_user_permission_describe_fgly));
                // The admin paragraph is left out in manage mode, matching the manager option
                // being hidden there.
                if (!manageMode) {
                	sb.append(SkinResourcesUtils.getString(R.string.message_user_permission_describe_gly));
    			}
				ConfirmDialog.showMessage(getActivity(), SkinResourcesUtils.getString(R.string.title_t_shi), sb.toString(), SkinResourcesUtils.getString(R.string.button_q_ding), null,
                		Gravity.LEFT | Gravity.CENTER_VERTICAL,
                		AppConfig.settings.language == eLan.en ? R.dimen.text_content_small_font : R.dimen.text_content_normal_font);
            }
        });

        cancelButton = findViewById(R.id.add_user_cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                	// Cancel still reports the current role and validity, tagged eChoice.cancel,
                	// so the caller can tell it apart from a confirm.
                	callback.onResult(eChoice.cancel, role, validityType, validityDate);
                }
                dismiss();
            }
        });
        confirmButton = findViewById(R.id.add_user_confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                	callback.onResult(eChoice.ok, role, validityType, validityDate);
                }
                dismiss();
            }
        });

        // The three update calls run last, so their flags override the visibility that earlier
        // steps, including setEditEnabled, gave the mark area and the validity button.
        setCanceledOnTouchOutside(false);
        updateRoleDesc();
        updateMark();
        updateValidityButton();
    }

    /**
     * When disabled, the mark area goes INVISIBLE and keeps its space, while the validity button
     * goes GONE and frees its space.
     */
    private void setEditEnabled(boolean enabled) {
    	setValidityButton.setFocusable(enabled);
    	setValidityButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    	editMarkView.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    	remarkEdit.setEnabled(enabled);
    }
    
    /**
     * Only the value text is redrawn; startDateView keeps whatever label refreshValidity last set,
     * and the unvalidated text format is used whatever the user's state.
     */
    private void resetValidity() {
        validityType = eValidityType.noLimit;
        validityDate = ValidityUtils.NO_LIMIT_DATE;
        String valueText = ValidityUtils.getValidityText(validityType, validityDate);
        validityView.setText(valueText);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the dialog only while cancelable. Otherwise this returns false, leaving the
        // key event unhandled here.
        if (keyCode == KeyEvent.KEYCODE_BACK && cancelable) {
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        this.cancelable = flag;
    }

    /**
     * The input is capped at 50 characters. Non-empty text becomes both the displayed nickname and
     * nicknameLimit; empty input only shows a toast and keeps the previous values.
     */
    private void showNicknameLimitDialog() {
        new InputDialog(getActivity(), "", SkinResourcesUtils.getString(R.string.description_set_nickname_num_limit), new InputDialog.InputListener() {
            @Override
            public void onInput(String text) {
                if (!TextUtils.isEmpty(text)) {
                    nickView.setText(text);
                    nickname = text;
                    nicknameLimit = text;
                } else {
                    ToastUtils.makeToast(getActivity(), SkinResourcesUtils.getString(R.string.message_tst_not_null), Toast.LENGTH_SHORT).show();
                }
            }
        }).setMaxLength(50).show();
    }
}
