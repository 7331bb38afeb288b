/*
 * Flag set that turns mock mode off and caching on, and keeps the offline setting of the base
 * MaterialLibrary.
 */
package com.quanevan.tyty.common.model.config.flags;

public class DefaultFlagsConfig extends MaterialLibrary {

    @Override
    public boolean isMockEnabled(){
        return false;
    }

    @Override
    public boolean isOfflineEnabled() {
        return super.isOfflineEnabled();
    }

    @Override
    public boolean isCacheEnabled() {
        return true;
    }
}
