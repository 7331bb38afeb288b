// Stand-in of the WeChat app-extend message object for this build: its extra info text.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {

    public String extInfo;
}
