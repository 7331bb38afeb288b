/*
 * Collects the details of a new intention student and submits them to the user account service.
 * onCreate loads address data and fetches any introducer, enrollment source or tracer list not yet
 * cached in AppGlobals.runtimeConfig. It then builds the header, binds views and attaches
 * listeners, in that order. Each picker writes both a display label and a backing id or name into
 * activity fields, and the submit handler validates the text inputs and copies those fields into
 * an AddIntentionStudents request. A picker whose shared list is still missing starts a fetch and
 * returns without opening, so the user must tap again once the list has arrived.
 */
package com.quanevan.tyty.inst.ui.intention;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.aliyun.vod.common.utils.ToastUtil;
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
import com.quanevan.service.social.model.EnrollSourceResponse;
import com.quanevan.service.social.model.IntendTracerResponse;
import com.quanevan.service.social.model.IntroducerResponse;
import com.quanevan.service.social.model.SEnrollSource;
import com.quanevan.service.social.model.SIntendTracers;
import com.quanevan.service.social.model.SIntroducers;
import com.quanevan.service.user.model.AddIntentionStudents;
import com.quanevan.service.user.model.eIntentionLevel;
import com.quanevan.service.user.model.eTraceState;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.AddressDataLoader;
import com.quanevan.tyty.inst.customView.GenderSelectDialog;
import com.quanevan.tyty.inst.customView.pickerView.DatePickerDialog;
import com.quanevan.tyty.inst.customView.pickerView.OptionsPickerListeners;
import com.quanevan.tyty.inst.customView.pickerView.model.PickerItem;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import com.quanevan.tyty.inst.ui.user.dialog.SingleTypeDialog;
import com.quanevan.tyty.inst.ui.user.dialog.UserListDialog;
import com.quanevan.tyty.inst.ui.user.info.panel.RemarkDialog;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class AddIntentionStudentsActivity extends ViewBaseActivity {

    private ColorFiltButton submitButton;
    private AutoRelativeLayout headLayout;
    private AutoLinearLayout introducerLayout;
    private RoundImageView headImage;
    private EditText nameInput;
    private ColorFilterTextView traceStateView;
    private EditText phoneInput;
    private ColorFilterTextView intentionLevelView;
    private EditText ageInput;
    private ColorFilterTextView tracerView;
    private ColorFilterTextView genderView;
    private ColorFilterTextView sourceView;
    private ColorFilterTextView cityView;
    private ColorFilterTextView remarkView;
    private ColorFilterTextView introducerView;
    private ImageView tracerArrow;


    /**
     * Selection state written by the pickers and the avatar upload and read by the submit handler;
     * a choice the user never makes is sent as its default, "" or 0.
     */
    private String avatarUrl = "";
    private String gender = "";
    /**
     * Replaced by the picked tracer's parsed key, which can be -1 for the placeholder entry that
     * addDefaultTracer inserts; institution users submit their profile id instead.
     */
    private int tracerId = 0;
    private int traceType = 0;
    private String traceStateName = "";
    private int intentionLevel = 0;
    private String intentionLevelName = "";
    private String remark = "";
    /**
     * Set from the chosen source's key; id 1003 is the only value that keeps introducerId, and any
     * other source resets introducerId to 0.
     */
    private int enrollSourceId = 0;
    private String sourceName = "";
    private int introducerId = 0;
    private String introducerName = "";
    private String province = "";
    private String city = "";
    private String district = "";


    /**
     * These lists are replaced wholesale by loadCityData's callback and remain the empty lists
     * created here until that callback runs.
     */
    private List<PickerItem<String>> provinceList = new ArrayList<>();
    private List<List<PickerItem<String>>> cityList = new ArrayList<>();
    private List<List<List<PickerItem<String>>>> districtList = new ArrayList<>();

    /**
     * Static, so the skin string is resolved once when the class initialises, not per screen.
     */
    private static final String unassignedTracerName = SkinFacade.getSkinString(R.string.description_dfp);

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, AddIntentionStudentsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // showContainer inflates the layout before bindViews looks up views in it.
        super.onCreate(savedInstanceState);
        showContainer(R.layout.activity_add_intention_sutdents);
        // Keeps the soft keyboard closed when the screen opens, even though the name field can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        loadCityData();
        loadSelectionData();
        // setupHeader must run before setListeners, because submitButton is created here and gets
        // its click listener there.
        setupHeader();
        bindViews();
        setListeners();
    }

    /**
     * Fetches only the shared lists that are still null; the fetches are asynchronous, so the
     * pickers check the cache again when tapped.
     */
    private void loadSelectionData() {
        if (AppGlobals.runtimeConfig.introducers == null) {
            loadIntroducers();
        }
        if (AppGlobals.runtimeConfig.enrollSource == null) {
            loadEnrollSources();
        }
        if (AppGlobals.runtimeConfig.intendTracers == null) {
            loadTracers();
        }
    }

    private void setupHeader() {
        TitleHeader header = new TitleHeader(SkinFacade.getSkinString(R.string.button_tjxy));
        setHeader(header);
        // The header text button is kept in submitButton so setListeners can attach the submit
        // handler to it.
        submitButton = header.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_q_ding), R.dimen.spinner_2_length_w);
    }

    private void bindViews() {
        headLayout = (AutoRelativeLayout) findViewById(R.id.rlHead);
        introducerLayout = (AutoLinearLayout) findViewById(R.id.llIntroducer);
        headImage = (RoundImageView) findViewById(R.id.rivHead);
        nameInput = (EditText) findViewById(R.id.etStudentAccount);
        traceStateView = (ColorFilterTextView) findViewById(R.id.tvSelectFollowStatus);
        phoneInput = (EditText) findViewById(R.id.etPhoneNum);
        intentionLevelView = (ColorFilterTextView) findViewById(R.id.tvSelectIntentionStatus);
        ageInput = (EditText) findViewById(R.id.etAge);
        tracerView = (ColorFilterTextView) findViewById(R.id.tvSelectFollowPerson);
        genderView = (ColorFilterTextView) findViewById(R.id.tvSelectGender);
        sourceView = (ColorFilterTextView) findViewById(R.id.tvSelectFrom);
        cityView = (ColorFilterTextView) findViewById(R.id.tvSelectCity);
        remarkView = (ColorFilterTextView) findViewById(R.id.tvAddRemark);
        introducerView = (ColorFilterTextView) findViewById(R.id.tvIntroducer);

        tracerArrow = (ImageView)this.findViewById(R.id.ivGjrNext);
        // Institution users are fixed as their own tracer: the arrow is hidden, their username is
        // shown and the row stops taking clicks; the submit handler then sends their profile
        // userId.
        if(AppGlobals.userSession.isInstitutionUser()){
            tracerArrow.setVisibility(View.GONE);
            tracerView.setText(AppGlobals.userSession.profile.username);
            tracerView.setClickable(false);
        }
    }

    private void setListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 调用服务提交
                AddIntentionStudents student = new AddIntentionStudents();
                student.setAvatar(avatarUrl);
                String name = nameInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast(getSelf(), SkinFacade.getSkinString(R.string.textinput_qsrxyxm));
                    return;
                }
                student.setStudentName(name);
                String phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(getSelf(), SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.message_tst_input_correct_phone_num));
                    return;
                }
                if (!AppHelper.isValidPhoneNumber(phone)) {
                    ToastUtils.makeToast(getSelf(), SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.message_tst_input_correct_phone_num), Toast.LENGTH_SHORT).show();
                    return;
                }
                student.setPhone(phone);

                // An empty age field is overwritten with "1", so the user sees the value that
                // passes the range check and is submitted.
                if (TextUtils.isEmpty(ageInput.getText().toString().trim())) {
                    ageInput.setText("1");
                }
                int age = Integer.parseInt(ageInput.getText().toString().trim());
                // The accepted range is 1 to 100 inclusive; for example 0 and 101 are both
                // rejected with a toast.
                if (age > 100 || age < 1) {
                    ToastUtil.showToast(getSelf(), SkinFacade.getSkinString(R.string.age_between_1_100));
                    return;
                }

                student.setAge(Integer.parseInt(ageInput.getText().toString().trim()));
                // Gender maps to 0 when none was chosen, 1 when the chosen text equals the
                // R.string.button_nan skin string, and 2 for any other chosen text.
                student.setGender(TextUtils.isEmpty(gender) ? 0 : (TextUtils.equals(gender, SkinFacade.getSkinString(R.string.button_nan)) ? 1 : 2));
                student.setProvince(province);
                student.setCity(city);
                student.setRemark(remark);
                student.setTraceType(traceType);
                student.setIntentionLevel(intentionLevel);
                if (AppGlobals.userSession.isInstitutionUser()){
                    // The profile stores userId as a string, so it is parsed to an int here.
                    student.setTracerId(Integer.parseInt(AppGlobals.userSession.profile.userId));
                }else {
                    student.setTracerId(tracerId);
                }

                student.setEnrollmentSourceId(enrollSourceId);
                student.setIntroducerId(introducerId);
                Services.userAccountService.addIntentionStudents(student, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFinish(BaseResponse response, Exception error) {
                        // The screen closes and code 94 is sent through the shared http client
                        // only when a response exists and ErrorToaster.handleResult reports
                        // success.
                        if (response != null && ErrorToaster.handleResult(getSelf(), response, error, SkinFacade.getSkinString(R.string.message_tst_add_student), true)) {
                            finish();
                            AppGlobals.runtimeConfig.httpClient.send(94, true);
                        }
                    }
                });

            }
        });
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAvatarChooser();
            }
        });
        genderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the current gender text, and its callback stores the new
                // choice both as the field and as the label.
                new GenderSelectDialog(getSelf(), gender, new GenderSelectDialog.GenderSelectCallback() {
                    @Override
                    public void selectGenderCallback(String genderString) {
                        gender = genderString;
                        genderView.setText(gender);
                    }
                }).show();
            }
        });
        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCityPicker();
            }
        });

        traceStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTraceStatePicker();
            }
        });

        intentionLevelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntentionLevelPicker();
            }
        });

        tracerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the institution-user check from bindViews, so the tracer picker opens
                // only for other users.
                if (!AppGlobals.userSession.isInstitutionUser()){
                    showTracerPicker();
                }
            }
        });

        sourceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSourcePicker();
            }
        });

        remarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemarkDialog();
            }
        });


        introducerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntroducerPicker();
            }
        });
    }

    /**
     * If introducers are not cached yet, this starts the fetch and returns without a dialog;
     * otherwise each cached introducer becomes a UserItem keyed by its id.
     */
    private void showIntroducerPicker() {
        SIntroducers introducers = AppGlobals.runtimeConfig.introducers;
        if (introducers == null) {
            loadIntroducers();
            return;
        }
        List<UserListDialog.UserItem> introducerItems = new ArrayList<>();
        for (SIntroducers.SIntroducer introducer : introducers.list) {
            UserListDialog.UserItem userItem = new UserListDialog.UserItem(introducer.introducerId, introducer.introducerName);
            introducerItems.add(userItem);
        }
        UserListDialog userListDialog = new UserListDialog(getSelf(), SkinFacade.getSkinString(R.string.description_xzjsr), true, new UserListDialog.SelectListener() {
            @Override
            public void onSelected(UserListDialog dialog, UserListDialog.UserItem item) {
                // A null item leaves the previous introducer choice unchanged; the key must parse
                // as an int, because it becomes introducerId.
                if (item != null) {
                    introducerName = item.name;
                    introducerId = Integer.parseInt(item.key);
                    introducerView.setText(introducerName);
                }
            }
        });
        userListDialog.setUsers(introducerItems);
        userListDialog.show();
        userListDialog.setHint(SkinFacade.getSkinString(R.string.description_qsrjsrxm));
    }

    /**
     * Builds the source list from the cached response's data, leaving out entries whose id is
     * "1008" or "-1"; with nothing cached, it only starts the fetch.
     */
    private void showSourcePicker() {
        EnrollSourceResponse enrollSourceResponse = AppGlobals.runtimeConfig.enrollSource;
        if (enrollSourceResponse == null) {
            loadEnrollSources();
            return;
        }
        List<UserListDialog.UserItem> sourceItems = new ArrayList<>();
        for (SEnrollSource source : enrollSourceResponse.data) {
            if (TextUtils.equals("1008",source.id)||TextUtils.equals("-1",source.id))
                continue;
            UserListDialog.UserItem userItem = new UserListDialog.UserItem(source.id, source.title);
            sourceItems.add(userItem);
        }
        UserListDialog userListDialog = new UserListDialog(getSelf(), SkinFacade.getSkinString(R.string.button_xzzsly), false, new UserListDialog.SelectListener() {
            @Override
            public void onSelected(UserListDialog dialog, UserListDialog.UserItem item) {
                sourceName = item.name;
                enrollSourceId = Integer.parseInt(item.key);
                sourceView.setText(sourceName);
                // Choosing source 1003 shows the introducer row and opens the introducer picker at
                // once. Any other source hides the row and clears the introducer, so a choice made
                // under 1003 is not sent with another source. For example, pick 1003 and
                // introducer 57, then switch to 1002, and introducerId returns to 0.
                boolean hasIntroducer = TextUtils.equals("1003", String.valueOf(enrollSourceId));
                introducerLayout.setVisibility(

                        hasIntroducer ? View.VISIBLE : View.INVISIBLE);
                if (hasIntroducer) {
                    introducerLayout.setVisibility(View.VISIBLE);
                    showIntroducerPicker();
                } else {
                    introducerLayout.setVisibility(View.INVISIBLE);
                    introducerId = 0;
                    introducerName = "";
                    introducerView.setText(introducerName);
                }
            }
        });
        userListDialog.setUsers(sourceItems);
        userListDialog.show();
    }

    /**
     * Lets the user pick an intention level; the chosen item's key is parsed to an int, so the
     * eIntentionLevel values used as keys must be numeric text.
     */
    private void showIntentionLevelPicker() {
        SingleTypeDialog dialog = new SingleTypeDialog(getSelf(), SkinFacade.getSkinString(R.string.description_yxjb), 2, new SingleTypeDialog.SingleTypeListener() {
            @Override
            public void onSelected(SingleTypeDialog dialog, SingleTypeDialog.SingleTypeItem item) {
                intentionLevelName = item.name;
                intentionLevel = Integer.parseInt(item.key);
                intentionLevelView.setText(intentionLevelName);
            }
        });
        dialog.setItems(buildIntentionLevels());
        // Passes the current level so the dialog can mark the previous choice; before any choice
        // this is key "0" with an empty name.
        dialog.setSelectedItem(new SingleTypeDialog.SingleTypeItem(String.valueOf(intentionLevel), intentionLevelName));
        dialog.show();
    }

    /**
     * Lists the levels in a fixed order: HIGH, MEDIUM, LOW, UNKNOWN.
     */
    private List<SingleTypeDialog.SingleTypeItem> buildIntentionLevels() {
        List<SingleTypeDialog.SingleTypeItem> itemList = new ArrayList<>();
        itemList.add(new SingleTypeDialog.SingleTypeItem(eIntentionLevel.HIGH.mLevel, eIntentionLevel.HIGH.mName));
        itemList.add(new SingleTypeDialog.SingleTypeItem(eIntentionLevel.MEDIUM.mLevel, eIntentionLevel.MEDIUM.mName));
        itemList.add(new SingleTypeDialog.SingleTypeItem(eIntentionLevel.LOW.mLevel, eIntentionLevel.LOW.mName));
        itemList.add(new SingleTypeDialog.SingleTypeItem(eIntentionLevel.UNKNOWN.mLevel, eIntentionLevel.UNKNOWN.mName));
        return itemList;
    }

    /**
     * Works like the intention level picker but writes traceType and traceStateName; the
     * eTraceState values used as keys must parse as ints.
     */
    private void showTraceStatePicker() {
        SingleTypeDialog dialog = new SingleTypeDialog(getSelf(), SkinFacade.getSkinString(R.string.button_szgjzt), 3, new SingleTypeDialog.SingleTypeListener() {
            @Override
            public void onSelected(SingleTypeDialog dialog, SingleTypeDialog.SingleTypeItem item) {
                traceStateName = item.name;
                traceType = Integer.parseInt(item.key);
                traceStateView.setText(traceStateName);
            }
        });
        dialog.setItems(buildTraceStates());
        dialog.setSelectedItem(new SingleTypeDialog.SingleTypeItem(String.valueOf(traceType), traceStateName));
        dialog.show();
    }

    /**
     * Lists the trace states in a fixed order: TO_TRACE, TRACING, INVALID, APPOINTED, EXPERIENCED.
     */
    private List<SingleTypeDialog.SingleTypeItem> buildTraceStates() {
        List<SingleTypeDialog.SingleTypeItem> itemList = new ArrayList<>();
        itemList.add(new SingleTypeDialog.SingleTypeItem(eTraceState.TO_TRACE.mState, eTraceState.TO_TRACE.mName));
        itemList.add(new SingleTypeDialog.SingleTypeItem(eTraceState.TRACING.mState, eTraceState.TRACING.mName));
        itemList.add(new SingleTypeDialog.SingleTypeItem(eTraceState.INVALID.mState, eTraceState.INVALID.mName));
        itemList.add(new SingleTypeDialog.SingleTypeItem(eTraceState.APPOINTED.mState, eTraceState.APPOINTED.mName));
        itemList.add(new SingleTypeDialog.SingleTypeItem(eTraceState.EXPERIENCED.mState, eTraceState.EXPERIENCED.mName));
        return itemList;
    }

    /**
     * Opens pre-filled with the current remark; confirming overwrites both the stored remark and
     * its label with the returned text.
     */
    public void showRemarkDialog() {
        RemarkDialog remarkDialog = new RemarkDialog(getSelf());
        remarkDialog.setHint(SkinFacade.getSkinString(R.string.description_qsrxybzxx));
        remarkDialog.setInitialText(remark);
        remarkDialog.setListener(new RemarkDialog.OnConfirmListener() {
            @Override
            public void onClick(View v, String text) {
                remark = text;
                remarkView.setText(text);
            }
        });
        remarkDialog.show();
    }


    /**
     * Reads the cached tracer list, which includes the "-1" placeholder that loadTracers prepends;
     * if nothing is cached, it only starts the fetch.
     */
    private void showTracerPicker() {
        SIntendTracers tracerResponse = AppGlobals.runtimeConfig.intendTracers;
        if (tracerResponse == null) {
            loadTracers();
            return;
        }
        List<UserListDialog.UserItem> selectTracerList = new ArrayList<>();
        for (SIntendTracers.SIntendTracer tracer : tracerResponse.list) {
            UserListDialog.UserItem userItem = new UserListDialog.UserItem(tracer.traceId, tracer.traceName);
            selectTracerList.add(userItem);
        }
        UserListDialog userListDialog = new UserListDialog(getSelf(), SkinFacade.getSkinString(R.string.title_xzgjr), true, new UserListDialog.SelectListener() {
            @Override
            public void onSelected(UserListDialog dialog, UserListDialog.UserItem item) {
                // This callback dismisses the dialog itself before storing the choice; the key
                // must parse as an int.
                dialog.dismiss();
                tracerView.setText(item.name);
                tracerId = Integer.parseInt(item.key);
            }
        });
        userListDialog.setUsers(selectTracerList);
        userListDialog.show();
    }

    /**
     * Opens a three-level picker over the loaded address lists; the selection is stored as
     * strings, and the label joins the parts with dashes, so province A, city B and district C
     * display as "A-B-C".
     */
    private void showCityPicker() {
        new DatePickerDialog<String>(getSelf()).
                setOnOptionsSelectListener(new OptionsPickerListeners.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(PickerItem option1, PickerItem option2, PickerItem option3, View v) {
                        province = (String) option1.getValue();
                        city = (String) option2.getValue();
                        district = (String) option3.getValue();
                        cityView.setText(province + "-" + city + "-" + district);
                    }
                }).show(provinceList, cityList, districtList, SkinFacade.getSkinString(R.string.description_please_choose_city));

    }

    /**
     * Offers two sources for the avatar: the camera, used only after the CAMERA permission is
     * granted, or a local picture. Both crop to a 1:1 ratio at ImageUtils.getTargetSize(1, 1) and
     * pass the resulting path to uploadAvatar.
     */
    private void showAvatarChooser() {
        CommonDialog2 alert = new CommonDialog2(getSelf());
        alert.setTitleText(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.title_xztp));
        alert.addButtonWithBg(SkinFacade.getSkinString(R.string.button_p_zhao), R.color.ls_color_theme, new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View button) {
                PermissionHelper.instance.requestPermissions(getSelf(), new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean permissionAllGranted) {
                        // If the permission is refused, nothing happens: no photo is taken and no
                        // message is shown.
                        if (!permissionAllGranted) {
                            return;
                        }
                        ImageUtils.takePhoto(1, 1, ImageUtils.getTargetSize(1, 1), getSelf(), new FinishListener<String>() {
                            @Override
                            public void onFinish(String outputPath) {
                                uploadAvatar(outputPath);
                            }
                        });
                    }
                });

            }
        });
        alert.addButtonWithBg(SkinFacade.getSkinString(R.string.button_bdtp), R.color.ls_color_theme, new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View button) {
                ImageUtils.pickPhoto(1, 1, ImageUtils.getTargetSize(1, 1), getSelf(), new FinishListener<String>() {
                    @Override
                    public void onFinish(String outputPath) {
                        uploadAvatar(outputPath);
                    }
                });

            }
        });

        alert.show();
        alert.showTopCancel();
        // Gives the buttons equal left and right padding of 55 units, scaled for the current
        // screen.
        alert.setButtonsPadding(AppGlobals.runtimeConfig.screenLayout.scaleX(55), 0, AppGlobals.runtimeConfig.screenLayout.scaleX(55), 0);
    }

    /**
     * Caches the tracer list only when the response, its data and its list are all non-null;
     * otherwise it shows a toast and leaves the cache null, so the next tap on the tracer row
     * fetches again.
     */
    private void loadTracers() {
        Services.userAccountService.getIntendTracers(new ResponseCallback<IntendTracerResponse>() {
            @Override
            public void onFinish(IntendTracerResponse response, Exception error) {
                if (response == null || response.data == null || response.data.list == null) {
                    ToastUtil.showToast(getSelf(), SkinFacade.getSkinString(R.string.message_tst_get) + SkinFacade.getSkinString(R.string.description_gjr) + SkinFacade.getSkinString(R.string.message_tst_fail));
                } else {
                    AppGlobals.runtimeConfig.intendTracers = response.data;
                    addDefaultTracer();
                }
            }
        });
    }

    // Puts the "unassigned" placeholder entry at the top of the tracer list
    private void addDefaultTracer() {
        // Only loadTracers calls this, right after storing a freshly fetched list, so the shared
        // cached list gets the placeholder once, with traceId "-1", rather than each time the
        // picker opens.
        SIntendTracers.SIntendTracer assignTracer = new SIntendTracers.SIntendTracer();
        assignTracer.traceId = "-1";
        assignTracer.traceName = unassignedTracerName;
        AppGlobals.runtimeConfig.intendTracers.list.add(0, assignTracer);
    }

    /**
     * Follows the same pattern as loadTracers: the cache is written only when the list is present,
     * and a failure shows a toast and leaves it null so a later tap retries.
     */
    private void loadIntroducers() {
        Services.userAccountService.getIntroducerList(new ResponseCallback<IntroducerResponse>() {
            @Override
            public void onFinish(IntroducerResponse response, Exception error) {
                if (response == null || response.data == null || response.data.list == null) {
                    ToastUtil.showToast(getSelf(), SkinFacade.getSkinString(R.string.message_tst_get) + SkinFacade.getSkinString(R.string.description_jsr) + SkinFacade.getSkinString(R.string.message_tst_fail));
                } else {
                    AppGlobals.runtimeConfig.introducers = response.data;
                }
            }
        });
    }

    /**
     * Stores the whole response rather than its data, because showSourcePicker reads
     * enrollSource.data; only response and data are checked for null.
     */
    private void loadEnrollSources() {
        Services.userAccountService.getEnrollSourceList(new ResponseCallback<EnrollSourceResponse>() {
            @Override
            public void onFinish(EnrollSourceResponse response, Exception error) {
                if (response == null || response.data == null) {
                    ToastUtil.showToast(getSelf(), SkinFacade.getSkinString(R.string.message_tst_get) + SkinFacade.getSkinString(R.string.description_zsly) + SkinFacade.getSkinString(R.string.message_tst_fail));
                } else {
                    AppGlobals.runtimeConfig.enrollSource = response;
                }
            }
        });
    }

    private void loadCityData() {
        AddressDataLoader loader = new AddressDataLoader();
        // The application context is passed to the loader, and its callback replaces all three
        // address lists together.
        loader.loadAddressData(getSelf().getApplicationContext(), new AddressDataLoader.PcaDataCallback() {
            @Override
            public void getPCAData(List<PickerItem<String>> provinceData, List<List<PickerItem<String>>> cityData,
                                   List<List<List<PickerItem<String>>>> districtData) {
                provinceList = provinceData;
                cityList = cityData;
                districtList = districtData;
            }
        });
    }

    /**
     * A null path means no picture was produced, so only a cancellation toast is shown. Otherwise
     * the loading view appears after a delay while the photo uploads.
     */
    private void uploadAvatar(final String localUrl) {
        if (localUrl != null) {
            final ProgressLoadingController loading = new ProgressLoadingController(getSelf());
            loading.showDelayed();
            Services.localStorageService.uploadPhoto(localUrl, loading.getDownloader(), new DownloadCallback2<String>() {
                @Override
                public void onFinish(boolean success, String url) {
                    loading.hide();
                    // On success the returned URL becomes avatarUrl and is shown in headImage. On
                    // failure the image stays visible only if an earlier upload set avatarUrl, and
                    // a toast asks the user to try later.
                    if (success) {
                        avatarUrl = url;
                        AppGlobals.contentObserver.showOriginal(avatarUrl, headImage, R.drawable.ls_head_camera, true, null);
                        headImage.setVisibility(View.VISIBLE);
                    } else {
                        headImage.setVisibility(TextUtils.isEmpty(avatarUrl) ? View.GONE : View.VISIBLE);
                        ToastUtils.makeToast(getSelf(), SkinFacade.getSkinString(R.string.message_tst_pic_upload_fail_try_later), Toast.LENGTH_SHORT).show();
                    }
                    // Runs after both outcomes, so the local photo file is deleted whether or not
                    // the upload succeeded.
                    FileUtils.deleteRecursive(new File(localUrl), true);
                }
            });
        } else {
            ToastUtils.makeToast(getSelf(), SkinFacade.getSkinString(R.string.message_tst_upload_pic_already_cancel), Toast.LENGTH_SHORT).show();
        }
    }

}
