/*
 * Shows and edits the signed-in user's profile, reading and writing the shared session in
 * AppContext. buildItems turns that session into ProfileItem rows, and the adapter draws them. A
 * tap on a row sets selectedIndex and starts an edit flow: an input or choice dialog, a child
 * activity, a location fix or a third-party sign-in. Each edit calls a service asynchronously; its
 * callback updates the session cache, rewrites or rebuilds the rows, and refreshes the adapter.
 * Closing the screen after a profile or photo change returns result code 162 to the caller.
 */
package com.quanevan.tyty.inst.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.quanevan.common.tools.ActivityLauncher;
import com.quanevan.common.tools.FileUtils;
import com.quanevan.common.Utils.tagged.BooleanCallback;
import com.quanevan.common.cominterface.ValueCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.user.UserService;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.FileUploadOption;
import com.quanevan.service.user.model.InstitutionResponse;
import com.quanevan.service.user.model.MyProfileResponse;
import com.quanevan.service.user.model.PhotoUploadResponse;
import com.quanevan.service.user.model.SLocation;
import com.quanevan.service.user.model.eRegisterType;
import com.quanevan.tyty.common.helper.ActivityHelper;
import com.quanevan.tyty.common.helper.AnalyticsEvent;
import com.quanevan.tyty.common.helper.IntentHelper;
import com.quanevan.tyty.common.helper.share.ShareHelper;
import com.quanevan.tyty.common.activity.BaseActivity;
import com.quanevan.tyty.common.adapter.ProfileAdapter;
import com.quanevan.tyty.common.adapter.ProfileAdapter.ProfileItem;
import com.quanevan.tyty.common.app.AppContext;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.common.UI.loading.LoadingDialog;
import com.quanevan.tyty.common.model.UserSession;
import com.quanevan.tyty.common.ui.UiHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.helper.SchoolHelper;
import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 我的信息 Activity
 */
public class MyProfileActivity extends BaseActivity implements Handler.Callback, PlatformActionListener {

    /**
     * One dialog shared by profile updates, location, institution lookup and photo upload; each
     * flow shows it before its request and dismisses it in the callback.
     */
    LoadingDialog loadingDialog;

    ImageView headImage, headCover;

    TextView starCounts, flowerCounts, thumbCounts;

    ListView infoList;

    ProfileAdapter adapter;

    ConfirmDialog dialog;

    /**
     * Position of the last tapped row. Async callbacks read it when they finish, not when they
     * start, so they write into whichever row was tapped most recently.
     */
    int selectedIndex;

    LocationClient locationClient;

    /**
     * Holds the most recent location fix, replaced on every callback from the location listener.
     */
    SLocation location;


    // 记录正在提交的修改项和值，在回调中更新缓存
    private UserService.eUpdateProfileKey pendingUpdateKey;
    private String pendingValue;

    /**
     * Starts as the global session and is reassigned in buildItems and after a successful bind, so
     * it keeps following AppContext.session when that object is replaced.
     */
    UserSession profile = AppContext.session;

    Activity activity = this;
    /**
     * The adapter is given this same list instance. buildItems clears and refills it in place, so
     * notifyDataSetChanged is enough to redraw and the adapter never needs to be recreated.
     */
    ArrayList<ProfileItem> items = new ArrayList<>();
    /**
     * Set after a successful profile field update or photo upload. The close button and back press
     * then return result code 162.
     */
    private boolean profileChanged = false;

    // 定位结果回调
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stops the client on the first callback, so only a single fix is used per request
            // even though a scan span is set in the options.
            locationClient.stop();

            MyProfileActivity.this.location = new SLocation();
            MyProfileActivity.this.location.country = location.getCountry();
            MyProfileActivity.this.location.province = location.getProvince();
            MyProfileActivity.this.location.city = location.getCity();
            MyProfileActivity.this.location.area = location.getDistrict();
            MyProfileActivity.this.location.longitude = location.getLongitude();
            MyProfileActivity.this.location.latitude = location.getLatitude();

