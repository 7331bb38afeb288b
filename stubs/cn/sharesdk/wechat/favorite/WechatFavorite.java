// Stand-in of ShareSDK's WeChat Favorite platform for this build: its name.
package cn.sharesdk.wechat.favorite;

public class WechatFavorite {

    public static final String NAME = "WechatFavorite";
}
