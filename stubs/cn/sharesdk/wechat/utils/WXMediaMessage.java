// Stand-in of the WeChat media message for this build: the object it carries.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public Object mediaObject;
}
