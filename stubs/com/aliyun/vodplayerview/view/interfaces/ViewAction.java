// Stand-in for the Aliyun player view's interface of a bar that shows and hides with the player.
package com.aliyun.vodplayerview.view.interfaces;

import com.aliyun.vodplayerview.widget.AliyunScreenMode;

public interface ViewAction {

    /** Normal: hidden for now; End: hidden until the bar is reset. */
    enum HideType {
        Normal, End
    }

    void show();

    void hide(HideType hideType);

    void setScreenModeStatus(AliyunScreenMode mode);
}
