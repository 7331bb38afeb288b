/*
 * Shows and edits the signed-in user's profile in a full-width dialog: avatar, gender, nickname,
 * city, birthday, bound phone and, for members, a delivery address. One layout holds several
 * panels. setPanelVisibility shows either the summary panel or a single editing panel, and the
 * shared updateKey field records which field the save button or a picker is editing. Edits go to
 * Services.userService, and a successful response writes the matching field into
 * AppGlobals.userSession.profile and saves it. refreshUserInfo then redraws the summary from that
 * session. Views are bound in onCreate before any listener or refresh runs, because every handler
 * reads the view fields.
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
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.LocationResponse;
import com.quanevan.service.user.UserService;
import com.quanevan.service.user.UserService.eUpdateProfileKey;
import com.quanevan.service.user.model.FileUploadOption;
import com.quanevan.service.user.model.SLocation;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.DisguiseImageView;
import com.quanevan.common.UI.loading.LoadingDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.model.UserSession;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.GetVerificationButton;
import com.quanevan.tyty.inst.Utils.AddressDataLoader;
import com.quanevan.tyty.inst.customView.pickerView.DatePickerDialog;
import com.quanevan.tyty.inst.customView.pickerView.DatePickerListeners;
import com.quanevan.tyty.inst.customView.pickerView.OptionsPickerListeners;
import com.quanevan.tyty.inst.customView.pickerView.model.PickerItem;
import com.quanevan.tyty.inst.ui.user.mine.LocationHelper;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * Takes a BaseActivity rather than a plain Context because permission requests, photo capture and
 * picking, toasts and picker dialogs are all launched against that host activity.
 */
public class UserInfoDialog extends Dialog {
    private BaseActivity hostActivity;

    private AutoRelativeLayout dialogContent;//所有内容布局
    private TextView titleText;//标题栏
    private AutoRelativeLayout dialogInput;//输入框布局
    private AutoRelativeLayout dialogCenterContent;//中间内容

    private AutoLinearLayout userInfoContent;
    private AutoRelativeLayout userInfoHead;//上部
    private DisguiseImageView headImage;//头像
    private AutoRelativeLayout boyLayout;//男布局
    private ImageView selectBoyImage;//选中男
    private AutoRelativeLayout girlLayout;//女布局
    private ImageView selectGirlImage;//选中女
    private AutoLinearLayout nicknameLayout;//昵称
    private TextView nickNameText;//昵称text
    private TextView birthdayText;//生日
    private TextView deliveryAddressText;//收货地址
    private ImageView phoneNextImage;//phone 编辑图标高亮
    private TextView phoneText;//手机号码
    private TextView cityText;//城市
    private AutoLinearLayout cityLayout;//城市布局
    private AutoLinearLayout birthdayLayout;//生日布局
    private AutoLinearLayout phoneLayout;//绑定或修改电话布局
    private AutoLinearLayout addressLayout;//地址布局
    private TextView takePhotoText;//拍照
    private TextView localPhotoText;//相册

    private AutoLinearLayout phoneContentLayout;
    private EditText bindMobileEdit;//绑定手机号码输入框
    private EditText nicknameEdit;//昵称输入框
    private EditText verifyCodeEdit;//验证码输入框
    private GetVerificationButton verifyCodeButton;//获取验证码按钮


    private AutoRelativeLayout dialogAvatarContent;//头像编辑内容
    private AutoRelativeLayout dialogNicknameContent;//修改昵称编辑内容

    private AutoLinearLayout dialogAddressContent;//地址编辑内容
    private AutoLinearLayout changeAddressNameLayout;//修改姓名
    private EditText addressNameEdit;//姓名输入框
    private AutoLinearLayout changeAddressPhoneLayout;//修改电话
    private EditText addressPhoneEdit;//电话输入框
    private AutoLinearLayout changeAddressAreaLayout;//修改地区
    private TextView areaText;
    private AutoLinearLayout changeAddressDetailLayout;//收货地址填写
    private EditText detailAddressEdit;//详细地址输入框

    private ColorFiltButton saveInfoButton;//保存信息
    private ImageView closeButton;//关闭
    private AutoLinearLayout contentBackLayout;//返回上一级内容
    private LoadingDialog loadingDialog;

    /**
     * Reassigned from AppGlobals.userSession on each refreshUserInfo call. updateProfileValue and
     * bindPhone write through this reference, while saveAddress, updateAvatarUrl and
     * requestLocation write through AppGlobals.userSession directly.
     */
    private UserSession currentUser;


