/*
 * Caches users in memory and fetches missing ones from the user and social services, reporting
 * each result through a FinishListener. Each user is held in one Entry reachable from both an id
 * map and an hx-username map, so a user update or online flag set through one key is seen through
 * the other. Live-room viewers are kept apart, per live id and keyed by their tx IM user id.
 * Lookups answer synchronously on a cache hit and otherwise from the service callback, which
 * stores a successful result before passing it on and passes null on an error or unsuccessful
 * response.
 */
package com.quanevan.tyty.common.model.cache.store;

import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.UserInfoResponse;
import com.quanevan.service.social.model.course.LiveUserResponse;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.user.model.GetUserResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCache
{
    /**
     * Mutable holder shared by both lookup maps; replacing user in place keeps both keys pointing
     * at current data.
     */
    private class Entry
    {
        SUser user;
        boolean online;

        public Entry(SUser user, boolean online)
        {
            this.user = user;
            this.online = online;
        }
    }

    private Map<String, Entry> usersById = new HashMap<>();
    private Map<String, Entry> usersByHxId = new HashMap<>();
    /**
     * Live id to a map of viewers keyed by txImUserId; an inner map is created by the first
     * cacheLiveUser call for that live id.
     */
    private Map<String, Map<String, Entry>> liveUsers = new HashMap<>();

    public void loadUser(String maybeNullId, boolean forceRefresh, final FinishListener<SUser> callback)
    {
        String userId = maybeNullId;
        // The null-or-empty fallback to the session user happens only on this non-forced path; a
        // forced refresh sends userId exactly as given.
        if (!forceRefresh)
        {
            if (userId == null || userId.isEmpty())
                userId = AppGlobals.userSession.profile.userId;
            Entry entry = usersById.get(userId);
            if (entry != null)
            {
                callback.onFinish(entry.user);
                return;
            }
        }

        Services.userService.getUserInfo(userId, new ResponseCallback<UserInfoResponse>()
        {
            @Override
            public void onFinish(UserInfoResponse response, Exception e)
            {
                if (e == null && response.isSucess())
                {
                    updateUser(response.user);
                    callback.onFinish(response.user);
                }
                else
                    callback.onFinish(null);
            }
        });
    }

    /**
     * Cache-only lookup: no request is made, and null is returned when the hx username is unknown.
     */
    public SUser getCachedUserByHxId(String hxId)
    {
        Entry entry = usersByHxId.get(hxId);
        return (entry != null) ? entry.user : null;
    }

    public void fetchByHxId(String hxId, final FinishListener<SUser> callback)
    {
        // Only null falls back to the session user's hx username; an empty string is looked up as
        // is.
        if (hxId == null)
            hxId = AppGlobals.userSession.profile.hxUsername;

        Entry entry = usersByHxId.get(hxId);
        if (entry != null)
        {
            callback.onFinish(entry.user);
            return;
        }

        Services.userService.getTxUser(hxId, new ResponseCallback<GetUserResponse>()
        {
            @Override
            public void onFinish(GetUserResponse response, Exception e)
            {
                if (e == null && response.isSucess())
                {
                    updateUser(response.user);
                    callback.onFinish(response.user);
                }
                else
                    callback.onFinish(null);
            }
        });
    }

    public void fetchByName(String fullName, final FinishListener<SUser> callback)
    {
        // Always asks the service, since there is no cache lookup by name, though a found user is
        // then cached for later id or hx lookups.
        Services.userService.getUser(fullName, new ResponseCallback<GetUserResponse>()
        {
            @Override
            public void onFinish(GetUserResponse response, Exception e)
            {
                if (e == null && response.isSucess())
                {
                    updateUser(response.user);
                    callback.onFinish(response.user);
                }
                else
                    callback.onFinish(null);
            }
        });
    }

    public void loadLiveUser(final String liveId, final String txUserId,
                             final FinishListener<SLiveOnlineUser> callback)
    {
        // 从缓存获取
        Map<String, Entry> users = liveUsers.get(liveId);
        if (users != null)
        {
            Entry entry = users.get(txUserId);
            if (entry != null)
            {
                // Live viewers are stored as SUser entries, so the cached value is turned back
                // into an SLiveOnlineUser; a conversion failure is logged and reported as null
                // rather than falling through to the network.
                SLiveOnlineUser cached;
                try
                {
                    cached = SLiveOnlineUser.transformToLightOnlineUser(entry.user);
                }
                catch (Exception e)
                {
                    LSLogUtils.dAli("获取TX用户信息失败, message: %s, %s", e.getCause(), e.getMessage());
                    cached = null;
                }
                callback.onFinish(cached);
                return;
            }
        }

        // 从网络获取
        Services.socialActivityService.getLiveUsers(liveId, txUserId, new ResponseCallback<LiveUserResponse>()
        {
            @Override
            public void onFinish(LiveUserResponse response, Exception e)
            {
                if (e == null && response.isSucess())
                {
                    cacheLiveUser(liveId, response.liveOnlineUser);
                    callback.onFinish(response.liveOnlineUser);
                }
                else
                    callback.onFinish(null);
            }
        });
    }

    /**
     * 添加缓存
     */
    public Entry cacheUser(SUser user)
    {
        // Insert-or-update: a new user gets one Entry registered under both userId and hxUsername
        // with online false, while a known userId only has its user replaced, keeping the existing
        // online flag and map keys. The returned Entry lets callers such as markOnline set flags
        // directly.
        Entry entry = usersById.get(user.userId);
        if (entry == null)
        {
            entry = new Entry(user, false);
            usersById.put(user.userId, entry);
            usersByHxId.put(user.hxUsername, entry);
        }
        else
            entry.user = user;
        return entry;
    }

    public Entry cacheLiveUser(String liveId, SLiveOnlineUser liveUser)
    {
        Map<String, Entry> users = liveUsers.get(liveId);
        if (users == null)
        {
            users = new HashMap<>();
            liveUsers.put(liveId, users);
        }

        Entry entry = users.get(liveUser.txImUserId);
        if (entry == null)
        {
            entry = new Entry(liveUser, false);
            users.put(liveUser.txImUserId, entry);
        }
        else
            entry.user = liveUser;
        return entry;
    }

    /**
     * 更新信息
     */
    public void updateUser(SUser user)
    {
        cacheUser(user);
    }

    public void cacheUsers(List<SUser> users)
    {
        for (SUser u : users)
            cacheUser(u);
    }

    /**
     * 在线标记
     */
    public boolean isOnline(String userId)
    {
        // Unknown ids count as offline.
        Entry entry = usersById.get(userId);
        return entry != null && entry.online;
    }

    /**
     * Only sets flags and never clears them, so replacing the online set needs clearOnlineFlags
     * first. A null list is ignored, and users not yet cached are added as they are marked.
     */
    public void markAllOnline(List<SUser> users)
    {
        if (users != null)
        {
            for (SUser u : users)
                markOnline(u);
        }
    }

    public void markOnline(SUser user)
    {
        Entry entry = cacheUser(user);
        entry.online = true;
    }

    public void clearOnlineFlags()
    {
        // Walking usersById alone is enough because usersByHxId holds the same Entry objects.
        for (Entry entry : usersById.values())
        {
            entry.online = false;
        }
    }

    /**
     * 直播间删除观众
     */
    public void removeLiveUser(String liveId, String txUserId)
    {
        Map<String, Entry> users = liveUsers.get(liveId);
        // An unknown live id is a no-op.
        if (users != null)
            users.remove(txUserId);
    }

    public void clearLiveUsers(String liveId)
    {
        liveUsers.remove(liveId);
    }

    /**
     * Drops every cached user (on logout).
     */
    public void clear()
    {
        usersById.clear();
        usersByHxId.clear();
        liveUsers.clear();
    }
}
