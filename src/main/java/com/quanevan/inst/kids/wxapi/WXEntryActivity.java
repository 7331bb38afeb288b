/*
 * Handles callbacks from the WeChat client through the ShareSDK handler base class. A request for
 * an app message brings this app forward using its own launch intent. A shown message whose media
 * object is a WXAppExtendObject has its extInfo displayed as a short toast. onCreate only defers
 * to the base class.
 */
package com.quanevan.inst.kids.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 * 微信客户端回调activity
 *
 */
public class WXEntryActivity extends WechatHandlerActivity {


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * 处理微信发出的向第三方应用请求app message
     * <p>
     * 这里只是打开本应用
     */
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        // Looking up the launch intent of our own package gives the same intent a launcher would
        // use, so the app opens at its entry screen.
        Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(iLaunchMyself);
    }

    /**
     * 处理微信向第三方应用发起的消息
     * <p>
     * 如果是 WXAppExtendObject，则以 Toast 显示其扩展信息
     */
    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null && msg.mediaObject != null && msg.mediaObject instanceof WXAppExtendObject) {
            Toast.makeText(this, ((WXAppExtendObject) msg.mediaObject).extInfo, Toast.LENGTH_SHORT).show();
        }
    }

}
