package com.quanevan.tyty.common.model.photoshow;

/**
 * PhotoShow 的播放模式
 */
public enum ePhotoShowPlayMode {
    /**
     * Constant order fixes ordinal(); reordering changes every ordinal after the move.
     */
    Read,
    Listen,
    PointRead,      // 点读模式
    FollowRead      // 跟读模式
}
