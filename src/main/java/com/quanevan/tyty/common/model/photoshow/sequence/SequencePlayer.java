/*
 * Chains several AudioBufferQueue groups into one page sequence, where groupEnds holds the
 * cumulative page count at the end of each group. Playback calls (getAudioAt, setPage) go to
 * currentGroup under this object's monitor, which seekTo swaps while it advances through the
 * groups.
 */
package com.quanevan.tyty.common.model.photoshow.sequence;

import com.quanevan.tyty.common.model.audio.codec.AudioBufferQueue;
import com.quanevan.tyty.common.model.audio.codec.PcmBuffer;
import com.quanevan.tyty.common.model.pageaudio.PageAudioPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 按顺序管理多组页面音频，每组覆盖一段连续的页
 */
public class SequencePlayer implements SequenceControl {

    /**
     * Parallel lists: groupEnds at an index holds the total page count up to and including groups
     * at that index.
     */
    private List<AudioBufferQueue> groups = null;
    private List<Integer> groupEnds = null;
    private PageAudioPlayer currentGroup;
    private int position;
    private int totalCount = 0;
    private int groupIndex;

    public SequencePlayer() {
        groups = new ArrayList<>();
        groupEnds = new ArrayList<>();
    }

    /**
     * Group sizes come from the sequence length only. Adding groups of 3 and then 5 pages gives
     * groupEnds [3, 8] and totalCount 8.
     */
    public AudioBufferQueue addGroup(List<String> sequence) {
        AudioBufferQueue player = new AudioBufferQueue();
        groups.add(player);
        totalCount += sequence.size();
        groupEnds.add(totalCount);
        return player;
    }

    public void reset() {
        position = 0;
        groupIndex = 0;
        // Needs at least one added group, or the lookup fails with IndexOutOfBoundsException.
        currentGroup = groups.get(groupIndex);
    }

    @Override
    public void setLooping(boolean isLoop) {
        for (PageAudioPlayer p : groups)
            p.setLooping(isLoop);
    }

    @Override
    public void setMuted(boolean isMuted) {
        for (PageAudioPlayer p : groups)
            p.setMuted(isMuted);
    }

    @Override
    public PcmBuffer getAudioAt(int queueIndex) {
        synchronized (this) {
            if (currentGroup != null)
                return currentGroup.getAudioAt(queueIndex);
        }
        // When no group is current, a new PcmBuffer for the index is returned instead.
        return new PcmBuffer(queueIndex);
    }

    @Override
    public void setPage(int pageIndex) {
        synchronized (this) {
            if (currentGroup != null)
                currentGroup.setPage(pageIndex);
        }
    }

    @Override
    public void seekTo(int targetPageIndex) {
        // Targets at or below position, or beyond totalCount, leave the current group as it is.
        if (targetPageIndex < 0 || position >= targetPageIndex || targetPageIndex > totalCount || groupIndex >= groupEnds.size())
            return;
        // 跳过所有结束页不超过目标页的组
        int currentTarget = groupEnds.get(groupIndex);
        // With groupEnds [3, 8] and target 5, group 0 is passed and looped and group 1 becomes
        // current. With target 8, both are passed and currentGroup becomes null.
        while (currentTarget <= targetPageIndex) {
            if (groupIndex >= groups.size())
                break;

            groups.get(groupIndex).setLooping(true);

            ++groupIndex;
            if (groupIndex >= groupEnds.size())
                break;

            currentTarget = groupEnds.get(groupIndex);
        }
        if (groupIndex < groups.size()) {
            synchronized (this) {
                currentGroup = groups.get(groupIndex);
            }
        } else {
            synchronized (this) {
                currentGroup = null;
            }
        }
    }
}