            // The new SLocation decides validity itself. Invalid fixes skip the server call, so
            // the loading dialog has to be dismissed on this branch too.
            if (MyProfileActivity.this.location.isValid()) {
                Services.userService.setLocation(MyProfileActivity.this.location, new ResponseCallback<ServiceResult>() {
                    @Override
                    public void onResult(ServiceResult serviceResult, Exception exception) {

                        loadingDialog.dismiss();

                        // On success the tapped row shows the city, and the session's location is
                        // replaced in memory only; no save() call follows here.
                        if (exception == null && serviceResult.isSucess()) {
                            items.get(selectedIndex).setValue(MyProfileActivity.this.location.city);
                            //更新缓存
                            AppContext.session.user.location = MyProfileActivity.this.location;
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(activity, "更新地址失败，请稍后重试", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                loadingDialog.dismiss();
                Toast.makeText(activity, "定位失败，请稍后重试", Toast.LENGTH_LONG).show();
            }
        }
    }

    // 已授权则直接绑定，否则请求授权
    private void loginWithPlatform(Platform plat) {
        // A platform that is already authorized with a stored, non-empty user id skips the sign-in
        // UI and binds at once using the cached token.
        if (plat.isValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                // Message what 1 is sent to this Handler.Callback; handleMessage has no branch for
                // it, so it shows nothing.
                UIHandler.sendEmptyMessage(1, this);
                login(plat.getName(), userId, null);
                bindThirdParty(plat.getName(), plat.getDb().getToken(), plat.getDb().getUserId(), true);
                return;
            }
        }
        // Otherwise this activity becomes the listener, and the result of showUser arrives later
        // in onComplete, onCancel or onError.
        plat.setPlatformActionListener(this);
        plat.SSOSetting(true);
        plat.showUser(null);
    }

    // 修改个人信息
    private void updateProfile(UserService.eUpdateProfileKey key, String value) {
        // Key and value are kept in fields so the callback can read them back. A second call
        // before the first reply overwrites them, and the first reply then applies the second
        // call's values.
        this.pendingUpdateKey = key;
        this.pendingValue = value;

        loadingDialog.show();

        // The loading dialog stays up until this callback runs, whatever the outcome.
        Services.userService.updateProfile(key, value, new ResponseCallback<ServiceResult>() {
            @Override
            public void onResult(ServiceResult result, Exception e) {
                loadingDialog.dismiss();
                // ErrorToaster.handleResult reports failures itself and returns true only on
                // success. Only then is the session changed and saved, the row updated and
                // profileChanged set.
                if (ErrorToaster.handleResult(context, result, e, "修改用户信息")) {
                    //更新缓存
                    if (pendingUpdateKey == UserService.eUpdateProfileKey.birthday) {
                        profile.user.birthday = pendingValue;
                    } else if (pendingUpdateKey == UserService.eUpdateProfileKey.gender) {
                        // The stored gender stays as the code "0" or "1", but pendingValue becomes
                        // the label for the row. For example, a value of "1" stores "1" and the
                        // row shows the female label; null or "0" gives the male label.
                        profile.user.gender = pendingValue;
                        // update value
                        pendingValue = (pendingValue == null || pendingValue.equals("0")) ? "男" : "女";
                    } else if (pendingUpdateKey == UserService.eUpdateProfileKey.nickname) {
                        profile.user.nickname = pendingValue;
                    } else if (pendingUpdateKey == UserService.eUpdateProfileKey.wxUsername) {
                        profile.user.wxUsername = pendingValue;
                    } else if (pendingUpdateKey == UserService.eUpdateProfileKey.wxTip) {
                        profile.user.wxTip = pendingValue;
                    }

                    // Birthday, nickname and the wx fields show the raw submitted value. Only
                    // gender is turned into a label before this point.
                    items.get(selectedIndex).setValue(pendingValue);
                    profile.user.save();
                    adapter.notifyDataSetChanged();

                    // Makes the close button and back press return result code 162 so the caller
                    // can reload.
                    profileChanged = true;
                }
            }
        });
    }

    // 绑定第三方
    private void bindThirdParty(String loginType, String accessToken, String openId, boolean toast) {

        String login;
        // Maps ShareSDK platform names, ignoring case, to the names the bind service expects. For
        // example "QZone" becomes "QQ" and "Wechat" becomes "Weixin"; any other name is passed
        // through unchanged.
        if (loginType.toLowerCase().equals("qzone")) {
            login = "QQ";
        } else if (loginType.toLowerCase().equals("wechat")) {
            login = "Weixin";
        } else {
            login = loginType;
        }

        final String finalName = login;

        // The final String copy exists because the anonymous callback can only capture effectively
        // final locals.
        Services.userService.bindThirdParty(login, accessToken, openId, false, new ResponseCallback<AuthResponse>() {

            @Override
            public void onResult(AuthResponse authResponse, Exception exception) {
                if (exception == null && authResponse != null) {
                    if (authResponse.isSucess()) { //账号绑定成功
                        AppContext.login(authResponse);
                        Toast.makeText(MyProfileActivity.this, "绑定成功", Toast.LENGTH_LONG).show();
                        // AppContext.login replaces the session with one built from the auth
                        // response, so the local reference is refreshed before the hasQQ or
                        // hasWeixin flag is set on the new user.
                        profile = AppContext.session;

                        if (finalName.equals("QQ")) {

                            profile.user.hasQQ = true;

                        } else if (finalName.equals("Weixin")) {

                            profile.user.hasWeixin = true;
                        }

                        // Saves the updated flags, then rebuilds every row so the bound platform's
                        // row reflects the change. Reloads the avatar, since the new session may
                        // carry a different photourl.
                        AppContext.session.user.save();
                        refreshItems();
                        AppContext.imageLoader.display(profile.user.photourl, headImage);
                    } else if (authResponse.code == -1005) {
                        // Only code -1005 shows the server's own message. A null response or an
                        // exception takes the generic failure toast below.
                        Toast.makeText(MyProfileActivity.this, authResponse.message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(MyProfileActivity.this, "绑定失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //修改机构
    private void updateInstitution(String institutionCode) {
        // The code the user types is sent as entered, with no trimming or empty check.
        loadingDialog.show();
        Services.socialGroupInfoService.getInstitutionById(institutionCode, new ResponseCallback<InstitutionResponse>() {
            @Override
            public void onResult(InstitutionResponse data, Exception e) {
                loadingDialog.dismiss();
                if (e == null && data != null && data.isSucess()) {
                    // A successful reply without an institution clears it: the row shows the
                    // placeholder prompt and the session's institution is set to null.
                    String value = data.institution == null ? "（老师点击设置）" : data.institution.title;
                    items.get(selectedIndex).setValue(value);
                    adapter.notifyDataSetChanged();
                    AppContext.session.user.institution = data.institution;
                }
            }
        });
    }

    private void initViews() {
        ((ImageView) findViewById(R.id.user_info_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same rule as onBackPressed: code 162 is only returned when a profile field or
                // the photo was changed.
                if (profileChanged) {
                    setResult(162);
                }
                finish();
            }
        });

        headImage = (ImageView) findViewById(R.id.user_info_head_img);
        // Shows the cached photo right away; bindThirdParty and updatePhotoUrl load it again into
        // the same view later.
        AppContext.imageLoader.display(profile.user.photourl, headImage);
        headCover = (ImageView) findViewById(R.id.user_info_head_cover);
        headCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickHeadImage();
            }
        });
        starCounts = (TextView) findViewById(R.id.user_star_counts);
        flowerCounts = (TextView) findViewById(R.id.user_flower_counts);
        thumbCounts = (TextView) findViewById(R.id.user_thumb_counts);

        ((ImageView) findViewById(R.id.user_info_share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.share(activity);
            }
        });
        ((ImageView) findViewById(R.id.user_info_logout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new ConfirmDialog is built on each tap and kept in the dialog field. Logout
                // only runs from the confirm button.
                dialog = new ConfirmDialog(MyProfileActivity.this);
                dialog.setTitle("退出当前用户？");
                dialog.setNegativeButton("取消");
                dialog.addButton("确定", new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onClick(View v) {
                        IntentHelper.logout(MyProfileActivity.this);
                    }
                });
                dialog.show();

                // The logout event is tracked when the dialog opens, whether or not the user
                // confirms.
                analytics.track(AnalyticsEvent.LOGOUT);
            }
        });

        infoList = (ListView) findViewById(R.id.user_info_list);
        // The list must be filled before the adapter is created, because the adapter is handed
        // this same list.
        buildItems();
        adapter = new ProfileAdapter(this, items);
        infoList.setAdapter(adapter);
        infoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatches on the row's key string, not its position, because which rows exist
                // changes with the user's state. Keys without a case, such as username, surplusDay
                // and latestVersion, do nothing when tapped.
                selectedIndex = position;
                Intent intent;
                switch (items.get(position).getKey()) {
                    case "nickname": //昵称
                        InputDialog dialog = new InputDialog(activity, items.get(position).getValue(), "请输入昵称", new InputDialog.InputListener() {
                            @Override
                            public void onInput(String value) {
                                // Trimmed before the comparison, so a name that differs only by
                                // surrounding spaces sends no request.
                                value = value.trim();
                                if (!profile.user.nickname.equals(value)) {
                                    updateProfile(UserService.eUpdateProfileKey.nickname, value);
                                }
                            }
                        });
                        dialog.show();
                        analytics.track(AnalyticsEvent.NICKNAME);
                        break;
                    case "account": //用户名
                        intent = new Intent(getApplicationContext(), UserBandAccountActivity.class);
                        launcher.launch(intent, new ActivityLauncher.ActivityResultListener() {
                            @Override
                            public void onActivityForResult(int resultCode, Intent data) {
                                if (resultCode == Activity.RESULT_OK) {
                                    refreshItems();
                                }
                            }
                        });
                        break;
                    case "password": //密码
                        intent = new Intent(getApplicationContext(), UserChangePwdActivity.class);
                        launcher.launch(intent, new ActivityLauncher.ActivityResultListener() {
                            @Override
                            public void onActivityForResult(int resultCode, Intent data) {
                            }
                        });
                        analytics.track(AnalyticsEvent.CHANGE_PASSWORD);
                        break;
                    case "mobile": //手机号
                        // Tapping does nothing once a valid mobile is stored. Otherwise the SMS
                        // screen opens in bind mode.
                        if (!IntentHelper.isValidMobile(AppContext.session.user.mobile)) {

                            intent = new Intent(getApplicationContext(), GetSMSCodeActivity.class);
                            intent.putExtra("isBindMod", true);
                            launcher.launch(intent, new ActivityLauncher.ActivityResultListener() {
                                @Override
                                public void onActivityForResult(int resultCode, Intent data) {

                                    if (resultCode == Activity.RESULT_OK) {
                                        //刷新个人信息
                                        AppContext.session.refreshProfile(new ResponseCallback<MyProfileResponse>() {
                                            @Override
                                            public void onResult(MyProfileResponse b, Exception e) {
                                                // After binding, the whole profile is fetched again
                                                // from the server rather than patched locally, then
                                                // the rows are rebuilt from the new session.
                                                if (ErrorToaster.handleResult(context, b, e, "更新用户信息", false)) {
                                                    refreshItems();
                                                }
                                            }
                                        });
                                    }
                                }
                            });

                        }
                        break;
                    case "gender": //性别
                        ConfirmDialog dialog1 = new ConfirmDialog(MyProfileActivity.this);
                        dialog1.setTitle("修改性别");
                        dialog1.addOption("男", new ConfirmDialog.DialogButtonListener() {
                            @Override
                            public void onClick(View v) {
                                // Treats a null stored gender as different from both codes, so
                                // choosing either option then sends an update. Choosing the option
                                // already stored sends nothing.
                                if (profile.user.gender == null || !profile.user.gender.equals("0")) {
                                    updateProfile(UserService.eUpdateProfileKey.gender, "0");
                                }
                            }
                        });
                        dialog1.addOption("女", new ConfirmDialog.DialogButtonListener() {
                            @Override
                            public void onClick(View v) {
                                if (profile.user.gender == null || !profile.user.gender.equals("1")) {
                                    updateProfile(UserService.eUpdateProfileKey.gender, "1");
                                }
                            }
                        });
                        dialog1.show();

                        analytics.track(AnalyticsEvent.GENDER);

                        break;
                    case "birthday":

                        Calendar c = Calendar.getInstance();

                        DatePickerDialog d = new DatePickerDialog(activity
                                , new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                                // The picker's month is zero-based, hence the +1, and parts are
                                // not zero-padded. For example 5 March 2010 gives "2010-3-5". The
                                // picker opens on today's date, not on the stored birthday.
                                String birthday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                // 防止重复修改生日

                                if (profile.user.birthday == null || !profile.user.birthday.equals(birthday)) {
                                    updateProfile(UserService.eUpdateProfileKey.birthday, birthday);
                                }
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                        d.show();

                        analytics.track(AnalyticsEvent.BIRTHDAY);

                        break;
                    case "city": //城市定位
                        requestLocation();
                        analytics.track(AnalyticsEvent.CITY);
                        break;

                    case "organization": //机构代码
                        InputDialog input = new InputDialog(activity, "", "请输入机构代码", new InputDialog.InputListener() {
                            @Override
                            public void onInput(String value) {
                                updateInstitution(value);
                            }
                        });
                        input.show();
                        break;
                    case "wechat": //微信
                    // A Weixin account that is already bound ignores the tap. Otherwise ShareSDK
                    // is initialized before a platform object is created.
                    if (!profile.user.hasWeixin) {
                        ShareSDK.initSDK(MyProfileActivity.this);
                        loginWithPlatform(new Wechat(MyProfileActivity.this));
                    }
                    break;
                    case "qq": //qq
                        // QQ binding goes through QZone authorization rather than
                        // loginWithPlatform, so it does not reuse cached credentials.
                        if (!profile.user.hasQQ) {
                            ShareSDK.initSDK(MyProfileActivity.this);
                            authorizeQzone();
                        }
                        break;
                    case "wxInfo": //微信信息
                        intent = new Intent(MyProfileActivity.this, AddWxInfoActivity.class);
                        launcher.launch(intent, new ActivityLauncher.ActivityResultListener() {
                            @Override
                            public void onActivityForResult(int resultCode, Intent data) {
                                if (resultCode == Activity.RESULT_OK) {
                                    refreshItems();
                                }
                            }
                        });
                        break;
                    case "cache":
                        clearCache();
                        analytics.track(AnalyticsEvent.CLEAR_CACHE);
                        break;
                    case "update": //检查更新
                        // Passes the known latest version, URL and MD5 from appState; the result
                        // callback is left empty.
                        IntentHelper.checkUpdate(launcher, false, AppContext.appState.latestVersion, AppContext.appState.updateUrl, AppContext.appState.updateMd5, new BooleanCallback() {
                            @Override
                            public void onResult(boolean b) {

                            }
                        });
                        break;
                    case "chat": //免打扰
                        ConfirmDialog confirmDialog = new ConfirmDialog(context);

                        confirmDialog.setTitle("聊天消息免打扰设置");
                        confirmDialog.setMessage("关闭时，聊天交流信息将通过App消息发送提醒。开启时，聊天交流信息不发送App消息提醒，仅保留程序内小红点提示");

                        confirmDialog.addSecondButton("开启", new ConfirmDialog.DialogButtonListener() {
                            @Override
                            public void onClick(View button) {
                                // Both buttons write the same setting in two places, chatSettings
                                // and the persisted config, then rebuild the rows so the label
                                // shows the new state.
                                AppContext.chatSettings.setNoDisturb(true);
                                AppContext.config.enableNoDusturb = true;
                                AppContext.config.save();
                                refreshItems();

                            }
                        });

                        confirmDialog.addButton("关闭", new ConfirmDialog.DialogButtonListener() {
                            @Override
                            public void onClick(View button) {
                                AppContext.chatSettings.setNoDisturb(false);
                                AppContext.config.enableNoDusturb = false;
                                AppContext.config.save();
                                refreshItems();
                            }
                        });

                        confirmDialog.show();

                        break;
                    case "exitSchool": // 退出学堂
                        // SchoolHelper handles the confirmation and exit itself; this screen does
                        // nothing else afterward.
                        SchoolHelper.confirmExit(context, "退出学堂", null);
                        break;
                    case "payment": // 付费
                        // Opens the payment URL in HomePageActivity only when one exists;
                        // otherwise the tap is ignored.
                        if (AppContext.session.payment.hasPaymentUrl()) {
                            Intent intent1 = new Intent(context, HomePageActivity.class);
                            intent1.putExtra("url", AppContext.session.payment.tytyPaymentAdUrl);
                            startActivity(intent1);
                        }
                        break;

                }
            }
        });
    }

    /**
     * Calls authorize() rather than showUser(), so onComplete receives the authorization result,
     * which is then bound.
     */
    private void authorizeQzone() {
        Platform plat = ShareSDK.getPlatform(this, QZone.NAME);
        plat.setPlatformActionListener(this);
        plat.authorize();
    }

    /**
     * Sends message what 2 with the platform name to UIHandler, with this activity as callback.
     * The userId and userInfo arguments are not used.
     */
    private void login(String plat, String userId, HashMap<String, Object> userInfo) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    private void buildItems() {
        profile = AppContext.session;
        items.clear();
        // A null registerType counts as a non-guest. Guests get a single "account" row to set a
        // username in place of the username and password rows.
        if (profile.user.registerType == null || !profile.user.registerType.equals(eRegisterType.Guest)) {
            items.add(new ProfileItem("username", "用户名:", profile.user.username, false));
            items.add(new ProfileItem("password", "密码:", "点击修改密码", true));
        } else {
            items.add(new ProfileItem("account", "", "点击设置用户名", true));
        }
        items.add(new ProfileItem("nickname", "昵称:", profile.user.nickname, true));

        String mobileValue = "";
        // Without a valid mobile the row has an empty label and a prompt to bind. Otherwise it
        // shows the number under a label.
        if (!IntentHelper.isValidMobile(profile.user.mobile)) {
            mobileValue = "绑定手机号";
            items.add(new ProfileItem("mobile", "", mobileValue, false));
        } else {
            mobileValue = AppContext.session.user.mobile;
            items.add(new ProfileItem("mobile", "手机号:", mobileValue, false));
        }


        // 微信信息
        if (AppContext.session.isWechatUser()) {
            String value;
            // Three wx fields are checked: none filled, all three filled, or some filled, and each
            // case gives a different prompt text.
            if (!hasWxTip() && !hasWxUsername() && !hasWxTdc()) {
                value = "填写个人微信信息";
            } else if (hasWxTip() && hasWxUsername() && hasWxTdc()) {
                value = "编辑微信联系信息";
            } else {
                value = "编辑微信联系信息(填写未完整)";
            }
            items.add(new ProfileItem("wxInfo", "", value, true));
        }

        // 付费
        boolean isPayEnable = AppContext.session.payment.hasPaymentUrl();
        // 付费时间
        String validityMessage = AppContext.session.user.getValidityMessage();
        // When payment validity applies and a remaining-days message exists, that message replaces
        // the payment row. The final int argument is 1 when the matching reminder check returns
        // true, else 0.
        if (AppContext.session.hasPaymentValidity()) {
            String surplusDayMessage = IntentHelper.getSurplusDayMessage();
            if (surplusDayMessage != null) {
                items.add(new ProfileItem("surplusDay", "", surplusDayMessage, false, AppContext.session.user.needReminderInstExpire() ? 1 : 0));
            } else {
                items.add(new ProfileItem("payment", "", validityMessage, isPayEnable, AppContext.session.user.needRemindUserExpire() ? 1 : 0));
            }
        } else {
            items.add(new ProfileItem("payment", "", validityMessage, isPayEnable, AppContext.session.user.needRemindUserExpire() ? 1 : 0));
        }


        // A null gender shows as male, the same mapping updateProfile uses for its label.
        String gender = profile.user.gender == null ? "0" : profile.user.gender;
        gender = gender.equals("0") ? "男" : "女";
        items.add(new ProfileItem("gender", "性别:", gender, true));


        // The variable is reused for birthday and city text. A birthday stored as the literal
        // string "null" is shown as empty, like a real null.
        gender = profile.user.birthday == null || profile.user.birthday.equals("null") ? "" : profile.user.birthday;
        items.add(new ProfileItem("birthday", "出生日期:", gender, true));
        gender = (profile.user.location != null) ? profile.user.location.city : "";
        items.add(new ProfileItem("city", "城市:", gender, true));

        // 清除缓存
        String value = AppContext.appState.cacheEnabled ? String.format("清除缓存（当前已用%.2fM)", AppContext.cacheManager.getSize() / 1024.0 / 1024.0) : "清除缓存";

        // When caching is on, the size is divided by 1024 twice and shown with two decimals. For
        // example 5242880 shows 5.00.
        items.add(new ProfileItem("cache", "", value, true));

        // 免打扰
        value = AppContext.chatSettings.isNoDisturb() ? "开启" : "关闭";
        items.add(new ProfileItem("chat", "", "聊天消息免打扰:" + value, true));

        //退出学堂
        if (AppContext.isInSchool() && AppContext.session.isSchoolStudent()) {
            // Only offered when the app is in a school and the session user is a school student.
            value = "退出学堂";
            items.add(new ProfileItem("exitSchool", "", value, true));
        }

        //更新状态
        if (AppContext.appState.hasNewVersion()) {
            // A newer version gives a tappable "update" row with final argument 1. Otherwise a
            // "latestVersion" row with 0 shows the current version name.
            items.add(new ProfileItem("update", "", String.format("发现新版本:%s 点击升级", AppContext.appState.latestVersion.versionName), true, 1));
        } else {
            items.add(new ProfileItem("latestVersion", "当前版本:", AppContext.appState.currentVersion.versionName + "(已是最新版本)", false, 0));
        }
    }

    private void requestLocation() {
        // The client is created once and reused; later taps only start it again.
        if (locationClient == null) {
            initLocationClient();
        }
        locationClient.start();

        loadingDialog.show();
    }

    private void initLocationClient() {
        locationClient = new LocationClient(activity);
        LocationReceiver listener = new LocationReceiver();
        locationClient.registerLocationListener(listener);
        LocationClientOption option = new LocationClientOption();
        // Asks for "bd09ll" coordinates, address fields, battery-saving mode and a scan span of
        // 100. The listener stops the client after the first result anyway.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setScanSpan(100);
        locationClient.setLocOption(option);
    }

    private void loadAchievements() {
        // A cached achievement, including the empty one stored after a failed fetch, stops any new
        // request for the rest of the session.
        if (AppContext.session.user.userAchievement != null) {
            starCounts.setText(String.valueOf(AppContext.session.user.userAchievement.star));
            flowerCounts.setText(String.valueOf(AppContext.session.user.userAchievement.flower));
            thumbCounts.setText(String.valueOf(AppContext.session.user.userAchievement.thumb));
        } else {
            Services.socialPostService.getAchievement(AppContext.session.user.userId, new ResponseCallback<GetAchievementResponse>() {
                @Override
                public void onResult(GetAchievementResponse response, Exception exception) {
                    // On failure an empty GetAchievementResponse is cached, so the counters keep
                    // their layout text until the session user changes.
                    if (response != null && exception == null) {
                        flowerCounts.setText(String.valueOf(response.flower));
                        starCounts.setText(String.valueOf(response.star));
                        thumbCounts.setText(String.valueOf(response.thumb));
                        AppContext.session.user.userAchievement = response;
                    } else {
                        //发生了异常
                        AppContext.session.user.userAchievement = new GetAchievementResponse();
                    }
                }
            });
        }
    }

    private boolean hasWxTip() {
        return !TextUtils.isEmpty(AppContext.session.user.wxTip);
    }

    private boolean hasWxUsername() {
        return !TextUtils.isEmpty(AppContext.session.user.wxUsername);
    }

    private boolean hasWxTdc() {
        return !TextUtils.isEmpty(AppContext.session.user.wxTdc);
    }

    /**
     * The image picker returns a local path, or null when the user cancels. The same flow serves
     * both the avatar and the wx QR image, chosen by type.
     */
    public void uploadImage(final FileUploadOption.eUploadImage type) {
        ActivityHelper.pickImage(launcher, new ValueCallback<String>() {
            @Override
            public void onValue(String imagePath) {
                if(imagePath!=null) {
                    loadingDialog.show();
                    // Shows the loading dialog only after a path comes back, so cancelling never
                    // shows it.
                    Services.userService.uploadPhoto(imagePath, "0", FileUtils.toUploadPart(new File(imagePath)), type, new ResponseCallback<PhotoUploadResponse>() {
                        @Override
                        public void onResult(PhotoUploadResponse data, Exception e) {
                            loadingDialog.dismiss();
                            if (ErrorToaster.handleResult(MyProfileActivity.this, data, e, "上传图片")) {
                                Toast.makeText(MyProfileActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                                onImageUploaded(type, data.fileurl);
                            } else {
                                Toast.makeText(MyProfileActivity.this, "上传图片失败了，稍后再试一次:)", Toast.LENGTH_SHORT).show();
                            }
                            // The picked file is deleted whether the upload succeeded or failed.
                            FileUtils.deleteFile(new File(imagePath), true);
                        }
                    });
                }else{
                    Toast.makeText(MyProfileActivity.this, "上传图片已取消", Toast.LENGTH_SHORT).show();
                 }
            }
        });

        // 个人头像 修改
        analytics.track(AnalyticsEvent.UPLOAD_PHOTO);
    }

    public void onImageUploaded(FileUploadOption.eUploadImage imageType, String fileId) {
        // Routes the returned file URL by upload type. Any other enum value is ignored after the
        // success toast.
        switch (imageType) {
            case photo:
                updatePhotoUrl(fileId);
                break;
            case wx_tdc:
                updateWxTdc(fileId);
                break;
        }
    }

    public void updatePhotoUrl(String photoId) {
        // Only the avatar change sets profileChanged; the wx QR upload in updateWxTdc does not.
        profileChanged = true;
        profile.user.photourl = photoId;
        profile.user.save();
        AppContext.imageLoader.display(profile.user.photourl, headImage);
    }

    public void updateWxTdc(String fileId) {
        profile.user.wxTdc = fileId;
        profile.user.save();
        // The rows are not rebuilt here, so the wxInfo prompt text keeps its old wording until the
        // next refreshItems.
        adapter.notifyDataSetChanged();
        Toast.makeText(this, "微信二维码上传成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void clearCache() {
        final ConfirmDialog confirm = new ConfirmDialog(context);

        confirm.setTitle("清除缓存");
        confirm.setMessage("缓存清除后所有课本需要重新下载，是否清除？");
        confirm.setNegativeButton("取消");
        confirm.addButton("确定", new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onClick(View button) {

                // The clearing runs on the app's task runner, off the UI thread, and the loading
                // dialog covers the wait.
                final LoadingDialog loading = new LoadingDialog(context);
                loading.show();
                AppContext.appState.taskRunner.schedule(new Runnable() {
                    @Override
                    public void run() {
                        AppContext.cacheManager.clear();
                        AppContext.session.cache.clear();
                        // Switches back to the main thread before touching the dialog and adapter.
                        // The rebuilt cache row then shows the new, smaller size.
                        AppContext.appState.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                loading.dismiss();
                                refreshItems();
                                showToast("缓存清除成功");
                            }
                        });
                    }
                });
            }
        });

