/*
 * Sends the app's user-account requests: login and logout, registration, passwords, profile, SMS
 * codes, and role, course and shadow-user switching. Each method builds either a ServiceRunnable,
 * mostly addressed by path segments and query parameters, or a BodyRequest carrying a JSON body.
 * It then sets the handler inherited from TaskRunner, the caller's callback, a RequestFactory
 * strategy and, where needed, the token header, and passes the request to execute. All of this
 * setup happens before execute is called. Profile updates write their JSON by hand through
 * escapeJson, and logout also clears the local login when it succeeds.
 */
package com.quanevan.service.user;

import android.os.Handler;
import android.text.TextUtils;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.BodyRequest;
import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.model.eFindUserOption;
import com.quanevan.service.social.model.UserInfoResponse;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.user.model.ApplicantResponse;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.FileUploadOption;
import com.quanevan.service.user.model.FindUsersResponse;
import com.quanevan.service.user.model.GetUserResponse;
import com.quanevan.service.user.model.MyProfileResponse;
import com.quanevan.service.user.model.NicknameArgu;
import com.quanevan.service.user.model.PasswordArgu;
import com.quanevan.service.user.model.RegisterOption;
import com.quanevan.service.user.model.SChangeUserRole;
import com.quanevan.service.user.model.SLocation;
import com.quanevan.service.user.model.SResetPasswordArgu;
import com.quanevan.service.user.model.StartupResponse;
import com.quanevan.service.user.model.eRegisterType;
import com.quanevan.service.user.model.eSuperSwitchRole;
import com.quanevan.service.user.model.eTimeDurType;
import com.quanevan.service.user.model.eTimeType;
import com.quanevan.service.user.model.gson_ChangePasswordOption;
import com.quanevan.service.user.model.gson_ChangeUserRole;
import com.quanevan.service.user.model.gson_Location;
import com.quanevan.service.user.model.gson_MobileBindArgu;
import com.quanevan.service.user.model.gson_NicknameArgu;
import com.quanevan.service.user.model.gson_OAuthLogin;
import com.quanevan.service.user.model.gson_RegisterOption;
import com.quanevan.service.user.model.gson_ResetPasswordArgu;
import com.quanevan.service.user.model.gson_SmsArgu;
import com.quanevan.service.user.model.gson_UpdateUserNickname;
import com.quanevan.service.user.model.gson_UpdateUsernameOption;
import com.quanevan.service.user.model.gson_UserPhotoUrl;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

public class UserService extends TaskRunner {

    public UserService(Handler handler) {
        super(handler);
    }

    /**
     * Most calls use this base: the configured user-service URL with /user appended.
     * pingUserInner, getStartup, updateNickname, switchCourse and switchShadowUser build their own
     * base instead.
     */
    public String getUserServiceUrl() {
        return ServiceLocator.urls.UserServiceBaseUrl + "/user";
    }

    //切换角色
    public void switchRole(eSuperSwitchRole userRole, String userId, ResponseCallback<AuthResponse> callback) {
        BodyRequest<AuthResponse> request = new BodyRequest<>(getUserServiceUrl() + "/Switch", AuthResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createShortRetry());
        SChangeUserRole sChangeUserRole = new SChangeUserRole();
        // A null role leaves the role field of the body unset.
        if (userRole != null) {
            sChangeUserRole.role = userRole.toString();
        }
        request.setJsonBody(new gson_ChangeUserRole(sChangeUserRole));
        // Here the token header carries the userId argument directly, instead of being set through
        // addTokenHeader as the other calls do.
        request.addHeader("token", userId);
        execute(request);
    }

