package com.quanevan.tyty.common.model.config.flags;

/**
 * A subject's material library switches. The music library (DefaultFlagsConfig) has the song
 * library and no mock; the minor subjects' libraries (DevFlagsConfig, ProdFlagsConfig) are course
 * only, without the song library.
 */
public class MaterialLibrary {

    public boolean isMockEnabled() {
        return true;
    }

    /** Course-only library of a minor subject. */
    public boolean isDebugMode() {
        return false;
    }

    public boolean isOfflineEnabled() {
        return true;
    }

    /** The library has song/audio content. */
    public boolean isCacheEnabled() {
        return true;
    }
}
