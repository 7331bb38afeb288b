// Stand-in of ShareSDK's WeChat Moments platform for this build: its name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
