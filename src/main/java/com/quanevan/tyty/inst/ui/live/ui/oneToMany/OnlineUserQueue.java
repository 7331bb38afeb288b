/*
 * Keeps online users in arrival order in two parallel linked lists, one of ids and one of user
 * objects, plus a map from id to user for lookups. Each insert first removes any entry with the
 * same id. So each id appears once, and re-adding moves the user to the chosen end with the new
 * object. Position queries read the id list and resolve through the map.
 */
package com.quanevan.tyty.inst.ui.live.ui.oneToMany;

import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.UserNameHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 用户队列, 保持用户的加入顺序
 */
public class OnlineUserQueue {
    private LinkedList<String> userIds = new LinkedList<>();
    private LinkedList<SLiveOnlineUser> users = new LinkedList<>();
    private Map<String, SLiveOnlineUser> usersById = new HashMap<>();

    /**
     * 加入一个用户到队列，在队尾
     */
    public void enqueue(SLiveOnlineUser user) {
        String userId = user.txImUserId;

        // The old entry is removed while the map still holds it, because removeFromQueue looks up
        // the user object there; put then replaces it.
        if (usersById.get(userId) != null) {
            removeFromQueue(userId);
        }

        userIds.addLast(userId);
        users.addLast(user);
        usersById.put(userId, user);
    }

    /**
     * 加入用户到队列，在队首
     */
    public void enqueueFirst(SLiveOnlineUser user) {
        String userId = user.txImUserId;

        if (usersById.get(userId) != null) {
            removeFromQueue(userId);
        }

        userIds.addFirst(user.txImUserId);
        users.addFirst(user);
        usersById.put(user.txImUserId, user);
    }

    /**
     * 将头部用户移除队列并返回
     */
    public SLiveOnlineUser dequeue() {
        // On an empty queue both heads are null and HashMap accepts the null key, so null is
        // returned.
        String userId = userIds.pollFirst();
        SLiveOnlineUser user = usersById.get(userId);
        usersById.remove(userId);

        // A head object that differs from the mapped user throws only in debug mode.
        if (users.pollFirst() != user && AppGlobals.runtimeConfig.isDebugMode) {
            throw new IllegalStateException("状态不对");
        }

        return user;
    }

    /**
     * 根据用户Id查找用户
     */
    public SLiveOnlineUser getUser(String userId) {
        return usersById.get(userId);
    }

    /**
     * 移除用户
     */
    public void removeUser(String userId) {
        // The map entry goes last because removeFromQueue needs it to find the user object.
        if (usersById.get(userId) != null) {
            removeFromQueue(userId);
        }

        usersById.remove(userId);
    }

    /**
     * 从两个链表中移除指定用户
     */
    private void removeFromQueue(String userId) {
        // Each list reports whether it removed something; if only one did, the user list is
        // scanned and the first entry with this id is removed.
        if (userIds.remove(userId) != users.remove(usersById.get(userId))) {
            // 本段代码用于检测remove操作是否有误
            // 如果出现问题, 按用户Id再移除一次
            Iterator<SLiveOnlineUser> iterator = users.iterator();
            while (iterator.hasNext()) {
                SLiveOnlineUser user = iterator.next();
                if (user.txImUserId.equals(usersById.get(userId).txImUserId)) {
                    users.remove(user);
                    break;
                }
            }
        }
    }

    /**
     * 返回用户列表
     */
    public List<SLiveOnlineUser> getUsers() {
        // These getters return the live internal lists, so changes made through them bypass the
        // map.
        return users;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public boolean containsUser(String userId) {
        return usersById.get(userId) != null;
    }

    /**
     * 返回用户数量
     */
    public int size() {
        return usersById.size();
    }

    public boolean isEmpty() {
        return userIds.isEmpty();
    }

    /**
     * 返回指定位置的用户, 位置从0开始
     */
    public SLiveOnlineUser getUserAt(int position) {
        // Positions past the end give null; LinkedList.get throws on a negative position.
        if (position >= userIds.size()) {
            return null;
        }

        String userId = userIds.get(position);

        return usersById.get(userId);
    }

    /**
     * 获取最后一个用户
     */
    public SLiveOnlineUser getLast() {
        // On an empty queue getLast and getFirst throw NoSuchElementException.
        return usersById.get(userIds.getLast());
    }

    /**
     * 获取第一个用户
     */
    public SLiveOnlineUser getFirst() {
        return usersById.get(userIds.getFirst());
    }

    public void clear() {
        usersById.clear();
        userIds.clear();
        users.clear();
    }

    public static OnlineUserQueue fromList(List<SLiveOnlineUser> users) {
        OnlineUserQueue queue = new OnlineUserQueue();

        // For duplicate ids in the input, the later object is kept at the later position.
        for(SLiveOnlineUser user : users) {
            queue.enqueue(user);
        }

        return queue;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for(String userId : userIds) {
            sb.append("<");
            sb.append(userId);

            if (usersById.get(userId) != null) {
                sb.append(",");
                sb.append(UserNameHelper.getDisplayName(usersById.get(userId)));
            }

            sb.append(">\n");
        }

        return sb.append("]").toString();
    }
}
