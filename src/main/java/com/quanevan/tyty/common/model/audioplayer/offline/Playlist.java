/*
 * Contract for a playlist driven by the offline player. It covers moving through items, setting
 * the index and loop mode, loading the current item's audio source through a callback, marking the
 * item listened, and sharing. Implementations report list changes through the PlaylistListener set
 * on them.
 */
package com.quanevan.tyty.common.model.audioplayer.offline;

import android.content.Context;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.model.audioplayer.eLoopPlayMode;

import java.util.List;

/**
 * 通用播放列表
 */
public interface Playlist {

    /**
     * Clears the items and drops the current selection.
     */
    void reset();

    void prev(boolean forcePrev); //force,ignore loop mode

    void next(boolean forceNext); //force,ignore loop mode

    void removeAt(int index);

    /**
     * 获取列表中内容的数量
     */
    int size();

    /**
     * 获得列表中的内容
     */
    List<PlaylistItem> getItems();

    /**
     * 获取当前的播放项
     */
    PlaylistItem getCurrentItem();

    /**
     * 获取当前播放的序号
     */
    int getIndex();

    /**
     * 获取循环播放模式
     */
    eLoopPlayMode getLoopMode();

    /**
     * 设置循环播放模式
     */
    void setLoopMode(eLoopPlayMode loopMode);

    /**
     * 设置监听器
     */
    void setListener(PlaylistListener listener);

    /**
     * 获取描述
     */
    String getDescription();

    /**
     * 强制设置播放的序号
     *
     * @param index 播放内容的序号
     */
    void setIndex(int index);

    /**
     * 加载当前播放内容的播放地址
     */
    void loadCurrent(FinishListener<PlaylistItem> onFinishListener);

    /**
     * 标记当前内容为已经听过的
     */
    void markListened();

    /**
     * Sharing entry points for one share, several shares, or selected lessons of a course.
     */
    void share(Context context, SShare share, BooleanFinishListener listener);
    void shareToMany(Context context, List<SShare> courses);
    void shareLessons(List<SSimpleLesson> selectedLessons, String courseId, String courseName, Context context, boolean isSendToParent);

    boolean canReplay();

}
