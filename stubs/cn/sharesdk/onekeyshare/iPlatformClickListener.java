// Stand-in of the share dialog's platform-click hook for this build: asked before a platform shares.
package cn.sharesdk.onekeyshare;

public interface iPlatformClickListener {

    void onClickPlatform(String platform, iShareEnable shareEnable);
}
