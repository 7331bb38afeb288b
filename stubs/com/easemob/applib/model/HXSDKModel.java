// Stand-in of the Easemob UI kit's settings (com.easemob.applib.model) for this build: nothing changes the settings here, so voice messages play through the speaker (the default).
package com.easemob.applib.model;

public class HXSDKModel {

    public boolean getSettingMsgSpeaker() {
        return true;
    }
}
