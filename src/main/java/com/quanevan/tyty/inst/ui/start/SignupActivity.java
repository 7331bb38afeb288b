/*
 * Shows a native sign-up form for either a school (teacher) or a student, chosen by the
 * kTeacherView extra. It needs a serialized RegistInfo extra with contact details and banner image
 * lists, and finishes at once without it. onCreate picks the banner images, binds the inputs and
 * wires the buttons. initFormViews then adapts the form to the role and, for students, fills the
 * age and region pickers. Submit runs validateInput and then either posts a teacher registration
 * directly or first asks a student how they got the app; submitApplication calls the user service
 * and shows a success dialog.
 */
package com.quanevan.tyty.inst.ui.start;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.user.eAppDownloadSource;
import com.quanevan.service.user.model.GetRegistRoleInitInfo;
import com.quanevan.service.user.model.RegistRoleResponse;
import com.quanevan.service.user.model.eApplicantSourceType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.SuccessDialog;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.AddressDataLoader;
import com.quanevan.tyty.inst.customView.pickerView.DatePickerDialog;
import com.quanevan.tyty.inst.customView.pickerView.OptionsPicker;
import com.quanevan.tyty.inst.customView.pickerView.data.TextOption;
import com.quanevan.tyty.inst.customView.pickerView.data.ValueOption;
import com.quanevan.tyty.inst.customView.pickerView.option.OptionItem;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 提交信息注册页面
 */
@Deprecated
public class SignupActivity extends BaseActivity {

    /**
     * Serializable snapshot of the init-info fields this page needs, so it can travel as the
     * kRegistInfo intent extra; the picture lists are held by reference, since only the references
     * are assigned.
     */
    private final static class RegistInfo implements Serializable {
        String schoolWXUrl;
        String studentWXUrl;
        String schoolPhone;
        String schoolWXNumber;
        String studentWXNumber;
        String schoolWXName;
        String studentWXName;
        List<String> schoolPadPictures;
        List<String> schoolPhonePictures;
        List<String> studentPadPictures;
        List<String> studentPhonePictures;


        /**
         * Copies each field one for one from the service model; a null info throws
         * NullPointerException on the first access.
         */
        RegistInfo(GetRegistRoleInitInfo info) {
            this.schoolWXUrl = info.schoolWXUrl;
            this.studentWXUrl = info.studentWXUrl;
            this.schoolPhone = info.schoolPhone;
            this.schoolWXNumber = info.schoolWXNumber;
            this.studentWXNumber = info.studentWXNumber;
            this.schoolWXName = info.schoolWXName;
            this.studentWXName = info.studentWXName;
            this.schoolPadPictures = info.schoolPadPictures;
            this.schoolPhonePictures = info.schoolPhonePictures;
            this.studentPadPictures = info.studentPadPictures;
            this.studentPhonePictures = info.studentPhonePictures;
        }

    }

    /**
     * Defaults to true, but onCreate overwrites it from kTeacherView, which falls back to false
     * when the extra is absent.
     */
    private boolean teacherView = true;
    private TextView tipView;
    private ReqireEditText nameInput, phoneInput, contactNameInput, hiddenInput;
    private TextView ageView, cityView;
    private TextView submitButton;
    private BannerLoopController bannerAdapter;
    private View phoneCallView, wechatView;
    /**
     * Read once when the activity is constructed; submitApplication uses it to choose the tyty
     * applicant source type over yxt.
     */
    private boolean useTytyBrand = AppGlobals.isStandaloneModeCode7();

    private RegistInfo registInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        teacherView = this.getIntent().getBooleanExtra("kTeacherView", false);
        // The cast requires the sender to have put a RegistInfo instance under kRegistInfo; any
        // other Serializable type throws ClassCastException here.
        registInfo = (RegistInfo) getIntent().getSerializableExtra("kRegistInfo");
        // Without this data the phone, WeChat and banner views have nothing to show, so the
        // activity closes before any view is bound.
        if (registInfo == null) {
            finish();
            return;
        }

        ViewPager bannerViewPager = (ViewPager) findView(R.id.signup_vp);


