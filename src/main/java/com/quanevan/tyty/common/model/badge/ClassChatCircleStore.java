package com.quanevan.tyty.common.model.badge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassChatCircleStore implements ReminderSource {
    public static final String class_circle_keyPrefix = "ClassChatCircleReminder_";
    public static final String kClassChatAllKey = "ClassChatCircleReminder_Allkey";

    Map<String, List<String>> idsByKey = new HashMap<>();

    @Override
    public int getCount(String key) {
        int count = 0;
        if (kClassChatAllKey.equals(key)) {
            count = totalCount();
        } else {
            if (idsByKey != null && idsByKey.size() > 0) {
                List<String> ids = idsByKey.get(key);
                if (ids != null) {
                    count = ids.size();
                }
            }
        }
        return count;
    }

    @Override
    public void clear(String key) {
        if (idsByKey != null && idsByKey.containsKey(key)) {
            List<String> ids = idsByKey.get(key);
            if (ids != null) {
                ids.clear();
            }
        }
    }

    public void addId(String key, String id) {
        if (idsByKey == null) {
            return;
        }

        List<String> ids = idsByKey.get(key);
        if (ids == null) {
            ids = new ArrayList<>();
        }

        boolean exists = false;
        for (String existingId : ids) {
            if (existingId.equals(id)) {
                exists = true;
            }
        }

        if (!exists) {
            ids.add(id);
            idsByKey.put(key, ids);
        }
    }

    public List<String> idsFor(String groupId) {
        List<String> ids = null;
        if (idsByKey != null) {
            ids = idsByKey.get(class_keyFor(groupId));
        }
        return ids;
    }

    public int totalCount() {
        int total = 0;
        if (idsByKey != null && idsByKey.size() > 0) {
            Collection<List<String>> values = idsByKey.values();
            for (List<String> ids : values) {
                if (ids != null) {
                    total += ids.size();
                }
            }
        }
        return total;
    }

    public static String class_keyFor(String groupId) {
        return class_circle_keyPrefix + groupId;
    }
}
