/*
 * Keeps the shared state of a playlist: the item list, a current index with the item at that
 * index, and the loop mode. Index -1 with a null current item means nothing is selected.
 * Navigation, removal and setIndex move the index and then re-read the current item, while add
 * leaves both alone. Subclasses fill the list through add and clearItems and notify the protected
 * listener themselves.
 */
package com.quanevan.tyty.common.model.audioplayer.offline;

import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.tyty.common.model.audioplayer.eLoopPlayMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用播放列表
 */

public abstract class AbstractPlaylist implements Playlist {

    /**
     * Unless forced, prev and next step the index only in LoopAll; other modes keep an in-range
     * index where it is.
     */
    private eLoopPlayMode loopMode = eLoopPlayMode.LoopAll;
    private ArrayList<PlaylistItem> items = new ArrayList<>();
    private int index = -1;
    private PlaylistItem currentItem;

    protected PlaylistListener listener;

    /**
     * 获取列表中内容的数量
     */
    @Override
    public int size() {
        return items.size();
    }

    /**
     * 获得列表中的内容
     */
    @Override
    public List<PlaylistItem> getItems() {
        // Returns the live list, so edits made through it skip the index bookkeeping that removeAt
        // does.
        return items;
    }

    /**
     * 清空列表
     */
    @Override
    public void reset() {
        clearItems();
        this.index = -1;
        this.currentItem = null;
    }

    /**
     * 读取前一个
     *
     * @param offline 如果设置为true, 忽略循环模式强制移到前一个
     */
    @Override
    public void prev(boolean offline) {
        if (items.size() > 0) {
            if (offline || loopMode == eLoopPlayMode.LoopAll) {
                index--;
            }
            // Out-of-range indexes wrap to the last item: with three items, index 0 steps to -1
            // and becomes 2.
            if (index < 0 || index >= items.size()) {
                index = items.size() - 1;
            }
            currentItem = items.get(index);
        }
    }

    /**
     * 读取下一个
     *
     * @param offline 如果设置为true, 忽略循环模式强制移到下一个
     */
    @Override
    public void next(boolean offline) {
        if (items.size() > 0) {
            if (offline || loopMode == eLoopPlayMode.LoopAll) {
                index++;
            }
            // Stepping past the end wraps to the first item: index 2 of three steps to 3 and
            // becomes 0.
            if (index < 0 || index >= items.size()) {
                index = 0;
            }
            currentItem = items.get(index);
        }
    }

    /**
     * 读取制定的播放内容
     */
    protected PlaylistItem getItemAt(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /**
     * 添加待播放内容
     *
     * @param item 添加待播放的内容
     */
    public void add(PlaylistItem item) {
        items.add(item);
    }

    /**
     * 移除
     */
    @Override
    public void removeAt(int position) {
        items.remove(position);
        // Keeps the same item current: with A, B, C at index 2, removing 0 leaves index 1, still
        // C; removing 2 instead is clamped to B by updateCurrent.
        if (index > position) {
            index--;
        }
        updateCurrent();
    }

    /**
     * 更新当前的播放内容
     */
    protected void updateCurrent() {
        // Clamps rather than wraps; an empty list resets to -1 and null.
        if (items.size() > 0) {
            if (index >= items.size()) {
                index = items.size() - 1;
            } else if (index < 0) {
                index = 0;
            }
            currentItem = items.get(index);
        } else {
            index = -1;
            currentItem = null;
        }
    }

    /**
     * 强制设置播放的序号
     *
     * @param index 播放内容的序号
     */
    @Override
    public void setIndex(int index) {
        this.index = index;
        updateCurrent();
    }

    /**
     * 获取当前的播放项
     */
    @Override
    public PlaylistItem getCurrentItem() {
        return currentItem;
    }

    /**
     * 获取当前播放的序号
     */
    @Override
    public int getIndex() {
        return index;
    }

    /**
     * 获取循环播放模式
     */
    @Override
    public eLoopPlayMode getLoopMode() {
        return loopMode;
    }

    /**
     * 设置循环播放模式
     */
    @Override
    public void setLoopMode(eLoopPlayMode loopMode) {
        this.loopMode = loopMode;
    }

    /**
     * 设置监听器
     */
    @Override
    public void setListener(PlaylistListener listener) {
        this.listener = listener;
    }

    /**
     * 加载当前播放内容的播放地址
     */
    @Override
    public void loadCurrent(FinishListener<PlaylistItem> onFinishListener) {
        // Resolves an unselected playlist first, so index -1 picks item 0.
        if (currentItem == null) {
            updateCurrent();
        }
        onFinishListener.onFinish(currentItem);
    }

    protected void clearItems() {
        items.clear();
    }
}
