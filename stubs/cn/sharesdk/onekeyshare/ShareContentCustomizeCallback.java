// Stand-in of the share dialog's content hook for this build: changes what one platform sends.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams shareParams);
}
