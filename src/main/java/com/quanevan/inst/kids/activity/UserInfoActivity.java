/*
 * Shows and edits the logged-in user's profile. onCreate only sets up the window, the loading
 * dialog and a one-shot layout listener; that listener measures the root width and then calls
 * setupViews, which sizes views from the width and fills the info list. List rows open
 * UserInputActivity with request 400, which on RESULT_OK reloads the list. The camera button picks
 * and crops an image under request 300, and the result is uploaded, saved and written as the photo
 * URL. The city row and button start a location client, and its first fix is sent as the profile
 * location. A successful updateProfile copies the value into the shared user and sets
 * profileChanged, which makes leaving the screen return result 162. Third-party platform callbacks
 * post UI messages to handleMessage and call the third-party login service.
 */
package com.quanevan.inst.kids.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.quanevan.common.util.FileHelper;
import com.quanevan.inst.kids.R;
import com.quanevan.service.common.Services;
import com.quanevan.service.user.UserService;
import com.quanevan.service.user.UserService.eUpdateProfileKey;
import com.quanevan.service.user.model.SLocation;
import com.quanevan.tyty.common.activity.BaseActivity;
import com.quanevan.tyty.common.adapter.InfoListAdapter;
import com.quanevan.tyty.common.adapter.UserInfoItem;
import com.quanevan.tyty.common.app.AppContext;
import com.quanevan.common.UI.loading.LoadingDialog;
import com.quanevan.tyty.common.model.User;
import com.quanevan.tyty.common.tools.CommonTools;
import com.quanevan.tyty.common.tools.FileUploader;
import com.mob.tools.utils.UIHandler;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class UserInfoActivity extends BaseActivity implements Handler.Callback, PlatformActionListener {
    LinearLayout rootLayout;
    LinearLayout listContainer;
    /**
     * Root layout's measured width, set by LayoutListener; it stays 0 until that listener runs,
     * and setupViews derives every size from it.
     */
    int screenWidth;
    /**
     * Created in onCreate. It is shown before each upload, profile update or location start, and
     * dismissed by the matching callback.
     */
    LoadingDialog loadingDialog;

    ImageView avatarImage;
    ImageView cameraButton;
    TextView nameText;
    TextView detailText;
    ListView infoList;
    InfoListAdapter infoAdapter;

    int pendingRequest;
    LocationClient locationClient;
    FeedbackAgent feedbackAgent;
    /**
     * Latest fix built by LocationListener; the update callback assigns it to the shared profile.
     */
    SLocation location;
    /**
     * Recorded by updateProfile so UpdateProfileCallback knows which field and value to apply. A
     * second update before the first returns overwrites them.
     */
    UserService.eUpdateProfileKey profileKey;
    String profileValue;

    /**
     * Captured at construction; loadInfoItems re-reads AppContext.user into it.
     */
    User currentUser = AppContext.user;
    Activity activity = this;

    /**
     * The adapter's backing list. loadInfoItems clears and refills this same instance, so
     * notifyDataSetChanged is enough to refresh it.
     */
    ArrayList<UserInfoItem> infoItems = new ArrayList<UserInfoItem>();

    /**
     * Set only by UpdateProfileCallback's success; both back paths set result 162 when it is true.
     */
    boolean profileChanged = false;
    /**
     * The path is tempDir joined directly to the name, so tempDir must end with a separator for
     * the file to land inside it.
     */
    File tempHeadFile = new File(AppContext.shared.tempDir + "tempHead.jpg");

    final void setupViews() {
        // Sizes are fractions of screenWidth / 200. At 1000 px wide the avatar box is 350 × 350,
        // and the text size and icon bounds are 75 px.
        int titleSize = screenWidth * 70 / 200;
        int titleMargin = screenWidth * 15 / 200;
        int titleContainer = screenWidth * 30 / 200 * 210 / 69;
        int titlePadding = screenWidth * 2 / 200;

        ImageView backButton = (ImageView) findViewById(R.id.button_title_back);
        backButton.setOnClickListener(new BackClickListener());

        View avatarContainer = findViewById(R.id.layout_avatar_container);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) avatarContainer.getLayoutParams();
        layoutParams.height = titleSize;
        layoutParams.width = titleSize;
        avatarContainer.setLayoutParams(layoutParams);

        avatarImage = (ImageView) findViewById(R.id.image_avatar);
        AppContext.imageLoader.displayImage(currentUser.profile.photourl, avatarImage);

        cameraButton = (ImageView) findViewById(R.id.button_camera);
        cameraButton.setOnClickListener(new CameraClickListener());

        nameText = (TextView) findViewById(R.id.txt_name);
        // Unit 0 is pixels, so the size is exactly titleMargin px.
        nameText.setTextSize(0, titleMargin);

        Drawable offPic = getResources().getDrawable(R.drawable.user_name_edit);
        // setCompoundDrawables draws a drawable only if it has bounds, so each icon is given a
        // titleMargin square first.
        offPic.setBounds(0, 0, titleMargin, titleMargin);
        nameText.setCompoundDrawables(offPic, null, null, null);

        detailText = (TextView) findViewById(R.id.txt_detail);
        detailText.setTextSize(0, titleMargin);

        Drawable detailPic = getResources().getDrawable(R.drawable.user_detail);
        detailPic.setBounds(0, 0, titleMargin, titleMargin);
        detailText.setCompoundDrawables(detailPic, null, null, null);

        ImageView nameEditButton = (ImageView) findViewById(R.id.button_name_edit);
        nameEditButton.setOnClickListener(new NameEditClickListener());
        ImageView detailEditButton = (ImageView) findViewById(R.id.button_detail_edit);
        detailEditButton.setOnClickListener(new DetailEditClickListener());
        ImageView locationButton = (ImageView) findViewById(R.id.button_location);
        locationButton.setOnClickListener(new CityClickListener());

        infoList = (ListView) findViewById(R.id.list_info);
        // The items are filled before the adapter is built, so the list shows full rows at once.
        loadInfoItems();
        infoAdapter = new InfoListAdapter(this, infoItems);
        infoList.setAdapter(infoAdapter);
        infoList.setOnItemClickListener(new InfoItemClickListener());
    }

    /**
     * Matches onBackPressed: result 162 when profileChanged is set, then finish.
     */
    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (profileChanged) {
                setResult(162);
            }
            finish();
        }
    }

    /**
     * The request code is passed both as the activity request code and as the "request" extra.
     */
    private class NameEditClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(UserInfoActivity.this, UserInputActivity.class);
            intent.putExtra("title", "名字");
            intent.putExtra("content", currentUser.profile.nickname);
            intent.putExtra("request", NavigateHelper.TO_USER_PROFILE_NICKNAME_UPDATE);
            startActivityForResult(intent, NavigateHelper.TO_USER_PROFILE_NICKNAME_UPDATE);
        }
    }

    /**
     * Edits the signature in the same way as the name, with its own request code.
     */
    private class DetailEditClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(UserInfoActivity.this, UserInputActivity.class);
            intent.putExtra("title", "个性签名");
            intent.putExtra("content", currentUser.profile.signature);
            intent.putExtra("request", NavigateHelper.TO_USER_PROFILE_SIGNATURE_UPDATE);
            startActivityForResult(intent, NavigateHelper.TO_USER_PROFILE_SIGNATURE_UPDATE);
        }
    }

    private class CameraClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            pickAvatarImage();
        }
    }

    private class CityClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startLocation();
        }
    }

    /**
     * Chooses the action by the row's displayed title, so the titles here must match those built
     * in loadInfoItems exactly. The guest row's empty title reaches the last branch.
     */
    private class InfoItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final UserInfoItem infoItem = infoItems.get(position);
            Intent intent = new Intent(UserInfoActivity.this, UserInputActivity.class);
            intent.putExtra("title", infoItem.title);
            intent.putExtra("content", infoItem.detail);
            if (infoItem.title.equals("用户名:")) {
                intent.putExtra("request", NavigateHelper.TO_USER_REGISTER_USERNAME);
            } else if (infoItem.title.equals("性别:")) {
                intent.putExtra("item_title", "性别");
                ArrayList<String> contents = new ArrayList<String>();

                contents.add("男");
                contents.add("女");
                intent.putStringArrayListExtra("item_contents", contents);
                intent.putExtra("request", NavigateHelper.TO_USER_PROFILE_GENDER_UPDATE);
                // The stored gender is parsed as an int and used as the selected index of the
                // two-choice list.
                intent.putExtra("select_index", Integer.parseInt(currentUser.profile.gender));
            } else if (infoItem.title.equals("出生日期:")) {
                // This replaces the row title already put in the "title" extra, as later putExtra
                // calls overwrite earlier ones.
                intent.putExtra("title", "选择出生日期");
                String birthdayTime = null;
                // A birthday stored as the text "null" counts as absent, so no "time" extra is
                // sent.
                if (currentUser.profile.birthday != null && !currentUser.profile.birthday.equals("null")) {
                    birthdayTime = (currentUser.profile.birthday);
                }
                if (StringUtils.isNotEmpty(birthdayTime)) {
                    intent.putExtra("time", (birthdayTime));
                }
                intent.putExtra("request", NavigateHelper.TO_USER_PROFILE_BIRTHDAY_UPDATE);
            } else if (infoItem.title.equals("昵称:")) {
                intent.putExtra("request", NavigateHelper.TO_USER_PROFILE_NICKNAME_UPDATE);
            } else if (infoItem.title.equals("城市:")) {
                // The city row does not open the input screen; it starts locating and returns.
                startLocation();
                return;
            } else if (infoItem.title.equals("密码:")) {
                intent.putExtra("request", NavigateHelper.TO_USER_REGISTER_PASSWORD);
                intent.putExtra("password_phase", NavigateHelper.PASSWORD_UPDATE);
                // For the password row, "content" is replaced with the username.
                intent.putExtra("content", currentUser.profile.username);
            } else if (infoItem.title.isEmpty()) {
                intent.putExtra("title", "添加用户名");
                // The guest row's suggested username is "guardian" followed by the user id.
                intent.putExtra("content", "guardian" + currentUser.profile.userId);
                intent.putExtra("request", NavigateHelper.TO_USER_REGISTER_ADD_USERNAME);
            }
            // Every row that reaches here uses request 400, which onActivityResult answers by
            // reloading the list.
            startActivityForResult(intent, 400);
        }
    }

    /**
     * If the cropper already wrote tempHeadFile, that file is uploaded as it is. Otherwise a
     * bitmap is taken from the returned URI, or else from the "data" extra, and saved to the file
     * first.
     */
    private void handleCropResult(Intent data) {
        if (!tempHeadFile.exists()) {
            Bitmap bitmap = null;
            if (data != null && data.getData() != null) {
                ContentResolver mContentResolver = getContentResolver();
                Uri originalUri = data.getData();
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(mContentResolver, originalUri);
                } catch (IOException exp) {
                    // A read failure leaves bitmap null, which the check below turns into a toast.
                    exp.printStackTrace();
                }
            } else if (data != null && data.getExtras() != null) {
                Bundle extras = data.getExtras();
                bitmap = (Bitmap) extras.getParcelable("data");
            }

            if (bitmap == null) {
                Toast.makeText(activity, "选取图片失败，请稍后重试", Toast.LENGTH_LONG)
                        .show();
                return;
            }

            // Saved as JPEG to the same path that the upload below reads.
            CommonTools.saveBitmap(tempHeadFile, bitmap, Bitmap.CompressFormat.JPEG);
        }

        loadingDialog.show();
        // Starts the chain: upload, then AvatarUploadCallback, then storage save, then
        // UploadFieldCallback, then updateProfile with Photourl.
        FileUploader.upload(tempHeadFile.getAbsolutePath(), AppContext.shared.uploadUrl, new AvatarUploadCallback());
    }

    private void loginWithPlatform(Platform platform) {
        // A platform that is already valid and has a user id logs in directly. Otherwise SSO user
        // lookup is requested, and its outcome arrives in onComplete, onError or onCancel.
        if (platform.isValid()) {
            String userId = platform.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                UIHandler.sendEmptyMessage(1, this);
                login(platform.getName(), userId, null);
                thirdPartyLogin(platform.getName(), platform.getDb().getToken(), platform.getDb().getUserId(), true);
                return;
            }
        }

        platform.setPlatformActionListener(this);
        platform.SSOSetting(true);
        platform.showUser(null);
    }

    /**
     * Stores the field and value before the request, because UpdateProfileCallback reads them from
     * these fields.
     */
    final void updateProfile(UserService.eUpdateProfileKey profileField, String profileValue) {
        this.profileKey = profileField;
        this.profileValue = profileValue;

        loadingDialog.show();
        //开始修改服务器端的信息
        Services.userService.updateProfile(profileField, profileValue, new UpdateProfileCallback());
    }

    /**
     * Passes the upload result to the storage service; the string it returns becomes the new photo
     * URL.
     */
    private void uploadProfileField(String profileValue) {
        loadingDialog.show();
        Services.storageService.saveFile(profileValue, new UploadFieldCallback());
    }

    private void thirdPartyLogin(String name, String paccesstoken, String popenid, boolean bindAccount) {
        // Names are matched case-insensitively: "qzone" becomes "QQ", "wechat" becomes "Weixin",
        // and any other name is sent unchanged.
        String thirdPartyType = name;
        if (name.toLowerCase().equals("qzone")) {
            thirdPartyType = "QQ";
        } else if (name.toLowerCase().equals("wechat")) {
            thirdPartyType = "Weixin";
        }

        Services.userService.loginThirdParty(thirdPartyType, paccesstoken, popenid, false, new ThirdPartyLoginCallback(thirdPartyType));
    }

    final void authorizeQZone() {
        // Authorization results come back to this activity through onComplete, onError and
        // onCancel.
        Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
        qzone.setPlatformActionListener(this);
        qzone.authorize();
    }

    final void loadInfoItems() {
        // Guest accounts get one empty-titled account row; other accounts get username and
        // password rows. A regular user ends up with 6 rows and a guest with 5.
        currentUser = AppContext.user;
        infoItems.clear();
        if (currentUser.profile.registerType != null && currentUser.profile.registerType.equals("Guest")) {
            infoItems.add(new UserInfoItem("account", "", "点击设置用户名", true));
        } else {
            infoItems.add(new UserInfoItem("username", "用户名:", currentUser.profile.username, false));
            infoItems.add(new UserInfoItem("password", "密码:", "点击修改密码", true));
        }
        infoItems.add(new UserInfoItem("nickname", "昵称:", currentUser.profile.nickname, true));
        // A null gender counts as "0". Parsed 0 shows "男", and any other number shows "女".
        String gender = currentUser.profile.gender == null ? "0" : currentUser.profile.gender;
        gender = Integer.parseInt(gender) == 0 ? "男" : "女";
        infoItems.add(new UserInfoItem("gender", "性别:", gender, true));
        String birthday = currentUser.profile.birthday;
        // Both null and the text "null" show an empty birthday.
        if (birthday == null || birthday.equals("null")) {
            birthday = "";
        }
        infoItems.add(new UserInfoItem("birthday", "出生日期:", birthday, true));
        // A missing location shows an empty city.
        String location = currentUser.profile.location == null ? "" : currentUser.profile.location.city;
        infoItems.add(new UserInfoItem("city", "城市:", location, true));
    }

    /**
     * 头像相关方法
     */

    final void pickAvatarImage() {

        // Any file left from an earlier pick is deleted, so handleCropResult's exists check sees
        // only output from this pick.
        tempHeadFile = new File(AppContext.shared.tempDir + "tempHead.jpg");
        if (tempHeadFile.exists()) {
            tempHeadFile.delete();
        }

        // Asks for a square 400 × 400 crop written as JPEG to tempHeadFile instead of returned as
        // data. handleCropResult still accepts a returned URI or bitmap if the file was not
        // written.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempHeadFile));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // Request 300 is routed to handleCropResult on RESULT_OK.
        startActivityForResult(intent, 300);
    }

    /**
     * 地址定位服务
     */
    final void startLocation() {
        // The client is built once and reused; each call starts it again and shows the loading
        // dialog, which LocationListener dismisses.
        if (locationClient == null) {
            initLocationClient();
        }
        locationClient.start();
        loadingDialog.show();
    }

    private void initLocationClient() {
        locationClient = new LocationClient(activity); // 声明LocationClient类
        LocationListener locationListener = new LocationListener();
        locationClient.registerLocationListener(locationListener); // 注册监听函数
        // Coordinates are requested in bd09ll with address details, so the fix carries province
        // and city for the profile.
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll"); // 百度经纬度坐标系 ：bd09ll
        option.setIsNeedAddress(true); // 需要地址信息
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setScanSpan(100);
        locationClient.setLocOption(option);
    }


    /**
     * Posts message 2 with the platform name to UIHandler, with this activity as the handler.
     */
    private void login(String platform, String userId, HashMap<String, Object> userInfo) {
        // MSG_LOGIN
        Message msg = new Message();
        msg.what = 2;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * 自定义事件
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Only codes 3, 4 and 5 show a toast, for cancel, error and success; every message returns
        // false.
        switch (msg.what) {
            case 3: {
                Toast.makeText(this, "授权操作已取消", Toast.LENGTH_SHORT).show();
            }
            break;
            case 4: {
                Toast.makeText(this, "授权操作遇到错误", Toast.LENGTH_SHORT).show();
                System.out.println("-------MSG_AUTH_ERROR--------");
            }
            break;
            case 5: {
                Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
                System.out.println("--------MSG_AUTH_COMPLETE-------");
            }
            break;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is acted on: 300 processes the cropped image and 400 reloads and redraws
        // the list.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 300: {
                    handleCropResult(data);
                    break;
                }

                case 400: {
                    loadInfoItems();
                    infoAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if (requestCode == 300) {
            // When a pick under 300 does not return OK, a leftover temp file is deleted, so the
            // next pick starts clean.
            boolean save = FileHelper.exists(tempHeadFile.getPath(), tempHeadFile.getName());
            if (save) {
                FileHelper.delete(tempHeadFile, true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Without profileChanged, the screen closes with the default result.
        if (profileChanged) {
            setResult(162);
        }

        super.onBackPressed();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Only action 8 posts the cancel message.
        if (action == 8) {
            UIHandler.sendEmptyMessage(3, this);
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> userData) {
        // For action 8 the success toast and login message are posted first. thirdPartyLogin below
        // runs for every action.
        if (action == 8) {
            UIHandler.sendEmptyMessage(5, this);
            login(platform.getName(), platform.getDb().getUserId(), userData);
        }
        thirdPartyLogin(platform.getDb().getPlatformNname(), platform.getDb().getToken(), platform.getDb().getUserId(), true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.user_info_activity);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Multiplying by 1 sizes the window to the full display.
        params.height = (int) (display.getHeight()*1);
        params.width = (int) (display.getWidth()*1);
        getWindow().setAttributes(params);

        Log.LOG = true;

        // Created before the layout listener runs, since setupViews and the callbacks show and
        // dismiss it.
        loadingDialog = new LoadingDialog(activity);
        feedbackAgent = new FeedbackAgent(activity);
        feedbackAgent.sync();

        rootLayout = (LinearLayout) findViewById(R.id.user_info_layout);
        listContainer = (LinearLayout) findViewById(R.id.list_container);
        // The views are sized from the measured width, so setupViews waits for this listener.
        ViewTreeObserver vto = rootLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new LayoutListener());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only if locating was ever started.
        if (locationClient != null) {
            locationClient.stop();
        }
        loadingDialog.dismiss();
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Only action 8 posts the error toast message; the throwable is printed in every case.
        if (action == 8) {
            UIHandler.sendEmptyMessage(4, this);
        }
        throwable.printStackTrace();
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 监听器
    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // List container is 4/5 of the width and width × 4 × 80 / 5 / 70 high. At 1000 px that
            // gives 800 × 914.
            screenWidth = rootLayout.getMeasuredWidth();
            Log.e(UserInfoActivity.class.getName(), "screenWidth = " + screenWidth);
            int listWidth = screenWidth * 4 / 5;
            int listHeight = screenWidth * 4 * 80 / 5 / 70;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listContainer.getLayoutParams();
            layoutParams.height = listHeight;
            layoutParams.width = listWidth;
            listContainer.setLayoutParams(layoutParams);
            // Removed before setupViews, so setupViews runs only once even though the size change
            // causes another layout pass.
            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            setupViews();
        }
    }

    /**
     * 网络请求
     */
    class AvatarUploadCallback implements RequestCallback<String> {

        @Override
        public void onSuccess(String result) {
            // The upload result is passed straight to storage without being checked.
            uploadProfileField(result);
        }

        @Override
        public void onFailure(Exception exp) {
            // Upload failure ends the chain, and the photo stays unchanged.
            loadingDialog.dismiss();
            Toast.makeText(activity, R.string.tip_image_upload_fail, Toast.LENGTH_SHORT).show();
        }
    }

    class UpdateProfileCallback implements ResponseCallback<Void> {
        @Override
        public void onSuccess(Void arg0) {
            // Applies the value recorded by updateProfile to the shared user. Photo, nickname and
            // signature also update their views; gender and birthday change only the model. Any
            // other key changes nothing but still sets profileChanged.
            if (profileKey == eUpdateProfileKey.Photourl) {
                currentUser.profile.photourl = profileValue;
                AppContext.imageLoader.displayImage(profileValue, avatarImage);
            } else if (profileKey == eUpdateProfileKey.Nickname) {
                currentUser.profile.nickname = profileValue;
                nameText.setText(profileValue);
            } else if (profileKey == eUpdateProfileKey.Gender) {
                currentUser.profile.gender = profileValue;
            } else if (profileKey == eUpdateProfileKey.Birthday) {
                currentUser.profile.birthday = profileValue;
            } else if (profileKey == eUpdateProfileKey.Signature) {
                currentUser.profile.signature = profileValue;
                detailText.setText(profileValue);
            }

            // Marks the screen so that leaving it returns result 162.
            profileChanged = true;
            loadingDialog.dismiss();
        }

        @Override
        public void onFailure(Exception exp) {
            loadingDialog.dismiss();
            Toast.makeText(activity, R.string.tip_network_problem, Toast.LENGTH_SHORT).show();
        }
    }

    class UploadFieldCallback implements ResponseCallback<String> {
        @Override
        public void onSuccess(String result) {
            // The saved file's result string becomes the profile photo URL.
            updateProfile(eUpdateProfileKey.Photourl, result);
        }

        @Override
        public void onFailure(Exception exp) {
            loadingDialog.dismiss();
            Toast.makeText(activity, R.string.tip_image_upload_fail, Toast.LENGTH_SHORT).show();
        }
    }

    class ThirdPartyLoginCallback implements ResponseCallback<UserLoginResponse> {
        String thirdPartyType;

        /**
         * Keeps the mapped platform name for the failure message.
         */
        ThirdPartyLoginCallback(String type) {
            thirdPartyType = type;
        }

        @Override
        public void onSuccess(UserLoginResponse arg0) {
            // Reports a session change to CommonTools.
            CommonTools.sessionChanged(activity, true);
        }

        @Override
        public void onFailure(Exception exp) {
            // Shows the mapped platform name in a toast for 3000.
            com.quanevan.tyty.common.customView.LibCustomToast.customToast.ToastShow(activity, "登录" + thirdPartyType + "失败了", 3000);
        }
    }

    class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation bdLocation) {
            // A null fix is ignored: the client keeps running and the loading dialog stays up.
            if (bdLocation == null) {
                return;
            }

            location = new SLocation();
            location.latitude = (float) bdLocation.getLatitude();
            location.longitude = (float) bdLocation.getLongitude();
            // The country is always set to the same fixed value; province and city come from the
            // fix.
            location.country = "中国";
            location.province = bdLocation.getProvince();
            location.city = bdLocation.getCity();

            // Stopping at the first usable fix means each start sends one location update.
            locationClient.stop();

            loadingDialog.dismiss();

            ResponseCallback<Void> locationCallback;
            locationCallback = new ResponseCallback<Void>() {
                @Override
                public void onSuccess(Void v) {
                    // Only a successful save writes the fix into the shared profile and reloads
                    // the rows.
                    AppContext.user.profile.location = location;
                    loadInfoItems();
                    // The adapter refresh is handed to addCallback rather than called directly.
                    addCallback(new Runnable() {
                        @Override
                        public void run() {
                            // 开始刷新
                            infoAdapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onFailure(Exception exp) {
                    // On failure the shared profile keeps its old location, though the location
                    // field already holds the new fix.
                    Toast.makeText(activity, R.string.tip_network_problem, Toast.LENGTH_SHORT).show();
                }
            };
            Services.userService.updateProfileLocation(eUpdateProfileKey.Location, location, locationCallback);
        }
    }

}
