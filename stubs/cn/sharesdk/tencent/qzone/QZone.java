// Stand-in of ShareSDK's QZone platform for this build: its name.
package cn.sharesdk.tencent.qzone;

public class QZone {

    public static final String NAME = "QZone";
}
