package com.sylanix.lib_common.utils;

import com.sylanix.lib_common.utils.audio.AudioPlayerManager;

/**
 * Frees what the library keeps for the whole process: its audio players and the cached objects.
 */
public class ResourceCleaner {
    private static final ResourceCleaner instance = new ResourceCleaner();

    public static ResourceCleaner getInstance() {
        return instance;
    }

    public void release() {
        AudioPlayerManager.getInstance().destroy();
        TextViewUtils.clear();
    }
}
