package com.quanevan.tyty.inst.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import backend.StandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMValueCallBack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.Inflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The IM SDK's calls that go to its native library, which the host JVM can't load, answered as its IM host would:
 * the SDK is set up for an app id, and a login holds when the user signature is the IM app's (the stand-in's seed
 * "im") for that user and app and has not expired.
 */
@Implements(TIMManager.class)
public class ShadowTIMManager {

    private static TIMSdkConfig sdkConfig;
    private static String loginUser = "";

    @Resetter
    public static void reset() {
        sdkConfig = null;
        loginUser = "";
    }

    @Implementation
    protected boolean init(Context context, TIMSdkConfig config) {
        sdkConfig = config;
        return true;
    }

    @Implementation
    protected boolean isInited() {
        return sdkConfig != null;
    }

    @Implementation
    protected boolean unInit() {
        reset();
        return true;
    }

    @Implementation
    protected TIMSdkConfig getSdkConfig() {
        return sdkConfig;
    }

    @Implementation
    protected String getLoginUser() {
        return loginUser;
    }

    /** The user config goes to the native library alone: nothing to hand it to here. */
    @Implementation
    protected void setUserConfig(TIMUserConfig config) {
    }

    /** Answers on the main thread, as the SDK does: 6017 without a user or signature, 70003 for a signature not valid. */
    @Implementation
    protected void login(String user, String userSig, TIMCallBack callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(userSig)) {
            main.post(() -> callback.onError(6017, "userID or userSig is empty"));
        } else if (sdkConfig == null || !signs(userSig, user, sdkConfig.getSdkAppId())) {
            main.post(() -> callback.onError(70003, "userSig invalid"));
        } else {
            loginUser = user;
            main.post(callback::onSuccess);
        }
    }

    @Implementation
    protected void logout(TIMCallBack callback) {
        loginUser = "";
        new Handler(Looper.getMainLooper()).post(callback::onSuccess);
    }

    /**
     * Joining a live room's IM group: refused (10010, no such group) for a room without one (its id read as "null"), or
     * before login.
     */
    @Implements(TIMGroupManager.class)
    public static class Group {

        @Implementation
        protected void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
            Handler main = new Handler(Looper.getMainLooper());
            if (loginUser.isEmpty() || TextUtils.isEmpty(groupId) || "null".equals(groupId)) {
                main.post(() -> callback.onError(10010, "group not found: " + groupId));
            } else {
                main.post(callback::onSuccess);
            }
        }
    }

    /** A message sent to a conversation reaches the IM host once logged in. */
    @Implements(TIMConversation.class)
    public static class Conversation {

        @Implementation
        protected void sendMessage(TIMMessage message, TIMValueCallBack<TIMMessage> callback) {
            Handler main = new Handler(Looper.getMainLooper());
            if (loginUser.isEmpty()) {
                main.post(() -> callback.onError(6014, "not logged in"));
            } else {
                main.post(() -> callback.onSuccess(message));
            }
        }

        @Implementation
        protected void sendOnlineMessage(TIMMessage message, TIMValueCallBack<TIMMessage> callback) {
            sendMessage(message, callback);
        }
    }

    /** The handle of a conversation, which the native library makes. */
    @Implements(com.tencent.imsdk.conversation.Conversation.class)
    public static class Handle {

        @Implementation
        protected static long nativeGetConversation(int type, String peer) {
            return (type + ":" + peer).hashCode();
        }
    }

    /** The signature's fields (zlib JSON in Base64 with "*-_") name the user and app, and their HMAC is the app's. */
    private static boolean signs(String userSig, String user, int sdkAppId) {
        try {
            Inflater inflater = new Inflater();
            inflater.setInput(Base64.getDecoder().decode(userSig.replace('*', '+').replace('-', '/').replace('_', '=')));
            ByteArrayOutputStream json = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = inflater.inflate(buffer)) > 0; ) {
                json.write(buffer, 0, n);
            }
            JsonObject sig = new JsonParser().parse(json.toString("UTF-8")).getAsJsonObject();
            long time = sig.get("TLS.time").getAsLong();
            long expire = sig.get("TLS.expire").getAsLong();
            JsonObject app = StandIn.store().im;
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(app.get("secretKey").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String content = "TLS.identifier:" + user + "\nTLS.sdkappid:" + sdkAppId + "\nTLS.time:" + time + "\nTLS.expire:" + expire
                    + "\n";
            String hmac = Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
            return app.get("sdkAppId").getAsInt() == sdkAppId && time + expire > System.currentTimeMillis() / 1000
                    && sig.get("TLS.sig").getAsString().equals(hmac);
        } catch (Exception e) {
            return false;
        }
    }
}