    /**
     * Set by the row that opens an editor (nickname, phone, address, birthday) or by a gender tap.
     * It is read later by the save button and by the response callback in updateProfileValue, so
     * it must still hold the key of the request in flight when that response arrives.
     */
    private eUpdateProfileKey updateKey;//用于保存要操作的key
    /**
     * Holds the value sent by updateProfileValue so the response callback can copy it into the
     * profile field chosen by updateKey.
     */
    private String pendingValue;//保存正要上传的value

    /**
     * Uses the DiscoverDialog style and keeps the activity for every later permission, picker and
     * toast call.
     */
    public UserInfoDialog(BaseActivity mContext) {
        super(mContext, R.style.DiscoverDialog);
        hostActivity = mContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindViews must run before bindClickListeners and refreshUserInfo, since both dereference
        // the view fields it fills. The window is stretched to match the parent only after the
        // content view is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_info);
        bindViews();
        bindClickListeners();
        refreshUserInfo();
        loadPcaData();
        ViewUtils.setDialogMatchParent(this);
    }

    /**
     * Loads the province, city and district option trees for the area picker. Until the callback
     * fires, the picker sees the empty lists the fields start with.
     */
    private void loadPcaData() {
        AddressDataLoader addressDataLoader = new AddressDataLoader();
        addressDataLoader.loadAddressData(hostActivity.getApplicationContext(), new AddressDataLoader.PcaDataCallback() {
            @Override
            public void getPCAData(List<PickerItem<String>> provinceOptions, List<List<PickerItem<String>>> cityOptions, List<List<List<PickerItem<String>>>> districtOptions) {
                // Replaces the list references outright rather than filling the existing lists, so
                // the picker uses whatever lists are stored at the moment it is opened.
                UserInfoDialog.this.provinceOptions = provinceOptions;
                UserInfoDialog.this.cityOptions = cityOptions;
                UserInfoDialog.this.districtOptions = districtOptions;
            }
        });
    }

    /**
     * Redraws the summary panel and the address editor from the current session profile. It runs
     * at creation, on every return to the summary and after each successful save.
     */
    private void refreshUserInfo() {
        currentUser = AppGlobals.userSession;
        String avatarUrl = currentUser.profile.photourl;
        // Falls back to an empty pendant url when the profile has no dress or the dress has no
        // headPendant, so the avatar view always receives two non-null strings.
        String disguiseUrl = currentUser.profile.dress != null && currentUser.profile.dress.headPendant != null ? currentUser.profile.dress.headPendant.url : "";

        headImage.setUserDisguiseUrls(avatarUrl, disguiseUrl);
        // TextUtils.equals tolerates null, so only the exact value "0" selects the boy style; a
        // null, "1" or any other value falls to the girl branch.
        if (TextUtils.equals(currentUser.profile.gender, "0")) {//0 是男孩  1 是女孩
            setGenderViews(R.drawable.dialog_bg_blue_text_content_stroke_style_60, View.VISIBLE, R.drawable.dialog_bg_pink_text_content_style_60, View.GONE);
        } else {//1 女
            setGenderViews(R.drawable.dialog_bg_blue_text_content_style_60, View.GONE, R.drawable.dialog_bg_pink_text_content_stroke_style_60, View.VISIBLE);
        }
        nickNameText.setText(currentUser.profile.nickname);
        String cityName = (currentUser.profile.location != null) ? currentUser.profile.location.city : "";
        cityText.setText(TextUtils.isEmpty(cityName) ? "-" : cityName);
        // An empty birthday shows "-". Otherwise dashes become slashes, so "1990-01-02" displays
        // as "1990/01/02".
        birthdayText.setText(TextUtils.isEmpty(currentUser.profile.birthday) ? "-" : currentUser.profile.birthday.replace("-", "/"));
        // Once a mobile number is bound, the phone row is disabled and its edit arrow hidden, so
        // binding is offered only while the profile has no mobile.
        if (!TextUtils.isEmpty(currentUser.profile.mobile)) {
            phoneNextImage.setVisibility(View.GONE);
            phoneLayout.setEnabled(false);
        } else {
            phoneNextImage.setVisibility(View.VISIBLE);
            phoneLayout.setEnabled(true);
        }
        phoneText.setText(TextUtils.isEmpty(currentUser.profile.mobile) ? "-" : currentUser.profile.mobile);
        deliveryAddressText.setText(currentUser.profile.receiveAddress);
        //判断是会员是显示  是则显示
        addressLayout.setVisibility(currentUser.isMember() ? View.VISIBLE : View.GONE);

        //收货地址编辑
        addressNameEdit.setText(currentUser.profile.receiveName);
        addressPhoneEdit.setText(currentUser.profile.receiveMobile);
        //所在地区暂无数据
        if (TextUtils.isEmpty(currentUser.profile.province) || TextUtils.isEmpty(currentUser.profile.city) || TextUtils.isEmpty(currentUser.profile.district)) {
            areaText.setText("-");
        } else {
            areaText.setText(currentUser.profile.province + "-" + currentUser.profile.city + "-" + currentUser.profile.district);
        }
        // The detail input is reloaded from the saved profile on each refresh, so unsaved edits in
        // the address panel are replaced when the user returns to the summary.
        detailAddressEdit.setText(currentUser.profile.receiveAddress);
    }

