// Stand-in of the share dialog's answer hook for this build: whether the chosen platform may go on.
package cn.sharesdk.onekeyshare;

public interface iShareEnable {

    void onFinish(boolean enable);
}
