/*
 * Flag set that turns debug mode on and turns both offline mode and caching off, overriding
 * MaterialLibrary.
 */
package com.quanevan.tyty.common.model.config.flags;

public class DevFlagsConfig extends MaterialLibrary {
    @Override
    public boolean isDebugMode(){
        return true;
    }


    @Override
    public boolean isOfflineEnabled() {
        return false;
    }

    @Override
    public boolean isCacheEnabled() {
        return false;
    }
}