    //设置性别
    private void setGenderViews(int boyRes, int boyGenderResId, int girlRes, int girlGenderResId) {
        SkinFacade.setViewBackground(boyLayout, boyRes);
        selectBoyImage.setVisibility(boyGenderResId);//boy
        SkinFacade.setViewBackground(girlLayout, girlRes);
        selectGirlImage.setVisibility(girlGenderResId);//girl
    }

    /**
     * Wires every row, panel control and button. Rows that need a save step set updateKey and open
     * their panel. Gender, city and birthday act immediately without the save button.
     */
    private void bindClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Returns to the summary without saving. Because refreshUserInfo resets the address
        // inputs, only the nickname and phone inputs keep their typed text.
        contentBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoPanel();
            }
        });
        nicknameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the edit as a nickname change, narrows the save button and shows only the
                // nickname panel with save and back. The input is prefilled from the displayed
                // nickname.
                updateKey = eUpdateProfileKey.nickname;
                setSaveButtonWidth(false);
                setPanelVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE);
                nicknameEdit.setText(nickNameText.getText().toString());
            }
        });

        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar panel hides the save button because choosing or taking a photo starts
                // the upload directly.
                setPanelVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
            }
        });
        takePhotoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera permission is requested first. A denial returns without opening the
                // camera or showing anything.
                PermissionHelper.instance.requestPermissions(hostActivity, new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean bSucess) {
                        if (!bSucess) {
                            return;
                        }
                        int targetWidth = 1;
                        int targetHeight = 1;
                        ImageUtils.takePhoto(targetWidth, targetHeight, ImageUtils.getTargetSize(targetWidth, targetHeight), hostActivity, new FinishListener() {
                            @Override
                            public void onFinish(Object result) {
                                // The result is cast to a String path. A null path reaches
                                // uploadAvatar, which treats it as a cancelled upload.
                                uploadSelected((String) result);
                            }

                            public void uploadSelected(String path) {
                                uploadAvatar(path);
                            }
                        });
                    }
                });
            }
        });
        localPhotoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int targetWidth = 1;
                int targetHeight = 1;
                // Picking from the gallery goes straight to ImageUtils.pickPhoto with no
                // permission request here, then follows the same upload path as the camera.
                ImageUtils.pickPhoto(targetWidth, targetHeight, ImageUtils.getTargetSize(targetWidth, targetHeight), hostActivity, new FinishListener() {
                    @Override
                    public void onFinish(Object result) {
                        uploadSelected((String) result);
                    }

                    public void uploadSelected(String path) {
                        uploadAvatar(path);
                    }
                });
            }
        });
        boyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A gender tap sends the change at once. "0" is the value refreshUserInfo treats
                // as boy, and "1" below selects girl.
                updateKey = eUpdateProfileKey.gender;
                updateProfileValue("0");
            }
        });
        girlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateKey = eUpdateProfileKey.gender;
                updateProfileValue("1");
            }
        });
        saveInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the key set by the row that opened the current panel. Only
                // nickname, phone and address are handled here, because gender and birthday save
                // themselves without this button.
                if (updateKey.equals(eUpdateProfileKey.nickname)) {
                    String nickNameInput = nicknameEdit.getText().toString().trim();
                    // A nickname that is empty after trimming is rejected with a toast and nothing
                    // is sent.
                    if (TextUtils.isEmpty(nickNameInput)) {
                        Toast.makeText(hostActivity, SkinFacade.getSkinString(R.string.description_qsrnc), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    updateProfileValue(nickNameInput);
                } else if (updateKey.equals(eUpdateProfileKey.phone)) {
                    String phoneNumber = bindMobileEdit.getText().toString().trim();
                    String verifyCode = verifyCodeEdit.getText().toString().trim();
                    // The validation and both network steps run inside verifyAndBindPhone. This
                    // listener runs only after a successful bind, so a failure leaves the phone
                    // panel open with its input intact.
                    verifyAndBindPhone(phoneNumber, verifyCode, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean bSucess) {
                            showInfoPanel();
                        }
                    });
                } else if (updateKey.equals(eUpdateProfileKey.address)) {
                    String name = addressNameEdit.getText().toString().trim();
                    String phone = addressPhoneEdit.getText().toString().trim();
                    String detailAddress = detailAddressEdit.getText().toString().trim();

                    // selectedProvince, selectedCity and selectedDistrict stay null until the area
                    // picker is used. saveAddress leaves null parts out of the request, so the
                    // stored area is kept.
                    saveAddress(name, phone, detailAddress, selectedProvince, selectedCity, selectedDistrict, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean bSucess) {
                            showInfoPanel();
                        }
                    });
                }
            }
        });
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city is never typed in; tapping the row requests a fresh device location and
                // saves it.
                requestLocation();
            }
        });
        birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateKey = eUpdateProfileKey.birthday;
                // The picker starts from the displayed birthday text, which is "-" when the
                // profile has none.
                showBirthdayPicker(birthdayText.getText().toString().trim());
            }
        });
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateKey = eUpdateProfileKey.phone;
                // The phone panel gets the wide save button and shows only the phone inputs with
                // save and back.
                setSaveButtonWidth(true);
                setPanelVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
            }
        });
        verifyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = bindMobileEdit.getText().toString().trim();
                // The number is read and trimmed at tap time, and sendBindSmsCode validates it
                // before any request.
                sendBindSmsCode(mobile);
            }
        });
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateKey = eUpdateProfileKey.address;
                setSaveButtonWidth(false);
                // Shows the address editor, whose inputs refreshUserInfo has already filled from
                // the saved profile.
                setPanelVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
            }
        });

        areaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePickerDialog is used here as a three-level options picker, fed the province,
                // city and district lists.
                DatePickerDialog dialog = new DatePickerDialog(hostActivity);
                dialog.setOnOptionsSelectListener(new OptionsPickerListeners.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(PickerItem options1Item, PickerItem option2Item, PickerItem option3Item, View v) {
                        // These casts hold because the option lists passed to showOptions contain
                        // only PickerItem<String>.
                        applySelection((PickerItem<String>) options1Item, (PickerItem<String>) option2Item, (PickerItem<String>) option3Item, v);
                    }

                    public void applySelection(PickerItem<String> options1Item, PickerItem<String> option2Item, PickerItem<String> option3Item, View v) {
                        // Only the fields and the label change here. The choice reaches the server
                        // when the save button calls saveAddress with these three fields.
                        selectedProvince = options1Item.getValue();
                        selectedCity = option2Item.getValue();
                        selectedDistrict = option3Item.getValue();

                        //拿到请求所需要的地区信息
                        areaText.setText(selectedProvince + "-" + selectedCity + "-" + selectedDistrict);

                    }
                }).showOptions(provinceOptions, cityOptions, districtOptions, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.description_please_choose_city));
            }
        });
    }

    //根据输入框的显示改变保存按钮的显示宽度
    private void setSaveButtonWidth(boolean b) {
        // AutoUtils scales the design width to the screen. The phone panel uses 460, and the
        // nickname and address panels use 280.
        saveInfoButton.setWidth(AutoUtils.getPercentWidthSize(b ? 460 : 280));
    }

    /**
     * Area chosen in the picker. Each is null until the first selection and persists across panel
     * switches while the dialog lives.
     */
    private String selectedProvince;
    private String selectedCity;
    private String selectedDistrict;
    /**
     * Start as empty lists so the picker receives non-null data even before loadPcaData's callback
     * replaces them.
     */
    private List<PickerItem<String>> provinceOptions = new ArrayList<>();
    private List<List<PickerItem<String>>> cityOptions = new ArrayList<>();
    private List<List<List<PickerItem<String>>>> districtOptions = new ArrayList<>();

    //保存收货地址
    private void saveAddress(String receiveName, String receiveMobile, String address, String province, String city, String district, BooleanFinishListener listener) {
        Map<String, String> values = new HashMap<>();
        if (receiveName != null) {
            values.put("receiveName", receiveName);
        }
        if (receiveMobile != null) {
            values.put("receiveMobile", receiveMobile);
        }
        if (address != null) {
            // Newlines are stripped from the detail address, so "Road 1\nRoom 2" is sent as "Road
            // 1Room 2".
            if (address.contains("\n")) {
                String trim = address.replaceAll("\n", "");//去除换行符
                values.put("receiveAddress", trim);
            } else {
                values.put("receiveAddress", address);
            }
        }
        if (province != null) {
            values.put("province", province);
        }
        if (city != null) {
            values.put("city", city);
        }
        if (district != null) {
            values.put("district", district);
        }

        Services.userService.updateProfileMap(values, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                // The success branch repeats the request's null checks and newline removal, so the
                // cached profile holds exactly what was sent.
                if (ErrorToaster.handleResultSilently(hostActivity, response, e)) {
                    if (receiveName != null) {
                        AppGlobals.userSession.profile.receiveName = receiveName;
                    }
                    if (receiveMobile != null) {
                        AppGlobals.userSession.profile.receiveMobile = receiveMobile;
                    }
                    if (address != null) {
                        if (address.contains("\n")) {
                            String trim = address.replaceAll("\n", "");//去除换行符
                            AppGlobals.userSession.profile.receiveAddress = trim;
                        } else {
                            AppGlobals.userSession.profile.receiveAddress = address;

                        }
                    }
                    if (province != null) {
                        AppGlobals.userSession.profile.province = province;
                    }
                    if (city != null) {
                        AppGlobals.userSession.profile.city = city;
                    }
                    if (district != null) {
                        AppGlobals.userSession.profile.district = district;
                    }
                    // The profile is saved locally only after the server accepted the change.
                    AppGlobals.userSession.profile.save();
                    listener.onFinish(true);
                }
            }
        });
    }

    //验证输入信息，绑定手机号码
    private void verifyAndBindPhone(final String phone, final String verifyCode, BooleanFinishListener listener) {
        if (!AppHelper.isValidPhoneNumber(phone)) {
            ToastUtils.makeToast(hostActivity, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_input_correct_phone_num), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.makeToast(hostActivity, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_verification_code_must_filled), Toast.LENGTH_SHORT).show();
            return;
        }
        //绑定手机第一步先验证手机调用验证短信签名
        Services.userService.verifySms(phone, verifyCode, true, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                if (ErrorToaster.handleResult(hostActivity, response, e, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.description_yzyzm))) {
                    //验证成功调用绑定手机号码接口绑定
                    bindPhone(phone, verifyCode, listener);
                }
            }
        });
    }


    /**
     * Binds the verified number. On success it updates the displayed phone and the cached profile
     * before handing control back to the listener.
     */
    private void bindPhone(final String phone, final String verifyCode, BooleanFinishListener listener) {
        //绑定
        Services.userService.bindMobile(phone, verifyCode, null, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                if (ErrorToaster.handleResult(hostActivity, response, e, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_bind_phone), true)) {
                    // The display is set directly here. The listener's return to the summary then
                    // runs refreshUserInfo, which also disables the phone row now that a mobile is
                    // present.
                    phoneText.setText(phone);
                    currentUser.profile.mobile = phone;
                    currentUser.profile.save();
                    listener.onFinish(true);
                }
            }
        });
    }

    //返回信息面板
    private void showInfoPanel() {
        setPanelVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
        refreshUserInfo();
    }


    /**
     * Requests a bind code by SMS after checking the number's format with
     * AppHelper.isValidPhoneNumber.
     */
    private void sendBindSmsCode(String phone) {
        if (!AppHelper.isValidPhoneNumber(phone)) {
            ToastUtils.makeToast(hostActivity, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_input_correct_phone_num), Toast.LENGTH_SHORT).show();
            return;
        }
        Services.userService.sendSms(phone, null, UserService.eSMSType.bind, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                if (ErrorToaster.handleResult(hostActivity, response, e, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.description_yzmfs), true)) {
                    // The verification button's countdown starts only after the send succeeded,
                    // with 60 passed as its length.
                    verifyCodeButton.startCountdown(60);
                } else if (response != null) {
                    ToastUtils.makeToast(hostActivity, response.message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Uploads a photo file and then registers its url as the user's avatar. A null path means the
     * capture or pick was cancelled and only shows a toast.
     */
    private void uploadAvatar(String bmpFilePath) {
        if (bmpFilePath != null) {
            final ProgressLoadingController progressDialog = new ProgressLoadingController(getContext());
            // The progress controller supplies the downloader that uploadPhoto reports through,
            // and it is hidden as soon as the upload callback runs.
            progressDialog.showDelayed();
            Services.localStorageService.uploadPhoto(bmpFilePath, progressDialog.getDownloader(), new DownloadCallback2<String>() {
                @Override
                public void onFinish(boolean bSuess, String result) {
                    progressDialog.hide();
                    final String photoUrl = result;
                    if (bSuess) {
                        Services.userService.setUserPhoto(AppGlobals.userSession.profile.userId, photoUrl, FileUploadOption.eUploadImage.photo, new ResponseCallback<BaseResponse>() {
                            @Override
                            public void onFinish(BaseResponse response, Exception e) {
                                //头像url以本地上传的为准
                                updateAvatarUrl(photoUrl);
                                if (ErrorToaster.handleResult(hostActivity, response, e, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_upload_picture))) {
                                    ToastUtils.makeToast(hostActivity, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_upload_success), Toast.LENGTH_SHORT).show();
                                    showInfoPanel();
                                }
                            }
                        });
                    } else {
                        ToastUtils.makeToast(hostActivity, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_pic_upload_fail_try_later), Toast.LENGTH_SHORT).show();
                    }
                    // The local file is deleted once the upload finishes, on success or failure,
                    // while the setUserPhoto request may still be pending.
                    FileUtils.deleteRecursive(new File(bmpFilePath), true);
                }
            });
        } else {
            ToastUtils.makeToast(hostActivity, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_upload_pic_already_cancel), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates the spinner dialog on first use and reuses it afterwards.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new SpinnerLoadingDialog(hostActivity);
        }
        loadingDialog.show();
    }

    /**
     * Expects showLoading to have run first; updateProfileValue always calls the two as a pair.
     */
    private void hideLoading() {
        loadingDialog.dismiss();
    }

    /**
     * Sends one profile field, named by updateKey, with the given value behind a spinner. On
     * success it returns to the summary, writes pendingValue into the matching profile field,
     * saves the profile and announces USER_INFO_CHANGED.
     */
    private void updateProfileValue(String value) {
        showLoading();
        pendingValue = value;
        Services.userService.updateProfile(updateKey, value, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                hideLoading();
                if (ErrorToaster.handleResult(hostActivity, response, e, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_alert_user_info))) {
                    // The summary comes back before the fields are written, and refreshUserInfo at
                    // the end redraws it with the new values.
                    setPanelVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                    // Tapping the girl row with key gender and value "1" ends here with
                    // profile.gender set to "1". A key with no branch still saves the profile and
                    // broadcasts, but changes no field.
                    if (updateKey == UserService.eUpdateProfileKey.birthday) {
                        currentUser.profile.birthday = pendingValue;
                    } else if (updateKey == UserService.eUpdateProfileKey.gender) {
                        currentUser.profile.gender = pendingValue;
                    } else if (updateKey == UserService.eUpdateProfileKey.nickname) {
                        currentUser.profile.nickname = pendingValue;
                    } else if (updateKey == UserService.eUpdateProfileKey.wxUsername) {
                        currentUser.profile.wxUsername = pendingValue;
                    } else if (updateKey == UserService.eUpdateProfileKey.wxTip) {
                        currentUser.profile.wxTip = pendingValue;
                    }

                    currentUser.profile.save();
                    // Sends USER_INFO_CHANGED with a null payload through the runtime config's
                    // httpClient.
                    AppGlobals.runtimeConfig.httpClient.send(ActionTypes.USER_INFO_CHANGED, (Object) null);

                    refreshUserInfo();
                }
            }
        });

    }

    //修改头像
    public void updateAvatarUrl(String avatarUrl) {
        AppGlobals.userSession.profile.photourl = avatarUrl;
        AppGlobals.userSession.profile.save();
        AppGlobals.runtimeConfig.httpClient.send(ActionTypes.USER_INFO_CHANGED, (Object) null);
        refreshUserInfo();
    }


    /**
     * Arguments in order: summary, phone editor, avatar chooser, nickname editor, address editor,
     * save button, back link. For example, the nickname row passes GONE, GONE, GONE, VISIBLE,
     * GONE, VISIBLE, VISIBLE.
     */
    private void setPanelVisibility(int userInfoContentVisibility, int phoneUpdateContentVisibility, int dialogAvatarContentVisibility,
                                    int dialogNicknameContentVisibility, int dialogAddressContentVisibility, int saveInfoButtonVisibility, int contentBackVisibility) {
        userInfoContent.setVisibility(userInfoContentVisibility);
        phoneContentLayout.setVisibility(phoneUpdateContentVisibility);
        dialogAvatarContent.setVisibility(dialogAvatarContentVisibility);
        dialogNicknameContent.setVisibility(dialogNicknameContentVisibility);
        dialogAddressContent.setVisibility(dialogAddressContentVisibility);
        saveInfoButton.setVisibility(saveInfoButtonVisibility);
        contentBackLayout.setVisibility(contentBackVisibility);
    }


    /**
     * Looks up every view from dialog_user_info. It must run after setContentView, since
     * findViewById searches the content set there.
     */
    private void bindViews() {
        dialogContent = (AutoRelativeLayout) findViewById(R.id.dialog_centent);
        titleText = (TextView) findViewById(R.id.mdialog_title_tv);
        dialogInput = (AutoRelativeLayout) findViewById(R.id.dialog_input);
        dialogCenterContent = (AutoRelativeLayout) findViewById(R.id.dialog_center_content);

        userInfoContent = (AutoLinearLayout) findViewById(R.id.dialog_user_info_content);
        userInfoHead = (AutoRelativeLayout) findViewById(R.id.user_info_head);
        headImage = (DisguiseImageView) findViewById(R.id.head_img);
        boyLayout = (AutoRelativeLayout) findViewById(R.id.user_info_boy);
        selectBoyImage = (ImageView) findViewById(R.id.select_boy);
        phoneNextImage = (ImageView) findViewById(R.id.img_phone_next);
        girlLayout = (AutoRelativeLayout) findViewById(R.id.user_info_girl);
        selectGirlImage = (ImageView) findViewById(R.id.select_girl);
        nicknameLayout = (AutoLinearLayout) findViewById(R.id.user_info_nickname_layout);
        nickNameText = (TextView) findViewById(R.id.tv_nick_name);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        cityText = (TextView) findViewById(R.id.tv_city);
        cityLayout = (AutoLinearLayout) findViewById(R.id.user_info_city_layout);
        birthdayLayout = (AutoLinearLayout) findViewById(R.id.user_info_birthday_layout);
        phoneLayout = (AutoLinearLayout) findViewById(R.id.user_info_phone_layout);
        addressLayout = (AutoLinearLayout) findViewById(R.id.user_info_address_layout);
        deliveryAddressText = (TextView) findViewById(R.id.tv_delivery_address);
        takePhotoText = (TextView) findViewById(R.id.tv_take_photo);
        localPhotoText = (TextView) findViewById(R.id.tv_local_photo);

        phoneContentLayout = (AutoLinearLayout) findViewById(R.id.dialog_phone_concent);
        bindMobileEdit = (EditText) findViewById(R.id.input_bind_mobile);
        nicknameEdit = (EditText) findViewById(R.id.edit_nickname);
        verifyCodeEdit = (EditText) findViewById(R.id.input_bind_verify_code);
        verifyCodeButton = (GetVerificationButton) findViewById(R.id.get_verify_code_btn);

        dialogAvatarContent = (AutoRelativeLayout) findViewById(R.id.dialog_avatar_concent);
        dialogNicknameContent = (AutoRelativeLayout) findViewById(R.id.dialog_nickname_content);

        dialogAddressContent = (AutoLinearLayout) findViewById(R.id.dialog_address_content);
        changeAddressNameLayout = (AutoLinearLayout) findViewById(R.id.change_address_name);
        addressNameEdit = (EditText) findViewById(R.id.edit_address_name);
        changeAddressPhoneLayout = (AutoLinearLayout) findViewById(R.id.change_address_phone);
        addressPhoneEdit = (EditText) findViewById(R.id.edit_phone);
        changeAddressAreaLayout = (AutoLinearLayout) findViewById(R.id.change_address_area);
        areaText = (TextView) findViewById(R.id.tv_area);
        changeAddressDetailLayout = (AutoLinearLayout) findViewById(R.id.change_address_detailed_address);
        detailAddressEdit = (EditText) findViewById(R.id.edit_detailed_address);

        saveInfoButton = (ColorFiltButton) findViewById(R.id.dialog_save_info_btn);
        closeButton = (ImageView) findViewById(R.id.dialog_top_right_cancel_btn);
        contentBackLayout = (AutoLinearLayout) findViewById(R.id.dialog_content_back);

        // The title background is set through SkinFacade so it follows the active skin.
        SkinFacade.setViewBackground((View) titleText, R.drawable.ls_dialog_words_title_bg);
    }

    //定位并更新所在城市
    public void requestLocation() {
        PermissionHelper.instance.requestPermissions(hostActivity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean bSucess) {
                if (bSucess) {
                    // Both following paths hide the global loading indicator: the failed-location
                    // branch and the setLocation response callback.
                    AppGlobals.appState.loadingIndicator.onShow();
                    LocationHelper.getInstance().requestLocation(new LocationHelper.LocationCallback() {
                        @Override
                        public void onLocationResult(SLocation inputLocation, LocationResponse locationResponse) {
                            if (inputLocation != null) {
                                final SLocation location = inputLocation;
                                Services.userService.setLocation(location, new ResponseCallback<BaseResponse>() {
                                    @Override
                                    public void onFinish(BaseResponse resp, Exception e) {
                                        AppGlobals.appState.loadingIndicator.onHide();
                                        // Success needs both no exception and a response whose
                                        // isSucess() is true. Anything else keeps the old city and
                                        // shows a retry toast.
                                        if (e == null && resp.isSucess()) {
                                            AppGlobals.userSession.profile.location = location;
                                            AppGlobals.userSession.profile.save();

                                            refreshUserInfo();
                                        } else {
                                            ToastUtils.makeToast(hostActivity, SkinFacade.getSkinString(R.string.message_tst_update_area_fail_try_later), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });

                            } else {
                                AppGlobals.appState.loadingIndicator.onHide();
                                ToastUtils.makeToast(hostActivity, SkinFacade.getSkinString(R.string.message_tst_location_fail_try_later), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Opens the birthday date picker. A non-empty birthday sets the initial date; an empty one
     * starts at the date from dateFieldsOffset(-1). Both branches use dateFieldsOffset(-1) for the
     * upper limit.
     */
    private void showBirthdayPicker(String birthday) {
        if (!TextUtils.isEmpty(birthday)) {
            // A value shorter than ten characters gets a day appended, so "2001-05" becomes
            // "2001-05-01" before parsing.
            if (birthday.length() < 10) {
                birthday = birthday + "-01";
            }
            Calendar cur = Calendar.getInstance();
            Date curDate = DateTimeUtils.dayFormatter.parseDate(birthday);
            cur.setTime(curDate);
            // The initial month comes from Calendar.MONTH, which is zero-based. The limit's month
            // is passed one lower than the value dateFieldsOffset returns.
            DatePickerDialog.showDatePicker(hostActivity, "", cur.get(Calendar.YEAR), cur.get(Calendar.MONTH), cur.get(Calendar.DAY_OF_MONTH), DateTimeUtils.dateFieldsOffset(-1)[0], DateTimeUtils.dateFieldsOffset(-1)[1] - 1, DateTimeUtils.dateFieldsOffset(-1)[2], new DatePickerListeners.OnDateSetListener() {
                @Override
                public void onDateSet(Date date, View view) {
                    String result = DateTimeUtils.dayFormatter.formatWithPattern(date, "yyyy-MM-dd");
                    // A request is sent only when the picked date differs from the stored
                    // birthday. A null stored birthday always sends.
                    if (currentUser.profile.birthday == null || !currentUser.profile.birthday.equals(result)) {
                        updateProfileValue(result);
                    }
                }
            });
        } else {
            // With no birthday to start from, the picker opens at the same date used for its upper
            // limit.
            DatePickerDialog.showDatePicker(hostActivity, "", DateTimeUtils.dateFieldsOffset(-1)[0], DateTimeUtils.dateFieldsOffset(-1)[1], DateTimeUtils.dateFieldsOffset(-1)[2], DateTimeUtils.dateFieldsOffset(-1)[0], DateTimeUtils.dateFieldsOffset(-1)[1] - 1, DateTimeUtils.dateFieldsOffset(-1)[2], new DatePickerListeners.OnDateSetListener() {
                @Override
                public void onDateSet(Date date, View view) {
                    String result = DateTimeUtils.dayFormatter.formatWithPattern(date, "yyyy-MM-dd");
                    if (currentUser.profile.birthday == null || !currentUser.profile.birthday.equals(result)) {
                        updateProfileValue(result);
                    }
                }
            });
        }
    }

}
