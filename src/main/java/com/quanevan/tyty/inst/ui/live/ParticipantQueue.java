/*
 * Keeps two sets of user ids for a live room, active participants and pending ones, and moves ids
 * between them; index lookups return null when the index is out of range.
 */
package com.quanevan.tyty.inst.ui.live;

import android.text.TextUtils;

import androidx.collection.ArraySet;

/**
 * 直播人员队列，维护连麦队列和申请连麦队列
 */
public class ParticipantQueue {
    private ArraySet<String> activeIds = new ArraySet<>();
    private ArraySet<String> pendingIds = new ArraySet<>();
    private String selfId;
    private String ownerId;

    public ParticipantQueue(String selfId) {
        this.selfId = selfId;
    }

    /**
     * 激活连麦用户，将其从pendingIds 中移除
     */
    public void activate(String uid) {
        // An id moved by activate or deactivate ends up in exactly one of the two sets.
        pendingIds.remove(uid);
        activeIds.add(uid);
    }

    public void deactivate(String uid) {
        activeIds.remove(uid);
        pendingIds.add(uid);
    }

    public String removePendingAt(int index) {
        String uid = pendingAt(index);
        // Returns "" without removing anything when the index is out of range, the entry is empty,
        // or it is the local user or the owner. Indexes follow ArraySet's internal order, not
        // insertion order.
        if (!TextUtils.isEmpty(uid) && !uid.equals(selfId) && !uid.equals(ownerId)) {
            return pendingIds.removeAt(index);
        }
        return "";
    }


    public int activeCount() {
        return activeIds.size();
    }

    public int pendingCount() {
        return pendingIds.size();
    }

    public boolean isActive(String id) {
        return activeIds.contains(id);
    }

    public boolean isPending(String id) {
        return pendingIds.contains(id);
    }

    public String activeAt(int index) {
        return index >= 0 && index < activeIds.size() ? activeIds.valueAt(index) : null;
    }

    public String pendingAt(int index) {
        return index >= 0 && index < pendingIds.size() ? pendingIds.valueAt(index) : null;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
}
