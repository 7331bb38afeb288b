/*
 * Names the integer state codes the player reports, from -1 (unknown) through 7 (error);
 * LSAliPlayer turns each state callback into one of these constants with valueof.
 */
package com.aliyun.vodplayerview.player;

public enum PlayerState {
    // 未知状态
    unknow(-1),

    // 未初始化
    idle(0),

    // 已初始化
    initalized(1),

    // 已准备
    prepared(2),

    // 播放中
    started(3),

    // 暂停中
    paused(4),

    // 停止
    stopped(5),

    // 播放完成
    completion(6),

    // 播放器错误状态
    error(7);

    private int value = 0;

    private PlayerState(int value) {
        this.value = value;
    }

    /**
     * Maps a raw state code to its constant with an explicit switch, so the int stored with each
     * constant is not consulted here.
     */
    public static PlayerState valueof(int value) {
        switch (value) {

            case -1:
                return unknow;

            case 0:
                return idle;

            case 1:
                return initalized;

            case 2:
                return prepared;

            case 3:
                return started;

            case 4:
                return paused;

            case 5:
                return stopped;

            case 6:
                return completion;

            case 7:
                return error;

            // Any code outside -1..7, for example 8 or -2, returns error instead of throwing an
            // exception the way Enum.valueOf would.
            default:
                return error;
        }
    }
}