        confirm.show();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Handles only the auth results sent from onCancel, onError and onComplete; a duration of
        // 0 is Toast.LENGTH_SHORT.
        switch (msg.what) {
            case 3:
                Toast.makeText(this, "授权操作已取消", 0).show();
                break;
            case 4:
                Toast.makeText(this, "授权操作遇到错误", 0).show();
                System.out.println("-------MSG_AUTH_ERROR--------");
                break;
            case 5: {
                Toast.makeText(this, "授权成功", 0).show();
                System.out.println("--------MSG_AUTH_COMPLETE-------");
            }

            break;
        }
        // Returns false for every message.
        return false;
    }

    public void pickHeadImage() {
        uploadImage(FileUploadOption.eUploadImage.photo);
    }

    /**
     * Rebuilds rows from the current session and redraws; used after any change that can add,
     * remove or relabel rows.
     */
    void refreshItems() {
        buildItems();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Mirrors the close button so both exits report code 162 the same way.
        if (profileChanged) {
            setResult(162);
        }
        super.onBackPressed();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Only action code 8 gives the cancel toast; other actions are silent.
        if (i == 8) {
            UIHandler.sendEmptyMessage(3, this);
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> userInfo) {
        // Action 8 gives the success toast and the login message. Binding runs for every completed
        // action, using the platform's stored name, token and user id.
        if (action == 8) {
            UIHandler.sendEmptyMessage(5, this);
            login(platform.getName(), platform.getDb().getUserId(), userInfo);
        }
        bindThirdParty(platform.getDb().getPlatformNname(), platform.getDb().getToken(), platform.getDb().getUserId(), true); //绑定第三方
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before applyLayout and initViews look up views. The loading
        // dialog is created before any flow can show it, and achievements load after initViews
        // because they write into views found there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ActivityHelper.applyLayout(context,R.id.user_info_layout);
        analytics.init();
        loadingDialog = new LoadingDialog(activity);
        initViews();
        loadAchievements();

        UiHelper.applyTheme(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses a dialog still showing when the activity goes away, so its window does not
        // outlive the activity.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // Stops any location request still running, so the listener is not called after the screen
        // is gone.
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Only action code 8 gives the error toast, but the stack trace is printed for every
        // action.
        if (action == 8) {
            UIHandler.sendEmptyMessage(4, this);
        }
        throwable.printStackTrace();
    }
}