        // Four-way choice: large screens use the pad picture list and other screens the phone
        // list, each for school or student. A null or empty list falls back to a one-item list
        // holding a local drawable (pad or phone variant), so the banner always has at least one
        // page.
        if (ViewUtils.isLargeScreen(this)) {
            if (teacherView) {
                if (registInfo.schoolPadPictures != null && registInfo.schoolPadPictures.size() > 0) {
                    bannerAdapter = new BannerLoopController<>(bannerViewPager, registInfo.schoolPadPictures);
                } else {
                    List<Object> localBanners = new ArrayList<>();
                    localBanners.add(R.drawable.banner_three_pad);
                    bannerAdapter = new BannerLoopController<>(bannerViewPager, localBanners);
                }
            } else {
                if (registInfo.studentPadPictures != null && registInfo.studentPadPictures.size() > 0) {
                    bannerAdapter = new BannerLoopController<>(bannerViewPager, registInfo.studentPadPictures);
                } else {
                    List<Object> localBanners = new ArrayList<>();
                    localBanners.add(R.drawable.banner_three_pad);
                    bannerAdapter = new BannerLoopController<>(bannerViewPager, localBanners);
                }
            }
        } else {
            if (teacherView) {
                if (registInfo.schoolPhonePictures != null && registInfo.schoolPhonePictures.size() > 0) {
                    bannerAdapter = new BannerLoopController<>(bannerViewPager, registInfo.schoolPhonePictures);
                } else {
                    List<Object> localBanners = new ArrayList<>();
                    localBanners.add(R.drawable.banner_three);
                    bannerAdapter = new BannerLoopController<>(bannerViewPager, localBanners);
                }
            } else {
                if (registInfo.studentPhonePictures != null && registInfo.studentPhonePictures.size() > 0) {
                    bannerAdapter = new BannerLoopController<>(bannerViewPager, registInfo.studentPhonePictures);
                } else {
                    List<Object> localBanners = new ArrayList<>();
                    localBanners.add(R.drawable.banner_three);
                    bannerAdapter = new BannerLoopController<>(bannerViewPager, localBanners);
                }
            }
        }

        submitButton = (TextView) findView(R.id.signup_submit_btn);
        phoneCallView = findView(R.id.sigup_phone_imgv);
        wechatView = findView(R.id.sigup_wechat_imgv);
        tipView = (TextView) findView(R.id.made_by_self_bg_school);
        // The tip text differs by role: an enrollment prompt for schools, a match-your-school
        // prompt for students.
        setTextById(tipView, teacherView ? R.string.description_apply_app_for_teaching_enrollment : R.string.description_please_input_correct_info_to_match_your_school);

        nameInput = (ReqireEditText) findView(R.id.signup_et1);
        phoneInput = (ReqireEditText) findView(R.id.signup_et2);
        contactNameInput = (ReqireEditText) findView(R.id.signup_et3);
        hiddenInput = (ReqireEditText) findView(R.id.signup_et4);
        ageView = (TextView) findView(R.id.signup_desc_tv);
        cityView = (TextView) findView(R.id.signup_desc_supplement);
        nameInput.setHintColor(R.color.text_content_placeholder_color);
        phoneInput.setHintColor(R.color.text_content_placeholder_color);
        contactNameInput.setHintColor(R.color.text_content_placeholder_color);
        hiddenInput.setHintColor(R.color.text_content_placeholder_color);
        // The plain TextViews take a resolved skin color here, while ReqireEditText.setHintColor
        // above receives the resource id directly.
        cityView.setHintTextColor(SkinFacade.getSkinColorId(R.color.text_content_placeholder_color));
        ageView.setHintTextColor(SkinFacade.getSkinColorId(R.color.text_content_placeholder_color));
        initFormViews();

        // Students get only the WeChat entry; the phone call icon stays visible for school sign-up
        // alone.
        if (!teacherView) {
            phoneCallView.setVisibility(View.GONE);
        }
        ((TextView) findView(R.id.sigup_show_tv)).setText(SkinFacade.getSkinString(R.string.description_lxwm) + ":");

        phoneCallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reachable only in teacher view, because the icon is hidden otherwise, so it
                // always dials the school number.
                callPhone(registInfo.schoolPhone);
            }
        });

        wechatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWeChatQrCode();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs first. A teacher submission goes straight to the server, while a
                // student submission waits until a download source is picked in the dialog.
                if (validateInput()) {
                    if (teacherView) {
                        submitTeacherRegistration();
                    } else {
                        showDownloadSourceDialog();
                    }
                }
            }
        });

        findView(R.id.signup_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Opens the dialer prefilled with the number rather than placing the call; the new-task flag
     * lets the dialer start in its own task.
     */
    private void callPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + phoneNum));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Passes the school or the student WeChat URL, name and number to the QR code screen, matching
     * the current role.
     */
    private void openWeChatQrCode() {
        if (teacherView)
            WeChatQRCodeViewActivity.openQrCodeView(this, registInfo.schoolWXUrl, registInfo.schoolWXName, registInfo.schoolWXNumber);
        else
            WeChatQRCodeViewActivity.openQrCodeView(this, registInfo.studentWXUrl, registInfo.studentWXName, registInfo.studentWXNumber);
    }

    /**
     * Configures the shared layout per role. The fourth input is hidden for both roles. Teachers
     * see school name, phone and contact name, with a 30dp tip margin. Students see name and phone
     * plus the age and region rows, with 15dp. The tip's layout params are edited in place and set
     * again at the end so the new top margin takes effect.
     */
    private void initFormViews() {
        hiddenInput.setVisibility(View.GONE);
        AutoLinearLayout.LayoutParams tipParams = (AutoLinearLayout.LayoutParams) tipView.getLayoutParams();
        if (teacherView) {
            setTextById(submitButton, R.string.button_custom_made);
            nameInput.setHint(R.string.description_schoolname, true);
            phoneInput.setHint(R.string.description_phone_number, true);
            contactNameInput.setHint(R.string.description_x_ming, false);
            tipParams.topMargin = ViewUtils.dpToPx(30);
        } else {
            setTextById(submitButton, R.string.button_click_to_apply);
            nameInput.setHint(R.string.description_please_input_student_name, false);
            phoneInput.setHint(R.string.description_please_input_your_phone_number, true);
            contactNameInput.setVisibility(View.GONE);
            final AutoRelativeLayout ageRl = (AutoRelativeLayout) findView(R.id.signup_et3_container);
            final AutoRelativeLayout schoolRl = (AutoRelativeLayout) findView(R.id.signup_et4_container);
            ageRl.setVisibility(View.VISIBLE);
            schoolRl.setVisibility(View.VISIBLE);
            ageView.setHint(SkinFacade.getSkinString(R.string.description_please_choose_student_age));
            cityView.setHint(SkinFacade.getSkinString(R.string.description_please_choose_city));
            // Both picker data sources are filled here, in the student branch only; region data
            // arrives through AddressDataLoader's callback.
            loadAgeOptions();
            loadRegionData();
            ageRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new dialog is built on each tap. The initial selection is
                    // ageOptions.size() / 2, which is 15 / 2 = 7, the eighth age entry. Only one
                    // column is used, so the second and third option lists are null.
                    DatePickerDialog<Integer> ageDialog = new DatePickerDialog<>(getSelf());
                    ageDialog.setOnOptionsSelectListener(new OptionsPicker.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(OptionItem options1, OptionItem option2, OptionItem options3, View selectedView) {
                            applyOptions((ValueOption<Integer>) options1, (ValueOption<Integer>) option2, (ValueOption<Integer>) options3, selectedView);
                        }

                        public void applyOptions(ValueOption<Integer> ageOption, ValueOption<Integer> secondOption, ValueOption<Integer> thirdOption, View selectedView) {
                            // Stores the chosen option's value in studentAge, which
                            // submitApplication sends; if the row is never used it stays 0.
                            ageView.setText(ageOption.getText());
                            studentAge = ageOption.getValue();
                        }
                    }).showOptions(ageOptions, null, null,
                            ageOptions.size() / 2,
                            SkinFacade.getSkinString(R.string.description_please_choose_student_age));
                }
            });
            schoolRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cascade picker over the three lists, each nested one level deeper: province,
                    // then city, then district.
                    DatePickerDialog<String> cityDialog = new DatePickerDialog<>(getSelf());
                    cityDialog.setOnOptionsSelectListener(new OptionsPicker.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(OptionItem options1, OptionItem option2, OptionItem options3, View selectedView) {
                            applyOptions((TextOption<String>) options1, (TextOption<String>) option2, (TextOption<String>) options3, selectedView);
                        }

                        public void applyOptions(TextOption<String> provinceOption, TextOption<String> cityOption, TextOption<String> districtOption, View selectedView) {
                            // Keeps the three names separately for the request and displays them
                            // joined with hyphens; for example, province A, city B and district C
                            // show as A-B-C.
                            province = provinceOption.getName();
                            city = cityOption.getName();
                            district = districtOption.getName();
                            cityView.setText(province + "-" + city + "-" + district);
                        }
                    }).showCascadeOptions(provinces, cities, districts, SkinFacade.getSkinString(R.string.description_please_choose_city));
                }
            });
            tipParams.topMargin = ViewUtils.dpToPx(15);
        }
        tipView.setLayoutParams(tipParams);
    }

    int studentAge;
    List<ValueOption<Integer>> ageOptions = new ArrayList<>();
    /**
     * Builds 15 entries for i = 0 to 14, each labeled with i + 1, so labels run from 1 to 15. The
     * last entry (i = 14) uses the "above" format string instead of the plain one. It is called
     * only from initFormViews' student branch, and each call appends 15 more entries.
     */
    private void loadAgeOptions() {
        for (int i = 0; i < 15; i++) {
            ageOptions.add(new ValueOption<>(i, i + 1,
                    String.format(i >= 14 ? SkinFacade.getSkinString(R.string.description_age_above_enq_s) : SkinFacade.getSkinString(R.string.description_sui_enq_s), i + 1)));
        }
    }

    /**
     * These stay null until the region picker returns a selection, and are sent as they are with a
     * student registration.
     */
    String province, city, district;
    private List<TextOption<String>> provinces = new ArrayList<>();
    private List<List<TextOption<String>>> cities = new ArrayList<>();
    private List<List<List<TextOption<String>>>> districts = new ArrayList<>();
    /**
     * Replaces the three initially empty lists with the loader's results when its callback fires;
     * until then the region picker is given the empty lists.
     */
    private void loadRegionData() {
        new AddressDataLoader().loadAddressData(getApplicationContext(), new AddressDataLoader.PcaDataCallback() {
            @Override
            public void getPCAData(List<TextOption<String>> provinceList, List<List<TextOption<String>>> cityList, List<List<List<TextOption<String>>>> districtList) {
                provinces = provinceList;
                cities = cityList;
                districts = districtList;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity, meaning those not consumed by a child view, drop focus
        // from all four inputs, including the hidden ones.
        nameInput.clearFocus();
        phoneInput.clearFocus();
        contactNameInput.clearFocus();
        hiddenInput.clearFocus();
        return super.onTouchEvent(event);
    }

    /**
     * Teachers need a non-empty school name and a valid phone; for students only the phone is
     * checked. Each check shows one toast and stops at the first failure.
     */
    private boolean validateInput() {
        if (teacherView) {
            // The empty checks read the inner editText, while the format check goes through
            // ReqireEditText.getText().
            if (TextUtils.isEmpty(nameInput.editText.getText())) {
                showLongToast(SkinFacade.getSkinString(R.string.message_school_name_can_not_be_null));
                return false;
            } else if (TextUtils.isEmpty(phoneInput.editText.getText())) {
                showLongToast(SkinFacade.getSkinString(R.string.message_mobile_number_can_not_be_null));
                return false;
            } else if (!isValidPhone(phoneInput.getText())) {
                showLongToast(SkinFacade.getSkinString(R.string.message_confirm_the_mobile_number_is_right));
                return false;
            }
            return true;
        } else {
            if (TextUtils.isEmpty(phoneInput.editText.getText())) {
                showLongToast(SkinFacade.getSkinString(R.string.message_mobile_number_can_not_be_null));
                return false;
            } else if (!isValidPhone(phoneInput.getText())) {
                showLongToast(SkinFacade.getSkinString(R.string.message_confirm_the_mobile_number_is_right));
                return false;
            }
            return true;
        }
    }

    /**
     * Asks a student how they obtained the app: radio index 0 maps to teacher_invite and 1 to
     * other. Starting with no selection (-1) forces an explicit choice.
     */
    private void showDownloadSourceDialog() {
        final CommonDialog2 dialog = new CommonDialog2(getSelf());
        dialog.setTitleText(SkinFacade.getSkinString(R.string.message_select_the_way_of_download_app));
        dialog.setRadioItems(SkinFacade.getSkinString(R.string.button_by_teacher_inviting), SkinFacade.getSkinString(R.string.button_by_other_way));
        dialog.setSelectedIndex(-1);
        dialog.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View button) {
                dialog.dismiss();
            }
        });
        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View button) {
                // Any other value, including -1, returns without dismissing, so the dialog stays
                // open.
                switch (dialog.getRadioValue()) {
                    case 0:
                        submitApplication(eAppDownloadSource.teacher_invite);
                        break;
                    case 1:
                        submitApplication(eAppDownloadSource.other);
                        break;
                    default:
                        return;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        // Blocks the confirm button until a download source is chosen
        dialog.setButtonListener(1, new CommonDialog2.ClickInterceptor() {
            @Override
            public boolean shouldIntercept() {
                if (dialog.getRadioValue() == -1) {
                    showLongToast(SkinFacade.getSkinString(R.string.tst_reminder_text_when_select_no_way));
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Teachers have no download source, so null is passed; the teacher branch of submitApplication
     * never reads it.
     */
    private void submitTeacherRegistration() {
        submitApplication(null);
    }

    private void submitApplication(eAppDownloadSource source) {
        // Both roles send the same brand-based applicant source type.
        eApplicantSourceType sourceType = useTytyBrand ? eApplicantSourceType.tyty : eApplicantSourceType.yxt;
        if (teacherView) {
            String schoolName = nameInput.getText();
            String userMobile = phoneInput.getText();
            String teacherName = contactNameInput.getText();

            // Asynchronous request; the success dialog appears only when ErrorToaster.handleResult
            // returns true for the response, the error and the fallback message string.
            Services.userAuthService.registerTeacher(schoolName, teacherName, userMobile, sourceType, new ResponseCallback<RegistRoleResponse>() {
                @Override
                public void onFinish(RegistRoleResponse registRoleResponse, Exception error) {
                    if (ErrorToaster.handleResult(SignupActivity.this.getSelf(), registRoleResponse, error, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                        showSubmitSuccess();
                    }
                }
            });

        } else {
            String userName = nameInput.getText();
            String userMobile = phoneInput.getText();
            // studentAge, province, city and district come from the pickers, and source is the
            // value chosen in showDownloadSourceDialog.
            Services.userAuthService.registerStudent(userName, userMobile, studentAge, province, city, district, sourceType, source, new ResponseCallback<RegistRoleResponse>() {
                @Override
                public void onFinish(RegistRoleResponse registRoleResponse, Exception error) {
                    if (ErrorToaster.handleResult(getSelf(), registRoleResponse, error, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                        showSubmitSuccess();
                    }
                }
            });
        }
    }

    /**
     * Accepts exactly 11 characters whose first is '1' and does not look at the rest. For example,
     * 13812345678 passes, while 1381234567 (10 characters) and 23812345678 fail.
     */
    private boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        } else if (phone.length() == 11 && "1".equals(String.valueOf(phone.charAt(0)))) {
            return true;
        }
        return false;
    }

    private void showSubmitSuccess() {
        // The message text depends on the role, and the close listener does nothing.
        SuccessDialog.show7(SignupActivity.this, 0, SkinFacade.getSkinString(teacherView ? R.string.description_submit_success_please_wait_reply : R.string.description_submit_success_please_wait_reply_stu), "", new SuccessDialog.OnCloseListener() {
            @Override
            public void onClose() {

            }
        });
    }

    @Override
    protected void clearResources() {
        // bannerAdapter is null when onCreate finished early for a missing RegistInfo, hence the
        // guard; it is released before the base class cleanup.
        if (bannerAdapter != null) {
            bannerAdapter.release();
        }
        super.clearResources();
    }
}
