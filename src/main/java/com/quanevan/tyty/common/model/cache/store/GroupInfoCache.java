/*
 * Keeps group records in memory under two keys, the group id and the hx group id, both pointing at
 * the same object. put and putAll write both maps, while getGroups returns the id map's values
 * view rather than a separate list.
 */
package com.quanevan.tyty.common.model.cache.store;

import com.quanevan.service.social.model.SGroupInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群组信息缓存
 */
public class GroupInfoCache
{
    private Map<String, SGroupInfo> groupsById = new HashMap<>();
    private Map<String, SGroupInfo> groupsByHxId = new HashMap<>();

    public Collection<SGroupInfo> getGroups()
    {
        return groupsById.values();
    }

    public void put(SGroupInfo group)
    {
        groupsById.put(group.id, group);
        groupsByHxId.put(group.hxGroupId, group);
    }

    public void putAll(List<SGroupInfo> groups)
    {
        for (SGroupInfo g : groups)
            put(g);
    }
}