    public void pingUserInner(ResponseCallback<BaseResponse> callback) {
        // Uses the startup base URL rather than the user URL, with the segments userInner and
        // doNothing.
        String baseUrl = ServiceLocator.urls.starupServiceBaseUrl;
        ServiceRunnable<BaseResponse> request = new ServiceRunnable<>(baseUrl, "userInner", BaseResponse.class);
        request.appendPath("doNothing");
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createDefault());
        execute(request);
    }

    //启动-获取启动信息
    public void getStartup(ResponseCallback<StartupResponse> callback) {
        // Startup goes to the startup base plus /user and sends no token header. The request is
        // always logged.
        String baseUrl = ServiceLocator.urls.starupServiceBaseUrl + "/user";
        ServiceRunnable<StartupResponse> request = new ServiceRunnable<>(baseUrl, "Startup", StartupResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createDefault());
        request.setAlwaysLog(true);
        // The AppType header is updated only when the app's product code is non-empty; otherwise
        // it is left untouched.
        if (!TextUtils.isEmpty(ServiceLocator.appContext.appInfo.productCode)) {
            request.updateHeader("AppType", ServiceLocator.appContext.appInfo.productCode);
        }
        execute(request);
    }

    //登录
    public void login(boolean isPassword, String username, String password, ResponseCallback<AuthResponse> callback) {
        // Both boolean constructor arguments take isPassword. The username and password are then
        // appended as two path segments in that order, Login/{username}/{password}, so their
        // values travel in the request path.
        ServiceRunnable<AuthResponse> request = new ServiceRunnable<>(getUserServiceUrl(), "Login", AuthResponse.class, isPassword, isPassword);
        request.setLogErrors(true);
        request.setHandler(handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createPathShort());
        request.appendPath(username);
        request.appendPath(password);
        execute(request);
    }

    //退出登录
    public void logout(ResponseCallback<BaseResponse> callback) {
        ServiceRunnable<BaseResponse> request = new ServiceRunnable<>(getUserServiceUrl(), "Logout", BaseResponse.class);
        request.setHandler(this.handler);
        // Wraps the caller's callback so the local login is cleared before the caller is told,
        // which means the caller already sees the logged-out state. The caller's callback then
        // receives the original data and exception.
        request.setCallback(new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse data, Exception e) {
                handleResult(data, e);
            }

            public void handleResult(BaseResponse data, Exception e) {
                // The login is cleared only when there is no exception and the response reports
                // success, so a failed logout keeps the local session.
                if (e == null) {
                    if (data.isSucess()) {
                        //登出成功,清理登录
                        ServiceLocator.appContext.logoutUser();
                    }
                }
                callback.onFinish(data, e);
            }
        });
        request.setStrategy(RequestFactory.createPathShort());
        request.addTokenHeader();
        execute(request);
    }

    //注册
    public void register(String mobile, String password, String confirmPassword, eRegisterType registerType, String regCode, String smsCode, ResponseCallback<AuthResponse> callback) {
        // Delegates with no time limit: a null time type, end date and duration type, and a
        // duration of 0.
        registerWithOptions(mobile, password, confirmPassword, registerType, regCode, smsCode, null, null, null, 0, callback);
    }

    //注册某些时间的用户
    public void registerWithOptions(String mobile, String password, String confirmPassword, eRegisterType registerType, String regCode, String smsCode, eTimeType timeType, String endDate, eTimeDurType timeDurType, int duration, ResponseCallback<AuthResponse> callback) {
        // Posts to the user URL with a trailing slash. The body object is created first but filled
        // after the request is configured, and it is attached only by setJsonBody.
        BodyRequest<AuthResponse> request = new BodyRequest<>(getUserServiceUrl() + "/", AuthResponse.class);
        gson_RegisterOption bodyOption = new gson_RegisterOption();
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createShortRetry());

        bodyOption.RegisterOption.username = mobile;
        bodyOption.RegisterOption.password = password;
        bodyOption.RegisterOption.repassword = confirmPassword;
        bodyOption.RegisterOption.registerType = registerType;
        bodyOption.RegisterOption.smsCode = smsCode;
        // A non-empty registration code marks the account as a trial and sends the code; a null or
        // empty code leaves both fields at their defaults.
        if (!TextUtils.isEmpty(regCode)) {
            bodyOption.RegisterOption.isTrial = true;
            bodyOption.RegisterOption.regCode = regCode;
        }
        bodyOption.RegisterOption.timeType = timeType;
        // startDate is always sent as null; only the end date comes from the caller.
        bodyOption.RegisterOption.startDate = null;
        bodyOption.RegisterOption.endDate = endDate;
        bodyOption.RegisterOption.timeDurType = timeDurType;
        bodyOption.RegisterOption.duration = duration;

        request.setJsonBody(bodyOption);
        execute(request);
    }

    //注册
    public void registerWithOption(RegisterOption option, ResponseCallback<AuthResponse> callback) {
        // Uses the same endpoint and strategy as registerWithOptions, but builds the body from a
        // prepared RegisterOption.
        BodyRequest<AuthResponse> request = new BodyRequest<>(getUserServiceUrl() + "/", AuthResponse.class);
        gson_RegisterOption bodyOption = new gson_RegisterOption(option);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createShortRetry());
        request.setJsonBody(bodyOption);
        execute(request);
    }

    //注册
    public void registerInline(String mobile, String password, String confirmPassword, eRegisterType registerType, ResponseCallback<AuthResponse> callback) {
        // Configures the request in an instance initializer of an anonymous subclass, which runs
        // right after the BodyRequest constructor. UserService.this.handler names the service's
        // handler explicitly. Unlike registerWithOptions, no SMS code or registration code is set.
        BodyRequest<AuthResponse> request = new BodyRequest<AuthResponse>(getUserServiceUrl() + "/", AuthResponse.class) {
            {
                gson_RegisterOption body = new gson_RegisterOption();
                setHandler(UserService.this.handler);
                setCallback(callback);
                setStrategy(RequestFactory.createShortRetry());
                body.RegisterOption.username = mobile;
                body.RegisterOption.password = password;
                body.RegisterOption.repassword = confirmPassword;
                body.RegisterOption.registerType = registerType;
                setJsonBody(body);
            }
        };
        execute(request);
    }

    //查找用户
    public void findUsers(eFindUserOption option, String key, ResponseCallback<FindUsersResponse> callback) {
        // The option's name becomes a path segment and the key goes in the searchKey query
        // parameter. No token header is sent.
        ServiceRunnable<FindUsersResponse> request = new ServiceRunnable<>(getUserServiceUrl(), "FindUsers", FindUsersResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createDefault());
        request.appendPath(option.toString());
        request.addQueryParam("searchKey", key);
        execute(request);
    }

    //通过手机找回密码
    public void setPasswordByMobile(String mobile, String smsCode, String password, ResponseCallback<BaseResponse> callback) {
        // Sends the mobile number, SMS code and new password as a plain PasswordArgu body with no
        // token header.
        BodyRequest<BaseResponse> request = new BodyRequest<BaseResponse>(getUserServiceUrl(), "Password", BaseResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createPathShort());

        PasswordArgu passwordArgu = new PasswordArgu();
        passwordArgu.mobile = mobile;
        passwordArgu.smsCode = smsCode;
        passwordArgu.password = password;
        request.setJsonBody(passwordArgu);

        execute(request);
    }

    //重置密码
    public void resetPassword(String userId, String newPassword, ResponseCallback<BaseResponse> callback) {
        // Sends the target userId and new password wrapped in gson_ResetPasswordArgu, and adds the
        // token header just before execute.
        BodyRequest<BaseResponse> request = new BodyRequest<BaseResponse>(getUserServiceUrl(), "ResetPassword", BaseResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createPathShort());

        SResetPasswordArgu bodyArgu = new SResetPasswordArgu();
        bodyArgu.userId = userId;
        bodyArgu.password = newPassword;
        request.setJsonBody(new gson_ResetPasswordArgu(bodyArgu));

        request.addTokenHeader();
        execute(request);
    }

    //更改密码
    public void changePassword(String oldPassword, String newPassword, String confirmPassword, ResponseCallback<BaseResponse> callback) {
        BodyRequest<BaseResponse> request = new BodyRequest<BaseResponse>(getUserServiceUrl(), "ChangePassword", BaseResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createPathShort());
        request.addTokenHeader();

        gson_ChangePasswordOption gsonChangePasswordOption = new gson_ChangePasswordOption();
        // A null or empty old password is left unset in the body rather than sent as an empty
        // string.
        if (!TextUtils.isEmpty(oldPassword)) {
            gsonChangePasswordOption.ChangePasswordOption.oldPassword = oldPassword;
        }
        gsonChangePasswordOption.ChangePasswordOption.newPassword = newPassword;
        gsonChangePasswordOption.ChangePasswordOption.repeatNewPassword = confirmPassword;
        request.setJsonBody(gsonChangePasswordOption);

        execute(request);
    }

    //获取我的个人档案
    public void getMyProfile(ResponseCallback<MyProfileResponse> callback) {
        // The profile fetch is always logged and carries the token header.
        ServiceRunnable<MyProfileResponse> request = new ServiceRunnable<>(getUserServiceUrl(), "MyProfile", MyProfileResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createDefault());

        request.setAlwaysLog(true);
        request.addTokenHeader();

        execute(request);
    }

    //切换课程
    public void switchCourse(String host, String courseInstId, String serverId, ResponseCallback<AuthResponse> callback) {
        // Builds the URL from the caller's host and the configured scheme rather than from the
        // base URL, so the request goes to whichever host is given. The serverId is sent as a
        // header.
        String userUrl = ServiceLocator.urls.scheme() + host + "/user/services/rest/user";
        ServiceRunnable<AuthResponse> request = new ServiceRunnable<>(userUrl, "Course/Switch", AuthResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.addQueryParam("courseInstId", courseInstId);

        request.setStrategy(RequestFactory.createPathShort());
        request.addTokenHeader();
        request.updateHeader("serverId", serverId);
        execute(request);
    }

    //按路径获取用户
    public void getUser(String path, ResponseCallback<GetUserResponse> callback) {
        // The caller's path is used as the method path under the user URL, so it decides which
        // endpoint is reached.
        ServiceRunnable<GetUserResponse> request = new ServiceRunnable<>(getUserServiceUrl(), path, GetUserResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createDefault());

        request.setAlwaysLog(true);
        request.addTokenHeader();

        execute(request);
    }

    //获取TxUser用户信息
    public void getTxUser(String userId, ResponseCallback<GetUserResponse> callback) {
        // The path is User/TxUser followed by the userId as a segment.
        ServiceRunnable<GetUserResponse> request = new ServiceRunnable<>(getUserServiceUrl(), "User/TxUser", GetUserResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.appendPath(userId);

        request.setStrategy(RequestFactory.createDefault());
        request.setAlwaysLog(true);
        request.addTokenHeader();

        execute(request);
    }

    //使用OAuth登录
    public void loginOAuth(String authProvider, String accessToken, String openId, boolean useToken, ResponseCallback<AuthResponse> callback) {
        BodyRequest<AuthResponse> request = new BodyRequest<>(getUserServiceUrl(), "OAuthLogin", AuthResponse.class);
        gson_OAuthLogin bodyJson = new gson_OAuthLogin();
        bodyJson.OAuthOption.authProvider = authProvider;
        bodyJson.OAuthOption.accessToken = accessToken;
        bodyJson.OAuthOption.openId = openId;
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createPathShort());
        request.setJsonBody(bodyJson);
        // The token header is added only when useToken is true, so the same call works with or
        // without an existing login.
        if (useToken) {
            request.addTokenHeader();
        }
        execute(request);
    }

    //个人档案字段
    public enum eUpdateProfileKey {
        /**
         * The constants' names are sent as JSON keys through toString, so renaming a constant
         * changes the field the server receives.
         */
        nickname, gender, birthday, wxUsername, wxTip, phone, address
    }

    public void updateProfile(eUpdateProfileKey profileKey, String value, ResponseCallback<BaseResponse> callback) {
        // Builds the body by hand, using the enum name as the key and escapeJson for the value.
        // For nickname and a"b the body is {"UserProfile": {"nickname" : "a\"b"}} followed by a
        // space. escapeJson returns null for a null value, and string concatenation writes that as
        // the text null inside the quotes.
        String body = "{\"UserProfile\": {\"" + profileKey.toString() + "\" : \"" + escapeJson(value) + "\"}} ";

        // Uses the same MyProfile path as getMyProfile, but with a body and the PathShort
        // strategy.
        ServiceRunnable<BaseResponse> request = new ServiceRunnable<>(getUserServiceUrl(), "MyProfile", BaseResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createPathShort());
        request.addTokenHeader();
        request.setBody(body);
        execute(request);
    }

    //修改个人资料
    public void updateProfileMap(Map<String, String> fields, ResponseCallback<BaseResponse> callback) {
        // Builds one UserProfile object, escaping both keys and values. A comma is appended only
        // when another entry follows. For example, {nickname=Bo, gender=m} gives {"UserProfile":
        // {"nickname":"Bo","gender":"m"}} in the map's iteration order, and an empty map gives
        // {"UserProfile": {}}.
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"UserProfile\": {");
        Iterator<Map.Entry<String, String>> entryIterator = fields.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<String, String> entry = entryIterator.next();
            builder.append("\"");
            builder.append(escapeJson(entry.getKey()));
            builder.append("\":");
            builder.append("\"");
            builder.append(escapeJson(entry.getValue()));
            builder.append("\"");
            if (entryIterator.hasNext()) {
                builder.append(",");
            }
        }
        builder.append("}}");
        ServiceRunnable<BaseResponse> request = new ServiceRunnable<>(getUserServiceUrl(), "MyProfile", BaseResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createPathShort());
        request.addTokenHeader();
        request.setBody(builder.toString());
        execute(request);
    }

    //修改个人昵称
    public void updateNickname(String nickname, String userId, ResponseCallback<BaseResponse> callback) {
        // Targets the base user-service URL directly rather than getUserServiceUrl, with the
        // userId as the last path segment. No token header is added.
        String requestPath = "userInner/UserProfile/1/" + userId;
        BodyRequest<BaseResponse> request = new BodyRequest<>(ServiceLocator.urls.UserServiceBaseUrl, requestPath, BaseResponse.class);
        gson_UpdateUserNickname updateUserNicknameJson = new gson_UpdateUserNickname();
        updateUserNicknameJson.UserProfile.nickname = nickname;
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createPathShort());
        request.setJsonBody(updateUserNicknameJson);
        execute(request);
    }

    //绑定手机
    public void bindMobile(String mobile, String smsCode, String password, ResponseCallback<BaseResponse> callback) {
        // Binding carries the token header, and the mobile number, SMS code and password travel in
        // the body.
        BodyRequest<BaseResponse> request = new BodyRequest<>(getUserServiceUrl(), "Mobile/Bind", BaseResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);

        gson_MobileBindArgu body = new gson_MobileBindArgu();
        body.MobileBindArgu.mobile = mobile;
        body.MobileBindArgu.smsCode = smsCode;
        body.MobileBindArgu.password = password;
        request.setJsonBody(body);

        request.addTokenHeader();
        request.setStrategy(RequestFactory.createShortRetry());
        execute(request);
    }

    //修改用户名
    public void updateUsername(eRegisterType type, String value, String repeatPassword, String smsCode, ResponseCallback<AuthResponse> callback) {
        // Returns an AuthResponse. The repeatPassword argument is sent as the body's password
        // field.
        BodyRequest<AuthResponse> request = new BodyRequest<>(getUserServiceUrl(), "UpdateUsername", AuthResponse.class);
        gson_UpdateUsernameOption body = new gson_UpdateUsernameOption();
        body.UserOption.type = type;
        body.UserOption.value = value;
        body.UserOption.password = repeatPassword;
        body.UserOption.smsCode = smsCode;
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.setStrategy(RequestFactory.createPathShort());
        request.setJsonBody(body);
        request.addTokenHeader();
        execute(request);
    }

    //设置地理位置
    public void setLocation(SLocation location, ResponseCallback<BaseResponse> callback) {
        // Configured in an anonymous subclass initializer like registerInline. The SLocation
        // object is placed in the body as given.
        BodyRequest<BaseResponse> request = new BodyRequest<BaseResponse>(getUserServiceUrl(), "SetLocation", BaseResponse.class) {
            {
                gson_Location gson_location = new gson_Location();
                gson_location.Location = location;
                setHandler(UserService.this.handler);
                setCallback(callback);
                setStrategy(RequestFactory.createShortRetry());
                setJsonBody(gson_location);
                addTokenHeader();
            }
        };
        execute(request);
    }

    //设置用户头像
    public void setUserPhoto(String userId, String photoUrl, FileUploadOption.eUploadImage picType, ResponseCallback<BaseResponse> callback) {
        // Builds and executes the request in one expression. picType must not be null, because its
        // toString becomes the picType field.
        execute(new BodyRequest<BaseResponse>(getUserServiceUrl(), "UserPhoto", BaseResponse.class) {
            {
                gson_UserPhotoUrl body = new gson_UserPhotoUrl();
                body.UserPhotoOption.userId = userId;
                body.UserPhotoOption.photoUrl = photoUrl;
                body.UserPhotoOption.picType = picType.toString();
                setHandler(UserService.this.handler);
                setCallback(callback);
                setStrategy(RequestFactory.createPathShort());
                setJsonBody(body);
                addTokenHeader();
            }
        });
    }

    //获取用户列表
    public void listUsers(int pageIndex, int pageSize, ResponseCallback<UserListResponse> callback) {
        BodyRequest<UserListResponse> request = new BodyRequest<>(getUserServiceUrl(), "ListUsers", UserListResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        // The arguments pass through unchanged: pageIndex is sent as startPos and pageSize as
        // endPos, so listUsers(0, 20) sends startPos=0 and endPos=20.
        request.addQueryParam("startPos", pageIndex);
        request.addQueryParam("endPos", pageSize);
        request.setStrategy(RequestFactory.createDefault());
        execute(request);
    }

    //获取用户信息
    public void getUserInfo(String userId, ResponseCallback<UserInfoResponse> callback) {
        // There is no method segment: the userId is appended directly after the user URL.
        ServiceRunnable<UserInfoResponse> request = new ServiceRunnable<>(getUserServiceUrl(), UserInfoResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.appendPath(userId);
        request.addTokenHeader();
        request.setStrategy(RequestFactory.createDefault());
        execute(request);
    }

    //发送短信
    public enum eSMSType {
        /**
         * The constant's name is sent as the SMS type string in the body.
         */
        register, bind, password,
    }

    public void sendSms(String mobile, String regCode, eSMSType smsType, ResponseCallback<BaseResponse> callback) {
        BodyRequest<BaseResponse> request = new BodyRequest<BaseResponse>(getUserServiceUrl(), "SMS", BaseResponse.class);
        request.setHandler(this.handler);
        request.setJsonBody(new gson_SmsArgu(mobile, smsType.toString(), regCode));
        request.setCallback(callback);
        // Only the bind type sends the token header; register and password codes go out without
        // it.
        if (smsType == eSMSType.bind) {
            request.addTokenHeader();
        }
        request.setStrategy(RequestFactory.createShortRetry());
        execute(request);
    }

    //获取用户详情
    public void getUserDetail(String userId, ResponseCallback<GetUserResponse> callback) {
        // Unlike getUserInfo and getUserName, this call adds no token header.
        ServiceRunnable<GetUserResponse> request = new ServiceRunnable<>(getUserServiceUrl(), "GetUser", GetUserResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.appendPath(userId);
        request.setStrategy(RequestFactory.createDefault());
        execute(request);
    }

    //校验短信验证码
    public void verifySms(String mobile, String smsCode, boolean bindMobile, ResponseCallback<BaseResponse> callback) {
        ServiceRunnable<BaseResponse> request = new ServiceRunnable<>(getUserServiceUrl(), "SMS", BaseResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        // The path is SMS/Verify/{mobile}/{type}/{code}, where type is bind or password. For
        // example, verifySms(m, 1234, true) ends with bind/1234. The register type of eSMSType
        // cannot be verified through this method.
        request.appendPath("Verify");
        request.appendPath(mobile);
        request.appendPath(bindMobile ? "bind" : "password");
        request.appendPath(smsCode);
        request.setStrategy(RequestFactory.createDefault());
        execute(request);
    }

    //获取用户名
    public void getUserName(String userId, ResponseCallback<UserInfoResponse> callback) {
        // Looks up the name with the userId as a path segment, sending the token header.
        ServiceRunnable<UserInfoResponse> request = new ServiceRunnable<>(getUserServiceUrl(), "Name", UserInfoResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.appendPath(userId);
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        execute(request);
    }

    //设置昵称与头像
    public void setNickname(NicknameArgu nicknameArgu, ResponseCallback<GetUserResponse> callback) {
        // Sends a NicknameArgu the caller has built; setNicknameWithArgs builds the same body from
        // separate fields.
        BodyRequest<GetUserResponse> request = new BodyRequest<>(getUserServiceUrl(), "Nickname", GetUserResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.setJsonBody(new gson_NicknameArgu(nicknameArgu));
        request.setStrategy(RequestFactory.createPathShort());
        request.addTokenHeader();
        execute(request);
    }

    public void setNicknameWithArgs(String userId, String nickname, String realName, String photoUrl, ResponseCallback<GetUserResponse> callback) {
        // Sends the same request as setNickname, building the NicknameArgu from the four values.
        NicknameArgu nicknameArgu = new NicknameArgu(userId, nickname, realName, photoUrl);
        BodyRequest<GetUserResponse> request = new BodyRequest<>(getUserServiceUrl(), "Nickname", GetUserResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.setJsonBody(new gson_NicknameArgu(nicknameArgu));
        request.setStrategy(RequestFactory.createPathShort());
        request.addTokenHeader();
        execute(request);
    }

    //获取申请状态
    public void getApplicantStatus(String argu, ResponseCallback<ApplicantResponse> callback) {
        ServiceRunnable<ApplicantResponse> request = new ServiceRunnable<>(getUserServiceUrl(), "Status/Name", ApplicantResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        // The argument becomes the segment after Status/Name.
        request.appendPath(argu);
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        execute(request);
    }

    //切换影子用户
    public void switchShadowUser(String host, String serverId, String userId, ResponseCallback<AuthResponse> callback) {
        // Builds the URL from the host, like switchCourse. The serverId is both the first appended
        // path segment, followed by the userId, and the serverId header.
        String userUrl = ServiceLocator.urls.scheme() + host + "/user/services/rest/user";
        BodyRequest<AuthResponse> request = new BodyRequest<>(userUrl, "Shadow/Switch", AuthResponse.class);
        request.setHandler(this.handler);
        request.setCallback(callback);
        request.appendPath(serverId);
        request.appendPath(userId);
        request.setStrategy(RequestFactory.createPathShort());
        request.addTokenHeader();

        request.updateHeader("serverId", serverId);
        execute(request);
    }

    //转义JSON字符串内容(不含两侧引号), null保持为null
    private static String escapeJson(String value) {
        // Returns null for null input; the callers then concatenate or append it as it stands.
        if (value == null) {
            return null;
        }
        // JSONObject.quote escapes quotes, backslashes and control characters and wraps the result
        // in quotes. The substring drops those two outer quotes, so a"b becomes a\"b.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }
}
