/*
 * Shows a full-screen dialog for editing an SIntendUser's avatar, name, phone, age, gender and
 * region, and sends the edits to the user account service. onCreate looks up the views, wires the
 * clicks, fills the form from the SIntendUser and starts loading the three-level region lists that
 * the city picker reads. Tapping the avatar swaps the form for photo options. A captured or picked
 * photo is uploaded, its returned URL is written into the SIntendUser, and the form comes back.
 * The picker and the gender buttons update shared fields, and submitUserInfo validates the inputs
 * and copies those fields into an EditIntendUserInfoArgu.
 */
package com.quanevan.tyty.inst.customView;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SIntendUser;
import com.quanevan.service.user.model.EditIntendUserInfoArgu;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.DisguiseImageView;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.Utils.AddressDataLoader;
import com.quanevan.tyty.inst.customView.pickerView.DatePickerDialog;
import com.quanevan.tyty.inst.customView.pickerView.model.PickerItem;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class EditIntendUserInfoDialog extends Dialog {

    private TextView titleView;
    private AutoLinearLayout contentLayout;
    private AutoRelativeLayout avatarLayout;
    private DisguiseImageView avatarImage;
    private EditText nickNameEdit;
    private EditText phoneEdit;
    private EditText birthdayEdit;
    private AutoRelativeLayout boyLayout;
    private ImageView boySelect;
    private AutoRelativeLayout girlLayout;
    private ImageView girlSelect;
    private TextView cityView;
    private TextView takePhotoView;
    private TextView localPhotoView;
    private ColorFiltButton saveButton;
    private ImageView cancelButton;
    private AutoLinearLayout backLayout;
    private SpinnerLoadingDialog loadingDialog;
    /**
     * Stays null until the user picks a region, and fillData uses that null to choose between the
     * stored intendUser.city and the picked province-city-district text.
     */
    private String city;
    /**
     * Gender code that is sent to the server: "1" after the boy option, "2" after the girl option,
     * and "0" when the stored gender is neither.
     */
    private String gender;

    private BaseActivity activity;
    /**
     * The same object the caller passed in, so an avatar upload that sets its avatar field is
     * visible to the caller even if the dialog is later cancelled.
     */
    private SIntendUser intendUser;
    /**
     * Province and district are set only by onCityPicked; if the user never picks a region, they
     * and city are all sent as null.
     */
    private String province;
    private String district;

    /**
     * Picker data: level-one items, then level-two and level-three lists indexed by the parent's
     * position. The instance initializer makes these empty lists so they are never null before
     * onCityDataLoaded replaces them.
     */
    private List<PickerItem<String>> cityOptions1;//一级
    private List<List<PickerItem<String>>> cityOptions2;//二级
    private List<List<List<PickerItem<String>>>> cityOptions3;//三级

    {
        cityOptions1 = new ArrayList<>();
        cityOptions2 = new ArrayList<>();
        cityOptions3 = new ArrayList<>();
    }

    /**
     * Keeps the host activity for permissions, pickers and toasts, and keeps the user whose data
     * fills the form; no view is touched until onCreate.
     */
    public EditIntendUserInfoDialog(BaseActivity activity, SIntendUser user) {
        super(activity, R.style.DiscoverDialog);
        this.activity = activity;
        this.intendUser = user;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews must run first, because bindClickListeners and fillData both use the view
        // fields it sets.
        setContentView(R.layout.dialog_intend_user_info);
        initViews();
        bindClickListeners();
        fillData();
        loadCityData();

        ViewUtils.setDialogMatchParent(this);
    }

    /**
     * Copies the SIntendUser into the form and sets the gender highlight. It also runs after a
     * photo upload and after a successful save, so it redraws from the object and throws away
     * unsaved edits to name, phone and age.
     */
    private void fillData() {
        avatarImage.setSourceUrl(intendUser.avatar);
        nickNameEdit.setText(intendUser.studentName);
        phoneEdit.setText(intendUser.phone);
        // The age number is shown in the field named birthday, and submitUserInfo sends it back as
        // text in argu.age.
        birthdayEdit.setText(String.valueOf(intendUser.age));
        // Example: before any pick, city is null and intendUser.city is shown; after picking A, B
        // and C the field shows "A-B-C".
        cityView.setText(city == null ? intendUser.city : province + "-" + city + "-" + district);
        cityView.setOnClickListener(this::onCityClick);
        // gender is compared through its string form, so only "2" and "1" select an option; any
        // other value, including 0, clears both marks and sets "0".
        if (TextUtils.equals(String.valueOf(intendUser.gender), "2")) {
            setGenderStyle(R.drawable.dialog_bg_blue_text_content_style_60, View.GONE, R.drawable.dialog_bg_pink_text_content_stroke_style_60, View.VISIBLE);
            gender = "2";
        } else if (TextUtils.equals(String.valueOf(intendUser.gender), "1")) {
            setGenderStyle(R.drawable.dialog_bg_blue_text_content_stroke_style_60, View.VISIBLE, R.drawable.dialog_bg_pink_text_content_style_60, View.GONE);
            gender = "1";
        } else {
            setGenderStyle(R.drawable.dialog_bg_blue_text_content_style_60, View.GONE, R.drawable.dialog_bg_pink_text_content_style_60, View.GONE);
            gender = "0";
        }
    }

    private void onCityClick(View view) {
        showCityPicker();
    }

    /**
     * Results come through the onCityDataLoaded callback, which replaces all three option lists at
     * once.
     */
    private void loadCityData() {
        AddressDataLoader cityDataReader = new AddressDataLoader();
        cityDataReader.loadAddressData(activity.getApplicationContext(), this::onCityDataLoaded);
    }

    private void onCityDataLoaded(List<PickerItem<String>> address1, List<List<PickerItem<String>>> address2, List<List<List<PickerItem<String>>>> address3) {
        cityOptions1 = address1;
        cityOptions2 = address2;
        cityOptions3 = address3;
    }

    /**
     * A new picker is built on every tap from whatever option lists are current at that moment,
     * and the choice comes back through onCityPicked.
     */
    private void showCityPicker() {
        DatePickerDialog<String> cityPickerDialog = new DatePickerDialog<>(activity);
        cityPickerDialog.setOnOptionsSelectListener(this::onCityPicked).show(cityOptions1, cityOptions2, cityOptions3, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.description_please_choose_city));
    }

    /**
     * Only the text of each PickerItem is kept, and the three parts are joined with hyphens in the
     * same form fillData uses.
     */
    private void onCityPicked(PickerItem item1, PickerItem item2, PickerItem item3, View view) {
        province = item1.getText();
        city = item2.getText();
        district = item3.getText();
        cityView.setText(province + "-" + city + "-" + district);
    }

    /**
     * Each gender option has a background and a check mark; the stroke drawable together with
     * VISIBLE marks the chosen one.
     */
    private void setGenderStyle(int boyBackground, int boySelectVisible, int girlBackground, int girlSelectVisible) {
        SkinFacade.setViewBackground(boyLayout, boyBackground);
        boySelect.setVisibility(boySelectVisible);
        SkinFacade.setViewBackground(girlLayout, girlBackground);
        girlSelect.setVisibility(girlSelectVisible);
    }

    private void bindClickListeners() {
        cancelButton.setOnClickListener(this::onCancelClick);
        backLayout.setOnClickListener(this::onPhotoOptionsCancelClick);
        saveButton.setOnClickListener(this::onSaveClick);
        avatarImage.setOnClickListener(this::onAvatarClick);
        takePhotoView.setOnClickListener(this::onTakePhotoClick);
        localPhotoView.setOnClickListener(this::onLocalPhotoClick);
        boyLayout.setOnClickListener(this::onBoyClick);
        girlLayout.setOnClickListener(this::onGirlClick);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onPhotoOptionsCancelClick(View view) {
        resetPhotoOptions();
    }

    private void onSaveClick(View view) {
        submitUserInfo();
    }

    /**
     * Hides the form and the save button and shows the photo choices and the back row;
     * resetPhotoOptions reverses this.
     */
    private void onAvatarClick(View view) {
        setContentVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
    }

    private void onTakePhotoClick(View view) {
        // The camera opens only after CAMERA permission is granted; a denial does nothing, so the
        // photo options stay open.
        PermissionHelper.instance.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, this::onCameraPermissionResult);
    }

    private void onCameraPermissionResult(boolean granted) {
        if (granted) {
            // Both photo paths ask for a 1:1 image and pass the resulting file path, or null, to
            // uploadAvatar.
            ImageUtils.takePhoto(1, 1, ImageUtils.getTargetSize(1, 1), activity, this::uploadAvatar);
        }
    }

    private void onLocalPhotoClick(View view) {
        ImageUtils.pickPhoto(1, 1, ImageUtils.getTargetSize(1, 1), activity, this::uploadAvatar);
    }

    private void onBoyClick(View view) {
        setGenderStyle(R.drawable.dialog_bg_blue_text_content_stroke_style_60, View.VISIBLE, R.drawable.dialog_bg_pink_text_content_style_60, View.GONE);
        gender = "1";
    }

    private void onGirlClick(View view) {
        setGenderStyle(R.drawable.dialog_bg_blue_text_content_style_60, View.GONE, R.drawable.dialog_bg_pink_text_content_stroke_style_60, View.VISIBLE);
        gender = "2";
    }

    /**
     * Goes back to the form and refills it from intendUser, so an avatar URL set by an upload is
     * shown.
     */
    private void resetPhotoOptions() {
        setContentVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
        fillData();
    }

    /**
     * A null path shows a toast and leaves the photo options open. Otherwise the file is uploaded
     * while a delayed progress indicator shows. On success the returned URL replaces
     * intendUser.avatar, and on failure a toast appears. In both cases the form is restored and
     * the local file is deleted.
     */
    private void uploadAvatar(String filePath) {
        if (filePath != null) {
            ProgressLoadingController progressLoadingController = new ProgressLoadingController(getContext());
            progressLoadingController.showDelayed();
            Services.localStorageService.uploadPhoto(filePath, progressLoadingController.getDownloader(), (isSuccess, s) -> {
                progressLoadingController.hide();
                if (isSuccess) {
                    intendUser.avatar = s;
                } else {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_pic_upload_fail_try_later), Toast.LENGTH_SHORT).show();
                }
                resetPhotoOptions();
                // Deleted only inside the callback, after the upload that reads this path has
                // finished.
                FileUtils.deleteRecursive(new File(filePath), true);
            });
        } else {
            ToastUtils.makeToast(activity, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_upload_pic_already_cancel), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created on the first save and reused for every later one.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new SpinnerLoadingDialog(activity);
        }
        loadingDialog.show();
    }

    /**
     * Reached only from onSubmitResult, which always follows showLoading, so loadingDialog has
     * been created by then.
     */
    private void hideLoading() {
        loadingDialog.dismiss();
    }

    /**
     * Checks name, phone and age in that order and stops with a toast at the first failure. Age is
     * only checked for being non-empty, and the region fields go out as they are, possibly null.
     * The spinner is shown and the request sent only after all checks pass.
     */
    private void submitUserInfo() {
        String nickName = nickNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            Toast.makeText(this.activity, SkinFacade.getSkinString(R.string.description_qsrnc), Toast.LENGTH_SHORT).show();
            return;
        }
        String phone = phoneEdit.getText().toString().trim();
        if (!AppHelper.isValidPhoneNumber(phone)) {
            ToastUtils.makeToast(activity, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_input_correct_phone_num), Toast.LENGTH_SHORT).show();
            return;
        }
        String age = birthdayEdit.getText().toString().trim();
        if (TextUtils.isEmpty(age)) {
            Toast.makeText(this.activity, SkinFacade.getSkinString(R.string.age_between_1_100), Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();
        EditIntendUserInfoArgu argu = new EditIntendUserInfoArgu();
        argu.id = intendUser.id;
        argu.studentName = nickName;
        argu.phone = phone;
        argu.province = province;
        argu.city = city;
        argu.district = district;
        argu.age = age;
        argu.gender = gender;
        argu.avatar = intendUser.avatar;

        // The spinner stays up until onSubmitResult runs.
        Services.userAccountService.editIntendUserInfo(argu, this::onSubmitResult);
    }

    /**
     * The dialog is dismissed whatever the outcome; fillData runs only when
     * ErrorToaster.handleResult returns true.
     */
    private void onSubmitResult(BaseResponse response, Exception exception) {
        hideLoading();
        if (ErrorToaster.handleResult(activity, response, exception, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_alert_user_info))) {
            fillData();
        }
        dismiss();
    }

    /**
     * The arguments are, in order, the visibility of the form, the avatar options, the save button
     * and the back row.
     */
    private void setContentVisibility(int info, int avatar, int save, int back) {
        contentLayout.setVisibility(info);
        avatarLayout.setVisibility(avatar);
        saveButton.setVisibility(save);
        backLayout.setVisibility(back);
    }

    private void initViews() {
        titleView = findViewById(R.id.mdialog_title_tv);

        contentLayout = findViewById(R.id.dialog_user_info_content);

        avatarLayout = findViewById(R.id.dialog_avatar_concent);
        avatarImage = findViewById(R.id.head_img);

        nickNameEdit = findViewById(R.id.tv_nick_name);
        phoneEdit = findViewById(R.id.tv_phone);
        birthdayEdit = findViewById(R.id.tv_birthday);

        boyLayout = findViewById(R.id.user_info_boy);
        boySelect = findViewById(R.id.select_boy);
        girlLayout = findViewById(R.id.user_info_girl);
        girlSelect = findViewById(R.id.select_girl);

        cityView = findViewById(R.id.tv_city);

        takePhotoView = findViewById(R.id.tv_take_photo);
        localPhotoView = findViewById(R.id.tv_local_photo);

        saveButton = findViewById(R.id.dialog_save_info_btn);

        cancelButton = findViewById(R.id.dialog_top_right_cancel_btn);
        backLayout = findViewById(R.id.dialog_content_back);

        SkinFacade.setViewBackground((View) titleView, R.drawable.ls_dialog_words_title_bg);
    }
}
